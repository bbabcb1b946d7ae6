/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here: a
 * listener.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list);
}
