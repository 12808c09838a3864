/*
 * Launches in-app purchases from product buttons and reports each completed purchase to the
 * server. While resumed, it listens for ProfileFragment's broadcast, maps the tapped button id to
 * a product code and asks the view model to start billing. Each purchase the billing manager
 * publishes is sent to the server as a PurchaseRequest, with a progress dialog shown. Success
 * finishes the activity with RESULT_OK; failure only dismisses the dialog and logs. In
 * subscription mode neither the view model nor the receiver is set up.
 */
package app.purchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.billing.BillingManager;
import com.jalmelor.services.app.ApplicationVersionConfig;
import com.jalmelor.services.services.DefaultRequestListener;
import com.jalmelor.services.services.pojo.BaseResponse;

import logging.Logger;
import app.ui.drawer.BaseSlidingActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseActivity extends BaseSlidingActivity {

    /**
     * String resource ids of the eight known product codes, used to tell which product a purchase
     * is for.
     */
    private static final Set<Integer> SKU_IDS = new HashSet<Integer>();

    static {
        SKU_IDS.add(R.string.google_play_sku_1gb);
        SKU_IDS.add(R.string.google_play_sku_10gb);
        SKU_IDS.add(R.string.google_play_sku_monthly_1_dev);
        SKU_IDS.add(R.string.google_play_sku_annual_1_dev);
        SKU_IDS.add(R.string.google_play_sku_monthly_3_dev);
        SKU_IDS.add(R.string.google_play_sku_annual_3_dev);
        SKU_IDS.add(R.string.google_play_sku_monthly_5_dev);
        SKU_IDS.add(R.string.google_play_sku_annual_5_dev);
    }

    private ProgressDialog progressDialog;
    private PurchaseViewModel viewModel;

    /**
     * Resolves the product codes first, then keeps the candidates that are known products, and
     * duplicates collapse in the set. With candidates [a, x] and only a known, it returns a. With
     * none known it returns null. With two different known codes it throws.
     */
    private static String findSingleSku(final List<String> candidates, final Context context) {
        final Set<String> skus = new HashSet<String>();
        for (final Integer id: SKU_IDS) {
            final String sku = context.getString(id);
            skus.add(sku);
        }
        final Set<String> matches = new HashSet<String>();
        for (final String candidate: candidates) {
            if (skus.contains(candidate)) {
                matches.add(candidate);
            }
        }
        final String[] result = matches.toArray(new String[0]);
        if (result.length > 1) {
            throw new RuntimeException("Too much skus for one purchase" + Arrays.toString(result));
        }
        return (result.length > 0) ? result[0] : null;
    }

    private boolean isSubscription() {
        return ApplicationVersionConfig.isSubscription();
    }

    private void onPurchaseUpdated(Purchase purchase) {
        sendPurchaseToServer(purchase, true);
    }

    private void launchPurchase(String sku) {
        viewModel.purchase(this, sku);
    }
    
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.update_purchase_dialog_title));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The product code is taken from the purchase's own codes, so a purchase with no known code is
     * sent with a null product.
     */
    private void sendPurchaseToServer(Purchase purchase, boolean showProgress) {
        if (showProgress) {
            showProgressDialog();
        }

        String productId = findSingleSku(purchase.getSkus(), this);
        final PurchaseRequest purchaseRequest = new PurchaseRequest(getSpiceManager(), purchase, productId);
        // In both outcomes the dialog is dismissed only when this call showed it.
        getSpiceManager().execute(purchaseRequest, new DefaultRequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(BaseResponse e) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                // The response code is compared with one fixed value and the result is only
                // logged, so the activity stays open.
                final boolean checkSucceed = "0816".equals(e.getCode());
                Logger.log(e.getMessage() + " " + e.getStatus() + " " + checkSucceed);
            }

            @Override
            public void onRequestStatusSuccess(BaseResponse response) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                // Success ends the activity and hands RESULT_OK back to the caller that started it
                // for a result.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onRowSelected(final int titleRes, final Integer iconRes) {
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if ((null != progressDialog) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Maps each purchase button view id to its product code string, and ignores any other id.
     */
    public void onPurchaseButtonClicked(int buttonId) {

        if(buttonId == R.id.buy_paygo_1_gb_price) {
            launchPurchase(getString(R.string.google_play_sku_1gb));
        }
        else if(buttonId == R.id.buy_paygo_10_gb_price) {
            launchPurchase(getString(R.string.google_play_sku_10gb));
        }
        else if(buttonId == R.id.buy_monthly_1_devices_price) {
            launchPurchase(getString(R.string.google_play_sku_monthly_1_dev));
        }
        else if(buttonId == R.id.buy_annually_1_devices_price) {
            launchPurchase(getString(R.string.google_play_sku_annual_1_dev));
        }
        else if(buttonId == R.id.buy_monthly_3_devices_price) {
            launchPurchase(getString(R.string.google_play_sku_monthly_3_dev));
        }
        else if(buttonId == R.id.buy_annually_3_devices_price) {
            launchPurchase(getString(R.string.google_play_sku_annual_3_dev));
        }
        else if(buttonId == R.id.buy_monthly_5_devices_price) {
            launchPurchase(getString(R.string.google_play_sku_monthly_5_dev));
        }
        else if(buttonId == R.id.buy_annually_5_devices_price) {
            launchPurchase(getString(R.string.google_play_sku_annual_5_dev));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Subscription mode skips the billing setup, so viewModel stays null. onResume also skips
        // the receiver, so no button broadcast reaches launchPurchase.
        if (isSubscription()) {
            return;
        }

        // The billing manager comes from the application object rather than being created here.
        final BillingManager billingManager = ((JalmeLorApplication) getApplication())
                .billingManagerProvider
                .billingManager;

        final PurchaseViewModel.PurchaseViewModelFactory factory
                = new PurchaseViewModel.PurchaseViewModelFactory(billingManager);
        // A factory is needed because the view model takes the billing manager as a constructor
        // argument.
        this.viewModel = new ViewModelProvider(this, factory).get(PurchaseViewModel.class);
        // Each purchase update from the billing manager starts a server report with a progress
        // dialog. The billing manager hands each purchase to one activity only.
        this.viewModel.getPurchaseData().observe(this, this::onPurchaseUpdated);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isSubscription()) {
            return;
        }

        // Unregistering on pause pairs with registering on resume, so button broadcasts are
        // handled only while the activity is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isSubscription()) {
            return;
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(purchaseReceiver,
                new IntentFilter(ProfileFragment.PROFILE_FRAGMENT_ACTION_IN_APP_PURCHASE_ACCOUNT_REQUESTED));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping removes any progress dialog so it does not outlive the visible activity. A
        // server reply that arrives later finds no dialog to dismiss.
        dismissProgressDialog();
    }
    
    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The button id comes from the extras that ProfileFragment's click listener puts on
            // the intent.
            if ((intent.getAction() != null) && intent.getAction()
                    .equals(ProfileFragment.PROFILE_FRAGMENT_ACTION_IN_APP_PURCHASE_ACCOUNT_REQUESTED)) {
                final int buttonId = intent.getExtras().getInt(ProfileFragment.BUTTON_ID);
                onPurchaseButtonClicked(buttonId);
            }
        }
    };
}
