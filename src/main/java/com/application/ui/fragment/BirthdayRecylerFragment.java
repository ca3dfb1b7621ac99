/*
 * Lists birthday celebrations. It requests them from the server, replaces the stored birthday rows
 * in the content provider with the response, and shows those rows in a RecyclerView through a
 * CursorLoader, with an empty-state panel and a refresh button. When offline, or when the request
 * fails, the list comes only from the stored rows. The response's meta block sets the wish,
 * message, call and SMS flags and the message templates. These fields start false and null, so a
 * list built before a successful parse has those options off. The wish and message actions report
 * to the server, mark the rows in the database and reload the list.
 */
package com.application.ui.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import com.application.sqlite.DBConstant;
import com.application.ui.activity.BirthdayDetailsActivity;
import com.application.ui.adapter.BirthdayRecyclerAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.UserReport;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayRecylerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, BirthdayRecyclerAdapter.OnOptionClickListener {

    private static final String TAG = BirthdayRecylerFragment.class.getSimpleName();

    private ObservableRecyclerView recyclerBirthdays;
    private HorizontalDividerItemDecoration itemDecoration;
    private BirthdayRecyclerAdapter birthdayRecyclerAdapter;
    private ContentResolver contentResolver;
    private CursorLoader birthdaysCursorLoader;
    private LoaderManager loaderManager;
    private AppCompatTextView txtTitle, txtMessage;
    private AppCompatButton btnRefresh;
    private FrameLayout frameEmptyData;
    /**
     * The four flags are set only from the API meta block. They are passed to the adapter when it
     * is built and to the details screen.
     */
    private boolean isWishEnabled;
    private boolean isMessageEnabled;
    private boolean isCallEnabled;
    private boolean isSMSEnabled;
    /**
     * Choices for the message dialog. They keep their value from the last response that had a
     * Templates array.
     */
    private String[] templates;

    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View rootView = layoutInflater.inflate(R.layout.fragment_birthday_recyler, viewGroup, false);

        try {
            recyclerBirthdays = (ObservableRecyclerView) rootView.findViewById(R.id.recycler_birthdays);
            txtTitle = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyTitleTv);
            txtMessage = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyMessageTv);
            btnRefresh = (AppCompatButton) rootView.findViewById(R.id.layoutEmptyRefreshBtn);
            frameEmptyData = (FrameLayout) rootView.findViewById(R.id.frame_empty_data);

            initToolBar(rootView);

            contentResolver = getActivity().getContentResolver();
            // The loader manager belongs to the activity, so the loader id used in fetchDataFromDB
            // is shared with anything else that activity loads.
            loaderManager = getActivity().getSupportLoaderManager();

            setupUI();

            // A silent fetch on first creation. onResume runs after this and loads the stored
            // rows, so the list shows while the request is still pending.
            fetchData(false);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return rootView;
    }

    private void initToolBar(View rootView) {
        try {
            mToolBar = (Toolbar) rootView.findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) rootView.findViewById(R.id.toolbarTitleTv);
            mToolBarTitleTv.setText("Birthdays");
            mToolBarBackIv = (ImageView) rootView.findViewById(R.id.toolbarBackIv);
            mToolBarBackIv.setVisibility(View.GONE);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchDataFromDB();
    }

    private void setupUI() {
        txtTitle.setText(R.string.emptyBirthdayTitle);
        txtMessage.setText(R.string.emptyBirthdayMessage);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh started by the user shows the progress loader and, on failure, the
                // server's error message.
                fetchData(true);
            }
        });
    }

    private void fetchData(boolean showLoader) {
        if (Utilities.isInternetConnected()) {
            final boolean isToShowLoader = showLoader;

            // The request is per user: the stored user id is appended to the path.
            String url = "https://celebrations.example/api/celebrations/birthdays/" + ApplicationLoader.getPreferences().getUserId();

            BackgroundAsyncTask myTask = new BackgroundAsyncTask(getActivity(), showLoader, getResources().getString(R.string.loadingRefresh), null, url, 0, TAG);

            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                // The thread pool executor lets this request run alongside other AsyncTasks
                // instead of waiting in the serial queue that execute uses.
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
            } else {
                myTask.execute();
            }
            myTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                @Override
                public void onPostExecute(String response) {

                    // On failure the stored rows are still shown. The error text appears only for
                    // a refresh the user started.
                    if (Utilities.isSuccessFromApi(response)) {
                        parseDataFromApi(response);
                    } else {

                        fetchDataFromDB();

                        // Problem in loading data
                        if (isToShowLoader) {
                            AndroidUtilities.showSnackBar(getActivity(), Utilities.getErrorMessageFromApi(response));
                        }
                    }
                }
            });

        } else {
            // Offline, this message is shown whether or not a loader was requested, and the stored
            // rows are loaded instead.
            AndroidUtilities.showSnackBar(getActivity(), getString(R.string.api_connection_timeout));
            fetchDataFromDB();
        }
    }

    /**
     * The steps run in order: delete the old birthday rows, insert each entry, read meta, reload.
     * A JSONException at any step stops the rest. Rows deleted or inserted so far stay as they
     * are, the later settings are skipped and the list is not reloaded.
     */
    private void parseDataFromApi(String response) {

        try {
            JSONObject jsonResponse = new JSONObject(response);
            // "data" is required. Without it nothing is deleted and the method exits through the
            // catch.
            JSONArray parentArray = jsonResponse.getJSONArray("data");
            // Deletes the birthday rows only. Inserts never replace existing rows, so this clear
            // is what keeps a refetch from duplicating entries.
            contentResolver.delete(DBConstant.Celebration_Columns.CONTENT_URI, "celebration_type=?",
                    new String[]{String.valueOf(1)});
            // An empty array leaves no birthday rows and shows the server's "Message" text. That
            // field must be present, or the catch ends the method before meta is read.
            if (parentArray.length() > 0) {
                for (int i = 0; i < parentArray.length(); i++) {
                    JSONObject finalObject = parentArray.getJSONObject(i);
                    ContentValues contentValues = new ContentValues();

                    contentValues.put("profile_picture_url", finalObject.optString("EmployeeProfilePictureURL", ""));
                    contentValues.put("broadcast_id", finalObject.optString("EmployeeID", ""));
                    contentValues.put("employee_name", finalObject.optString("EmployeeName", ""));
                    contentValues.put("employee_celebration_date", finalObject.optString("Date", ""));
                    contentValues.put("celebration_subtitle", finalObject.optString("Subtitle", ""));
                    contentValues.put("celebration_type", 1);
                    // IsWished and IsMessaged are required booleans, stored as 1 or 0. If one is
                    // missing from any entry, earlier entries stay inserted and the remaining ones
                    // are dropped.
                    contentValues.put("is_wished", finalObject.getBoolean("IsWished") ? 1 : 0);
                    contentValues.put("is_messaged", finalObject.getBoolean("IsMessaged") ? 1 : 0);
                    contentResolver.insert(DBConstant.Celebration_Columns.CONTENT_URI, contentValues);
                }
            } else {
                AndroidUtilities.showSnackBar(getActivity(), jsonResponse.getString("Message"));
            }

            JSONObject metaObj = jsonResponse.optJSONObject("meta");
            if (metaObj != null) {
                // getJSONObject throws when Configuration is absent, so the null check below is
                // always true when reached. A meta object without Configuration ends parsing there
                // and skips the reload.
                JSONObject obj = metaObj.getJSONObject("Configuration");
                if (obj != null) {
                    isWishEnabled = obj.optBoolean("IsWishEnabled", false);
                    isMessageEnabled = obj.optBoolean("IsMessageEnabled", false);
                    isCallEnabled = obj.optBoolean("IsCallEnabled", false);
                    isSMSEnabled = obj.optBoolean("IsSMSEnabled", false);
                    JSONArray array = obj.optJSONArray("Templates");
                    if (array != null) {
                        // Replaced only when the array is present, and sized to it: three
                        // templates give a three-entry array.
                        templates = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            templates[i] = array.getString(i);
                        }
                    }
                }
            }

            // The reload comes after the flags are set, so an adapter built from this delivery
            // sees them.
            fetchDataFromDB();
        } catch (JSONException e) {
            FileLog.e(TAG, e.getMessage());
        }
    }

    private void fetchDataFromDB() {
        // Later calls reuse the loader already registered under this id, so onCreateLoader is not
        // called again.
        loaderManager.initLoader(100, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader is built once and reused. Its selection matches the delete in
        // parseDataFromApi, so it reads exactly the rows that a fetch replaces.
        if (birthdaysCursorLoader == null) {
            birthdaysCursorLoader = new CursorLoader(getActivity(), DBConstant.Celebration_Columns.CONTENT_URI, null, "celebration_type=?",
                    new String[]{String.valueOf(1)}, null);
        }
        return birthdaysCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        if (recyclerBirthdays != null) {

            // With an empty cursor only the empty panel shows, and the method returns before any
            // adapter is set.
            recyclerBirthdays.setVisibility(data.getCount() > 0 ? View.VISIBLE : View.GONE);
            frameEmptyData.setVisibility(data.getCount() == 0 ? View.VISIBLE : View.GONE);

            if (data.getCount() == 0)
                return;
            // Vertical list of birthdays
            recyclerBirthdays.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            // A new adapter is built on each delivery, using the flag values current at that
            // moment.
            birthdayRecyclerAdapter = new BirthdayRecyclerAdapter(getActivity(), data, isWishEnabled, isMessageEnabled);

            recyclerBirthdays.setAdapter(birthdayRecyclerAdapter);

            birthdayRecyclerAdapter.setOnOptionClickListener(this);

            birthdayRecyclerAdapter.setOnItemClickListener(new BirthdayRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final Cursor cursor, int position) {
                    try {
                        cursor.moveToPosition(position);
                        // Only the current user's own row opens the details screen, and taps on
                        // other rows do nothing. The same id is sent both as broadcast_id and as
                        // id.
                        if (cursor.getString(cursor.getColumnIndex("broadcast_id")).equals(ApplicationLoader.getPreferences().getUserId())) {
                            Intent intent = new Intent(getActivity(), BirthdayDetailsActivity.class);
                            intent.putExtra("broadcast_id", cursor.getString(cursor.getColumnIndex("broadcast_id")));
                            intent.putExtra("is_wish_enabled", isWishEnabled);
                            intent.putExtra("is_message_enabled", isMessageEnabled);
                            intent.putExtra("is_call_enabled", isCallEnabled);
                            intent.putExtra("is_sms_enabled", isSMSEnabled);
                            intent.putExtra("message_templates", templates);
                            intent.putExtra("category", "BirthdayNotification");
                            intent.putExtra("id", cursor.getString(cursor.getColumnIndex("broadcast_id")));
                            intent.putExtra("title", cursor.getString(cursor.getColumnIndex("employee_name")));
                            intent.putExtra("type", 19);
                            startActivity(intent);
                            AndroidUtilities.enterWindowAnimation(getActivity());
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onOptionClick(View view, Cursor cursor, int position) {
        cursor.moveToPosition(position);
        final String broadcastId = cursor.getString(cursor.getColumnIndex("broadcast_id"));

        switch (view.getId()) {
            case R.id.img_btn_wish:
                // Reports the wish first, then marks it locally. The update matches on
                // broadcast_id alone, so every celebration row with that id is marked, not only
                // the birthday rows.
                UserReport.updateUserReportApi(broadcastId, "BirthdayNotification", "6", "true");
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_wished", "1");
                contentResolver.update(DBConstant.Celebration_Columns.CONTENT_URI, contentValues, "broadcast_id = ?",
                        new String[]{broadcastId});
                AndroidUtilities.showSnackBar(getActivity(), "Your wishes have been sent");
                fetchDataFromDB();
                break;
            case R.id.img_btn_message:
                // The message is reported, and is_messaged set, only when Send is pressed in the
                // dialog.
                displayDialog(broadcastId);
                fetchDataFromDB();
                break;
            default:
                break;
        }
    }

    private void displayDialog(final String broadcastId) {
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Send your message")
                .titleColor(Utilities.getAppColor())
                .customView(R.layout.dialog_award_wish, true)
                .cancelable(true)
                .show();
        View view = dialog.getCustomView();
        final Spinner spinner = (Spinner) view.findViewById(R.id.spnr_wishes);
        AppCompatButton btnSend = (AppCompatButton) view.findViewById(R.id.btn_send);
        AppCompatButton btnCancel = (AppCompatButton) view.findViewById(R.id.btn_cancel);

        // With no templates the spinner is empty, so getSelectedItem returns null and null is sent
        // as the message.
        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, templates != null ? templates : new String[0]));

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = (String) spinner.getSelectedItem();
                UserReport.updateUserReportApi(broadcastId, "BirthdayNotification", "14", message);
                ContentValues contentValues = new ContentValues();
                // Like the wish update, this matches on broadcast_id alone. This handler does not
                // reload the list itself.
                contentValues.put("is_messaged", "1");
                contentResolver.update(DBConstant.Celebration_Columns.CONTENT_URI, contentValues, "broadcast_id = ?",
                        new String[]{broadcastId});
                AndroidUtilities.showSnackBar(getActivity(), "Your message has been sent");
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
