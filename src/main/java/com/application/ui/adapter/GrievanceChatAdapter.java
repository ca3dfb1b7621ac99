/*
 * Fills chat-bubble rows for a grievance conversation from a database cursor, choosing an own or
 * admin layout for each row and showing a date header above the first message of each day. The
 * constructor scans the whole cursor once and maps cursor positions to day-start timestamps;
 * onBindViewHolder reads that map, then shows either text or an image. An image comes from its
 * local file if that file exists; otherwise it is downloaded through the image loader and then
 * written to that file. Taps on a loaded image go to an OnImageClickListener. getItemViewType and
 * the date scan both move the shared cursor before reading from it.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.dortevex.bnp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GrievanceChatAdapter extends CursorRecyclerViewAdapter<GrievanceChatAdapter.GrievanceChatViewHolder> {

    private static final String TAG = GrievanceChatAdapter.class.getSimpleName();

    private Context context;
    private OnImageClickListener onImageClickListener;

    private SimpleDateFormat chatTimestampFormat;
    /**
     * Key is a cursor position and value is local midnight, in milliseconds, of that row's day; a
     * day appears as a value at most once.
     */
    private Map<Integer, Long> dateHeadersMap;

    private ImageLoader imageLoader;

    private static final int CONTENT_TYPE_TEXT = 0;
    private static final int CONTENT_TYPE_IMAGE = 1;

    private static final int OWN_CHAT_VIEW = 1;
    private static final int ADMIN_CHAT_VIEW = 2;

    public GrievanceChatAdapter(Context context, Cursor c) {
        super(context, c);
        this.context = context;
        try {
            dateHeadersMap = new HashMap<>();
            // Twelve-hour time with an AM/PM marker in the default locale, so a message sent at
            // 14:05 shows as "02:05 PM".
            chatTimestampFormat = new SimpleDateFormat("hh:mm a");
            imageLoader = ApplicationLoader.getUILImageLoader();
            // Runs after super has stored the cursor, because the scan reads getCursor(); the map
            // is built only here.
            createDateHeadersMap();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    // Marks the first message of each day so that a date header is shown above it
    private void createDateHeadersMap() {
        try {
            if (getCursor() != null) {
                Cursor cursor = getCursor();
                if (cursor.getCount() > 0) {
                    long timestamp;
                    int position;
                    // Rewinding to before the first row makes the loop visit every row starting at
                    // position 0, wherever an earlier read left the cursor.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        position = cursor.getPosition();
                        if (!dateHeadersMap.containsKey(position)) {
                            timestamp = cursor.getLong(cursor.getColumnIndex("chat_timestamp"));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(timestamp);
                            // Clearing the hour, minute, second and millisecond fields turns any
                            // time into local midnight of its day, so 09:30 and 18:45 on the same
                            // day give the same value.
                            calendar.set(Calendar.HOUR, 00);
                            calendar.set(Calendar.HOUR_OF_DAY, 00);
                            calendar.set(Calendar.MINUTE, 00);
                            calendar.set(Calendar.SECOND, 00);
                            calendar.set(Calendar.MILLISECOND, 00);
                            // Only the first row met for each day, in cursor order, gets a header;
                            // later rows of that day find the midnight value already present and
                            // are skipped.
                            if (!dateHeadersMap.values().contains(calendar.getTimeInMillis())) {
                                dateHeadersMap.put(position, calendar.getTimeInMillis());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public void onBindViewHolder(final GrievanceChatViewHolder viewHolder, Cursor cursor) {
        try {
            int position = cursor.getPosition();
            long timestamp = cursor.getLong(cursor.getColumnIndex("chat_timestamp"));
            // Header visibility is set on every bind because holders are reused; without the GONE
            // branch a recycled row could keep an old header.
            if (dateHeadersMap.containsKey(position)) {
                viewHolder.txtDate.setVisibility(View.VISIBLE);
                viewHolder.txtDate.setText(getFormattedDateHeader(dateHeadersMap.get(position)));
            } else {
                viewHolder.txtDate.setVisibility(View.GONE);
            }
            // A content type of 0 means a text message and 1 means an image.
            int contentType = cursor.getInt(cursor.getColumnIndex("chat_content_type"));
            final String chatContent = cursor.getString(cursor.getColumnIndex("chat_content"));
            switch (contentType) {
                case CONTENT_TYPE_TEXT:
                    viewHolder.rltImage.setVisibility(View.GONE);
                    viewHolder.txtChatContent.setVisibility(View.VISIBLE);
                    // Clears any image tap handler left by a recycled image row.
                    viewHolder.imgChatContent.setOnClickListener(null);
                    viewHolder.txtChatContent.setText(chatContent);
                    break;
                case CONTENT_TYPE_IMAGE:
                    viewHolder.rltImage.setVisibility(View.VISIBLE);
                    viewHolder.txtChatContent.setVisibility(View.GONE);
                    final String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                    // An existing local file is shown directly. Otherwise chat_content is used as
                    // the image URI for the loader, and the spinner stays visible until loading
                    // ends.
                    if (Utilities.checkIfFileExists(filePath)) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.imgChatContent.setImageURI(Uri.parse(filePath));
                        viewHolder.imgChatContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The position is read when the tap happens, not at bind time, so
                                // it matches the row's current place in the adapter.
                                onImageClickListener.onImageClick(getCursor(), viewHolder.getAdapterPosition());
                            }
                        });
                    } else {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(chatContent, viewHolder.imgChatContent, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                // A failed load leaves the image without a tap handler, so tapping
                                // does nothing.
                                viewHolder.imgChatContent.setOnClickListener(null);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                // Saving the downloaded bitmap to file_path lets later binds of
                                // this row take the local-file branch instead of downloading
                                // again.
                                Utilities.writeBitmapToSDCard(loadedImage, filePath);
                                viewHolder.imgChatContent.setImageBitmap(loadedImage);
                                viewHolder.imgChatContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onImageClickListener.onImageClick(getCursor(), viewHolder.getAdapterPosition());
                                    }
                                });
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                viewHolder.imgChatContent.setOnClickListener(null);
                            }
                        });
                    }
                    break;
            }
            // Every bubble shows its time of day, formatted with chatTimestampFormat.
            viewHolder.txtTimestamp.setText(getFormattedTimestamp(timestamp));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private String getFormattedTimestamp(long timestamp) {
        return chatTimestampFormat.format(new Date(timestamp));
    }

    private String getFormattedDateHeader(long timestamp) {
        // The header text comes from Utilities.convertTimeToIST, which receives the midnight
        // milliseconds as a decimal string.
        return Utilities.convertTimeToIST(String.valueOf(timestamp));
    }

    @Override
    public GrievanceChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = 0;
        switch (viewType) {
            case OWN_CHAT_VIEW:
                layout = R.layout.layout_chat_bubble_own;
                break;
            case ADMIN_CHAT_VIEW:
                layout = R.layout.layout_chat_bubble_admin;
                break;
            // No layout exists for any other view type; getItemViewType only returns the two
            // handled above.
            default:
                return null;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new GrievanceChatViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor to the row before reading it, since the cursor may be positioned
        // anywhere.
        getCursor().moveToPosition(position);
        String employeeId = getCursor().getString(getCursor().getColumnIndex("employee_id"));
        int viewType = ADMIN_CHAT_VIEW;
        // A row counts as the user's own when employee_id is non-empty and is not the text "null"
        // in any case. For example, "E12" gives OWN_CHAT_VIEW, while "NULL" or an empty value
        // gives ADMIN_CHAT_VIEW.
        if (!TextUtils.isEmpty(employeeId) && !employeeId.equalsIgnoreCase("null")) {
            viewType = OWN_CHAT_VIEW;
        }
        return viewType;
    }

    class GrievanceChatViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtDate;
        AppCompatTextView txtChatContent;
        AppCompatImageView imgChatContent;
        RelativeLayout rltImage;
        ProgressBar progressBar;
        AppCompatTextView txtTimestamp;

        public GrievanceChatViewHolder(View itemView) {
            super(itemView);
            // Both bubble layouts must contain all six of these ids, because one holder class
            // serves both view types.
            txtDate = (AppCompatTextView) itemView.findViewById(R.id.txt_date_header);
            txtChatContent = (AppCompatTextView) itemView.findViewById(R.id.txt_chat_content);
            imgChatContent = (AppCompatImageView) itemView.findViewById(R.id.img_chat_content);
            rltImage = (RelativeLayout) itemView.findViewById(R.id.rlt_chat_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            txtTimestamp = (AppCompatTextView) itemView.findViewById(R.id.txt_timestamp);
        }
    }

    public interface OnImageClickListener {
        /**
         * Receives the whole cursor plus the row position, so the receiver can move to that row
         * itself.
         */
        void onImageClick(Cursor cursor, int position);
    }
}
