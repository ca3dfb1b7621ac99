package android.support.customtabs;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;

import com.application.utils.FileLog;

/**
 * Keeps a connection to the device's Custom Tabs service (so pages open fast) and opens links in a
 * Custom Tab, or through the given fallback when no browser on the device supports Custom Tabs.
 */
public class CustomTabActivityHelper {
    private static final String TAG = "CustomTabActivityHelper";

    private CustomTabsClient mClient;
    private CustomTabsSession mSession;
    private CustomTabsServiceConnection mConnection;

    /**
     * Opens the uri in a Custom Tab; with no Custom Tabs browser, hands it to the fallback.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     String title, CustomTabFallback fallback) {
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(activity, uri.toString(), title);
            }
            return;
        }
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.launchUrl(activity, uri);
    }

    public void bindCustomTabsService(Activity activity) {
        if (mClient != null || mConnection != null) {
            return;
        }
        try {
            String packageName = CustomTabsClient.getPackageName(activity, null);
            if (packageName == null) {
                return;
            }
            mConnection = new CustomTabsServiceConnection() {
                @Override
                public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                    mClient = client;
                    mClient.warmup(0L);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mClient = null;
                    mSession = null;
                }
            };
            if (!CustomTabsClient.bindCustomTabsService(activity, packageName, mConnection)) {
                mConnection = null;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public void unbindCustomTabsService(Activity activity) {
        if (mConnection == null) {
            return;
        }
        try {
            activity.unbindService(mConnection);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        mClient = null;
        mSession = null;
        mConnection = null;
    }

    /** The session of the bound service, or null while none is bound. */
    public CustomTabsSession getSession() {
        if (mClient == null) {
            mSession = null;
        } else if (mSession == null) {
            mSession = mClient.newSession(null);
        }
        return mSession;
    }

    public interface CustomTabFallback {
        void openUri(Activity activity, String linkUrl, String linkName);
    }
}
