/*
 * Shows one award record from the local content provider: the intent supplies an id and category,
 * the matching award row is read into fields, and those fields fill the text views, the image and
 * the congratulate button. Loading runs from onCreate after the toolbar and views are bound, and
 * again when the storage permission is granted, because display needs those views and mContext
 * already set. Showing the award marks the row read, bumps its read count on the first read, and
 * sends report and activity-log calls. When checkIfFileExists rejects the stored path, the image
 * is downloaded in the background and shown once done. Leaving through back, home or the toolbar
 * arrow launches a redirect screen when the screen was opened from a notification.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.application.sqlite.DBConstant;
import com.application.ui.view.BottomSheet;
import com.application.utils.ActivityLogReport;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.DownloadAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.permission.PermissionHelper;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The permission callbacks overridden below come from SwipeBackBaseActivity, and PermissionHelper
 * results are forwarded into them from onActivityResult and onRequestPermissionsResult.
 */
public class AwardDetailActivity extends SwipeBackBaseActivity {

    /**
     * Tag for every FileLog entry here, also handed to DownloadAsyncTask.
     */
    private static final String TAG = AwardDetailActivity.class.getSimpleName();

    /**
     * Set to this in initUi; setIntentDataToUi and the congratulate listener load drawables
     * through it, so initUi must run before either.
     */
    private Context mContext;
    /**
     * Assigned only on Marshmallow and above in checkPermissionModel, and used by the permission
     * forwarding methods and the explanation dialog.
     */
    private PermissionHelper mPermissionHelper;
    private int whichTheme;
    private String mModuleId;
    private String mId;
    private String mCategory;
    /**
     * Kept so the corrupted-file dialog can relaunch this screen with the same extras.
     */
    private Intent mIntent;
    private boolean isMessaged;
    /**
     * Parsed from "_award_is_congratulate"; it picks the button icon, and in this screen it only
     * ever changes from false to true.
     */
    private boolean isCongratulated;
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;

    private ImageView mToolBarBackIv;

    private AppCompatTextView mImageTitleTv;
    private AppCompatTextView mTvAwardeeName;
    private AppCompatTextView mTvAwardDate;
    private AppCompatTextView mTvViewListOfPeople;

