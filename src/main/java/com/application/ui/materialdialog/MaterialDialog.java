/*
 * Wraps AlertDialog with a fluent builder. The builder creates the dialog up front and writes the
 * buttons, icon, custom view and callback straight onto it, but keeps the title, content and their
 * colours until show, where colours become spans. All three buttons share one listener that routes
 * a press to the ButtonCallback by its which value. Button text colours are applied in show, once
 * the platform has created the buttons.
 */
package com.application.ui.materialdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

/**
 * Alert dialog set up through a {@link Builder}: title, content or a custom view, up to three
 * buttons with their colours, and a {@link ButtonCallback}.
 */
public class MaterialDialog extends AlertDialog {

    private View mCustomView;
    private ButtonCallback mCallback;
    /**
     * Text colours for the positive, negative and neutral buttons, in that order; 0 means keep the
     * theme colour, so the colour value 0 itself cannot be applied.
     */
    private final int[] mButtonColors = new int[3];

    private MaterialDialog(Context context) {
        super(context);
    }

    /**
     * The view inflated by {@link Builder#customView(int, boolean)}, or null.
     */
    public View getCustomView() {
        return mCustomView;
    }

    @Override
    public void show() {
        // The buttons exist only after the dialog is shown, so getButton would return null before
        // super.show().
        super.show();
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
        for (int i = 0; i < buttons.length; i++) {
            Button button = getButton(buttons[i]);
            // Null for a button whose text was never set; 0 means no colour override.
            if (button != null && mButtonColors[i] != 0) {
                button.setTextColor(mButtonColors[i]);
            }
        }
    }

    /**
     * Button presses; override the ones needed. The dialog closes after the call.
     */
    public static abstract class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }

        public void onNeutral(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final MaterialDialog mDialog;
        private CharSequence mTitle;
        private CharSequence mContent;
        private int mTitleColor;
        private int mContentColor;

        private final DialogInterface.OnClickListener mButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Read at click time, so a callback set after the buttons still takes effect.
                ButtonCallback callback = mDialog.mCallback;
                if (callback == null) {
                    return;
                }
                // Any value other than positive or negative is treated as neutral.
                if (which == BUTTON_POSITIVE) {
                    callback.onPositive(mDialog);
                } else if (which == BUTTON_NEGATIVE) {
                    callback.onNegative(mDialog);
                } else {
                    callback.onNeutral(mDialog);
                }
            }
        };

        public Builder(Context context) {
            // Created at once so the icon, buttons and view can be stored on it directly.
            mDialog = new MaterialDialog(context);
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder titleColor(int color) {
            mTitleColor = color;
            return this;
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder contentColor(int color) {
            mContentColor = color;
            return this;
        }

        public Builder iconRes(int iconRes) {
            mDialog.setIcon(iconRes);
            return this;
        }

        /**
         * Shows the layout as the dialog's body, inside a ScrollView when wrapInScroll is true.
         */
        public Builder customView(int layoutRes, boolean wrapInScroll) {
            Context context = mDialog.getContext();
            // Inflated with no parent, so the layout root's own layout params are not applied.
            mDialog.mCustomView = LayoutInflater.from(context).inflate(layoutRes, null);
            if (wrapInScroll) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(mDialog.mCustomView);
                mDialog.setView(scrollView);
            } else {
                mDialog.setView(mDialog.mCustomView);
            }
            return this;
        }

        public Builder positiveText(CharSequence text) {
            // Setting the text is what adds the button; a colour set without text has no button to
            // colour.
            mDialog.setButton(BUTTON_POSITIVE, text, mButtonListener);
            return this;
        }

        public Builder positiveColor(int color) {
            mDialog.mButtonColors[0] = color;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            mDialog.setButton(BUTTON_NEGATIVE, text, mButtonListener);
            return this;
        }

        public Builder negativeColor(int color) {
            mDialog.mButtonColors[1] = color;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            mDialog.setButton(BUTTON_NEUTRAL, text, mButtonListener);
            return this;
        }

        public Builder neutralColor(int color) {
            mDialog.mButtonColors[2] = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            mDialog.mCallback = callback;
            return this;
        }

        public MaterialDialog show() {
            // Title and content are set only when given, and coloured only when their colour is
            // not 0.
            if (mTitle != null) {
                mDialog.setTitle(colored(mTitle, mTitleColor));
            }
            if (mContent != null) {
                mDialog.setMessage(colored(mContent, mContentColor));
            }
            // Calls the overridden show, which applies the button colours.
            mDialog.show();
            return mDialog;
        }

        private static CharSequence colored(CharSequence text, int color) {
            // 0 is the unset value of the colour fields, so the text keeps the theme colour.
            if (color == 0) {
                return text;
            }
            SpannableString spannable = new SpannableString(text);
            // One span covers the whole text; for example, content "Delete?" gets the colour on
            // characters 0 to 7.
            spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
    }
}
