/*
 * Shows the service settings screen. Each onCreateView builds a ServicesSettingsController that
 * sets up the inflated views. Context-menu creation and selection go to that controller.
 * onViewCreated then registers every toggle view it returns for a context menu that opens on a
 * plain click. On tablets, chosen by a boolean resource, a HomeStatusController is created in
 * onCreate and receives the view and the start, resume and stop callbacks.
 */
package service.settings;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.iolo.vpn.R;

import app.ui.HomeStatusController;

public class ServiceSettingsFragment extends Fragment {

    private ServicesSettingsController settingsController;
    private HomeStatusController tabletHelper;

    /**
     * Read from resources on every call; onCreate uses the same check, so tabletHelper has been
     * created whenever a tablet branch uses it.
     */
    private boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returns the controller's answer, which tells the framework whether the item was handled.
        return settingsController.onEncryptionItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTablet()) {
            tabletHelper = new HomeStatusController(this);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The default menu is built only when the controller reports that it did not build one for
        // this view.
        if (!settingsController.createEncryptionMenu(menu, v)) {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service_settings, container, false);
        // settingsController is created here, so the context menu callbacks rely on the view
        // having been created.
        settingsController = new ServicesSettingsController(this);
        settingsController.setupViews(view);
        if (isTablet()) {
            // Given each newly inflated view, because onCreateView can run again for the same
            // fragment.
            tabletHelper.refreshView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isTablet()) {
            tabletHelper.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // A fragment restored while on the back stack has no view, and so no controller, yet.
        if (settingsController != null) {
            settingsController.saveState(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isTablet()) {
            tabletHelper.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isTablet()) {
            tabletHelper.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so setupViews has already prepared the toggle views this
        // returns.
        for (View toggleView : settingsController.getToggleViews()) {
            registerForContextMenu(toggleView);
            // The bound method reference evaluates getActivity() here, so each click opens the
            // menu on the activity the fragment had at this point.
            toggleView.setOnClickListener(getActivity()::openContextMenu);
        }
    }
}
