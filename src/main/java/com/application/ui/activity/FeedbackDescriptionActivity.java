/*
 * Shows a description screen for one feedback, training or dortevex item before the user starts
 * it. onCreate finds the views, attaches listeners, then getIntentData reads the "id" and
 * "category" extras. It queries the matching content-provider table for the item row and its
 * question rows, and fills the fields that setIntentDataToUi pushes into the views. The start
 * button either shows an "already attempted" snackbar or opens FeedbackActivity, and the link row
 * opens mContentLink in a custom tab or WebViewActivity. Leaving through the toolbar home item,
 * the back icon or the back key finishes the screen and, when it was launched from a notification,
 * starts the intent from Utilities.getRedirectIntent.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabActivityHelper;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.WebviewFallback;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.sqlite.DBConstant;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

/**
 * Screen state lives in fields: the getDataFromDB methods write the content fields, and click
 * handlers read them later, at click time.
 */
public class FeedbackDescriptionActivity extends
        SwipeBackBaseActivity {
    private static final String TAG = "FeedbackDescriptionActivity";
    private FrameLayout mFeedbackRootLayout;
    private AppCompatTextView mFeedbackRootTv;
    private AppCompatTextView mFeedbackQuestionTv, mFeedbackTitleTv, mFeedbackLikeTv, mFeedbackViewTv, mFeedbackSummaryTv, mFeedbackByTv, mFeedbackNewsLinkTv;
    private LinearLayout mFeedbackNewsLinkLayout;

    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;

    private Intent mIntent;
    private FrameLayout mCroutonViewGroup;

    private AppCompatButton mFeedbackStartBtn;

    private boolean isContentLiked = false;
    /**
     * Defaults to true, so an item with no question rows counts as single-attempt; if it is also
     * read, the start button only shows the snackbar.
     */
    private boolean isSingleAttempt = true;
    /**
     * Parsed from the item row's string columns; mContentIsRead drives the start-button check
     * together with isSingleAttempt.
     */
    private boolean mContentIsSharing, mContentIsLike, mContentIsRead;
    private String mContentTitle, mContentDesc, mContentLikeCount, mContentViewCount, mContentBy, mContentDate, mContentTime, mContentLink;
    /**
     * Number of question rows found for the item; stays 0 when there are none, and that 0 is what
     * the question counter shows.
     */
    private int mFeedbackTotalQuestions = 0;
    private int whichTheme = 0;
    private boolean isSubmittingQuiz = false;
    private boolean isTraining = true;
    /**
     * Taken from the launching intent; when true, each exit path starts the redirect intent after
     * finishing this screen.
     */
    private boolean isFromNotification = false;
    /**
     * mId and mCategory come from the intent extras, and mCategory picks which tables are queried.
     */
    private String mCategory, mId, mModuleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolBar and initUi call findViewById, or every view
        // lookup returns null.
        setContentView(R.layout.activity_feedback_description);
        setSecurity();
        initToolBar();
        // initUi runs before getIntentData because the data loaders write straight into the views
        // found here.
        initUi();
        // Listeners are attached before data loads, but they read mCategory and mId only when
        // clicked, so the later values are the ones used.
        setUiListener();
        // If getIntentData finishes the activity on bad input, onCreate still goes on to
        // applyTheme for this call.
        getIntentData();
        applyTheme();
    }

    private void initUi() {
        mFeedbackRootLayout = (FrameLayout) findViewById(R.id.fragmentFeedbackDescriptionHeaderLayout);
        mFeedbackRootTv = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionHeaderTv);
        mFeedbackQuestionTv = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionQuestionTv);
        mFeedbackTitleTv = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionTitleTv);
        mFeedbackSummaryTv = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionSummaryTv);
        mFeedbackByTv = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionByTv);
        mFeedbackLikeTv = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionLikeTv);
        mFeedbackViewTv = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionViewTv);
        mFeedbackNewsLinkTv = (AppCompatTextView) findViewById(R.id.fragmentFeedbackDescriptionLinkTv);
        mFeedbackNewsLinkLayout = (LinearLayout) findViewById(R.id.fragmentFeedbackDescriptionViewSourceLayout);

        mFeedbackStartBtn = (AppCompatButton) findViewById(R.id.fragmentFeedbackDescriptionStartBtn);

        // Read once at creation; a later theme change is not picked up by this field.
        whichTheme = ApplicationLoader.getPreferences().getAppTheme();

        // Fills the static link text before any item data is loaded.
        initUiWithData();
    }

    private void initUiWithData() {
        try {
            // Html.fromHtml turns the markup in the string resource into styled text; if a content
            // row is found later, setIntentDataToUi hides this whole row.
            mFeedbackNewsLinkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar home item is handled here; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() does not stop this method, so the exit animation and the redirect below
                // still run.
                FeedbackDescriptionActivity.this.finish();
                AndroidUtilities.exitWindowAnimation(FeedbackDescriptionActivity.this);
                /**
                 * Open next activity when open notification
                 */
                try {
                    if (isFromNotification) {
                        Intent intent = Utilities.getRedirectIntent(FeedbackDescriptionActivity.this, mCategory, mId, mModuleId);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }
                // Returning true marks the home item as consumed.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the screen first; the redirect then opens on top of what was
        // beneath it.
        super.onBackPressed();
        /**
         * Open next activity when open notification
         */
        try {
            if (isFromNotification) {
                Intent intent = Utilities.getRedirectIntent(FeedbackDescriptionActivity.this, mCategory, mId, mModuleId);
                startActivity(intent);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // The title is fixed text, not taken from the item.
            mToolBarTitleTv.setText("FEEDBACK");
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            // Making the toolbar the action bar is what routes its home item to
            // onOptionsItemSelected.
            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setUiListener() {
        setMaterialRippleView();
        setOnClickListener();
    }

    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mFeedbackStartBtn);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    private void setOnClickListener() {
        try {
            mFeedbackStartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Category is compared ignoring case, so "Training" also matches; for any
                        // other category the click does nothing.
                        if (mCategory.equalsIgnoreCase("dortevex") || mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("feedback_module")) {

                            // A read item with single-attempt set cannot be taken again. For
                            // example, _dortevex_is_read "true" with attempt "true" shows the
                            // snackbar, while attempt "false" reopens the feedback.
                            if (mContentIsRead && isSingleAttempt) {
                                AndroidUtilities.showSnackBar(FeedbackDescriptionActivity.this, getResources().getString(R.string.feedback_attempted));
                            } else {
                                // The category, id and notification flag are passed on so
                                // FeedbackActivity loads the same item and can redirect the same
                                // way on exit.
                                Intent intent = new Intent(FeedbackDescriptionActivity.this, FeedbackActivity.class);
                                intent.putExtra("category", mCategory);
                                intent.putExtra("id", mId);
                                intent.putExtra("isFromNotification", isFromNotification);
                                startActivity(intent);
                                AndroidUtilities.enterWindowAnimation(FeedbackDescriptionActivity.this);
                                // Finishing here means backing out of FeedbackActivity does not
                                // return to this description.
                                FeedbackDescriptionActivity.this.finish();
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
            mFeedbackNewsLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The API-level check picks the opener; both branches then report a "link"
                    // action for this item through UserReport.
                    if (AndroidUtilities.isAboveIceCreamSandWich()) {
                        openWithChromeTabs();
                        UserReport.updateUserReportApi(mId, mModuleId, mCategory, "link", "");
                    } else {
                        openWithWebView();
                        UserReport.updateUserReportApi(mId, mModuleId, mCategory, "link", "");
                    }
                }
            });
            // Repeats the toolbar home behaviour for the custom back icon: finish, animate out,
            // and redirect when launched from a notification.
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackDescriptionActivity.this.finish();
                    AndroidUtilities.exitWindowAnimation(FeedbackDescriptionActivity.this);
                    // Open next activity when opened from a notification
                    try {
                        if (isFromNotification) {
                            Intent intent = Utilities.getRedirectIntent(FeedbackDescriptionActivity.this, mCategory, mId, mModuleId);
                            startActivity(intent);
                        }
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
     * Go for the apply theme changes
     */
    private void applyTheme() {
        try {
            // The theme colours the start button first, then the toolbar and the header layout.
            ThemeUtils.getInstance(this).applyThemeButton(this, FeedbackDescriptionActivity.this, mFeedbackStartBtn);
            ThemeUtils.getInstance(this).applyThemeSetProfile(this, this, mToolBar, mFeedbackRootLayout);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                Cursor mCursor = null;
                mId = mIntent.getStringExtra("id");
                // getStringExtra returns null for a missing extra, and calling toString on null
                // throws; the catch below then finishes the screen.
                mCategory = mIntent.getStringExtra("category").toString();
                isFromNotification = mIntent.getBooleanExtra("isFromNotification", false);
                // Both id and category must be non-empty; otherwise the screen closes at once with
                // the exit animation.
                if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mCategory)) {
                    // Each known category queries its own table for rows whose id column equals
                    // mId; an unknown category leaves mCursor null, so no fields are filled and
                    // the views keep their layout text.
                    if (mCategory.equalsIgnoreCase("dortevex")) {
                        mCursor = getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, null, "_dortevex_id=?", new String[]{mId}, "_dortevex_id DESC");
                        getDataFromDBForDortevex(mCursor);
                    } else if (mCategory.equalsIgnoreCase("training")) {
                        mCursor = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, null, "_training_id=?", new String[]{mId}, "_training_id DESC");
                        getDataFromDBForTraining(mCursor);
                    } else if (mCategory.equalsIgnoreCase("feedback_module")) {
                        mCursor = getContentResolver().query(DBConstant.Feedback_Columns.CONTENT_URI, null, "_feedback_id=?", new String[]{mId}, "_feedback_id DESC");
                        getDataFromDBForFeedback(mCursor);
                    }

                    // The loader methods read everything they need from the cursor, so it can be
                    // closed right after they return.
                    if (mCursor != null)
                        mCursor.close();
                } else {
                    FeedbackDescriptionActivity.this.finish();
                    AndroidUtilities.exitWindowAnimation(FeedbackDescriptionActivity.this);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            // Any failure while reading extras or loading data closes the screen rather than
            // leaving it half filled.
            FeedbackDescriptionActivity.this.finish();
            AndroidUtilities.exitWindowAnimation(FeedbackDescriptionActivity.this);
        }
    }

    /**
     * Get the content data from database
     *
     * @param cursor cursor on the dortevex row
     */
    private void getDataFromDBForDortevex(Cursor cursor) {
        // An empty or null cursor fills nothing and never calls setIntentDataToUi, so the screen
        // shows only layout defaults.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // Columns are looked up by name on the first row; the id is the query key, so that row
            // is the item itself.
            mContentTitle = cursor.getString(cursor.getColumnIndex("_dortevex_title"));
            mContentDesc = cursor.getString(cursor.getColumnIndex("_dortevex_desc"));
            // Boolean.parseBoolean returns true only for "true" in any letter case; for example
            // "TRUE" gives true, while "1", "yes" or null give false.
            mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_like")));
            mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_like")));
            // The like counter is filled from the seen-number column, not a like column.
            mContentLikeCount = cursor.getString(cursor.getColumnIndex("_dortevex_seen_no"));
            mContentViewCount = cursor.getString(cursor.getColumnIndex("_dortevex_view_count"));
            mContentBy = cursor.getString(cursor.getColumnIndex("_dortevex_by"));
            mContentDate = cursor.getString(cursor.getColumnIndex("_dortevex_date"));
            mContentTime = cursor.getString(cursor.getColumnIndex("_dortevex_time"));
            mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_read")));
            mContentLink = cursor.getString(cursor.getColumnIndex("_dortevex_link"));

            // Question rows for this dortevex, in ascending question-id order, so the first row is
            // the lowest question id.
            Cursor mCursor = getContentResolver().query(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, null, "_dortevex_feedback_id=?", new String[]{mId}, "_dortevex_feedback_queid ASC");

            // The question total is the row count, while the attempt flag comes only from the
            // first row; for example, three rows with attempt "false", "true", "true" give a total
            // of 3 and isSingleAttempt false.
            if (mCursor != null && mCursor.getCount() > 0) {
                mFeedbackTotalQuestions = mCursor.getCount();
                mCursor.moveToFirst();
                // With no question rows this line is skipped, so isSingleAttempt keeps its default
                // of true and the total stays 0.
                isSingleAttempt = Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_dortevex_feedback_attempt")));
            }

            if (mCursor != null)
                mCursor.close();

            // Only the dortevex path sets this header text; the other categories keep the layout's
            // text.
            mFeedbackRootTv.setText("FEEDBACK");
            // The views are filled only after both the item row and its question rows have been
            // read.
            setIntentDataToUi();
        }
    }

    /**
     * Get the content data from database
     *
     * @param cursor cursor on the training row
     */
    private void getDataFromDBForTraining(Cursor cursor) {
        // Same steps as the dortevex loader, using the training columns and the training quiz
        // table.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            mContentTitle = cursor.getString(cursor.getColumnIndex("_training_title"));
            mContentDesc = cursor.getString(cursor.getColumnIndex("_training_desc"));
            mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
            mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
            mContentLikeCount = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
            mContentViewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
            mContentBy = cursor.getString(cursor.getColumnIndex("_training_by"));
            mContentDate = cursor.getString(cursor.getColumnIndex("_training_date"));
            mContentTime = cursor.getString(cursor.getColumnIndex("_training_time"));
            mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));
            mContentLink = cursor.getString(cursor.getColumnIndex("_training_link"));

            // Quiz rows are matched on _training_quiz_id and sorted by question id, so the first
            // row is the lowest question id, which supplies the attempt flag.
            Cursor mCursor = getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null, "_training_quiz_id=?", new String[]{mId}, "_training_quiz_queid ASC");

            if (mCursor != null && mCursor.getCount() > 0) {
                mFeedbackTotalQuestions = mCursor.getCount();
                mCursor.moveToFirst();
                isSingleAttempt = Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_training_quiz_attempt")));
            }

            if (mCursor != null)
                mCursor.close();

            setIntentDataToUi();
        }
    }

    /**
     * Get the content data from database
     *
     * @param cursor cursor on the feedback row
     */
    private void getDataFromDBForFeedback(Cursor cursor) {
        // Same steps as the other loaders, using the feedback columns and the feedback question
        // table.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            mContentTitle = cursor.getString(cursor.getColumnIndex("_feedback_title"));
            mContentDesc = cursor.getString(cursor.getColumnIndex("_feedback_desc"));
            mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_feedback_is_like")));
            mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_feedback_is_like")));
            mContentLikeCount = cursor.getString(cursor.getColumnIndex("_feedback_seen_no"));
            mContentViewCount = cursor.getString(cursor.getColumnIndex("_feedback_view_count"));
            mContentBy = cursor.getString(cursor.getColumnIndex("_feedback_by"));
            mContentDate = cursor.getString(cursor.getColumnIndex("_feedback_date"));
            mContentTime = cursor.getString(cursor.getColumnIndex("_feedback_time"));
            mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_feedback_is_read")));
            mContentLink = cursor.getString(cursor.getColumnIndex("_feedback_link"));

            // Question rows are matched on _feedback_id, the same column name the item query uses,
            // and ordered by question id.
            Cursor mCursor = getContentResolver().query(DBConstant.Feedback_Question_Columns.CONTENT_URI, null, "_feedback_id=?", new String[]{mId}, "_feedback_question_queid ASC");

            if (mCursor != null && mCursor.getCount() > 0) {
                mFeedbackTotalQuestions = mCursor.getCount();
                mCursor.moveToFirst();
                isSingleAttempt = Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_feedback_question_attempt")));
            }

            if (mCursor != null)
                mCursor.close();

            setIntentDataToUi();
        }
    }

    private void setIntentDataToUi() {
        try {
            mFeedbackTitleTv.setText(mContentTitle);
            mFeedbackSummaryTv.setText(mContentDesc);
            // The counts are set only when non-empty, so a null or "" value leaves the layout's
            // own text in place.
            if (!TextUtils.isEmpty(mContentLikeCount))
                mFeedbackLikeTv.setText(mContentLikeCount);
            if (!TextUtils.isEmpty(mContentViewCount))
                mFeedbackViewTv.setText(mContentViewCount);
            // Utilities.formatBy builds the single byline shown from author, date and time.
            mFeedbackByTv.setText(Utilities.formatBy(mContentBy, mContentDate, mContentTime));
            // Once a content row has loaded, the link row is hidden, so its click listener cannot
            // be reached from this state.
            mFeedbackNewsLinkLayout.setVisibility(View.GONE);
            // Shows the number of question rows, for example "0" when the item has none.
            mFeedbackQuestionTv.setText(String.valueOf(mFeedbackTotalQuestions));

            // The liked icon and red text are applied only when the flag is true; nothing resets
            // them, because this method runs at most once per creation.
            if (mContentIsLike) {
                mFeedbackLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                mFeedbackLikeTv.setTextColor(getResources().getColor(R.color.red));
                isContentLiked = true;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Open the content description view with chrome tabs
     */
    private void openWithChromeTabs() {
        try {
            // The builder is tied to the session from customTabActivityHelper, which comes from
            // the base class.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabActivityHelper.getSession());
            // set toolbar colors
            builder.setToolbarColor(ThemeUtils.getThemeColor(this, ApplicationLoader.getPreferences().getAppTheme()));

            // allow url bar hiding on scroll
            builder.enableUrlBarHiding();

            // show title on customtab
            builder.setShowTitle(true);

            // set custom close icon
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));

            // add animation
            builder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            // The exit animations play when the user closes the custom tab and returns here.
            builder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);

            // start the customtabs intent
            CustomTabActivityHelper.openCustomTab(this, builder.build(), Uri.parse(mContentLink), "open", new WebviewFallback());
        } catch (Exception e) {
            // Any exception while building or launching the custom tab falls back to
            // WebViewActivity with the same link.
            openWithWebView();
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Open the content description view with webview
     */
    private void openWithWebView() {
        try {
            Intent intent = new Intent(FeedbackDescriptionActivity.this, WebViewActivity.class);
            intent.putExtra("category", mCategory);
            // WebViewActivity receives the item id under the "moduleId" key, not mModuleId.
            intent.putExtra("moduleId", mId);
            intent.putExtra("activityTitle", "open");
            // The link is passed exactly as read from the item row, and may be null if that column
            // was empty.
            intent.putExtra("link", mContentLink);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(FeedbackDescriptionActivity.this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

}
