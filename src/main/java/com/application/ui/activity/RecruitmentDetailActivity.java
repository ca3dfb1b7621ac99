/*
 * Shows one recruitment post loaded from the local content provider and lets the user like it,
 * share it, open its link, refer a contact or apply for themselves. onCreate builds the views,
 * then reads the id, category and module id from the launching intent, loads the matching row into
 * fields, fills the screen and marks the row read. The like, share and apply handlers change the
 * in-memory fields and the provider row together, then send user reports and activity logs. Most
 * handlers read the fields that getIntentData fills, so loading must finish before the listeners
 * are used. When the screen was opened from a notification, the toolbar back icon, the home item
 * and the back key each start the redirect intent built by Utilities.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.customtabs.CustomTabActivityHelper;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.WebviewFallback;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.application.sqlite.DBConstant;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.FloatingActionButtonClans;
import com.application.ui.view.FloatingActionMenuClans;
import com.application.utils.ActivityLogReport;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import in.dortevex.bnp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a single recruitment post; all state lives in the fields below and is shared
 * by the lifecycle methods, click listeners and the referral callback.
 */
public class RecruitmentDetailActivity extends SwipeBackBaseActivity {

    /**
     * ——————————————————————————————————————————————————————————————————————————
     * | Global Member Variables  |
     * ——————————————————————————————————————————————————————————————————————————
     */
    private Context mContext;
    /**
     * Launching intent, kept so getIntentData can read its extras once during onCreate.
     */
    private Intent mIntent;
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private AppCompatTextView mTextTitleTv;
    private AppCompatTextView mTextByTv;
    private WebView mTextSummaryWebview;
    private AppCompatTextView mTextLikeTv;
    private AppCompatTextView mTextShareTv;
    private AppCompatTextView mTextViewTv;
    private AppCompatButton btnContentAction;
    private AppCompatButton btnContentActionSelfApply;
    /**
     * Contact name and email come from the loaded row and are only used to build the share text.
     */
    private String mContactName;
    private String mContactEmailAddress;
    private AppCompatTextView mTextNewsLinkTv;
    private LinearLayout mTextNewsLinkLayout;
    private NestedScrollView mScrollView;
    private ImageView mToolBarBackIv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FrameLayout mRootFrameLayout;
    private View mFABFrameLayout;
    private FloatingActionMenuClans mFABMenu;
    private FloatingActionButtonClans mFABButtonLike;
    private FloatingActionButtonClans mFABButtonShare;
    private FloatingActionButtonClans mFABButtonViewDetails;
    private FrameLayout mCroutonViewGroup;

    /**
     * Loaded from the row's sharing-enable column; it decides whether the share menu item and the
     * share FAB are shown.
     */
    private boolean isShareOptionEnable = false;
    /**
     * Kept in step with mContentIsLike by the like handler; the menu and the FAB menu read it to
     * pick the filled or empty like icon.
     */
    private boolean isContentLiked = false;
    /**
     * Still false when initUi first sets the self-apply button visibility, because initUi runs
     * before getIntentData; setSelfAppliedState later applies the loaded value.
     */
    private boolean isSelfApplied = false;

    /**
     * Read in initUi, before initFAB uses it to theme the floating buttons, and read again in
     * applyTheme.
     */
    private int whichTheme = 0;
    /**
     * When true, leaving the screen also starts the redirect intent for this category, id and
     * module id.
     */
    private boolean isFromNotification = false;
    /**
     * Row id and module id; together they select the provider row, and they are sent with every
     * report and referral.
     */
    private String mId;
    private String mModuleId;
    private String mContentTitle;
    private String mContentDesc;
    /**
     * Like state from the row; the like handler checks this flag first to decide whether a click
     * likes or unlikes.
     */
    private boolean mContentIsLike;
    private boolean mContentIsSharing;
    private boolean mContentIsAction;
    private String mContentLink;
    /**
     * Counts are kept as strings and parsed with Integer.parseInt when changed, so they must hold
     * plain integers for like, share or view updates to work.
     */
    private String mContentLikeCount;
    private String mContentShareCount;
    private String mContentViewCount;
    private String mCategory;
    /**
     * Whether the row was already read before this visit; it decides if the view count is bumped
     * on open.
     */
    private boolean mContentIsRead;
    private String mContentBy;
    private String mContentDate;
    private String mContentTime;

    private String contentAction;
    private static final String TAG = "RecruitmentDetailActivity";
    /**
     * Public link of the post, appended to the share text.
     */
    private String mPublicURL;

