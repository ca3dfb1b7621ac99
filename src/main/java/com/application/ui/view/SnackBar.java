/*
 * Builds and shows a design-library Snackbar on the activity's content view. It sets the message
 * and action text colour, an optional background from a Style, the duration, and an action that
 * passes taps to a listener. Builder options may be set in any order and take effect only in
 * show(), which returns null instead of throwing when anything fails.
 */
package com.application.ui.view;

import android.app.Activity;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.application.utils.FileLog;

import in.dortevex.bnp.R;

/**
 * A snack bar with a message, a style (background colour), a duration in milliseconds and an
 * optional action.
 */
public class SnackBar {
    private static final String TAG = "SnackBar";

    public enum Style {
        /**
         * Each style stands for one colour resource, resolved against the activity when shown.
         */
        ALERT(R.color.red);

        private final int mColorRes;

        Style(int colorRes) {
            mColorRes = colorRes;
        }
    }

    public interface OnMessageClickListener {
        void onMessageClick(Parcelable token);
    }

    public static class Builder {
        private final Activity mActivity;
        private String mMessage, mActionMessage;
        private Style mStyle;
        private int mTextColorId = R.color.sb__snack_text_color;
        /**
         * Starts as the library's long-duration constant; withDuration replaces it with a raw
         * millisecond count.
         */
        private int mDuration = Snackbar.LENGTH_LONG;
        private OnMessageClickListener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder withMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder withStyle(Style style) {
            mStyle = style;
            return this;
        }

        public Builder withTextColorId(int colorRes) {
            mTextColorId = colorRes;
            return this;
        }

        /**
         * A short limits the duration to at most 32767 ms.
         */
        public Builder withDuration(short durationMs) {
            mDuration = durationMs;
            return this;
        }

        public Builder withActionMessage(String actionMessage) {
            mActionMessage = actionMessage;
            return this;
        }

        public Builder withOnClickListener(OnMessageClickListener listener) {
            mListener = listener;
            return this;
        }

        public Snackbar show() {
            try {
                // Snackbar looks for a suitable parent starting from this content view.
                View root = mActivity.findViewById(android.R.id.content);
                Snackbar snackbar = Snackbar.make(root, mMessage, mDuration);
                int textColor = ContextCompat.getColor(mActivity, mTextColorId);
                // Without a style, the library's default background stays.
                if (mStyle != null) {
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(mActivity, mStyle.mColorRes));
                }
                ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(textColor);
                // The action is added only when action text was given, and it uses the same colour
                // as the message.
                if (mActionMessage != null) {
                    snackbar.setActionTextColor(textColor);
                    snackbar.setAction(mActionMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                // The listener always receives a null token.
                                mListener.onMessageClick(null);
                            }
                        }
                    });
                }
                snackbar.show();
                return snackbar;
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
                // Any exception is logged and reported as null, so callers must check the result.
                return null;
            }
        }
    }
}
