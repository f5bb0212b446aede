/*
 * Fakes server answers. receipt delivers a BankCheckReceipt answer with store sending params and
 * an optional POST, and metrics delivers a metric list; both go through
 * MRGServiceImpl.uploadFinished to the delegate registered for that action. run keeps the needed
 * order: init, then onAppStart, then traffic.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;

import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.utils.MRGSJson;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the service core's part once, and shows what reached AppsFlyer.
 * Run with: mvn -q test -Dtest=AnalyticsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample
{
    // The core's answers and requests; ' stands for " (see json).
    static final String RECEIPT_ANSWER = "{'action':'BankCheckReceipt','status':0,"
        + "'isFirstClientValidation':true,'isTrialPeriod':true,'isInIntroOfferPeriod':false}";
    /**
     * The Google item and purchase data are JSON text inside the JSON, hence the escaped quotes,
     * since trackPurchase parses them with new JSONObject.
     */
    static final String GOOGLE = "'GOOGLE_ITEM':'{\\'productId\\':\\'premium\\',\\'price_amount_micros\\':4990000,"
        + "\\'price_currency_code\\':\\'USD\\'}','GOOGLE_DATA':'{\\'orderId\\':\\'GPA.1\\'}','GOOGLE_SIGNATURE':'sig','quantity':1";
    /**
     * productType subs marks a subscription; the tests expect offerPrice's 0.99 to apply only with
     * an intro-offer answer.
     */
    static final String POST = ",'POST':{'productType':'subs','product':{'productId':'premium','price':4.99,"
        + "'currency':'USD','offerPrice':{'price':0.99}}}";
    /**
     * The tests expect a metric to be sent under its metricId, else under its metricCode, with
     * level sent as af_level.
     */
    static final String METRICS = "[{'metricId':42,'value':3,'level':7,'objectId':'sword'},"
        + "{'metricCode':'tutorial_done','level':1}]";

    static String json(String text) {
        // Every apostrophe becomes a quote, so no value here may contain one.
        return text.replace('\'', '"');
    }

    static void receipt(MRGServiceImpl service, String answer, String sendingParams, String post) {
        // The answer stays text while the request is parsed into an MRGSMap, with store fields
        // under SENDING_PARAMS and POST beside them.
        service.uploadFinished("BankCheckReceipt", json(answer),
            MRGSJson.mapWithString(json("{'SENDING_PARAMS':{" + sendingParams + "}" + post + "}")));
    }

    static void metrics(MRGServiceImpl service, String action, String metrics) {
        service.uploadFinished("event_metrics_add", json("{'action':'" + action + "'}"),
            MRGSJson.mapWithString(json("{'POST':{'metrics':" + metrics + "}}")));
    }

    static boolean init(MRGServiceImpl service, MRGSAnalyticsModule module, MRGSAppsFlyerParams params) {
        // Changes the caller's params object before init.
        params.setForwardPaymentsEnabled(true);
        params.setForwardMetricsEnabled(true);
        // Null service params and an empty JSON map, so findParams takes the typed entry.
        return module.init(service, null, Map.of(MRGSAppsFlyerParams.class, params), Map.of());
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        MRGServiceImpl service = new MRGServiceImpl();
        MRGSAnalyticsModule module = new MRGSAnalyticsModule();
        init(service, module, new MRGSAppsFlyerParams("example-dev-key"));
        module.onAppStart(Robolectric.buildActivity(Activity.class).setup().get());
        module.setCustomerUserId("player-1");
        System.out.println(module.getName() + " " + module.getVersionString() + ", AppsFlyer id " + module.getAppsFlyerId());
        receipt(service, RECEIPT_ANSWER, GOOGLE, POST);
        metrics(service, "event_metrics_add", METRICS);
    }
}
