/*
 * Lists grievances as rows showing a title, the latest chat response, a status badge and the time
 * of the last reply, read from an ArrayList. A tap anywhere on a row goes through the holder's
 * click handler to an optional OnItemClickListener, along with the row's layout position. The
 * adapter also serves as a FlexibleDividerDecoration.VisibilityProvider and keeps the divider
 * after every row. Any error while binding is logged, and that row is left partly filled.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.Grievance;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.FileLog;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class GrievancesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        FlexibleDividerDecoration.VisibilityProvider {

    private static String TAG = GrievancesAdapter.class.getSimpleName();
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Rows appear in list order; the adapter holds the caller's list and does not copy it.
     */
    private ArrayList<Grievance> mList;

    public GrievancesAdapter(Context context, ArrayList<Grievance> mList) {
        this.context = context;
        this.mList = mList;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Grievance grievance = mList.get(position);
            ((GrievanceViewHolder) holder).txtTitle.setText(grievance.getmTitle());
            ((GrievanceViewHolder) holder).txtMessage.setText(grievance.getmChatResponse());

            String status = grievance.getmGrievanceStatus();
            // When the status is null or empty, the badge text and background are not set on this
            // bind.
            if (!TextUtils.isEmpty(status)) {
                ((GrievanceViewHolder) holder).txtStatus.setText(status.toUpperCase());
                ((GrievanceViewHolder) holder).statusView.setBackgroundDrawable(status.toLowerCase().contains("open") ? context.getResources().getDrawable(R.drawable.shape_round_grievance_status_open) :
                        context.getResources().getDrawable(R.drawable.shape_round_grievance_status_closed));
            }

            String time = grievance.getmTime();
            FileLog.e(TAG, "mLastChatTime : " + time);
            if (!TextUtils.isEmpty(time)) {
                ((GrievanceViewHolder) holder).txtLastMessageTime.setText("Last Reply : " + Utilities.getDateTimeFromMilliSeconds(Long.parseLong(time)));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public GrievanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single row layout is used, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_grievance_, parent, false);
        return new GrievanceViewHolder(view);
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Always false, so a divider is drawn after every row.
        return false;
    }

    class GrievanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FrameLayout rootLayout;
        AppCompatTextView txtTitle, txtMessage, txtStatus, txtLastMessageTime;
        View statusView;

        public GrievanceViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerGrievanceRootLayout);
            txtTitle = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerGrievanceTitleTv);
            txtMessage = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerGrievanceMessageTv);
            txtStatus = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerGrievanceStatusTv);
            txtLastMessageTime = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerGrievanceLastMessageTimeTv);
            statusView = itemView.findViewById(R.id.itemRecyclerGrievanceStatusView);
            // The whole root layout is the tap target, so a tap on any child without its own click
            // handling reaches onClick.
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // Sends itemView, the whole row, rather than the tapped view, together with the
                // position as of the last layout pass.
                onItemClickListener.onItemClick(itemView, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
