package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.iolo.vpn.R;

import app.vpn.VpnStatus;

/**
 * Shown while the VPN is being activated (requesting its configuration or connecting); it closes
 * itself once the VPN leaves those states.
 */
public class ActivatingDialogFragment extends DialogFragment implements VpnStatus.StatusListener {

    /**
     * Shows the dialog under the tag unless it is already showing.
     */
    public static void showDialog(FragmentManager fragmentManager, String tag) {
        if (fragmentManager.findFragmentByTag(tag) == null) {
            new ActivatingDialogFragment().show(fragmentManager, tag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_activating, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        VpnStatus.addListener(this);
        onStatusChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        VpnStatus.removeListener(this);
    }

    @Override
    public void onStatusChanged() {
        if (VpnStatus.getState() != VpnStatus.ConnectionState.REQUEST_CONFIG
                && VpnStatus.getState() != VpnStatus.ConnectionState.CONNECTING) {
            dismissAllowingStateLoss();
        }
    }
}
