// Stand-in for the billing helper and the store behind it: the store lists what the system property
// store.products gives (a JSON array of SKU details), and it answers every purchase unpaid unless a
// test itself calls setPaid(true).
package com.yifants.sdk.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingUtil {
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static boolean paid = false;
    static final Set<String> soldTokens = new HashSet<>();

    private String[] inAppSkus = new String[0];
    private boolean autoConsume;
    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    // Called by a test only: from then on the store takes payment.
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public GoogleBillingUtil setDebugAble(boolean isDebug) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        inAppSkus = skus;
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean isAutoConsume) {
        autoConsume = isAutoConsume;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        queryListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        consumeListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        return this;
    }

    public void build(Activity activity) {
        // Setup reports success at once, inside this call, and never fails; a real Play Billing
        // connection reports its setup later through a listener.
        setupListener.onSetupSuccess();
    }

    public void queryInventoryInApp() {
        List<SkuDetails> found = new ArrayList<>();
        try {
            JSONArray listed = new JSONArray(System.getProperty("store.products", "[]"));
            for (String sku : inAppSkus) {
                for (int i = 0; i < listed.length(); i++) {
                    if (sku.equals(listed.getJSONObject(i).optString("productId")))
                        found.add(new SkuDetails(listed.getJSONObject(i).toString()));
                }
            }
        } catch (JSONException e) {
            queryListener.onQueryFail(BillingResponseCode.ERROR, e.getMessage(), found);
            return;
        }
        queryListener.onQuerySuccess(SkuType.INAPP, found);
    }

    public void purchaseInApp(Activity activity, String sku) {
        if (!paid) {
            // An unpaid purchase is cancelled at once, and no purchase screen is ever shown.
            purchaseListener.onPurchaseCanceled();
            return;
        }
        String token = UUID.randomUUID().toString();
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + token)
                    .put("packageName", activity.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", token);
            soldTokens.add(token);
            // The purchase JSON carries an empty signature, whereas Google Play signs each
            // purchase; Purchase.getSkus takes the single productId field put above.
            purchaseListener.onPurchaseCompleted(BillingResponseCode.OK, new Purchase(json.toString(), ""));
        } catch (JSONException e) {
            purchaseListener.onPurchaseError(e.getMessage());
            return;
        }
        if (autoConsume)
            consumeListener.onConsumeSuccess(token);
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int error);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQueryFail(int code, String errMsg, List<SkuDetails> skuDetailsList);

        void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList);

        void onQueryError();
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int code, List<GooglePurchase> checkOrderList);

        void onQueryUnConsumeFail(int code, String errorMsg);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int code, Purchase purchase);

        void onPurchasePending(int code, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int code);

        void onPurchaseError(String errorMsg);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int errorCode, String purchaseToken);

        void onRepeatConsume(String purchaseToken);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> historyList);
    }
}
