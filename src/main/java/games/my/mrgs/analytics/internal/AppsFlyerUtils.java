/*
 * Chooses the AppsFlyer params for init, typed ones first, and recognizes subscription product
 * types.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerUtils
{
    /**
     * The given MRGSAppsFlyerParams, else params built from the module's JSON, else null.
     */
    static MRGSAppsFlyerParams findParams(
        Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParamsMap,
        Map<String, JSONObject> jsonParamsMap)
    {
        MRGSModuleParams params = moduleParamsMap.get(MRGSAppsFlyerParams.class);
        // instanceof also rejects null, so a missing typed entry falls through to the JSON.
        if (params instanceof MRGSAppsFlyerParams) {
            return (MRGSAppsFlyerParams) params;
        }
        JSONObject json = jsonParamsMap.get(MRGSModules.ANALYTICS.moduleName);
        if (json == null) {
            return null;
        }
        // A JSON without devKey gives an empty key, which init rejects. Absent flags are false, so
        // {"devKey":"json-key","forwardPayments":true} forwards payments only.
        MRGSAppsFlyerParams result = new MRGSAppsFlyerParams(json.optString("devKey"));
        result.setForwardPaymentsEnabled(json.optBoolean("forwardPayments"));
        result.setForwardMetricsEnabled(json.optBoolean("forwardMetrics"));
        return result;
    }

    static boolean isSubscriptions(String productType) {
        // Exact, case-sensitive match, so null gives false.
        return "subs".equals(productType);
    }
}
