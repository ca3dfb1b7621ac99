package com.application.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.ActionRead;
import com.application.ui.view.CircleImageView;
import com.application.ui.view.DontPressWithParentImageView;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Lists the people who liked an action. Adapter position 0 is the header row and a loading footer
 * can sit in the list, so adapter position = list index + 1 throughout.
 */
public class ActionLikeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    private static final String TAG = ActionLikeRecyclerAdapter.class.getSimpleName();
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_READ = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<ActionRead> mArrayListActionRead;
    private boolean isGrid = false;
    private int whichTheme = 0;
    private View mHeaderView;
    private Drawable mDrawable;
    private ImageLoader mImageLoader;

    public ActionLikeRecyclerAdapter(Context context, ArrayList<ActionRead> actionReadArrayList, View headerView) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mArrayListActionRead = actionReadArrayList;
        this.mHeaderView = headerView;
        mImageLoader = ApplicationLoader.getUILImageLoader();
        // The theme is read once here, so a theme change only shows in a new adapter.
        whichTheme = ApplicationLoader.getPreferences().getAppTheme();
        // One shared fallback avatar, used when a row has no image URL or its load fails.
        mDrawable = mContext.getResources().getDrawable(R.drawable.ic_sample_picture);
    }

    @Override
    public int getItemCount() {
        // The header slot is always counted; an empty view stands in when no header view was given.
        return mArrayListActionRead.size() + 1;
    }

    /**
     * Replaces the list reference instead of appending, so the adapter reads the caller's list
     * from now on; every row is rebound.
     */
    public void addActionReadObjList(ArrayList<ActionRead> actionReadArrayList) {
        this.mArrayListActionRead = actionReadArrayList;
        notifyDataSetChanged();
    }

    /**
     * position is ignored; this is the same full refresh as addActionReadObjList.
     */
    public void updateActionReadObj(int position, ArrayList<ActionRead> actionReadArrayList) {
        this.mArrayListActionRead = actionReadArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, so every data lookup subtracts one.
        if (position == 0)
            return VIEW_TYPE_HEADER;
        else {
            return getItemTypeFromObject(position - 1);
        }
    }

    /**
     * Takes a list index, not an adapter position.
     */
    public int getItemTypeFromObject(int position) {
        // an item with id "-1000" stands for the loading footer
        if (mArrayListActionRead.get(position).getmId().equalsIgnoreCase("-1000")) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_READ;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_READ:
                return new ActionLikeViewHolder(mInflater.inflate(R.layout.item_recycler_action_like, parent, false));

            case VIEW_TYPE_FOOTER:
                return new FooterViewHolder(mInflater.inflate(R.layout.layout_footerview, parent, false));

            default:
                // Header type wraps the supplied view as is, or an empty view; it is never inflated.
                return new HeaderViewHolder(mHeaderView != null ? mHeaderView : new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Turns the adapter position into a list index. The header at 0 gives -1, but neither
        // branch below handles a header holder.
        final int pos = position - 1;
        if (holder instanceof ActionLikeViewHolder) {
            processActionLikeViewHolder(holder, pos);
        } else if (holder instanceof FooterViewHolder) {
            processFooterViewHolder(holder, pos);
        }
    }

    public class ActionLikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        FrameLayout mRootLayout;
        AppCompatTextView mActionLikeNameTv;
        AppCompatTextView mActionDesignationTv;
        CircleImageView mUserIv;
        DontPressWithParentImageView mMessageIv;
        ProgressWheel mProgressWheel;
        View mLikeStripView;

        public ActionLikeViewHolder(View view) {
            super(view);
            mActionLikeNameTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerActionLikeName);
            mActionDesignationTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerActionDesignationName);
            mProgressWheel = (ProgressWheel) view.findViewById(R.id.itemRecyclerActionLikeImageLoadingProgress);
            mUserIv = (CircleImageView) view.findViewById(R.id.itemRecyclerActionLikeIv);
            mMessageIv = (DontPressWithParentImageView) view.findViewById(R.id.itemRecyclerActionLikeMessageIv);
            mRootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerActionLikeRootLayout);
            mLikeStripView = view.findViewById(R.id.itemRecyclerLikeView);
            // The root and the avatar share this listener; the view passed to onClick tells them
            // apart.
            mRootLayout.setOnClickListener(this);
            mRootLayout.setOnLongClickListener(this);
            mUserIv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getLayoutPosition counts the header, so the first liker reports 1; listeners
                // must subtract one to index the list.
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemLongClickListener != null) {
                mItemLongClickListener.onItemLongClick(view, getLayoutPosition());
            }
            // Returning true consumes the long press even with no listener set, so no click
            // follows it.
            return true;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressWheel mFooterProgressWheel;

        public FooterViewHolder(View view) {
            super(view);
            mFooterProgressWheel = (ProgressWheel) view.findViewById(R.id.itemFooterProgressWheel);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view , int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener mItemLongClickListener) {
        this.mItemLongClickListener = mItemLongClickListener;
    }

    /**
     * Nested try blocks: a failure in the designation text still lets the avatar and theme run;
     * the outer catch covers the list lookup and the holder cast.
     */
    private void processActionLikeViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
        try {
            final ActionRead actionRead = mArrayListActionRead.get(position);
            ((ActionLikeViewHolder) baseHolder).mActionLikeNameTv.setText(!TextUtils.isEmpty(actionRead.getmName()) ? actionRead.getmName() : "Anonymous");
            try {
                // Designation and store name are joined, e.g. "Manager" and "Pune" give "Manager,
                // Pune". A store name without a designation hides the line. Visibility is set on
                // both paths because holders are recycled.
                if (!TextUtils.isEmpty(actionRead.getmDesignation())) {
                    String des = actionRead.getmDesignation();
                    if (!TextUtils.isEmpty(actionRead.getmStoreName())) {
                        ((ActionLikeViewHolder) baseHolder).mActionDesignationTv.setText(des + ", " + actionRead.getmStoreName());
                    } else {
                        ((ActionLikeViewHolder) baseHolder).mActionDesignationTv.setText(des);
                    }
                    ((ActionLikeViewHolder) baseHolder).mActionDesignationTv.setVisibility(View.VISIBLE);
                } else {
                    ((ActionLikeViewHolder) baseHolder).mActionDesignationTv.setVisibility(View.GONE);
                }
            } catch (Exception e3) {
                FileLog.e(TAG, e3.toString());
            }
            try {
                // The spinner shows and the avatar hides until Picasso reports back; both
                // callbacks undo this, and onError also swaps in the placeholder.
                if (!TextUtils.isEmpty(actionRead.getmImage())) {
                    ((ActionLikeViewHolder) baseHolder).mProgressWheel.setVisibility(View.VISIBLE);
                    ((ActionLikeViewHolder) baseHolder).mUserIv.setVisibility(View.GONE);
                    // The image is decoded at 48 x 48 pixels.
                    Picasso.with(mContext)
                            .load(actionRead.getmImage())
                            .resize(48, 48)
                            .into(((ActionLikeViewHolder) baseHolder).mUserIv, new Callback() {
                                @Override
                                public void onSuccess() {
                                    ((ActionLikeViewHolder) baseHolder).mProgressWheel.setVisibility(View.GONE);
                                    ((ActionLikeViewHolder) baseHolder).mUserIv.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    ((ActionLikeViewHolder) baseHolder).mProgressWheel.setVisibility(View.GONE);
                                    ((ActionLikeViewHolder) baseHolder).mUserIv.setVisibility(View.VISIBLE);
                                    ((ActionLikeViewHolder) baseHolder).mUserIv.setImageDrawable(mDrawable);
                                }
                            });
                } else {
                    Picasso.with(mContext).cancelRequest(((ActionLikeViewHolder) baseHolder).mUserIv);
                    ((ActionLikeViewHolder) baseHolder).mProgressWheel.setVisibility(View.GONE);
                    ((ActionLikeViewHolder) baseHolder).mUserIv.setVisibility(View.VISIBLE);
                    ((ActionLikeViewHolder) baseHolder).mUserIv.setImageDrawable(mDrawable);
                }
                // Theming shares the try block with the image setup, so an exception there skips
                // theming too.
                ThemeUtils.applyThemeItemAction(mContext, whichTheme,((ActionLikeViewHolder) baseHolder).mLikeStripView,
                        ((ActionLikeViewHolder) baseHolder).mRootLayout, ((ActionLikeViewHolder) baseHolder).mActionLikeNameTv,
                        ((ActionLikeViewHolder) baseHolder).mProgressWheel,false);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        } catch (Exception e2) {
            FileLog.e(TAG, e2.toString());
        }
    }

    private void processFooterViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
        try {
            // position is unused; a footer row only needs its spinner themed.
            ThemeUtils.applyThemeProgressWheel(whichTheme, ((FooterViewHolder) baseHolder).mFooterProgressWheel);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // No divider is drawn for position 0, the header row.
        return position == 0;
    }
}
