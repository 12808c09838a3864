/*
 * Starts, restarts and cancels the CharonVpnService through Intents, and asks for VPN permission
 * before a first start. Delayed work is posted to a single Handler on the main looper.
 * startWithDelay reruns the controller's config request, while scheduleRestart broadcasts the
 * status and then sends a restart Intent. requestPermission shows the system consent screen when
 * one is needed, shows a dialog when that screen can't be shown, and starts the service at once
 * when consent is already given.
 */
package app.vpn.control;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import profile.VpnProfile;

import logging.Logger;

import resources.StringIds;

import app.vpn.VpnController;
import app.vpn.VpnStarter;
import app.vpn.VpnState;
import app.vpn.VpnStatus;

import org.strongswan.android.logic.CharonVpnService;

public class VpnServiceLauncher implements VpnStarter {
    /**
     * Shared by all instances and created when the class loads; posted runnables run on the main
     * thread, and nothing in this class removes them once posted.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the id, username and password are copied into the extras.
     */
    private Bundle bundleFromProfile(VpnProfile profile) {
        Bundle bundle = new Bundle();
        bundle.putLong("_id", profile.getId());
        bundle.putString("username", profile.getUsername());
        bundle.putString("password", profile.getPassword());

        return bundle;
    }

    private static void startScheduled(Context context)
    {
        Logger.log("Execute scheduled start.");

        // The status goes out first, then the restart Intent is sent.
        VpnStatus.broadcastStatus(context);
        startServiceNow();
    }

    private static void restartScheduled(VpnController vpnController )
    {
        Logger.log("Execute scheduled restart.");
        vpnController.startConfigRequest();
    }

    private static void startServiceNow() {
        // Uses the context from ContextHolder.getContext(), not the one passed to scheduleRestart.
        Context context = org.strongswan.android.logic.ContextHolder.getContext();

        Bundle bundle = new Bundle();
        // The bundle is empty, so the only extra the service gets is EXTRA_RESTART set to true.
        Intent intent = new Intent( context, CharonVpnService.class);
        intent.putExtra( CharonVpnService.EXTRA_RESTART, true);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    public void cancel() {
        // Nothing is sent while CharonVpnService.isDisconnecting is set.
        if (CharonVpnService.isDisconnecting)
            return;

        // The application context is used, and the Intent carries no extras.
        Context context = VpnState.getContext().getApplicationContext();
        Intent intent = new Intent(context, CharonVpnService.class);
        context.startService(intent);
    }

    @Override
    public void startWithDelay(final VpnController vpnController, long delay)
    {
        // The delay is in milliseconds; even 0 posts to the queue, so the config request runs on a
        // later main-loop pass and never inside the caller.
        mainHandler.postDelayed(() -> restartScheduled(vpnController), delay);
    }

    @Override
    public void scheduleRestart(final Context context, long delay)
    {
        Logger.log("restartOnNetworkChange()");
        // The given context is used only for the status broadcast; the service start takes its
        // context from ContextHolder.
        mainHandler.postDelayed(() -> startScheduled(context),delay );
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(context, CharonVpnService.class);
        // The extras come from the service's last profile, not from any argument.
        intent.putExtras(bundleFromProfile(CharonVpnService.getLastProfile()));

        context.startService(intent);
    }

    /**
     * Start the VPN. VPN permission may need to be asked to the user if it
     * has not been accepted.
     */
    @Override
    public void requestPermission(FragmentActivity activity, int requestCode) {
        Intent prepareIntent = null;
        try {
            /* VpnService.prepare() call may fail */
            prepareIntent = VpnService.prepare(activity);
        } catch (IllegalStateException ex) {
            /* Shows a user-friendly message in case
             * VpnService.prepare() fails. */
            NotSupportedDialogFragment.show(activity, StringIds.prepareFailedMessage);
            return;
        }

        // prepare returns null when the app already holds VPN consent, so the service starts at
        // once; otherwise the returned Intent opens the system consent screen, and its answer
        // reaches the activity's onActivityResult under requestCode.
        if (prepareIntent != null) {
            /* Start the query dialog for VPN authorization */
            try {
                activity.startActivityForResult(prepareIntent, requestCode);
            } catch (ActivityNotFoundException ex) {
                /* Shows a user-friendly dialog if the
                 * authorization dialog can't be started */
                NotSupportedDialogFragment.show(activity, StringIds.noVpnAppMessage);
            }
        } else {
            start(activity);
        }
    }

    public static class NotSupportedDialogFragment extends DialogFragment {
        /**
         * Used as the OK handler; which is ignored.
         */
        private static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
        public static void show(FragmentActivity parent, int messageId) {
            Bundle args = new Bundle();
            // The message id travels in the fragment arguments, so onCreateDialog can read it
            // back, even after the fragment is recreated.
            args.putInt("org.strongswan.android.VpnNotSupportedError.MessageId", messageId);
            NotSupportedDialogFragment fragment = new NotSupportedDialogFragment();
            fragment.setArguments(args);
            fragment.show(parent.getSupportFragmentManager(), "Dialog");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            int messageId = getArguments().getInt("org.strongswan.android.VpnNotSupportedError.MessageId");

            Dialog dlg = new AlertDialog.Builder(getActivity())
                    .setTitle(StringIds.notSupportedTitle).setMessage(messageId)
                    .setCancelable(false).setPositiveButton(android.R.string.ok,
                            (dialog, which) -> dismissDialog(dialog, which))
                    .create();

            /* use a transparent background */
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            return dlg;
        }
    }
}
