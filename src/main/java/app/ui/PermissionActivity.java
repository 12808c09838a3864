/*
 * Base activity that asks for the app's required permissions every time it starts and owns a
 * SpiceManager tied to its visible lifecycle. onStart starts the manager and then lets
 * PermissionCheckHelper either call askForPermissions for the missing ones, onPermissionsGranted,
 * or showPermissionError. The system result for request code 1 then goes through the same helper
 * to reach onPermissionsGranted or showPermissionError, which shows a toast and finishes the
 * activity.
 */
package app.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.iolo.vpn.R;
import com.jalmelor.services.app.PermissionCheckHelper;
import com.jalmelor.services.services.ISpiceManagerProvider;
import com.jalmelor.services.services.spice.PwfRetrofitSpiceService;
import com.jalmelor.services.utilities.robospice.SpiceManager;

import java.util.List;

/**
 * The activity for checking/requesting specific permissions required by application.
 *
 * @see PermissionCheckHelper
 */
public class PermissionActivity extends AppCompatActivity implements ISpiceManagerProvider {

    /**
     * Exposed through getSpiceManager; started in onStart and stopped in onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);

    /**
     * The array is sized to the list so toArray fills it in place; request code 1 is the one
     * onRequestPermissionsResult handles.
     */
    private void askForPermissions(List<String> deniedPermissions) {
        final String[] permissionRequestArray = new String[deniedPermissions.size()];
        ActivityCompat.requestPermissions(this, deniedPermissions.toArray(permissionRequestArray), 1);
    }

    /**
     * Applies the requested screen orientation to the activity, falling back to sensor orientation.
     * @param activity - the activity to apply orientation
     * @param newOrientation - the orientation to setup
     */
    public static void applyScreenOrientation(Activity activity, int newOrientation) {
        // setRequestedOrientation is called only when the value differs; any orientation other
        // than landscape or portrait maps to SCREEN_ORIENTATION_SENSOR.
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * Shows error message and finishes activity in case of permissions errors from user.
     */
    protected void showPermissionError() {
        Toast.makeText(this, getString(R.string.permission_error), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * Callback for derived classes when all permissions are granted
     */
    protected void onPermissionsGranted() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other request code are ignored.
        switch (requestCode) {
            case 1:
                if (PermissionCheckHelper.checkRequestPermissionsResult(grantResults)) {
                    onPermissionsGranted();
                } else {
                    showPermissionError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        // The manager starts before super.onStart and before the permission check, so it is
        // running when a callback fires.
        spiceManager.start(this);

        super.onStart();

        // Because onStart runs on every return to the foreground, the check and any request repeat
        // each time.
        PermissionCheckHelper.requestNonGrantedPermissions(
                this,
                this::askForPermissions,
                this::onPermissionsGranted,
                this::showPermissionError);
    }

    @Override
    protected void onStop() {
        // Stopped before super.onStop, the reverse of the order used in onStart.
        spiceManager.shouldStop();

        super.onStop();
    }
}
