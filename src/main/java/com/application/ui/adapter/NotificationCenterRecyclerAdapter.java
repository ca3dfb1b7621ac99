/*
 * Binds a list of NotificationCenter beans to RecyclerView rows that all share one layout and one
 * view type. The adapter reads straight from the list reference it was given, so a list swapped in
 * through updateNotificationCenterObjList shows only once the caller notifies the adapter.
 * onBindViewHolder hands each row to processNotificationItemViewHolder. That method fills the
 * header, title and time, then passes the row's views to ThemeUtils with the app theme, the
 * notification type and its read flag. Taps on a row reach the listener set with
 * setOnItemClickListener along with the row's layout position, and the divider decoration is never
 * asked to hide a divider.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.beans.NotificationCenter;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * NotificationCenterRecyclerAdapter.java
 * <p/>
 * <p/>
 * Adapter for Notification Center
 */
public class NotificationCenterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {
    /**
     * Log tag passed to FileLog when binding a row fails.
     */
    private static final String TAG = NotificationCenterRecyclerAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied, so changes the owner makes to this list show up in
     * getItemCount and binding; a null list here would make getItemCount throw.
     */
    private ArrayList<NotificationCenter> mArrayListNotificationCenter;
    /**
     * The only view type this adapter returns, so every row uses the notification item layout.
     */
    public static final int VIEW_TYPE_TYPE = 1;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null; onClick checks it before each call, so rows still work when no listener has
     * been set.
     */
    public OnItemClickListener mItemClickListener;

    public NotificationCenterRecyclerAdapter(Context context,
                                             ArrayList<NotificationCenter> arrayListNotificationCenter) {
        mContext = context;
        mArrayListNotificationCenter = arrayListNotificationCenter;
        // Created once from the constructor context and reused for every new row.
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list backing the adapter; the caller notifies the change.
     *
     * @param arrayListNotificationCenter new list of notifications
     */
    public void updateNotificationCenterObjList(ArrayList<NotificationCenter> arrayListNotificationCenter) {
        mArrayListNotificationCenter = arrayListNotificationCenter;
    }

    /**
     * We define the view type of item
     */
    @Override
    public int getItemViewType(int position) {
        return getItemTypeFromObject(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored because getItemViewType always yields VIEW_TYPE_TYPE; attachToRoot
        // is false so RecyclerView adds the view itself while the parent still supplies layout
        // params.
        return new NotificationItemViewHolder(mInflater.inflate(R.layout.item_recycler_notification, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // Only holders built by onCreateViewHolder pass this check; any other holder type is left
        // unbound.
        if (holder instanceof NotificationItemViewHolder) {
            processNotificationItemViewHolder(holder, position);
        }
    }

    /**
     * Returns the size of the list.
     */
    @Override
    public int getItemCount() {
        return mArrayListNotificationCenter.size();
    }

    /**
     * Used to get the Integer type of an object in list; all items share one type.
     *
     * @param position position of the item
     * @return the view type
     */
    public int getItemTypeFromObject(int position) {
        // The position is not consulted, since all rows share one type.
        return VIEW_TYPE_TYPE;
    }

    /**
     * Defines the ViewHolder instance for a notification item
     */
    public class NotificationItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Looked up once per inflated view in the constructor, so binding does no view searches.
         */
        AppCompatTextView mTitleTv, mTimeTv, mHeaderTv;
        ImageView mIconIv;
        LinearLayout mRootLayout;

        public NotificationItemViewHolder(View v) {
            super(v);
            mTitleTv = (AppCompatTextView) v.findViewById(R.id.itemRecyclerNotificationTitleTv);
            mTimeTv = (AppCompatTextView) v.findViewById(R.id.itemRecyclerNotificationTimeTv);
            mHeaderTv = (AppCompatTextView) v.findViewById(R.id.itemRecyclerNotificationHeaderTv);
            mIconIv = (ImageView) v.findViewById(R.id.itemRecyclerNotificationIv);
            mRootLayout = (LinearLayout) v.findViewById(R.id.itemRecyclerNotificationLayout);
            // The holder itself handles clicks on the root layout and forwards them to the
            // adapter's listener.
            mRootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the row's place in the current layout, which can differ
                // from the adapter position while an update is pending; the caller uses it to
                // index its list.
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface OnItemLongClickListener {
        /**
         * Called on long item clicked
         *
         * @param view
         * @param position
         */
        public void onItemLongClick(View view, int position);
    }

    public interface OnItemClickListener {
        /**
         * Called on item clicked
         *
         * @param view
         * @param position
         */
        public void onItemClick(View view, int position);
    }


    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    /**
     * Sets the notification data to the item views.
     *
     * @param holder   RecyclerView.ViewHolder object
     * @param position Position of item in the list. Starts from 0.
     */
    private void processNotificationItemViewHolder(RecyclerView.ViewHolder holder,
                                                   int position) {
        try {
            // A position outside the list throws here and is caught below, leaving the row as it
            // was last bound.
            NotificationCenter notificationCenter = mArrayListNotificationCenter.get(position);
            // TextUtils.isEmpty treats null and an empty string alike, so a missing header hides
            // the header view with GONE and frees its space; the VISIBLE branch is needed because
            // a recycled holder may still carry GONE from an earlier row.
            if (!TextUtils.isEmpty(notificationCenter.getmHeader())) {
                ((NotificationItemViewHolder) holder).mHeaderTv.setVisibility(View.VISIBLE);
                ((NotificationItemViewHolder) holder).mHeaderTv.setText(notificationCenter.getmHeader());
            } else {
                ((NotificationItemViewHolder) holder).mHeaderTv.setVisibility(View.GONE);
            }
            ((NotificationItemViewHolder) holder).mTitleTv.setText(notificationCenter.getmTitle());
            ((NotificationItemViewHolder) holder).mTimeTv.setText(notificationCenter.getmTime());

            System.out.println("getmType : " + notificationCenter.getmType()
                    + ", getmMessage : " + notificationCenter.getmMessage()
                    + ", isRead : " + notificationCenter.isRead()
                    + ", getmTitle : " + notificationCenter.getmTitle());

            // The theme is read from preferences on every bind, so a theme change shows on rows as
            // they are rebound; type and read flag are passed so styling can differ per
            // notification.
            ThemeUtils.applyThemeItemNotification(mContext,
                    ApplicationLoader.getPreferences().getAppTheme(),
                    ((NotificationItemViewHolder) holder).mRootLayout,
                    ((NotificationItemViewHolder) holder).mTitleTv,
                    ((NotificationItemViewHolder) holder).mIconIv, notificationCenter.getmType(), notificationCenter.isRead());
        } catch (Exception e) {
            // Any exception while binding is logged and swallowed, so one bad item does not stop
            // the list from showing.
            FileLog.e(TAG, e);
        }
    }

    /* Dividers are shown for every item.*/
    @Override
    public boolean shouldHideDivider(int position,
                                     RecyclerView parent) {
        return false;
    }
}
