/*
 * Opens links inside the app by starting WebViewActivity from the given activity, passing the link
 * and a fixed "open" title as intent extras.
 */
package android.support.customtabs;

import android.app.Activity;
import android.content.Intent;

import com.application.ui.activity.WebViewActivity;

/**
 * This class opens the content that is to be opened inside the app itself in an in-app WEbview
 */
public class WebviewFallback implements CustomTabActivityHelper.CustomTabFallback {

    /**
     * This overload also sends the category and module id as extras, so the web view screen
     * receives them along with the link.
     */
    public void openUri(Activity activity, String category, String moduleId, String link, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("activityTitle", "open");
        intent.putExtra("link", link);
        activity.startActivity(intent);
    }

    /**
     * Implements the CustomTabFallback callback; only the URL goes into the intent.
     */
    @Override
    public void openUri(Activity activity, String linkUrl, String linkName) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("activityTitle", "open");
        intent.putExtra("link", linkUrl);
        activity.startActivity(intent);
    }
}
