// Stand-in for the purchase-verification helper and its server: a purchase verifies when the
// stand-in store (GoogleBillingUtil) sold its token, and fails for any other.
package com.yifants.sdk.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;

public class VerifyPurchaseUtil {
    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();
    private OnVerifyPurchaseListener listener;

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setMaxVerifyTime(int seconds) {
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener onVerifyPurchaseListener) {
        listener = onVerifyPurchaseListener;
        return this;
    }

    public VerifyPurchaseUtil build(Activity activity) {
        return this;
    }

    public void verifyPurchase(int code, Purchase purchase, String playerInfo) {
        GooglePurchase googlePurchase = new GooglePurchase(purchase.getSkus().get(0));
        // The check is made locally, inside this call, with no server; a token sold by another
        // process or an earlier run fails as ITEM_NOT_OWNED.
        if (GoogleBillingUtil.soldTokens.contains(purchase.getPurchaseToken()))
            listener.onVerifyFinish(googlePurchase);
        else
            listener.onVerifyError(BillingResponseCode.ITEM_NOT_OWNED, googlePurchase);
    }

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase purchase);

        void onVerifyError(int errorType, GooglePurchase purchase);
    }
}
