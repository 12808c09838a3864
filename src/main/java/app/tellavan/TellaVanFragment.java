/*
 * Renders the home screen's status panel (icon, header, description, action button, footer, tips
 * and ad-blocking frame) from the last stored profile response, the VPN connection state and the
 * current network security type. updateStatus decides what to show: it picks one show*Status
 * method, which writes the status views through setStatus or setStatusWithTextSize and then
 * arranges buttons and footer. It runs once from onCreateView and again through onStatusChanged.
 * That callback fires from VpnStatus listener events between onResume and onPause, from a local
 * broadcast receiver between onStart and onStop, and from onProfileLoaded. A presenter is attached
 * in onCreate and told about view creation and destruction, while package-private methods act on
 * getView() and return when the view is gone.
 */
package app.tellavan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.jalmelor.BuyActivity;
import com.jalmelor.jalmelor.Footer;
import com.jalmelor.jalmelor.PressableButton;
import com.jalmelor.jalmelor.help.HelpContentLoader;
import com.jalmelor.jalmelor.registration.NonFocusingScrollView;
import com.jalmelor.services.GetDeviceControlPageRequest;
import com.jalmelor.services.app.ApplicationVersionConfig;
import com.jalmelor.services.prefs.PWFServicesPreferencesStorage;
import com.jalmelor.services.services.ISpiceManagerProvider;
import com.jalmelor.services.services.ProfileRequestHelper;
import com.jalmelor.services.services.UpdateRequest;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.network.NetworkUtilities;

import app.ui.ErrorDialogFragment;
import app.ui.PasswordChangeController;
import app.ui.PermissionActivity;

import app.purchase.ProfileFragment;

import app.vpn.VpnStatus;

import connection.ConnectionManager;
import connection.ConnectionManagerProvider;
import connection.VpnState;

import fonts.Typefaces;

import service.settings.ServicePreferences;

import java.util.Locale;
import java.util.Random;

import app.tooltip.ToolTipFactory;

import config.AppConfig;

public class TellaVanFragment extends ProfileFragment implements VpnStatus.StatusListener {
    /**
     * Assigned only in setupTips, which runs only when tips are enabled; hideTipsLayout and
     * showTips check isTipsEnabled first so they never touch it while it is null.
     */
    private View tipsLayout;
    private TextView tipText;
    private HelpContentLoader tipProvider;
    /**
     * Created in setupTips; showRandomTip relies on it together with tipProvider and tipText.
     */
    private Random random;
    private ImageView wolfTipImage;
    /**
     * Assigned only on phones, and showRandomTip reads it only on phones, so it stays null on
     * tablets without harm.
     */
    private LinearLayout tipContentLayout;
    /**
     * Null until loadDataUsage runs on the path with a profile status and account type 0; until
     * then showPayGoFooter returns without changing the footer.
     */
    private String dataUsage;
    private PasswordChangeController passwordChangeController;
    private ConnectionStatusHelper connectionStatusHelper;
    private TellaVanPresenter presenter;
    /**
     * Registered in onStart and unregistered in onStop, filtered to
     * VpnStatus.ACTION_STATUS_UPDATED, so broadcasts only re-render while the fragment is started.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onStatusChanged skips rendering when the fragment has no view, so a broadcast
            // arriving between view destruction and onStop does nothing.
            onStatusChanged();
        }
    };
    /**
     * Created in onViewCreated, so showAdbTooltip must not be called before the view exists.
     */
    private ToolTipFactory adbTooltip;

