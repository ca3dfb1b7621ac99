/*
 * Shows one training item as a list of its attachments, followed by a quiz entry and a feedback
 * entry when the database has rows for them, all keyed by the id and module id from the launching
 * intent. onCreate reads the item's header row and builds the list. onResume rebuilds it from the
 * file and quiz tables every time, so read flags and attempt counts written by the viewer
 * activities show up on return. The list object is shared by the adapter, the progress figure and
 * the click handlers, and it is cleared and refilled in place rather than replaced. A tap opens a
 * viewer, downloads a missing file first, or refuses a quiz or feedback until earlier entries are
 * read and the attempt rules allow it. When every entry is read, the parent row is marked read
 * once.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.CourseRecyclerAdapter;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.ActivityLogReport;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.CourseController;
import com.application.utils.DownloadAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.FileOpenerUtil;
import com.application.utils.Style;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

/**
 * All state lives in the instance fields, which onCreate fills and every handler reuses. Nothing
 * is written to or read from the saved-instance bundle, so a recreated activity loads everything
 * again from the intent and the database.
 */
public class CourseActivity extends SwipeBackBaseActivity
{

    /**
     * Tag for every FileLog entry in this class; it is also passed to DownloadAsyncTask.
     */
    private static final String TAG = "CourseActivity";

    /**
     * Assigned once in initUi and set as the recycler's layout manager; the list is never given
     * another manager.
     */
    private WrapLinearLayoutManager mGridLayoutManager;

    /**
     * Keeps the intent that created the activity. onNewIntent does not replace it, and getIntent
     * keeps returning the original unless setIntent is called, so a later intent does not change
     * which item is loaded.
     */
    private Intent mIntent;
    /**
     * Theme id read from preferences in both initUi and applyTheme.
     */
    private int whichTheme = 0;
    /**
     * Liked state loaded from _training_is_like and flipped by likeContent. onPrepareOptionsPanel
     * reads it to pick the like icon.
     */
    private boolean isContentLiked = false;
    /**
     * Loaded from _training_is_read and set by updateReadToCourse. While it is true the view count
     * is never raised again, so one instance increments the count at most once.
     */
    private boolean isContentRead = false;
    /**
     * Taken from the intent. When true, each of the three exit paths starts the redirect intent
     * after finishing.
     */
    private boolean isFromNotification = false;
    /**
     * Not read by the shown methods; setProgressOnUi declares a local float with the same name,
     * and that local hides this field.
     */
    private int mProgress;

    //Variable to prevent fast double tap on itemGrid of recycler grid
    private long mRecyclerAdapterListenerClickLast;
    /**
     * Millisecond timestamps for the debounce. A tap is dropped when it comes less than 600 ms
     * after the last accepted tap, and only an accepted tap moves the last-tap time forward.
     */
    private long mRecyclerAdapterListenerClickNow;

    /**
     * Created on the first load that yields at least one entry. Later loads only post change
     * notifications.
     */
    private CourseRecyclerAdapter mAdapter;

    //local data variable
    private ArrayList<Course> mArrayListCourse;

    //Data variable
    private String mId;
    /**
     * Must be non-empty or the activity closes. "training" selects the training tables for read,
     * attempt and like writes, and likeContent also handles "dortevex". Other values load nothing
     * in onCreate.
     */
    private String mCategory;
    /**
     * Every query and update on the training and quiz tables pairs this with mId, except the file
     * read update, which matches on file id alone.
     */
    private String mModuleId;

    //Data
    private String mContentTitle;
    /**
     * Text from _training_view_count. It is parsed and raised by one when the item first becomes
     * fully read; non-numeric text makes that update throw, and the exception is logged.
     */
    private String mContentViewCount;
    /**
     * Text from _training_seen_no. likeContent parses it and writes it back one higher or one
     * lower.
     */
    private String mContentLikeCount;

    //Ui
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;
    private FrameLayout mCroutonViewGroup;

    //Ui
    private ObservableRecyclerView  mRecyclerView;
    private AppCompatTextView mTitleTv;
    private AppCompatTextView mPercentTv;
    private AppCompatTextView mCompleteTv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before the init methods below, because they look up its views by
        // id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        setSecurity();

