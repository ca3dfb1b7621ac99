/*
 * Shows the details of one quiz before it starts: its title, description, author line, like and
 * view counts, question count, duration and total points. onCreate binds the views, then
 * getIntentData reads the id and category extras and picks one of three loaders. Each loader reads
 * the item row and its question rows from a content provider, fills the fields and text views, and
 * then calls setIntentDataToUi. The start button hands the same id, category and module id to
 * QuizActivity. The three back paths (toolbar arrow, home item and the system back key) start a
 * redirect intent when the screen was opened from a notification.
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
 * Shows the summary of a quiz attached to a training, dortevex or quiz_module item: title,
 * description, author line, counts, duration and total points. From here it starts QuizActivity.
 */
public class QuizDescriptionActivity extends SwipeBackBaseActivity {

    private static final String TAG = "QuizDescriptionActivity";

    /**
     * Set to true only by setIntentDataToUi, when the loaded row is marked as liked.
     */
    private boolean isContentLiked = false;
    /**
     * Starts as true and keeps that value when the loader finds no question rows. Together with
     * mContentIsRead it decides whether the start button opens the quiz or only shows a snackbar.
     */
    private boolean isSingleAttempt = true;
    private boolean mContentIsLike;
    private boolean mContentIsRead;
    private boolean mContentIsSharing;

    /**
     * Set by the loaders. The question count is the number of question rows, not a value stored in
     * a column.
     */
    private int mQuizTotalQuestions = 0, mQuizTimeTaken = 0;
    /**
     * The loaders add to this with +=, so it is correct only while each instance runs a single
     * loader, which onCreate ensures.
     */
    private int mQuizTotalPoints = 0;
    private int whichTheme = 0;

    private ImageView mToolBarBackIv;
    private AppCompatTextView mToolBarTitleTv;
    private AppCompatButton mQuizStartBtn;
    private Intent mIntent;
    private boolean isSubmittingQuiz = false;
    /**
     * Read from the intent. When true, each way of leaving this screen also starts the redirect
     * intent.
     */
    private boolean isFromNotification = false;

    private String mId;
    private String mModuleId;
    private String mCategory;
    private String mContentTitle;
    private String mContentDesc;
    private String mContentLikeCount;
    private String mContentViewCount;
    private String mContentBy;
    private String mContentDate;
    private String mContentTime;
    private String mContentLink;

    private LinearLayout mQuizNewsLinkLayout;
    private AppCompatTextView mQuizTimeUnitTv;
    private Toolbar mToolBar;
    private FrameLayout mCroutonViewGroup, mQuizRootLayout;
    private AppCompatTextView mQuizRootTv;
    private AppCompatTextView mQuizTimeTv;
    private AppCompatTextView mQuizPointsTv;
    private AppCompatTextView mQuizQuestionTv;
    private AppCompatTextView mQuizTitleTv;
    private AppCompatTextView mQuizSummaryTv;
    private AppCompatTextView mQuizByTv;
    private AppCompatTextView mQuizLikeTv;
    private AppCompatTextView mQuizViewTv;
    private AppCompatTextView mQuizNewsLinkTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: the loaders write straight into the text views, so initUi must
        // run before getIntentData, and applyTheme needs the toolbar and button bound by
        // initToolBar and initUi.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_description);

