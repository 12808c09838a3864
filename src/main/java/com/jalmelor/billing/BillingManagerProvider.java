package com.jalmelor.billing;

import android.content.Context;

/**
 * Holds the application's one BillingManager, shared by every purchase screen.
 */
public class BillingManagerProvider {
    public BillingManager billingManager;

    public BillingManagerProvider(Context context) {
        billingManager = new BillingManager(context);
    }
}
