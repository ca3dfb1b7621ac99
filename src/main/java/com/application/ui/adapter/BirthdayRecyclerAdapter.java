/*
 * Binds each cursor row of celebration records to a list item: it loads the profile picture, fills
 * in the name and subtitle, and sets the wish and message icons and labels from the is_wished and
 * is_messaged flags. The wish and message buttons show only when the adapter enables them and the
 * row's broadcast_id differs from the stored user id. The user's own rows show a view-wishes link
 * instead. Taps reach OnOptionClickListener or OnItemClickListener with the adapter's cursor and
 * the bound position; neither listener is null-checked, so it needs to be set before a visible
 * control is tapped. A date header appears when a row's formatted date differs from the row above
 * it, which means moving the cursor back one row during binding.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.ui.view.CircleImageView;
import com.application.ui.view.DontPressWithParentImageView;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.Utilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import in.dortevex.bnp.R;

/**
 * Row data comes from the cursor that is passed to the base adapter; the flags and listeners below
 * apply to every row.
 */
public class BirthdayRecyclerAdapter extends CursorRecyclerViewAdapter<BirthdayRecyclerAdapter.BirthdayViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {
    private static final String TAG = "BirthdayRecyclerAdapter";
    private Context context;
    private OnOptionClickListener onOptionClickListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Set only in the constructor, so toggling wishing or messaging needs a new adapter.
     */
    private boolean isWishEnabled;
    private boolean isMessageEnabled;


    public BirthdayRecyclerAdapter(Context context, Cursor cursor, boolean isWishEnabled, boolean isMessageEnabled) {
        super(context, cursor);
        this.context = context;
        this.isWishEnabled = isWishEnabled;
        this.isMessageEnabled = isMessageEnabled;
    }