        setSecurity();
        initToolBar();
        initUi();
        setUiListener();
        // This may call finish(), for example when an extra is missing, but applyTheme below still
        // runs on the closing screen.
        getIntentData();
        applyTheme();
    }

    private void initUi() {
        mQuizRootLayout = (FrameLayout) findViewById(R.id.fragmentQuizDescriptionHeaderLayout);
        mQuizRootTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionHeaderTv);
        mQuizTimeTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionTimeTv);
        mQuizPointsTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionPointsTv);
        mQuizQuestionTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionQuestionTv);
        mQuizTimeUnitTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionTimeUnitTv);
        mQuizTitleTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionTitleTv);
        mQuizSummaryTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionSummaryTv);
        mQuizByTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionByTv);
        mQuizLikeTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionLikeTv);
        mQuizViewTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionViewTv);
        mQuizNewsLinkTv = (AppCompatTextView) findViewById(R.id.fragmentQuizDescriptionLinkTv);
        mQuizNewsLinkLayout = (LinearLayout) findViewById(R.id.fragmentQuizDescriptionViewSourceLayout);
        mQuizStartBtn = (AppCompatButton) findViewById(R.id.fragmentQuizDescriptionStartBtn);

        whichTheme = ApplicationLoader.getPreferences().getAppTheme();

        initUiWithData();
    }

    private void initUiWithData() {
        // The link label comes from an HTML string resource, so it is passed through Html.fromHtml
        // to keep its markup as styled text.
        mQuizNewsLinkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item behaves like the toolbar arrow: it finishes the screen, plays the exit
        // animation, then starts the redirect if the screen came from a notification.
        if (item.getItemId() == android.R.id.home) {
            finish();
            AndroidUtilities.exitWindowAnimation(QuizDescriptionActivity.this);
            try {
                // A failure while building or starting the redirect is only logged. The screen has
                // already finished at this point.
                if (isFromNotification)
                    startActivity(Utilities.getRedirectIntent(this, mCategory, mId, mModuleId));
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the redirect is then started from
        // the finishing activity.
        super.onBackPressed();
        try {
            if (isFromNotification)
                startActivity(Utilities.getRedirectIntent(this, mCategory, mId, mModuleId));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // Clears the title text view so the toolbar shows no placeholder text before any data
            // loads.
            mToolBarTitleTv.setText("");
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            // Registering the toolbar as the action bar is what sends the home item to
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
            // A failure to attach the ripple is logged at info level only, and click listeners are
            // still set afterwards.
            setMaterialRippleOnView(mQuizStartBtn);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    private void setOnClickListener() {
        try {
            mQuizStartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only these three categories react to the start button; for any other
                        // category a click does nothing. getIntentData has already closed the
                        // screen if the category was empty.
                        if (mCategory.equalsIgnoreCase("training")
                                || mCategory.equalsIgnoreCase("dortevex")
                                || mCategory.equalsIgnoreCase("quiz_module")) {

                            // a single-attempt quiz that was already read can't be started again
                            if (mContentIsRead && isSingleAttempt) {
                                AndroidUtilities.showSnackBar(QuizDescriptionActivity.this, getResources().getString(R.string.quiz_attempted));
                            } else {
                                // QuizActivity gets the same identity extras plus the notification
                                // flag, so it can send the user back the same way.
                                Intent quizIntent = new Intent(QuizDescriptionActivity.this, QuizActivity.class);
                                quizIntent.putExtra("category", mCategory);
                                quizIntent.putExtra("id", mId);
                                quizIntent.putExtra("moduleId", mModuleId);
                                quizIntent.putExtra("isFromNotification", isFromNotification);
                                startActivity(quizIntent);
                                AndroidUtilities.enterWindowAnimation(QuizDescriptionActivity.this);
                                // Finishing removes this screen from the back stack, so leaving
                                // the quiz does not return here.
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mQuizNewsLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses a custom tab when AndroidUtilities.isAboveIceCreamSandWich allows it,
                    // and otherwise the in-app WebViewActivity.
                    if (AndroidUtilities.isAboveIceCreamSandWich())
                        openWithChromeTabs();
                    else
                        openWithWebView();

                    // The link open is reported with the type "link" after whichever path ran,
                    // even if opening the page failed and was only logged.
                    UserReport.updateUserReportApi(mId, mModuleId, mCategory, "link", "");
                }
            });

            // Matches the home-item and back-key handling, so all three exits redirect the same
            // way.
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(QuizDescriptionActivity.this);
                    try {
                        if (isFromNotification) {
                            Intent redirect = Utilities.getRedirectIntent(QuizDescriptionActivity.this, mCategory, mId, mModuleId);
                            startActivity(redirect);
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

    private void applyTheme() {
        try {
            // Both calls depend on views bound earlier. If either throws, the error is logged and
            // the defaults from the layout stay in place.
            ThemeUtils.getInstance(this).applyThemeButton(this, this, mQuizStartBtn);
            ThemeUtils.getInstance(this).applyThemeSetProfile(this, this, mToolBar, mQuizRootLayout);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                Cursor cr = null;
                mId = mIntent.getStringExtra("id");
                // If the category extra is missing, toString throws here. The catch below then
                // logs the error and closes the screen.
                mCategory = mIntent.getStringExtra("category").toString();
                isFromNotification = mIntent.getBooleanExtra("isFromNotification", false);
                mModuleId = mIntent.getStringExtra("moduleId");

                // Both the id and the category are required. Without them nothing is queried and
                // the screen closes at once.
                if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCategory)) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(QuizDescriptionActivity.this);
                } else {
                    // Each query selects the item row whose id column equals mId, and the loader
                    // reads only its first row. An unknown category leaves cr null, so no loader
                    // runs and the views keep their layout defaults.
                    if (mCategory.equalsIgnoreCase("training")) {
                        cr = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, null, "_training_id=?", new String[]{mId}, "_training_id DESC");
                        getDataFromDBForTraining(cr);
                    } else if (mCategory.equalsIgnoreCase("dortevex")) {
                        cr = getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, null, "_dortevex_id=?", new String[]{mId}, "_dortevex_id DESC");
                        getDataFromDBForDortevex(cr);
                    } else if (mCategory.equalsIgnoreCase("quiz_module")) {
                        cr = getContentResolver().query(DBConstant.Quiz_Columns.CONTENT_URI, null, "_quiz_id=?", new String[]{mId}, "_quiz_id DESC");
                        getDataFromDBForQuiz(cr);
                    }

                    // The item cursor is closed here as well. This covers loaders that returned
                    // early on an empty cursor or threw before reaching their own close.
                    if (cr != null)
                        cr.close();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            // Any failure while reading extras or querying ends the screen instead of leaving it
            // half filled.
            finish();
            AndroidUtilities.exitWindowAnimation(QuizDescriptionActivity.this);
        }
    }

    /**
     * Sets a toolbar title for training and dortevex only. For any other category the title is
     * left unchanged.
     */
    private void setToolBarTitle(String category) {
        try {
            if (category.equalsIgnoreCase("training"))
                mToolBar.setTitle(getResources().getString(R.string.TrainingRecyclerActivityTitle));
            else if (category.equalsIgnoreCase("dortevex"))
                mToolBar.setTitle(getResources().getString(R.string.DortevexRecyclerActivityTitle));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getDataFromDBForTraining(Cursor cursor) {
        Cursor cr = null;
        try {
            // For an empty or null cursor nothing is read, setIntentDataToUi is not called, and
            // the screen keeps its layout defaults.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_training_title"));
                mContentDesc = cursor.getString(cursor.getColumnIndex("_training_desc"));
                // Boolean.parseBoolean returns true only for the text "true" in any letter case,
                // so null or any other stored value gives false.
                mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
                mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
                // The value shown next to the like icon comes from the seen-number column.
                mContentLikeCount = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
                mContentViewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
                mContentBy = cursor.getString(cursor.getColumnIndex("_training_by"));
                mContentDate = cursor.getString(cursor.getColumnIndex("_training_date"));
                mContentTime = cursor.getString(cursor.getColumnIndex("_training_time"));
                mContentLink = cursor.getString(cursor.getColumnIndex("_training_link"));
                mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));

                // Question rows for this training share mId in their quiz id column, and each row
                // adds to the totals below.
                cr = getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null, "_training_quiz_id=?", new String[]{mId}, "_training_quiz_id ASC");
                if (cr != null && cr.getCount() > 0) {
                    cr.moveToFirst();
                    // The attempt flag and the duration are taken from the first question row
                    // only.
                    isSingleAttempt = Boolean.parseBoolean(cr.getString(cr.getColumnIndex("_training_quiz_attempt")));
                    // The stored duration must be whole seconds as text, or Long.parseLong throws
                    // into the catch. The converted string is split on a space: for a result such
                    // as "2 mins", quizTime[0] is "2" and quizTime[1] is "mins".
                    String[] quizTime = Utilities.convertTimeFromSecsTo(Long.parseLong(cr.getString(cr.getColumnIndex("_training_quiz_duration")))).split(" ");
                    mQuizTimeTv.setText(quizTime[0]);
                    // Only the unit "mins" gives MINUTES. Any other unit text gives SECONDS.
                    mQuizTimeUnitTv.setText(quizTime[1].equalsIgnoreCase("mins") ? "MINUTES" : "SECONDS");

                    mQuizTotalQuestions = cr.getCount();
                    // A do-while is used because the cursor already sits on the first row, and
                    // that row must be counted too. For example, three rows worth 5, 10 and 5
                    // points give a total of 20. A non-integer points value throws, leaving the
                    // total partly summed.
                    do {
                        mQuizTotalPoints += Integer.parseInt(cr.getString(cr.getColumnIndex("_training_quiz_question_points")));
                    } while (cr.moveToNext());
                }

                if (cr != null)
                    cr.close();

                if (cursor != null)
                    cursor.close();

                // This is reached only when the row exists and every parse above succeeded.
                // Otherwise the catch logs and closes the question cursor, and the header keeps
                // whatever was set so far.
                setIntentDataToUi();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            if (cr != null)
                cr.close();
        }
    }

    /**
     * This follows the same steps as the training loader, using the dortevex and feedback tables.
     */
    private void getDataFromDBForDortevex(Cursor cursor) {
        Cursor cr = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_dortevex_title"));
                mContentDesc = cursor.getString(cursor.getColumnIndex("_dortevex_desc"));
                mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_like")));
                mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_like")));
                mContentLikeCount = cursor.getString(cursor.getColumnIndex("_dortevex_seen_no"));
                mContentViewCount = cursor.getString(cursor.getColumnIndex("_dortevex_view_count"));
                mContentBy = cursor.getString(cursor.getColumnIndex("_dortevex_by"));
                mContentDate = cursor.getString(cursor.getColumnIndex("_dortevex_date"));
                mContentTime = cursor.getString(cursor.getColumnIndex("_dortevex_time"));
                mContentLink = cursor.getString(cursor.getColumnIndex("_dortevex_link"));
                mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_read")));

                // The attempt flag comes from the feedback table's own attempt column, while
                // duration and points use the _dortevex_quiz_ column prefix.
                cr = getContentResolver().query(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, null, "_dortevex_feedback_id=?", new String[]{mId}, "_dortevex_feedback_id ASC");
                if (cr != null && cr.getCount() > 0) {
                    cr.moveToFirst();
                    isSingleAttempt = Boolean.parseBoolean(cr.getString(cr.getColumnIndex("_dortevex_feedback_attempt")));
                    String[] quizTime = Utilities.convertTimeFromSecsTo(Long.parseLong(cr.getString(cr.getColumnIndex("_dortevex_quiz_duration")))).split(" ");
                    mQuizTimeTv.setText(quizTime[0]);
                    mQuizTimeUnitTv.setText(quizTime[1].equalsIgnoreCase("mins") ? "MINUTES" : "SECONDS");

                    mQuizTotalQuestions = cr.getCount();
                    do {
                        mQuizTotalPoints += Integer.parseInt(cr.getString(cr.getColumnIndex("_dortevex_quiz_question_points")));
                    } while (cr.moveToNext());
                }

                if (cr != null)
                    cr.close();

                if (cursor != null)
                    cursor.close();

                setIntentDataToUi();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            if (cr != null)
                cr.close();
        }
    }
    
    /**
     * Follows the training loader's steps against the quiz and quiz-question tables, and sorts
     * question rows by question id.
     */
    private void getDataFromDBForQuiz(Cursor cursor) {
        Cursor cr = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_quiz_title"));
                mContentDesc = cursor.getString(cursor.getColumnIndex("_quiz_desc"));
                mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_quiz_is_like")));
                mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_quiz_is_like")));
                mContentLikeCount = cursor.getString(cursor.getColumnIndex("_quiz_seen_no"));
                mContentViewCount = cursor.getString(cursor.getColumnIndex("_quiz_view_count"));
                mContentBy = cursor.getString(cursor.getColumnIndex("_quiz_by"));
                mContentDate = cursor.getString(cursor.getColumnIndex("_quiz_date"));
                mContentTime = cursor.getString(cursor.getColumnIndex("_quiz_time"));
                mContentLink = cursor.getString(cursor.getColumnIndex("_quiz_link"));
                mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_quiz_is_read")));

                // Question rows are matched on _quiz_id, the same key column used for the item
                // row.
                cr = getContentResolver().query(DBConstant.Quiz_Question_Columns.CONTENT_URI, null, "_quiz_id=?", new String[]{mId}, "_quiz_question_queid ASC");
                if (cr != null && cr.getCount() > 0) {
                    cr.moveToFirst();
                    isSingleAttempt = Boolean.parseBoolean(cr.getString(cr.getColumnIndex("_quiz_question_attempt")));
                    String[] quizTime = Utilities.convertTimeFromSecsTo(Long.parseLong(cr.getString(cr.getColumnIndex("_quiz_question_duration")))).split(" ");
                    mQuizTimeTv.setText(quizTime[0]);
                    mQuizTimeUnitTv.setText(quizTime[1].equalsIgnoreCase("mins") ? "MINUTES" : "SECONDS");

                    mQuizTotalQuestions = cr.getCount();
                    do {
                        mQuizTotalPoints += Integer.parseInt(cr.getString(cr.getColumnIndex("_quiz_question_question_points")));
                    } while (cr.moveToNext());
                }

                if (cr != null)
                    cr.close();
                
                if (cursor != null)
                    cursor.close();
                
                // Reached only after both cursors are closed and every parse above succeeded.
                setIntentDataToUi();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            if (cr != null)
                cr.close();
        }
    }

    /**
     * Copies the fields the loader filled into the views. Failures are logged, and the views set
     * before the failure keep their new values.
     */
    private void setIntentDataToUi() {
        try {
            mQuizTitleTv.setText(mContentTitle);
            mQuizSummaryTv.setText(mContentDesc);

            // The like and view counts replace the layout text only when they are non-empty, so a
            // null or empty column keeps the default shown.
            if (!TextUtils.isEmpty(mContentLikeCount))
                mQuizLikeTv.setText(mContentLikeCount);

            if (!TextUtils.isEmpty(mContentViewCount))
                mQuizViewTv.setText(mContentViewCount);

            // Utilities.formatBy builds the author line from the author, date and time values.
            mQuizByTv.setText(Utilities.formatBy(mContentBy, mContentDate, mContentTime));

            // The source-link row is hidden once data is shown, so its click listener only runs if
            // something makes it visible again.
            mQuizNewsLinkLayout.setVisibility(View.GONE);
            mQuizQuestionTv.setText(String.valueOf(mQuizTotalQuestions));
            mQuizPointsTv.setText(String.valueOf(mQuizTotalPoints));

            // Only the liked state changes the icon and color, because the layout starts in the
            // not-liked style.
            if (mContentIsLike) {
                mQuizLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                mQuizLikeTv.setTextColor(getResources().getColor(R.color.red));
                isContentLiked = true;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void openWithChromeTabs() {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabActivityHelper.getSession());
            // The toolbar color is read fresh from the theme preference, not from the whichTheme
            // field.
            builder.setToolbarColor(ThemeUtils.getThemeColor(this, ApplicationLoader.getPreferences().getAppTheme()));
            builder.enableUrlBarHiding();
            builder.setShowTitle(true);
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_shadow));
            builder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            builder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);

            // mContentLink is parsed as the page address. WebviewFallback is passed to the helper
            // as its fallback path.
            CustomTabActivityHelper.openCustomTab(this, builder.build(), Uri.parse(mContentLink), "open", new WebviewFallback());
        } catch (Exception e) {
            // Any exception while building or opening the custom tab falls back to WebViewActivity
            // with the same link.
            openWithWebView();
            FileLog.e(TAG, e.toString());
        }
    }

    private void openWithWebView() {
        try {
            // WebViewActivity receives the category, the item id, the title "open" and the link to
            // load.
            Intent in = new Intent(this, WebViewActivity.class);
            in.putExtra("category", mCategory);
            in.putExtra("moduleId", mId);
            in.putExtra("activityTitle", "open");
            in.putExtra("link", mContentLink);
            startActivity(in);
            AndroidUtilities.enterWindowAnimation(QuizDescriptionActivity.this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
