/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here: a
 * store that answers unpaid. See BillingClient.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The connection sets up OK, every product asked for has details, a purchase flow ends with no
 * purchase, and cached purchases and history are empty, unless a test's own call to ownForTest has
 * made a product owned; nothing else sets that. Answers arrive on the main thread.
 */
public class BillingClient {
    private static final Set<String> OWNED = new HashSet<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the products that the store counts as bought; none by default. */
    public static void ownForTest(String... skus) {
        OWNED.clear();
        for (String sku : skus) {
            OWNED.add(sku);
        }
    }

    /**
     * The context is ignored here, while the library's client is bound to it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String sku : OWNED) {
            records.add(new PurchaseHistoryRecord(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : OWNED) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code = OWNED.contains(params.skuDetails.getSku())
                ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.USER_CANCELED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(code), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // The library answers an acknowledgement later; this stub calls the listener at once, on
        // the calling thread and before acknowledgePurchase returns, not on the main thread.
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
