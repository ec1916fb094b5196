// Stand-in for Google Play Billing's Purchase, which can't be had here: a paid sku and its token.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    final String sku;
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Nothing here acknowledges a purchase: one is done with only by consumeAsync. */
    public boolean isAcknowledged() {
        return false;
    }

    public static class PurchasesResult {

        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
