/*
 * Shows the details screen for one birthday, identified by the "broadcast_id" extra, in one of two
 * modes. onCreate binds the views, sets up the collapsing toolbar, then reads the birthday row
 * from the content provider. If the id is someone else's, the screen shows action buttons that
 * report a wish or message and set flags on that row. If the id matches the signed-in user, it
 * shows a two-page pager instead. The server's wish (action "6") and message (action "14") records
 * are cached in the CelebrationWishes table, then fed to the pages through CursorLoaders.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.application.sqlite.DBConstant;
import com.application.ui.adapter.BasicViewPagerAdapter;
import com.application.ui.fragment.MessagesFragment;
import com.application.ui.fragment.OnUpdateFragmentListener;
import com.application.ui.fragment.WishesFragment;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.UserReport;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayDetailsActivity extends SwipeBackBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = BirthdayDetailsActivity.class.getSimpleName();
    /**
     * Loader ids used by fetchDataFromDB and onCreateLoader; page 0 maps to LOADER_WISHES and any
     * other page maps to LOADER_MESSAGES.
     */
    private static final int LOADER_WISHES = 1;
    private static final int LOADER_MESSAGES = 2;

    private ImageButton imgBtnWish, imgBtnMessage, imgBtnCall, imgBtnSms;
    private AppCompatTextView txtBirthdayName, txtBirthday, tabMessage, tabWish;
    private LinearLayout lnrActions;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BasicViewPagerAdapter mBasicViewPagerAdapter;

    private Toolbar toolbar;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Cached by onCreateLoader so the same loader object is returned each time that loader id is
     * requested.
     */
    private CursorLoader wishesCursorLoader, messagesCursorLoader;

    /**
     * templates comes from the "message_templates" extra and fills the message dialog's spinner;
     * broadcastId is the id of the person whose birthday is shown and keys every query and report
     * here.
     */
    private String templates[], broadcastId;
    /**
     * Loaded from the birthday row in setViewData; they pick the button icons and stop onClick
     * from sending a second wish or opening the message dialog again.
     */
    private boolean isWished, isMessaged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_birthday_details);

        // initUi must run first because setupToolbar and setViewData both use the view fields it
        // assigns.
        initUi();
        setupToolbar();
        setViewData();

        setSecurity();

    }

    private void setupViewPager() {
        try {
            // The fragment order fixes the page indexes: wishes are page 0 and messages are page
            // 1, which onLoadFinished and onPageSelected rely on.
            mBasicViewPagerAdapter = new BasicViewPagerAdapter(getSupportFragmentManager());
            mBasicViewPagerAdapter.addFragment(new WishesFragment(), getString(R.string.tab_title_wishes));
            mBasicViewPagerAdapter.addFragment(new MessagesFragment(), getString(R.string.tab_title_messages));

            viewPager.setAdapter(mBasicViewPagerAdapter);
            // Registering this activity routes page changes to onPageSelected, which starts the
            // matching loader and recolours the custom tab labels.
            viewPager.addOnPageChangeListener(this);
            tabLayout.setupWithViewPager(viewPager);

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setupToolbar() {
        // A single space rather than an empty title, so the expanded toolbar shows no visible text
        // until the collapse listener sets one.
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A one-element array lets the anonymous listener below change a flag captured from this
        // method, since captured locals cannot be reassigned.
        final boolean[] isVisible = {false};
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // -1 marks the range as not yet measured; it is read once from the layout on the first
            // offset callback and then reused.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Show the title only while the app bar is fully collapsed
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(getString(R.string.BirthdayRecyclerActivityTitle));
                    collapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(BirthdayDetailsActivity.this, R.color.toolbar_title_textcolor));
                    toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
                    isVisible[0] = true;
                } else if (isVisible[0]) {
                    collapsingToolbarLayout.setTitle(" ");
                    toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
                    isVisible[0] = false;
                }
            }
        });

    }

    private void setViewData() {
        try {
            Intent intent = getIntent();

            broadcastId = intent.getStringExtra("broadcast_id");

            Cursor cursor;
            // celebration_type 1 restricts the lookup to the birthday row for this id; if no row
            // matches, the name, date and icons are left as they are.
            cursor = getContentResolver().query(DBConstant.Celebration_Columns.CONTENT_URI, null, "broadcast_id = ? AND celebration_type = ?", new String[]{broadcastId, String.valueOf(1)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                txtBirthdayName.setText(cursor.getString(cursor.getColumnIndex("employee_name")));
                String eventDate = cursor.getString(cursor.getColumnIndex("employee_celebration_date"));
                // Converts the stored yyyy-MM-dd date into day and full month name, so
                // "1990-03-07" is shown as "07 March" under an English locale; a malformed date
                // throws ParseException, which skips the rest of this method.
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(eventDate);
                SimpleDateFormat newdate = new SimpleDateFormat("dd MMMM", Locale.getDefault());
                txtBirthday.setText(newdate.format(date));
                // Any positive stored value counts as done, so 1 and 2 both read as true.
                isWished = cursor.getInt(cursor.getColumnIndex("is_wished")) > 0;
                isMessaged = cursor.getInt(cursor.getColumnIndex("is_messaged")) > 0;
                imgBtnWish.setImageResource(isWished ? R.drawable.ic_celebration_wished : R.drawable.ic_celebration_wish);
                imgBtnMessage.setImageResource(isMessaged ? R.drawable.ic_chat_focus : R.drawable.ic_chat_normal);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

            // Viewing one's own birthday hides the send actions and shows what others sent; any
            // other id shows the actions enabled by the intent extras.
            if (broadcastId.equals(ApplicationLoader.getPreferences().getUserId())) {
                // Show only wishes and messages
                lnrActions.setVisibility(View.GONE);

                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);

                // The pager adapter is created only on this branch, and onLoadFinished needs it to
                // reach the fragments.
                setupViewPager();
                fetchData();

            } else {
                lnrActions.setVisibility(View.VISIBLE);

                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);

                templates = intent.getStringArrayExtra("message_templates");

                // Each action button defaults to hidden when its extra is absent.
                imgBtnWish.setVisibility(intent.getBooleanExtra("is_wish_enabled", false) ? View.VISIBLE : View.GONE);
                imgBtnMessage.setVisibility(intent.getBooleanExtra("is_message_enabled", false) ? View.VISIBLE : View.GONE);
                imgBtnCall.setVisibility(intent.getBooleanExtra("is_call_enabled", false) ? View.VISIBLE : View.GONE);
                imgBtnSms.setVisibility(intent.getBooleanExtra("is_sms_enabled", false) ? View.VISIBLE : View.GONE);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void fetchData() {

        // Without a connection the cached rows already in the database are shown through the
        // wishes loader.
        if (Utilities.isInternetConnected()) {
            // Fetch Wishes
            String url = "https://app.example/api/statistics-detail/" + Utilities.getModuleIdFromName("Birthday") + "/" + broadcastId + "/6";

            // Two independent background requests are started, one per action; their callbacks may
            // arrive in either order.
            BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask(BirthdayDetailsActivity.this,
                    false, getResources().getString(R.string.loadingRefresh), null, url, 0, TAG);

            if (AndroidUtilities.isAboveIceCreamSandWich())
                backgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null, null, null);
            else
                backgroundAsyncTask.execute();

            backgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                @Override
                public void onPostExecute(String resp) {
                    try {
                        // On success the cached wishes for this user are removed before the fresh
                        // list is inserted, so rows do not pile up across visits. This branch runs
                        // only when broadcastId equals the user id, so the delete and the inserts
                        // use the same employee_id.
                        if (Utilities.isSuccessFromApi(resp)) {

                            getContentResolver().delete(DBConstant.CelebrationWishes_Columns.CONTENT_URI,
                                    "employee_id = ? AND action_id = ?",
                                    new String[]{ApplicationLoader.getPreferences().getUserId(), "6"});
                            parseDataForUpdate(resp);
                        } else {
                            // On an unsuccessful reply the wishes loader shows whatever is already
                            // cached.
                            fetchDataFromDB(0);
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
            // Fetch Messages
            String url1 = "https://app.example/api/statistics-detail/" + Utilities.getModuleIdFromName("Birthday") + "/" + broadcastId + "/14";


            BackgroundAsyncTask backgroundAsyncTask1 = new BackgroundAsyncTask(BirthdayDetailsActivity.this,
                    false, getResources().getString(R.string.loadingRefresh), null, url1, 0, TAG);


            if (AndroidUtilities.isAboveIceCreamSandWich())
                backgroundAsyncTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null, null, null);
            else
                backgroundAsyncTask1.execute();

            backgroundAsyncTask1.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                @Override
                public void onPostExecute(String resp) {
                    try {
                        if (Utilities.isSuccessFromApi(resp)) {

                            // Removes only the cached action 14 rows for this user, leaving the
                            // wish rows from the other request in place.
                            getContentResolver().delete(DBConstant.CelebrationWishes_Columns.CONTENT_URI,
                                    "employee_id = ? AND action_id = ?",
                                    new String[]{ApplicationLoader.getPreferences().getUserId(), "14"});
                            parseDataForUpdate(resp);
                        } else {
                            fetchDataFromDB(0);
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
        } else {
            fetchDataFromDB(0);
        }
    }

    private void fetchDataFromDB(int position) {
        // initLoader reuses an existing loader with the same id rather than creating a new one, so
        // calling this again for a page does not repeat the query setup; 0 selects wishes and any
        // other position selects messages.
        getSupportLoaderManager().initLoader(position == 0 ? LOADER_WISHES : LOADER_MESSAGES, null, this);
    }

    /**
     * Reads the "data" array from a server reply and inserts one CelebrationWishes row per
     * element, taking the sender's name, picture URL, a derived local picture path, and the action
     * id and value.
     */
    private void parseDataForUpdate(String resp) {
        try {

            JSONArray jsonArray = new JSONObject(resp).getJSONArray("data");

            // An empty array inserts nothing but still falls through to start the wishes loader.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    ContentValues contentValues = new ContentValues();

                    // Every row is keyed by the viewed person's id, not by the sender, which keeps
                    // it matching the delete done before parsing.
                    contentValues.put("employee_id", broadcastId);
                    JSONObject objEmployee = jsonObject.getJSONObject("Employee");
                    contentValues.put("employee_name", objEmployee.getString("EmployeeName"));

                    String employeeProfilePictureURL = objEmployee.getString("EmployeeProfilePictureURL");
                    // The local path is derived from the URL's file name under the image media
                    // folder; this method does not download the file.
                    String employeeProfilePictureFilePath = Utilities.getFilePath(Utilities.getMediaType("image"), false, Utilities.getFileName(employeeProfilePictureURL));
                    contentValues.put("employee_picture_url", employeeProfilePictureURL);
                    contentValues.put("employee_picture_file_path", employeeProfilePictureFilePath);

                    contentValues.put("action_id", jsonObject.getString("ActionID"));
                    contentValues.put("action_value", jsonObject.getString("ActionValue"));

                    getContentResolver().insert(DBConstant.CelebrationWishes_Columns.CONTENT_URI, contentValues);

                }
            }

            // Both the wish and the message replies end here, and each starts the wishes loader.
            fetchDataFromDB(0);

        } catch (JSONException e) {
            FileLog.e(TAG, e.getMessage());
        }
    }

    private void initUi() {

        try {
            txtBirthdayName = (AppCompatTextView) findViewById(R.id.txt_birthday_name);
            txtBirthday = (AppCompatTextView) findViewById(R.id.txt_birthday);

            lnrActions = (LinearLayout) findViewById(R.id.lnr_actions);
            imgBtnWish = (ImageButton) findViewById(R.id.img_btn_wish);
            imgBtnMessage = (ImageButton) findViewById(R.id.img_btn_message);
            imgBtnCall = (ImageButton) findViewById(R.id.img_btn_call);
            imgBtnSms = (ImageButton) findViewById(R.id.img_btn_sms);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            appBar = (AppBarLayout) findViewById(R.id.app_bar);
            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

            tabLayout = (TabLayout) findViewById(R.id.tab_wishes);
            viewPager = (ViewPager) findViewById(R.id.pgr_wishes);
            tabMessage = (AppCompatTextView) findViewById(R.id.tab_message);
            tabWish = (AppCompatTextView) findViewById(R.id.tab_wish);

            // All six views share this activity's onClick, which branches on the view id.
            imgBtnWish.setOnClickListener(this);
            imgBtnMessage.setOnClickListener(this);
            imgBtnCall.setOnClickListener(this);
            imgBtnSms.setOnClickListener(this);
            tabMessage.setOnClickListener(this);
            tabWish.setOnClickListener(this);

            // These starting colours mark the wishes label as selected, matching page 0, the
            // pager's first page.
            tabWish.setBackgroundColor(getResources().getColor(R.color.birthday_red));
            tabWish.setTextColor(getResources().getColor(R.color.white));

            tabMessage.setBackgroundColor(getResources().getColor(R.color.white));
            tabMessage.setTextColor(getResources().getColor(R.color.birthday_purple));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_btn_wish:
                // Reports action 6 with value "1" to the server, marks the local birthday row,
                // then calls setViewData again, which re-reads the row so the icon switches to the
                // wished state and later taps are ignored.
                if (!isWished) {
                    UserReport.updateUserReportApi(broadcastId, "Birthday", "6", "1");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_wished", 1);
                    // This update matches broadcast_id and celebration_type 1, so it marks only
                    // the birthday row for that id.
                    getContentResolver().update(DBConstant.Celebration_Columns.CONTENT_URI, contentValues, "broadcast_id = ? AND celebration_type = ?", new String[]{broadcastId, String.valueOf(1)});
                    AndroidUtilities.showSnackBar(BirthdayDetailsActivity.this, "Your wishes have been sent");
                    setViewData();
                }
                break;

            case R.id.img_btn_message:
                // Once isMessaged is set, taps on the message button do nothing.
                if (!isMessaged)
                    displayDialog(broadcastId);
                break;

            case R.id.tab_message:
                // Changing the page fires onPageSelected, which loads that page's data and
                // recolours both labels.
                viewPager.setCurrentItem(1);
                break;

            case R.id.tab_wish:
                viewPager.setCurrentItem(0);
                break;


            default:
                Log.w(TAG, "No onClickListener set for this button");
                break;

        }
    }

    /**
     * Opens a dialog whose spinner lists the message templates; Send reports the chosen text as
     * action 14, marks the person as messaged and refreshes the screen, while Cancel only closes
     * the dialog.
     */
    private void displayDialog(String id) {

        final MaterialDialog materialDialog = new MaterialDialog.Builder(BirthdayDetailsActivity.this)
                .title("Send your message")
                .titleColor(Utilities.getAppColor())
                .customView(R.layout.dialog_award_wish, true)
                .cancelable(true)
                .show();


        View view = materialDialog.getCustomView();

        final Spinner spinner = (Spinner) view.findViewById(R.id.spnr_wishes);
        AppCompatButton btnSend = (AppCompatButton) view.findViewById(R.id.btn_send);
        AppCompatButton btnCancel = (AppCompatButton) view.findViewById(R.id.btn_cancel);

        // When no templates were passed, the spinner is given an empty list instead of null.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(BirthdayDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, templates != null ? templates : new String[0]);
        spinner.setAdapter(arrayAdapter);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String message = (String) spinner.getSelectedItem();

                UserReport.updateUserReportApi(id, "Birthday", "14", message);

                ContentValues contentValues = new ContentValues();
                contentValues.put("is_messaged", 1);
                // Unlike the wish update, this matches broadcast_id alone, so every celebration
                // row with that id is marked as messaged.
                getContentResolver().update(DBConstant.Celebration_Columns.CONTENT_URI, contentValues, "broadcast_id = ?", new String[]{id});
                AndroidUtilities.showSnackBar(BirthdayDetailsActivity.this, "Your message has been sent");
                // Re-reading the row updates isMessaged and the icon before the dialog closes.
                setViewData();

                materialDialog.dismiss();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen and plays the exit animation.
            case android.R.id.home:
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Selecting a page starts that page's loader; with initLoader, returning to a page
            // reuses its existing loader.
            fetchDataFromDB(position);
            switch (position) {

                case 0:
                    // The selected label gets the red background with white text and the other
                    // gets white with purple, so exactly one label looks active.
                    tabWish.setBackgroundColor(getResources().getColor(R.color.birthday_red));
                    tabWish.setTextColor(getResources().getColor(R.color.white));

                    tabMessage.setBackgroundColor(getResources().getColor(R.color.white));
                    tabMessage.setTextColor(getResources().getColor(R.color.birthday_purple));
                    break;

                case 1:
                    tabMessage.setBackgroundColor(getResources().getColor(R.color.birthday_red));
                    tabMessage.setTextColor(getResources().getColor(R.color.white));

                    tabWish.setBackgroundColor(getResources().getColor(R.color.white));
                    tabWish.setTextColor(getResources().getColor(R.color.birthday_purple));

                    break;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Both loaders read CelebrationWishes filtered only by action id, "6" for wishes and "14" for
     * messages; an unknown id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_WISHES:
                if (wishesCursorLoader == null)
                    wishesCursorLoader = new CursorLoader(this, DBConstant.CelebrationWishes_Columns.CONTENT_URI, null, "action_id = ?", new String[]{"6"}, null);
                return wishesCursorLoader;
            case LOADER_MESSAGES:
                if (messagesCursorLoader == null)
                    messagesCursorLoader = new CursorLoader(this, DBConstant.CelebrationWishes_Columns.CONTENT_URI, null, "action_id = ?", new String[]{"14"}, null);
                return messagesCursorLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hands each cursor to the fragment at the matching page index; this assumes both
        // fragments implement OnUpdateFragmentListener and that setupViewPager has already created
        // the adapter.
        switch (loader.getId()) {
            case LOADER_WISHES:
                ((OnUpdateFragmentListener) mBasicViewPagerAdapter.getItem(0)).onUpdateFragmentFromCursor(data);
                break;
            case LOADER_MESSAGES:
                ((OnUpdateFragmentListener) mBasicViewPagerAdapter.getItem(1)).onUpdateFragmentFromCursor(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
