/*
 * Builds a bottom-anchored dialog by hand from a menu held by its Builder. The constructor lays
 * out an optional header and a GridView, then invalidateOptionsMenu copies the menu's visible
 * items into mItems, which ItemAdapter draws. A grid with a row limit shows a More cell until that
 * cell is tapped. Tapping an item closes the sheet, then offers the item to the menu's own action
 * and, if that does not handle it, to the builder's listener with the item id.
 */
package com.application.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.utils.FileLog;

import java.util.ArrayList;

import in.dortevex.bnp.R;

/**
 * A dialog that slides up from the bottom and lists the items of a menu, as a list or as a grid.
 * Tapping an item dismisses the sheet and runs the item's own click listener or intent; otherwise
 * the builder's listener gets the item id.
 */
public class BottomSheet extends Dialog {
    private static final String TAG = "BottomSheet";
    /**
     * Columns in grid mode; list mode uses one column.
     */
    private static final int GRID_COLUMNS = 3;

    private final Builder mBuilder;
    /**
     * Snapshot of the visible menu items; adapter positions index into it, so it must be rebuilt
     * after the menu changes.
     */
    private final ArrayList<MenuItem> mItems = new ArrayList<>();
    private final ItemAdapter mAdapter = new ItemAdapter();
    /**
     * Set by tapping More and never reset, so the sheet stays expanded while it lives.
     */
    private boolean isExpanded;

    private BottomSheet(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        try {
            // Must come before setContentView, because window features have to be requested before
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCanceledOnTouchOutside(true);
            setContentView(createContentView());
            Window window = getWindow();
            if (window != null) {
                // Anchors the window at the bottom, full width and as tall as its content.
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Fills the items now; the adapter is already attached to the grid, so the notify
            // reaches it.
            invalidateOptionsMenu();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public Menu getMenu() {
        return mBuilder.mMenu;
    }

    /**
     * Re-reads the menu, so changes made through getMenu() (titles, visibility) show up.
     */
    @Override
    public void invalidateOptionsMenu() {
        mItems.clear();
        for (int i = 0; i < mBuilder.mMenu.size(); i++) {
            // Hidden items are dropped, so adapter positions differ from menu indices whenever an
            // item is hidden.
            if (mBuilder.mMenu.getItem(i).isVisible()) {
                mItems.add(mBuilder.mMenu.getItem(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private View createContentView() {
        Context context = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, pad / 2, 0, pad / 2);

        // The header appears only with an icon or a non-empty title.
        if (mBuilder.mIcon != null || !TextUtils.isEmpty(mBuilder.mTitle)) {
            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setPadding(pad, pad / 2, pad, pad / 2);
            if (mBuilder.mIcon != null) {
                ImageView icon = new ImageView(context);
                icon.setImageBitmap(mBuilder.mIcon);
                header.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
            }
            TextView title = new TextView(context);
            title.setText(mBuilder.mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(Color.DKGRAY);
            // The title is indented from the icon only when there is an icon.
            title.setPadding(mBuilder.mIcon != null ? pad : 0, 0, 0, 0);
            header.addView(title);
            root.addView(header);
        }

        GridView grid = new GridView(context);
        grid.setNumColumns(mBuilder.isGrid ? GRID_COLUMNS : 1);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** In a grid with a row limit, the last visible cell becomes "More" until it is tapped. */
    private boolean isCollapsed() {
        // For example, a limit of 2 rows gives 6 cells: with 7 or more items the sixth cell is
        // More, so five items show before expanding, while with exactly 6 items all of them show.
        return mBuilder.isGrid && !isExpanded && mBuilder.mLimitRows > 0
                && mItems.size() > mBuilder.mLimitRows * GRID_COLUMNS;
    }

    private void onItemClick(int position) {
        try {
            // The More cell sits at the last adapter position; tapping it expands and redraws
            // without closing the sheet.
            if (isCollapsed() && position == mAdapter.getCount() - 1) {
                isExpanded = true;
                mAdapter.notifyDataSetChanged();
                return;
            }
            MenuItem item = mItems.get(position);
            // Disabled items neither close the sheet nor reach a listener.
            if (!item.isEnabled()) {
                return;
            }
            // Dismissed before the action runs, so whatever the action opens starts from a closed
            // sheet.
            dismiss();
            boolean handled = mBuilder.mMenu.performItemAction(item, 0);
            if (!handled && mBuilder.mListener != null) {
                mBuilder.mListener.onClick(this, item.getItemId());
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; for example, 16 dp at density 1.5 gives 24 px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Limit times columns while collapsed, with the last cell being More.
            return isCollapsed() ? mBuilder.mLimitRows * GRID_COLUMNS : mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled TextViews are reused, so every property is set again because a reused view
            // may have been the More cell or another item.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            int pad = dp(16);
            view.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.isGrid ? 12 : 15);
            view.setTextColor(Color.BLACK);
            view.setCompoundDrawablePadding(dp(8));
            view.setGravity(mBuilder.isGrid ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            // Icons are cleared for More, since a reused view may still carry an item's icon.
            if (isCollapsed() && position == getCount() - 1) {
                view.setText(R.string.bottom_sheet_more);
                view.setCompoundDrawables(null, null, null, null);
                return view;
            }
            MenuItem item = mItems.get(position);
            view.setText(item.getTitle());
            view.setEnabled(item.isEnabled());
            Drawable icon = item.getIcon();
            if (icon != null) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so each icon
                // is given a 40 dp square.
                icon.setBounds(0, 0, dp(40), dp(40));
            }
            // The icon sits above the text in a grid and to the left of it in a list.
            view.setCompoundDrawables(mBuilder.isGrid ? null : icon, mBuilder.isGrid ? icon : null, null, null);
            return view;
        }
    }

    public static class Builder {
        private final Context mContext;
        /**
         * The same menu the sheet reads and returns from getMenu, so changes to it show after
         * invalidateOptionsMenu.
         */
        private final MenuBuilder mMenu;
        private Bitmap mIcon;
        private CharSequence mTitle;
        private boolean isGrid;
        /**
         * 0 means no limit.
         */
        private int mLimitRows;
        private DialogInterface.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
            mMenu = new MenuBuilder(context);
        }

        public Builder icon(Bitmap icon) {
            mIcon = icon;
            return this;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        /** Adds the items of a menu resource. */
        public Builder sheet(int menuRes) {
            new SupportMenuInflater(mContext).inflate(menuRes, mMenu);
            return this;
        }

        /** Adds one item, e.g. a share target. */
        public Builder sheet(int id, Drawable icon, CharSequence text) {
            // The order equals the current size, so items keep the order in which they were added.
            mMenu.add(Menu.NONE, id, mMenu.size(), text).setIcon(icon);
            return this;
        }

        public Builder grid() {
            isGrid = true;
            return this;
        }

        /** Rows of the grid shown before "More"; the argument is an integer resource. */
        public Builder limit(int integerRes) {
            // Read once here from resources, so the limit follows the device configuration at that
            // moment.
            mLimitRows = mContext.getResources().getInteger(integerRes);
            return this;
        }

        /** Called with the item id when an item without its own handler is tapped. */
        public Builder listener(DialogInterface.OnClickListener listener) {
            mListener = listener;
            return this;
        }

        public BottomSheet build() {
            // Each build creates a new sheet over the same menu.
            return new BottomSheet(this);
        }
    }
}
