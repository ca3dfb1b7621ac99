// Stand-in for the runtime-permission helper library (com.permission), which no registry here
// serves: asks for dangerous permissions on API 23+ and reports the outcome to the activity,
// which implements PermissionHelper.OnPermissionCallback (SwipeBackBaseActivity's users override
// its six methods). The activity hands its onRequestPermissionsResult and onActivityResult on.
package com.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public interface OnPermissionCallback {
        /** All the requested permissions were granted by the user. */
        void onPermissionGranted(String[] permissionName);

        /** The user refused these permissions. */
        void onPermissionDeclined(String[] permissionName);

        /** The permission was granted before the request. */
        void onPermissionPreGranted(String permissionsName);

        /** The user refused before: explain, then call requestAfterExplanation. */
        void onPermissionNeedExplanation(String permissionName);

        /** The user refused with "don't ask again". */
        void onPermissionReallyDeclined(String permissionName);

        /** Below API 23 permissions are granted at install. */
        void onNoPermissionNeeded();
    }

    static final int REQUEST_PERMISSIONS = 0x5e1;
    static final int REQUEST_SETTINGS = 0x5e2;

    private final Activity mActivity;
    private final OnPermissionCallback mCallback;
    private boolean mForceAccepting;
    private String[] mPending = new String[0];

    private PermissionHelper(Activity activity) {
        if (!(activity instanceof OnPermissionCallback)) {
            throw new IllegalArgumentException("The activity must implement PermissionHelper.OnPermissionCallback");
        }
        mActivity = activity;
        mCallback = (OnPermissionCallback) activity;
    }

    public static PermissionHelper getInstance(Activity activity) {
        return new PermissionHelper(activity);
    }

    /** When true, a refused permission is asked again (or the app's settings are opened). */
    public PermissionHelper setForceAccepting(boolean forceAccepting) {
        mForceAccepting = forceAccepting;
        return this;
    }

    public PermissionHelper request(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCallback.onNoPermissionNeeded();
            return this;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                mCallback.onPermissionPreGranted(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return this;
        }
        if (missing.size() == 1 && ActivityCompat.shouldShowRequestPermissionRationale(mActivity, missing.get(0))) {
            mPending = missing.toArray(new String[0]);
            mCallback.onPermissionNeedExplanation(missing.get(0));
            return this;
        }
        ask(missing.toArray(new String[0]));
        return this;
    }

    /** Asks again for a permission whose explanation the user has seen. */
    public void requestAfterExplanation(String permission) {
        if (isGranted(permission)) {
            mCallback.onPermissionPreGranted(permission);
        } else {
            ask(new String[]{permission});
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || permissions == null || permissions.length == 0) {
            return;
        }
        List<String> declined = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                declined.add(permissions[i]);
            }
        }
        if (declined.isEmpty()) {
            mPending = new String[0];
            mCallback.onPermissionGranted(permissions);
            return;
        }
        mPending = declined.toArray(new String[0]);
        for (String permission : declined) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                mCallback.onPermissionReallyDeclined(permission);
                if (mForceAccepting) {
                    openAppSettings();
                    return;
                }
            }
        }
        mCallback.onPermissionDeclined(mPending);
        if (mForceAccepting) {
            ask(mPending);
        }
    }

    /** Checks again, on return from the app's settings, the permissions still missing. */
    public void onActivityForResult(int requestCode) {
        if (requestCode != REQUEST_SETTINGS || mPending.length == 0) {
            return;
        }
        List<String> declined = new ArrayList<>();
        for (String permission : mPending) {
            if (!isGranted(permission)) {
                declined.add(permission);
            }
        }
        String[] asked = mPending;
        mPending = declined.toArray(new String[0]);
        if (declined.isEmpty()) {
            mCallback.onPermissionGranted(asked);
        } else {
            mCallback.onPermissionDeclined(mPending);
        }
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void ask(String[] permissions) {
        mPending = permissions;
        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_PERMISSIONS);
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mActivity.getPackageName(), null));
        mActivity.startActivityForResult(intent, REQUEST_SETTINGS);
    }
}
