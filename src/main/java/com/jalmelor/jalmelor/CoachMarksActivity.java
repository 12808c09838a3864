/*
 * Shows a one-screen overlay of hints chosen by the COACH_MARKS_SCREEN_KEY extra, with one layout
 * each for home, status, account and services. createIntent packs that key together with a
 * billing-type extra. The static pair shouldShowCoachMark and markCoachMarkShown keep a per-key
 * flag in default shared preferences that stays true until marked. onCreate inflates the layout
 * for the key, applies bold fonts and adjusts positions by sidebar, tablet, billing and purchase
 * settings. The close button finishes the activity and starts the VPN only when the home hints
 * were shown.
 */
package com.jalmelor.jalmelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iolo.vpn.R;

import fonts.Typefaces;

import config.AppConfig;

import network.NetworkChangeVpnController;

public class CoachMarksActivity extends Activity {

    /**
     * These billing-type values only travel inside the intent: subscription callers get
     * SUBS_GT_365 and all others SUBS_AND_PAYGO.
     */
    private static final String EXTRA_BILLING_TYPE = "EXTRA_BILLING_TYPE";
    private static final String SUBS_GT_365_BILLING_TYPE = "SUBS_GT_365_BILLING_TYPE";
    private static final String SUBS_AND_PAYGO_BILLING_TYPE = "SUBS_AND_PAYGO_BILLING_TYPE";

    /**
     * The public keys serve both as preference keys for the shown flag and as screen selectors in
     * the intent.
     */
    public static final String COACH_MARKS_SCREEN_KEY = "COACH_MARKS_SCREEN_KEY";
    public static final String COACH_MARKS_HOME = "COACH_MARKS_HOME";
    public static final String COACH_MARKS_STATUS = "COACH_MARKS_STATUS";
    public static final String COACH_MARKS_SERVICES = "COACH_MARKS_SERVICES";
    public static final String COACH_MARKS_ACCOUNT = "COACH_MARKS_ACCOUNT";

    public static Intent createIntent(String coachMarkKey, boolean isSubscription, Context context) {
        Intent intent = new Intent(context, CoachMarksActivity.class);
        intent.putExtra(COACH_MARKS_SCREEN_KEY, coachMarkKey);
        intent.putExtra(EXTRA_BILLING_TYPE, isSubscription ? SUBS_GT_365_BILLING_TYPE : SUBS_AND_PAYGO_BILLING_TYPE);
        return intent;
    }

    /**
     * Writes false under the screen key; shouldShowCoachMark then returns false for it.
     */
    public static void markCoachMarkShown(Context context, String coachMarkKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(coachMarkKey, false);
        editor.apply();
    }

    /**
     * Defaults to true, so a key never marked is shown.
     */
    public static boolean shouldShowCoachMark(Context context, String coachMarkKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(coachMarkKey, true);
    }


    private boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    private void setupCloseButton() {
        View closeButton = findViewById(R.id.coachmarks_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish runs first; the VPN start uses the application context, which outlives
                // this closing activity.
                finish();
                String coachMarksKey = CoachMarksActivity.this.getIntent().getStringExtra(COACH_MARKS_SCREEN_KEY);
                if (COACH_MARKS_HOME.equals(coachMarksKey)) {
                    NetworkChangeVpnController.startVpn(getApplicationContext());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String coachMarksKey = getIntent().getStringExtra(COACH_MARKS_SCREEN_KEY);
        String billingType = getIntent().getStringExtra(EXTRA_BILLING_TYPE);

        if (COACH_MARKS_HOME.equals(coachMarksKey)) {
            setContentView(R.layout.activity_coachmarks_home);

            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_welcome));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_home_subtitle));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_footer_title));

            // With the home sidebar disabled, the hint block is recentred: phones centre the
            // container in its RelativeLayout, and tablets collapse the left placeholder.
            if (!AppConfig.getInstance().isHomeSidebarEnabled()) {
                if (!isTablet()) {
                    View container = findViewById(R.id.coachmarks_home_container);
                    RelativeLayout.LayoutParams containerLayout = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this switches
                    // the centring rule on.
                    containerLayout.addRule(RelativeLayout.CENTER_IN_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    container.setLayoutParams(containerLayout);
                } else {
                    //update weights for tablet
                    View leftPlaceholder = findViewById(R.id.coachmarks_left_placeholder);
                    LinearLayout.LayoutParams leftPlaceholderLayout = (LinearLayout.LayoutParams) leftPlaceholder.getLayoutParams();
                    // Weight 0 for the placeholder and 10 for the right container gives all spare
                    // width to the container.
                    leftPlaceholderLayout.weight = 0;
                    leftPlaceholder.setLayoutParams(leftPlaceholderLayout);

                    View container = findViewById(R.id.coachmarks_right_container);
                    LinearLayout.LayoutParams containerLayout = (LinearLayout.LayoutParams) container.getLayoutParams();
                    containerLayout.weight = 10;
                    container.setLayoutParams(containerLayout);
                }
            }


        } else if (COACH_MARKS_STATUS.equals(coachMarksKey)) {
            setContentView(R.layout.activity_coachmarks_status);

            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_welcome));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_status_subtitle));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_connection_message));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_location_message));

        } else if (COACH_MARKS_ACCOUNT.equals(coachMarksKey)) {
            setContentView(R.layout.activity_coachmarks_account);

            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_welcome));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_account_subtitle));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_change_password_message));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_buy_now_message));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_manage_devices_message));

            // Subscription billing moves the buy-now hint to a 10dp left and 35dp top margin.
            if (billingType.equals(SUBS_GT_365_BILLING_TYPE)) {
                View buyNowMessage = findViewById(R.id.coachmarks_buy_now_message);
                ViewGroup.MarginLayoutParams buyNowMessageLayout = (RelativeLayout.LayoutParams) buyNowMessage.getLayoutParams();
                //left,top,right,bottom
                buyNowMessageLayout.setMargins(dpToPx(10), dpToPx(35), 0, 0);
                buyNowMessage.setLayoutParams(buyNowMessageLayout);
            }

            // INVISIBLE keeps the hint's space, so views laid out against it stay put, while the
            // arrow is removed from the layout entirely.
            if (!AppConfig.getInstance().isPurchaseEnabled()) {
                findViewById(R.id.coachmarks_buy_now_message).setVisibility(View.INVISIBLE);
                findViewById(R.id.coachmarks_arrow_buy_now).setVisibility(View.GONE);
            }

        } else if (COACH_MARKS_SERVICES.equals(coachMarksKey)) {
            setContentView(R.layout.activity_coachmarks_services);

            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_welcome));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_services_subtitle));
            Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_services_features));

        }

        // Applied after every branch, so each coach-mark layout needs a coachmarks_close view.
        Typefaces.applyBoldFont(this, findViewById(R.id.coachmarks_close));

        setupCloseButton();

    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and truncates; for example, 35dp at 480 dpi
     * is 35 × 3 = 105 px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * ((float) getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

}
