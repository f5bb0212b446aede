/*
 * Analytics module. On init it reads AppsFlyer params, initialises the analytics singleton and
 * records diagnostics. When enabled, it registers BillingCheckHandler for "BankCheckReceipt"
 * responses and itself for "event_metrics_add" responses, each gated by its own forwarding flag.
 * On app start it starts analytics with the activity. Metric responses become named events sent
 * through the AppsFlyer wrapper, which also supplies the AppsFlyer id and the customer user id
 * setter.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.MRGSJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class MRGSAnalyticsModule
    extends MRGSLifecycleModule
    implements MRGSTransferManager.MRGSTransferManagerDelegate, AppsFlyerProvider
{
    private static final String EVENT_METRICS_ADD_ACTION = "event_metrics_add";

    @Override
    public String getVersion() {
        return "6.0.0";
    }

    @Override
    public String getName() {
        return MRGSModules.ANALYTICS.moduleName;
    }

    @Override
    public String getBuild() {
        return "11367";
    }

    @Override
    public String getVersionString() {
        // For example "6.0.0" and "11367" give "6.0.0:11367".
        return getVersion() + ':' + getBuild();
    }

    @Override
    public boolean init(
        MRGService service, MRGServiceParams params,
        Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParamsMap,
        Map<String, JSONObject> jsonParamsMap)
    {
        // The params are recorded in the diagnostic before init, so they appear whether or not
        // init enables analytics.
        AnalyticsDiagnostic diagnostic = MRGSIntegrationCheck.getDiagnosticInfo(AnalyticsDiagnostic.class);
        MRGSAppsFlyerParams moduleParams = AppsFlyerUtils.findParams(moduleParamsMap, jsonParamsMap);
        diagnostic.setParams(moduleParams);
        AnalyticsImpl analytics = (AnalyticsImpl)MRGSAnalytics.getInstance();
        boolean enabled = analytics.init(params, moduleParams);
        diagnostic.setEnabled(enabled);
        AppsFlyerImpl appsFlyer = (AppsFlyerImpl)analytics.getAppsFlyer();
        // Delegates are registered only when init succeeded, so a disabled module never receives
        // these upload responses.
        if (enabled && appsFlyer.isForwardPaymentsEnabled()) {
            diagnostic.forwardPaymentsEnabled();
            ((MRGServiceImpl)service).registerTransferManagerDelegate(
                "BankCheckReceipt",
                new BillingCheckHandler());
        }
        if (enabled && appsFlyer.isForwardMetricsEnabled()) {
            diagnostic.forwardMetricsEnabled();
            ((MRGServiceImpl)service).registerTransferManagerDelegate(
                EVENT_METRICS_ADD_ACTION, this);
        }
        return enabled;
    }

    @Override
    public void onAppStart(Activity activity) {
        ((AnalyticsImpl)MRGSAnalytics.getInstance()).start(activity);
    }

    @Override
    public void uploadFinished(String data, MRGSMap params) {
        if (params == null) {
            return;
        }
        MRGSMap map = MRGSJson.mapWithString(data);
        if (map == null || map.valueForKey("action") == null) {
            return;
        }
        if (map.valueForKey("errorText") != null) {
            return;
        }
        // Only the metrics action is handled; any other action is ignored.
        Object action = map.valueForKey("action");
        if (EVENT_METRICS_ADD_ACTION.equals(action)) {
            processMetricAction(map, params);
        }
    }

    @Override
    public void uploadFailed(MRGSMap params, String errorText, MRGSMap context) {

    }

    /**
     * The metrics are read from the posted request body, not from the response, which is only
     * logged.
     */
    private void processMetricAction(MRGSMap map, MRGSMap params) {
        MRGSAnalytics analytics = MRGSAnalytics.getInstance();
        if (analytics == null) {
            return;
        }
        MRGSLog.d("MRGSAnalytics trackMetrics: " + map);
        MRGSMap postParams = (MRGSMap)params.get("POST");
        if (postParams == null || !postParams.containsKey("metrics")) {
            return;
        }
        MRGSList metrics = (MRGSList)postParams.get("metrics");
        if (metrics == null) {
            return;
        }
        // Non-map entries are skipped without stopping the loop.
        for (Object o : metrics) {
            if (!(o instanceof MRGSMap)) {
                continue;
            }
            MRGSMap metricMap = (MRGSMap) o;
            Integer id = (Integer)metricMap.get("metricId");
            if (id != null && id < 0) {
                // a negative metric id stops forwarding
                return;
            }
            // The event name is the numeric id when present, otherwise metricCode. For example, id
            // 12 gives "12". If both are missing, the method returns and drops the remaining
            // metrics.
            String eventName = id != null ? String.valueOf(id) : null;
            if (eventName == null) {
                eventName = (String)metricMap.get("metricCode");
            }
            if (eventName == null) {
                MRGSLog.vp("MRGSAnalytics cannot send addMetric, cause eventName is null");
                return;
            }
            Map<String,String> eventParams = new HashMap<>(4);
            // String.valueOf turns a missing field into the text "null". The level value is sent
            // under both "level" and "af_level".
            eventParams.put("value", String.valueOf(metricMap.get("value")));
            eventParams.put("level", String.valueOf(metricMap.get("level")));
            eventParams.put("af_level", String.valueOf(metricMap.get("level")));
            eventParams.put("objectId", String.valueOf(metricMap.get("objectId")));
            analytics.getAppsFlyer().sendEvent(eventName, eventParams);
        }
    }

    @Override
    public String getAppsFlyerId() {
        // Both casts rely on the singleton and its AppsFlyer wrapper being the internal
        // implementations.
        return ((AppsFlyerImpl)((AnalyticsImpl)MRGSAnalytics.getInstance()).getAppsFlyer()).getAppsFlyerId();
    }

    @Override
    public void setCustomerUserId(String value) {
        ((AppsFlyerImpl)((AnalyticsImpl)MRGSAnalytics.getInstance()).getAppsFlyer()).setCustomerUserId(value);
    }
}
