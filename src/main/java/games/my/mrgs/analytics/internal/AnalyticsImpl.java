/*
 * Holds the AppsFlyer sender and the enabled state that init sets, so init must come before start
 * and before any tracking. Each track method builds a string map through productValues, adds its
 * own keys and sends one named event. Google purchases come as JSON text, and Samsung and Huawei
 * ones as MRGSMap entries under store-specific keys.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.analytics.internal.events.SubscriptionEvent;
import games.my.mrgs.analytics.internal.events.TrialEvent;
import games.my.mrgs.internal.MapUtils;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one MRGSAnalytics: turns purchases, trials and subscriptions into AppsFlyer's standard events.
 */
public final class AnalyticsImpl
    extends MRGSAnalytics
{
    /**
     * Rebuilt by every init, even a failed one; null until the first init.
     */
    private AppsFlyerImpl appsFlyer;
    private boolean enabled;

    boolean init(MRGServiceParams serviceParams, MRGSAppsFlyerParams params) {
        appsFlyer = new AppsFlyerImpl(params);
        // Null params or a null or empty dev key leave the module disabled; the sender built just
        // above still holds those params.
        enabled = params != null && !MRGSStringUtils.isEmpty(params.getDevKey());
        if (!enabled) {
            MRGSLog.error("MRGSAnalytics init failed: no AppsFlyer dev key");
        }
        return enabled;
    }

    void start(Activity activity) {
        if (enabled) {
            appsFlyer.start(activity);
        }
    }

    @Override
    public MRGSAppsFlyer getAppsFlyer() {
        return appsFlyer;
    }

    void trackPurchase(String skuDetails, String purchaseData, int quantity, double discountPrice) {
        try {
            JSONObject sku = new JSONObject(skuDetails);
            // A positive discount replaces the unit price; otherwise micros are divided by a
            // million, so 4990000 gives 4.99. Revenue is unit price times quantity: 4.99 × 1 gives
            // "4.99".
            double price = discountPrice > 0 ? discountPrice : sku.getLong("price_amount_micros") / 1000000.0;
            Map<String, String> values = productValues(sku.getString("productId"), sku.getString("price_currency_code"));
            values.put("af_quantity", String.valueOf(quantity));
            values.put("af_order_id", new JSONObject(purchaseData).getString("orderId"));
            values.put("af_revenue", String.valueOf(price * quantity));
            // All lookups happen before sendEvent, so bad JSON text or a missing key drops the
            // whole event and is only logged.
            appsFlyer.sendEvent("af_purchase", values);
        } catch (JSONException e) {
            MRGSLog.error("MRGSAnalytics trackPurchase, failed: " + e);
        }
    }

    void trackSamsungPurchase(MRGSMap item) {
        trackStorePurchase(item, "itemId", "itemPrice", "currencyUnit");
    }

    void trackHuaweiPurchase(MRGSMap item) {
        trackStorePurchase(item, "productId", "price", "currency");
    }

    private void trackStorePurchase(MRGSMap item, String idKey, String priceKey, String currencyKey) {
        // With no discount stored, the 0.0 default applies and the store's own price is kept.
        double discountPrice = MapUtils.get(item, BillingCheckHandler.J_DISCOUNT_PRICE, 0.0);
        Map<String, String> values = productValues(item.get(idKey), item.get(currencyKey));
        values.put("af_order_id", String.valueOf(item.get("orderId")));
        // Unlike the Google path, no quantity is sent, and revenue is one unit's price written as
        // stored: itemPrice 1.5 gives "1.5".
        values.put("af_revenue", String.valueOf(discountPrice > 0 ? discountPrice : item.get(priceKey)));
        appsFlyer.sendEvent("af_purchase", values);
    }

    void trackTrial(TrialEvent event) {
        Map<String, String> values = productValues(event.productId, event.currency);
        // Trials report the price as af_price, not revenue; a product without a price sends "0.0".
        values.put("af_price", String.valueOf(event.price));
        appsFlyer.sendEvent("af_start_trial", values);
    }

    void trackSubscription(SubscriptionEvent event) {
        Map<String, String> values = productValues(event.productId, event.currency);
        values.put("af_revenue", String.valueOf(event.price));
        values.put("is_new", String.valueOf(event.isNew));
        values.put("is_trial", String.valueOf(event.isTrial));
        values.put("is_intro_offer", String.valueOf(event.isIntroOffer));
        appsFlyer.sendEvent("af_subscribe", values);
    }

    private static Map<String, String> productValues(Object productId, Object currency) {
        Map<String, String> values = new HashMap<>();
        // String.valueOf turns a missing id or currency into the text "null" rather than failing;
        // each call returns a new map.
        values.put("af_content_id", String.valueOf(productId));
        values.put("af_currency", String.valueOf(currency));
        return values;
    }
}
