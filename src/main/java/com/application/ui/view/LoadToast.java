/*
 * Builds an overlay row in code, holding a spinner, a mark text and a message, and adds it to the
 * activity's content frame at top centre on show. After success or error it removes the row a
 * second later. Each step that changes the view tree goes through runOnUi. The pending removal is
 * one Runnable posted on the view, so a show made before it fires cancels it and reuses the row
 * that is still attached.
 */
package com.application.ui.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.utils.FileLog;

import in.dortevex.bnp.R;

/**
 * A small "working…" pill laid over the top of an activity: a spinner and a text while a request
 * runs, then a tick (success) or a cross (error) before it goes away. Safe to call from any thread.
 */
public class LoadToast {
    private static final String TAG = "LoadToast";
    /**
     * This is how long the tick or cross stays visible before the row is removed.
     */
    private static final long HIDE_DELAY_MS = 1000;

    private final Activity mActivity;
    private final LinearLayout mView;
    private final ProgressBar mProgress;
    private final TextView mTextView, mMarkView;

    public LoadToast(Activity activity) {
        mActivity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        // pad is 8 dp in pixels, so the row gets 16 dp side and 8 dp vertical padding and a 24 dp
        // spinner.
        int pad = (int) (8 * density);
        mView = new LinearLayout(activity);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(pad * 2, pad, pad * 2, pad);
        mView.setBackgroundColor(Color.DKGRAY);
        mProgress = new ProgressBar(activity);
        mView.addView(mProgress, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        mMarkView = new TextView(activity);
        mView.addView(mMarkView);
        mTextView = new TextView(activity);
        mTextView.setPadding(pad, 0, 0, 0);
        mView.addView(mTextView);
    }

    public void setText(final String text) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mTextView.setText(text);
            }
        });
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
        mMarkView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        mView.setBackgroundColor(color);
    }

    public void setProgressColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the spinner is tinted through its tint list. Earlier versions give the
            // indeterminate drawable a SRC_IN colour filter, which recolours its opaque pixels.
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
        } else {
            mProgress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Moves the toast down from the top of the screen by the given pixels. */
    public void setTranslationY(float pixels) {
        mView.setTranslationY(pixels);
    }

    public void show() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Cancelling a pending hide lets a new request reuse a toast that is still
                // finishing instead of having it vanish mid-request.
                mView.removeCallbacks(mHide);
                mProgress.setVisibility(ProgressBar.VISIBLE);
                mMarkView.setVisibility(TextView.GONE);
                // The parent check keeps a repeated show from adding the same view twice, which
                // ViewGroup.addView rejects with an exception.
                if (mView.getParent() == null) {
                    ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
                    content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                }
            }
        });
    }

    public void success() {
        finish(R.string.load_toast_success);
    }

    public void error() {
        finish(R.string.load_toast_error);
    }

    private void finish(final int markRes) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(ProgressBar.GONE);
                // The mark is a string resource shown as text, and it replaces the spinner in the
                // same row.
                mMarkView.setText(markRes);
                mMarkView.setVisibility(TextView.VISIBLE);
                mView.postDelayed(mHide, HIDE_DELAY_MS);
            }
        });
    }

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            // The check makes the hide do nothing if the view is no longer attached.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
    };

    private void runOnUi(Runnable runnable) {
        try {
            // Activity.runOnUiThread runs the task at once when called on the UI thread and posts
            // it otherwise. Any exception is logged rather than thrown to the caller.
            mActivity.runOnUiThread(runnable);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
