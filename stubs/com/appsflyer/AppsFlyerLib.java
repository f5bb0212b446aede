// Stand-in for the AppsFlyer SDK, the client of an ad-attribution service that can't be reached
// here: each call writes what it was given to android.util.Log under the tag "AppsFlyer".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class AppsFlyerLib
{
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String uid;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Only logs here, unlike the AppsFlyer SDK, whose start and logEvent report to AppsFlyer's
     * servers.
     */
    public void start(Context context, String devKey) {
        Log.i(TAG, "start: devKey=" + devKey);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent: " + eventName + " " + new TreeMap<>(eventValues));
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId: " + id);
    }
}
