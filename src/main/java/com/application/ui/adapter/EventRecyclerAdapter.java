/*
 * Binds Event entries to rows of one layout, switching the count wording and the QR code layout on
 * whether the event's file type is exactly "attendance". The same two numbers, going count then
 * view count, feed both string resources, so only the label changes between the two kinds. The
 * whole row and the QR layout share one click handler, so the listener tells them apart by view id
 * and receives the adapter position, which is the list index.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.beans.Event;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Rows of events: title, author, start and going/invited counts; rows of events that take
 * attendance (file type "attendance") show present/invited counts and a scan button. A click on
 * the row or on its scan button reports that view with the row's index.
 */
public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.EventViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    private static final String TAG = "EventRecyclerAdapter";

    private Context mContext;
    private ArrayList<Event> mArrayListEvent;
    private OnItemClickListenerE mItemClickListener;

    public EventRecyclerAdapter(Context context, ArrayList<Event> arrayListEvent) {
        mContext = context;
        mArrayListEvent = arrayListEvent;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recycler_event_attendance, parent, false));
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        try {
            Event event = mArrayListEvent.get(position);
            holder.mTitleTv.setText(event.getmTitle());
            holder.mByTv.setText(event.getmBy());
            // The start line is a formatted string resource that takes the date, then the time.
            holder.mStartTv.setText(mContext.getString(R.string.event_attendance_start, event.getmStartDate(), event.getmStartTime()));
            // The comparison is case-sensitive, so "Attendance" is shown as a regular event.
            boolean attendance = "attendance".equals(event.getmFileType());
            holder.mPresentTv.setText(mContext.getString(attendance ? R.string.event_attendance_present : R.string.event_list_going,
                    event.getmGoingCount(), event.getmViewCount()));
            // Set on every bind so a recycled row from an attendance event does not keep its QR
            // layout on a regular event.
            holder.mQRCodeLayout.setVisibility(attendance ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mArrayListEvent == null ? 0 : mArrayListEvent.size();
    }

    public void setOnItemClickListener(OnItemClickListenerE listener) {
        mItemClickListener = listener;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }

    public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView mTitleTv, mByTv, mStartTv, mPresentTv;
        View mQRCodeLayout;

        EventViewHolder(View view) {
            super(view);
            mTitleTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventAttendanceTitleTv);
            mByTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventByTv);
            mStartTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventDetailDateTv);
            mPresentTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventAttendanceGoingTv);
            view.setOnClickListener(this);
            mQRCodeLayout = view.findViewById(R.id.itemRecyclerEventQRCodeLayout);
            // As a child with its own listener it takes its own taps, so a tap on it reports the
            // QR layout view rather than the row.
            mQRCodeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION filters out taps on rows being removed or not yet laid out.
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListenerE {
        void onItemClick(View view, int position);
    }
}