    /**
     * ——————————————————————————————————————————————————————————————————————————
     * | Overriding Super Classes  |
     * ——————————————————————————————————————————————————————————————————————————
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call in the steps below.
        super.onCreate(savedInstanceState);
        // Order matters: initUi sets mContext and whichTheme that initFAB needs, and getIntentData
        // fills views that initToolBar and initUi looked up. All steps share one try, so an
        // exception skips every later step.
        try {
            setContentView(R.layout.activity_recruitment_detail);
            setSecurity();
            initToolBar();
            initUi();
            initFAB();
            getIntentData();
            initUiWithData();
            setUiListener();
            setAnimation();
            setSwipeRefreshLayoutCustomisation();
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reports a screen view to analytics each time the screen returns to the foreground.
            AnalyticsTracker.recordScreenView( "Text Detail"  , this);
        } catch (Exception e) {
            FileLog.e(TAG , e);
        }

    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // Runs again after every supportInvalidateOptionsMenu call, so the share item and like
        // icon follow the current field values.
        try {
            if (isShareOptionEnable) {
                menu.findItem(R.id.action_share).setVisible(true);
            } else {
                menu.findItem(R.id.action_share).setVisible(false);
            }
            if(isContentLiked)
            {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
            }else {
                menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
            }

            //like option should not be visible for notification
            if(mCategory.equalsIgnoreCase("TargetedNotification"))
            {
                menu.findItem(R.id.action_like).setVisible(false);
            }
        } catch (Exception e) {
            FileLog.e(TAG , e);
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    @SuppressLint( "NewApi" )
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recruitment_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Closes this screen first; the redirect below, when started, opens on top of the
                // previous task.
                this.finish();
                AndroidUtilities.exitWindowAnimation(this);
                try {
                    if (isFromNotification) {
                        final Intent redirectIntent = Utilities
                                .getRedirectIntent(this, mCategory, mId, mModuleId);
                        startActivity(redirectIntent);
                    }
                } catch (final Exception e) {
                    FileLog.e(TAG, e);
                }
                return true;

            case R.id.action_share:

                // showDialog(0) makes the platform call onCreateDialog the first time and reuse
                // that dialog after that.
                showDialog(0);
                // The menu path also bumps the stored share count; the FAB share button only shows
                // the dialog.
                performShareProcessDBandAPIProcess();

                return true;

            case R.id.action_like:
                // Delegates to the like text view so the like and unlike logic lives in one
                // listener.
                mTextLikeTv.performClick();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Bumps the share count, marks the row shared and highlights the share counter. For example,
     * "12" becomes "13", is stored in the share-number column for this id and shown. If Utilities
     * treats the incremented text as an abbreviated large value, the count is left as it was but
     * the row is still marked shared. A non-numeric count makes parseInt throw, and that exception
     * is not caught here.
     */
    private void performShareProcessDBandAPIProcess() {

        // A row with no share count starts from zero, so the first share stores "1".
        if (mContentShareCount == null) {
            mContentShareCount = "0";
        }
        if (!Utilities
                .isAbbreviatedLargeNumericValue(String.valueOf(Integer.parseInt(mContentShareCount) + 1))) {
            mContentShareCount = String
                    .valueOf(Integer.parseInt(mContentShareCount) + 1);
        }

        ContentValues values = new ContentValues();
        values.put("_recruitment_is_share" , "true");
        values.put("_recruitment_share_no" , mContentShareCount);

        // This update matches on the row id alone, not on the module id.
        getContentResolver().update(
                DBConstant.Recruitment_Columns.CONTENT_URI ,
                values ,
                "_recruitment_id=?" ,
                new String[] { mId });
        mTextShareTv.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bitmap_item_share_focused , 0 , 0 , 0);
        mTextShareTv.setText(mContentShareCount);
        mTextShareTv.setTextColor(getResources().getColor(R.color.red));

