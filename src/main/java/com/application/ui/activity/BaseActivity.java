package com.application.ui.activity;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.application.ui.view.MaterialRippleLayout;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;

import java.io.File;

/**
 * Base of the app's screens: keeps the window out of screenshots unless the dev screenshot mode
 * is on, puts a ripple on buttons and checks downloaded files.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    /** FLAG_SECURE is set unless the dev screenshot mode preference is on. */
    protected void setSecurity() {
        try {
            if (ApplicationLoader.getPreferences().isDevScreenshotModeEnabled()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    protected void setMaterialRippleOnView(View view) {
        setRipple(view, Color.parseColor("#ffffff"));
    }

    protected void setMaterialRippleWithGrayOnView(View view) {
        setRipple(view, Color.parseColor("#aaaaaa"));
    }

    private void setRipple(View view, int color) {
        try {
            MaterialRippleLayout.on(view)
                    .rippleColor(color)
                    .rippleAlpha(0.2f)
                    .rippleHover(true)
                    .rippleOverlay(true)
                    .rippleBackground(Color.parseColor("#00000000"))
                    .create();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** True when the path names an existing, non-empty file. */
    public boolean checkIfFileExists(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            return file.isFile() && file.length() > 0;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return false;
    }

    /** True when the expected size (bytes, as text) is known and the file's length differs. */
    public boolean isFileCorrupted(String path, String size) {
        try {
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(size)) {
                return false;
            }
            return new File(path).length() != Long.parseLong(size.trim());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return false;
    }
}
