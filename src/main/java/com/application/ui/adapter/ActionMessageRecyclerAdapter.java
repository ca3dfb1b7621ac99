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

import com.application.beans.ActionMessage;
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
 * Lists the messages left on an action. Adapter position 0 is the header row and a loading footer
 * can sit in the list, so adapter position = list index + 1.
 */
public class ActionMessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    private static final String TAG = ActionMessageRecyclerAdapter.class.getSimpleName();
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_READ = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<ActionMessage> mArrayListActionMessage;
    private boolean isGrid = false;
    private int whichTheme = 0;
    private View mHeaderView;
    private Drawable mDrawable;
    private ImageLoader mImageLoader;

    public ActionMessageRecyclerAdapter(Context context, ArrayList<ActionMessage> actionMessageArrayList, View headerView) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mArrayListActionMessage = actionMessageArrayList;
        this.mHeaderView = headerView;
        mImageLoader = ApplicationLoader.getUILImageLoader();
        // The theme is read once here, so a theme change only shows in a new adapter.
        whichTheme = ApplicationLoader.getPreferences().getAppTheme();
        // One shared fallback avatar, used for a missing URL or a failed load.
        mDrawable = mContext.getResources().getDrawable(R.drawable.ic_sample_picture);
    }

    @Override
    public int getItemCount() {
        // The header slot is always counted; an empty view stands in when no header view was given.
        return mArrayListActionMessage.size() + 1;
    }

    /**
     * Replaces the list reference rather than appending; every row is rebound.
     */
    public void addActionMessageObjList(ArrayList<ActionMessage> actionMessageArrayList) {
        this.mArrayListActionMessage = actionMessageArrayList;
        notifyDataSetChanged();
    }

    /**
     * position is ignored; this is a full refresh.
     */
    public void updateActionMessageObj(int position, ArrayList<ActionMessage> actionMessageArrayList) {
        this.mArrayListActionMessage = actionMessageArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, so data lookups subtract one.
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
        if (mArrayListActionMessage.get(position).getmId().equalsIgnoreCase("-1000")) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_READ;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_READ:
                return new ActionMessageViewHolder(mInflater.inflate(R.layout.item_recycler_action_message, parent, false));

            case VIEW_TYPE_FOOTER:
                return new FooterViewHolder(mInflater.inflate(R.layout.layout_footerview, parent, false));

            default:
                // Header type wraps the supplied view as is, or an empty view when none was given.
                return new HeaderViewHolder(mHeaderView != null ? mHeaderView : new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Turns the adapter position into a list index; the header gives -1, which no branch uses.
        final int pos = position - 1;
        if (holder instanceof ActionMessageViewHolder) {
            processActionMessageViewHolder(holder, pos);
        } else if (holder instanceof FooterViewHolder) {
            processFooterViewHolder(holder, pos);
        }
    }

    public class ActionMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        FrameLayout mRootLayout;
        AppCompatTextView mActionMessageNameTv;
        AppCompatTextView mActionMessageDescTv;
        CircleImageView mUserIv;
        DontPressWithParentImageView mMessageIv;
        ProgressWheel mProgressWheel;
        View mReadStripView;

        public ActionMessageViewHolder(View view) {
            super(view);
            mActionMessageNameTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerActionMessageName);
            mActionMessageDescTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerActionMessageDesc);
            mProgressWheel = (ProgressWheel) view.findViewById(R.id.itemRecyclerActionMessageImageLoadingProgress);
            mUserIv = (CircleImageView) view.findViewById(R.id.itemRecyclerActionMessageIv);
            mMessageIv = (DontPressWithParentImageView) view.findViewById(R.id.itemRecyclerActionMessageMessageIv);
            mRootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerActionMessageRootLayout);
            mReadStripView = view.findViewById(R.id.itemRecyclerReadView);
            // The root and the avatar share this listener; the view passed in tells them apart.
            mRootLayout.setOnClickListener(this);
            mRootLayout.setOnLongClickListener(this);
            mUserIv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getLayoutPosition includes the header, so the first message row reports 1.
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemLongClickListener != null) {
                mItemLongClickListener.onItemLongClick(view, getLayoutPosition());
            }
            // The long press is always consumed, so no click fires after it.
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
     * The outer catch covers the lookup and cast; the inner one keeps an image or theme failure
     * from reaching it.
     */
    private void processActionMessageViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
        try {
            final ActionMessage actionMessage = mArrayListActionMessage.get(position);
            ((ActionMessageViewHolder) baseHolder).mActionMessageNameTv.setText(!TextUtils.isEmpty(actionMessage.getmName()) ? actionMessage.getmName() : "Anonymous");
            ((ActionMessageViewHolder) baseHolder).mActionMessageDescTv.setText(!TextUtils.isEmpty(actionMessage.getmMessage()) ? actionMessage.getmMessage() : "");
            try {
                // The spinner replaces the avatar until Picasso calls back; onError also falls
                // back to the placeholder.
                if (!TextUtils.isEmpty(actionMessage.getmImage())) {
                    ((ActionMessageViewHolder) baseHolder).mProgressWheel.setVisibility(View.VISIBLE);
                    ((ActionMessageViewHolder) baseHolder).mUserIv.setVisibility(View.GONE);
                    Picasso.with(mContext)
                            .load(actionMessage.getmImage())
                            .resize(48, 48)
                            .into(((ActionMessageViewHolder) baseHolder).mUserIv, new Callback() {
                                @Override
                                public void onSuccess() {
                                    ((ActionMessageViewHolder) baseHolder).mProgressWheel.setVisibility(View.GONE);
                                    ((ActionMessageViewHolder) baseHolder).mUserIv.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    ((ActionMessageViewHolder) baseHolder).mProgressWheel.setVisibility(View.GONE);
                                    ((ActionMessageViewHolder) baseHolder).mUserIv.setVisibility(View.VISIBLE);
                                    ((ActionMessageViewHolder) baseHolder).mUserIv.setImageDrawable(mDrawable);
                                }
                            });
                } else {
                    Picasso.with(mContext).cancelRequest(((ActionMessageViewHolder) baseHolder).mUserIv);
                    ((ActionMessageViewHolder) baseHolder).mProgressWheel.setVisibility(View.GONE);
                    ((ActionMessageViewHolder) baseHolder).mUserIv.setVisibility(View.VISIBLE);
                    ((ActionMessageViewHolder) baseHolder).mUserIv.setImageDrawable(mDrawable);
                }
                // This runs after the image setup in the same try, so an exception there skips
                // theming.
                ThemeUtils.applyThemeItemAction(mContext, whichTheme,((ActionMessageViewHolder) baseHolder).mReadStripView,
                        ((ActionMessageViewHolder) baseHolder).mRootLayout, ((ActionMessageViewHolder) baseHolder).mActionMessageNameTv,
                        ((ActionMessageViewHolder) baseHolder).mProgressWheel,false);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        } catch (Exception e2) {
            FileLog.e(TAG, e2.toString());
        }
    }

    private void processFooterViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
        try {
            // position is unused; only the footer spinner is themed.
            ThemeUtils.applyThemeProgressWheel(whichTheme, ((FooterViewHolder) baseHolder).mFooterProgressWheel);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // The header row at position 0 gets no divider.
        return position == 0;
    }
}
