package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.beans.Points;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * PointsRecyclerAdapter.java
 * <p/>
 * <p/>
 * Adapter for Points
 */
public class PointsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {
    private ArrayList<Points> mArrayListPoints;
    /**
     * These are the only two values returned by getItemTypeFromObject and handled by
     * onCreateViewHolder.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_LABEL = 1;
    private Context mContext;
    private static final String TAG = PointsRecyclerAdapter.class.getSimpleName();
    private LayoutInflater mInflater;

    public PointsRecyclerAdapter(Context context,
                                 ArrayList<Points> arrayListPoints) {
        mContext = context;
        // The list is kept by reference. It must not be null, because getItemCount and every bind
        // read it directly.
        mArrayListPoints = arrayListPoints;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list backing the adapter; the caller notifies the change.
     *
     * @param arrayListPoints new list of points
     */
    public void addPointsObjList(ArrayList<Points> arrayListPoints) {
        // This replaces the whole list rather than appending. The new list must not be null.
        mArrayListPoints = arrayListPoints;
    }

    /**
     * We define the view type of item
     */
    @Override
    public int getItemViewType(int position) {
        return getItemTypeFromObject(position);
    }

    /**
     * Used to get the Integer type of an object in list; anything but a header is a label.
     *
     * @param position position of the item
     * @return the view type
     */
    public int getItemTypeFromObject(int position) {
        try {
            // The element type is matched ignoring case, so "Header" and "HEADER" both give a
            // header row. Any other value gives a label row.
            if (mArrayListPoints.get(position).getmElementType().equalsIgnoreCase("label")) {
                return VIEW_TYPE_LABEL;
            } else if (mArrayListPoints.get(position).getmElementType().equalsIgnoreCase("header")) {
                return VIEW_TYPE_HEADER;
            } else {
                return VIEW_TYPE_LABEL;
            }
        } catch (Exception e) {
            // A null element type or an out-of-range position lands here and is logged, and the
            // row is then treated as a label.
            FileLog.e(TAG, e.toString());
        }
        return VIEW_TYPE_LABEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new HeaderViewHolder(mInflater.inflate(R.layout.item_recycler_points_header, viewGroup, false));
            case VIEW_TYPE_LABEL:
                return new LabelViewHolder(mInflater.inflate(R.layout.item_recycler_points_label, viewGroup, false));
        }
        // Any view type other than the two above also gets the label layout.
        return new LabelViewHolder(mInflater.inflate(R.layout.item_recycler_points_label, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // Binding is chosen by holder class, so each holder is only ever cast to its own type.
        if (holder instanceof HeaderViewHolder) {
            processHeaderViewHolder(holder, position);
        } else if (holder instanceof LabelViewHolder) {
            processLabelViewHolder(holder, position);
        }
    }

    /**
     * Returns the size of the list.
     */
    @Override
    public int getItemCount() {
        return mArrayListPoints.size();
    }

    /**
     * Defines the ViewHolder instance for a Header Object
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView mLabelTv;

        public HeaderViewHolder(View v) {
            super(v);
            mLabelTv = (AppCompatTextView) v.findViewById(R.id.itemRecyclerPointsHeaderLabelTv);
        }
    }

    /**
     * Sets the Header data to the item views.
     *
     * @param holder   RecyclerView.ViewHolder object
     * @param position Position of item in the list. Starts from 0.
     */
    public void processHeaderViewHolder(RecyclerView.ViewHolder holder,
                                        int position) {
        try {
            // On failure the error is logged and the recycled header keeps its previous text.
            Points pointObj = mArrayListPoints.get(position);
            ((HeaderViewHolder) holder).mLabelTv.setText(pointObj.getmLabel());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Defines a ViewHolder instance for a Label Object
     */
    public class LabelViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mRootLayout;
        AppCompatTextView mLabelTv, mValueTv;

        public LabelViewHolder(View v) {
            super(v);
            // If a lookup or cast fails, the fields stay null. The later setText then throws
            // inside processLabelViewHolder, which logs the error.
            try {
                mLabelTv = (AppCompatTextView) v.findViewById(R.id.itemRecyclerPointsLabelTextTv);
                mValueTv = (AppCompatTextView) v.findViewById(R.id.itemRecyclerPointsLabelValueTv);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Sets the Label data to the item views.
     *
     * @param holder   RecyclerView.ViewHolder object
     * @param position Position of item in the list. Starts from 0.
     */
    public void processLabelViewHolder(RecyclerView.ViewHolder holder,
                                       int position) {
        try {
            // The value is set next to the label. An exception leaves the row with its previous
            // text.
            Points pointObj = mArrayListPoints.get(position);
            ((LabelViewHolder) holder).mLabelTv.setText(pointObj.getmLabel());
            ((LabelViewHolder) holder).mValueTv.setText(pointObj.getmValue());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /* Dividers are shown for every item.*/
    @Override
    public boolean shouldHideDivider(int itemPosition,
                                     RecyclerView rv) {
        // Always false, so dividers appear under headers as well as labels.
        return false;
    }
}