    public OnOptionClickListener getOnOptionClickListener() {
        return onOptionClickListener;
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Runs with the cursor already on the row being bound; every column is looked up by name on
     * each bind.
     */
    @Override
    public void onBindViewHolder(BirthdayRecyclerAdapter.BirthdayViewHolder viewHolder, Cursor cursor) {
        try {
            // Final copy so the anonymous Picasso callback can refer to the holder.
            final BirthdayViewHolder finalViewHolder = viewHolder;
            String profilePicUrl = cursor.getString(cursor.getColumnIndex("profile_picture_url"));
            // Scales the image to 150 by 150 pixels before it is put into the circular view.
            RequestCreator requestCreator = Picasso.with(context).load(profilePicUrl).resize(150, 150);
            requestCreator.into(viewHolder.imgProfile, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // If the load fails, the sample drawable replaces whatever the recycled view
                    // still showed.
                    finalViewHolder.imgProfile.setImageResource(R.drawable.ic_sample_picture);
                }
            });

            // Captured at bind time; the click handlers below pass this index together with
            // getCursor() rather than reading the cursor's position when the tap happens.
            final int position = cursor.getPosition();
            viewHolder.txtName.setText(cursor.getString(cursor.getColumnIndex("employee_name")));
            String subtitle = cursor.getString(cursor.getColumnIndex("celebration_subtitle"));
            // The literal text "null", in any case, is treated like a missing subtitle, so it is
            // never shown.
            if (TextUtils.isEmpty(subtitle) || subtitle.equalsIgnoreCase("null"))
                subtitle = "";
            viewHolder.txtSubtitle.setText(subtitle);

            // Any positive stored value counts as wished; zero or a negative value does not.
            final boolean isWished = cursor.getInt(cursor.getColumnIndex("is_wished")) > 0;
            viewHolder.imgBtnWish.setImageResource(isWished ? R.drawable.ic_celebration_wished : R.drawable.ic_celebration_wish);
            viewHolder.txtBtnWish.setText(isWished ? "wished" : "wish");

            final boolean isMessaged = cursor.getInt(cursor.getColumnIndex("is_messaged")) > 0;
            viewHolder.imgBtnMessage.setImageResource(isMessaged ? R.drawable.ic_chat_focus : R.drawable.ic_chat_normal);
            viewHolder.txtBtnMessage.setText(isMessaged ? "messaged" : "message");

            // broadcast_id is compared with the stored user id. A null broadcast_id counts as
            // someone else's celebration.
            final String broadcastId = cursor.getString(cursor.getColumnIndex("broadcast_id"));
            final boolean isOwnCelebration = broadcastId != null && broadcastId.equals(ApplicationLoader.getPreferences().getUserId());

            if (isWishEnabled && !isOwnCelebration) {
                viewHolder.imgBtnWish.setVisibility(View.VISIBLE);
                viewHolder.txtBtnWish.setVisibility(View.VISIBLE);
                viewHolder.imgBtnWish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once wished, a tap does nothing, because the icon and label already read
                        // "wished".
                        if (!isWished)
                            onOptionClickListener.onOptionClick(v, getCursor(), position);
                    }
                });
            } else {
                // Wishing is turned off, or this is the user's own row: no wish button.
                viewHolder.imgBtnWish.setVisibility(View.GONE);
                viewHolder.txtBtnWish.setVisibility(View.GONE);
                // The listener is removed so a recycled holder does not keep a previous row's
                // click handler.
                viewHolder.imgBtnWish.setOnClickListener(null);
            }

            if (isMessageEnabled && !isOwnCelebration) {
                viewHolder.imgBtnMessage.setVisibility(View.VISIBLE);
                viewHolder.txtBtnMessage.setVisibility(View.VISIBLE);
                viewHolder.imgBtnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rule as wishing: already-messaged rows ignore taps.
                        if (!isMessaged)
                            onOptionClickListener.onOptionClick(v, getCursor(), position);
                    }
                });
            } else {
                viewHolder.imgBtnMessage.setVisibility(View.GONE);
                viewHolder.txtBtnMessage.setVisibility(View.GONE);
                viewHolder.imgBtnMessage.setOnClickListener(null);
            }

            // Only the user's own row shows the link, and it reports through the item listener,
            // not the option listener.
            if (isOwnCelebration) {
                viewHolder.txtViewWishes.setVisibility(View.VISIBLE);
                viewHolder.txtViewWishes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(getCursor(), position);
                    }
                });
            } else {
                viewHolder.txtViewWishes.setVisibility(View.GONE);
            }

            String cal_month_name = Utilities.getDateInMMMMDD(cursor.getString(cursor.getColumnIndex("employee_celebration_date")));

            // Hidden first so a recycled holder never carries over the previous row's header.
            viewHolder.txtDate.setVisibility(View.GONE);

            // The header shows on the first row and on any row whose date differs from the row above.
            boolean isNewDate = position == 0;
            if (!isNewDate) {
                // The cursor is moved to the previous row just long enough to read its date, then
                // moved back so it points at the row being bound again.
                cursor.moveToPosition(position - 1);
                String previousDate = cursor.getString(cursor.getColumnIndex("employee_celebration_date"));
                cursor.moveToPosition(position);
                // Compares the formatted strings case-insensitively, so two raw values that format
                // to the same text share one header. For example, if rows 3 and 4 format to the
                // same date, only row 3 shows it.
                isNewDate = !cal_month_name.equalsIgnoreCase(Utilities.getDateInMMMMDD(previousDate));
            }
            if (isNewDate) {
                viewHolder.txtDate.setText(cal_month_name);
                viewHolder.txtDate.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // The error is logged, and the date header is hidden so no earlier row's text remains.
            viewHolder.txtDate.setVisibility(View.GONE);
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public BirthdayRecyclerAdapter.BirthdayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new BirthdayRecyclerAdapter.BirthdayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_birthday_new, parent, false));
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // A divider is drawn after every position.
        return false;
    }

    /**
     * Looks up each child view once, when the holder is created, so binding does not search the
     * layout again.
     */
    class BirthdayViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        CircleImageView imgProfile;
        AppCompatTextView txtName;
        AppCompatTextView txtSubtitle;
        DontPressWithParentImageView imgBtnWish, imgBtnMessage;
        AppCompatTextView txtBtnWish;
        AppCompatTextView txtDate;
        AppCompatTextView txtBtnMessage;
        AppCompatTextView txtViewWishes;

        BirthdayViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.imgProfile = (CircleImageView) rootView.findViewById(R.id.img_profile);
            this.txtName = (AppCompatTextView) rootView.findViewById(R.id.txt_name);
            this.txtSubtitle = (AppCompatTextView) rootView.findViewById(R.id.txt_subtitle);
            this.imgBtnWish = (DontPressWithParentImageView) rootView.findViewById(R.id.img_btn_wish);
            this.imgBtnMessage = (DontPressWithParentImageView) rootView.findViewById(R.id.img_btn_message);
            this.txtBtnWish = (AppCompatTextView) rootView.findViewById(R.id.txt_btn_wish);
            this.txtDate = (AppCompatTextView) rootView.findViewById(R.id.txt_date);
            this.txtBtnMessage = (AppCompatTextView) rootView.findViewById(R.id.txt_btn_message);
            this.txtViewWishes = (AppCompatTextView) rootView.findViewById(R.id.txt_wishes);
        }
    }

    /**
     * Receives taps from both the wish and the message buttons; the view argument tells which one
     * was tapped.
     */
    public interface OnOptionClickListener {
        void onOptionClick(View view, Cursor cursor, int position);
    }

    /**
     * Called only from the view-wishes link on the user's own celebration rows.
     */
    public interface OnItemClickListener {
        void onItemClick(Cursor mCursor, int position);
    }
}
