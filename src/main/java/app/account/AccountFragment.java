/*
 * Builds the account screen. onCreateView inflates the layout and applies fonts. It then decides
 * which cells are visible and which click handlers they get, using ApplicationVersionConfig flags,
 * AppConfig and a dictionary parsed from ClientProfile, and fills the cells from the last stored
 * profile through bindAccountDetails. onProfileLoaded and a successful return from BuyActivity
 * both bind the cells again. Web-page handlers show a progress bar, request a page URL with
 * GetAccountManagementPageUrlRequest and open it with an ACTION_VIEW intent.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.jalmelor.BuyActivity;
import com.jalmelor.jalmelor.PressableButton;
import com.jalmelor.jalmelor.status.StatusCell;
import com.jalmelor.services.GetAccountManagementPageUrlRequest;
import com.jalmelor.services.app.ApplicationVersionConfig;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.ISpiceManagerProvider;
import com.jalmelor.services.services.ProfileRequestHelper;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.DictionaryNewResponse;
import com.jalmelor.services.services.pojo.GetDeviceControlPageResponse;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.utilities.ProfileStorage;

import config.AppConfig;
import app.purchase.ProfileFragment;

import fonts.Typefaces;

import java.util.Locale;

public class AccountFragment extends ProfileFragment {

    /**
     * These cells are found in onCreateView and later written by bindAccountDetails, so they stay
     * null until the view has been created.
     */
    private StatusCell accountEmailCell;
    private StatusCell accountTypeCell;
    private StatusCell timeLeftCell;
    private StatusCell authorizedCell;
    private StatusCell registeredCell;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        Typefaces.applyRegularFont(getActivity(), view.findViewById(R.id.account_section_your_details));
        Typefaces.applyRegularFont(getActivity(), view.findViewById(R.id.account_section_device_details));
        Typefaces.applyRegularFont(getActivity(), view.findViewById(R.id.account_section_account_details));

        accountEmailCell = view.findViewById(R.id.account_cell_email);
        accountTypeCell = view.findViewById(R.id.account_cell_type);
        timeLeftCell = view.findViewById(R.id.account_cell_time_left);

        StatusCell statusCellManageAccount = view.findViewById(R.id.status_cell_manage_account);

        // The manage-account cell is hidden when AppConfig is disabled or the stored profile's
        // account type is exactly "HSN". Otherwise it stays visible and gets one of the listeners
        // chosen below.
        if (!AppConfig.getInstance().isEnabled()
                || ProfileStorage.getLastProfileResponse().getThreattrack_account_type().equals("HSN")) {
            statusCellManageAccount.setVisibility(View.GONE);
        }
        authorizedCell = view.findViewById(R.id.account_cell_authorized);
        registeredCell = view.findViewById(R.id.account_cell_registered);

        final Gson gson = new Gson();
        // The dictionary is parsed once per view creation and the listeners below capture this
        // instance, so a changed stored dictionary takes effect only when the view is created
        // again.
        final DictionaryNewResponse dictionary = gson.fromJson(ClientProfile.getDictionary(), DictionaryNewResponse.class);

        // When isAOL() is true, the time-left cell is hidden and manage-account opens a fixed URL
        // from resources. Otherwise the dictionary URL with credentials is used, unless the
        // dictionary value or its URL is null; then the handler requests a page for
        // menu_item=manage_account instead.
        if (ApplicationVersionConfig.isAOL()) {
            timeLeftCell.setVisibility(View.GONE);
            statusCellManageAccount.setOnClickListener(clicked -> { openAolManageAccount(clicked); });
        } else {
            timeLeftCell.setVisibility(View.VISIBLE);
            if (dictionary.getValue() == null || dictionary.getValue().getAccountManagementUrl() == null) {
                statusCellManageAccount.setOnClickListener(createDefaultWebPageListener("&menu_item=manage_account"));
            } else {
                statusCellManageAccount.setOnClickListener(clicked -> { openAccountManagementUrl(dictionary, clicked); });
            }
        }

        // This runs after the time-left cell was made visible above, so bindAccountDetails can
        // still hide it for subscriptions over 365 days.
        bindAccountDetails(view);

        View changePassword = view.findViewById(R.id.status_cell_change_password);
        if (ApplicationVersionConfig.isAOL()) {
            changePassword.setVisibility(View.GONE);
        } else {
            changePassword.setVisibility(View.VISIBLE);
            // Unlike the default listener, a failure here shows the reset-password error text
            // instead of the network error.
            changePassword.setOnClickListener(createWebPageListener("&menu_item=change_password", R.string.reset_password_request_failed_alert_text));
        }

        View deviceDetails = view.findViewById(R.id.account_section_device_details);
        View manageDevices = view.findViewById(R.id.account_cell_manage_devices);
        // The device section, its two count cells and manage-devices are shown only when
        // isAolAcc() is false. Manage-devices falls back to menu_item=manage_devices the same way
        // manage-account does.
        if (!ApplicationVersionConfig.isAolAcc()) {
            deviceDetails.setVisibility(View.VISIBLE);
            authorizedCell.setVisibility(View.VISIBLE);
            registeredCell.setVisibility(View.VISIBLE);
            manageDevices.setVisibility(View.VISIBLE);

            if (dictionary.getValue() == null || dictionary.getValue().getDeviceManagementUrl() == null) {
                manageDevices.setOnClickListener(createDefaultWebPageListener("&menu_item=manage_devices"));
            } else {
                manageDevices.setOnClickListener(clicked -> { openDeviceManagementUrl(dictionary, clicked); });
            }
        } else {
            deviceDetails.setVisibility(View.GONE);
            authorizedCell.setVisibility(View.GONE);
            registeredCell.setVisibility(View.GONE);
            manageDevices.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming always hides the progress bar, even if a web-page request showed it and has not
        // answered yet.
        hideProgress();
    }

    @Override
    public void onStart() {
        super.onStart();

        loadProfile();
    }

    @Override
    protected void onProfileLoaded(boolean profileLoadedFromService) {
        // A profile not loaded from the service leaves the cells as they were already bound.
        if (!profileLoadedFromService) {
            return;
        }

        // The callback can arrive after the fragment is detached, when getView would be null and
        // getString would throw, so it is ignored then.
        if (!isAdded()) {
            return;
        }

        bindAccountDetails(getView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 is the one showBuyButton passes to BuyActivity. On RESULT_OK the cells
        // are bound again from the stored profile; any other result goes to the superclass.
        if (5 == requestCode && Activity.RESULT_OK == resultCode) {
            View view = getView();
            if (view != null)
                bindAccountDetails(view);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private View.OnClickListener createDefaultWebPageListener(final String pageParam) {
        return createWebPageListener(pageParam, R.string.network_connection_error);
    }

    private View.OnClickListener createWebPageListener(final String pageParam, final int errorResId) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bar is shown before the request and hidden again in both the failure and the
                // success callback.
                showProgress();
                // The hosting activity must implement ISpiceManagerProvider, or the cast throws
                // ClassCastException. pageParam, e.g. "&menu_item=change_password", is passed on
                // to the request.
                new GetAccountManagementPageUrlRequest((ISpiceManagerProvider) getActivity(), pageParam) {

                    @Override
                    public void onRequestFailure(BaseResponse response) {
                        hideProgress();
                        showDefaultErrorDialog(AccountFragment.this.getActivity(), response, errorResId);
                    }

                    @Override
                    public void onRequestStatusSuccess(GetDeviceControlPageResponse response) {
                        hideProgress();
                        String url = generatePageUrl(response);
                        openUrl(url);

                    }
                };
            }
        };
    }

    /**
     * Fills the cells from the last stored profile. A null status is taken as no usable profile:
     * only the email is set, and loadProfile is called so the cells can be filled when
     * onProfileLoaded binds again.
     */
    private void bindAccountDetails(View view) {
        ProfileResponse profile = ProfileStorage.getLastProfileResponse();
        if (profile.getStatus() != null) {
            accountTypeCell.setValue(profile.getTariff_name());

            Double remainingTime = profile.getLeft_days();
            // Trial profiles show days left rounded by %.0f, so 12.6 becomes "13" and 12.4 becomes
            // "12", and they also show the buy button. Other profiles hide the button row.
            if (profile.getTrial() == 1) {
                timeLeftCell.setName(getString(R.string.account_cell_time_left_trial));
                timeLeftCell.setValue(getString(R.string.account_cell_days_left, String.format(Locale.getDefault(), "%.0f", remainingTime)));
                showBuyButton(view);
            } else {
                view.findViewById(R.id.account_action_button_layout).setVisibility(View.GONE);

                // Account type 0 shows data usage with an MB suffix. Any other type shows days
                // left when the value is 365 or fewer, e.g. 200.0 as "200", and hides the cell
                // above that.
                if (profile.getAccount_type() == 0) {
                    timeLeftCell.setName(getString(R.string.account_cell_data_left));
                    timeLeftCell.setValue(ProfileRequestHelper.formatDataUsageValue(profile,
                            ProfileRequestHelper.parseDataUsageValue(profile)) + " " + getString(R.string.account_cell_mb));
                } else if (remainingTime <= 365) {
                    timeLeftCell.setName(getString(R.string.account_cell_time_left_subscription));
                    timeLeftCell.setValue(getString(R.string.account_cell_days_left, String.format(Locale.getDefault(), "%.0f", remainingTime)));
                } else {
                    timeLeftCell.setVisibility(View.GONE);
                }
            }

            Integer limitOfDevices = profile.getUser_device_limit();
            // A trial profile with a device limit of 1000 shows "5" instead, while a non-trial
            // profile at 1000 still shows "1000".
            if ((profile.getTrial() == 1) && (limitOfDevices == 1000))
                limitOfDevices = 5;
            authorizedCell.setValue(limitOfDevices + "");
            registeredCell.setValue(profile.getExisting_device_count() + "");
        } else {
            loadProfile();
        }
        accountEmailCell.setValue(ClientProfile.getStoredUserEmail());
    }

    /**
     * Opens one of two fixed URLs from string resources, chosen by isAolAcc(), in an ACTION_VIEW
     * intent started from the hosting activity.
     */
    private void openAolManageAccount(View v) {
        String host = ApplicationVersionConfig.isAolAcc()
                ? getString(R.string.account_aol_manage_account_acc)
                : getString(R.string.account_aol_manage_account_lif);

        Uri uri = Uri.parse(host);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(sendIntent);
    }

    private void openAccountManagementUrl(DictionaryNewResponse dictionaryNewResponse, View v) {
        // Appends the stored email and encrypted password as the email and encrypted_password
        // query parameters, which appendQueryParameter percent-encodes. This is only installed as
        // a listener after onCreateView checked that the dictionary value and URL are non-null.
        Uri uri = Uri.parse(dictionaryNewResponse.getValue().getAccountManagementUrl()).buildUpon()
                .appendQueryParameter("email", ClientProfile.getStoredUserEmail())
                .appendQueryParameter("encrypted_password", ClientProfile.getStoredEncryptedPassword()).build();
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(sendIntent);
    }

    private void openDeviceManagementUrl(DictionaryNewResponse dictionaryNewResponse, View v) {
        // Builds the device-management URL the same way as openAccountManagementUrl, with the same
        // two query parameters.
        Uri uri = Uri.parse(dictionaryNewResponse.getValue().getDeviceManagementUrl()).buildUpon()
                .appendQueryParameter("email", ClientProfile.getStoredUserEmail())
                .appendQueryParameter("encrypted_password", ClientProfile.getStoredEncryptedPassword()).build();
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(sendIntent);
    }

    private void showBuyButton(View view) {
        view.findViewById(R.id.account_action_button_layout).setVisibility(View.VISIBLE);
        PressableButton btnBuy = view.findViewById(R.id.account_action_button);
        btnBuy.setText(R.string.account_cell_buy_now);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent buyIntent = new Intent(getActivity(), BuyActivity.class);
                startActivityForResult(buyIntent, 5);
            }
        });
    }

    private void showProgress() {
        // getView is null before the view exists or after it is destroyed, so late request
        // callbacks do nothing here.
        View parent = getView();
        if (parent != null) {
            parent.findViewById(R.id.account_progressBar).setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        View parent = getView();
        if (parent != null) {
            parent.findViewById(R.id.account_progressBar).setVisibility(View.GONE);
        }
    }

    /**
     * Parses any string into a Uri and opens it through the hosting activity with ACTION_VIEW.
     */
    protected void openUrl(String endPointUrl) {
        Uri uri = Uri.parse(endPointUrl);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(sendIntent);
    }
}
