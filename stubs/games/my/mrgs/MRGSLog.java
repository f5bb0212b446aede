// Stand-in for the service core's logger: writes to android.util.Log under one tag.
package games.my.mrgs;

import android.util.Log;

public final class MRGSLog
{
    private static final String TAG = "MRGS";

    public static void vp(String message) {
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
