package com.jalmelor.billing;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.Logger;

/**
 * The application's one bridge to Google Play billing. It opens the Play purchase flow for a
 * product id and passes each purchase that Play reports as bought to the observers of
 * getPurchaseData.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private final BillingClient billingClient;
    /**
     * Purchase tokens already passed to an observer. Every PurchaseActivity observes the same data,
     * so a purchase goes to the first one that is started and never to one that starts later.
     */
    private final Set<String> handledTokens = new HashSet<>();
    private final MutableLiveData<Purchase> purchaseData = new MutableLiveData<Purchase>() {
        @Override
        public void observe(LifecycleOwner owner, Observer<? super Purchase> observer) {
            super.observe(owner, purchase -> {
                if (handledTokens.add(purchase.getPurchaseToken())) {
                    observer.onChanged(purchase);
                }
            });
        }
    };

    public BillingManager(Context context) {
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    public LiveData<Purchase> getPurchaseData() {
        return purchaseData;
    }

    /**
     * Connects to Play when needed, then looks the product up as a one-time product and, when it is
     * not one, as a subscription. Without Play (no store on the device) nothing is bought.
     */
    public void launchPurchase(final Activity activity, final String sku) {
        if (billingClient.isReady()) {
            launchBillingFlow(activity, sku, BillingClient.SkuType.INAPP);
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    launchBillingFlow(activity, sku, BillingClient.SkuType.INAPP);
                } else {
                    Logger.log("Billing unavailable (" + result.getResponseCode() + "), " + sku + " not bought");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void launchBillingFlow(final Activity activity, final String sku, final String skuType) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(skuType)
                .build();
        billingClient.querySkuDetailsAsync(params, (result, skuDetails) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Logger.log("Can't look up " + sku + ": " + result.getDebugMessage());
            } else if (skuDetails != null && !skuDetails.isEmpty()) {
                billingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
            } else if (BillingClient.SkuType.INAPP.equals(skuType)) {
                launchBillingFlow(activity, sku, BillingClient.SkuType.SUBS);
            }
        });
    }

    /**
     * Play's answer to a purchase flow. Pending purchases are left until Play reports them bought.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                purchaseData.setValue(purchase);
            }
        }
    }
}
