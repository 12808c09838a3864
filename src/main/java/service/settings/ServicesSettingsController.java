/*
 * Drives a services settings screen hosted by a Fragment: setupViews wires the cancel, apply and
 * encryption controls, then draws service rows from the in-memory
 * GetServicesRequest.mGetServicesResponse or fetches it first. populateServices rebuilds one
 * checkable ServiceCellView per service, each with a tap-to-toggle tooltip, and applyServices
 * reads those rows back into a SetServicesRequest. Both requests run through the host
 * PermissionActivity's spice manager, and their callbacks re-read the fragment view, skipping UI
 * work when it is null. The encryption mode lives in a field, is shown on the dropdown and is
 * saved as manual ConnectionSettings through ServicePreferences.
 */
package service.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.jalmelor.HomeActivity;
import com.jalmelor.jalmelor.view.DropdownSettingView;
import com.jalmelor.services.app.ApplicationVersionConfig;
import com.jalmelor.services.prefs.PWFServicesPreferencesStorage;
import com.jalmelor.services.services.DefaultRequestListener;
import com.jalmelor.services.services.GetServicesRequest;
import com.jalmelor.services.services.SetServicesRequest;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.GetServicesResponse;

import network.NetworkChangeVpnController;
import app.provider.ConnectionSettings;
import app.vpn.VpnStatus;
import app.tooltip.ToolTipFactory;
import app.tooltip.view.ToolTip;
import app.ui.ErrorDialogFragment;
import app.ui.PermissionActivity;
import connection.ConnectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ServicesSettingsController {

    /**
     * Never modified here; it is the untouched reference that loadEncryptionMode compares stored
     * settings against.
     */
    private static final ConnectionSettings.ConnectionSettingsBuilder defaultSettingsBuilder = new ConnectionSettings.ConnectionSettingsBuilder();
    /**
     * Views the host can register for context menus. setupViews clears it and then adds only the
     * encryption dropdown's value text, which createEncryptionMenu matches by identity.
     */
    private final List<View> toggleViews = new ArrayList<>(1);
    private Fragment fragment;
    private ViewGroup toolTipHolder;
    private ToolTipFactory toolTipFactory;
    private EncryptionMode encryptionMode;
    private DropdownSettingView encryptionDropdown;

    public ServicesSettingsController(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With no in-memory response, this only shows the spinner and refetches with errors shown, and
     * nothing is applied in that call. Otherwise the encryption mode is saved first, and then the
     * selected list is built from the rows.
     */
    private void applyServices(final View fragmentView) {
        GetServicesResponse getServicesResponse = GetServicesRequest.mGetServicesResponse;
        if (getServicesResponse == null) {
            showLoading(fragmentView);
            fetchServices(true);
            return;
        }
        showLoading(fragmentView);
        saveConnectionSettings(fragmentView);

        List<String> selectedServices = new ArrayList<String>();
        // Services that have a row use its check state, while services without a row keep the
        // active flag from the response. Example: row A unchecked plus no row for active B sends
        // only B's name. Id "10" on a non-main brand is skipped entirely.
        for (int i = 0; i < GetServicesRequest.mGetServicesResponse.getServices().size(); i++) {
            String serviceId = GetServicesRequest.mGetServicesResponse.getServices().get(i).getId();
            if ("1000000".equals(serviceId)) {
                continue;
            }
            // The compression service ("10") is only handled on a main or hybrid brand
            if ("10".equals(serviceId) && !ApplicationVersionConfig.isMainOrHybridBrand()) {
                continue;
            }
            ServiceCellView serviceCell = findServiceRow(fragmentView, serviceId);
            if (serviceCell != null) {
                boolean checked = serviceCell.getChecked();
                // The compression preference follows the "10" row's check state in both
                // directions, checked or not, before the checked test below decides whether the
                // name is sent.
                if ("10".equals(serviceId)) {
                    ServicePreferences.setCompressionEnabled(checked);
                }
                if (checked) {
                    selectedServices.add(SetServicesRequest.createServiceName(serviceId));
                }
            } else {
                if (GetServicesRequest.mGetServicesResponse.getServices().get(i).getActive()) {
                    selectedServices.add(SetServicesRequest.createServiceName(serviceId));
                }
            }
        }

        // After this clear, the success callback reads the static field afresh, while the local
        // getServicesResponse keeps the pre-apply value for the comparison there.
        GetServicesRequest.mGetServicesResponse = null;
        ((PermissionActivity) getHostActivity()).getSpiceManager().execute(new SetServicesRequest(selectedServices, PWFServicesPreferencesStorage.getInstance()),
            new DefaultRequestListener<BaseResponse>() {
                @Override
                public void onRequestFailure(BaseResponse setServicesResponse) {
                    // Shows the error, then redraws from the stored response, so the rows fall
                    // back to the persisted state instead of the user's unsent choices.
                    showError(setServicesResponse);
                    View view = getFragmentView();
                    if (view != null) {
                        refreshServices(view);
                    }
                }

                @Override
                public void onRequestStatusSuccess(BaseResponse setServicesResponse) {
                    // Marks the auto state, then stops the connection when service "100000" is
                    // present but inactive.
                    ServicePreferences.setAutoState(true);
                    GetServicesResponse.Service onlineSecurity = GetServicesRequest.mGetServicesResponse.getService("100000");
                    if (onlineSecurity != null && !onlineSecurity.getActive()) {
                        ConnectionManager.getInstance().stop();
                    }

                    // If the static response still equals the pre-apply snapshot, the VPN is
                    // started only when VpnStatus has no state timestamp; a different response
                    // restarts it instead.
                    if (Objects.equals(getServicesResponse, GetServicesRequest.mGetServicesResponse)) {
                        if (!VpnStatus.hasStateTimestamp()) {
                            NetworkChangeVpnController.startVpn(JalmeLorApplication.getAppContext());
                        }
                    } else {
                        NetworkChangeVpnController.restartVpn(JalmeLorApplication.getAppContext());
                    }
                    View view = getFragmentView();
                    if (view != null) {
                        showServicesContent(view);
                        populateServices(view, GetServicesRequest.mGetServicesResponse);
                    }
                }
            });
    }

    private void setFeaturesVisible(View fragmentView, int visibility) {
        fragmentView.findViewById(R.id.services_section_connection_settings_layout).setVisibility(visibility);
        fragmentView.findViewById(R.id.services_section_features_underline).setVisibility(visibility);
    }

    private void attachHint(CharSequence hint, HintLayoutOwner hintOwner, ViewGroup toolTipHolder) {
        // Places the tooltip with Gravity.TOP; in this class only the encryption dropdown uses
        // Gravity.BOTTOM instead.
        attachHintWithGravity(hint, hintOwner, toolTipHolder, Gravity.TOP);
    }

    private void attachHintWithGravity(CharSequence hint, HintLayoutOwner hintOwner, ViewGroup toolTipHolder, int gravity) {
        // The owner is cast to View to receive the click, so every HintLayoutOwner passed here
        // must be a View. The hint layout, captured once, anchors the tooltip and carries its
        // open/closed tag.
        final View hintLayout = hintOwner.getHintLayout();
        ((View) hintOwner).setOnClickListener(v -> toggleToolTip(hintLayout, hint, toolTipHolder, gravity, v));
    }

    private void showError(BaseResponse response) {
        // The whole response is serialized to JSON and handed to the dialog together with the
        // generic network error string.
        String error = new Gson().toJson(response);

        ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(error, getString(R.string.network_connection_error));
        dialog.show(fragment.getFragmentManager(), "ErrorDialogFragment");
    }

    /**
     * Used after failures and on cancel. It shows the content, then redraws from the persisted
     * response, or hides the scroll view when nothing is stored, which leaves neither the list nor
     * the spinner visible.
     */
    private void refreshServices(View fragmentView) {
        showServicesContent(fragmentView);
        // Load and draw the stored getServices response
        GetServicesResponse getServicesResponse = loadCachedResponse();
        if (getServicesResponse != null) {
            populateServices(fragmentView, getServicesResponse);
        } else {
            fragmentView.findViewById(R.id.service_settings_root_scrollview).setVisibility(View.GONE);
        }
    }

    /**
     * Only auto encryption is set, on a new builder; the other builder fields keep their
     * constructor values, so the brand defaults from ServicePreferences are not applied here.
     */
    private void saveConnectionSettings(View fragmentView) {
        ConnectionSettings settings = new ConnectionSettings();
        ConnectionSettings.ConnectionSettingsBuilder builder = new ConnectionSettings.ConnectionSettingsBuilder();
        settings.setBuilder(builder);
        builder.setAutoEncryption(encryptionMode == EncryptionMode.Auto);
        ServicePreferences.saveManualSettings(settings);
    }

    /**
     * Must run only after setupViews has assigned encryptionDropdown, because
     * updateEncryptionValue writes its label there.
     */
    private void loadEncryptionMode(View fragmentView) {
        ConnectionSettings settings = ServicePreferences.loadManualSettings();
        // Settings equal to an untouched builder mean manual mode
        encryptionMode = defaultSettingsBuilder.equals(settings.getBuilder()) ? EncryptionMode.Manual : EncryptionMode.Auto;
        updateEncryptionValue();
    }

    private void updateEncryptionValue() {
        encryptionDropdown.setValue(EncryptionMode.getLabelRes(encryptionMode));
    }

    /**
     * Rebuilds the list from scratch: rows are removed, the features section stays hidden unless
     * some service other than "1000000" exists, and each row starts checked according to the
     * response's active flag.
     */
    private void populateServices(View fragmentView, GetServicesResponse getServicesResponse) {

        clearServiceRows(fragmentView);

        setFeaturesVisible(fragmentView, View.GONE);

        loadEncryptionMode(fragmentView);

        for (int i = 0; i < getServicesResponse.getServices().size(); i++) {

            final String serviceId = getServicesResponse.getServices().get(i).getId();
            boolean serviceIsActive = getServicesResponse.getServices().get(i).getActive();

            if ("1000000".equals(serviceId)) {
                continue;
            }

            setFeaturesVisible(fragmentView, View.VISIBLE);

            ServiceCellView serviceCell = addServiceRow(fragmentView, getServicesResponse.getServices().get(i).getName(), serviceIsActive);
            serviceCell.setServiceId(serviceId);

            CharSequence description = getServicesResponse.getServices().get(i).getDescription();
            attachHint(description, serviceCell, toolTipHolder);
        }
    }

    /**
     * Rows are appended in response order to services_section_features_list at full width;
     * findServiceRow later finds them there by the service id set right after this call.
     */
    private ServiceCellView addServiceRow(View fragmentView, String displayName, boolean isChecked) {
        ServiceCellView serviceCellView = new ServiceCellView(getHostActivity());
        serviceCellView.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        serviceCellView.setName(displayName);
        serviceCellView.setChecked(isChecked);
        LinearLayout holder = fragmentView.findViewById(R.id.services_section_features_list);
        holder.addView(serviceCellView);

        return serviceCellView;
    }

    private void clearServiceRows(View fragmentView) {
        LinearLayout holder = fragmentView.findViewById(R.id.services_section_features_list);
        holder.removeAllViews();
    }

    /**
     * Linear scan over the list's children. Children that are not a ServiceCellView are skipped,
     * the first id match wins, and null means the service has no row.
     */
    private ServiceCellView findServiceRow(View fragmentView, String serviceId) {
        LinearLayout holder = fragmentView.findViewById(R.id.services_section_features_list);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof ServiceCellView) {
                ServiceCellView serviceCellView = ((ServiceCellView) holder.getChildAt(i));
                String viewServiceId = serviceCellView.getServiceId();
                if (serviceId.equals(viewServiceId)) {
                    return serviceCellView;
                }
            }
        }
        return null;
    }

    private void showServicesContent(View fragmentView) {
        fragmentView.findViewById(R.id.service_settings_root_scrollview).setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.service_settings_progress_bar).setVisibility(View.GONE);
    }

    private FragmentActivity getHostActivity() {
        return fragment.getActivity();
    }

    private Resources getResources() {
        return fragment.getResources();
    }

    private GetServicesResponse loadCachedResponse() {
        return PWFServicesPreferencesStorage.getInstance().loadGetServicesResponse();
    }

    private String getString(int resId) {
        return fragment.getString(resId);
    }

    private View getFragmentView() {
        return fragment.getView();
    }

    /**
     * showLoading and showServicesContent toggle the same two views in opposite directions, so
     * after either call only one of the scroll view and the progress bar is visible.
     */
    private void showLoading(View fragmentView) {
        fragmentView.findViewById(R.id.service_settings_root_scrollview).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.service_settings_progress_bar).setVisibility(View.VISIBLE);
    }

    private void toggleToolTip(View hintLayout, CharSequence hint, ViewGroup toolTipHolder, int gravity, View anchorView) {
        // The hint layout's tag records the open tooltip. Non-null means one is showing, so a tap
        // dismisses it; null means closed, so a tap creates, shows and stores one. Clicking the
        // tooltip itself clears the tag, so the next tap opens a new one.
        if (hintLayout.getTag() != null) { // Hide toolTip
            ((ToolTip) hintLayout.getTag()).dismiss();
            hintLayout.setTag(null);
        } else { // Show ToolTip
            if (toolTipFactory == null) {
                // Created lazily on the first tooltip, so requireActivity is only needed once the
                // fragment is attached and a hint is tapped.
                toolTipFactory = new ToolTipFactory(fragment.requireActivity());
            }

            ToolTip toolTip = toolTipFactory.create(hint, toolTipHolder, hintLayout, gravity);
            toolTip.show();

            hintLayout.setTag(toolTip);
            toolTip.setOnToolTipClickedListener(clickable -> hintLayout.setTag(null));
        }
    }

    /**
     * The apply path passes true and setupViews passes false; either way, a failure falls back to
     * refreshServices. On success, the rows are drawn from the callback's response, not from the
     * static field.
     */
    private void fetchServices(final boolean showErrorOnFailure) {
        ((PermissionActivity) getHostActivity()).getSpiceManager().execute(new GetServicesRequest(PWFServicesPreferencesStorage.getInstance()),
            new DefaultRequestListener<GetServicesResponse>() {

                @Override
                public void onRequestStatusSuccess(GetServicesResponse getServicesResponse) {
                    View view = getFragmentView();
                    if (view != null) {
                        showServicesContent(view);
                        populateServices(view, getServicesResponse);
                    }
                }

                @Override
                public void onRequestFailure(BaseResponse getServicesResponse) {
                    if (showErrorOnFailure) {
                        showError(getServicesResponse);
                    }
                    View view = getFragmentView();
                    if (view != null) {
                        refreshServices(view);
                    }
                }
            });
    }

    /**
     * Must be called with the fragment's view before the other public methods, since
     * encryptionDropdown and toolTipHolder are assigned only here.
     */
    public void setupViews(View fragmentView) {
        toggleViews.clear();
        toolTipHolder = fragmentView.findViewById(R.id.services_tool_tip_view_holder);

        fragmentView.findViewById(R.id.services_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards unsent toggles by redrawing from storage before switching the host,
                // cast to HomeActivity, to the home menu item.
                refreshServices(getFragmentView());
                ((HomeActivity) getHostActivity()).selectMenuItem(R.id.nav_home);
            }
        });

        fragmentView.findViewById(R.id.services_apply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyServices(getFragmentView());
            }
        });

        encryptionDropdown = fragmentView.findViewById(R.id.service_settings_cell_encryption);
        attachHintWithGravity(getResources().getText(R.string.services_encryption_inline_help), encryptionDropdown, toolTipHolder, Gravity.BOTTOM);
        toggleViews.add(encryptionDropdown.getValueText());

        if (GetServicesRequest.mGetServicesResponse == null) {
            showLoading(fragmentView);
            fetchServices(false);
        } else {
            showServicesContent(fragmentView);
            populateServices(fragmentView, GetServicesRequest.mGetServicesResponse);
        }
    }

    /**
     * Only the encryption dropdown's value text gets the encryption_mode menu; a false result
     * tells the caller this view was not handled.
     */
    public boolean createEncryptionMenu(ContextMenu menu, View v) {
        if (v == encryptionDropdown.getValueText()) {
            getHostActivity().getMenuInflater().inflate(R.menu.encryption_mode, menu);
            return true;
        }
        return false;
    }

    public List<? extends View> getToggleViews() {
        return toggleViews;
    }

    /**
     * Changes only the in-memory mode and its label; nothing is saved until apply calls
     * saveConnectionSettings. Unknown item ids return false with the mode unchanged.
     */
    public boolean onEncryptionItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.encryptionModeAuto:
                encryptionMode = EncryptionMode.Auto;
                break;
            case R.id.encryptionModeManual:
                encryptionMode = EncryptionMode.Manual;
                break;
            default:
                return false;
        }

        updateEncryptionValue();

        return true;
    }

    /**
     * Only the fragment's hidden flag goes into the bundle, under "isHidden"; the encryption mode
     * and row states are not saved.
     */
    public void saveState(Bundle bundle) {
        bundle.putBoolean("isHidden", fragment.isHidden());
    }

    /**
     * Pairs each mode with the label string resource that updateEncryptionValue shows on the
     * dropdown.
     */
    private enum EncryptionMode {
        Auto(R.string.services_mode_auto),
        Manual(R.string.services_mode_manual);

        private final int labelRes;

        EncryptionMode(int labelRes) {
            this.labelRes = labelRes;
        }

        static int getLabelRes(EncryptionMode encryptionMode) {
            return encryptionMode.labelRes;
        }
    }
}
