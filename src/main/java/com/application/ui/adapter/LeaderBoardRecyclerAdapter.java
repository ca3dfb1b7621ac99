/*
 * Binds leaderboard rows from a cursor into item views showing name, store, points, rank and a
 * profile photo. The base cursor adapter hands each row to onBindViewHolder, which copies the text
 * columns, swaps the rank text for an image on first place, and starts an asynchronous Picasso
 * load for the photo with a progress wheel shown until it finishes. Every row uses one layout, and
 * taps on the photo are forwarded with the row's position to a registered OnItemClickListener.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.ui.view.CircleImageView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

/**
 * lists leaderboard entries
 */
public class LeaderBoardRecyclerAdapter extends CursorRecyclerViewAdapter<LeaderBoardRecyclerAdapter.LeaderBoardViewHolder> {

    private static final String TAG = "LeaderBoardRecyclerAdapter";
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_LEADERBOARD = 1;
    public OnItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    private int whichTheme = 0;
    private Context mContext;
    private ImageLoader mImageLoader;
    private Drawable mDrawable;

    private View mHeaderView;

    /**
     * The sample picture is loaded once here and shared as the fallback photo by every row whose
     * URL is empty or fails to load.
     */
    public LeaderBoardRecyclerAdapter(final Context context, final Cursor cursor, View headerView) {
        super(context, cursor);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoader = ApplicationLoader.getUILImageLoader();
        mHeaderView = headerView;
        whichTheme = ApplicationLoader.getPreferences().getAppTheme();
        mDrawable = mContext.getResources().getDrawable(R.drawable.ic_sample_picture);
    }

    @Override
    public void onBindViewHolder(final LeaderBoardViewHolder viewHolder, final Cursor cursor) {
        try {
            // Each text column is applied only when it is non-empty and not the literal string
            // "null"; otherwise the view keeps whatever text it already holds.
            String firstName = cursor.getString(cursor.getColumnIndex("name"));
            if (!TextUtils.isEmpty(firstName) && !firstName.equals("null")) {
                viewHolder.mLeaderBoardNameTv.setText(firstName);
            }
            final String leaderBoardRank = cursor.getString(cursor.getColumnIndex("rank"));
            if (!TextUtils.isEmpty(leaderBoardRank) && !leaderBoardRank.equals("null")) {
                viewHolder.mLeaderBoardRankTv.setText(leaderBoardRank);
            }
            final String leaderBoardPoint = cursor.getString(cursor.getColumnIndex("total_points"));
            if (!TextUtils.isEmpty(leaderBoardPoint) && !leaderBoardPoint.equals("null")) {
                viewHolder.mLeaderBoardPointTv.setText(leaderBoardPoint);
            }

            String strName = cursor.getString(cursor.getColumnIndex("store"));
            if (!TextUtils.isEmpty(strName) && !strName.equals("null")) {
                viewHolder.mLeaderBoardStoreName.setText(strName);
            }

            // The rank is read back from the text view rather than the cursor, so first place is
            // detected from the displayed text. For example "1" shows the rank image and hides the
            // number, while "2" hides the image and shows the number.
            if (viewHolder.mLeaderBoardRankTv.getText().toString().equalsIgnoreCase("1")) {
                viewHolder.mLeaderBoardRankIv.setVisibility(View.VISIBLE);
                viewHolder.mLeaderBoardRankTv.setVisibility(View.GONE);
            } else {
                viewHolder.mLeaderBoardRankIv.setVisibility(View.GONE);
                viewHolder.mLeaderBoardRankTv.setVisibility(View.VISIBLE);
            }

            // The photo is handled in its own try block, so an error here is logged after the text
            // fields have already been set.
            try {

                String profPicUrl = cursor.getString(cursor.getColumnIndex("profile_picture_url"));
                if (!TextUtils.isEmpty(profPicUrl)) {
                    // The progress wheel replaces the photo until Picasso reports back; both
                    // callbacks hide the wheel, and onError also shows the sample picture.
                    viewHolder.mProgressWheel.setVisibility(View.VISIBLE);
                    viewHolder.mUserIv.setVisibility(View.GONE);
                    // Picasso scales the image to 150 by 150 pixels before placing it in the
                    // circular view.
                    Picasso.with(mContext).load(profPicUrl).resize(150, 150).into(viewHolder.mUserIv, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.mProgressWheel.setVisibility(View.GONE);
                            viewHolder.mUserIv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            viewHolder.mProgressWheel.setVisibility(View.GONE);
                            viewHolder.mUserIv.setVisibility(View.VISIBLE);
                            viewHolder.mUserIv.setImageDrawable(mDrawable);
                        }
                    });
                } else {
                    // Cancelling any pending load for this recycled view keeps an earlier row's
                    // request from later replacing the sample picture set below.
                    Picasso.with(mContext).cancelRequest(viewHolder.mUserIv);
                    viewHolder.mProgressWheel.setVisibility(View.GONE);
                    viewHolder.mUserIv.setVisibility(View.VISIBLE);
                    viewHolder.mUserIv.setImageDrawable(mDrawable);
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        } catch (Exception e) {
            // Any failure reading the row, such as a column absent from the cursor, is logged and
            // the holder is left partially bound.
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public LeaderBoardViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is ignored because getItemViewType always reports the leaderboard type, so each
        // row inflates the same item layout.
        return new LeaderBoardViewHolder(mInflater.inflate(R.layout.item_recycler_leaderboard, parent, false));
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_LEADERBOARD;
    }

    /**
     * holds view of a leaderboard entry
     */
    public class LeaderBoardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView mLeaderBoardNameTv;
        AppCompatTextView mLeaderBoardStoreName;
        AppCompatTextView mLeaderBoardRankTv, mLeaderBoardPointTv;
        ImageView mLeaderBoardRankIv;
        CircleImageView mUserIv;
        ProgressWheel mProgressWheel;
        FrameLayout mRootLayout;

        public LeaderBoardViewHolder(final View itemView) {
            super(itemView);
            mLeaderBoardNameTv = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerLeaderBoardName);
            mLeaderBoardStoreName = (AppCompatTextView) itemView.findViewById(R.id.txt_store_name);
            mLeaderBoardRankTv = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerLeaderBoardRankTv);
            mLeaderBoardPointTv = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerLeaderBoardRank);
            mProgressWheel = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerLeaderBoardImageLoadingProgress);
            mUserIv = (CircleImageView) itemView.findViewById(R.id.itemRecyclerLeaderBoardIv);
            mLeaderBoardRankIv = (ImageView) itemView.findViewById(R.id.itemRecyclerLeaderBoardRankIv);
            mRootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerLeaderBoardRootLayout);
            // Only the profile photo is clickable; the rest of the row has no listener.
            mUserIv.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // The click reports the holder's current layout position and is dropped when no
            // listener has been set.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
