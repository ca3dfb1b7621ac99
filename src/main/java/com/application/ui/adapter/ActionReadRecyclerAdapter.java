/*
 * Maps ActionRead entries onto a RecyclerView in which every adapter position is the list index
 * plus one, so each lookup subtracts one and getItemCount adds one. Only user rows are bound from
 * data; header and loading rows are bare views built in onCreateViewHolder. prepareRow runs once
 * per newly built user row, before any binding, so a subclass can alter the row. Clicks on the
 * picture or the recommend layout reach a single listener.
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
import android.widget.ProgressBar;

import com.application.beans.ActionRead;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.FileLog;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * The users who took an action on a post. Position 0 is the header view, so a click reports the
 * list index plus one; an entry with id "-1000" is the loading row at the end.
 */
public class ActionReadRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    private static final String TAG = "ActionReadRecyclerAdapter";
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_USER = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    private Context mContext;
    private ArrayList<ActionRead> mArrayListAction;
    private View mHeaderView;
    private OnItemClickListener mItemClickListener;

    public ActionReadRecyclerAdapter(Context context, ArrayList<ActionRead> arrayListAction, View headerView) {
        mContext = context;
        mArrayListAction = arrayListAction;
        mHeaderView = headerView;
    }

    public void addActionReadObjList(ArrayList<ActionRead> arrayListAction) {
        // Replaces the list reference only; the caller must notify the adapter of the change.
        mArrayListAction = arrayListAction;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // Position 3 reads list index 2; an entry whose id equals "-1000" becomes a progress row
        // instead of a user row.
        return "-1000".equals(mArrayListAction.get(position - 1).getmId()) ? VIEW_TYPE_FOOTER : VIEW_TYPE_USER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_USER) {
            UserViewHolder holder = new UserViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recycler_action_read, parent, false));
            prepareRow(holder);
            return holder;
        }
        // Header and loading rows share this path: any non-header type gets a new ProgressBar, and
        // the header uses the supplied view, or an empty View when none was given.
        View view = viewType != VIEW_TYPE_HEADER ? new ProgressBar(mContext) : (mHeaderView != null ? mHeaderView : new View(mContext));
        // Full width and wrapped height make these bare views size like list rows inside the
        // RecyclerView.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Sets up a new user row; a subclass may show more of it.
     */
    protected void prepareRow(UserViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and progress holders have nothing to bind.
        if (!(holder instanceof UserViewHolder)) {
            return;
        }
        try {
            UserViewHolder userHolder = (UserViewHolder) holder;
            ActionRead action = mArrayListAction.get(position - 1);
            // A missing name shows the anonymous label. The store name is added only after a
            // designation, e.g. "Manager" and "Store A" give "Manager, Store A"; a store with no
            // designation is not shown.
            userHolder.mNameTv.setText(!TextUtils.isEmpty(action.getmName()) ? action.getmName() : mContext.getString(R.string.action_read_anonymous));
            String designation = action.getmDesignation();
            if (!TextUtils.isEmpty(designation) && !TextUtils.isEmpty(action.getmStoreName())) {
                designation = designation + ", " + action.getmStoreName();
            }
            userHolder.mDesignationTv.setText(designation);
            // Hidden when empty so the row collapses to the name alone.
            userHolder.mDesignationTv.setVisibility(TextUtils.isEmpty(designation) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(action.getmImage())) {
                Picasso.with(mContext).load(action.getmImage()).placeholder(R.drawable.profile_pic_placeholder)
                        .error(R.drawable.profile_pic_placeholder).into(userHolder.mUserIv);
            } else {
                // Cancelling any pending load stops a recycled holder from later receiving the
                // previous user's picture over the placeholder.
                Picasso.with(mContext).cancelRequest(userHolder.mUserIv);
                userHolder.mUserIv.setImageResource(R.drawable.profile_pic_placeholder);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // Never zero: a null list still yields the header row.
        return mArrayListAction == null ? 1 : mArrayListAction.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Only the header row has no divider.
        return position == 0;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView mUserIv;
        protected View mRecommendLayout;
        AppCompatTextView mNameTv, mDesignationTv;

        UserViewHolder(View view) {
            super(view);
            mUserIv = (ImageView) view.findViewById(R.id.itemRecyclerActionReadIv);
            // Both this layout and the picture report clicks to the same listener, which can tell
            // them apart by view id.
            mRecommendLayout = view.findViewById(R.id.itemRecyclerActionUnReadRecommendLayout);
            mNameTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerActionReadNameTv);
            mDesignationTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerActionReadDesignationTv);
            mUserIv.setOnClickListener(this);
            mRecommendLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Skips taps while the row is being removed or not yet laid out (NO_POSITION); the
            // position passed on includes the header offset.
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
