package com.application.ui.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.customtabs.CustomTabActivityHelper;
import android.support.v7.app.ActionBar;

import com.application.ui.view.BottomSheet;
import com.application.utils.FileLog;
import com.permission.PermissionHelper;

import java.util.List;

/**
 * Base of the content screens: the custom-tabs session, the toolbar set-up, the share sheet and
 * the runtime-permission callbacks that the permission helper delivers to the screen.
 */
public class SwipeBackBaseActivity extends BaseActivity implements PermissionHelper.OnPermissionCallback {
    private static final String TAG = "SwipeBackBaseActivity";

    protected CustomTabActivityHelper customTabActivityHelper = new CustomTabActivityHelper();

    /** The screens draw their own title and back icon in the toolbar. */
    protected void setToolBarOption() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Adds one grid item per app that takes shared text; a tap sends the text to that app.
     */
    protected BottomSheet.Builder getShareActions(BottomSheet.Builder builder, final String text) {
        try {
            PackageManager pm = getPackageManager();
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            final List<ResolveInfo> apps = pm.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < apps.size(); i++) {
                builder.sheet(i, apps.get(i).loadIcon(pm), apps.get(i).loadLabel(pm));
            }
            builder.listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        ResolveInfo app = apps.get(which);
                        Intent intent = new Intent(shareIntent);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
                        startActivity(intent);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return builder;
    }

    /** The screens that ask for a permission override these; the others ignore the outcome. */
    @Override
    public void onPermissionGranted(String[] permissionName) {
    }

    @Override
    public void onPermissionDeclined(String[] permissionName) {
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
    }

    @Override
    public void onPermissionReallyDeclined(String permissionName) {
    }

    @Override
    public void onNoPermissionNeeded() {
    }
}