    /**
     * Decision order: profile without status, then pending password change, then device limit,
     * trial, pay-as-you-go account, expired code and normal time account, and finally the VPN and
     * network state. Branches that return early skip the network rendering entirely.
     */
    private void updateStatus(View fragmentView) {
        // The show methods read strings and drawables through the fragment, which needs an
        // attached activity.
        if (getActivity() == null) {
            return;
        }

        // Methods are called on this response without a null check, so a stored response must
        // exist whenever a render happens.
        ProfileResponse profile = ProfileStorage.getLastProfileResponse();

        // Without a status only the disconnected states render; connecting or connected states
        // fall out of the switch and return, leaving the panel as it was and hybrid_home_content
        // untouched.
        if (profile.getStatus() == null) {
            NetworkUtilities.NetworkSecurityDescription state = NetworkUtilities.getNetworkSecurityType(
                    JalmeLorApplication.getContext());

            switch (VpnStatus.getState()) {
                case DISCONNECTING:
                case DISABLED:
                    // A security type outside these five leaves the status views unchanged, but
                    // the footer, ad-blocking frame and tips below are still updated.
                    if (state.securityType == NetworkUtilities.SecurityType.IS_NOT_CONNECTED) {
                        showNoConnectionStatus(fragmentView);
                    } else if (state.securityType == NetworkUtilities.SecurityType.IS_UNSECURED_WIFI
                            || state.securityType == NetworkUtilities.SecurityType.IS_OTHER_CONNECTION) {
                        showAtRiskStatus(fragmentView);
                    } else if (state.securityType == NetworkUtilities.SecurityType.IS_SECURED_WIFI) {
                        showSecureWifiStatus(fragmentView);
                    } else if (state.securityType == NetworkUtilities.SecurityType.IS_MOBILE_CONNECTION) {
                        showCellularStatus(fragmentView);
                    } else if (state.securityType == NetworkUtilities.SecurityType.LOCATION_SERVICE_UNAVAILABLE) {
                        showLocationUnavailableStatus(fragmentView);
                    }

                    // On this path loadDataUsage has not run for this profile, so the
                    // pay-as-you-go footer only appears if dataUsage was filled by an earlier
                    // render.
                    if (profile.getAccount_type() == 0) {
                        showPayGoFooter(fragmentView);
                    }

                    hideAdbFrame();
                    showTips();
                    break;
            }
            return;
        }

        // The main content becomes visible only once the profile has a status, and nothing on this
        // path hides it again.
        fragmentView.findViewById(R.id.hybrid_home_content).setVisibility(View.VISIBLE);

        // A pending bundle on PasswordChangeController takes priority over limits, trial, expiry
        // and VPN state, and ends the render after the password panel.
        BaseBundle pendingBundle = PasswordChangeController.pendingBundle;

        if (pendingBundle != null) {
            showPasswordChangedStatus(fragmentView);
            // The date key is checked first, so a bundle holding both keys shows the changed-date
            // text; a bundle with neither keeps the generic description from
            // showPasswordChangedStatus.
            if (pendingBundle.containsKey("BUNDLE_KEY_CHANGED_DATE")) {
                String date = pendingBundle.getString("BUNDLE_KEY_CHANGED_DATE");
                passwordChangeController.bindView(fragmentView, getString(R.string.home_status_description_password_changed, date));
            } else if (pendingBundle.containsKey("BUNDLE_KEY_INCORRECT_PASSWORD")) {
                passwordChangeController.bindView(fragmentView, getString(R.string.incorrect_password_title));
            }

            return;
        }

        // Device-limit exceeded is checked before the trial and account type, so an over-limit
        // trial user sees the exceeded panel and no trial footer.
        if (ProfileRequestHelper.isDeviceLimitExceeded(true)) {
            showExceededStatus(fragmentView);
            return;
        } else if (profile.getTrial() == 1) {
            // The same code value also marks paid expiry below; for a trial it shows the
            // expired-trial panel and stops before network rendering.
            if ("0712".equals(profile.getCode())) {
                showExpiredTrialStatus(fragmentView);
                showTrialFooter(fragmentView, profile.getLeft_days());
                return;
            } else {
                // An active trial keeps its trial footer and continues to the network status,
                // where a connected state later replaces the footer text with the time footer.
                showTrialFooter(fragmentView, profile.getLeft_days());
            }
        } else if (profile.getAccount_type() == 0) {
            // dataUsage must be set before showPayGoFooter, which returns early while it is null.
            loadDataUsage(profile);
            showPayGoFooter(fragmentView);
        } else if ("0712".equals(profile.getCode())) {
            showExpiredStatus(fragmentView);
            showTimeFooter(fragmentView);
            return;
        } else {
            showTimeFooter(fragmentView);
        }

        NetworkUtilities.NetworkSecurityDescription state = NetworkUtilities.getNetworkSecurityType(
                JalmeLorApplication.getContext());

        // Connecting, config request, restart and connected all count as protected here;
        // DISCONNECTING and DISABLED count as unprotected, and any other state leaves the panel
        // unchanged.
        VpnStatus.ConnectionState vpnState = VpnStatus.getState();
        switch (vpnState) {
            case CONNECTING:
            case REQUEST_CONFIG:
            case RESTARTING:
            case CONNECTED:
                // Read once so every branch of this render sees the same compression setting.
                boolean isCompressionEnabled = ServicePreferences.isCompressionEnabled();

                if (state.securityType == NetworkUtilities.SecurityType.IS_MOBILE_CONNECTION) {
                    // Accounts of type HSN never get the compression panels on mobile or secured
                    // Wi-Fi; the unsecured Wi-Fi branch below checks only the compression flag.
                    if (isCompressionEnabled && !ProfileStorage.getLastProfileResponse().getThreattrack_account_type().equals("HSN")) {
                        showDataCompressionStatus(fragmentView);
                    } else {
                        showCellularActiveStatus(fragmentView);
                    }
                } else if (state.securityType == NetworkUtilities.SecurityType.IS_SECURED_WIFI) {
                    if (isCompressionEnabled && !ProfileStorage.getLastProfileResponse().getThreattrack_account_type().equals("HSN")) {
                        showWifiCompressionStatus(fragmentView);
                    } else {
                        showWifiStatus(fragmentView);
                    }
                } else if (state.securityType == NetworkUtilities.SecurityType.IS_UNSECURED_WIFI) {
                    if (isCompressionEnabled) {
                        showWifiCompressionStatus(fragmentView);
                    } else {
                        showWifiStatus(fragmentView);
                    }
                } else if (state.securityType == NetworkUtilities.SecurityType.LOCATION_SERVICE_UNAVAILABLE) {
                    // While protected, IS_NOT_CONNECTED and IS_OTHER_CONNECTION match no branch,
                    // so the status views keep their previous content.
                    showSecureConnectionStatus(fragmentView);
                }

                // The ad-blocking frame and the tips are shown as alternatives: with ad blocking
                // on, the frame is refreshed and tips hidden, otherwise tips are shown.
                if (PWFServicesPreferencesStorage.getInstance().isAdBlocking()) {
                    updateAdbStatus();
                    hideTipsLayout();
                } else {
                    showTips();
                }
                // This replaces whatever footer text the account branches above set, including
                // trial and pay-as-you-go footers, with the time footer.
                showTimeFooter(fragmentView);
                break;
            case DISCONNECTING:
            case DISABLED:
                // Same rendering as the disconnected branch for a profile without status,
                // including pay-as-you-go footer, hidden ad-blocking frame and visible tips.
                if (state.securityType == NetworkUtilities.SecurityType.IS_NOT_CONNECTED) {
                    showNoConnectionStatus(fragmentView);
                } else if (state.securityType == NetworkUtilities.SecurityType.IS_UNSECURED_WIFI
                        || state.securityType == NetworkUtilities.SecurityType.IS_OTHER_CONNECTION) {
                    showAtRiskStatus(fragmentView);
                } else if (state.securityType == NetworkUtilities.SecurityType.IS_SECURED_WIFI) {
                    showSecureWifiStatus(fragmentView);
                } else if (state.securityType == NetworkUtilities.SecurityType.IS_MOBILE_CONNECTION) {
                    showCellularStatus(fragmentView);
                } else if (state.securityType == NetworkUtilities.SecurityType.LOCATION_SERVICE_UNAVAILABLE) {
                    showLocationUnavailableStatus(fragmentView);
                }


                if (profile.getAccount_type() == 0) {
                    showPayGoFooter(fragmentView);
                }

                hideAdbFrame();
                showTips();
                break;
        }
    }

