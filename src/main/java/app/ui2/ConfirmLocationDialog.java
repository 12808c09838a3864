/*
 * Confirms a server location picked from the server list by showing its name. On confirm, it
 * stores the choice through the SelectServerFragment found by tag and starts the VPN. The
 * arguments carry the cluster index, its description and whether it was the nearest entry, and
 * setupContent reads them when the dialog is built. When VpnStatus has a state timestamp, the
 * start goes straight to startVpnService; otherwise it goes through an ActivateNowDialog whose
 * listener calls the same method.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.app.WaitingForNetworkVpnForegroundService;
import com.jalmelor.services.utilities.VPNServersStorageHelper;

import app.vpn.VpnState;
import app.vpn.VpnStatus;
import app.vpn.control.VpnServiceLauncher;
import fonts.Typefaces;

public class ConfirmLocationDialog extends BaseConfirmationDialog
{

	private void onConfirmClicked(final FragmentActivity activity, final View view)
	{
		// The dialog is added through the fragment manager that holds the list fragment, so the
		// list fragment is looked up here by its tag in that same manager.
		final SelectServerFragment serverFragment = (SelectServerFragment) getFragmentManager().findFragmentByTag("ServerSelectFragment");

		final int serverId = getArguments().getInt(KEY_SERVER_ID);
		// true (the nearest entry) stores the auto pick at index 1, false the cluster at serverId
		// as a manual choice.
		serverFragment.selectCluster(serverId, getArguments().getBoolean(KEY_AUTO_SELECT));

		dismiss();

		if (VpnStatus.hasStateTimestamp())
		{
			startVpnService(activity);
		}
		else
		{
			// Without a state timestamp, the VPN starts only after the user accepts the activation
			// dialog. The listener holds no activity: it is given the one the dialog runs in.
			getFragmentManager().beginTransaction().add(ActivateNowDialog.newInstance(ConfirmLocationDialog::activateVpn), "ActivationConfirmationDialogFragment").commit();
		}
	}

	/**
	 * Static and capturing nothing, so the method reference passed as ActivationListener can be
	 * serialized into the activation dialog's arguments.
	 */
	private static void activateVpn(final FragmentActivity activity)
	{
		startVpnService(activity);
	}

	/**
	 * Argument keys shared by newInstance and the readers in setupContent and onConfirmClicked.
	 */
	private static final String KEY_SERVER_ID = "KEY_SERVER_ID";
	private static final String KEY_SERVER_NAME = "KEY_SERVER_NAME";
	private static final String KEY_AUTO_SELECT = "KEY_AUTO_SELECT";

	public static BaseConfirmationDialog newInstance(final int serverId, final String serverName, final boolean autoSelect)
	{
		final Bundle bundle = new Bundle();
		bundle.putInt(KEY_SERVER_ID, serverId);
		bundle.putString(KEY_SERVER_NAME, serverName);
		bundle.putBoolean(KEY_AUTO_SELECT, autoSelect);

		final ConfirmLocationDialog confirmLocationDialog = new ConfirmLocationDialog();
		confirmLocationDialog.setArguments(bundle);
		return confirmLocationDialog;
	}

	private void bindServerInfo(final View contentView, final String serverName)
	{
		final TextView title = contentView.findViewById(R.id.confirmation_title_set_server);
		final TextView value = contentView.findViewById(R.id.confirmation_title_set_server_value);
		final Context context = contentView.getContext();
		Typefaces.applyBoldFont(context, title);
		Typefaces.applyBoldFont(context, value);

		value.setText(serverName);

		// The activity is captured when the content is set up and handed to onConfirmClicked on
		// each click.
		final FragmentActivity activity = getActivity();
		setConfirmListener((v) -> onConfirmClicked(activity, v));
	}

	/**
	 * VpnService.prepare returns an Intent while the user has not yet granted VPN consent and null
	 * once consent is given. If it throws IllegalStateException, the lockdown message is shown and
	 * nothing starts. With consent pending, the system screen is started for result with request
	 * code 0, so the result goes to the activity. Otherwise the start is scheduled with no delay,
	 * the connected flag is stored and the waiting-for-network service is stopped.
	 */
	private static void startVpnService(final FragmentActivity activity)
	{
		Intent intent = null;
		try
		{
			intent = VpnService.prepare(activity);
		} catch (final IllegalStateException e)
		{
			VpnServiceLauncher.NotSupportedDialogFragment.show(activity, R.string.vpn_not_supported_during_lockdown);
			return;
		}

		if (intent != null)
		{
			//ask the user for VPN permission
			try
			{
				activity.startActivityForResult(intent, 0);
			} catch (final ActivityNotFoundException e)
			{
				VpnServiceLauncher.NotSupportedDialogFragment.show(activity, R.string.vpn_not_supported);
			}
		}
		else
		{
			//start the actual vpn
			VpnState.getStarter().scheduleRestart(activity, 0L);
			VPNServersStorageHelper.setIsReallyConnected(JalmeLorApplication.getInstance(), true);
			WaitingForNetworkVpnForegroundService.WaitingForNetworkLauncher.stopNotificationService(activity);
		}
	}

	@Override
	protected void setupContent(final View contentView)
	{
		super.setupContent(contentView);

		final String serverName = getArguments().getString(KEY_SERVER_NAME);
		bindServerInfo(contentView, serverName);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.content_dialog_confirm_location;
	}

	@Override
	protected int getTitleResId()
	{
		return R.string.confirmation_title;
	}
}
