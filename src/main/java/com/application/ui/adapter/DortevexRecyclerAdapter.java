/*
 * Renders broadcast posts with one row layout whose look depends on a media type computed from
 * each post's file type. getItemViewType derives that type, onCreateViewHolder stamps the matching
 * root id on each new row, and onBindViewHolder reads the type back from the holder to pick
 * indicator icons, the summary line and theme colours. Clicks and long clicks on the root go to
 * separate listeners with the adapter position, which equals the list index. The theme is read
 * only at construction, while the list can be swapped through addDortevexObjList.
 */
package com.application.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Dortevex;
import com.application.beans.DortevexFileInfo;
import com.application.beans.TrainingFileInfo;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Rows of broadcast posts. Each row's root view carries the id of the post's kind (pdf, video,
 * feedback, ...), and a click reports that view with the row's index in the list.
 */
public class DortevexRecyclerAdapter extends RecyclerView.Adapter<DortevexRecyclerAdapter.PostViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    private static final String TAG = "DortevexRecyclerAdapter";

    private Activity mActivity;
    private LayoutInflater mInflater;
    private ArrayList<? extends Dortevex> mArrayList;
    private int mWhichTheme;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public DortevexRecyclerAdapter(Activity activity, int columns, ArrayList<? extends Dortevex> arrayList, View headerView,
                                   boolean isGrid, String category, String moduleId) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mArrayList = arrayList;
        // Read once here, so a later theme change shows only in a new adapter.
        mWhichTheme = ApplicationLoader.getPreferences().getAppTheme();
    }

    /**
     * Takes the new list; the caller notifies the change.
     */
    public void addDortevexObjList(ArrayList<? extends Dortevex> arrayList) {
        mArrayList = arrayList;
    }

    /**
     * The id given to the root of a row of this media type.
     */
    protected int getRootLayoutId(int mediaType) {
        // Media types 0, 19 and 31 share the image layout id, and any type not listed, e.g. 7,
        // gets the text layout id; the click listener can tell post kinds apart by this id.
        switch (mediaType) {
            case 0:
            case 19:
            case 31:
                return R.id.itemRecyclerDortevexImageRootLayout;
            case 1:
                return R.id.itemRecyclerDortevexVideoRootLayout;
            case 2:
                return R.id.itemRecyclerDortevexAudioRootLayout;
            case 3:
                return R.id.itemRecyclerDortevexDocRootLayout;
            case 4:
                return R.id.itemRecyclerDortevexPdfRootLayout;
            case 5:
                return R.id.itemRecyclerDortevexPptRootLayout;
            case 6:
                return R.id.itemRecyclerDortevexXlsRootLayout;
            case 9:
                return R.id.itemRecyclerDortevexLiveRootLayout;
            case 10:
                return R.id.itemRecyclerDortevexFeedbackRootLayout;
            case 11:
                return R.id.itemRecyclerTrainingQuizRootLayout;
            case 24:
                return R.id.itemRecyclerDortevexInteractiveRootLayout;
            default:
                return R.id.itemRecyclerDortevexTextRootLayout;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the media type as the view type keeps holders of different kinds apart, so a
        // recycled row never carries another kind's root id.
        return Utilities.getMediaType(mArrayList.get(position).getmFileType());
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PostViewHolder holder = new PostViewHolder(mInflater.inflate(R.layout.item_recycler_dortevex, parent, false));
        // Set once per holder; RecyclerView reuses a holder only for the same view type, so the id
        // stays right after recycling.
        holder.mRootLayout.setId(getRootLayoutId(viewType));
        return holder;
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        try {
            Dortevex post = mArrayList.get(position);
            // Read back from the holder rather than recomputed; it equals getItemViewType for this
            // row.
            int mediaType = holder.getItemViewType();
            holder.mTitleTv.setText(post.getmTitle());
            holder.mByTv.setText(post.getmBy());
            holder.mViewCountTv.setText(post.getmViewCount());
            holder.mLikeCountTv.setText(post.getmLikeCount());
            // The like icon sits left of the count, and the other three drawable slots are
            // cleared.
            holder.mLikeCountTv.setCompoundDrawablesWithIntrinsicBounds(post.isLike() ? R.drawable.bitmap_item_like_done : R.drawable.bitmap_item_like, 0, 0, 0);
            // Media type 10 uses the feedback icons and every other type the course icons; the
            // normal icon marks a read post and the focused one an unread post.
            if (mediaType == 10) {
                holder.mIndicatorIv.setImageResource(post.isRead() ? R.drawable.ic_dortevex_feedback_normal : R.drawable.ic_dortevex_feedback_focused);
            } else {
                holder.mIndicatorIv.setImageResource(post.isRead() ? R.drawable.ic_training_course_normal : R.drawable.ic_training_course_focused);
            }
            String detail = getSummary(post, mediaType);
            holder.mDetailTv.setText(detail);
            // Rows without a summary hide the detail line instead of leaving a blank gap.
            holder.mDetailTv.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
            ThemeUtils.applyThemeItemDortevex(mActivity, mWhichTheme, holder.mReadView, holder.mLineView, holder.mRootLayout,
                    holder.mTitleTv, holder.mByTv, holder.mIndicatorIv, mediaType, post.isRead());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * The summary line of a course, quiz or survey row (topics or questions, time, points), built
     * from its first file info; other rows have none.
     */
    private String getSummary(Dortevex post, int mediaType) {
        // Only media types 10, 11 and 32 get a summary, and only when the post has at least one
        // file info.
        if ((mediaType != 10 && mediaType != 11 && mediaType != 32) || post.getmFileInfo() == null || post.getmFileInfo().isEmpty()) {
            return "";
        }
        DortevexFileInfo info = post.getmFileInfo().get(0);
        StringBuilder summary = new StringBuilder();
        // Pages, duration and, for training file info only, the question count, in that order;
        // null, empty or the text "null" is skipped.
        String[] parts = {info.getmPages(), info.getmDuration(), info instanceof TrainingFileInfo ? ((TrainingFileInfo) info).getmQuestions() : null};
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && !part.equalsIgnoreCase("null")) {
                // The separator goes only between kept parts: "5", "null" and "10" give "5 • 10".
                summary.append(summary.length() > 0 ? " \u2022 " : "").append(part);
            }
        }
        return summary.toString();
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Every row keeps its divider.
        return false;
    }

    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FrameLayout mRootLayout;
        View mReadView, mLineView;
        ImageView mIndicatorIv;
        AppCompatTextView mTitleTv, mByTv, mDetailTv, mViewCountTv, mLikeCountTv;

        PostViewHolder(View view) {
            super(view);
            // The inflated root itself is the FrameLayout that takes the per-type id and both
            // click listeners.
            mRootLayout = (FrameLayout) view;
            mReadView = view.findViewById(R.id.itemRecyclerDortevexReadView);
            mLineView = view.findViewById(R.id.itemRecyclerDortevexLineView);
            mIndicatorIv = (ImageView) view.findViewById(R.id.itemRecyclerDortevexIndicatorImageView);
            mTitleTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerDortevexTitleTv);
            mByTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerDortevexByTv);
            mDetailTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerDortevexDetailTv);
            mViewCountTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerDortevexViewCountTv);
            mLikeCountTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerDortevexLikeCountTv);
            mRootLayout.setOnClickListener(this);
            mRootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemLongClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemLongClickListener.onItemLongClick(view, getAdapterPosition());
            }
            // Returns true even with no listener, so every long press is consumed and never also
            // fires a click.
            return true;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
