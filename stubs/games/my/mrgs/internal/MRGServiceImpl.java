// Stand-in for the service core: keeps one delegate per action and hands each server answer to it.
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;

import java.util.HashMap;
import java.util.Map;

public class MRGServiceImpl extends MRGService
{
    private final Map<String, MRGSTransferManager.MRGSTransferManagerDelegate> delegates = new HashMap<>();

    public void registerTransferManagerDelegate(
        String action, MRGSTransferManager.MRGSTransferManagerDelegate delegate)
    {
        delegates.put(action, delegate);
    }

    public void uploadFinished(String action, String data, MRGSMap params) {
        MRGSTransferManager.MRGSTransferManagerDelegate delegate = delegates.get(action);
        if (delegate != null) {
            delegate.uploadFinished(data, params);
        }
    }
}
