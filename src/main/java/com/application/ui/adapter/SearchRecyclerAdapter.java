/*
 * Binds a list of Search entries into one row layout, styled by item type. getItemViewType passes
 * each entry's type to onCreateViewHolder, which sets the row's background, its id and whether it
 * listens for clicks. onBindViewHolder then fills the title and the optional tag line. Clicks go
 * through SearchViewHolder to the single OnItemClickListener set on the adapter.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.beans.Search;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Search results. Item type 0 is a module header; type 1 is a post, opened by its media type, and
 * type 2 a tagged entry, opened by its module. A click reports the row's root view (its id tells
 * the two apart) and the row's index in the list; headers do not click.
 */
public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.SearchViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    private static final String TAG = "SearchRecyclerAdapter";

    private Context mContext;
    private ArrayList<Search> mArrayList;
    private OnItemClickListener mItemClickListener;

    public SearchRecyclerAdapter(Context context, ArrayList<Search> arrayList) {
        mContext = context;
        mArrayList = arrayList;
    }

    /**
     * Only swaps the list reference; the caller has to notify the adapter before the rows change.
     */
    public void updateSearchObjList(ArrayList<Search> arrayList) {
        mArrayList = arrayList;
    }

    @Override
    public int getItemViewType(int position) {
        return mArrayList.get(position).getmItemType();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_search, parent, false);
        // Headers get the off-white background and no id. Any non-zero type other than 1 is given
        // the text-layout id, so type 2 and unknown types look alike to the listener.
        if (viewType == 0) {
            view.setBackgroundResource(R.color.unread_background_offwhite);
            view.setId(View.NO_ID);
        } else {
            view.setId(viewType == 1 ? R.id.itemRecyclerSearchImageLayout : R.id.itemRecyclerSearchTextLayout);
        }
        // Header rows are built without a click listener, which is why headers never click.
        return new SearchViewHolder(view, viewType != 0);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        try {
            Search search = mArrayList.get(position);
            holder.mTitleTv.setText(search.getmTitle());
            // Both the typeface and the subtitle visibility are set on every bind, since a
            // recycled holder keeps whatever the previous entry left.
            holder.mTitleTv.setTypeface(null, search.getmItemType() == 0 ? Typeface.BOLD : Typeface.NORMAL);
            // Only tagged entries (type 2) show a subtitle, and an empty or missing tag hides the
            // line; a type 2 entry with tag "" shows just its title.
            String subTitle = search.getmItemType() == 2 ? search.getmTag() : null;
            holder.mSubTitleTv.setText(subTitle);
            holder.mSubTitleTv.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Dividers show under every row, headers included.
        return false;
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView mTitleTv, mSubTitleTv;

        SearchViewHolder(View view, boolean isClickable) {
            super(view);
            mTitleTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerSearchTitleTv);
            mSubTitleTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerSearchSubTitleTv);
            if (isClickable) {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is NO_POSITION while the row is being removed or the data has
            // changed without a new layout, so such clicks are dropped.
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
