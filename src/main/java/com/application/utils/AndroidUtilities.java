/*
 * Static UI helpers used by the screens. Runnables are queued on one main-looper Handler, created
 * when the class loads, so they run on the UI thread in the order they were posted. Snackbar
 * messages attach to the activity's content view, and a toast carries the text if that fails.
 * Dialogs take the app colour and are skipped for finishing activities. The keyboard, window
 * transition, permission, locale and SDK-level helpers are thin wrappers, and the keyboard and
 * dialog helpers log exceptions instead of throwing them.
 */
package com.application.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.application.ui.materialdialog.MaterialDialog;

import java.util.Locale;

import in.dortevex.bnp.R;

/**
 * UI helpers shared by the screens: messages, dialogs, the main-thread handler, window
 * animations, the soft keyboard and platform version checks.
 */
public class AndroidUtilities {
    private static final String TAG = "AndroidUtilities";

    /**
     * Bound to the main looper when the class loads, so posts made from any thread run on the UI
     * thread.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUIThread(Runnable mRunnable) {
        runOnUIThread(mRunnable, 0);
    }

    public static void runOnUIThread(Runnable mRunnable, long mDelay) {
        // A zero or negative delay posts at once, so -5 behaves like 0.
        if (mDelay <= 0) {
            mMainHandler.post(mRunnable);
        } else {
            mMainHandler.postDelayed(mRunnable, mDelay);
        }
    }

    public static void showSnackBar(Activity mActivity, String mMessage) {
        showSnackBar(mActivity, mMessage, Snackbar.LENGTH_SHORT);
    }

    public static void showSnackBarLong(Activity mActivity, String mMessage) {
        showSnackBar(mActivity, mMessage, Snackbar.LENGTH_LONG);
    }

    /**
     * An empty message shows nothing. Where no snackbar can be attached, a toast carries the text.
     */
    private static void showSnackBar(Activity mActivity, String mMessage, int mDuration) {
        // A null activity also returns silently, because the content view lookup needs it.
        if (mActivity == null || TextUtils.isEmpty(mMessage)) {
            return;
        }
        try {
            Snackbar mSnackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), mMessage, mDuration);
            // The text view is found by the support library's id; if it is absent, the snackbar
            // still shows with its default styling.
            TextView mTextView = (TextView) mSnackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            if (mTextView != null) {
                mTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.sb__snack_text_color));
                mTextView.setMaxLines(4);
            }
            mSnackbar.show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            // LENGTH_LONG stays long, and LENGTH_SHORT or any other value becomes a short toast.
            Toast.makeText(mActivity, mMessage, mDuration == Snackbar.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMaterialDialog(Activity mActivity, String mMessage) {
        if (mActivity == null) {
            return;
        }
        // The app name becomes the title. The null check comes first because getString needs the
        // activity.
        showMaterialDialog(mActivity, mActivity.getString(R.string.app_name), mMessage);
    }

    public static void showMaterialDialog(Activity mActivity, String mTitle, String mMessage) {
        try {
            // Any exception while building or showing the dialog is logged, not rethrown.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // One colour is used for both the title and the positive button.
            int mColor = Utilities.getAppColor();
            new MaterialDialog.Builder(mActivity)
                    .title(mTitle)
                    .titleColor(mColor)
                    .content(mMessage)
                    .positiveText(mActivity.getString(R.string.OK))
                    .positiveColor(mColor)
                    .show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static void enterWindowAnimation(Activity mActivity) {
        // Like overridePendingTransition itself, this must be called right after startActivity or
        // finish to take effect; exitWindowAnimation is the mirror for going back.
        mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void exitWindowAnimation(Activity mActivity) {
        mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void showKeyboard(View mView) {
        try {
            // Focus comes first, since the input method attaches to the focused view.
            mView.requestFocus();
            InputMethodManager mManager = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is only a request, and the system may ignore it.
            mManager.showSoftInput(mView, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static void hideKeyboard(View mView) {
        try {
            InputMethodManager mManager = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the view's window token, so any view attached to the window will do.
            mManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static boolean isPermissionStorageAllowed() {
        // Checked against the application context, so no activity is needed, but
        // ApplicationLoader.onCreate must already have run.
        return ContextCompat.checkSelfPermission(ApplicationLoader.applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAppLanguageIsEnglish() {
        // Only the language code is compared, so en-US and en-GB both count as English.
        return Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage());
    }

    /**
     * Each version check is inclusive: the named version itself returns true.
     */
    public static boolean isAboveGingerBread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isAboveHoneyComb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isAboveIceCreamSandWich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isAboveLollyPop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAboveMarshMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAboveNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