        // Runs first because applyTheme styles mToolBar and setClickListener needs mToolBarBackIv.
        initToolBar();
        // Must come before getIntentData, whose header load writes to mTitleTv and may already
        // build the recycler adapter.
        initUi();
        // May call finish. The remaining calls still run on this finishing instance, and that is
        // harmless because they only touch views.
        getIntentData();
        applyTheme();
        setClickListener();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // On first start this runs right after the load in onCreate, so the list is built
            // twice. On each later return it picks up read flags and quiz attempts saved by the
            // activities opened from the list.
            checkDataInAdapter();
            AnalyticsTracker.recordScreenView("Course",this);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }
    }



    private void initUi()
    {
        // Container used by downloadFileInBackground for the no-connection alert.
        mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll);

        mTitleTv = (AppCompatTextView) findViewById(R.id.itemRecyclerCourseTitleTv);
        mPercentTv = (AppCompatTextView) findViewById(R.id.fragmentCourseCompletionPercentTv);
        mCompleteTv = (AppCompatTextView) findViewById(R.id.fragmentCourseCompletionTv);

        mGridLayoutManager = new WrapLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        whichTheme = ApplicationLoader.getPreferences().getAppTheme();
    }


    private void applyTheme()
    {
        try
        {
            // Read again here even though initUi already loaded it, so the value stays current if
            // this method is called later.
            whichTheme = ApplicationLoader.getPreferences().getAppTheme();

            // Any failure while theming is logged and the screen stays usable without it.
            ThemeUtils.getInstance(this).applyThemeCountrySelect(this,this, mToolBar);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }
    }



    private void getIntentData()
    {
        mIntent = getIntent();
        try
        {
            if (mIntent!=null)
            {
                Cursor cursor = null;

                mId = mIntent.getStringExtra("id");
                // Calling toString on a missing category extra throws a NullPointerException,
                // which falls into the catch below and closes the activity.
                mCategory = mIntent.getStringExtra("category").toString();
                isFromNotification = mIntent.getBooleanExtra("isFromNotification",false);
                mModuleId = mIntent.getStringExtra("moduleId");

                if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mCategory))
                {
                    // Only these two categories load a header row. Any other non-empty category
                    // leaves cursor null, so nothing is shown until onResume, and the activity
                    // stays open.
                    if (mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank"))
                    {
                        // The header must match both the training id and the module id. With
                        // several matches, the DESC order puts the highest _training_id first, and
                        // only that first row is read.
                        cursor = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, null,
                                "_training_id=? AND _training_module_id=?",
                                new String[]{mId, mModuleId}, "_training_id DESC");
                        getDataFromDBForTraining(cursor);
                    }

                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
                else
                {
                    // Missing id or category: close with the exit animation instead of showing an
                    // empty screen.
                    finish();
                    AndroidUtilities.exitWindowAnimation(CourseActivity.this);
                }

            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
            // Any exception during the load, such as a missing category extra, also closes the
            // screen.
            finish();
            AndroidUtilities.exitWindowAnimation(CourseActivity.this);

        }
    }

    private void setClickListener()
    {
        try
        {
            mToolBarBackIv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // finish only schedules the close, so the redirect below can still be started
                    // from this instance.
                    finish();
                    AndroidUtilities.exitWindowAnimation(CourseActivity.this);

                    try
                    {
                        if (isFromNotification)
                        {
                            // This local intent hides the field mIntent inside the click handler.
                            Intent mIntent = Utilities.getRedirectIntent(CourseActivity.this, mCategory, mId,  mModuleId);
                            startActivity(mIntent);
                        }

                        // The controller is released on this path as well as on the home and back
                        // paths, so each way out of the screen leaves it in the same state.
                        CourseController.getInstance(CourseActivity.this, mArrayListCourse,  -1, mModuleId).nullifyThisClass();
                    }
                    catch (Exception e)
                    {
                        FileLog.e(TAG,e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            FileLog.e(TAG,e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only logged. The new intent's extras are not read, so the same item stays on screen.
        FileLog.e(TAG,"onNewIntent");
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the menu that holds the like action, whose icon onPrepareOptionsPanel sets.
        getMenuInflater().inflate(R.menu.menu_course, menu);
        return true;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu)
    {
        try
        {
            // Runs each time the panel is prepared. likeContent calls
            // supportInvalidateOptionsMenu, so the icon follows every toggle.
            if (isContentLiked)
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            else
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_like:
            {
                // Consumed here so the default handling does not also act on the like item.
                likeContent();
                return true;
            }

            case android.R.id.home:
            {
                // The home arrow behaves like the toolbar back icon: close, redirect when opened
                // from a notification, then release the controller.
                finish();
                AndroidUtilities.exitWindowAnimation(CourseActivity.this);

                try
                {
                    if (isFromNotification)
                    {
                        Intent mIntent = Utilities.getRedirectIntent(CourseActivity.this, mCategory, mId, mModuleId);
                        startActivity(mIntent);
                    }

                    CourseController.getInstance(CourseActivity.this, mArrayListCourse,  -1, mModuleId).nullifyThisClass();
                }
                catch (Exception e)
                {
                    FileLog.e(TAG,e.toString());
                }

                return true;
            }
        }

        // Any other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The super call finishes the activity before the redirect and the controller release run.
        // No exit animation is requested on this path, unlike the other two exit paths.
        super.onBackPressed();

        try
        {
            if (isFromNotification)
            {
                Intent mIntent = Utilities.getRedirectIntent(CourseActivity.this, mCategory, mId, mModuleId);
                startActivity(mIntent);
            }

            CourseController.getInstance(CourseActivity.this, mArrayListCourse,  -1, mModuleId).nullifyThisClass();
        }
        catch (Exception e)
        {
            FileLog.e(TAG,e);
        }
    }

    private void getDataFromDBForTraining(Cursor cursor)
    {
        try
        {
            // With no matching row, the title, counts and flags stay unset and no report is sent.
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_training_title"));
                mContentViewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
                // Boolean.parseBoolean returns true only for "true" in any letter case, so null or
                // any other text reads as false.
                isContentLiked = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
                isContentRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));
                // The like count comes from the _training_seen_no column, and likeContent writes
                // that same column back.
                mContentLikeCount = cursor.getString(cursor.getColumnIndex("_training_seen_no"));

                // Called only when a header row exists, so reports are sent only for items found
                // in the database.
                setIntentDataToUi();
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }
    }

    private void setIntentDataToUi()
    {
        try
        {
            mTitleTv.setText(mContentTitle);
            // Builds the attachment list right away so the screen is filled before onResume runs.
            checkDataInAdapter();

            // A report with code "2" and a "Read" activity log entry are sent on every header
            // load, which happens once per onCreate.
            UserReport.updateUserReportApi(mId, mModuleId, mCategory, "2", "");
            ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog(mModuleId, mCategory, "Read", mId, mContentTitle));
        }
        catch (Exception e)
        {
            FileLog.e(TAG,e);
        }
    }

    private void checkDataInAdapter()
    {
        try
        {
            // Files are selected by training id and file module id and returned in _id order.
            // addDortevexObjectListFromDBToBeans then re-sorts them by file id.
            Cursor cursor =  getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI, null,
                    "_training_id=? AND _training_file_module_id=?",
                    new String[] {mId, mModuleId}, "_id ASC");

            // With file rows, the list is rebuilt from them and quiz and feedback are appended.
            // Without file rows, the list is cleared to hold only quiz and feedback and is marked
            // read here, since the other path does this inside addDortevexObjectListFromDBToBeans.
            if (cursor != null && cursor.getCount() > 0)
            {
                addDortevexObjectListFromDBToBeans(cursor);

                // The adapter is created or notified only when the list has at least one entry.
                if (mArrayListCourse.size() > 0)
                {
                    setRecyclerAdapter();
                }
            }
            else
            {
                checkIfQuizOrFeedbackAvailable(true);
                if (mArrayListCourse.size() > 0)
                {
                    setRecyclerAdapter();
                    updateReadToCourse();
                }
            }

            if (cursor != null)
                cursor.close();

            // The percentage is recomputed on every load, in either branch.
            setProgressOnUi();
        }
        catch (Exception e)
        {
            FileLog.e(TAG,e);
        }
    }


    private void setProgressOnUi()
    {
        try
        {
            // Counts the completed entries. An attachment or the feedback counts when read. The
            // quiz counts only when it is read and its state is 3, meaning passed after at least
            // one attempt.
            float value = 0;

            for (int i=0; i<mArrayListCourse.size(); i++)
            {
                if (mArrayListCourse.get(i).getmFileType().equalsIgnoreCase("quiz"))
                {
                    // A quiz that was attempted but failed is read yet not counted. For example,
                    // three read files and a failed quiz give 3 of 4, which shows 75%.
                    if (mArrayListCourse.get(i).getIsNoActionAttemptsInHandExhaustPass() == 3 && mArrayListCourse.get(i).isRead())
                    {
                        value++;
                    }
                }
                else
                {
                    if (mArrayListCourse.get(i).isRead())
                    {
                        value++;
                    }
                }
            }

            float mProgress = value;

            // Example: 2 completed out of 3 gives 66.666..., which rounds half-up to 67. With an
            // empty list, 0 divided by 0 is NaN, BigDecimal.valueOf throws, the exception is
            // logged and the old text stays.
            float progress = (mProgress/mArrayListCourse.size())*100;
            BigDecimal B = BigDecimal.valueOf(progress);

            Float mFloat = B.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
            // floatValue of 67 prints as "67.0", so the text after the last dot is cut off to show
            // "67%".
            String strText = String.valueOf(mFloat);

            if(strText.contains(".")){
                strText = strText.substring(0,strText.lastIndexOf("."));
            }
            mPercentTv.setText(strText+"%");
        }
        catch (Exception e)
        {
            FileLog.e(TAG,e);
        }
    }

    private void addDortevexObjectListFromDBToBeans(Cursor cursor)
    {
        try
        {
            //table columns
            int columnIdIndex = cursor.getColumnIndex("_training_file_id");
            int columnNameIndex = cursor.getColumnIndex("_training_file_name");
            int columnLinkIndex = cursor.getColumnIndex("_training_file_link");
            int columnTypeIndex = cursor.getColumnIndex("_training_file_type");
            // Uses the same column as the link, so mURL and mFileLink always hold the same text.
            int columnPathIndex = cursor.getColumnIndex("_training_file_link");
            int columnIsReadIndex = cursor.getColumnIndex("_training_file_is_read");
            int columnSizeIndex = cursor.getColumnIndex("_training_file_size");
            // This column only adds a file-type override: "scorm" gives the type "scorm" and
            // "html5" gives the type "html".
            int columnScormIndex = cursor.getColumnIndex("_training_file_path");

            if (null == mArrayListCourse)
            {
                // The list is created lazily and afterwards only cleared, never replaced, so the
                // instance given to the adapter on first load is the one refreshed later.
                mArrayListCourse = new ArrayList<>();
            }

            if (mArrayListCourse != null && mArrayListCourse.size() > 0)
            {
                mArrayListCourse.clear();
            }

            // The caller has already checked that the cursor has rows, so the do-while reads at
            // least one.
            cursor.moveToFirst();

            do
            {
                // In each entry, mFilePath takes the _training_file_type column, and both link and
                // URL take _training_file_link. The click and open code later treats mFilePath as
                // the local file location.
                Course course = new Course();
                //GET ID
                course.setmId(cursor.getString(columnIdIndex));
                //GET READ
                course.setRead(Boolean.parseBoolean(cursor.getString(columnIsReadIndex)));
                //GET NAME
                course.setmName(cursor.getString(columnNameIndex));
                //GET TYPE
                course.setmFilePath(cursor.getString(columnTypeIndex));
                //GET LINK
                course.setmFileLink(cursor.getString(columnLinkIndex));
                //GET FILE URL
                course.setmURL(cursor.getString(columnPathIndex));
                //GET FILE TYPE
                course.setmFileType(Utilities.getFileTypeFromURL(course.getmURL()));
                //GE FILE size
                course.setmFileSize(cursor.getString(columnSizeIndex));
                // Attachments use state 0; only the quiz entry gets other states.
                course.setIsNoActionAttemptsInHandExhaustPass(0);

                // With an empty column the type stays the one Utilities derived from the URL.
                if (!TextUtils.isEmpty(cursor.getString(columnScormIndex)))
                {
                    if (cursor.getString(columnScormIndex).equalsIgnoreCase("scorm"))
                    {
                        course.setmFileType("scorm");
                    }
                    else if (cursor.getString(columnScormIndex).equalsIgnoreCase("html5"))
                    {
                        course.setmFileType("html");
                    }
                }

                //add to list
                mArrayListCourse.add(course);
            }
            while (cursor.moveToNext());

            // Example: ids "12" and "3" are compared as numbers, so 3 comes before 12, whereas
            // string order would put "12" first.
            Collections.sort( mArrayListCourse, new CourseSort());

            // The quiz and feedback entries are appended after the sort, so they always follow the
            // files, quiz first.
            checkIfQuizOrFeedbackAvailable(false);
            // Runs after the quiz and feedback entries are added, so the parent item is marked
            // read only when those are read too.
            updateReadToCourse();
        }
        catch (Exception e)
        {
            FileLog.e(TAG,e);
        }
    }

    private void checkIfQuizOrFeedbackAvailable(boolean isCreateNewAdapterData)
    {
        try
        {
            // true clears the list so it holds only quiz and feedback. false keeps the files
            // already loaded and appends after them.
            if (isCreateNewAdapterData)
            {
                if (null == mArrayListCourse)
                {
                    mArrayListCourse = new ArrayList<>();
                }

                if (mArrayListCourse != null && mArrayListCourse.size() > 0)
                {
                    mArrayListCourse.clear();
                }
            }

            String type = "quiz";
            // Quiz rows share the training id, type and module id. Attempt and score data come
            // from the first row, and question points are summed over all rows.
            Cursor cursor = getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null,
                    "_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
                    new String[] {mId, type, mModuleId}, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                // One quiz entry is added however many rows match.
                Course course = new Course();
                course.setmId(mId);
                course.setmName("Quiz");   //set name
                course.setmFilePath(null);//set type
                course.setmFileLink(null);//set link
                course.setmURL(null);//set file url
                course.setmFileType("quiz"); //set file type
                try
                {
                    cursor.moveToFirst();
                    // The quiz counts as read once it has been attempted at least once.
                    int mCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_training_quiz_attempt_count")));
                    if (mCount > 0)
                    {
                        course.setRead(true);
                    }
                    else
                    {
                        course.setRead(false);
                    }
                    course.setIsNoActionAttemptsInHandExhaustPass(0);

                    int passingPoints = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_training_quiz_passing_points")));
                    int mTotalScore = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_training_quiz_score")));
                    // If any of these values fails to parse, the inner catch logs it and the entry
                    // is still added with whatever was already set.
                    int mAttemptMax = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_training_quiz_attempt")));

                    int value = 0;

                    //check is pass
                    if (mTotalScore >= passingPoints)
                    {
                        // A score at or above passing with zero attempts leaves the state at 0.
                        if (mCount > 0)
                        {
                            // mark no further action can be done by user regardless of attempt remaining
                            course.setIsNoActionAttemptsInHandExhaustPass(3);
                        }
                    }
                    else if (mTotalScore< passingPoints)
                    {
                        // Example: passing 6, score 4, limit 3. With 3 attempts the state is 2;
                        // with 1 attempt it is 1.
                        if(mCount>=mAttemptMax)
                        {
                            // mark no further action can be done by user due to attempt exhaust
                            course.setIsNoActionAttemptsInHandExhaustPass(2);
                        }
                        else if(mCount<mAttemptMax)
                        {
                            // mark  can attempt future quiz by user as attempt remaining available
                            course.setIsNoActionAttemptsInHandExhaustPass(1);
                        }
                    }

                    do
                    {
                        // Concatenating "" with a null column gives the text "null", which is why
                        // that text is treated as zero.
                        String mMark = "" + cursor.getString(cursor.getColumnIndex("_training_quiz_question_points"));

                        if (mMark.equalsIgnoreCase("null")||mMark.equalsIgnoreCase(""))
                        {
                            mMark = "0";
                        }

                        // A non-numeric mark throws here. The inner catch then skips the score
                        // text, but the entry is still added.
                        value = value + Integer.parseInt(mMark);
                    }
                    while (cursor.moveToNext());

                    // Example: score 7 out of summed points 10 gives 70.0, which becomes "(Score:
                    // 70%)". There is no score text with zero attempts or zero total points.
                    if (mCount > 0 && value > 0)
                    {
                        float mTotalScoreValue = Float.parseFloat(String.valueOf(mTotalScore));
                        float mTotalScoreMeanValue = Float.parseFloat(String.valueOf(value));

                        float val = (mTotalScoreValue*100)/mTotalScoreMeanValue;
                        BigDecimal B = BigDecimal.valueOf(val);
                        Float mFloat = B.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                        String strText = String.valueOf(mFloat);

                        if(strText.contains(".")){
                            strText = strText.substring(0,strText.lastIndexOf("."));
                        }

                        course.setmQuizScorePer("(Score: "+strText+"%)");
                    }
                }
                catch (Exception e)
                {
                    FileLog.e(TAG, e.toString());
                }
                mArrayListCourse.add(course);
            }

            if (cursor != null)
                cursor.close();

            // The feedback query reuses the quiz table and differs only in the type value.
            type = "feedback";
            Cursor cursor1 = getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null,
                    "_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
                    new String[] {mId, type, mModuleId}, null);

            if (cursor1 != null && cursor1.getCount() > 0)
            {
                Course course = new Course();
                course.setmId(mId);
                course.setmName("Feedback"); //set name
                course.setmFilePath(null);//set type
                course.setmFileLink(null);//set link
                course.setmURL(null);//set file url
                course.setmFileType("feedback"); //set file type

                try
                {
                    cursor1.moveToFirst();
                    // Only the attempt count matters for feedback. One attempt marks it read.
                    int mCount = Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("_training_quiz_attempt_count")));

                    if (mCount > 0)
                    {
                        course.setRead(true);
                    }
                    else
                    {
                        course.setRead(false);
                    }

                    course.setIsNoActionAttemptsInHandExhaustPass(0);
                }
                catch (Exception e)
                {
                    FileLog.e(TAG, e.toString());
                }

                // Added after the quiz, so when both exist the feedback is the last entry. The
                // quiz and feedback handlers rely on that order.
                mArrayListCourse.add(course);
            }
            if (cursor1 != null)
                cursor1.close();
        }
        catch (Exception e)
        {
            FileLog.e(TAG,e);
        }
    }


    private void updateReadToCourse()
    {
        try
        {
            // Stays false for a null or empty list, so an empty item is never marked read.
            boolean isAllRead = false;

            if (mArrayListCourse != null && mArrayListCourse.size() > 0)
            {
                isAllRead = true;

                for (int i=0; i<mArrayListCourse.size(); i++)
                {
                    // Example: entries read, read, unread give false, and nothing is written.
                    isAllRead = isAllRead && mArrayListCourse.get(i).isRead();
                }


                // The isContentRead guard keeps later loads from raising the view count again.
                if (isAllRead && !isContentRead)
                {
                    ContentValues contentValues = new ContentValues();
                    // Only "training" is written. For "QuestionBank", neither the database row nor
                    // isContentRead changes, so this check repeats on every load.
                    if (mCategory.equalsIgnoreCase("training"))
                    {
                        contentValues.put("_training_is_read", "true");
                        // Example: a stored count of "4" is written as 5. A non-numeric count
                        // throws, the exception is logged, and the flag stays false.
                        contentValues.put("_training_view_count", Integer.valueOf(Integer.parseInt(mContentViewCount) + 1));
                        CourseActivity.this.getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, contentValues, "_training_id=? AND _training_module_id=?", new String[]{mId, mModuleId});
                        isContentRead = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG,e);
        }
    }

    /**
     * Sets the recycler adapter.
     */
    private void setRecyclerAdapter()
    {
        try
        {
            // Later calls go through updateRecyclerViewAdapter with -1 and true, which notifies a
            // change over the whole item range.
            if (mAdapter == null)
            {
                mAdapter = new CourseRecyclerAdapter(this, mArrayListCourse);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setHasFixedSize(false);
                // The alpha adapter wraps mAdapter, and the scale adapter wraps that.
                // mRecyclerView.getAdapter then returns the outer wrapper, which later
                // notifications go through.
                if (AndroidUtilities.isAboveIceCreamSandWich())
                {
                    AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(mAdapter);
                    ScaleInAnimationAdapter animationAdapter1 = new ScaleInAnimationAdapter(animationAdapter);
                    mRecyclerView.setAdapter(animationAdapter1);
                }
                else
                {
                    mRecyclerView.setAdapter(mAdapter);
                }
                // The listener is attached only once, together with the first adapter.
                setRecyclerAdapterListener();
            }
            else
            {
                updateRecyclerViewAdapter(-1, true);
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }
    }

    private void setRecyclerAdapterListener()
    {

        try
        {
            if (mAdapter != null)
            {
                mAdapter.setOnItemClickListener(new CourseRecyclerAdapter.OnItemClickListenerA()
                {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        try
                        {
                            mRecyclerAdapterListenerClickNow = System.currentTimeMillis();
                            // Example: taps at 1000 ms and 1400 ms; the second is dropped. A tap
                            // at 1700 ms is accepted because it is 700 ms after the last accepted
                            // tap.
                            if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600L)
                            {
                                return;
                            }
                            mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;
                        }
                        catch (Exception e)
                        {
                            FileLog.e(TAG, e);
                        }

                        try
                        {
                            // Only taps reported with the root layout's id open anything.
                            switch (view.getId())
                            {
                                case R.id.itemRecyclerCourseRootLayout:
                                {
                                    // Utilities maps the entry's file-type text to the numeric
                                    // case used here and in redirectToRespectiveIntent.
                                    int type = Utilities.getMediaType(mArrayListCourse.get(position).getmFileType());
                                    switch (type)
                                    {
                                        // quiz, feedback and web content open without a download
                                        case 10:
                                        case 11:
                                        case 27:
                                        case 28:
                                        {
                                            redirectToRespectiveIntent(type, position);
                                            break;
                                        }

                                        default:
                                        {
                                            // Every other type needs a local copy at mFilePath
                                            // before it can be opened.
                                            if (checkIfFileExists(mArrayListCourse.get(position).getmFilePath()))
                                            {
                                                FileLog.e(TAG, "Exists "+mArrayListCourse.get(position).getmFilePath());
                                                redirectToRespectiveIntent(type, position);
                                            }
                                            else
                                            {
                                                // The download task's callback opens the file once
                                                // it exists.
                                                downloadFileInBackground(position, type);
                                            }

                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        catch (final Exception e)
                        {
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }
    }

    private void redirectToRespectiveIntent(int type, int position)
    {
        // Stays null for the document cases and when a quiz or feedback is refused, so nothing is
        // started for them.
        Intent mainIntent = null;

        try
        {
            switch (type)
            {
                case 0: // image
                {
                    mainIntent = new Intent(this, ImageFullScreenActivity.class);
                    // The image viewer receives one-element arrays and position 0, so it shows
                    // just this file.
                    String object[] = {mArrayListCourse.get(position).getmFilePath()};
                    String object_link[] = {mArrayListCourse.get(position).getmURL()};
                    mainIntent.putExtra("object", object);
                    mainIntent.putExtra("objectlink", object_link);
                    mainIntent.putExtra("position", 0);
                    // This category extra is replaced by "training" further down, because putExtra
                    // keeps only the last value for a key.
                    mainIntent.putExtra("category", Utilities.getModuleNameFromId(Utilities.getModuleIdFromName(mCategory)));
                    break;
                }

                case 1: // video
                {
                    mainIntent = new Intent(this, VideoFullScreenActivity.class);
                    mainIntent.putExtra("path", mArrayListCourse.get(position).getmFilePath());
                    mainIntent.putExtra("time", 0);
                    mainIntent.putExtra("id", mId);
                    mainIntent.putExtra("category", mCategory);
                    break;
                }

                case 2: // audio
                {
                    mainIntent = new Intent(this, AudioFullScreenActivity.class);
                    mainIntent.putExtra("path", mArrayListCourse.get(position).getmFilePath());
                    mainIntent.putExtra("time", 0);
                    mainIntent.putExtra("id", mId);
                    mainIntent.putExtra("category", mCategory);
                    mainIntent.putExtra("position", position);
                    // This "course" extra is replaced by the parcelable list put under the same
                    // key below.
                    mainIntent.putExtra("course", mArrayListCourse);
                    break;
                }


                case 3: // word document
                {
                    if (checkIfFileExists(mArrayListCourse.get(position).getmFilePath()))
                    {
                        // The document opens only if the file exists, but updateReadInDB marks it
                        // read either way.
                        FileOpenerUtil.processFile(CourseActivity.this, mArrayListCourse.get(position).getmFilePath(), "application/msword", "com.infraware.office.link");
                    }

                    updateReadInDB(position);
                    break;
                }

                case 4: // pdf
                {
                    // The API-level check chooses which of the two PDF viewers gets the file path.
                    if (AndroidUtilities.isAboveLollyPop())
                    {
                        mainIntent = new Intent(CourseActivity.this, PdfRendererActivity.class);
                        mainIntent.putExtra("id", mId);
                        mainIntent.putExtra("category", mCategory);
                        mainIntent.putExtra("path", mArrayListCourse.get(position).getmFilePath());
                        mainIntent.putExtra("filelink", mArrayListCourse.get(position).getmFileLink());
                        mainIntent.putExtra("filesize", mArrayListCourse.get(position).getmFileSize());
                    }
                    else
                    {
                        mainIntent = new Intent(CourseActivity.this, PdfViewerActivity.class);
                        mainIntent.putExtra("id", mId);
                        mainIntent.putExtra("category", mCategory);
                        mainIntent.putExtra("path", mArrayListCourse.get(position).getmFilePath());
                        mainIntent.putExtra("net.sf.andpdf.extra.PDFFILENAME", mArrayListCourse.get(position).getmFilePath());
                    }
                    break;
                }

                case 5: // power point
                {
                    if (checkIfFileExists(mArrayListCourse.get(position).getmFilePath()))
                    {
                        FileOpenerUtil.processFile(CourseActivity.this, mArrayListCourse.get(position).getmFilePath(), "application/vnd.ms-powerpoint", "com.infraware.office.link");
                    }

                    updateReadInDB(position);
                    break;
                }

                case 6: // excel
                {
                    if (checkIfFileExists(mArrayListCourse.get(position).getmFilePath()))
                    {
                        FileOpenerUtil.processFile(CourseActivity.this, mArrayListCourse.get(position).getmFilePath(), "application/vnd.ms-excel", "com.infraware.office.link");
                    }

                    updateReadInDB(position);
                    break;
                }

                case 11: // quiz
                {
                    boolean isAllRead = true;

                    // the quiz may be followed by a feedback entry, which need not be read first
                    int limit = mArrayListCourse.size()-1;
                    // Example: for files A and B, Quiz, Feedback, the limit is 2, so only A and B
                    // must be read. With no feedback, the limit is size-1, which skips the quiz
                    // itself.
                    if (mArrayListCourse.get(mArrayListCourse.size()-1).getmName().equalsIgnoreCase("Feedback"))
                    {
                        limit = mArrayListCourse.size()-2;
                    }

                    for (int i=0; i<limit; i++)
                    {
                        isAllRead = isAllRead && mArrayListCourse.get(i).isRead();
                    }

                    if (isAllRead)
                    {
                        // Evaluation stops early, so the time-up check, and the attempt it
                        // records, runs only when an attempt is allowed.
                        if (isAllowToAttempt(position) && !isQuizTimeUp(position))
                        {
                            mainIntent = new Intent(CourseActivity.this, QuizActivity.class);
                            mainIntent.putExtra("category", "training");
                            mainIntent.putExtra("id", mId);
                        }
                    }
                    else
                    {
                        AndroidUtilities.showSnackBar(CourseActivity.this,"Please read all the attachment first");
                    }

                    break;
                }

                case 10: // feedback
                {
                    boolean isAllRead = true;

                    // Feedback requires every earlier entry to be read, the quiz included.
                    // Example: for A, B, Quiz, Feedback, it checks A, B and Quiz.
                    for (int i=0; i<mArrayListCourse.size()-1; i++)
                    {
                        isAllRead = isAllRead && mArrayListCourse.get(i).isRead();
                    }

                    if (isAllRead)
                    {
                        if (isAllowToAttemptFeedback(position))
                        {
                            mainIntent = new Intent(CourseActivity.this, FeedbackActivity.class);
                            mainIntent.putExtra("category", "training");
                            mainIntent.putExtra("id", mId);

                        }
                    }
                    else
                    {
                        AndroidUtilities.showSnackBar(CourseActivity.this,"Please read all the attachment first");
                    }

                    break;
                }

                case 27:
                case 28:
                {
                    // Both web types open through openWithChromeTabs, using the entry's URL.
                    openWithChromeTabs(mArrayListCourse.get(position).getmURL(), position);
                    break;
                }

            }

            // checking If type quiiz or feedback to
            // prevent storing the result of progress in default index 0

            if (11 != type && 10 != type)
            {
                // Read reports go out for every type except quiz and feedback, even when a
                // document was missing or no viewer was started.
                try
                {
                    //sending read analytic
                    UserReport.updateUserReportApi(mId, mModuleId, mCategory, "5", "");
                    // The log name joins the item title and the entry name, for example "Safety -
                    // Intro.pdf".
                    ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog(mModuleId, mCategory, "Read", mId, mContentTitle + " - " + mArrayListCourse.get(position).getmName()));
                }
                catch (Exception e)
                {
                    FileLog.e(TAG,e);
                }
            }

            if (mainIntent != null)
            {
                // These shared extras override any same-named extras set in the cases: "course"
                // becomes the parcelable list and "category" becomes "training".
                mainIntent.putParcelableArrayListExtra("course",mArrayListCourse);
                mainIntent.putExtra("position",position);
                mainIntent.putExtra("category","training");
                mainIntent.putExtra("moduleId",mModuleId);
                startActivity(mainIntent);
                // Runs only after startActivity, so the enter animation pairs with a viewer that
                // actually opened.
                AndroidUtilities.enterWindowAnimation(CourseActivity.this);
            }
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex);
        }
    }

    private void updateReadInDB(int position)
    {
        try
        {
            ContentValues v = new ContentValues();
            // Only training items are written; for other categories, neither the database nor the
            // in-memory flag changes.
            if (mCategory.equalsIgnoreCase("training"))
            {
                //UPDATE READ
                v.put("_training_file_is_read", "true");
                // The row is matched by file id alone, without the module id. The in-memory flag
                // is then set so progress and the quiz check see it before the next reload.
                this.getContentResolver().update(DBConstant.Training_File_Columns.CONTENT_URI, v, "_training_file_id=?", new String[]{mArrayListCourse.get(position).getmId()});
                mArrayListCourse.get(position).setRead(true);
                updateFileLinkReadToApi(position);
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    private void updateFileLinkReadToApi(int position)
    {
        try
        {
            // Defaults that stay in place when no row matches: an empty id means no report is
            // sent, and contentId "-1" goes with a dortevex lookup.
            String id = "";
            String duration = "";
            String contentId = "-1";

            Cursor cursor = null;
            if (mCategory.equalsIgnoreCase("training"))
            {
                // The row is found by link, which is the value loaded into mURL. If several rows
                // share a link, the first returned is used.
                cursor = getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI, null,
                        "_training_file_link=?",
                        new String[] {mArrayListCourse.get(position).getmURL()}, null);

                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    id = cursor.getString(cursor.getColumnIndex("_training_file_id"));
                    duration = cursor.getString(cursor.getColumnIndex("_training_file_duration"));
                    // For training, the report's content id is the entry's own id, and the
                    // duration comes from the matched row.
                    contentId = mArrayListCourse.get(position).getmId();
                }
            }
            else if (mCategory.equalsIgnoreCase("dortevex"))
            {
                cursor = getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI,null,
                        "_dortevex_file_link=?",
                        new String[] {mArrayListCourse.get(position).getmURL()}, null);

                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    id = cursor.getString(cursor.getColumnIndex("_dortevex_file_id"));
                }
            }

            if (cursor != null)
                cursor.close();

            // No matching row leaves id empty, and no file report is sent.
            if (!TextUtils.isEmpty(id))
                UserReport.updateUserReportFileApi(contentId, id, mModuleId, mCategory, "5", duration);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    
    private void initToolBar()
    {
        mToolBar = (Toolbar)findViewById(R.id.toolbarLayout);
        mToolBarTitleTv = (AppCompatTextView)findViewById(R.id.toolbarTitleTv);
        // The title comes from Utilities' name for the "Course" module, not from the item.
        mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Course"));
        mToolBarBackIv = (ImageView)findViewById(R.id.toolbarBackIv);
        // Registering the toolbar as the action bar routes the menu and the home item to
        // onCreateOptionsMenu and onOptionsItemSelected.
        setSupportActionBar(mToolBar);
    }

    /**
     * Checks if is to allow to attempt.
     *
     * @param position the position
     * @return true, if is to allow to attempt
     */
    private boolean isAllowToAttempt(int position)
    {
        String type = "quiz";

        try
        {
            // When no quiz row exists these defaults stay "0", the limit check reads 0 as
            // unlimited, and the attempt is allowed.
            String mPassingPoints = "0";
            String mTotalScore = "0";
            String mAttempt = "0";
            String mAttemptCount = "0";

            Cursor cursor = getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null,
                    "_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
                    new String[]{mArrayListCourse.get(position).getmId(), type, mModuleId}, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                //GET PASSING POINTS
                mPassingPoints = cursor.getString(cursor.getColumnIndex("_training_quiz_passing_points"));
                //GET ATTEMPT
                mAttempt = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt"));
                //GET ATTEMPT COUNT
                mAttemptCount = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt_count"));
                //GET TOTAL SCORE
                mTotalScore = cursor.getString(cursor.getColumnIndex("_training_quiz_score"));
            }
            if (cursor != null)
                cursor.close();

            if (Integer.parseInt(mAttempt) == 0)//means attempt is unlimited
            {
                return true;
            }
            else if (Integer.parseInt(mAttemptCount) > 0 && Integer.parseInt(mAttemptCount) >= Integer.parseInt(mAttempt))
            {
                // Example: 3 attempts with a limit of 3 are blocked here, with a message giving
                // both numbers.
                AndroidUtilities.showSnackBar(this,"You already attempted " + mAttemptCount + " from Attempt Limit " + mAttempt);
                return false;
            }
            else
            {
                // Example: passing 5, score 6, 1 attempt is blocked as already passed. The same
                // with score 4 falls through and is allowed.
                if (Integer.parseInt(mPassingPoints) > 0 && Integer.parseInt(mAttemptCount) > 0)
                {
                    if (Integer.parseInt(mTotalScore) >= Integer.parseInt(mPassingPoints))
                    {
                        AndroidUtilities.showSnackBar(this,"You already passed with points " + mTotalScore + " from passing points of " + mPassingPoints + " in " + mAttemptCount + " attempt");
                        return false;
                    }
                }
                else if (Integer.parseInt(mPassingPoints) == 0 && Integer.parseInt(mAttemptCount) > 0)
                {
                    // With zero passing points, any earlier attempt counts as a pass.
                    AndroidUtilities.showSnackBar(this,"You already passed with points " + mTotalScore + " from passing points of " + mPassingPoints + " in " + mAttemptCount + " attempt");
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }

        // Reached when no rule blocks the attempt, and also when a value fails to parse, so bad
        // data lets the quiz open.
        return true;
    }

    /**
     * Checks if is to allow to attempt feedback.
     *
     * @param position the position
     * @return true, if is to allow to attempt feedback
     */
    private boolean isAllowToAttemptFeedback(int position)
    {
        String type = "feedback";

        try
        {
            String mAttemptCount = "0";

            Cursor cursor = getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null,
                    "_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
                    new String[]{mArrayListCourse.get(position).getmId(), type, mModuleId}, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                //GET ATTEMPT COUNT
                mAttemptCount = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt_count"));
            }

            if (cursor != null)
                cursor.close();

            // Feedback allows one attempt; any recorded attempt blocks it.
            if (Integer.parseInt(mAttemptCount) > 0)
            {
                AndroidUtilities.showSnackBar(this,"You already attempted feedback!");
                return false;
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }

        return true;
    }


    /**
     * Checks if is quiz time up.
     */
    private boolean isQuizTimeUp(int position)
    {
        String type = "quiz";
        boolean isTimeUp = false;
        Cursor cursor = null;

        try
        {
            // Ordered by question id so the timing values come from the first question's row.
            cursor = getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null,
                    "_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
                    new String[] {mArrayListCourse.get(position).getmId(), type, mModuleId}, "_training_quiz_queid ASC");

            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                int mTimeUsed = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_training_quiz_time_used")));
                int mDuration = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_training_quiz_duration")));

                // A duration of 0 means no time limit.
                if (mDuration > 0)
                {
                    // Example: 300 used of a 300 duration is time up. 299 is not.
                    if ((mTimeUsed+0) >= mDuration)
                    {
                        // The dialog records a finished attempt before this method returns true,
                        // and the quiz does not open.
                        showQuizTimesUpDialog(position);
                        isTimeUp = true;
                    }
                }
            }

            if (cursor != null)
                cursor.close();
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
            if (cursor != null)
                cursor.close();
        }
        return isTimeUp;
    }

    /**
     * Show quiz times up dialog.
     */

    private void showQuizTimesUpDialog(int position)
    {
        try
        {
            // Runs first so the check below sees the raised count. Example: limit 3, count 1 rises
            // to 2, and the restart message is shown. Count 2 rises to 3, isAllowToAttempt shows
            // its own limit message, and then the header text follows.
            updateAttemptCountInDb(position,"0");
            String message = getResources().getString(R.string.fragment_quiztimes_up_header);
            if (isAllowToAttempt( position))
            {
                message = "Time Limit for Quiz is Up! Your quiz timer will restart in your next attempt.";
            }
            AndroidUtilities.showSnackBar(this, message);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Update attempt count in db.
     */
    private void updateAttemptCountInDb(int position, String score)
    {
        String type = "quiz";

        try
        {
            ContentValues v = new ContentValues();

            // Only training items are updated; for other categories this method changes nothing.
            if (mCategory.equalsIgnoreCase("training"))
            {
                Cursor cursor = getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI,null,
                        "_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
                        new String[]{mArrayListCourse.get(position).getmId(), type, mModuleId}, null);

                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    String attemptCount = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt_count"));
                    // Example: a stored count of "1" becomes 2. A non-numeric count throws, the
                    // outer catch logs it, and nothing is written.
                    int count = Integer.parseInt(attemptCount) + 1;

                    try
                    {
                        String max = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt"));
                        // Example: count 4 with a maximum of 3 is stored as 3. If the maximum
                        // fails to parse, the raised count is stored uncapped.
                        if (count > Integer.parseInt(max) )
                        {
                            count =  Integer.parseInt(max);
                        }
                    }

                    catch (Exception e)
                    {
                        FileLog.e(TAG, e);
                    }

                    attemptCount = String.valueOf(count);

                    //UPDATE ATTEMPT COUNT
                    v.put("_training_quiz_attempt_count", attemptCount);
                    //UPDATE TOTAL SCORE
                    v.put("_training_quiz_score", score);
                    // Time used and score are reset so the next attempt starts with a fresh timer
                    // and no score.
                    v.put("_training_quiz_time_used", "0");
                    this.getContentResolver().update(DBConstant.Training_Quiz_Columns.CONTENT_URI, v,
                            "_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
                            new String[]{mArrayListCourse.get(position).getmId(), type, mModuleId});
                }

                if (cursor != null)
                    cursor.close();
            }

        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }
    }

    /**
     * This methods update the recycler grid adapter
     */
    private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove)
    {
        try
        {
            // The Handler uses the calling thread's looper, so the notification runs after the
            // current work on that thread.
            Handler handler = new Handler();
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        //for item change
                        if (mPosition != -1 && isToChangeOrRemove)
                        {
                            // Single-item change: notify only that position.
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition)
                            {
                                mRecyclerView.getAdapter().notifyItemChanged(mPosition);
                            }
                        }
                        //for list change
                        else if (mPosition == -1 && isToChangeOrRemove)
                        {
                            // Whole-list change, which is what setRecyclerAdapter asks for with -1
                            // and true. It covers every item of mAdapter, the same count the
                            // wrapper shows.
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        }

                        //for item remove
                        else if (mPosition != -1 && !isToChangeOrRemove)
                        {
                            // Single-item removal, skipped for position 0.
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0)
                            {
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                            }
                        }
                        //for list remove
                        else
                        {
                            // Any other combination re-notifies the whole range when the adapter
                            // has items.
                            if (mAdapter.getItemCount() > 0)
                            {
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        FileLog.e(TAG, e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }
    }

    private void downloadFileInBackground(final int mPosition, final int mType)
    {
        try
        {
            if (Utilities.isInternetConnected())
            {
                // The stored size is parsed as a long. Non-numeric text throws before the task
                // starts, and the outer catch logs it.
                DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask(CourseActivity.this, false, false,mArrayListCourse.get(mPosition).getmURL(), mArrayListCourse.get(mPosition).getmFilePath(), mType, Long.parseLong(mArrayListCourse.get(mPosition).getmFileSize()), TAG);
                downloadAsyncTask.execute();
                // The listener is attached right after execute is called.
                downloadAsyncTask.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener()
                {
                    @Override
                    public void onPostExecute(boolean isToShow)
                    {
                        if (isToShow)
                        {
                            // The file is checked again because the task may report success
                            // without the file being where mFilePath points.
                            if (checkIfFileExists(mArrayListCourse.get(mPosition).getmFilePath()))
                            {
                                FileLog.e(TAG, mArrayListCourse.get(mPosition).getmFilePath());
                                redirectToRespectiveIntent(mType, mPosition);
                            }
                            else
                            {
                                AndroidUtilities.showSnackBar(CourseActivity.this, getResources().getString(R.string.file_download));
                            }

                        }
                        else
                        {
                            AndroidUtilities.showSnackBar(CourseActivity.this, getResources().getString(R.string.file_download));
                        }
                    }
                });
            }
            else
            {
                // Without a connection nothing is downloaded and an alert is shown in the crouton
                // container.
                Utilities.showCrouton(CourseActivity.this, mCroutonViewGroup, getResources().getString(R.string.file_not_available), Style.ALERT);
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        // Returns the share sheet for every dialog id and ignores the arguments.
        return getShareAction();
    }

    protected BottomSheet getShareAction()
    {
        String path = getResources().getString(R.string.share_advertisement);
        BottomSheet.Builder builder = new BottomSheet.Builder(this).grid().title("Share To ");
        builder = getShareActions(builder,path);

        // The grid is limited to the row count from the bs_initial_grid_row integer resource.
        return builder.limit(R.integer.bs_initial_grid_row).build();
    }

    private String checkZip(String path)
    {
        String pathUrl = null;
        try
        {
            if (checkIfFileExists(path))
            {
                File folder = new File(path.substring(0, path.length() - 4));
                if (!folder.isDirectory())
                {
                    if (unZip(path, path.substring(0, path.length() - 4)))
                    {
                        pathUrl  = "file://" + path.substring(0, path.length() - 4) + "/index_lms_html5.html";
                    }
                }
                else
                {
                    // An existing folder is reused without unzipping again.
                    pathUrl = "file://" + path.substring(0, path.length() - 4) + "/index_lms_html5.html";
                }
            }
        }
        catch (Exception ex)
        {
            FileLog.e(TAG,ex);
        }

        // Null when the archive is missing, extraction fails or an exception occurs.
        return pathUrl;
    }


    /*
    UNZIP FILE
     */
    private boolean unZip(String zipFile, String location)
    {
        int size;
        // 8 KiB, used both for the input buffering and for the copy buffer.
        int BUFFER_SIZE = 8 * 1024;
        boolean isSuccess = false;

        try
        {
            byte[] buffer = new byte[BUFFER_SIZE];
            if (!location.endsWith(File.separator))
            {
                // The trailing separator lets entry names be appended straight onto the location.
                location += File.separator;
            }

            File f = new File(location);
            if (!f.isDirectory())
            {
                f.mkdirs();
            }

            // Canonical form of the target folder, used to compare each entry's resolved path.
            String baseDir = f.getCanonicalPath();
            String basePrefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;

            String path = "";

            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
            try
            {
                ZipEntry ze;
                while ((ze = zin.getNextEntry()) != null)
                {
                    path = location + ze.getName();

                    String entryPath = new File(path).getCanonicalPath();
                    // Example: an entry named "../a.txt" resolves outside the folder and is logged
                    // and skipped.
                    if (!entryPath.equals(baseDir) && !entryPath.startsWith(basePrefix))
                    {
                        FileLog.e(TAG, "Skipping zip entry outside extraction folder: " + ze.getName());
                        continue;
                    }

                    if (ze.isDirectory())
                    {
                        File unzipFile = new File(path);
                        if (!unzipFile.isDirectory())
                        {
                            unzipFile.mkdirs();
                        }
                    }
                    else
                    {
                        File file = new File(path);
                        // Parent folders are created because an archive can list a file before its
                        // directory entry.
                        File parent = file.getParentFile();
                        if (parent != null && !parent.isDirectory())
                        {
                            parent.mkdirs();
                        }
                        // Passing false overwrites any existing file at that path.
                        FileOutputStream fout = new FileOutputStream(file, false);

                        BufferedOutputStream bufferOut = new BufferedOutputStream(fout, BUFFER_SIZE);
                        try
                        {
                            // Copies the current entry in chunks until its end, where read returns
                            // -1.
                            while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1)
                            {
                                bufferOut.write(buffer, 0, size);
                            }

                            zin.closeEntry();
                        }
                        finally
                        {
                            bufferOut.flush();
                            bufferOut.close();
                        }
                    }
                }
                // Set only after every entry has been handled. An exception part way through
                // returns false and leaves any files already written.
                isSuccess = true;
            }
            catch (Exception ex)
            {
                FileLog.e(TAG, ex);
            }
            finally
            {
                // The stream is closed on both success and failure.
                zin.close();
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e);
        }

        return isSuccess;
    }

    /**
     * Opens content link of type scorm
     */
    private void openWithChromeTabs(String url, int position)
    {
        try
        {
            // Both this call and the one in the catch open the web view, so the catch simply tries
            // the same call again.
            openWithWebView(url,position);
        }
        catch (final Exception e)
        {
            openWithWebView(url,position);

            FileLog.e(TAG, e);
        }
    }

    private void openWithWebView(String url, int position)
    {
        try
        {
            // Only the in-memory entry is marked read; this method writes nothing to the database.
            mArrayListCourse.get(position).setRead(true);
        }
        catch (final Exception e)
        {
            FileLog.e(TAG, e);
        }

        try
        {
            Intent intent = new Intent(CourseActivity.this, WebViewActivity.class);
            // Category and moduleId are each put twice. The later values, "training" and
            // mModuleId, are the ones the web view receives.
            intent.putExtra("category",mCategory);
            intent.putExtra("moduleId",mId);
            intent.putExtra("activityTitle", "scorm");
            intent.putExtra("link", url);
            intent.putParcelableArrayListExtra("course", mArrayListCourse);
            intent.putExtra("position", position);
            intent.putExtra("category", "training");
            intent.putExtra("moduleId", mModuleId);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(CourseActivity.this);

        }
        catch (final Exception e)
        {
            FileLog.e(TAG, e);
        }
    }



    private void likeContent()
    {
        try
        {
            // The like action toggles. A like raises the count by one and sets the flag, and an
            // unlike lowers it. The count is kept as text and written with the flag for "dortevex"
            // or "training". An unparsable count throws before anything is written.
            if (!isContentLiked)
            {
                // Example: "12" becomes "13". Decrementing mirrors this on unlike.
                mContentLikeCount = String.valueOf(Integer.parseInt(mContentLikeCount) + 1);

                if (mCategory.equalsIgnoreCase("dortevex"))
                {
                    ContentValues v = new ContentValues();
                    //UPDATE  LIKE
                    v.put("_dortevex_is_like", "true");
                    v.put("_dortevex_seen_no", mContentLikeCount);
                    CourseActivity.this.getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, v, "_dortevex_id=?", new String[]{mId});
                }

                else if (mCategory.equalsIgnoreCase("training"))
                {
                    ContentValues v = new ContentValues();
                    //UPDATE  LIKE
                    v.put("_training_is_like", "true");
                    v.put("_training_seen_no", mContentLikeCount);
                    CourseActivity.this.getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, v, "_training_id=?", new String[]{mId});
                }

                // For any category other than dortevex or training, no row is written, but the
                // flag and the reports still change.
                isContentLiked = true;

                UserReport.updateUserReportApi(mId, mModuleId, mCategory, "3", "");
                ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog(mModuleId,mCategory,"Like",mId,mContentTitle));

            }
            else if (isContentLiked)
            {
                mContentLikeCount = String.valueOf(Integer.parseInt(mContentLikeCount) - 1);

                if (mCategory.equalsIgnoreCase("dortevex"))
                {
                    ContentValues v = new ContentValues();
                    //UPDATE  LIKE
                    v.put("_dortevex_is_like", "false");
                    v.put("_dortevex_seen_no", mContentLikeCount);
                    CourseActivity.this.getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, v, "_dortevex_id=?", new String[]{mId});
                }

                else if (mCategory.equalsIgnoreCase("training"))
                {
                    ContentValues v = new ContentValues();
                    //UPDATE  LIKE
                    v.put("_training_is_like", "false");
                    v.put("_training_seen_no", mContentLikeCount);
                    CourseActivity.this.getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, v, "_training_id=?", new String[]{mId});
                }
                isContentLiked = false;
                // Unlike sends a delete report and writes no activity log entry, unlike the like
                // branch.
                UserReport.deleteUserReportApi(mId, mModuleId, mCategory, "3", "");
            }

            // Re-runs onPrepareOptionsPanel so the icon matches the new state.
            supportInvalidateOptionsMenu();
        }
        catch (Exception e)
        {
            FileLog.e(TAG,e);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Bound here and unbound in onStop, so the binding lasts only while the activity is
        // started.
        customTabActivityHelper.bindCustomTabsService(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        customTabActivityHelper.unbindCustomTabsService(this);
    }

    public class CourseSort implements Comparator<Course>
    {
        @Override
        public int compare(Course o1, Course o2)
        {
            try
            {
                // Ids are compared as integers, giving numeric order.
                int c1 = Integer.parseInt(o1.getmId());
                int c2 = Integer.parseInt(o2.getmId());

                // Equal ids return -1 rather than 0.
                return c1 > c2 ? 1 : -1;
            }
            catch (Exception e)
            {
                // A non-numeric id is logged, and the comparison returns -1.
                FileLog.e(TAG,e);
            }
            return -1;
        }
    }
}
