// Stand-in for the service core's transfer manager: holds the delegate type for server answers.
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;

public final class MRGSTransferManager
{
    public interface MRGSTransferManagerDelegate
    {
        void uploadFinished(String data, MRGSMap params);

        void uploadFailed(MRGSMap params, String errorText, MRGSMap context);
    }
}
