/*
 * Shows the current user's list of birthdays. When online, it asks the server for them, replaces
 * the locally stored birthday rows (celebration_type 1) with the response, and reads them back
 * through a cursor loader into the recycler adapter. Offline, or when the server reports a
 * failure, it shows whatever rows are already stored. Feature flags and message templates from the
 * response's meta block are kept in fields and passed to the adapter, the details screen and the
 * message dialog. Wish and message actions report to the server through UserReport and mark the
 * matching row locally.
 */
package com.application.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import com.application.sqlite.DBConstant;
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

/**
 * Acts as its own loader callback for the birthday cursor and as the adapter's option listener, so
 * the list, the loader and the wish/message actions all share the fields below.
 */
public class BirthdayActivity extends SwipeBackBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, BirthdayRecyclerAdapter.OnOptionClickListener {

    private static final String TAG = BirthdayActivity.class.getSimpleName();
    private ObservableRecyclerView recyclerBirthdays;
    private BirthdayRecyclerAdapter birthdayRecyclerAdapter;
    private AppCompatTextView txtTitle,txtMessage;
    private AppCompatButton btnRefresh;
    private FrameLayout frameEmptyData;
    private LoaderManager loaderManager;
    private CursorLoader birthdaysCursorLoader;
    private ContentResolver contentResolver;
    private HorizontalDividerItemDecoration itemDecoration;
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;
    /**
     * The four flags stay false until a response with a meta Configuration block has been parsed,
     * so an offline start shows the list with wish and message options disabled.
     */
    private boolean isWishEnabled;
    /**
     * Stays null until the server sends a Templates array; the message dialog falls back to an
     * empty list when it is null.
     */
    private String[] templates;
    private boolean isMessageEnabled;
    private boolean isCallEnabled;
    private boolean isSMSEnabled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_birthday_recyler);

        try {
            recyclerBirthdays = (ObservableRecyclerView) findViewById(R.id.recycler_birthdays);
            txtTitle = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            txtMessage = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            btnRefresh = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            frameEmptyData = (FrameLayout) findViewById(R.id.frame_empty_data);
            mToolBar = findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = findViewById(R.id.toolbarTitleTv);
            mToolBarTitleTv.setText("Birthdays");
            mToolBarBackIv = findViewById(R.id.toolbarBackIv);
            contentResolver = this.getContentResolver();
            loaderManager = getSupportLoaderManager();
            // Listeners are attached before the first fetch. fetchData(false) hides the loading
            // indicator and suppresses the API error snackbar on first load, but the offline
            // snackbar still shows.
            setupUI();
            setClickListener();
            fetchData(false);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Passing true shows the empty/refresh panel and hides the list; false does the reverse. The
     * two views are never visible together.
     */
    private void setRefreshVisibility(boolean isVisible) {
        if (isVisible) {
            recyclerBirthdays.setVisibility(View.GONE);
            frameEmptyData.setVisibility(View.VISIBLE);
        } else {
            recyclerBirthdays.setVisibility(View.VISIBLE);
            frameEmptyData.setVisibility(View.GONE);
        }
    }

    private void setupUI() {
        txtTitle.setText(R.string.emptyBirthdayTitle);
        txtMessage.setText(R.string.emptyBirthdayMessage);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual refresh passes true, so this retry shows the loading indicator and any
                // server error message.
                fetchData(true);
            }
        });
    }

    private void setClickListener(){
        mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished first and the exit animation is applied afterwards, so
                // the transition plays for this closing screen.
                finish();
                AndroidUtilities.exitWindowAnimation(BirthdayActivity.this);
            }
        });
    }

    /**
     * Both paths end in fetchDataFromDB: the success path calls it after parsing, and the failure
     * and offline paths call it directly. The screen therefore always ends up showing whatever the
     * database holds.
     */
    private void fetchData(final boolean isToShowLoader) {
        if (Utilities.isInternetConnected()) {
            String birthdayApiUrl = "https://app.example/api/celebrations/birthdays/" + ApplicationLoader.getPreferences().getUserId();
            // Background Task for getting data from SERVER
            BackgroundAsyncTask asyncTask = new BackgroundAsyncTask(BirthdayActivity.this,isToShowLoader, this.getResources().getString(R.string.loadingRefresh), null, birthdayApiUrl, 0, TAG);
            // Execute Task
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                // The thread-pool executor lets this request run alongside other AsyncTasks
                // instead of queuing behind them on the default serial executor.
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                asyncTask.execute();
            }
            // Get Result from web
            asyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                @Override
                public void onPostExecute(String result) {
                    // Any result that isn't an API success, including an error payload, leaves the
                    // stored rows untouched and just displays them.
                    if (Utilities.isSuccessFromApi(result)) {
                        parseDataFromApi(result);
                    } else {
                        // fall back to data stored in database
                        fetchDataFromDB();
                        if (isToShowLoader) {
                            AndroidUtilities.showSnackBar(BirthdayActivity.this, Utilities.getErrorMessageFromApi(result));
                        }
                    }
                }
            });
        } else {
            // With no connection the stored rows are shown, and the timeout message appears even
            // on the silent first load.
            AndroidUtilities.showSnackBar(BirthdayActivity.this, getString(R.string.api_connection_timeout));
            fetchDataFromDB();
        }
    }

    /**
     * Method to parse result from server
     */

    private void parseDataFromApi(String result) {
        // Parsing happens on the main thread inside the post-execute callback. The delete, the
        // inserts and the reload all run in sequence before the UI continues.
        try {
            JSONObject jsonResponse = new JSONObject(result);
            // A missing "data" key throws here, before the delete. The catch below then skips the
            // reload, so the previous list stays as it was.
            JSONArray jsonArray = jsonResponse.getJSONArray("data");
            // Deletes the birthday rows only. Inserts never replace existing rows, so this clear
            // is what keeps a refetch from duplicating entries.
            contentResolver.delete(DBConstant.Celebration_Columns.CONTENT_URI, "celebration_type=?",
                    new String[]{String.valueOf(1)});

            // An empty array leaves the table with no birthday rows. It shows the refresh panel
            // and the server's "Message" text, and a missing Message throws and skips the reload.
            if(jsonArray.length()>0) {
                setRefreshVisibility(false);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject eachJsonObject = jsonArray.getJSONObject(i);
                    ContentValues contentValue = new ContentValues();
                    contentValue.put("profile_picture_url", eachJsonObject.optString("EmployeeProfilePictureURL", ""));

                    contentValue.put("broadcast_id", eachJsonObject.optString("EmployeeID", ""));
                    contentValue.put("employee_name", eachJsonObject.optString("EmployeeName", ""));
                    contentValue.put("employee_celebration_date", eachJsonObject.optString("Date", ""));
                    contentValue.put("celebration_subtitle", eachJsonObject.optString("Subtitle", ""));
                    contentValue.put("celebration_type", 1);
                    // IsWished and IsMessaged are read with getBoolean, so a record without them
                    // throws. Only the rows inserted before that record remain, and the reload is
                    // skipped.
                    contentValue.put("is_wished", eachJsonObject.getBoolean("IsWished") ? 1 : 0);
                    contentValue.put("is_messaged", eachJsonObject.getBoolean("IsMessaged") ? 1 : 0);
                    contentResolver.insert(DBConstant.Celebration_Columns.CONTENT_URI, contentValue);
                }
            }else{
                setRefreshVisibility(true);
                AndroidUtilities.showSnackBar(this, jsonResponse.getString("Message"));
            }
            // meta is optional. Without it the flags and templates keep the values from any
            // earlier parse, false and null on first load.
            JSONObject jsonObjectMeta = jsonResponse.optJSONObject("meta");

           if (jsonObjectMeta!=null)
            {
                // Once meta is present, Configuration is required. Its absence throws here and is
                // caught below, which also skips the reload.
                JSONObject jsonObjectConfig=jsonObjectMeta.getJSONObject("Configuration");
                if(jsonObjectConfig!=null){
                    // Each flag defaults to false when its key is missing, so the server must
                    // enable a feature explicitly.
                    isWishEnabled=jsonObjectConfig.optBoolean("IsWishEnabled",false);
                    isMessageEnabled=jsonObjectConfig.optBoolean("IsMessageEnabled",false);
                    isCallEnabled=jsonObjectConfig.optBoolean("IsCallEnabled",false);
                    isSMSEnabled=jsonObjectConfig.optBoolean("IsSMSEnabled",false);

                    JSONArray jsonArrayTemplates=jsonObjectConfig.optJSONArray("Templates");
                    if(jsonArrayTemplates!=null){
                        // The array is sized to the server's list, e.g. three templates give
                        // indices 0 to 2. When Templates is absent, the previous array is kept.
                        templates=new String[jsonArrayTemplates.length()];
                        for (int i=0;i<jsonArrayTemplates.length();i++)
                            templates[i]=jsonArrayTemplates.getString(i);
                    }
                }
            }


            // The rows are loaded only after all inserts and config parsing, so the adapter built
            // in onLoadFinished sees the new flags.
            fetchDataFromDB();
        } catch (JSONException e) {
            FileLog.e(TAG, e.getMessage());
        }
    }

    private void fetchDataFromDB() {
        // initLoader reuses loader 100 if it already exists instead of starting a new query. If
        // that loader already has data, it delivers the last cursor again.
        loaderManager.initLoader(100, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The loader is created once and cached. Its selection of celebration_type 1 matches the
        // rows that parseDataFromApi deletes and inserts.
        if (birthdaysCursorLoader == null) {
            birthdaysCursorLoader = new CursorLoader(this, DBConstant.Celebration_Columns.CONTENT_URI, null, "celebration_type=?", new String[]{String.valueOf(1)}, null);
        }
        return birthdaysCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        try {
            if (recyclerBirthdays != null) {
                // Both visibilities come from the same count, so exactly one of the list and the
                // empty panel is shown.
                recyclerBirthdays.setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                frameEmptyData.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);

                if (cursor.getCount() == 0) {
                    // With no rows the previous adapter is left attached but hidden behind the
                    // empty panel.
                    return;
                }

                recyclerBirthdays.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                // A fresh adapter is built on every load with the current wish and message flags,
                // so flag changes take effect on the next delivered cursor.
                birthdayRecyclerAdapter = new BirthdayRecyclerAdapter(this, cursor,isWishEnabled,isMessageEnabled);
                recyclerBirthdays.setAdapter(birthdayRecyclerAdapter);
                birthdayRecyclerAdapter.setOnOptionClickListener(this);

                birthdayRecyclerAdapter.setOnItemClickListener(new BirthdayRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Cursor cursor, int index) {
                        try {
                            cursor.moveToPosition(index);
                            // Only the signed-in user's own row opens the details screen. For
                            // example, if the user id is "42", only the row whose broadcast_id is
                            // "42" responds to a tap and the others do nothing.
                            if (cursor.getString(cursor.getColumnIndex("broadcast_id")).equals(ApplicationLoader.getPreferences().getUserId())) {
                                Intent intent = new Intent(BirthdayActivity.this, BirthdayDetailsActivity.class);
                                intent.putExtra("broadcast_id", cursor.getString(cursor.getColumnIndex("broadcast_id")));
                                intent.putExtra("is_wish_enabled",isWishEnabled);
                                intent.putExtra("is_message_enabled",isMessageEnabled);
                                intent.putExtra("is_call_enabled",isCallEnabled);
                                intent.putExtra("is_sms_enabled",isSMSEnabled);
                                // All four flags and the template array travel with the intent, so
                                // the details screen gets the same configuration as this list. The
                                // templates are null when none were parsed.
                                intent.putExtra("message_templates",templates);

                                intent.putExtra("category","BirthdayNotification");
                                intent.putExtra("id",cursor.getString(cursor.getColumnIndex("broadcast_id")));
                                intent.putExtra("title",cursor.getString(cursor.getColumnIndex("employee_name")));
                                intent.putExtra("type",19); /** this type is Birthday Unique Id*/
                                startActivity(intent);
                                AndroidUtilities.enterWindowAnimation(BirthdayActivity.this);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            }else{
                // This branch runs only when the recycler was never found, and then it falls back
                // to the shared visibility helper.
                setRefreshVisibility(cursor.getCount() > 0);
            }
        } catch (Exception e) {
            // Any failure while binding is only printed, leaving whatever views were already set.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }



    @Override
    public void onOptionClick(View view, Cursor cursor, int position) {
        // The cursor is moved before reading, because the adapter passes the shared cursor along
        // with a row position.
        cursor.moveToPosition(position);
        String employeeId=cursor.getString(cursor.getColumnIndex("broadcast_id"));
        switch (view.getId()) {
            case R.id.img_btn_wish:

                // The server is told about the wish first, then the row is marked as wished
                // locally, without waiting for the report to finish.
                UserReport.updateUserReportApi(employeeId, "BirthdayNotification" , "6","true");
                ContentValues values=new ContentValues();
                values.put("is_wished","1");
                contentResolver.update(DBConstant.Celebration_Columns.CONTENT_URI,values,"broadcast_id = ?",new String[]{employeeId});
                AndroidUtilities.showSnackBar(this,"Your wishes have been sent");
                fetchDataFromDB();
                break;

            case R.id.img_btn_message:
                // The dialog only opens here. The reload below runs at once, before the user picks
                // or sends a template, so is_messaged is set later from the dialog's send button.
                displayDialog(employeeId);
                fetchDataFromDB();
                break;
        }
    }

    /**
     * The dialog lists the parsed templates in a spinner. Send reports the chosen template text
     * for this employee, marks the row as messaged, and closes the dialog, and Cancel just closes
     * it.
     */
    private void displayDialog(final String employeeId) {
        final  MaterialDialog materialDialog=new MaterialDialog.Builder(this)
               .title("Send your message")
               .titleColor(Utilities.getAppColor())
               .customView(R.layout.dialog_award_wish,true)
               .cancelable(true)
               .show();

         View view=materialDialog.getCustomView();
        final Spinner spinner=(Spinner) view.findViewById(R.id.spnr_wishes);
        AppCompatButton btnSend=(AppCompatButton) view.findViewById(R.id.btn_send);
        AppCompatButton btnCancel=(AppCompatButton) view.findViewById(R.id.btn_cancel);

        // A null templates array becomes an empty list, so the spinner has no entries.
        ArrayAdapter<String> templateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, templates != null ? templates : new String[0]);
        spinner.setAdapter(templateAdapter);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItem returns null when the spinner is empty, and that null is what
                // gets reported.
                String response= (String)spinner.getSelectedItem();
                UserReport.updateUserReportApi(employeeId, "BirthdayNotification" , "14",response);
                /** Mark the employee as messaged in the Celebration table*/
                ContentValues values=new ContentValues();
                values.put("is_messaged","1");
                // The update matches on broadcast_id alone, so every stored celebration row for
                // this employee, of any type, is marked as messaged.
                contentResolver.update(DBConstant.Celebration_Columns.CONTENT_URI,values,"broadcast_id = ?",new String[]{employeeId});
                AndroidUtilities.showSnackBar(BirthdayActivity.this,"Your message has been sent");
                // The dialog is dismissed only after the report and the local update have been
                // issued.
                materialDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
            }
        });
    }
}
