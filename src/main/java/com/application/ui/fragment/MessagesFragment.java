/*
 * Displays a cursor's rows as a vertical list of names, message text and profile pictures, or an
 * empty-state text when the cursor has no rows. The view is inflated and its two widgets are
 * looked up in onCreateView. Each later onUpdateFragmentFromCursor call toggles their visibility
 * and, for a non-empty cursor, builds a fresh adapter over it. The adapter reads named columns for
 * each row and loads the picture from its URL with Picasso, falling back to bundled drawables.
 */
package com.application.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.ui.adapter.CursorRecyclerViewAdapter;
import com.application.ui.view.CircleImageView;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

public class MessagesFragment extends Fragment implements OnUpdateFragmentListener {

    private static final String TAG = MessagesFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private AppCompatTextView txtEmptyView;

    private DividerItemDecoration dividerItemDecoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);

        // Lookup errors are logged rather than rethrown, so the inflated view is still returned.
        try {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_messages);
            txtEmptyView = (AppCompatTextView) rootView.findViewById(R.id.txt_empty_view);

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        return rootView;
    }

    @Override
    public void onUpdateFragmentFromCursor(Cursor cursor) {

        try {

            // Visibility follows the row count: zero shows only the empty text, and any positive
            // count shows only the list.
            txtEmptyView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);

            // An empty cursor leaves any earlier adapter in place but hidden, while each non-empty
            // update replaces both adapter and layout manager with new ones.
            if (cursor.getCount() > 0) {

                MessagesAdapter messagesAdapter = new MessagesAdapter(getActivity(), cursor);
                // The layout is vertical and not reversed, so the cursor's first row appears at
                // the top.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(messagesAdapter);

                // The divider is created once and kept in the field, because adding it on every
                // update would stack duplicate dividers between rows.
                if (dividerItemDecoration == null) {
                    dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
                    recyclerView.addItemDecoration(dividerItemDecoration);
                }
            }


        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private class MessagesAdapter extends CursorRecyclerViewAdapter<MessagesAdapter.MessagesViewHolder> {

        ImageLoader imageLoader = ApplicationLoader.getUILImageLoader();

        /**
         * Recommended constructor.
         *
         * @param context The context.
         * @param cursor  The cursor from which to get the data.
         */
        public MessagesAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }


        @Override
        public void onBindViewHolder(final MessagesViewHolder employeeViewHolder, Cursor cursor) {

            try {

                // Columns are looked up by name for every bound row.
                employeeViewHolder.txtName.setText(cursor.getString(cursor.getColumnIndex("employee_name")));
                employeeViewHolder.txtMessage.setText(cursor.getString(cursor.getColumnIndex("action_value")));

                String pictureURL = cursor.getString(cursor.getColumnIndex("employee_picture_url"));
                String pictureFilePath = cursor.getString(cursor.getColumnIndex("employee_picture_file_path"));

                // A non-empty URL is fetched and scaled to 120 by 120 pixels, and if the load
                // fails the sample picture is shown instead.
                if (!TextUtils.isEmpty(pictureURL)) {
                    Picasso.with(getActivity()).load(pictureURL)
                            .resize(120, 120)
                            .into(employeeViewHolder.imgProfile, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    employeeViewHolder.imgProfile.setImageResource(R.drawable.ic_sample_picture);
                                }
                            });
                } else {
                    // Cancelling any pending request for this recycled view stops an earlier row's
                    // download from later overwriting the placeholder.
                    Picasso.with(getActivity()).cancelRequest(employeeViewHolder.imgProfile);
                    employeeViewHolder.imgProfile.setImageResource(R.drawable.ic_profile_name);
                }
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
        }

        @Override
        public MessagesViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Each row view is inflated with attachToRoot false, because RecyclerView attaches it
            // itself.
            return new MessagesViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_recyler_message, parent, false));
        }

        /**
         * Holds the three row widgets so that binding does not repeat findViewById for every row.
         */
        class MessagesViewHolder extends RecyclerView.ViewHolder {

            CircleImageView imgProfile;
            AppCompatTextView txtName, txtMessage;

            public MessagesViewHolder(final View itemView) {
                super(itemView);

                imgProfile = (CircleImageView) itemView.findViewById(R.id.img_profile);
                txtName = (AppCompatTextView) itemView.findViewById(R.id.txt_name);
                txtMessage = (AppCompatTextView) itemView.findViewById(R.id.txt_message);
            }

        }
    }
}
