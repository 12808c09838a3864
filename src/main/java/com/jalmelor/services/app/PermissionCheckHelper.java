/*
 * Checks and requests the runtime permissions the app needs: coarse location and phone state.
 * requestNonGrantedPermissions() collects those not yet granted. If coarse location is among them,
 * it first shows a disclosure dialog and requests only on Accept; otherwise it hands the list
 * straight to the caller's RequestPermissionUseCase. checkRequestPermissionsResult() judges an
 * array of grant results.
 */
package com.jalmelor.services.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.jalmelor.services.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionCheckHelper {
    private static final String[] ALL_DYNAMIC_PERMISSIONS = new String[]{
             Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.READ_PHONE_STATE
    };
    public static final String[] LOCATIONS_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    /**
     * True only when every entry is PERMISSION_GRANTED, so {GRANTED, DENIED} gives false. An empty
     * array gives true.
     */
    public static boolean checkRequestPermissionsResult(int[] grantResults) {
        boolean granted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    private static List<String> getNonGrantedPermissions(Context context) {
        List<String> result = new ArrayList<>();
        for (String permission : ALL_DYNAMIC_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * onPermissionsGranted runs only when nothing is missing; after a request, neither callback is
     * run here. Accepting the disclosure requests the full missing list, phone state included.
     */
    public static void requestNonGrantedPermissions(Activity activity, RequestPermissionUseCase rpuc, Runnable onPermissionsGranted, Runnable onPermissionsDenied) {
        List<String> permissions = getNonGrantedPermissions(activity);
        if (permissions.size() != 0) {
            for (String permission : LOCATIONS_PERMISSIONS) {
                if (permissions.contains(permission)) {
                    showLocationProminentDisclosure(activity, () -> rpuc.request(permissions), onPermissionsDenied);
                    return;
                }
            }
            rpuc.request(permissions);
        } else onPermissionsGranted.run();
    }

    private static void showLocationProminentDisclosure(Context context, Runnable onAccept, Runnable onDeny) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(R.string.location_permission_disclosure_title);
        adb.setMessage(R.string.location_permission_disclosure_message);
        // The request runs before the dismiss, and dismiss() does not fire the cancel listener, so
        // Deny is not also reported.
        adb.setPositiveButton(R.string.accept, (dialog, which) -> {
            onAccept.run();
            dialog.dismiss();
        });
        adb.setNegativeButton(R.string.deny, (dialog, which) -> {
            onDeny.run();
            dialog.dismiss();
        });
        // Back or an outside tap counts as Deny.
        adb.setOnCancelListener(dialog -> onDeny.run());
        AlertDialog alert = adb.create();
        alert.show();
    }

    /**
     * Lets the caller perform the actual request with the list of missing permission names.
     */
    public interface RequestPermissionUseCase {
        void request(List<String> permissions);
    }
}