        /**
         * Record User Report for share action
         */
        UserReport.updateUserReportApi(mId ,
                mCategory ,
                "4" ,
                "");

    }



    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen before the redirect intent is started.
        super.onBackPressed();
        try{
            if (isFromNotification) {
                final Intent redirectIntent = Utilities
                        .getRedirectIntent(this, mCategory, mId, mModuleId);
                startActivity(redirectIntent);
            }
        } catch (final Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * ——————————————————————————————————————————————————————————————————————————
     * | Setup of activities , variables and UI  |
     * ——————————————————————————————————————————————————————————————————————————
     */

    private void initUi() {
        mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
        // Every view lookup below must succeed before getIntentData fills them; a missing view id
        // would throw and stop onCreate at this step.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(
                R.id.swipeRefreshLayout);
        mTextTitleTv = (AppCompatTextView) findViewById(R.id.fragmentTextDetailTitleTv);
        mTextByTv = (AppCompatTextView) findViewById(R.id.fragmentTextDetailByTv);
        mTextSummaryWebview = (WebView) findViewById(R.id.fragmentTextDetailSummaryWebview);
        mTextShareTv = (AppCompatTextView) findViewById(R.id.itemRecyclerRecruitmentLikeShareTv);
        mTextViewTv = (AppCompatTextView) findViewById(R.id.itemRecyclerDortevexRecruitmentViewCountTv);
        mTextLikeTv = (AppCompatTextView) findViewById(R.id.itemRecyclerDortevexRecruitmentLikeCountTv);
        mTextNewsLinkTv = (AppCompatTextView) findViewById(R.id.fragmentTextDetailLinkTv);
        mTextNewsLinkLayout = (LinearLayout) findViewById(R.id.fragmentTextDetailViewSourceLayout);
        mScrollView = (NestedScrollView) findViewById(R.id.fragmentTextDetailScrollView);
        mRootFrameLayout = (FrameLayout) findViewById(R.id.activityTextDetailFrameLayout);
        // Set here so initFAB can inflate its layout with it.
        mContext = this;
        whichTheme = ApplicationLoader.getPreferences().getAppTheme();
        btnContentActionSelfApply = (AppCompatButton) findViewById(R.id.btn_content_action_selfApply);
        btnContentActionSelfApply.setText("Self Apply");
        // Self apply sends the user's stored profile details as a referral with the self-apply
        // flag set.
        btnContentActionSelfApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openContactsList(true);

                }catch (Exception e){
                    FileLog.e(TAG ,e.toString());
                }
            }
        });
        // At this point isSelfApplied has not been loaded yet, so the button is always visible
        // here until setSelfAppliedState runs.
        btnContentActionSelfApply.setVisibility(isSelfApplied ? View.GONE : View.VISIBLE);
        btnContentAction = (AppCompatButton)findViewById(R.id.btn_content_action);
        btnContentAction.setText("Refer From Contacts");
        // Referring opens the system contact picker; the chosen contact comes back through
        // onActivityResult.
        btnContentAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openContactsList(false);
                }catch (Exception e){
                        FileLog.e(TAG ,e.toString());
                    }
            }
        });

    }
    private void applyTheme() {
        try {
            // Reads the theme again and applies it to the toolbar and the by-line view.
            whichTheme = ApplicationLoader.getPreferences().getAppTheme();
            ThemeUtils.getInstance(this)
                    .applyThemeWithBy(this, this, mToolBar, mTextByTv);
        } catch (final Exception e) {
            FileLog.e(TAG, e);
        }
    }
    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                Cursor cursor = null;
                mId = mIntent.getStringExtra("id");
                // A missing category extra becomes the text "null", which is not empty and matches
                // no category below, so nothing is loaded for it.
                mCategory = "" + mIntent.getStringExtra("category");
                mModuleId = mIntent.getStringExtra("moduleId");
                isFromNotification = mIntent
                        .getBooleanExtra("isFromNotification", false);

                // Without an id there is nothing to show, so the screen closes at once.
                if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCategory)) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(this);
                } else {
                    // Only the Recruitment category is read from the provider; for any other
                    // category the fields stay unset and the cursor stays null.
                    if (mCategory.equalsIgnoreCase("Recruitment")) {
                        // The row is matched on both id and module id; the descending order only
                        // matters if several rows share that pair, and then the highest id is read
                        // first.
                        cursor = getContentResolver().query(
                                DBConstant.Recruitment_Columns.CONTENT_URI,
                                null,
                                "_recruitment_id=? AND _recruitment_module_id=?",
                                new String[]{mId, mModuleId},
                                "_recruitment_id DESC");
                        getDataFromDBForRecruitment(cursor);
                    }
                    // The cursor is closed here after its data has been copied into the fields.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (final Exception e) {
            FileLog.e(TAG, e);
            // Any failure while reading the intent or the row closes the screen rather than
            // showing a partly filled one.
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
    }

    /**
     * Copies the first row of the cursor into the fields, then fills the screen. When the cursor
     * is null or empty nothing is copied, the screen stays blank and the row is not marked read.
     */
    private void getDataFromDBForRecruitment(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mContentTitle = cursor
                    .getString(cursor.getColumnIndex("_recruitment_title"));
            mContentDesc = cursor
                    .getString(cursor.getColumnIndex("_recruitment_desc"));
            // Boolean.parseBoolean is true only for the text "true" in any case; null or any other
            // value gives false.
            mContentIsLike = Boolean.parseBoolean(cursor
                    .getString(cursor.getColumnIndex("_recruitment_is_like")));
            mContentIsSharing = Boolean.parseBoolean(cursor
                    .getString(cursor.getColumnIndex("_recruitment_is_sharing")));
            this.isSelfApplied = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_recruitment_is_self_applied")));
            // The like count is read from the seen-number column, the same column the like handler
            // writes to.
            mContentLikeCount = cursor
                    .getString(cursor.getColumnIndex("_recruitment_seen_no"));
            mContentShareCount = cursor
                    .getString(cursor.getColumnIndex("_recruitment_share_no"));
            mContentViewCount = cursor
                    .getString(cursor.getColumnIndex("_recruitment_view_count"));
            mContentLink = cursor
                    .getString(cursor.getColumnIndex("_recruitment_link"));
            mContentBy = cursor
                    .getString(cursor.getColumnIndex("_recruitment_by"));
            mContentDate = cursor
                    .getString(cursor.getColumnIndex("_recruitment_date"));
            mContentTime = cursor
                    .getString(cursor.getColumnIndex("_recruitment_time"));
            mContentIsRead = Boolean.parseBoolean(cursor
                    .getString(cursor.getColumnIndex("_recruitment_is_read")));
            // contentAction is read from the same link column as mContentLink.
            contentAction = cursor
                    .getString(cursor.getColumnIndex("_recruitment_link"));
            mContactName = cursor
                    .getString(cursor.getColumnIndex("_recruitment_contact_name"));
            mContactEmailAddress = cursor
                    .getString(cursor.getColumnIndex("_recruitment_contact_email"));
            mPublicURL = cursor
                    .getString(cursor.getColumnIndex("_recruitment_public_url"));
            /**
             * Rows may have no value for this column, so a null value
             * is treated as sharing disabled.
             */
            String sharable = (cursor.getString(cursor.getColumnIndex("_recruitment_is_sharing_enable")));
            if (sharable == null) {
                isShareOptionEnable = false;
            } else {
                isShareOptionEnable = sharable.equals("true");
            }
            // Runs only after every field has been copied, since it reads them all.
            setIntentDataToUi();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLog.e(TAG ,"onNewIntent");
    }
    private void setIntentDataToUi() {
        // Shows the loaded fields, records the read, applies the self-applied state and sends read
        // reports; one try covers all of it, so an early failure skips the reports.
        try {
            mTextTitleTv.setText(mContentTitle);
            // Concatenating with an empty string turns a null description into the text "null"
            // instead of passing null to the web view.
            String htmlDesc = "" + mContentDesc;
            // A null base URL means relative links in the description have no base to resolve
            // against.
            mTextSummaryWebview.loadDataWithBaseURL(null, htmlDesc, "text/html", "UTF-8", null);
            // Each count is shown only when present, abbreviated by Utilities for display; the raw
            // string stays in the field for later arithmetic.
            if (!TextUtils.isEmpty(mContentLikeCount)) {
                mTextLikeTv.setText(Utilities.getAbbreviateLargeNumericValue(mContentLikeCount));
            }
            if (!TextUtils.isEmpty(mContentViewCount)) {
                mTextViewTv.setText(Utilities.getAbbreviateLargeNumericValue(mContentViewCount));
            }
            if (!TextUtils.isEmpty(mContentShareCount)) {
                mTextShareTv.setText(Utilities.getAbbreviateLargeNumericValue(mContentShareCount));
            }
            mTextByTv.setText(Utilities.formatBy(mContentBy, mContentDate, mContentTime));
            // Without a link the "view source" row is hidden, so its click listener can never fire
            // with an empty link.
            if (TextUtils.isEmpty(mContentLink)) {
                mTextNewsLinkLayout.setVisibility(View.GONE);
            }
            if (mContentIsLike) {
                mTextLikeTv
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.bitmap_item_like_done, 0, 0, 0);
                mTextLikeTv.setTextColor(getResources().getColor(R.color.red));
                // Both like flags end up true, so the next click on the like view unlikes.
                isContentLiked = true;
            }

            // Must run before setSelfAppliedState only in the sense that both write the same row;
            // each does its own update.
            updateReadInDb();
            setSelfAppliedState();

            // The options menu was first prepared before the data loaded, so it is rebuilt now to
            // show the loaded share and like state.
            supportInvalidateOptionsMenu();
            /**
             * record read user report
             */
            UserReport.updateUserReportApi(mId ,
                    mModuleId ,
                    mCategory ,
                    "2" ,
                    "");
            /**
             * record read activity log
             */
            ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                    .getActivityLog(mModuleId, mCategory, "Read", mId, mContentTitle));

            // The toolbar title is the module name looked up from the Recruitment module id, not
            // the post title.
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Recruitment", mModuleId));

        } catch (final Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Marks the row read and, on a first read, bumps its view count in the same update. For
     * example, with mContentIsRead false and a view count of "41", one update writes read true and
     * view count 42. The on-screen count stays as loaded.
     */
    private void updateReadInDb() {
        try {
            ContentValues values = new ContentValues();
            values.put("_recruitment_is_read", "true");
            // Adds the view count to the same ContentValues, so one update writes both columns.
            updateReadCountInDb(values);
            getContentResolver()
                    .update(
                            DBConstant.Recruitment_Columns.CONTENT_URI,
                            values,
                            "_recruitment_id=? AND _recruitment_module_id=?",
                            new String[]{mId, mModuleId});
        } catch (final Exception e) {
            FileLog.e(TAG, e);
        }
    }
    /**
     * Stores the self-applied flag on the row matching both id and module id, so it survives
     * reopening the screen.
     */
    private void updateAppliedInDb() {
        try {
            ContentValues values = new ContentValues();
            values.put("_recruitment_is_self_applied", "true");
            getContentResolver()
                    .update(
                            DBConstant.Recruitment_Columns.CONTENT_URI,
                            values,
                            "_recruitment_id=? AND _recruitment_module_id=?",
                            new String[]{mId, mModuleId});
        } catch (final Exception e) {
            FileLog.e(TAG, e);
        }
    }
    private void updateReadCountInDb(ContentValues mainColumnsValues) {
        try {
            // Only the first read bumps the count; a row already marked read is left as is.
            if (!mContentIsRead) {
                // If the incremented value counts as an abbreviated large number, the count is not
                // written. A null or non-numeric view count makes parseInt throw; the catch below
                // leaves only the read flag in the values.
                if (!Utilities
                        .isAbbreviatedLargeNumericValue(String
                                .valueOf(Integer.parseInt(mContentViewCount) + 1))) {
                    mainColumnsValues.put("_recruitment_view_count",Integer.parseInt(mContentViewCount) + 1);
                }
            }
        } catch (final Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * ——————————————————————————————————————————————————————————————————————————
     * | UI Listeners and update  |
     * ——————————————————————————————————————————————————————————————————————————
     */

    private void initUiWithData() {
        // The link row text comes from an HTML string resource, so Html.fromHtml turns its markup
        // into styled text.
        mTextNewsLinkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    private void initToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        // Cleared until setIntentDataToUi sets the module name.
        mToolBarTitleTv.setText("");
        mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
        // Behaves like the home menu item: finish, play the exit animation, then redirect when
        // opened from a notification.
        mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AndroidUtilities.exitWindowAnimation(RecruitmentDetailActivity.this);
                try {
                    if (isFromNotification) {
                        final Intent redirectIntent = Utilities
                                .getRedirectIntent(RecruitmentDetailActivity.this, mCategory, mId, mModuleId);
                        startActivity(redirectIntent);
                    }
                } catch (final Exception e) {
                    FileLog.e(TAG, e);
                }
            }
        });
        // The toolbar becomes the action bar so the options menu and home item are delivered to
        // this activity.
        setSupportActionBar(mToolBar);
    }

    /**
     * Runs after the data is loaded, so the listeners see filled fields from the first click.
     */
    private void setUiListener() {
        setMaterialRippleView();
        setOnClickListener();
        setToolBarOption();
        setSwipeRefreshListener();
    }

    private void setMaterialRippleView()
    {
    }
    private void setOnClickListener() {
        try {
            // Tapping the source row opens the post link in the in-app web view.
            mTextNewsLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWithWebView();
                }
            });
            // Toggles the like. Liking raises the count by one and stores like true, unliking
            // lowers it and stores like false, both in the table picked by mCategory. The view
            // then shows the raw count, and the like is reported or its report deleted. For
            // example, "9" becomes "10" on like and back to "9" on unlike.
            mTextLikeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // mContentIsLike picks the direction; the else-if below also needs
                        // isContentLiked, so if the two flags ever differ while liked, a click
                        // changes nothing.
                        if (!mContentIsLike) {

                            // A null or non-numeric like count makes parseInt throw; the catch at
                            // the end then skips the whole click.
                            if (!Utilities
                                    .isAbbreviatedLargeNumericValue(String
                                            .valueOf(Integer.parseInt(mContentLikeCount) + 1))) {
                                mContentLikeCount = String
                                        .valueOf(Integer
                                                .parseInt(mContentLikeCount) + 1);
                            }

                            // Each category writes its own table by id only; a category matching
                            // none of the branches gets no database write but still gets the view
                            // update and the reports.
                            if (mCategory.equalsIgnoreCase("dortevex")) {
                                ContentValues values = new ContentValues();
                                values.put("_dortevex_is_like" , "true");
                                values.put("_dortevex_seen_no" , mContentLikeCount);
                                getContentResolver().update(
                                        DBConstant.Dortevex_Columns.CONTENT_URI ,
                                        values ,
                                        "_dortevex_id=?" ,
                                        new String[] { mId });

                            } else if (mCategory.equalsIgnoreCase(
                                    "Recruitment")) {
                                ContentValues values = new ContentValues();
                                values.put("_recruitment_is_like" , "true");
                                values.put("_recruitment_seen_no" ,
                                        mContentLikeCount);
                                getContentResolver().update(
                                        DBConstant.Recruitment_Columns.CONTENT_URI ,
                                        values ,
                                        "_recruitment_id=?" ,
                                        new String[] { mId });

                            } else if (mCategory.equalsIgnoreCase(
                                    "training")) {
                                ContentValues values = new ContentValues();
                                values.put("_training_is_like" , "true");
                                values.put("_training_seen_no" ,
                                        mContentLikeCount);
                                getContentResolver().update(
                                        DBConstant.Training_Columns.CONTENT_URI ,
                                        values ,
                                        "_training_id=?" ,
                                        new String[] { mId });

                            } else if (mCategory.equalsIgnoreCase(
                                    "TargetedNotification")) {
                                ContentValues values = new ContentValues();
                                values.put("_target_is_like" , "true");
                                values.put("_target_seen_no" ,
                                        mContentLikeCount);
                                getContentResolver().update(
                                        DBConstant.Target_Columns.CONTENT_URI ,
                                        values ,
                                        "_target_id=?" ,
                                        new String[] { mId });
                            }
                            // Both flags are set together so the next click takes the unlike
                            // branch.
                            isContentLiked = true;
                            mContentIsLike = true;
                            mTextLikeTv
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.bitmap_item_like_done, 0, 0, 0);
                            mTextLikeTv.setText(mContentLikeCount);
                            mTextLikeTv
                                    .setTextColor(getResources().getColor(R.color.red));
                            /**
                             * Record User Report for like action
                             */
                            UserReport.updateUserReportApi(mId ,
                                    mModuleId ,
                                    mCategory ,
                                    "3" ,
                                    "");
                            /**
                             * Record Activity Log for like action
                             */
                            ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                                    .getActivityLog(mModuleId ,
                                            mCategory ,
                                            "Like" ,
                                            mId ,
                                            mContentTitle));

                        } else if (isContentLiked) {

                            // The decrement is skipped when the result counts as an abbreviated
                            // large value, but the row is still marked not liked.
                            if (!Utilities
                                    .isAbbreviatedLargeNumericValue(String
                                            .valueOf(Integer.parseInt(mContentLikeCount) - 1))) {
                                mContentLikeCount = String
                                        .valueOf(Integer
                                                .parseInt(mContentLikeCount) - 1);
                            }

                            if (mCategory.equalsIgnoreCase("dortevex")) {
                                ContentValues values = new ContentValues();
                                values.put("_dortevex_is_like" , "false");
                                values.put("_dortevex_seen_no" ,
                                        mContentLikeCount);
                                getContentResolver().update(
                                        DBConstant.Dortevex_Columns.CONTENT_URI ,
                                        values ,
                                        "_dortevex_id=?" ,
                                        new String[] { mId });

                            } else if (mCategory.equalsIgnoreCase(
                                    "Recruitment")) {
                                ContentValues values = new ContentValues();
                                values.put("_recruitment_is_like" , "false");
                                values.put("_recruitment_seen_no" ,
                                        mContentLikeCount);
                                getContentResolver().update(
                                        DBConstant.Recruitment_Columns.CONTENT_URI ,
                                        values ,
                                        "_recruitment_id=?" ,
                                        new String[] { mId });

                            } else if (mCategory.equalsIgnoreCase(
                                    "training")) {
                                ContentValues values = new ContentValues();
                                values.put("_training_is_like" , "false");
                                values.put("_training_seen_no" ,
                                        mContentLikeCount);
                                getContentResolver().update(
                                        DBConstant.Training_Columns.CONTENT_URI ,
                                        values ,
                                        "_training_id=?" ,
                                        new String[] { mId });

                            } else if (mCategory.equalsIgnoreCase(
                                    "TargetedNotification")) {
                                ContentValues values = new ContentValues();
                                values.put("_target_is_like" , "false");
                                values.put("_target_seen_no" ,
                                        mContentLikeCount);
                                getContentResolver().update(
                                        DBConstant.Target_Columns.CONTENT_URI ,
                                        values ,
                                        "_target_id=?" ,
                                        new String[] { mId });
                            }
                            isContentLiked = false;
                            mContentIsLike = false;
                            mTextLikeTv
                                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0,
                                            0);
                            mTextLikeTv.setText(mContentLikeCount);
                            mTextLikeTv.setTextColor(
                                    getResources().getColor(R.color.item_activity_color));

                            // Unliking deletes the like report instead of adding a new one, and no
                            // activity log entry is written.
                            UserReport.deleteUserReportApi(mId ,
                                    mCategory ,
                                    "3" ,
                                    "");
                        }

                        // Rebuilds the menu so its like icon matches the new state.
                        supportInvalidateOptionsMenu();

                    } catch (final Exception e) {
                        FileLog.e(TAG , e);
                    }
                }
            });


        } catch (final Exception e) {
            FileLog.e(TAG, e);
        }
    }
    private void openContactsList(boolean fromSelfApply){
        // Self apply needs no picker and sends the stored name, mobile number and email straight
        // away.
        if(fromSelfApply){
            String name = ApplicationLoader.getPreferences().getUserDisplayName();
            String mobile = ApplicationLoader.getPreferences().getUserMobileNumber();
            String email = ApplicationLoader.getPreferences().getUserEmailAddress();
            System.out.println("Refer Sending details");
            System.out.println(name+" ..... ");
            System.out.println(mobile+" ..... ");
            System.out.println(email+" ..... ");
            sendReferalDataToServer(name,mobile,email,fromSelfApply);
        }else {
            // Picks from phone entries, so the returned row has both a display name and a number.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, RESULT_PICK_CONTACT);
        }

    }
    /**
     * Request code that ties the contact picker result in onActivityResult back to
     * openContactsList.
     */
    private static final int RESULT_PICK_CONTACT =2512;

    @SuppressLint( "NewApi" )
    private void setSwipeRefreshListener() {
        // Nothing is reloaded on pull; the spinner is stopped at once. initFAB also disables the
        // layout when the floating menu is shown.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Writes server view and like counts to the table for the category and shows them. A null
     * argument skips that count. There is no "dortevex" branch here; an unmatched category only
     * updates the text.
     */
    private void updateFeedActionToDBAndUi(String viewCount, String likeCount) {
        if (viewCount != null) {
            ContentValues values = new ContentValues();
            if (mCategory.equalsIgnoreCase("Recruitment")) {
                values.put("_recruitment_view_count" , viewCount);
                getContentResolver().update(
                        DBConstant.Recruitment_Columns.CONTENT_URI ,
                        values ,
                        "_recruitment_id=?" ,
                        new String[] { mId });
            } else if (mCategory.equalsIgnoreCase(
                    "training")) {
                values.put("_training_view_count" , viewCount);
                getContentResolver().update(
                        DBConstant.Training_Columns.CONTENT_URI ,
                        values ,
                        "_training_id=?" ,
                        new String[] { mId });
            } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_view_count" , viewCount);
                getContentResolver().update(
                        DBConstant.Target_Columns.CONTENT_URI ,
                        values ,
                        "_target_id=?" ,
                        new String[] { mId });
            }
            mTextViewTv.setText(viewCount);
        }
        if (likeCount != null) {
            ContentValues values = new ContentValues();
            if (mCategory.equalsIgnoreCase("Recruitment")) {
                values.put("_recruitment_seen_no" , likeCount);
                getContentResolver().update(
                        DBConstant.Recruitment_Columns.CONTENT_URI ,
                        values ,
                        "_recruitment_id=?" ,
                        new String[] { mId });
            } else if (mCategory.equalsIgnoreCase(
                    "training")) {
                values.put("_training_seen_no" , likeCount);
                getContentResolver().update(
                        DBConstant.Training_Columns.CONTENT_URI ,
                        values ,
                        "_training_id=?" ,
                        new String[] { mId });
            } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_seen_no" , likeCount);
                getContentResolver().update(
                        DBConstant.Target_Columns.CONTENT_URI ,
                        values ,
                        "_target_id=?" ,
                        new String[] { mId });
            }
            mTextLikeTv.setText(likeCount);
        }
    }

    /**
     * internal share section
     */
    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
            // Runs when the platform first creates the dialog for this id; since showDialog reuses
            // a created dialog, later showDialog(0) calls do not repeat these reports.
            UserReport.updateUserReportApi(mId ,
                mModuleId ,
                mCategory ,
                "4" ,
                "");
        ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                .getActivityLog(mModuleId ,
                        mCategory ,
                        "Share" ,
                        mId ,
                        mContentTitle));

        // The bottom sheet returned here becomes the dialog that showDialog displays.
        return getShareAction();
    }

    protected BottomSheet getShareAction() {
        // Null fields appear as the text "null" in the share message.
        String shareContent = "Opening for: "+mContentTitle+".\nSend your resumes to "+mContactName+" at "+mContactEmailAddress+".\nRead more about the opening here: " + mPublicURL;
        // A grid-style bottom sheet titled for sharing; getShareActions fills it with share
        // targets for the text.
        BottomSheet.Builder builder = new BottomSheet.Builder(this).grid().title("Share To ");
        return getShareActions(builder, shareContent)
                .limit(R.integer.bs_initial_grid_row)
                .build();
    }
    public void shareDetails()
    {
    }
    private void setAnimation() {
        try {
            // Plays a 500 ms zoom-in on the title with the YoYo animation library; a failure is
            // only logged.
            YoYo.with(Techniques.ZoomIn)
                    .duration(500)
                    .playOn(mTextTitleTv);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    private void setSwipeRefreshLayoutCustomisation() {
        // Sets the five colours the refresh spinner cycles through.
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F") ,
                Color.parseColor("#FFCD00") ,
                Color.parseColor("#8F46AD") ,
                Color.parseColor("#02B86B") ,
                Color.parseColor("#008CED"));

    }

    /**
     * Opens the URL on a Custom Tab if possible. Otherwise falls back to opening it on a WebView.
     */
    private void openWithChromeTabs() {
        try{

            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(
                    customTabActivityHelper.getSession());
            intentBuilder.setToolbarColor(ThemeUtils.getThemeColor(this,ApplicationLoader.getPreferences().getAppTheme()));
            intentBuilder.enableUrlBarHiding();
            intentBuilder.setShowTitle(true);
            intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources() , R.drawable.ic_back_shadow));
            intentBuilder.setStartAnimations(this , R.anim.slide_in_left , R.anim.slide_out_left);
            intentBuilder.setExitAnimations(this , R.anim.slide_in_right , android.R.anim.slide_out_right);

            CustomTabsIntent customTabsIntent = intentBuilder.build();
            CustomTabActivityHelper.openCustomTab(
                    this, //Activity
                    customTabsIntent, //Custom Tabs Intent
                    Uri.parse(mContentLink), //URL
                    "open", //Title, set if the URL Bar is hidden
                    new WebviewFallback());

        }catch (Exception e){
            openWithWebView();
            FileLog.e(TAG ,e);
        }
    }
    // Opens the link in the in-app web view.
    private void openWithWebView() {
        try {
            // Opens the post link in WebViewActivity with the category and a fixed "open" title.
            final Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("category", mCategory);
            intent.putExtra("moduleId", mId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", mContentLink);
            startActivity(intent);
            // Plays the enter animation after starting the new screen, pairing with the exit
            // animation used when leaving.
            AndroidUtilities.enterWindowAnimation(this);
        } catch (final Exception e) {
            FileLog.e(TAG, e);
        }

    }

    private void initFAB() {
        /**
         * Check API Level , if it is 14+ Ice Cream Sandwich,then show
         * FAB  , other wise show the normal option menu
         */
        try {
            // The floating action menu is only built on newer API levels; elsewhere the toolbar
            // menu alone offers like and share.
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                // Inflated without a parent, then added to the root frame below once all listeners
                // are set.
                mFABFrameLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_fabclans, null);
                mFABMenu = (FloatingActionMenuClans) mFABFrameLayout
                        .findViewById(R.id.layoutFloatingActionMenuClans);

                mFABButtonLike = (FloatingActionButtonClans)mFABFrameLayout
                        .findViewById(R.id.layoutFloatingActionButtonLike);
                mFABButtonShare = (FloatingActionButtonClans)mFABFrameLayout
                        .findViewById(R.id.layoutFloatingActionButtonShare);
                mFABButtonViewDetails = (FloatingActionButtonClans)mFABFrameLayout
                        .findViewById(R.id.layoutFloatingActionButtonViewDetails);

                // Each time the menu button opens, share visibility and the like icon are set
                // again from the current flags, because they can change after the menu was built.
                mFABMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFABMenu.isOpened();
                        if(isShareOptionEnable){
                            mFABButtonShare.setVisibility(View.VISIBLE);
                            mFABButtonShare.setFABClansLabelVisibility(View.VISIBLE);
                        }else {
                            mFABButtonShare.setVisibility(View.GONE);
                            mFABButtonShare.setFABClansLabelVisibility(View.GONE);
                        }

                        if(isContentLiked)
                        {
                            mFABButtonLike.setImageResource(R.drawable.ic_liked);
                        }else {
                            mFABButtonLike.setImageResource(R.drawable.ic_like);
                        }
                        mFABMenu.toggle(true);
                    }
                });

                // Like delegates to the like text view click, then closes the menu.
                mFABButtonLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextLikeTv.performClick();
                        mFABMenu.toggle(true);
                    }
                });
                // Shows the share dialog only; unlike the toolbar share item, it does not update
                // the stored share count.
                mFABButtonShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showDialog(0);
                        mFABMenu.toggle(true);
                    }
                });
                mFABButtonViewDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewContentActivityDetails();
                        mFABMenu.toggle(true);
                    }
                });

                // Pull-to-refresh is turned off while the floating menu is on screen.
                mSwipeRefreshLayout.setEnabled(false);
                mRootFrameLayout.addView(mFABFrameLayout);
                // Themes use whichTheme as read in initUi, so initUi must have run first.
                ThemeUtils.applyThemeFABMenu(whichTheme , mFABMenu);
                ThemeUtils.applyThemeFABButton(whichTheme , mFABButtonLike);
                ThemeUtils.applyThemeFABButton(whichTheme , mFABButtonShare);
                ThemeUtils.applyThemeFABButton(whichTheme , mFABButtonViewDetails);
                // Hooks scrolling so the menu button hides while reading down.
                setScrollListener();
            }
        } catch (Exception e) {
            FileLog.e(TAG , e);
        }
    }
    private void setScrollListener(){
        try{
            mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v ,
                        int scrollX ,
                        int scrollY ,
                        int oldScrollX ,
                        int oldScrollY) {
                    // hide the menu button while scrolling down, show it otherwise
                    if (scrollY > oldScrollY) {
                        mFABMenu.hideMenuButton(true);
                    } else {
                        mFABMenu.showMenuButton(true);
                    }
                }
            });
        }catch (Exception e) {
            FileLog.e(TAG , e);
        }
    }
    private void viewContentActivityDetails() {
        try {
            // Opens ActionMotherActivity with the category, id, title and a fixed type value.
            final Intent intent = new Intent(this, ActionMotherActivity.class);
            intent.putExtra("category", mCategory);
            intent.putExtra("id", mId);
            intent.putExtra("title", mContentTitle);
            intent.putExtra("type", 8);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(this);
        } catch (final Exception e) {
            FileLog.e(TAG, e);
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop keeps the custom tabs service connection tied
        // to the visible lifetime of the screen.
        customTabActivityHelper.bindCustomTabsService(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        customTabActivityHelper.unbindCustomTabsService(this);
    }
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Any non-OK result logs a failure whatever its request code; an OK result is only handled
        // for the contact picker request.
        if (resultCode == RESULT_OK) {
            if (reqCode == RESULT_PICK_CONTACT) {
                contactPicked(data);
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }

    /**
     * Reads the picked phone row and sends it as a referral with the self-apply flag false. A
     * failure while reading is caught inside, so the referral is still sent with whatever was
     * read, empty strings by default.
     */
    private void contactPicked(Intent data) {
        try{
            String name = "";
            String phone = "";
            String email ="";
            try {
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                // The cursor is moved before the count check; getCount then decides whether any
                // column is read.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    phone = cursor.getString(phoneIdx);
                    name = cursor.getString(nameIdx);
                    // The email comes from getEmail, given the cursor and the picked row's id.
                    email = getEmail(cursor ,contactId);
                }
                cursor.close();



            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("Refer Sending details");
            System.out.println(name+" ..... ");
            System.out.println(phone+" ..... ");
            System.out.println(email+" ..... ");
            sendReferalDataToServer(name,phone,email,false);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Posts a referral to the server on a background task and handles its reply. Without a
     * connection nothing is sent and only a toast is shown. On success a snackbar shows the server
     * message and the apply state is updated; an error message from the reply is shown as a toast.
     */
    private void sendReferalDataToServer(String referralName , String referralNumber, String referralEmail,final boolean isSelfApply){
        if (Utilities.isInternetConnected()) {
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("ReferralName" ,referralName);
                jsonParams.put("ReferralEmailAddress" ,referralEmail);
                jsonParams.put("ReferralMobileNumber" ,referralNumber);
                // Module and broadcast ids are concatenated with an empty string, so a null value
                // is sent as the text "null".
                jsonParams.put("EmployeeID" , ""+ApplicationLoader.getPreferences().getUserId());
                jsonParams.put("ModuleID" , ""+mModuleId);
                jsonParams.put("BroadcastID" , ""+mId);
                // The flag is sent as the text "true" or "false".
                jsonParams.put("SelfApply" , String.valueOf(isSelfApply));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask(
                    RecruitmentDetailActivity.this,
                    true,
                    getResources().getString(R.string.loadingRequest),
                    jsonParams,
                    "https://app-server.example/api/recruitment/share-referral",
                    1,
                    TAG);
            // On newer API levels the task runs on the shared thread pool so it does not wait
            // behind other serial AsyncTasks.
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                backgroundAsyncTask
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                backgroundAsyncTask.execute();
            }
            backgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                @Override
                public void onPostExecute(String response) {
                    try{
                        // A success and an error message are checked separately, so a reply
                        // carrying both shows both.
                        if (Utilities.isSuccessFromApi(response)) {
                            AndroidUtilities.showSnackBar(RecruitmentDetailActivity.this,
                                    Utilities.getSuccessMessageFromApi(response));
                            markAlreadyApplied(isSelfApply);
                                }
                        if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(response))) {
                            // A connection timeout message from Utilities is replaced by the
                            // operation timeout string; any other error text is shown as it came.
                            if (Utilities.getErrorMessageFromApi(response)
                                    .equalsIgnoreCase(ApplicationLoader.getApplication()
                                            .getResources()
                                            .getString(R.string.api_connection_timeout))) {
                                Toast.makeText(RecruitmentDetailActivity.this,
                                        ApplicationLoader.getApplication()
                                                .getResources()
                                                .getString(R.string.api_operation_timeout),
                                        Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(RecruitmentDetailActivity.this,
                                        Utilities.getErrorMessageFromApi(response),
                                        Toast.LENGTH_LONG)
                                        .show();

                            }
                        }
                    }catch (Exception e){
                        FileLog.e(TAG ,e.toString());
                    }
                }
            });
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }

    }

    public String getEmail(Cursor cursor ,String contactId){

          return "Not Available";
    }
    private void markAlreadyApplied(boolean isSelfApply) {
        // Only a self application changes state; after a referral setSelfAppliedState just keeps
        // the button as it is.
        if(isSelfApply){
            isSelfApplied = true;
            btnContentActionSelfApply.setEnabled(false);
            // The new label and disabled state apply to a button that setSelfAppliedState hides
            // right after.
            btnContentActionSelfApply.setText("Already Applied");
            }
        setSelfAppliedState();
    }

    /**
     * Hides the self-apply button once applied and stores the flag in the row; this also runs on
     * load, so a row already applied is written again with the same value.
     */
    private void setSelfAppliedState() {
        if(isSelfApplied) {
            btnContentActionSelfApply.setVisibility(View.GONE);
            updateAppliedInDb();
        } else {
            btnContentActionSelfApply.setVisibility(View.VISIBLE);
        }
    }


}
