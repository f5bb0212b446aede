/*
 * Wraps the AppsFlyerLib singleton around one params object. start must run first, because it
 * captures the context that sendEvent and getAppsFlyerId pass on, and that context is null before
 * then.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;

import java.util.HashMap;
import java.util.Map;

final class AppsFlyerImpl
    implements MRGSAppsFlyer
{
    private final MRGSAppsFlyerParams params;
    private Context context;

    AppsFlyerImpl(MRGSAppsFlyerParams params) {
        this.params = params;
    }

    /**
     * Reads the caller's params live, so params must not be null here.
     */
    boolean isForwardPaymentsEnabled() {
        return params.isForwardPaymentsEnabled();
    }

    boolean isForwardMetricsEnabled() {
        return params.isForwardMetricsEnabled();
    }

    void start(Activity activity) {
        // The application context outlives the activity, so the Activity itself is not kept.
        context = activity.getApplicationContext();
        AppsFlyerLib.getInstance().start(context, params.getDevKey());
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> eventParams) {
        // Copied because a Map<String, String> is not a Map<String, Object>.
        AppsFlyerLib.getInstance().logEvent(context, eventName, new HashMap<String, Object>(eventParams));
    }

    String getAppsFlyerId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    void setCustomerUserId(String value) {
        AppsFlyerLib.getInstance().setCustomerUserId(value);
    }
}