    private AppCompatTextView mImageSummaryTextTv;
    private ImageView mIvAwardImage;
    private String contentAction;
    private String mContentTitle;
    private String mContentDesc;
    private String mContentBy;
    private String mContentDate;
    private String mContentTime;
    private boolean mContentIsAction;
    private boolean mContentIsLike;
    private boolean mContentIsSharing;
    private String mContentLanguage;
    private String mContentFileSize;
    private String mContentFileThumbLink;
    private String mContentFileThumbPath;
    // initial default file number
    private int mDefaultFile = -1;
    /**
     * Mirror the first entries of the path and link lists and are passed as arrays to the
     * full-screen image viewer.
     */
    private ArrayList<String> mContentFileLink = new ArrayList<>();
    private ArrayList<String> mContentFilePath = new ArrayList<>();
    private String mContentLink;
    /**
     * Read state of the row before this visit; it gates the one-time read count bump even though
     * updateReadInDb writes "true" right after.
     */
    private boolean mContentIsRead;
    private String mContentLikeCount;
    /**
     * Count string from "_award_read_no"; it must parse as an int for the bump to happen.
     */
    private String mContentViewCount;
    private ImageView mFabCongratulate;
    /**
     * Array list string
     */
    private ArrayList<String> mContentLanguageList = new ArrayList<>();
    /**
     * Parallel lists: index i of the link, path and size lists describe the same file, and
     * downloadFileInBackground reads all three at one index.
     */
    private ArrayList<String> mContentFileLinkList = new ArrayList<>();
    private ArrayList<String> mContentFilePathList = new ArrayList<>();
    private ArrayList<String> mContentFileSizeList = new ArrayList<>();
    /**
     * Read from the "isFromNotification" extra; when true, each exit path starts the intent from
     * Utilities.getRedirectIntent after finishing.
     */
    private boolean isFromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_detail);
        setSecurity();
        initToolBar();
        // initUi must precede getIntentData, because display writes to the views it binds and
        // loads drawables through mContext.
        initUi();

        // added to check the permission model
        checkPermissionModel();
        // Loads on every create; on Marshmallow and above onPermissionGranted loads again, which
        // leaves no duplicates since the file lists are cleared before refill.
        getIntentData();
        // Listeners read mId, mCategory and the file lists at click time, so they see whatever the
        // latest load stored.
        setUiListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Recorded under the label "Image Detail"; a tracker failure is only logged, so the
            // screen still resumes.
            AnalyticsTracker.recordScreenView("Image Detail", this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_award_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // finish() only marks the activity to close, so the redirect started below
                    // still launches and takes this screen's place.
                    finish();
                    AndroidUtilities.exitWindowAnimation(this);
                    try
                    {
                        if(isFromNotification)
                        {
                            // The redirect target is chosen by Utilities.getRedirectIntent from
                            // category, id and module id; a failure is logged and the screen
                            // simply closes.
                            Intent intent = Utilities.getRedirectIntent(this, mCategory, mId, mModuleId);
                            startActivity(intent);
                        }
                    }
                    catch (Exception e)
                    {
                        FileLog.e(TAG, e.toString());
                    }


                    return true;
                case R.id.action_share:
                    // Goes through the managed dialog API, which calls onCreateDialog for this id.
                    showDialog(0);
                    return true;
                case R.id.action_more:
                    // Opens the wishes list for this award; unlike the "view list" text, this path
                    // does not check connectivity first.
                    Intent intent = new Intent(this, AwardWishesActivity.class);
                    intent.putExtra("id", mId);
                    startActivity(intent);
                    AndroidUtilities.enterWindowAnimation(this);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Exception ex) {
            // Any exception while handling an item falls back to the default handling.
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // The base handling finishes the screen first; the redirect for notification launches is
        // started afterwards.
        super.onBackPressed();
        try
        {
            if(isFromNotification)
            {
                Intent intent = Utilities.getRedirectIntent(this, mCategory, mId, mModuleId);
                startActivity(intent);
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }

    }

    private void initUi() {
        try {
            mImageTitleTv = (AppCompatTextView) findViewById(R.id.fragmentImageDetailTitleTv);
            mTvAwardeeName = (AppCompatTextView) findViewById(R.id.tv_awardee_name);
            mTvAwardDate = (AppCompatTextView) findViewById(R.id.tv_award_date);
            mTvViewListOfPeople = (AppCompatTextView) findViewById(R.id.tv_view_list_of_people);
            mImageSummaryTextTv = (AppCompatTextView) findViewById(R.id.fragmentImageDetailSummaryTv);
            mIvAwardImage = (ImageView) findViewById(R.id.iv_award_image);
            mContext = this;
            whichTheme = ApplicationLoader.getPreferences().getAppTheme();
            mFabCongratulate = (ImageView) findViewById(R.id.fab_awards_congrats);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                Cursor cursor = null;
                // Extras "id", "moduleId" and "category" are strings; "isFromNotification"
                // defaults to false when absent.
                mId = mIntent.getStringExtra("id");
                mModuleId = mIntent.getStringExtra("moduleId");
                mCategory = mIntent.getStringExtra("category");
                isFromNotification = mIntent.getBooleanExtra("isFromNotification", false);

                // Without an id or a category nothing can be queried, so the screen closes at
                // once.
                if(TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCategory)){
                    finish();
                    AndroidUtilities.exitWindowAnimation(this);
                } else {
                    // Only the "award" category is queried; any other category leaves the cursor
                    // null and the fields unset, so nothing is displayed or marked read.
                    if (mCategory.equalsIgnoreCase("award")) {
                        // Selects rows whose _award_id equals the id extra, with all columns.
                        cursor = getContentResolver().query(DBConstant.Award_Columns.CONTENT_URI, null, "_award_id=?", new String[]{mId}, null);
                        getDataFromDBForAward(cursor);
                    }


                    // The row has been fully consumed by getDataFromDBForAward by now, so the
                    // cursor can be closed.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the row closes the screen rather than showing half-filled
            // views.
            FileLog.e(TAG, e.toString());
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
    }

    private void getDataFromDBForAward(Cursor cursor) {
        if (cursor != null) {
            // An empty result shows nothing and writes nothing, but the screen stays open.
            if (cursor.getCount() > 0) {
                // Only the first matching row is used.
                cursor.moveToFirst();

                mContentTitle = cursor.getString(cursor.getColumnIndex("_award_title"));
                mContentDesc = cursor.getString(cursor.getColumnIndex("_award_description"));

                // An empty or null "_award_description" falls back to "_award_desc".
                if (TextUtils.isEmpty(mContentDesc))
                    mContentDesc = cursor.getString(cursor.getColumnIndex("_award_desc"));

                // Any positive int counts as sharing allowed; 0 or a negative value means not.
                mContentIsSharing = cursor.getInt(cursor.getColumnIndex("_award_sharing")) > 0 ? true : false ;

                mContentLikeCount = cursor.getString(cursor.getColumnIndex("_award_message_no"));
                mContentViewCount = cursor.getString(cursor.getColumnIndex("_award_read_no"));
                // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
                // other text reads as false.
                mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_award_is_read")));

                mContentBy = cursor.getString(cursor.getColumnIndex("_award_receiver_name"));
                mContentDate = cursor.getString(cursor.getColumnIndex("_award_date"));
                mContentTime = "00:00:00";

                isCongratulated = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_award_is_congratulate")));

                isMessaged = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_award_is_message")));

                // Clearing first keeps a reload from growing the lists: after two loads each list
                // still holds exactly one entry.
                mContentFileLinkList.clear();
                mContentFilePathList.clear();
                mContentFileSizeList.clear();
                mContentFilePath.clear();
                mContentFileLink.clear();
                // One file per award: index 0 of the link, path and size lists all come from the
                // same row.
                mContentFileLinkList.add(cursor.getString(cursor.getColumnIndex("_award_file_link")));
                mContentFilePathList.add(cursor.getString(cursor.getColumnIndex("_award_file_path")));
                // A fixed size of "100" is stored; downloadFileInBackground parses it with
                // Long.parseLong, giving 100L.
                mContentFileSizeList.add("100");

                mContentFilePath.add(cursor.getString(cursor.getColumnIndex("_award_file_path")));
                mContentFileLink.add(cursor.getString(cursor.getColumnIndex("_award_file_link")));
                mContentLanguage = "english";
                mContentFileSize = "100";

                mContentFileThumbLink = cursor.getString(cursor.getColumnIndex("_award_thumbnail_link"));
                mContentFileThumbPath = cursor.getString(cursor.getColumnIndex("_award_thumbnail_path"));

                mDefaultFile = 1;

                // Display, read marking and reporting run only when a row was found.
                setIntentDataToUi();
            }
        }
    }

    private void setIntentDataToUi() {
        try {
            mTvAwardeeName.setText(mContentBy);
            mImageTitleTv.setText(mContentTitle);
            // The stored date text is reformatted by Utilities.getDateInMMMDDYYYY before display.
            mTvAwardDate.setText(Utilities.getDateInMMMDDYYYY(mContentDate));
            mImageSummaryTextTv.setText(mContentDesc);

            boolean isFileAvailable = true;
            // Each path is checked; one that checkIfFileExists rejects starts a download for that
            // index.
            for (int i = 0; i < mContentFilePathList.size(); i++) {
                if (checkIfFileExists(mContentFilePathList.get(i))) {
                    if (!TextUtils.isEmpty(mContentFilePathList.get(i))) {
                        // Keeps the flag unchanged; only an accepted but empty path turns it
                        // false.
                        isFileAvailable = true & isFileAvailable;

                        // The corruption check is skipped for the "award" category, and award is
                        // the only category this screen loads.
                        if (!mCategory.equalsIgnoreCase("award") && isFileCorrupted(mContentFilePathList.get(i), mContentFileSizeList.get(i)))
                            catchErrorOnFileCorrupted(mContentFilePathList.get(i));

                    } else {
                        // An accepted but empty path turns the flag false, so setImageViewPager is
                        // skipped for the whole list.
                        isFileAvailable = false & isFileAvailable;
                    }
                } else {
                    // The flag is left as is here, so setImageViewPager still runs now, and the
                    // download callback sets the image again once the file arrives.
                    downloadFileInBackground(i);
                }
            }
            if (isFileAvailable) {
                setImageViewPager(mContentFilePathList);
            }
            // The icon reflects the stored congratulate state before any tap.
            if (isCongratulated)
                mFabCongratulate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_award_cong_selected));
            else
                mFabCongratulate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_award_cong_normal));

            // Marks the row read and may bump its read count; it relies on mCategory being set,
            // which getIntentData guarantees before calling here.
            updateReadInDb();
            supportInvalidateOptionsMenu();

            // Two user-report calls, with codes "2" and "5", wrap a "Read" activity-log entry for
            // this award.
            UserReport.updateUserReportApi(mId, mCategory, "" + 2, "");
            ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog(mCategory, "Read", mId, mContentTitle));
            // The toolbar title comes from a round trip: category name to module id, then module
            // id back to a module name.
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId(Utilities.getModuleIdFromName(mCategory)));
            UserReport.updateUserReportApi(mId, mCategory, "" + 5, "");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void catchErrorOnFileCorrupted(final String filePath) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getResources().getString(R.string.doc_error));
            alertDialog.setMessage(getResources().getString(R.string.videoview_error_message));
            alertDialog.setCancelable(true);

            alertDialog.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The file at filePath is deleted through Utilities.deleteAppFolder before the
                    // screen is reopened.
                    Utilities.deleteAppFolder(new File(filePath));
                    // Relaunches this screen with the original intent and then finishes this
                    // instance, so the record is loaded fresh.
                    startActivity(mIntent);
                    AndroidUtilities.enterWindowAnimation(AwardDetailActivity.this);
                    finish();
                }
            });

            alertDialog.show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void downloadFileInBackground(final int position) {
        try {
            // When offline nothing happens here: no download, no message, and the image stays as
            // it was.
            if (Utilities.isInternetConnected()) {
                // Takes link, path and size from the same index; the size string is parsed to a
                // long, so "100" becomes 100L, and a non-numeric size throws and is only logged.
                DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask(AwardDetailActivity.this, false, false, mContentFileLinkList.get(position), mContentFilePathList.get(position), 0, Long.parseLong(mContentFileSizeList.get(position)), TAG);
                downloadAsyncTask.execute();
                downloadAsyncTask.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {
                    @Override
                    public void onPostExecute(boolean downloaded) {
                        if (downloaded) {
                            if (!TextUtils.isEmpty(mContentFilePathList.get(position))) {
                                // Only the last index updates the image and fetches the thumbnail;
                                // with one file, position 0 equals size minus 1, which is 0.
                                if (mContentFilePathList.size() - 1 == position) {
                                    setImageViewPager(mContentFilePathList);
                                    downloadThumbnailInBackground();
                                }
                            } else {
                                // A download that reports success for an empty path still shows
                                // the download message instead of an image.
                                AndroidUtilities.showSnackBar(AwardDetailActivity.this, AwardDetailActivity.this.getResources().getString(R.string.file_download));
                            }
                        } else {
                            AndroidUtilities.showSnackBar(AwardDetailActivity.this, AwardDetailActivity.this.getResources().getString(R.string.file_download));
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void downloadThumbnailInBackground() {
        Utilities.downloadQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs on Utilities.downloadQueue, off the UI thread; the target file name is
                // derived from the thumbnail link by Utilities.getFileName.
                Utilities.downloadFile(0, true, false, mContentFileThumbLink, Utilities.getFileName(mContentFileThumbLink));
            }
        });
    }

    /**
     * Each of "dortevex", "training" and "award" writes to its own table; any other category
     * updates nothing.
     */
    private void updateReadInDb() {
        ContentValues values = new ContentValues();
        if (mCategory.equalsIgnoreCase("dortevex")) {
            values.put("_dortevex_is_read", "true");
            // The count is added into the same ContentValues first, so one update writes both the
            // read flag and the new count.
            updateReadCountInDb(values);
            getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values, "_dortevex_id=?", new String[]{mId});
        } else if (mCategory.equalsIgnoreCase("training")) {
            values.put("_training_is_read", "true");
            updateReadCountInDb(values);
            getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, values, "_training_id=?", new String[]{mId});
        } else if (mCategory.equalsIgnoreCase("award")) {
            values.put("_award_is_read", "true");
            updateReadCountInDb(values);
            getContentResolver().update(DBConstant.Award_Columns.CONTENT_URI, values, "_award_id=?", new String[]{mId});
        }
    }

    /**
     * Adds the incremented view count to values only on the first read, using the category's own
     * count column.
     */
    private void updateReadCountInDb(ContentValues values) {
        try {
            if (mCategory.equalsIgnoreCase("dortevex")) {
                // Example: count "7" on an unread row puts 8, unless
                // Utilities.isAbbreviatedLargeNumericValue("8") is true; an empty or non-numeric
                // count throws, is logged, and only the read flag gets written.
                if (!mContentIsRead && !Utilities.isAbbreviatedLargeNumericValue(String.valueOf(Integer.parseInt(mContentViewCount) + 1))) {
                    values.put("_dortevex_view_count", Integer.parseInt(mContentViewCount) + 1);
                }
            } else if (mCategory.equalsIgnoreCase("training")) {
                if (!mContentIsRead && !Utilities.isAbbreviatedLargeNumericValue(String.valueOf(Integer.parseInt(mContentViewCount) + 1))) {
                    values.put("_training_view_count", Integer.parseInt(mContentViewCount) + 1);
                }
            } else if (mCategory.equalsIgnoreCase("award")) {
                // The count for awards comes from mContentViewCount, which was read from
                // "_award_read_no", and is bumped only on the first read.
                if (!mContentIsRead && !Utilities.isAbbreviatedLargeNumericValue(String.valueOf(Integer.parseInt(mContentViewCount) + 1))) {
                    values.put("_award_read_no", Integer.parseInt(mContentViewCount) + 1);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // Title stays blank until setIntentDataToUi sets the module name.
            mToolBarTitleTv.setText("");
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            // Makes the toolbar the action bar, so onCreateOptionsMenu inflates menu_award_detail
            // into it.
            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Both steps use views bound in initToolBar and initUi, so they must run after those.
     */
    private void setUiListener() {
        setOnClickListener();
        setToolBarOption();
    }

    private void setOnClickListener() {
        try {
            // back on the tool bar back button
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(AwardDetailActivity.this);
                    try
                    {
                        if(isFromNotification)
                        {
                            Intent intent = Utilities.getRedirectIntent(AwardDetailActivity.this, mCategory, mId, mModuleId);
                            startActivity(intent);
                        }
                    }
                    catch (Exception e)
                    {
                        FileLog.e(TAG, e.toString());
                    }

                }
            });
            mTvViewListOfPeople.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wishes list needs connectivity here; offline only a snackbar is shown.
                    if (Utilities.isInternetConnected()) {
                        Intent intent = new Intent(AwardDetailActivity.this, AwardWishesActivity.class);
                        intent.putExtra("id", mId);
                        startActivity(intent);
                        AndroidUtilities.enterWindowAnimation(AwardDetailActivity.this);
                    } else {
                        AndroidUtilities.showSnackBar(AwardDetailActivity.this, getString(R.string.internet_unavailable));
                    }
                }
            });
            mFabCongratulate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ContentValues values = new ContentValues();
                        // Congratulating is one way: once set, taps return before any report,
                        // write or icon change.
                        if (isCongratulated) {

                            return;
                        } else {
                            if (!isCongratulated) {
                                // Sends report code "13" for this award, then stores the flag in
                                // memory and in the row.
                                UserReport.updateUserReportApi(mId, "award", "13", "");
                                isCongratulated = true;
                                values.put("_award_is_congratulate", "true");
                                AndroidUtilities.showSnackBar(AwardDetailActivity.this, "You just congratulated!");

                            } else {
                                UserReport.deleteUserReportApi(mId, "award", "13", "");
                                isCongratulated = false;
                                values.put("_award_is_congratulate", "false");
                            }

                            // Persists the new flag to the award row matching mId.
                            getContentResolver().update(DBConstant.Award_Columns.CONTENT_URI, values, "_award_id=?", new String[]{mId});
                        }

                        // The icon is refreshed after the write so it matches the stored state.
                        if (isCongratulated)
                            mFabCongratulate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_award_cong_selected));
                        else
                            mFabCongratulate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_award_cong_normal));
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
            mIvAwardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent in = new Intent(AwardDetailActivity.this, ImageFullScreenActivity.class);

                        // The lists are copied into plain arrays so they can travel as
                        // string-array extras.
                        String[] strArray = new String[mContentFilePath.size()];
                        for (int i = 0; i < mContentFilePath.size(); i++) {
                            strArray[i] = mContentFilePath.get(i);
                        }
                        String[] strArrayLink = new String[mContentFileLink.size()];
                        for (int i = 0; i < mContentFileLink.size(); i++) {
                            strArrayLink[i] = mContentFileLink.get(i);
                        }

                        in.putExtra("object", strArray);
                        in.putExtra("objectlink", strArrayLink);
                        // The viewer opens at the first file, which is the only one an award has.
                        in.putExtra("position", 0);
                        in.putExtra("category", mCategory);
                        startActivity(in);

                        AndroidUtilities.enterWindowAnimation(AwardDetailActivity.this);


                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });


        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }


    /**
     * Despite the name, only the first path is shown, parsed as a URI into the image view; an
     * empty list throws, is logged, and leaves the image unchanged.
     */
    private void setImageViewPager(ArrayList<String> mFilePath) {
        try {
            mIvAwardImage.setImageURI(Uri.parse(mFilePath.get(0)));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        // The platform builds a managed dialog once per id and reuses it, so these share report
        // and log calls run when the sheet is built, not on each later show.
        UserReport.updateUserReportApi(mId, mCategory, "4", "");
        ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog(mCategory, "Share", mId, mContentTitle));

        return getShareAction();
    }

    protected BottomSheet getShareAction() {
        // Text is title, two newlines, description, three newlines, then the share_advertisement
        // string; a null title or description appears as the text "null".
        String shareContent = mContentTitle + "\n\n" + mContentDesc + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        // A grid bottom sheet titled "Share To ", filled by getShareActions and limited to
        // bs_initial_grid_row rows before expanding.
        return getShareActions(new BottomSheet.Builder(this).grid().title("Share To "), shareContent)
                .limit(R.integer.bs_initial_grid_row)
                .build();
    }

    private void checkPermissionModel() {
        try {
            // Below Marshmallow nothing is requested and mPermissionHelper stays null.
            if (AndroidUtilities.isAboveMarshMallow()) {
                mPermissionHelper = PermissionHelper.getInstance(this);
                mPermissionHelper
                        .setForceAccepting(false) // default is false. But this is to force user to accept a permission.
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to PermissionHelper so it can finish its permission flow.
        mPermissionHelper.onActivityForResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system's permission answer to PermissionHelper, which calls back one of the
        // handlers below.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(String[] permissionName) {
        try {
            // Reloads the record once storage access is granted; repeating the load is harmless
            // since the lists are cleared first.
            getIntentData();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    @Override
    public void onNoPermissionNeeded() {
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
    }

    @Override
    public void onPermissionDeclined(String[] permissionName) {
        // A declined request only shows a message; the screen stays with whatever was already
        // loaded.
        AndroidUtilities.showSnackBar(this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
        // Shows the dialog from getAlertDialog, whose Request button asks again.
        AlertDialog alertDialog = getAlertDialog(permissionName);
        alertDialog.show();
    }


    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        // A permanent decline gets the same message as an ordinary decline.
        AndroidUtilities.showSnackBar(this, getString(R.string.permission_message_denied));
    }

    public AlertDialog getAlertDialog(final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title joins the app name with the raw permission string passed in.
        builder.setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission");
        AlertDialog dialog = builder.create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asking again goes through PermissionHelper so its explanation flow can continue.
                mPermissionHelper.requestAfterExplanation(permission);
            }
        });
        dialog.setMessage(getResources().getString(R.string.permission_message_externalstorage));
        return dialog;
    }

}
