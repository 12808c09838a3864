/*
 * Holds the billing manager for an activity across configuration changes, passing purchase
 * launches to it and exposing its purchase stream as LiveData. The nested factory supplies the
 * billing manager, since ViewModelProvider cannot build this class without one.
 */
package app.purchase;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.jalmelor.billing.BillingManager;

public class PurchaseViewModel extends ViewModel {

    private final BillingManager billingManager;

    public PurchaseViewModel(final BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public void purchase(final Activity activity, final String platformSkuCode) {
        this.billingManager.launchPurchase(activity, platformSkuCode);
    }

    /**
     * Returns the billing manager's own LiveData, so every observer sees the same updates.
     */
    public LiveData<Purchase> getPurchaseData() {
        return this.billingManager.getPurchaseData();
    }

    public static class PurchaseViewModelFactory implements ViewModelProvider.Factory {
        private final BillingManager billingManager;
        
        public PurchaseViewModelFactory(final BillingManager billingManager) {
            this.billingManager = billingManager;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Accepts PurchaseViewModel or any supertype of it, such as ViewModel itself, and
            // rejects any other class.
            if (modelClass.isAssignableFrom(PurchaseViewModel.class)) {
                return (T) new PurchaseViewModel(this.billingManager);
            } else {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
    }

}
