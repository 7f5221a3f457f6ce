/*
 * Wraps the support-library permission check and request for one activity and adds two dialogs
 * that send the user to system settings. Each public request method passes its permission names to
 * request, and a false return means a request was started whose answer comes later.
 * showDialogPermissionsService reports back through onActivityResult with the given code.
 * showDialogPermissions opens the app's settings page without expecting a result.
 */
package com.dradavia.leravanapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dradavia.leravanapp.R;

/**
 * Runtime permission requests for an activity; the results arrive in that activity's
 * onRequestPermissionsResult. Each request returns true when everything is already granted.
 */
public class PermissionUtils {

    private final Activity activity;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public boolean requesCallPhonePermissions(int requestCode) {
        return request(requestCode, Manifest.permission.CALL_PHONE);
    }

    public boolean requestWRITESDCardPermissions(int requestCode) {
        return request(requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean requestLocationPermissions(int requestCode) {
        return request(requestCode, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean request(int requestCode, String... permissions) {
        for (String p : permissions) {
            // The check stops at the first missing permission and then requests the whole list,
            // granted ones included. For example, location with fine granted and coarse missing
            // asks for both and returns false.
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        // Reached only when every listed permission is granted, or when the list is empty.
        return true;
    }

    // 定位服务是否打开
    public boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A null LocationManager counts as off, and either the GPS or the network provider being
        // enabled counts as on.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    // 提示打开定位服务, 确定后进入系统定位设置
    public void showDialogPermissionsService(final int requestCode, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings page returns to the activity's onActivityResult with this
                        // requestCode, while cancel only closes the dialog.
                        activity.startActivityForResult(
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // 权限被拒后提示, 确定后进入应用的权限设置
    public void showDialogPermissions() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_denied_tips)
                .setPositiveButton(R.string.go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
