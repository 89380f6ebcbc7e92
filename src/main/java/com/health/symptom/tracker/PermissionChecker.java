/*
 * Checks and optionally requests the external storage write permission for one activity. Runtime
 * checks apply only from API 23; older versions always report granted, since permissions there are
 * granted at install. A request first shows a toast explaining the need, then asks the system,
 * whose answer reaches the activity's onRequestPermissionsResult with request code 1.
 */
package com.health.symptom.tracker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionChecker {

    private Activity activity;
    private static final int PERMISSION_REQUEST_CODE = 1;


    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isStoragePermissionGranted(boolean requestIfDenied)
    {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkPermission()) {
                return true;
            } else {
                if(requestIfDenied) {
                    requestPermission();
                }
                // Returns false even after requesting, because the user's answer arrives later;
                // callers must check again once the result comes back.
                return false;
            }
        }
        else {
            return true;
        }
    }

    private boolean checkPermission()
    {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        else {
            return false;
        }
    }

    private void requestPermission() {

            Toast toast = Toast.makeText(activity, activity.getString(R.string.could_not_access_reports_permissions_not_granted_msg), Toast.LENGTH_LONG);
            // Text toasts have no view on newer SDKs; then, like a missing message view, centering
            // is skipped instead of throwing.
            TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if( v != null) v.setGravity(Gravity.CENTER);
            toast.show();

            // Request code 1 lets the activity match the result to this request.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }
}
