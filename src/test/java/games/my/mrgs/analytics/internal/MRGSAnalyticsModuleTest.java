/*
 * Checks the module with fake server answers and reads back what the AppsFlyer stub logged. JUnit
 * builds a fresh module and service for each test, and @Before initializes them with key "key" and
 * both forwarding flags on. sent() reduces the log to names so sequences can be compared; log()
 * keeps the text for parameter checks, where keys appear sorted because the stub logs a TreeMap.
 */
package games.my.mrgs.analytics.internal;

import static games.my.mrgs.analytics.internal.AnalyticsExample.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;

import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MRGSAnalyticsModuleTest
{
    private static final String SAMSUNG = "'SAMSUNG_ITEM':{'itemId':'gems','itemPrice':1.5,'currencyUnit':'EUR','orderId':'S.1'}";
    private static final String INTRO = RECEIPT_ANSWER.replace("OfferPeriod':false", "OfferPeriod':true");

    /**
     * Not final: initFromJsonParamsOrNone swaps in new services.
     */
    private MRGServiceImpl service = new MRGServiceImpl();
    private final MRGSAnalyticsModule module = new MRGSAnalyticsModule();

    @Before
    public void initWithParams() {
        assertTrue(init(service, module, new MRGSAppsFlyerParams("key")));
    }

    private String log(String tag) {
        return ShadowLog.getLogsForTag(tag).toString();
    }

    private List<String> sent() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            // Second space-separated word: devKey=… for start, the event name for logEvent.
            names.add(item.msg.split(" ")[1]);
        }
        return names;
    }

    private void startApp() {
        module.onAppStart(Robolectric.buildActivity(Activity.class).get());
    }

    @Test
    public void identity() {
        assertEquals("MRGSAnalytics", module.getName());
        assertEquals("6.0.0", module.getVersion());
        assertEquals("11367", module.getBuild());
        assertEquals("6.0.0:11367", module.getVersionString());
    }

    @Test
    public void initFromJsonParamsOrNone() throws Exception {
        // A new service holds only the delegates that this test's inits register.
        service = new MRGServiceImpl();
        JSONObject json = new JSONObject(json("{'devKey':'json-key','forwardPayments':true}"));
        // No typed params, so the JSON under "MRGSAnalytics" is used; forwardMetrics is absent and
        // so false.
        assertTrue(module.init(service, null, Map.of(), Map.of("MRGSAnalytics", json)));
        startApp();
        // Metrics send nothing while metric forwarding is off; the receipt then gives purchase,
        // trial and subscription after the start line.
        metrics(service, "event_metrics_add", METRICS);
        receipt(service, RECEIPT_ANSWER, GOOGLE, POST);
        assertEquals(asList("devKey=json-key", "af_purchase", "af_start_trial", "af_subscribe"), sent());

        ShadowLog.clear();
        service = new MRGServiceImpl();
        // An empty dev key fails init, and so does having no params at all.
        assertFalse(init(service, module, new MRGSAppsFlyerParams("")));
        assertFalse(module.init(service, null, Map.of(), Map.of()));
        startApp();
        metrics(service, "event_metrics_add", METRICS);
        receipt(service, RECEIPT_ANSWER, GOOGLE, POST);
        // After failed inits, neither start nor forwarding reaches AppsFlyer.
        assertEquals(asList(), sent());
    }

    @Test
    public void appStartStartsAppsFlyerWithDevKey() {
        startApp();
        assertEquals(asList("devKey=key"), sent());
    }

    @Test
    public void paymentForwarding() {
        receipt(service, RECEIPT_ANSWER, GOOGLE, POST);
        // A first-validated trial answer with a subs POST gives these three events in this order.
        assertEquals(asList("af_purchase", "af_start_trial", "af_subscribe"), sent());
        String log = log("AppsFlyer");
        // 4990000 micros is 4.99, times quantity 1.
        assertTrue(log.contains("af_order_id=GPA.1, af_quantity=1, af_revenue=4.99"));
        assertTrue(log.contains("is_intro_offer=false, is_new=true, is_trial=true"));
    }

    @Test
    public void metricForwardingAndOwnEvents() {
        metrics(service, "event_metrics_add", METRICS);
        // Own events go straight to the sender, with no forwarding flag involved.
        MRGSAnalytics.getInstance().getAppsFlyer().sendEvent("level_up", new HashMap<>());
        // Metric 42 goes under its id, the second under its metricCode, then the custom event.
        assertEquals(asList("42", "tutorial_done", "level_up"), sent());
        assertTrue(log("AppsFlyer").contains("af_level=7"));
    }

    @Test
    public void appsFlyerProvider() {
        String id = module.getAppsFlyerId();
        assertFalse(id.isEmpty());
        // The id must stay the same across calls and needs no onAppStart.
        assertEquals(id, module.getAppsFlyerId());
        module.setCustomerUserId("player-1");
        assertTrue(log("AppsFlyer").contains("setCustomerUserId: player-1"));
    }

    @Test
    public void billingDropsErrorsAndAlreadySentReceipts() {
        // Each of these must send nothing: no action, an errorText, status -1, no validation
        // flags, then isFirstClientValidation false.
        receipt(service, "{'status':0}", GOOGLE, "");
        receipt(service, "{'action':'BankCheckReceipt','status':0,'errorText':'bad'}", GOOGLE, "");
        receipt(service, RECEIPT_ANSWER.replace("'status':0", "'status':-1"), GOOGLE, "");
        receipt(service, "{'action':'BankCheckReceipt','status':1}", GOOGLE, "");
        receipt(service, RECEIPT_ANSWER.replace("Validation':true", "Validation':false"), GOOGLE, "");
        assertEquals(asList(), sent());
        // Status 1 is accepted; without POST, only the purchase goes out.
        receipt(service, RECEIPT_ANSWER.replace("'status':0", "'status':1"), GOOGLE, "");
        assertEquals(asList("af_purchase"), sent());
    }

    @Test
    public void billingStoreOrder() {
        // With both items present, only Google's purchase is sent.
        receipt(service, RECEIPT_ANSWER, GOOGLE + "," + SAMSUNG, "");
        assertFalse(log("AppsFlyer").contains("S.1"));
        receipt(service, RECEIPT_ANSWER, SAMSUNG, "");
        // Samsung keys map to the standard ones; with no discount, itemPrice 1.5 is the revenue.
        assertTrue(log("AppsFlyer").contains("{af_content_id=gems, af_currency=EUR, af_order_id=S.1, af_revenue=1.5}"));
        receipt(service, RECEIPT_ANSWER, "'HUAWEI_ITEM':{'productId':'coins','price':2.5,'currency':'RUB','orderId':'H.1'}", "");
        assertTrue(log("AppsFlyer").contains("{af_content_id=coins, af_currency=RUB, af_order_id=H.1, af_revenue=2.5}"));
        // No store item: the POST alone gives trial and subscription without a purchase.
        receipt(service, RECEIPT_ANSWER, "", POST);
        assertEquals(asList("af_purchase", "af_purchase", "af_purchase", "af_start_trial", "af_subscribe"), sent());
    }

    @Test
    public void billingTakesDiscountOnlyForIntroOfferWithPost() {
        // An intro offer without POST keeps the full 4.99.
        receipt(service, INTRO, GOOGLE, "");
        // With POST, offerPrice 0.99 replaces Samsung's 1.5.
        receipt(service, INTRO, SAMSUNG, POST);
        receipt(service, INTRO, GOOGLE, POST);
        String log = log("AppsFlyer");
        assertTrue(log.contains("af_quantity=1, af_revenue=4.99"));
        assertTrue(log.contains("S.1, af_revenue=0.99"));
        assertTrue(log.contains("af_quantity=1, af_revenue=0.99"));
    }

    @Test
    public void billingTrialAndSubscriptionRules() {
        // An inapp product yields no trial or subscription; a subs answer without a trial yields
        // only the subscription.
        receipt(service, RECEIPT_ANSWER, "", POST.replace("subs", "inapp"));
        receipt(service, RECEIPT_ANSWER.replace("'isTrialPeriod':true", "'isTrialPeriod':false"), "", POST);
        assertEquals(asList("af_subscribe"), sent());
        // Without productId both events fail to build; the failures are logged under the MRGS tag
        // and nothing is sent.
        receipt(service, RECEIPT_ANSWER, "", POST.replace("'productId':'premium',", ""));
        assertTrue(log("MRGS").matches("(?s).*trackTrial, failed.*trackSubscription, failed.*"));
    }

    @Test
    public void metricRules() {
        // Across these three calls only id 1 is expected to reach AppsFlyer: the other action is
        // ignored, and id 1 goes under its id even though a code is also given.
        metrics(service, "other", METRICS);
        metrics(service, "event_metrics_add", "[7,{'metricId':1,'metricCode':'c'},{'level':2},{'metricId':3}]");
        metrics(service, "event_metrics_add", "[{'metricId':-1},{'metricId':4}]");
        assertEquals(asList("1"), sent());
    }
}
