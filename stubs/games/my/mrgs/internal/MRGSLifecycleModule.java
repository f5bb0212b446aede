// Stand-in for the service core's base of a plug-in module.
package games.my.mrgs.internal;

import android.app.Activity;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

import org.json.JSONObject;

public abstract class MRGSLifecycleModule
{
    public abstract String getVersion();

    public abstract String getName();

    public abstract String getBuild();

    public abstract String getVersionString();

    public abstract boolean init(
        MRGService service, MRGServiceParams params,
        Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParamsMap,
        Map<String, JSONObject> jsonParamsMap);

    public abstract void onAppStart(Activity activity);
}