    /**
     * Hides the action button, the password edit field and the ad-blocking frame together, leaving
     * no interactive control in the status area.
     */
    private void hideStatusButtons(View fragmentView) {
        fragmentView.findViewById(R.id.hybrid_home_status_action_button).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.hybrid_home_password_change_edit).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.hybrid_home_adb_frame).setVisibility(View.GONE);
    }

    /**
     * Hiding the footer also hides the tips, so phone layouts that drop the footer for expired or
     * password buttons lose the tips too.
     */
    private void hideFooter(View fragmentView) {
        hideTipsLayout();
        fragmentView.findViewById(R.id.hybrid_home_footer).setVisibility(View.GONE);
    }

    private void hideTipsLayout() {
        // getView() is null while onCreateView is still running, so this does nothing during the
        // first render from onCreateView.
        if (getView() == null) return;

        // When tips are disabled tipsLayout was never assigned, so this check keeps the next line
        // from failing on null.
        if (!isTipsEnabled()) return;

        tipsLayout.setVisibility(View.GONE);
    }

    /**
     * Requires an attached activity for the font context. Random, tipProvider and tipText must all
     * be set before showRandomTip at the end, which fills the tip text right away.
     */
    private void setupTips(View fragmentView) {
        tipsLayout = fragmentView.findViewById(R.id.hybrid_home_tips_layout);
        tipsLayout.setOnClickListener(this::onTipsClicked);
        random = new Random();
        tipProvider = new HelpContentLoader(fragmentView.getContext());
        tipText = fragmentView.findViewById(R.id.hybrid_home_tip_text);

        Typefaces.applyBoldFont(getActivity().getApplicationContext(), tipText);

        Typefaces.applyBlackFont(getActivity().getApplicationContext(),
                fragmentView.findViewById(R.id.hybrid_home_tip_title));

        wolfTipImage = fragmentView.findViewById(R.id.hybrid_home_wolf_tip);

        // Only phones get the gravity and image switching in showRandomTip, so the content layout
        // is looked up only there.
        if (!isTablet()) {
            tipContentLayout = fragmentView.findViewById(R.id.hybrid_home_tip_content_layout);
        }

        showRandomTip();
    }

    private boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Read fresh on every call; onCreateView chooses setupTips or applyPhoneLayout with it, and
     * the later guards expect the same answer, since a change to true after view creation would
     * leave tipsLayout null.
     */
    private boolean isTipsEnabled() {
        return AppConfig.getInstance().isEnabled();
    }

    /**
     * Clicking shows another random tip only while the tips are visible; it may repeat the current
     * one because positions are drawn independently.
     */
    private void onTipsClicked(View view) {
        if (tipsLayout.getVisibility() == View.VISIBLE) {
            showRandomTip();
        }
    }

    /**
     * Used as the left "manage" button in the device-limit layout built by showExceededButtons.
     */
    private View.OnClickListener manageClickListener = this::requestDeviceControlPage;

    private void requestDeviceControlPage(View view) {
        new GetDeviceControlPageRequest(false, getActivity(), (ISpiceManagerProvider) getActivity()) {
            @Override
            public void onRequestFailure(BaseResponse baseResponse) {
                // Failures open the default error dialog against the current activity, with the
                // network-error string as its fallback message resource.
                showDefaultErrorDialog(TellaVanFragment.this.getActivity(), baseResponse, R.string.network_connection_error);
            }
        };
    }

    private void onExpiredUpgradeClicked(View view) {
        openBuyActivity();
    }

    private void onTrialBuyClicked(View view) {
        openBuyActivity();
    }

    private void onFooterBuyClicked(View view) {
        openBuyActivity();
    }

    private void onManageUpgradeClicked(View view) {
        openBuyActivity();
    }

    /**
     * Shared by the expired, trial, footer and manage-upgrade handlers; getActivity() must be
     * non-null, which holds while those buttons are on screen.
     */
    private void openBuyActivity() {
        Intent buyIntent = new Intent(getActivity(), BuyActivity.class);
        getActivity().startActivity(buyIntent);
    }

    /**
     * Runs only when tips are disabled. Tablets drop the left container, while phones center the
     * scroll view and hide the tips container.
     */
    private void applyPhoneLayout(View fragmentView) {
        if (isTablet()) {
            View leftContainer = fragmentView.findViewById(R.id.hybrid_home_left_container);
            leftContainer.setVisibility(View.GONE);
        } else {
            NonFocusingScrollView scrollView = fragmentView.findViewById(R.id.hybrid_home_scrollview);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            // ALIGN_PARENT_TOP is removed so that it does not pin the scroll view to the top and
            // override the vertical centering.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            scrollView.setLayoutParams(layoutParams);

            fragmentView.findViewById(R.id.hybrid_home_tips_container).setVisibility(View.GONE);
        }
    }

    /**
     * The text is parsed as HTML and LinkMovementMethod makes any links in it clickable.
     */
    private void setFooterText(View containerView, String text) {
        Footer footer = containerView.findViewById(R.id.hybrid_home_footer);
        TextView textView = footer.getFooterTextView();
        textView.setText(Html.fromHtml(text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The action button and the password edit field share one slot, so the edit field is hidden
     * before the button is shown with its new text and listener.
     */
    private void showActionButton(View containerView, int textId, View.OnClickListener clickListener) {
        View button = containerView.findViewById(R.id.hybrid_home_password_change_edit);
        button.setVisibility(View.GONE);

        button = containerView.findViewById(R.id.hybrid_home_status_action_button);
        button.setVisibility(View.VISIBLE);

        ((Button) button).setText(textId);
        button.setOnClickListener(clickListener);
    }

    /**
     * Without a computed usage value the footer keeps its current text and button.
     */
    private void showPayGoFooter(View fragmentView) {
        if (dataUsage == null) return;

        setFooterText(fragmentView, getString(R.string.footer_paygo, dataUsage));

        Footer footer = fragmentView.findViewById(R.id.hybrid_home_footer);

        footer.showButton(getString(R.string.footer_buy_now), this::onFooterBuyClicked);
    }

    /**
     * Left button requests the device control page, right button opens the purchase screen; on
     * phones the footer and tips are hidden, on tablets the footer stays.
     */
    private void showExceededButtons(View fragmentView) {
        if (!isTablet()) {
            hideFooter(fragmentView);
            showExpiredButtons(fragmentView);
        } else {
            showFooter(fragmentView);
            showExpiredButtons(fragmentView);
        }
        showTwoExpiredButtons(fragmentView, R.string.home_manage_button,
                R.string.home_upgrade_button, manageClickListener, this::onManageUpgradeClicked);
    }

    private void showExpiredButtons(View fragmentView) {
        fragmentView.findViewById(R.id.hybrid_home_password_change_buttons).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.hybrid_home_expired_buttons).setVisibility(View.VISIBLE);
    }

    /**
     * Sets the footer text, then starts the footer's timer.
     */
    private void showTimeFooter(View fragmentView) {
        setFooterText(fragmentView, getString(R.string.footer_time));

        Footer footer = fragmentView.findViewById(R.id.hybrid_home_footer);
        footer.startTimer();
    }

    /**
     * leftDays must be non-null because it is unboxed. Examples: 0 or -1 gives the expired text,
     * 0.4 gives "ends today", and 2.6 is formatted by "%.0f" as "3" (Formatter rounds half-up, so
     * 1.5 also gives "2").
     */
    private void showTrialFooter(View fragmentView, Double leftDays) {
        String footerText;

        if (leftDays <= 0) {
            footerText = getString(R.string.footer_trial_expired);
        } else if (leftDays < 1) {
            footerText = getString(R.string.footer_trial_ends_today);

        } else {
            // Uses the default locale, since String.format without a Locale argument does so.
            String daysLeft = String.format("%.0f", leftDays);
            footerText = getString(R.string.footer_trial_ends, daysLeft);
        }

        setFooterText(fragmentView, footerText);

        Footer footer = fragmentView.findViewById(R.id.hybrid_home_footer);

        footer.showButton(getString(R.string.footer_buy_now), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBuyActivity();
            }
        });
    }

    /**
     * nextInt throws on a bound of 0, so the loader must return at least one item; its question
     * text is what is displayed as the tip.
     */
    private void showRandomTip() {
        int randomPosition = random.nextInt(tipProvider.getItems().size());

        HelpContentLoader.HelpItem item = tipProvider.getItems().get(randomPosition);

        String tipDescription = item.getQuestion();
        tipText.setText(tipDescription);

        if (!isTablet()) {
            // On phones a tip longer than 250 characters is centered and the image is hidden to
            // free width; 250 or fewer is start-aligned with the image shown.
            if (tipDescription.length() > 250) {
                tipContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                tipText.setGravity(Gravity.CENTER_HORIZONTAL);
                wolfTipImage.setVisibility(View.GONE);
            } else {
                tipContentLayout.setGravity(Gravity.START);
                tipText.setGravity(Gravity.START);
                wolfTipImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the right button and widens the left to weight 2, leaving one full-width button with
     * the given text and listener.
     */
    private void showSingleExpiredButton(View view, int textId, View.OnClickListener clickListener) {
        if (!isTablet()) {
            hideFooter(view);
            showExpiredButtons(view);
        } else {
            showFooter(view);
            showExpiredButtons(view);
        }
        PressableButton button = view.findViewById(R.id.hybrid_home_right_expired_button);
        button.setVisibility(View.GONE);

        button = view.findViewById(R.id.hybrid_home_left_expired_button);
        button.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        // showTwoExpiredButtons sets this weight back to 1, so whichever of the two ran last
        // decides the left button's width.
        layoutParams.weight = 2;

        button.setText(textId);
        button.setOnClickListener(clickListener);
    }

    /**
     * Hides footer and tips, and swaps the expired buttons for the password buttons so only one
     * button group is visible.
     */
    private void showPasswordChangeButtons(View fragmentView) {
        hideFooter(fragmentView);
        fragmentView.findViewById(R.id.hybrid_home_expired_buttons).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.hybrid_home_password_change_buttons).setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the action button for the password edit field in the shared slot.
     */
    private void showPasswordEditField(View fragmentView) {
        fragmentView.findViewById(R.id.hybrid_home_status_action_button).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.hybrid_home_password_change_edit).setVisibility(View.VISIBLE);
    }

    /**
     * Every network status ends with this: it restores the footer and hides both button groups
     * that expired or password panels may have shown. It does not show the tips again.
     */
    private void showFooterOnly(View fragmentView) {
        fragmentView.findViewById(R.id.hybrid_home_footer).setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.hybrid_home_expired_buttons).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.hybrid_home_password_change_buttons).setVisibility(View.GONE);
    }

    private void showFooter(View fragmentView) {
        fragmentView.findViewById(R.id.hybrid_home_footer).setVisibility(View.VISIBLE);
    }

    private void showTips() {
        // Same guards as hideTipsLayout: no view yet, or tips disabled and tipsLayout never
        // assigned.
        if (getView() == null) return;

        if (!isTipsEnabled()) return;

        tipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Phones hide footer and tips, tablets keep the footer, and both sides get visible buttons
     * with their text and listeners.
     */
    private void showTwoExpiredButtons(View fragmentView, int idLeft, int idRight,
                                       View.OnClickListener leftListener,
                                       View.OnClickListener rightListener) {
        if (!isTablet()) {
            hideFooter(fragmentView);
        } else {
            showFooter(fragmentView);
        }
        showExpiredButtons(fragmentView);
        PressableButton leftButton = fragmentView.findViewById(R.id.hybrid_home_left_expired_button);
        PressableButton rightButton = fragmentView.findViewById(R.id.hybrid_home_right_expired_button);

        leftButton.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        // Restores equal width after showSingleExpiredButton may have set the left weight to 2.
        layoutParams.weight = 1;
        leftButton.setText(idLeft);
        leftButton.setOnClickListener(leftListener);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(idRight);
        rightButton.setOnClickListener(rightListener);
    }

    /**
     * Formats the parsed usage with no decimals in the default locale, for example 1536.6 becomes
     * "1537".
     */
    private void loadDataUsage(ProfileResponse profile) {
        float usage = ProfileRequestHelper.parseDataUsageValue(profile);

        dataUsage = String.format(Locale.getDefault(), "%.0f", usage);
    }

    /**
     * Sets the status icon, header and description, with the description at 18sp.
     */
    public void setStatus(View fragmentView, int imageId, int titleId, int descriptionId) {
        setStatusWithTextSize(fragmentView, imageId, titleId, descriptionId, 18);
    }

    /**
     * Acts on getView() rather than a passed view, so it returns without effect while onCreateView
     * is still running.
     */
    void hideAdbFrame() {
        View view = getView();
        if (view == null) return;

        view.findViewById(R.id.hybrid_home_adb_frame).setVisibility(View.GONE);
    }

    /**
     * The description size is in sp; setStatus uses 18 and the location-unavailable status uses
     * 12.
     */
    public void setStatusWithTextSize(View fragmentView, int imageId, int titleId, int descriptionId, int size) {
        ((ImageView) fragmentView.findViewById(R.id.hybrid_home_status_icon)).setImageDrawable(
                ResourcesCompat.getDrawable(getResources(), imageId, null));

        ((TextView) fragmentView.findViewById(R.id.hybrid_home_status_header)).setText(titleId);

        TextView description = fragmentView.findViewById(R.id.hybrid_home_status_description_header);
        description.setText(descriptionId);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Returns quietly when the view is gone, so it may be called after the view is destroyed.
     */
    void hideProgressBar() {
        View view = getView();
        if (view == null) return;

        view.findViewById(R.id.hybrid_home_progress_bar).setVisibility(View.GONE);
    }

    /**
     * Controller, presenter and status helper are created before any view, because updateStatus
     * uses the controller and every network status takes its button listener from
     * connectionStatusHelper. requireActivity throws if the fragment is not attached.
     */
    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        passwordChangeController = new PasswordChangeController(this);

        presenter = new TellaVanPresenter();
        presenter.attach(this);

        connectionStatusHelper = new ConnectionStatusHelper(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        View fragmentView = inflater.inflate(R.layout.fragment_hybrid_home, container, false);

        // Exactly one of these runs, so tip fields exist only when tips are enabled.
        if (isTipsEnabled()) {
            setupTips(fragmentView);
        } else {
            applyPhoneLayout(fragmentView);
        }

        // First render. Because getView() is still null at this point, tips, ad-blocking frame and
        // adb status do not change until a later onStatusChanged.
        updateStatus(fragmentView);

        return fragmentView;
    }

    /**
     * The presenter is released before the fragment's own teardown.
     */
    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * The presenter is told before the view hierarchy is released.
     */
    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stops VpnStatus callbacks while paused; the broadcast receiver stays registered until
        // onStop.
        super.onPause();
        VpnStatus.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onProfileLoaded(false);
        VpnStatus.addListener(this);
        onStatusChanged();
    }

    /**
     * Loads the profile, then starts the version check. The cast needs the host activity to be a
     * PermissionActivity and throws ClassCastException otherwise.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadProfile();

        UpdateRequest.checkForVersionUpdate(((PermissionActivity) getActivity()).getSpiceManager());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, new IntentFilter(VpnStatus.ACTION_STATUS_UPDATED));
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop while getActivity() is still set, matching the
        // registration in onStart.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated();
        adbTooltip = new ToolTipFactory(requireContext());
    }

    /**
     * isChanged is ignored; every profile load triggers a full re-render.
     */
    @Override
    protected void onProfileLoaded(boolean isChanged) {
        onStatusChanged();
    }

    /**
     * Returns quietly when the view is gone.
     */
    void showProgress() {
        View view = getView();
        if (view == null) return;

        view.findViewById(R.id.hybrid_home_progress_bar).setVisibility(View.VISIBLE);
    }

    /**
     * Skips showing when not added, since the fragment manager and getString need an attached
     * fragment. The response is serialized to JSON with Gson for the dialog, titled with the
     * network-error string.
     */
    void showErrorDialog(BaseResponse baseResponse) {
        if (!isAdded()) {
            return;
        }

        ErrorDialogFragment dialog = ErrorDialogFragment
                .newInstanceWithJsonAndTitle(new Gson().toJson(baseResponse), getString(R.string.network_connection_error));

        dialog.show(getFragmentManager(), "ErrorDialogFragment");
    }

    /**
     * Anchors the tooltip in adb_hint_parent at hintClickableArea with top gravity; adbTooltip
     * must already exist from onViewCreated.
     */
    void showAdbTooltip() {
        View view = getView();
        if (view == null) return;

        adbTooltip.create(
                getString(R.string.adb_tooltip),
                (ViewGroup) view.findViewById(R.id.adb_hint_parent),
                view.findViewById(R.id.hintClickableArea),
                Gravity.TOP).show();
    }

    /**
     * Makes the ad-blocking frame visible and labels it from the connection manager's state:
     * ACTIVE or SETTINGS_DEFINED count as active with a suspend action, and any other state shows
     * suspended with a restore action.
     */
    void updateAdbStatus() {
        View root = getView();
        if (root == null) return;

        root.findViewById(R.id.hybrid_home_adb_frame).setVisibility(View.VISIBLE);

        TextView status = root.findViewById(R.id.hybrid_home_adb_status);
        TextView button = root.findViewById(R.id.hybrid_home_adb_suspender);

        ConnectionManager connectionManager = ConnectionManagerProvider.get();

        boolean active = connectionManager.getState() == VpnState.ACTIVE
                || connectionManager.getState() == VpnState.SETTINGS_DEFINED;

        if (active) {
            status.setText(R.string.adb_activated);
            button.setText(R.string.suspend_adb);
        } else {
            status.setText(R.string.adb_suspended);
            button.setText(R.string.restore_adb);
        }
    }

    /**
     * No action button at all, and hideStatusButtons also hides the ad-blocking frame.
     */
    public void showNoConnectionStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_no_connection,
                R.string.home_status_no_connection,
                R.string.home_status_description_no_connection
        );
        hideStatusButtons(view);
        showFooterOnly(view);
    }

    /**
     * Unprotected risky network; the button's listener comes from the helper's activate().
     */
    public void showAtRiskStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_at_risk,
                R.string.home_status_at_risk,
                R.string.home_status_description_at_risk
        );
        showActionButton(
                view,
                R.string.home_status_activate_encryption_button_title,
                connectionStatusHelper.activate()
        );
        showFooterOnly(view);
    }

    /**
     * Secure Wi-Fi still offers activation, with the "anyway" button label.
     */
    public void showSecureWifiStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_secure_wifi,
                R.string.home_status_secure_wifi,
                R.string.home_status_description_secure_wifi
        );
        showActionButton(
                view,
                R.string.home_status_activate_encryption_anyway_button_title,
                connectionStatusHelper.activate()
        );
        showFooterOnly(view);
    }

    /**
     * Both branches share icon, header and activate button; only the description differs, using
     * the no-compression text for the listed app variants or an HSN account.
     */
    public void showCellularStatus(View view) {
        if (ApplicationVersionConfig.isAolAcc()
                || ApplicationVersionConfig.isPrivsy()
                || ApplicationVersionConfig.isRWF()
                || ApplicationVersionConfig.isIOLO()
                || ProfileStorage.getLastProfileResponse().getThreattrack_account_type().equals("HSN")) {
            setStatus(
                    view,
                    R.drawable.ic_status_cellular,
                    R.string.home_status_cellular_connection,
                    R.string.home_status_description_cellular_connection_no_compression_available
            );
            showActionButton(
                    view,
                    R.string.home_status_activate_encryption_button_title,
                    connectionStatusHelper.activate()
            );
        } else {
            setStatus(
                    view,
                    R.drawable.ic_status_cellular,
                    R.string.home_status_cellular_connection,
                    R.string.home_status_description_cellular_connection
            );
            showActionButton(
                    view,
                    R.string.home_status_activate_encryption_button_title,
                    connectionStatusHelper.activate()
            );
        }
        showFooterOnly(view);
    }

    /**
     * Same icon and header as the at-risk status, but with its own description at 12sp instead of
     * 18sp.
     */
    public void showLocationUnavailableStatus(View view) {
        setStatusWithTextSize(
                view,
                R.drawable.ic_status_at_risk,
                R.string.home_status_at_risk,
                R.string.home_status_description_location_service_unavailable,
                12
        );
        showActionButton(
                view,
                R.string.home_status_activate_encryption_button_title,
                connectionStatusHelper.activate()
        );
        showFooterOnly(view);
    }

    /**
     * This and the following connected statuses all use the deactivate listener from
     * connectionStatusHelper.
     */
    public void showCellularActiveStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_compression,
                R.string.home_status_cellular,
                R.string.home_status_description_cellular
        );
        showActionButton(
                view,
                R.string.home_status_deactivate_encryption_button_title,
                connectionStatusHelper.deactivate()
        );
        showFooterOnly(view);
    }

    /**
     * Shown while protected on Wi-Fi when compression is off or, for secured Wi-Fi, when the
     * account is HSN.
     */
    public void showWifiStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_wifi,
                R.string.home_status_wifi,
                R.string.home_status_description_wifi
        );
        showActionButton(
                view,
                R.string.home_status_deactivate_encryption_button_title,
                connectionStatusHelper.deactivate()
        );
        showFooterOnly(view);
    }

    /**
     * Used while protected when location service is unavailable, so the Wi-Fi security type could
     * not be told.
     */
    public void showSecureConnectionStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_wifi,
                R.string.home_status_secure_connection,
                R.string.home_status_secure_connection_description
        );
        showActionButton(
                view,
                R.string.home_status_deactivate_encryption_button_title,
                connectionStatusHelper.deactivate()
        );
        showFooterOnly(view);
    }

    /**
     * Shown while protected on mobile with compression on and a non-HSN account.
     */
    public void showDataCompressionStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_compression,
                R.string.home_status_data_compression,
                R.string.home_status_description_data_compression
        );
        showActionButton(
                view,
                R.string.home_status_deactivate_encryption_button_title,
                connectionStatusHelper.deactivate()
        );
        showFooterOnly(view);
    }

    /**
     * Shown while protected on Wi-Fi with compression on, and for secured Wi-Fi only when the
     * account is not HSN.
     */
    public void showWifiCompressionStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_compression,
                R.string.home_status_wifi_compression,
                R.string.home_status_description_wifi_compression
        );
        showActionButton(
                view,
                R.string.home_status_deactivate_encryption_button_title,
                connectionStatusHelper.deactivate()
        );
        showFooterOnly(view);
    }

    /**
     * The description set here is replaced by passwordChangeController.bindView in updateStatus
     * when the bundle has a known key. showPasswordChangeButtons hides the footer, so only tablets
     * show it again.
     */
    public void showPasswordChangedStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_at_risk,
                R.string.home_status_password_changed,
                R.string.home_status_description_password_incorrect
        );
        showPasswordEditField(view);
        showPasswordChangeButtons(view);
        if (isTablet()) {
            showFooter(view);
        }
    }

    /**
     * Shown for a non-trial, non-pay-as-you-go profile whose code marks expiry; a single upgrade
     * button replaces the status controls.
     */
    public void showExpiredStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_at_risk,
                R.string.home_status_expired_subscription,
                R.string.home_status_description_expired_subscription
        );
        hideStatusButtons(view);
        showSingleExpiredButton(
                view,
                R.string.home_upgrade_button,
                this::onExpiredUpgradeClicked
        );
    }

    /**
     * Unlike the expired panels, this shows two buttons: manage devices and upgrade.
     */
    public void showExceededStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_at_risk,
                R.string.home_status_exceeded_subscription,
                R.string.home_status_description_exceeded_subscription
        );
        hideStatusButtons(view);
        showExceededButtons(view);
    }

    /**
     * Same layout as the expired panel, but with trial text and a buy-now button.
     */
    public void showExpiredTrialStatus(View view) {
        setStatus(
                view,
                R.drawable.ic_status_at_risk,
                R.string.home_status_expired_trial,
                R.string.home_status_description_expired_trial
        );
        hideStatusButtons(view);
        showSingleExpiredButton(
                view,
                R.string.home_buy_now_button,
                this::onTrialBuyClicked
        );
    }

    /**
     * VpnStatus listener callback, also called directly from the lifecycle methods; it renders
     * only when a view exists, so calls before onCreateView returns or after the view is destroyed
     * are ignored.
     */
    @Override
    public void onStatusChanged() {
        View view = getView();
        if (view != null) {
            updateStatus(view);
        }
    }
}
