// Stand-in for Google Play Billing, which can't be had here: the connection is always there, every asked
// sku is on sale, and the purchase screen answers USER_CANCELED (nothing is paid) unless a test's own
// call to setPaying(true) makes it pay. A paid purchase stays unconsumed until consumeAsync.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class FeatureType {
        public static final String INAPP_ITEMS_ON_VR = "inAppItemsOnVr";
    }

    private static boolean paying;
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> unconsumed = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests alone: whether the purchase screen pays (true) or the player cancels (false). */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; Play Billing's build throws unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // Calls back synchronously, before startConnection returns; Play Billing connects
        // asynchronously.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected"));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** No VR device here; every other feature is there. */
    public BillingResult isFeatureSupported(String feature) {
        return FeatureType.INAPP_ITEMS_ON_VR.equals(feature)
                ? new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature + " not supported")
                : new BillingResult(BillingResponseCode.OK, feature);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        BillingResult result;
        List<Purchase> purchases = null;
        if (findUnconsumed(sku, null) != null) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, sku + " is owned");
        } else if (!paying) {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled");
        } else {
            Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
            unconsumed.add(purchase);
            purchases = Collections.singletonList(purchase);
            result = new BillingResult(BillingResponseCode.OK, "paid");
        }
        // The listener runs before launchBillingFlow returns, with no purchase screen; in Play
        // Billing the answer arrives later, after the player acts.
        listener.onPurchasesUpdated(result, purchases);
        return result;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(unconsumed));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = findUnconsumed(null, params.purchaseToken);
        unconsumed.remove(purchase);
        int code = purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
        // Answers synchronously, unlike Play Billing's asynchronous consumeAsync.
        responseListener.onConsumeResponse(new BillingResult(code, ""), params.purchaseToken);
    }

    private Purchase findUnconsumed(String sku, String token) {
        for (Purchase purchase : unconsumed) {
            if (purchase.sku.equals(sku) || purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }
}
