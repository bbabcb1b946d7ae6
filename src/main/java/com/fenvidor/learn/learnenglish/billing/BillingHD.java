/*
 * Sells one in-app product, whose id is R.string.id_pay, through the Play Billing client, and
 * records ownership as the MyShare premium flag. The constructor builds the client, queries
 * purchase history when the user is not yet premium, and reads cached purchases through onResume.
 * onStart connects, a successful setup runs querySkuDetails, and that opens the purchase flow
 * through makePurchase. onPurchasesUpdated receives the result: it sets premium, acknowledges
 * purchases and shows a StatusDialog. Closing that dialog calls onStart again. onDestroy ends the
 * connection and nulls the client.
 */
package com.fenvidor.learn.learnenglish.billing;

import android.app.Activity;
import android.view.WindowManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenvidor.learn.learnenglish.R;
import com.fenvidor.learn.learnenglish.dialog.StatusDialog;
import com.fenvidor.learn.learnenglish.utils.MyShare;

import java.util.ArrayList;
import java.util.List;

public class BillingHD implements PurchasesUpdatedListener, BillingClientStateListener, StatusDialog.StatusResult {
    /**
     * Used for string lookups, the premium preference, launching the billing flow and showing
     * dialogs.
     */
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Does nothing with the acknowledgement result.
     */
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    public BillingHD(final Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        };
        // History is queried only while the premium flag is unset. Only an OK response containing
        // a record for id_pay sets it, and nothing on this path clears it.
        if(!MyShare.getPremium(activity)){
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for(PurchaseHistoryRecord record : list){
                            if(record.getSku().equals(activity.getString(R.string.id_pay))){
                                MyShare.putPremium(activity,true);
                            }
                        }
                    }
                }
            });
        }
        onResume();
    }

    public void onResume(){
        // Reads the client's cached purchases synchronously, on the calling thread.
        Purchase.PurchasesResult pur = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> list = pur.getPurchasesList();
        if(list != null && list.size() > 0){
            for(Purchase p : list){
                if(p.getSku().equals(activity.getString(R.string.id_pay)) && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                    // The value written depends on the result's response code, so a purchased
                    // id_pay item under any code other than OK or ITEM_ALREADY_OWNED writes false.
                    MyShare.putPremium(activity,pur.getResponseCode() == BillingClient.BillingResponseCode.OK || pur.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
                }
            }
        }
    }

    /**
     * Pending purchases are skipped. Premium is set only for id_pay, but any purchased item that
     * is not yet acknowledged is acknowledged by its token.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchase.getSku().equals(activity.getString(R.string.id_pay))) {
                MyShare.putPremium(activity, true);
            }
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    public void onStart() {
        billingClient.startConnection(this);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        // A non-OK code, or OK with a null list, handles nothing here. ITEM_ALREADY_OWNED rereads
        // the cached purchases instead.
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            onResume();
        }

        // A dialog appears only for these four codes, so USER_CANCELED, for instance, ends with no
        // dialog. BadTokenException, which is thrown when the activity's window is no longer
        // valid, is swallowed.
        if (responseCode == BillingClient.BillingResponseCode.OK
                || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                || responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED || responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            try {
                new StatusDialog(activity, billingResult.getResponseCode(), this).show();
            }catch (WindowManager.BadTokenException e){}
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            // Every successful setup goes on to fetch product details and from there to the
            // purchase flow, so each onStart leads to a purchase screen. Any other code shows the
            // dialog with status -1.
            case BillingClient.BillingResponseCode.OK:
                querySkuDetails();
                break;
            default:
                try {
                    new StatusDialog(activity, -1, this).show();
                }catch (WindowManager.BadTokenException e){}
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects after every disconnect unless onDestroy has already cleared the client.
        if(billingClient != null){
            billingClient.startConnection(this);
        }
    }

    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(activity.getString(R.string.id_pay));

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        // Launches the flow for the first entry that matches id_pay. A failed
                        // response, a null list or no match falls through to the status -1 dialog.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for(SkuDetails skuDetails : list){
                                if(skuDetails.getSku().equals(activity.getString(R.string.id_pay))){
                                    makePurchase(skuDetails);
                                    return;
                                }
                            }
                        }
                        try {
                            new StatusDialog(activity, -1, BillingHD.this).show();
                        }catch (WindowManager.BadTokenException e){}
                    }
                });
    }

    private void makePurchase(SkuDetails skuDetails) {
        // Covers a details response that arrives after onDestroy has nulled the client.
        if (billingClient == null) {
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    @Override
    public void onResult(int status) {
        onStart();
    }

    public void onDestroy(){
        // Any exception from endConnection is printed, and the client is nulled either way.
        try {
            if(billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        billingClient = null;
    }
}
