/*
 * Binds a list of Feedback items to RecyclerView rows, one row per list entry. Each entry's file
 * type picks the row kind. Entries typed "feedback" get an inflated feedback row that
 * processFeedbackViewHolder fills. Every other entry gets a header holder, which wraps the
 * supplied header view once. Taps and long presses on a feedback row's root layout go to the
 * listeners set from outside, together with the row's layout position. The list is shared with the
 * caller by reference and can be swapped, after which the caller must notify the adapter; the
 * class also tells FlexibleDividerDecoration which dividers to show.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Feedback;
import com.application.beans.FeedbackFileInfo;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class FeedbackRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {

    private static final String TAG = FeedbackRecyclerAdapter.class.getSimpleName();

    /**
     * getItemTypeFromObject returns only these two values, and onCreateViewHolder treats any value
     * other than VIEW_TYPE_HEADER as a feedback row.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FEEDBACK = 2;

    private LayoutInflater mInflater;
    private Context mContext;
    public OnItemClickListenerT mItemClickListener;
    public OnItemLongClickListenerT mItemLongClickListener;
    /**
     * Held by reference, not copied, so the caller's later edits to this list show up here once
     * the RecyclerView is notified; both setters below replace the reference itself.
     */
    private ArrayList<Feedback> mArrayListFeedback;
    private ImageLoader mImageLoader;
    private boolean isGrid = false;
    /**
     * Consumed by the first header holder that onCreateViewHolder creates, then set to null there.
     */
    private View mHeaderView;
    /**
     * Read from preferences only in the constructor, so a theme change made afterwards reaches
     * rows only through a new adapter.
     */
    private int whichTheme = 0;

    public FeedbackRecyclerAdapter(Context context, ArrayList<Feedback> mArrayListFeedback, View header, boolean isGrid) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mArrayListFeedback = mArrayListFeedback;
        this.isGrid = isGrid;
        mHeaderView = header;
        mImageLoader = ApplicationLoader.getUILImageLoader();
        whichTheme = ApplicationLoader.getPreferences().getAppTheme();
    }

    public int getItemCount() {
        // No extra slot is added for the header; a header row appears only where a list entry is
        // not of type feedback. For example, entries typed "header" and "feedback" give a count of
        // 2, with view types 0 and 2.
        return this.mArrayListFeedback.size();
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must call a
     * notify method afterwards for rows to be redrawn.
     */
    public void addFeedbackObjList(ArrayList<Feedback> arrListOfFeedback) {
        mArrayListFeedback = arrListOfFeedback;
    }

    /**
     * Swaps in the whole list in the same way as addFeedbackObjList, also without notifying the
     * RecyclerView.
     */
    public void updateFeedbackObj(int pos, ArrayList<Feedback> arrListOfFeedback) {
        mArrayListFeedback = arrListOfFeedback;
    }

    @Override
    public int getItemViewType(int position) {

        // Both branches delegate to getItemTypeFromObject, so the grid flag does not change the
        // view type.
        if (isGrid) {
            return getItemTypeFromObject(position);
        } else {
            return getItemTypeFromObject(position);
        }
    }

    public int getItemTypeFromObject(int position) {
        int objectType = VIEW_TYPE_HEADER;
        Feedback object = mArrayListFeedback.get(position);
        // The comparison ignores case, so "Feedback" and "FEEDBACK" both yield VIEW_TYPE_FEEDBACK;
        // any other file type falls through to VIEW_TYPE_HEADER.
        if (object.getmFileType().equalsIgnoreCase("feedback")) {
            objectType = VIEW_TYPE_FEEDBACK;
        }
        return objectType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                // The switch has only a default branch, so every view type except VIEW_TYPE_HEADER
                // lands here and gets the feedback layout.
                if (viewType != VIEW_TYPE_HEADER) {
                    View v3= mInflater.inflate(R.layout.item_recycler_feedback,parent,false);
                    FeedbackViewHolder viewHolder=new FeedbackViewHolder(v3);
                    return viewHolder;
                } else {
                    // The first header holder wraps mHeaderView and later ones (or all, when no
                    // header was given) an empty view, since a view can sit in only one row.
                    HeaderViewHolder header = new HeaderViewHolder(mHeaderView != null ? mHeaderView : new View(parent.getContext()));
                    mHeaderView = null;
                    return header;
                }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding, because their view is either the header given at
        // construction or an empty view.
        if (holder instanceof FeedbackViewHolder) {
            processFeedbackViewHolder(holder, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListenerT listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListenerT listener) {
        this.mItemLongClickListener = listener;
    }

    public interface OnItemClickListenerT {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListenerT {
        void onItemLongClick(View view, int position);
    }

    // ------------------------------------------------- header -------------------------------

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    // ------------------------------------------------- feedback -------------------------------
    public class FeedbackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        AppCompatTextView mDortevexFeedbackTitleTv, mDortevexFeedbackByTv, mDortevexFeedbackViewCountTv, mDortevexFeedbackLikeCountTv,
        mDortevexFeedbackDetailQuestionCountTv;
        FrameLayout mDortevexFeedbackRootLayout;
        View mDortevexFeedbackReadView, mDortevexFeedbackLineView;
        ImageView mDortevexFeedbackIndicatorIv,mDortevexFeedbackLinkIv;

        public FeedbackViewHolder(View view) {
            super(view);
            mDortevexFeedbackRootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerDortevexFeedbackRootLayout);
            mDortevexFeedbackReadView = view.findViewById(R.id.itemRecyclerDortevexFeedbackReadView);
            mDortevexFeedbackLineView = view.findViewById(R.id.itemRecyclerDortevexFeedbackLineView);
            mDortevexFeedbackIndicatorIv = (ImageView) view.findViewById(R.id.itemRecyclerDortevexFeedbackIndicatorImageView);
            mDortevexFeedbackLinkIv=(ImageView) view.findViewById(R.id.itemRecyclerDortevexFeedbackLinkTv);
            mDortevexFeedbackTitleTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerDortevexFeedbackTitleTv);

            mDortevexFeedbackByTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerDortevexFeedbackByTv);
            mDortevexFeedbackViewCountTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerDortevexFeedbackViewCountTv);
            mDortevexFeedbackLikeCountTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerDortevexFeedbackLikeCountTv);
            mDortevexFeedbackDetailQuestionCountTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerDortevexFeedbackDetailQuestionTv);

            // These visibilities are set once per holder, not on each bind; nothing in this
            // adapter makes the like count visible again, though its text is still set on every
            // bind.
            mDortevexFeedbackReadView.setVisibility(View.INVISIBLE);
            mDortevexFeedbackLikeCountTv.setVisibility(View.GONE);

            // Listeners sit on the root layout, so that layout is the view the callbacks receive.
            mDortevexFeedbackRootLayout.setOnClickListener(this);
            mDortevexFeedbackRootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the position in the current layout, which can differ
                // from the adapter position while updates are still pending.
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemLongClickListener != null) {
                mItemLongClickListener.onItemLongClick(v, getLayoutPosition());
            }
            // Returning true consumes the long press, so the same gesture does not also deliver a
            // click.
            return true;
        }
    }

    private void processFeedbackViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty file-info list leaves the page count blank. Any other failure is logged and
        // the row's texts and indicator are cleared, so no values from an earlier row remain.
        try {
            Feedback mFeedbackObject = mArrayListFeedback.get(position);
            ((FeedbackViewHolder) holder).mDortevexFeedbackTitleTv.setText(mFeedbackObject.getmTitle());
            ((FeedbackViewHolder) holder).mDortevexFeedbackByTv.setText(mFeedbackObject.getmBy());
            ((FeedbackViewHolder) holder).mDortevexFeedbackLinkIv.setVisibility(View.GONE);

            ((FeedbackViewHolder) holder).mDortevexFeedbackViewCountTv.setText(mFeedbackObject.getmViewCount());
            ((FeedbackViewHolder) holder).mDortevexFeedbackLikeCountTv.setText(mFeedbackObject.getmLikeCount());

            // Unread items show the focused indicator and read items the normal one; both branches
            // set a drawable, so a recycled holder never keeps the previous row's icon.
            if (!mFeedbackObject.isRead()) {
                ((FeedbackViewHolder) holder).mDortevexFeedbackIndicatorIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dortevex_feedback_focused));
            } else {
                ((FeedbackViewHolder) holder).mDortevexFeedbackIndicatorIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dortevex_feedback_normal));
            }

            ((FeedbackViewHolder) holder).mDortevexFeedbackDetailQuestionCountTv.setText(mFeedbackObject.getmFileInfo().isEmpty() ? "" : ((FeedbackFileInfo) mFeedbackObject.getmFileInfo().get(0)).getmPages());

            // The like icon switches between the plain and done bitmaps depending on whether the
            // item is liked, and it is set on every bind for the same recycling reason.
            if (!mFeedbackObject.isLike()) {
                ((FeedbackViewHolder) holder).mDortevexFeedbackLikeCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                ((FeedbackViewHolder) holder).mDortevexFeedbackLikeCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            // Theming runs after the texts and drawables are set. It receives the read flag
            // together with the read marker, divider line, root layout, title, author and
            // indicator views of this holder.
            ThemeUtils.applyThemeItemDortevex(mContext, whichTheme, ((FeedbackViewHolder) holder).mDortevexFeedbackReadView,
                    ((FeedbackViewHolder) holder).mDortevexFeedbackLineView,
                    ((FeedbackViewHolder) holder).mDortevexFeedbackRootLayout,
                    ((FeedbackViewHolder) holder).mDortevexFeedbackTitleTv,
                    ((FeedbackViewHolder) holder).mDortevexFeedbackByTv,
                    ((FeedbackViewHolder) holder).mDortevexFeedbackIndicatorIv,
                    10, mFeedbackObject.isRead());
        } catch (Exception er) {
            FileLog.e(TAG, er.toString());
            ((FeedbackViewHolder) holder).mDortevexFeedbackTitleTv.setText("");
            ((FeedbackViewHolder) holder).mDortevexFeedbackByTv.setText("");
            ((FeedbackViewHolder) holder).mDortevexFeedbackViewCountTv.setText("");
            ((FeedbackViewHolder) holder).mDortevexFeedbackLikeCountTv.setText("");
            ((FeedbackViewHolder) holder).mDortevexFeedbackDetailQuestionCountTv.setText("");
            ((FeedbackViewHolder) holder).mDortevexFeedbackIndicatorIv.setImageDrawable(null);
        }
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Both paths return false, so every position, including the first row, keeps its divider.
        if (position == 0) {
            return false;
        }
        return false;
    }

}
