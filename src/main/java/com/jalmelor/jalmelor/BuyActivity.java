/*
 * Shows the purchase screen. The activity sets orientation and title by device type, then hosts
 * one BuyFragment that reads the last stored ProfileResponse. The fragment picks a header text
 * from the trial flag, account type, response code and days left or expiry time. It shows both the
 * subscription and pay-as-you-go price sections for trials and subscriptions, and only
 * pay-as-you-go for account type 0. A not-now link finishes with RESULT_CANCELED, and a profile
 * with no status triggers loadProfile instead of a header.
 */
package com.jalmelor.jalmelor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iolo.vpn.R;
import com.jalmelor.services.services.ProfileRequestHelper;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.utilities.ProfileStorage;

import app.purchase.ProfileFragment;
import app.purchase.PurchaseActivity;

import app.ui.PermissionActivity;

import fonts.Typefaces;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Buy Activity
 */
public class BuyActivity extends PurchaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are locked to sensor landscape with the action bar hidden; phones go through
        // PermissionActivity to portrait and show the image title instead.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (getActionBar() != null)
                getActionBar().hide();
        } else {
            PermissionActivity.applyScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
            showImageTitle();
        }

        // Without a fragment_container in the inflated layout there is nowhere to put the
        // fragment, so setup stops here.
        if (findViewById(R.id.fragment_container) == null) {
            return;
        }

        // Added only on a fresh start: after recreation the fragment manager restores the existing
        // BUY_ACTIVITY_FRAGMENT, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new BuyFragment(), "BUY_ACTIVITY_FRAGMENT").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item acts like the back button and consumes the event; other items go to
        // the parent.
        if (android.R.id.home == item.getItemId()) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Instead of a drawer toggle, this screen only gets the home icon on the toolbar.
     */
    @Override
    protected void setupDrawerToggle(View toolbar) {
        setupHomeIcon(toolbar);
    }

    public static class BuyFragment extends ProfileFragment {


        /**
         * Hiding returns early, so fonts and purchase listeners are applied only when the section
         * is shown; the 1-, 3- and 5-device price views for both monthly and annual plans all
         * share purchaseClickListener.
         */
        private void setSubscriptionVisible(View container, boolean visible) {

            if (!visible) {
                container.findViewById(R.id.buy_subscription_layout).setVisibility(View.GONE);
                return;
            }

            container.findViewById(R.id.buy_subscription_layout).setVisibility(View.VISIBLE);

            //titles are regular
            Typefaces.applyRegularFont(getActivity(), container.findViewById(R.id.buy_subscription_title));
            Typefaces.applyRegularFont(getActivity(), container.findViewById(R.id.buy_1_devices_title));
            Typefaces.applyRegularFont(getActivity(), container.findViewById(R.id.buy_3_devices_title));
            Typefaces.applyRegularFont(getActivity(), container.findViewById(R.id.buy_5_devices_title));

            //prices are bold
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_monthly_title));
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_monthly_1_devices_price));
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_monthly_3_devices_price));
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_monthly_5_devices_price));

            container.findViewById(R.id.buy_monthly_1_devices_price).setOnClickListener(purchaseClickListener);
            container.findViewById(R.id.buy_monthly_3_devices_price).setOnClickListener(purchaseClickListener);
            container.findViewById(R.id.buy_monthly_5_devices_price).setOnClickListener(purchaseClickListener);


            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_annually_title));
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_annually_1_devices_price));
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_annually_3_devices_price));
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_annually_5_devices_price));

            container.findViewById(R.id.buy_annually_1_devices_price).setOnClickListener(purchaseClickListener);
            container.findViewById(R.id.buy_annually_3_devices_price).setOnClickListener(purchaseClickListener);
            container.findViewById(R.id.buy_annually_5_devices_price).setOnClickListener(purchaseClickListener);

        }

        /**
         * Same pattern as setSubscriptionVisible for the 1 GB and 10 GB prices: hidden means GONE
         * with no styling, shown means fonts plus the shared purchaseClickListener.
         */
        private void setPayAsYouGoVisible(View container, boolean visible) {
            if (!visible) {
                container.findViewById(R.id.buy_paygo_layout).setVisibility(View.GONE);
                return;
            }

            container.findViewById(R.id.buy_paygo_layout).setVisibility(View.VISIBLE);

            //titles
            Typefaces.applyRegularFont(getActivity(), container.findViewById(R.id.buy_paygo_title));
            //pay as you go prices are bold
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_1_gb_title));
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_paygo_1_gb_price));
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_10_gb_title));
            Typefaces.applyBoldFont(getActivity(), container.findViewById(R.id.buy_paygo_10_gb_price));

            container.findViewById(R.id.buy_paygo_1_gb_price).setOnClickListener(purchaseClickListener);
            container.findViewById(R.id.buy_paygo_10_gb_price).setOnClickListener(purchaseClickListener);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_buy, container, false);

            // Works from the cached profile, not a fresh request.
            ProfileResponse response = ProfileStorage.getLastProfileResponse();

            // A null status is treated as no usable profile yet; the header and both sections are
            // left as the layout defines them and loadProfile is called.
            if (response.getStatus() != null) {
                if (response.getTrial() == 1) {
                    // For a trial, a response code equal to the literal 0712 selects the plain
                    // expired-trial text regardless of days left.
                    if ("0712".equals(response.getCode())) {
                        showExpiredTrial(view, R.string.buy_expired_trial);
                    } else {
                        Double daysLeft = response.getLeft_days();
                        // Less than one day left, including zero or negative values, shows the
                        // expires-today text.
                        if (daysLeft < 1) {
                            showExpiredTrial(view, R.string.buy_expired_trial_today);
                        } else {
                            // %.0f rounds half up in the default locale, so 2.6 days shows as 3
                            // and 1.4 as 1.
                            String daysLeftStr = String.format("%.0f", daysLeft);
                            showExpiredTrialWithDays(view, daysLeftStr);
                        }
                    }
                } else if (response.getAccount_type() == 0) {
                    showPayAsYouGo(view, response);
                } else {
                    // The same 0712 check as for trials picks the generic expired-subscription
                    // text; otherwise the not_after value is formatted into the title.
                    if ("0712".equals(response.getCode())) {
                        //generic
                        showExpiredSubscription(view);
                    } else {
                        //with expiry date
                        String expiryDate = formatExpiryDate(response.getNot_after());
                        showExpiredSubscriptionTitle(view, expiryDate);
                    }
                }
            } else {
                loadProfile();
            }

            TextView notNow = view.findViewById(R.id.buy_not_now_link);
            // The not-now link cancels the purchase flow and closes the hosting activity.
            setClickableLink(notNow, getString(R.string.buy_not_now_link), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            });

            return view;
        }

        /**
         * showExpiredSubscription, showExpiredTrial, showExpiredSubscriptionTitle and
         * showExpiredTrialWithDays differ only in the header title; each shows both the
         * subscription and pay-as-you-go sections under the same subtitle.
         */
        private void showExpiredSubscription(View container) {
            setExpiredHeader(container, getString(R.string.buy_expired_subscription), R.string.buy_expired_subtitle);
            setSubscriptionVisible(container, true);
            setPayAsYouGoVisible(container, true);
        }

        private void showExpiredTrial(View container, int trialExpiredTextRes) {
            setExpiredHeader(container, getString(trialExpiredTextRes), R.string.buy_expired_subtitle);
            setSubscriptionVisible(container, true);
            setPayAsYouGoVisible(container, true);

        }

        private void showExpiredSubscriptionTitle(View container, String expiryDate) {
            setExpiredHeader(container, getString(R.string.buy_expired_subscription_title, expiryDate), R.string.buy_expired_subtitle);
            setSubscriptionVisible(container, true);
            setPayAsYouGoVisible(container, true);

        }

        private void showPayAsYouGo(View container, ProfileResponse response) {
            //set quota
            ProfileRequestHelper.parseDataUsageValue(response);

            // parseDataUsageValue runs first because the title reads the current and initial quota
            // labels from the same response.
            setExpiredHeader(container, getString(R.string.buy_expired_paygo_title, response.getQuotalabel(), response.getInitial_quotalabel()), R.string.buy_expired_subtitle);
            setSubscriptionVisible(container, false);
            setPayAsYouGoVisible(container, true);
        }

        private void showExpiredTrialWithDays(View container, String days) {
            setExpiredHeader(container, getString(R.string.buy_expired_trial_title, days), R.string.buy_expired_subtitle);
            setSubscriptionVisible(container, true);
            setPayAsYouGoVisible(container, true);
        }

        /**
         * Turns a yyyy-MM-dd HH:mm:ss string into time then date. For example, a 14:07:00 time
         * becomes 2:07PM from h:mmaa, then 2:07pm after the replacements, followed by on and the
         * MM/dd/yy date. Null or unparseable input yields an empty string, so the title then
         * carries no time.
         */
        public static String formatExpiryDate(String expires) {
            if (expires == null) {
                return "";
            }

            // Locale.US fixes the markers to the English AM and PM that the replace calls below
            // expect.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                Date date = inputFormat.parse(expires);
                DateFormat dateFormat = new SimpleDateFormat("h:mmaa", Locale.US);
                DateFormat timeFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);

                String expirationString;
                expirationString = dateFormat.format(date) + " on " + timeFormat.format(date);
                expirationString = expirationString.replace("AM", "am");
                expirationString = expirationString.replace("PM", "pm");

                return expirationString;

            } catch (Exception e) {
                // Parse failures are logged and fall through to the empty result.
                Log.e(BuyActivity.class.getSimpleName(), "Can't parse data");
            }
            return "";
        }

        /**
         * The title gets the bold font and the subtitle the black font; the subtitle text comes
         * from a string resource id.
         */
        private void setExpiredHeader(View container, String title, int textRes) {
            TextView titleTextView = container.findViewById(R.id.buy_expired_title);
            Typefaces.applyBoldFont(getActivity(), titleTextView);
            TextView textView = container.findViewById(R.id.buy_expired_subtitle);
            Typefaces.applyBlackFont(getActivity(), textView);

            titleTextView.setText(title);
            textView.setText(textRes);
        }

        /**
         * ClickableSpan clicks only fire under a LinkMovementMethod, so one is installed unless
         * already present or links are disabled on the view.
         */
        private void setClickableLink(TextView textView, String linkText, View.OnClickListener clickListener) {
            MovementMethod linkMovementMethod = textView.getMovementMethod();
            if ((linkMovementMethod == null || !(linkMovementMethod instanceof LinkMovementMethod)) && textView.getLinksClickable()) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            SpannableString spannableString = new SpannableString(linkText);
            ListenerSpan listenerSpan = new ListenerSpan(clickListener);
            // The span covers the whole text, so tapping anywhere on it runs clickListener.
            spannableString.setSpan(listenerSpan, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);

            //set regular font for not now link
            Typefaces.applyRegularFont(getActivity(), textView);
        }


        /**
         * Forwards span clicks to a plain View.OnClickListener, letting an anonymous listener
         * drive a text link.
         */
        private static class ListenerSpan extends ClickableSpan {
            public ListenerSpan(View.OnClickListener listener) {
                this.listener = listener;
            }

            View.OnClickListener listener;

            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }
    }
}
