/*
 * Binds each Capture to a row showing its extension text, file name and size, and reports taps on
 * the row's delete icon. The adapter only reads the list it was given; removing the entry and
 * notifying the adapter are left to the listener. Each listener call carries the tapped view and
 * the adapter position, which equals the list index because there is no header.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.beans.Capture;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The files attached to a form. A tap on a row's delete button reports that button and the row's
 * index; the caller removes the file.
 */
public class CaptureRecyclerAdapter extends RecyclerView.Adapter<CaptureRecyclerAdapter.CaptureViewHolder> {

    private static final String TAG = "CaptureRecyclerAdapter";

    private Context mContext;
    private ArrayList<Capture> mArrayListCapture;
    private OnItemClickListener mItemClickListener;

    public CaptureRecyclerAdapter(Context context, ArrayList<Capture> arrayListCapture) {
        mContext = context;
        mArrayListCapture = arrayListCapture;
    }

    @Override
    public CaptureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CaptureViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recycler_capture, parent, false));
    }

    @Override
    public void onBindViewHolder(CaptureViewHolder holder, int position) {
        try {
            Capture capture = mArrayListCapture.get(position);
            holder.mExtensionTv.setText(capture.getmFileThumbnailPath());
            // Only the last path segment is shown, e.g. /storage/x/report.pdf shows report.pdf; a
            // null path throws, and the error is logged with the row left partly bound.
            holder.mNameTv.setText(new File(capture.getmFilePath()).getName());
            holder.mSizeTv.setText(capture.getmFileSize());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mArrayListCapture == null ? 0 : mArrayListCapture.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public class CaptureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView mExtensionTv, mNameTv, mSizeTv;

        CaptureViewHolder(View view) {
            super(view);
            mExtensionTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCaptureExtensionTv);
            mNameTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCaptureNameTv);
            mSizeTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCaptureSizeTv);
            // Only the delete icon is clickable; a tap elsewhere on the row reports nothing.
            view.findViewById(R.id.itemRecyclerCaptureDeleteIv).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION guards against taps on a row already being removed, so a quick second
            // tap cannot report a stale index.
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
