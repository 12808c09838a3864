/*
 * Keeps the home screen's status card (icon, header, description) in line with the VPN connection
 * state and the current network type. The VPN listener and the local status broadcast both lead to
 * onStatusChanged, which passes the fragment's view to updateStatus. That method picks one show
 * method, and each show method fills the card through applyStatus and hides the action button.
 * onStart must come before onStop, because onStart registers the listener and receiver that onStop
 * removes.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.services.services.ProfileRequestHelper;
import com.jalmelor.services.services.UpdateRequest;
import com.jalmelor.services.utilities.network.NetworkUtilities;
import com.jalmelor.services.utilities.network.NetworkUtilities.NetworkSecurityDescription;
import com.jalmelor.services.utilities.network.NetworkUtilities.SecurityType;

import app.provider.ConnectionSettings;
import app.vpn.VpnStatus;
import app.vpn.VpnStatus.ConnectionState;
import app.vpn.VpnStatus.StatusListener;
import service.settings.ServicePreferences;

public class HomeStatusController implements StatusListener {

	/**
	 * Sends each ACTION_STATUS_UPDATED local broadcast into the same refresh path as the VPN
	 * status listener.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onStatusChanged();
		}

	};

	/**
	 * Source of the activity, resources and view; all three come from this fragment at the moment
	 * of each call.
	 */
	private Fragment fragment;

	public HomeStatusController(Fragment fragment) {
		this.fragment = fragment;
	}

	private Activity getActivity() {
		return fragment.getActivity();
	}

	private Resources getResources() {
		return fragment.getResources();
	}

	private View getView() {
		return fragment.getView();
	}

	private void hideActionButton(View v) {
		v.findViewById(R.id.service_settings_status_action_button)
		.setVisibility(View.GONE);
	}

	@SuppressLint("MissingPermission")
	private void updateStatus(View v) {
		// An exceeded device limit overrides every network and VPN state, so the exceeded banner
		// is shown whatever the connection is.
		if (!ProfileRequestHelper.isDeviceLimitExceeded(
				true)) {
			NetworkSecurityDescription netState = NetworkUtilities
					.getNetworkSecurityType(JalmeLorApplication.getAppContext());

			ConnectionState currentState = VpnStatus.getState();
			// VPN states not listed below leave the card unchanged.
			switch (currentState) {

			case CONNECTED:
			case CONNECTING:
			case RESTARTING:
			case REQUEST_CONFIG:
				// The manual network rules are consulted only when compression is off.
				ConnectionSettings manualSettings = ServicePreferences.loadManualSettings();

				boolean useCompression = ServicePreferences
						.isCompressionEnabled();
				// Mobile example: compression on gives the data compression status; compression
				// off with the mobile rule on gives the active cellular status; compression off
				// with the rule off calls nothing, so the card keeps its previous content.
				if (netState.securityType == SecurityType.IS_MOBILE_CONNECTION) {
					if (useCompression) {
						showDataCompressionStatus(v);
					} else if (manualSettings.getNetworkRules().isMobileEnabled()) {
						showCellularActiveStatus(v);
					}
				} else if (netState.securityType == SecurityType.IS_SECURED_WIFI) {
					if (useCompression) {
						showWifiCompressionStatus(v);
					} else if (manualSettings.getNetworkRules().isSecuredWifiEnabled()) {
						showWifiStatus(v);
					}
				} else if (netState.securityType == SecurityType.IS_UNSECURED_WIFI) {
					if (useCompression) {
						showWifiCompressionStatus(v);
					} else if (manualSettings.getNetworkRules().isUnsecuredWifiEnabled()) {
						showWifiStatus(v);
					}
				} else if (netState.securityType == SecurityType.LOCATION_SERVICE_UNAVAILABLE) {
					// Location unavailable while the tunnel is active shows the secure status,
					// whatever the compression setting.
					showSecureStatus(v);

				}

				break;

			case DISCONNECTING:
			case DISABLED:
				// With the tunnel down or going down, the status depends only on the network type;
				// any type not matched here leaves the card as it was.
				if (netState.securityType == SecurityType.IS_NOT_CONNECTED) {
					showNoConnectionStatus(v);
				} else if (netState.securityType == SecurityType.IS_UNSECURED_WIFI
						|| netState.securityType == SecurityType.IS_OTHER_CONNECTION) {
					showAtRiskStatus(v);
				} else if (netState.securityType == SecurityType.IS_SECURED_WIFI) {
					showSecureWifiStatus(v);
				} else if (netState.securityType == SecurityType.IS_MOBILE_CONNECTION) {
					showCellularStatus(v);
				} else if (netState.securityType == SecurityType.LOCATION_SERVICE_UNAVAILABLE) {
					showLocationUnavailableStatus(v);

				}

				break;

			}
		} else {
			showExceededStatus(v);
		}

	}

	@Override
	public void onStatusChanged() {
		View v = getView();
		// The fragment has no view before it is created or after it is destroyed, so updates in
		// that window are dropped.
		if (v != null) {
			updateStatus(v);
		}
	}

	public void onResume() {
		onStatusChanged();
	}

	public void onStart() {
		// The host activity must be a PermissionActivity or this cast throws.
		UpdateRequest.checkForVersionUpdate(((PermissionActivity) getActivity())
				.getSpiceManager());
		VpnStatus.addListener(this);
		// Refreshes at once so the card shows the current state before any later change arrives.
		onStatusChanged();
		LocalBroadcastManager
				.getInstance(getActivity())
				.registerReceiver(statusReceiver,
						new IntentFilter(VpnStatus.ACTION_STATUS_UPDATED));
	}

	public void onStop() {
		// Removes both update sources added in onStart, so the stopped fragment's view no longer
		// receives refreshes.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				statusReceiver);
		VpnStatus.removeListener(this);
	}

	public void showAtRiskStatus(View v) {
		applyStatus(v, R.drawable.ic_status_at_risk,
				R.string.home_status_at_risk,
				R.string.home_status_description_at_risk);
		hideActionButton(v);
	}

	public void showCellularStatus(View v) {
		applyStatus(v, R.drawable.ic_status_cellular,
				R.string.home_status_cellular_connection,
				R.string.home_status_description_cellular_connection);
		hideActionButton(v);
	}

	public void showCellularActiveStatus(View v) {
		applyStatus(v, R.drawable.ic_status_wifi,
				R.string.home_status_cellular,
				R.string.home_status_description_cellular);
		hideActionButton(v);
	}

	public void showDataCompressionStatus(View v) {
		applyStatus(v, R.drawable.ic_status_compression,
				R.string.home_status_data_compression,
				R.string.home_status_description_data_compression);
		hideActionButton(v);
	}

	public void showExceededStatus(View v) {
		applyStatus(v, R.drawable.ic_status_at_risk,
				R.string.home_status_exceeded_subscription,
				R.string.home_status_description_exceeded_subscription);

		hideActionButton(v);
	}

	public void showLocationUnavailableStatus(View v) {
		// Uses the same icon and text as the at-risk status.
		applyStatus(v, R.drawable.ic_status_at_risk,
				R.string.home_status_at_risk,
				R.string.home_status_description_at_risk);
		hideActionButton(v);
	}

	public void showSecureStatus(View v) {
		applyStatus(v, R.drawable.ic_status_wifi,
				R.string.home_status_secure_connection,
				R.string.home_status_secure_connection_description);
		hideActionButton(v);
	}

	public void showNoConnectionStatus(View v) {

		applyStatus(v, R.drawable.ic_status_no_connection,
				R.string.home_status_no_connection,
				R.string.home_status_description_no_connection);
		hideActionButton(v);
	}

	public void showSecureWifiStatus(View v) {
		applyStatus(v, R.drawable.ic_status_secure_wifi,
				R.string.home_status_secure_wifi,
				R.string.home_status_description_secure_wifi);

		hideActionButton(v);
	}

	public void showWifiCompressionStatus(View v) {
		applyStatus(v, R.drawable.ic_status_compression,
				R.string.home_status_wifi_compression,
				R.string.home_status_description_wifi_compression);
		hideActionButton(v);
	}

	public void showWifiStatus(View v) {
		applyStatus(v, R.drawable.ic_status_wifi,
				R.string.home_status_wifi, R.string.home_status_description_wifi);
		hideActionButton(v);
	}

	/**
	 * Unlike onStatusChanged, this does no null check, so the caller must pass a view that holds
	 * the status widgets.
	 */
	public void refreshView(View v) {
		updateStatus(v);
	}

	/**
	 * Finds the icon, header and description widgets inside v and sets the given drawable and
	 * string resources on them.
	 */
	public void applyStatus(View v, int iconRes, int headerRes,
			int descriptionRes) {
		ImageView icon = (ImageView) v
				.findViewById(R.id.service_settings_status_icon);
		icon.setImageDrawable(getResources().getDrawable(iconRes));
		((TextView) v.findViewById(R.id.service_settings_status_header))
				.setText(headerRes);
		((TextView) v
				.findViewById(R.id.service_settings_status_description_header))
				.setText(descriptionRes);

	}

}
