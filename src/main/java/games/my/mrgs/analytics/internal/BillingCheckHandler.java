/*
 * Handles server responses to receipt-check uploads and forwards confirmed purchases to analytics.
 * uploadFinished parses the response JSON and drops it if it has no action, carries an error text,
 * or isAlreadySent treats it as already reported. Otherwise it tracks the purchase, then the
 * trial, then the subscription. The request-side params map supplies "SENDING_PARAMS"
 * (store-specific purchase data) and "POST" (the posted body with product details). Purchase
 * tracking tries the GOOGLE_*, SAMSUNG_ITEM and HUAWEI_ITEM data in turn and stops at the first
 * present; trial and subscription events are built only for subscription product types.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.internal.events.SubscriptionEvent;
import games.my.mrgs.analytics.internal.events.TrialEvent;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MapUtils;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;

final class BillingCheckHandler
    implements MRGSTransferManager.MRGSTransferManagerDelegate
{
    private static final String J_TRIAL_PERIOD = "isTrialPeriod";
    private static final String J_INTRO_OFFER_PERIOD = "isInIntroOfferPeriod";
    private static final String J_FIRST_CLIENT_VALIDATION = "isFirstClientValidation";
    private static final String J_OFFER_PRICE = "offerPrice";
    static final String J_DISCOUNT_PRICE = "discount_price";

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
        if (isAlreadySent(map)) {
            MRGSLog.vp("MRGSAnalytics trackPurchase was sent before: " + map);
            return;
        }
        MRGSLog.vp("MRGSAnalytics trackPurchase: " + map);
        trackPurchase(map, params);
        trackTrial(map, params);
        trackSubscription(map, params);
    }

    /**
     * Reads "status", defaulting to -1 when absent. For a non-negative status, an
     * isFirstClientValidation flag decides on its own: true means not yet sent. Without the flag,
     * only status 0 counts as unsent. Examples: status 0 with no flag gives false, so it is
     * tracked; status 1 with no flag gives true, so it is skipped; status 3 with the flag true
     * gives false.
     */
    private boolean isAlreadySent(MRGSMap map) {
        // a negative status counts as already sent
        boolean isSent = true;
        int status = (Integer) map.get("status", -1);
        MRGSLog.vp("MRGSAnalytics status: " + status);
        if (status >= 0) {
            if (map.containsKey(J_FIRST_CLIENT_VALIDATION)) {
                isSent = !(Boolean) map.get(J_FIRST_CLIENT_VALIDATION, false);
                MRGSLog.vp("MRGSAnalytics isFirstClientValidation: " + !isSent);
            } else if (status == 0) {
                isSent = false;
            }
        }
        return isSent;
    }

    private void trackPurchase(MRGSMap map, MRGSMap params) {
        // SENDING_PARAMS is required for purchase tracking, while POST is optional here and only
        // feeds the discount price.
        MRGSMap sendingParams = (MRGSMap)params.get("SENDING_PARAMS");
        MRGSMap postParams = MapUtils.get(params, "POST", null);
        if (sendingParams == null) {
            MRGSLog.vp("MRGSAnalytics trackPurchase, failed: sending params is null");
            return;
        }
        boolean isInIntroOfferPeriod = MapUtils.get(map, J_INTRO_OFFER_PERIOD, false);
        // The discount is added only when the response reports an active intro offer and a posted
        // body exists.
        if (postParams != null && isInIntroOfferPeriod) {
            tryToAddDiscountPrice(sendingParams, postParams);
        }
        // Order matters: the first store branch whose data is present wins, and if none match an
        // error is logged.
        if (trackGooglePurchase(sendingParams)) {
            return;
        }
        if (trackSamsungPurchase(sendingParams)) {
            return;
        }
        if (trackHuaweiPurchase(sendingParams)) {
            return;
        }
        MRGSLog.error("MRGSAnalytics trackPurchase, failed: unknown params: " + sendingParams);
    }

    /**
     * Copies POST.product.offerPrice.price into sendingParams under discount_price. This mutates
     * the shared map that the store branches later read through getDiscountPriceFromParams. It
     * returns quietly when product or offerPrice is missing.
     */
    private void tryToAddDiscountPrice(MRGSMap sendingParams, MRGSMap postParams) {
        MRGSMap product = MapUtils.get(postParams, "product", new MRGSMap());
        if (product.isEmpty() || !product.containsKey(J_OFFER_PRICE)) {
            return;
        }
        MRGSMap offerPrice = MapUtils.get(product, J_OFFER_PRICE, null);
        if (offerPrice == null) {
            return;
        }
        // If "price" is absent, the stored 0 is not a String or Double, so
        // getDiscountPriceFromParams still yields 0.0.
        sendingParams.put(J_DISCOUNT_PRICE, MapUtils.get(offerPrice, "price", 0));
    }

    private boolean trackGooglePurchase(MRGSMap params) {
        String skuDetails = (String)params.get("GOOGLE_ITEM");
        String purchaseData = (String)params.get("GOOGLE_DATA");
        String dataSignature = (String)params.get("GOOGLE_SIGNATURE");
        // Quantity defaults to 1 when the key is absent.
        int quantity = (Integer)params.get("quantity", 1);
        double discountPrice = getDiscountPriceFromParams(params);
        // All three strings must be non-empty; otherwise this branch declines and the next store
        // is tried.
        if (checkGooglePurchaseParams(skuDetails, purchaseData, dataSignature)) {
            ((AnalyticsImpl)MRGSAnalytics.getInstance()).trackPurchase(skuDetails, purchaseData, quantity, discountPrice);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts a numeric string or a Double; any other type or absence gives 0.0. Example: "4.99"
     * gives 4.99, and an Integer 5 gives 0.0. A non-numeric string makes parseDouble throw.
     */
    private double getDiscountPriceFromParams(MRGSMap params) {
        Object priceObj = params.get(J_DISCOUNT_PRICE);
        if (priceObj instanceof String) {
            return Double.parseDouble((String) priceObj);
        }
        if (priceObj instanceof Double) {
            return (Double) priceObj;
        }
        return 0.0D;
    }

    private boolean checkGooglePurchaseParams(String skuDetails, String purchaseData, String dataSignature) {
        if (MRGSStringUtils.isEmpty(skuDetails)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: skuDetails is empty");
            return false;
        }
        if (MRGSStringUtils.isEmpty(purchaseData)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: purchaseData is empty");
            return false;
        }
        if (MRGSStringUtils.isEmpty(dataSignature)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: dataSignature is empty");
            return false;
        }
        return true;
    }

    private boolean trackSamsungPurchase(MRGSMap params) {
        MRGSMap samsungMap = (MRGSMap)params.get("SAMSUNG_ITEM");
        if (samsungMap == null) {
            return false;
        }
        // Writes the resolved discount into the store map itself before it is forwarded.
        samsungMap.put(J_DISCOUNT_PRICE, getDiscountPriceFromParams(params));
        ((AnalyticsImpl)MRGSAnalytics.getInstance()).trackSamsungPurchase(samsungMap);
        return true;
    }

    private boolean trackHuaweiPurchase(MRGSMap params) {
        MRGSMap huaweiMap = (MRGSMap)params.get("HUAWEI_ITEM");
        if (huaweiMap == null) {
            return false;
        }
        huaweiMap.put(J_DISCOUNT_PRICE, getDiscountPriceFromParams(params));
        ((AnalyticsImpl)MRGSAnalytics.getInstance()).trackHuaweiPurchase(huaweiMap);
        return true;
    }

    /**
     * A trial event needs a posted body, a subscription product type and isTrialPeriod true in the
     * response. Failures while building or sending the event are logged, not thrown.
     */
    private void trackTrial(MRGSMap map, MRGSMap params) {
        MRGSMap postParams = MapUtils.get(params, "POST", null);
        if (postParams == null) {
            MRGSLog.vp("MRGSAnalyticsModule trackTrial, failed: post params is null");
            return;
        }
        String productType = MapUtils.get(postParams, "productType", null);
        boolean isTrialPeriod = MapUtils.get(map, J_TRIAL_PERIOD, false);
        if (!AppsFlyerUtils.isSubscriptions(productType) || !isTrialPeriod) {
            return;
        }
        try {
            TrialEvent event = TrialEvent.newEvent(postParams);
            ((AnalyticsImpl)MRGSAnalytics.getInstance()).trackTrial(event);
        } catch (Throwable e) {
            MRGSLog.vp("MRGSAnalyticsModule trackTrial, failed: " + e);
        }
    }

    private void trackSubscription(MRGSMap map, MRGSMap params) {
        MRGSMap postParams = MapUtils.get(params, "POST", null);
        if (postParams == null) {
            MRGSLog.vp("MRGSAnalyticsModule trackSubscription, failed: post params is null");
            return;
        }
        String productType = MapUtils.get(postParams, "productType", null);
        if (!AppsFlyerUtils.isSubscriptions(productType)) {
            return;
        }
        try {
            // A missing status defaults to -1, so only an explicit 0 marks the subscription
            // event's second argument true.
            int status = (Integer) map.get("status", -1);
            SubscriptionEvent event = SubscriptionEvent.newEvent(
                postParams, status == 0,
                MapUtils.get(map, J_TRIAL_PERIOD, false),
                MapUtils.get(map, J_INTRO_OFFER_PERIOD, false));
            ((AnalyticsImpl)MRGSAnalytics.getInstance()).trackSubscription(event);
        } catch (Throwable e) {
            MRGSLog.vp("MRGSAnalyticsModule trackSubscription, failed: " + e);
        }
    }

    /**
     * Failed uploads are ignored, so nothing is tracked for them.
     */
    @Override
    public void uploadFailed(MRGSMap params, String errorText, MRGSMap context) {

    }
}
