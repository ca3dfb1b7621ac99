/*
 * Resolves the app colour from the theme index saved in the preferences, or from an index the
 * caller passes, and paints it onto toolbars, the status bar, buttons, progress views and list
 * rows. The public methods wrap private helpers (applyToolbar, applyStatusBar, tintBackground,
 * tintDrawing, applyThemeItem) in a try that logs any exception, so a theming failure does not
 * propagate to the screen. Every list-row method shares the read and unread styling of
 * applyThemeItem. getTypeBadge draws the round type icons that Utilities also uses.
 */
package com.application.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.dortevex.bnp.R;

/**
 * Colours screens and list items with the app colour of the chosen theme (an index into
 * R.array.app_theme_colors, stored in the preferences).
 */
public class ThemeUtils {
    private static final String TAG = "ThemeUtils";

    private static ThemeUtils mInstance;

    /**
     * The class has no instance fields, so the instance only serves as a receiver for the instance
     * methods; it is created once under the class lock.
     */
    public static synchronized ThemeUtils getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new ThemeUtils();
        }
        return mInstance;
    }

    /**
     * The colour of a theme; an index outside the palette falls back to the toolbar colour.
     */
    public static int getThemeColor(Context mContext, int whichTheme) {
        // A TypedArray must be recycled after use, and the finally does this on both return paths.
        // With a five-colour palette, index 4 gives the last colour, while 5 or -1 give the
        // toolbar colour.
        TypedArray mColors = mContext.getResources().obtainTypedArray(R.array.app_theme_colors);
        try {
            if (whichTheme >= 0 && whichTheme < mColors.length()) {
                return mColors.getColor(whichTheme, 0);
            }
            return ContextCompat.getColor(mContext, R.color.toolbar_background);
        } finally {
            mColors.recycle();
        }
    }

    /**
     * Uses the application context, for callers that hold no context.
     */
    private static int getThemeColor(int whichTheme) {
        return getThemeColor(ApplicationLoader.applicationContext, whichTheme);
    }

    /**
     * Scales the HSV value (brightness) by 0.8 and keeps hue, saturation and alpha: a colour at
     * value 1.0 comes out at 0.8.
     */
    private static int darken(int mColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(mColor, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(mColor), hsv);
    }

    /**
     * Toolbar in the app colour, its title and icons white, the status bar a shade darker.
     */
    private void applyToolbar(Context mContext, Activity mActivity, Toolbar mToolBar) {
        // The colour is read from the preferences on each call, so a theme change shows on the
        // next apply.
        int mColor = getThemeColor(mContext, ApplicationLoader.getPreferences().getAppTheme());
        if (mToolBar != null) {
            mToolBar.setBackgroundColor(mColor);
            mToolBar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.toolbar_title_textcolor));
        }
        applyStatusBar(mActivity, mColor);
    }

    private static void applyStatusBar(Activity mActivity, int mColor) {
        // Window.setStatusBarColor exists from Lollipop; on older systems, or without an activity,
        // the status bar keeps its colour.
        if (mActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().setStatusBarColor(darken(mColor));
        }
    }

    public void applyThemeCapture(Context mContext, Activity mActivity, Toolbar mToolBar) {
        try {
            applyToolbar(mContext, mActivity, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public void applyThemeCountrySelect(Context mContext, Activity mActivity, Toolbar mToolBar) {
        try {
            applyToolbar(mContext, mActivity, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Toolbar plus the "by" line of a detail screen in the app colour.
     */
    public void applyThemeWithBy(Context mContext, Activity mActivity, Toolbar mToolBar, TextView mByTv) {
        try {
            applyToolbar(mContext, mActivity, mToolBar);
            if (mByTv != null) {
                mByTv.setTextColor(getThemeColor(mContext, ApplicationLoader.getPreferences().getAppTheme()));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Passes no toolbar, so only the button is tinted and the status bar is left as it is.
     */
    public void applyThemeButton(Context mContext, Activity mActivity, View mButton) {
        applyThemeButton(mContext, mActivity, null, mButton);
    }

    /**
     * Toolbar (when given) plus a button tinted with the app colour.
     */
    public void applyThemeButton(Context mContext, Activity mActivity, Toolbar mToolBar, View mButton) {
        try {
            if (mToolBar != null) {
                applyToolbar(mContext, mActivity, mToolBar);
            }
            // The colour goes through the background tint list, which recolours the existing
            // background instead of replacing it.
            tintBackground(mButton, getThemeColor(mContext, ApplicationLoader.getPreferences().getAppTheme()));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Toolbar plus a header block (the description screens' root) in the app colour.
     */
    public void applyThemeSetProfile(Context mContext, Activity mActivity, Toolbar mToolBar, View mRootLayout) {
        try {
            applyToolbar(mContext, mActivity, mToolBar);
            if (mRootLayout != null) {
                mRootLayout.setBackgroundColor(getThemeColor(mContext, ApplicationLoader.getPreferences().getAppTheme()));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Splash layouts have no toolbar: the whole layout and the status bar take the colour.
     */
    public void applyThemeSplash(Context mContext, Activity mActivity, View mLayout) {
        try {
            int mColor = getThemeColor(mContext, ApplicationLoader.getPreferences().getAppTheme());
            if (mLayout != null) {
                mLayout.setBackgroundColor(mColor);
            }
            applyStatusBar(mActivity, mColor);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Takes the theme index from the caller instead of the preferences.
     */
    public static void applyThemeAppCompatTextView(TextView mTextView, int whichTheme, Context mContext) {
        try {
            mTextView.setTextColor(getThemeColor(mContext, whichTheme));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static void setImageDrawbleWithTint(ImageView mImageView, Drawable mDrawable, int mColor) {
        try {
            // mutate gives this drawable its own state, so the tint does not reach other drawables
            // loaded from the same resource; wrap lets DrawableCompat tint it on versions without
            // native tinting.
            Drawable mTinted = DrawableCompat.wrap(mDrawable.mutate());
            DrawableCompat.setTint(mTinted, mColor);
            mImageView.setImageDrawable(mTinted);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private static void tintBackground(View mView, int mColor) {
        if (mView != null) {
            // A null view is skipped; the colour becomes a single-state list, so pressed, disabled
            // and normal states all get the same colour.
            ViewCompat.setBackgroundTintList(mView, ColorStateList.valueOf(mColor));
        }
    }

    /**
     * Recolours everything a view draws (used for the custom progress views, which have no
     * colour setter of their own).
     */
    private static void tintDrawing(View mView, int mColor) {
        if (mView == null) {
            return;
        }
        // From Lollipop a ProgressBar is tinted through its own indeterminate and progress tint
        // lists, and the layer path below is not used.
        if (mView instanceof ProgressBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ProgressBar) mView).setIndeterminateTintList(ColorStateList.valueOf(mColor));
            ((ProgressBar) mView).setProgressTintList(ColorStateList.valueOf(mColor));
            return;
        }
        // For any other view, SRC_IN with the colour turns every pixel the view draws into that
        // colour while keeping its alpha, so shapes stay and only the colour changes; the paint
        // acts through a hardware layer that stays set on the view.
        Paint mPaint = new Paint();
        mPaint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
        mView.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
    }

    public static void applyThemeProgressWheel(int whichTheme, View mProgressWheel) {
        try {
            // The colour comes from the application context, since neither this method nor the
            // next two takes a context.
            tintDrawing(mProgressWheel, getThemeColor(whichTheme));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static void applyThemeSmoothProgressBar(int whichTheme, View mProgressBar) {
        try {
            tintDrawing(mProgressBar, getThemeColor(whichTheme));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static void applyThemeFABButton(int whichTheme, View mButton) {
        try {
            tintBackground(mButton, getThemeColor(whichTheme));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** The menu's own floating buttons (the menu itself is only their container). */
    public static void applyThemeFABMenu(int whichTheme, View mMenu) {
        try {
            int mColor = getThemeColor(whichTheme);
            // Only direct children that are FloatingActionButtons are tinted; the container's own
            // background and any button nested deeper keep their colours. A view that is not a
            // group is tinted itself.
            if (mMenu instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) mMenu).getChildCount(); i++) {
                    View mChild = ((ViewGroup) mMenu).getChildAt(i);
                    if (mChild instanceof FloatingActionButton) {
                        tintBackground(mChild, mColor);
                    }
                }
            } else {
                tintBackground(mMenu, mColor);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * A list card: unread cards show the read strip, the timeline and the title in the app colour
     * on the unread background; read cards are plain. The indicator takes the type's icon.
     */
    private static void applyThemeItem(Context mContext, int whichTheme, View mReadView, View mLineView,
                                       View mRootLayout, TextView mTitleTv, TextView mByTv,
                                       ImageView mIndicatorIv, int mType, boolean isRead) {
        int mColor = getThemeColor(mContext, whichTheme);
        int mGray = ContextCompat.getColor(mContext, R.color.gray);
        if (mReadView != null) {
            // INVISIBLE rather than GONE keeps the strip's space, so read and unread rows line up;
            // the colour is set even while hidden, so it is right when the same view later shows
            // an unread row.
            mReadView.setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
            mReadView.setBackgroundColor(mColor);
        }
        if (mLineView != null) {
            mLineView.setBackgroundColor(isRead ? mGray : mColor);
        }
        // Each branch sets every colour explicitly, so a view that showed an unread row and then a
        // read one ends up fully read-styled.
        if (mRootLayout != null) {
            mRootLayout.setBackgroundColor(ContextCompat.getColor(mContext, isRead ? R.color.white : R.color.unread_background_offwhite));
        }
        if (mTitleTv != null) {
            mTitleTv.setTextColor(isRead ? ContextCompat.getColor(mContext, R.color.black_shade_light) : mColor);
        }
        if (mByTv != null) {
            mByTv.setTextColor(ContextCompat.getColor(mContext, R.color.item_by_color));
        }
        if (mIndicatorIv != null) {
            // Type 10 gets the feedback icon and types 32 and 33 the course icon, each in a
            // focused form for unread rows; any other type keeps the image already set and only
            // gets the colour filter below.
            if (mType == 10) {
                mIndicatorIv.setImageResource(isRead ? R.drawable.ic_dortevex_feedback_normal : R.drawable.ic_dortevex_feedback_focused);
            } else if (mType == 32 || mType == 33) {
                mIndicatorIv.setImageResource(isRead ? R.drawable.ic_training_course_normal : R.drawable.ic_training_course_focused);
            }
            // Read indicators show their own colours; unread ones are filled with the app colour
            // through SRC_IN, which keeps only the icon's shape.
            if (isRead) {
                mIndicatorIv.clearColorFilter();
            } else {
                mIndicatorIv.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public static void applyThemeItemTraining(Context mContext, int whichTheme, View mReadView, View mLineView,
                                              View mRootLayout, TextView mTitleTv, TextView mByTv,
                                              ImageView mIndicatorIv, int mType, boolean isRead) {
        try {
            // This wrapper and the next pass their arguments through unchanged and each log their
            // own failures.
            applyThemeItem(mContext, whichTheme, mReadView, mLineView, mRootLayout, mTitleTv, mByTv, mIndicatorIv, mType, isRead);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static void applyThemeItemDortevex(Context mContext, int whichTheme, View mReadView, View mLineView,
                                              View mRootLayout, TextView mTitleTv, TextView mByTv,
                                              ImageView mIndicatorIv, int mType, boolean isRead) {
        try {
            applyThemeItem(mContext, whichTheme, mReadView, mLineView, mRootLayout, mTitleTv, mByTv, mIndicatorIv, mType, isRead);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static void applyThemeItemEvent(Context mContext, int whichTheme, View mReadView, View mLineView,
                                           View mRootLayout, TextView mTitleTv, TextView mByTv,
                                           ImageView mIndicatorIv, boolean isRead) {
        try {
            // Event rows pass type 13, which matches no icon case, so the indicator keeps its
            // image and is only coloured.
            applyThemeItem(mContext, whichTheme, mReadView, mLineView, mRootLayout, mTitleTv, mByTv, mIndicatorIv, 13, isRead);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Likes, reads and messages lists: the strip and the name in the app colour for unread rows.
     */
    public static void applyThemeItemAction(Context mContext, int whichTheme, View mStripView, View mRootLayout,
                                            TextView mNameTv, View mProgressWheel, boolean isRead) {
        try {
            // The strip takes the place of the read view and the name the place of the title;
            // there is no line, author or indicator, and the type is -1.
            applyThemeItem(mContext, whichTheme, mStripView, null, mRootLayout, mNameTv, null, null, -1, isRead);
            // The progress view takes the theme colour whether or not the row is read.
            tintDrawing(mProgressWheel, getThemeColor(mContext, whichTheme));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * A notification row: the icon is the type badge, coloured while the row is unread.
     */
    public static void applyThemeItemNotification(Context mContext, int whichTheme, View mRootLayout,
                                                  TextView mTitleTv, ImageView mIconIv, int mType, boolean isRead) {
        try {
            // Only the background and title come from the shared styling here; the indicator is
            // null, so the type does not matter there, and the icon is drawn separately below.
            applyThemeItem(mContext, whichTheme, null, null, mRootLayout, mTitleTv, null, null, mType, isRead);
            if (mTitleTv != null) {
                // Unread titles are bold as well as coloured; read titles go back to normal.
                mTitleTv.setTypeface(null, isRead ? Typeface.NORMAL : Typeface.BOLD);
            }
            if (mIconIv != null) {
                // Read rows get a grey badge and unread ones the theme colour; getTypeBadge draws
                // a new bitmap on each call.
                int mColor = isRead ? ContextCompat.getColor(mContext, R.color.gray) : getThemeColor(mContext, whichTheme);
                mIconIv.setImageBitmap(getTypeBadge(mContext.getResources(), mType, mColor));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * The course timeline icon: the media type's badge, in the app colour when active.
     */
    public static void applyThemeToTimeLineIconsWithSVG(ImageView mImageView, Resources mResources, boolean isActive,
                                                        int mMediaType, int whichTheme) {
        try {
            // Inactive entries get grey; active ones get the colour of the given theme index.
            int mColor = isActive ? getThemeColor(whichTheme) : mResources.getColor(R.color.gray);
            mImageView.setImageBitmap(getTypeBadge(mResources, mMediaType, mColor));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * A filled circle of the given colour with the media type's short label in white.
     */
    static Bitmap getTypeBadge(Resources mResources, int mMediaType, int mColor) {
        // A square bitmap of the dimension's size, for example 48 px, holding a full circle of
        // radius 24 at its centre.
        int mSize = mResources.getDimensionPixelSize(R.dimen.utilities_type_badge);
        Bitmap mBitmap = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mColor);
        mCanvas.drawCircle(mSize / 2f, mSize / 2f, mSize / 2f, mPaint);
        // The label is the first three letters of the media type's name in upper case, for example
        // PDF or VID; an unknown type gives "", and the badge stays a plain circle.
        String mLabel = Utilities.getMediaTypeLabel(mMediaType);
        if (mLabel.length() > 0) {
            mPaint.setColor(Color.WHITE);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // With a 70 px badge the text is 20 px high.
            mPaint.setTextSize(mSize / 3.5f);
            // ascent is negative and descent positive, so their mean is the offset from the
            // baseline to the middle of the glyphs; subtracting it from the centre centres the
            // text vertically. With ascent -15 and descent 4 the baseline lies 5.5 px below the
            // centre.
            float mBaseline = mSize / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            mCanvas.drawText(mLabel, mSize / 2f, mBaseline, mPaint);
        }
        return mBitmap;
    }
}
