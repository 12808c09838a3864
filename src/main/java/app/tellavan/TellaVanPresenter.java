package app.tellavan;

import android.view.View;

import com.iolo.vpn.R;

import connection.ConnectionManager;
import connection.ConnectionManagerProvider;
import connection.VpnState;

/**
 * Wires the ad-blocking frame of the home screen to the fragment: the suspender switches ad
 * blocking off or back on, and the hint shows the ad-blocking tool tip.
 */
public class TellaVanPresenter {
    private TellaVanFragment fragment;

    public void attach(TellaVanFragment fragment) {
        this.fragment = fragment;
    }

    public void onViewCreated() {
        View view = fragment.getView();
        view.findViewById(R.id.hybrid_home_adb_suspender).setOnClickListener(v -> onSuspenderClicked());
        view.findViewById(R.id.hintClickableArea).setOnClickListener(v -> fragment.showAdbTooltip());
    }

    /**
     * Active ad blocking is suspended by stopping the connection manager, and suspended ad blocking
     * comes back with a restart of the VPN. The frame then shows the new state.
     */
    private void onSuspenderClicked() {
        ConnectionManager connectionManager = ConnectionManagerProvider.get();
        if (connectionManager.getState() == VpnState.ACTIVE
                || connectionManager.getState() == VpnState.SETTINGS_DEFINED) {
            connectionManager.stop();
        } else {
            app.vpn.VpnState.getStarter().scheduleRestart(fragment.requireContext(), 0L);
        }
        fragment.updateAdbStatus();
    }

    /**
     * The listeners go with the views; the fragment stays attached for its next view.
     */
    public void onDestroyView() {
    }

    public void onDestroy() {
        fragment = null;
    }
}
