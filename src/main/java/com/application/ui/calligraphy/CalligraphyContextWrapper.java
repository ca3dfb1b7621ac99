/*
 * Changes the font of inflated layouts by swapping the inflater. wrap loads the typeface once into
 * a static shared by all wrappers, and getSystemService hands out a FontInflater for this context.
 * That inflater runs applyFont over each layout it returns, and its clones for other contexts are
 * FontInflaters too. Views created in code rather than inflated keep the system font.
 */
package com.application.ui.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.utils.FileLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Context whose layout inflater gives every inflated TextView the app font, read from the asset
 * {@link #FONT_ASSET}. Without that asset, {@link #wrap(Context)} returns the context unchanged.
 */
public class CalligraphyContextWrapper extends ContextWrapper {
    private static final String TAG = "CalligraphyContextWrapper";
    private static final String FONT_ASSET = "fonts/app_font.ttf";
    private static final String[] WIDGET_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    /**
     * Loaded on the first successful wrap and reused by every later wrap and every FontInflater.
     */
    private static Typeface sTypeface;
    private LayoutInflater mInflater;

    private CalligraphyContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context base) {
        try {
            if (sTypeface == null) {
                // Opening and closing the asset first makes a missing file fail into the catch
                // before any typeface is built.
                InputStream font = base.getAssets().open(FONT_ASSET);
                font.close();
                sTypeface = Typeface.createFromAsset(base.getAssets(), FONT_ASSET);
            }
            return new CalligraphyContextWrapper(base);
        } catch (Exception e) {
            // No font asset: the system font stays.
            return base;
        }
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // One inflater per wrapper, built on the first request and returned for every later
            // one.
            if (mInflater == null) {
                mInflater = new FontInflater(LayoutInflater.from(getBaseContext()), this);
            }
            return mInflater;
        }
        return super.getSystemService(name);
    }

    private static void applyFont(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            // Keeps the view's bold or italic style; a view with no typeface gets the normal
            // style.
            textView.setTypeface(sTypeface, current != null ? current.getStyle() : Typeface.NORMAL);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses through nested groups so every TextView in the tree is reached; a TextView
            // subclass such as a button is handled by the first branch.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
    }

    /**
     * Inflater that sets the font on the views of each inflated layout; its clones (the activity's
     * own inflater) do the same.
     */
    private static class FontInflater extends LayoutInflater {

        FontInflater(LayoutInflater original, Context context) {
            super(original, context);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new FontInflater(this, newContext);
        }

        @Override
        public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
            // When attachToRoot is true this is the root, so views already in the root get the
            // font set again.
            View view = super.inflate(parser, root, attachToRoot);
            try {
                applyFont(view);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            return view;
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            // Bare tag names such as WebView are looked up in each package in turn; a tag found in
            // none of them goes to the default lookup.
            for (String prefix : WIDGET_PREFIXES) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            return super.onCreateView(name, attrs);
        }
    }
}
