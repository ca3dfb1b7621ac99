/*
 * Shows one question-bank assessment as a list of its quizzes, built from local content-provider
 * rows. It also shows how many quizzes have been attempted, the summed best score, the attempt
 * count and best score, and a submit button. onCreate reads the assessment id from the intent and
 * loads its row. onResume rebuilds the quiz list, may refetch the questions from the server while
 * a spinner shows, and asks the user to submit once every quiz counts as read. A successful submit
 * stores the bulk answer JSON, clears the local attempt rows and refetches. Most methods read and
 * write the same fields: mArrayListCourse, mCompletion, mScore, mTotalPoints, mId and the two
 * click timestamps. Every method catches its own exceptions and only logs them, so a failing step
 * leaves earlier UI changes in place.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.CourseRecyclerAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.ActivityLogReport;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.CourseController;
import com.application.utils.DownloadAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.ParseUtils;
import com.application.utils.Style;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssessmentCourseActivity extends SwipeBackBaseActivity {

	private final static String TAG = AssessmentCourseActivity.class
			.getSimpleName();

	/**
	 * Read from preferences in initUi and again in applyTheme; nothing else in this class reads
	 * it.
	 */
	private int whichTheme = 0;

	private FrameLayout mProgressLayout;
	private LinearLayout mAssessmentLayout;
	private WrapLinearLayoutManager mGridLayoutManager;
	/*
	 * RecyclerView and RecyclerAdapter
	 */
	private CourseRecyclerAdapter mAdapter;
	private ObservableRecyclerView mRecyclerView;

	/*
	 * Intent variables
	 */
	private Intent mIntent;
	/*
	 * ROW ITEM VIEW VARIABLES
	 */
	private AppCompatTextView mTitleTv, mPercentTv, mCompleteTv, mScorePercentTv,mAttemptTv;
	private AppCompatButton mSubmitBtn;
	/*
	 * Toolbar Variables
	 */
	private Toolbar mToolBar;
	private AppCompatTextView mToolBarTitleTv;
	private ImageView mToolBarBackIv;
	/*
	 * Click Listener
	 */
	private long mRecyclerAdapterListenerClickNow, mRecyclerAdapterListenerClickLast;
	/*
	 * Intent Variables
	 */
	private String mContentTitle, mContentViewCount, mContentLikeCount,
			mCategory, mId, mModuleId;
	private int mProgress;
	/*
	 * Crouton
	 */
	private FrameLayout mCroutonViewGroup;
	/*
	 * Array List
	 */
	private ArrayList<Course> mArrayListCourse;
	/*
	 * Flags
	 */
	private boolean isContentLiked = false, isFromNotification = false;
	/**
	 * Stays null unless the launching intent carries this extra. When set, it is forwarded to
	 * QuizActivity so the quiz can be tied to its parent broadcast.
	 */
	private String parentBroadcastId = null;
	/**
	 * mCompletion is the rounded percent of quizzes with at least one stored attempt (0 to 100).
	 * mScore and mTotalPoints feed the score percent. onResume, the submit button and
	 * showSubmissionDialog all branch on mCompletion, so it must be recomputed before they run.
	 */
	private int mTotalPoints = 0, mScore = 0, mCompletion = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment);
		setSecurity();
		// The views must be bound before getIntentData, because that method can call
		// setIntentDataToUi, which writes the title and fills the list.
		initToolBar();
		/*
		 * Inflate Layout
		 */
		initUi();
		/*
		 * Get Intent Data
		 */
		getIntentData();// and check data in DB

		// getIntentData may already have called finish(). That does not stop onCreate, so the
		// theme and listeners are still applied to the finishing activity.
		applyTheme();
		setClickListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Passing false rebuilds the list and percentages but shows the progress layout
			// instead of the content, so nothing flashes while a server refetch may start.
			checkDataInAdapter(false);
			// Only fetches when mCompletion, just recomputed above, is above 0. The network
			// callback then calls checkDataInAdapter(true) to reveal the content.
			randomizeAssessmentQuestion();
			// With nothing attempted no fetch is started, so the content is revealed here
			// directly. Otherwise the spinner would never be replaced.
			if(mCompletion == 0) {
				checkDataInAdapter(true);
			}
			// Runs right after the fetch is started, so it uses the mCompletion computed before
			// any server response.
			showSubmissionDialog();
			AnalyticsTracker.recordScreenView("Course", this);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_course, menu);
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		try {
			// Runs again after likeContent calls supportInvalidateOptionsMenu, so the icon always
			// follows isContentLiked.
			if (isContentLiked)
				menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
			else
				menu.findItem(R.id.action_like).setIcon(R.drawable.ic_like);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}

		return super.onPrepareOptionsPanel(view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {

		// Toggles the like state and count in the database and refreshes the menu icon.
		case R.id.action_like:
			likeContent();
			return true;
			/*
			 * HOME OPTION MENU
			 */
		case android.R.id.home:
			// The activity is finished first; the redirect intent is then started for launches
			// that came from a notification. The course controller built with this list and module
			// id has nullifyThisClass called on it on every exit path.
			finish();
			AndroidUtilities.exitWindowAnimation(this);
			try {
				if (isFromNotification) {
					Intent intent = Utilities.getRedirectIntent(this, mCategory, mId, mModuleId);
					startActivity(intent);
				}
				CourseController.getInstance(this, mArrayListCourse, -1, mModuleId).nullifyThisClass();
			} catch (Exception e) {
				FileLog.e(TAG, e.toString());
			}
			return true;
		default:

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Same exit handling as the home item and the toolbar back icon. These three paths must be
		// kept in step when exit behaviour changes.
		super.onBackPressed();
		try {
			if (isFromNotification) {
				Intent intent = Utilities.getRedirectIntent(this, mCategory, mId, mModuleId);
				startActivity(intent);
			}
			CourseController.getInstance(this, mArrayListCourse, -1, mModuleId).nullifyThisClass();
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}


	/*
	 * INITIALIZE UI
	 */
	private void initUi() {
		mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
		mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll);
		mTitleTv = (AppCompatTextView) findViewById(R.id.itemRecyclerCourseTitleTv);
		// Course Progress
		mPercentTv = (AppCompatTextView) findViewById(R.id.fragmentCourseCompletionPercentTv);
		mCompleteTv = (AppCompatTextView) findViewById(R.id.fragmentCourseCompletionTv);
		mScorePercentTv = (AppCompatTextView) findViewById(R.id.fragmentCourseScorePercentTv);
		mProgressLayout = (FrameLayout) findViewById(R.id.fragmentAssessmentProgressLayout);
		mAssessmentLayout = (LinearLayout) findViewById(R.id.fragmentAssessmentLayout);
		
		mSubmitBtn = (AppCompatButton) findViewById(R.id.fragmentAssessmentSubmitBtn);
		
		mAttemptTv = (AppCompatTextView) findViewById(R.id.fragmentAssessmentAttemptTv);
		// A linear layout manager is set once here; setRecyclerAdapter later only attaches the
		// adapter.
		mGridLayoutManager = new WrapLinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mGridLayoutManager);
		whichTheme = ApplicationLoader.getPreferences().getAppTheme();

	}

	/**
	 * Apply theme
	 */
	private void applyTheme() {

		try {
			// Re-reads the theme preference before the theme helper styles the toolbar.
			whichTheme = ApplicationLoader.getPreferences().getAppTheme();
			ThemeUtils.getInstance(this).applyThemeCountrySelect(this, this,
					mToolBar);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void getIntentData() {

		// A missing intent skips all loading, leaving mId null for every later query.
		mIntent = getIntent();
		try {
			if (mIntent != null) {
				Cursor cursor = null;
				mId = mIntent.getStringExtra("id");
				// Appending an empty string turns a missing extra into the text null. mCategory is
				// therefore never null, and later equalsIgnoreCase calls on it cannot throw.
				mCategory = mIntent.getStringExtra("category") + "";
				isFromNotification = mIntent.getBooleanExtra(
						"isFromNotification", false);
				mModuleId = mIntent.getStringExtra("moduleId");
				try {
					if (mIntent.hasExtra("parentBroadcastId")) {
						parentBroadcastId = mIntent
								.getStringExtra("parentBroadcastId");
					}
				} catch (Exception e) {
					FileLog.e(TAG, e);
				}
				// With no id the activity finishes at once. The matching content-provider row is
				// only queried for the QuestionBank category; any other category loads no title or
				// counts.
				if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCategory)) {
					finish();
					AndroidUtilities.exitWindowAnimation(this);
				} else {
					// The match ignores case, so questionbank or QUESTIONBANK also loads the
					// assessment row.
					if (mCategory.equalsIgnoreCase("QuestionBank")) {
						cursor = getContentResolver().query(
								DBConstant.Assessment_Columns.CONTENT_URI,
								null,
								"_assessment_id=?", new String[] { mId },
								"_assessment_id DESC");
						getDataFromDBForAssessment(cursor);
					}
				}
				// The cursor is closed here only on the normal path; an exception thrown before
				// this goes to the outer catch, which finishes the activity.
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
			// Any failure while reading extras or the row ends the activity rather than showing a
			// half-filled screen.
			finish();
			AndroidUtilities.exitWindowAnimation(this);
		}
	}

	private void getDataFromDBForAssessment(Cursor cursor) {

		// Only the first row is read. Title, view count, liked flag and like count are taken from
		// it, and the like count comes from the _assessment_seen_no column.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			mContentTitle = cursor
					.getString(cursor
							.getColumnIndex("_assessment_title"));
			mContentViewCount = cursor
					.getString(cursor
							.getColumnIndex("_assessment_view_count"));
			// The flag is stored as text, so Boolean.parseBoolean treats anything other than true
			// (ignoring case), including null, as not liked.
			isContentLiked = Boolean
					.parseBoolean(cursor
							.getString(cursor
									.getColumnIndex("_assessment_is_like")));
			mContentLikeCount = cursor
					.getString(cursor
							.getColumnIndex("_assessment_seen_no"));
			setIntentDataToUi();
		}
	}

	/*
	 * SET ALL CLICK LISTENERS
	 */
	private void setClickListener() {
		try {
			// Same exit handling as the home menu item and onBackPressed.
			mToolBarBackIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					AndroidUtilities.exitWindowAnimation(AssessmentCourseActivity.this);
					try {
						if(isFromNotification){
							Intent intent = Utilities.getRedirectIntent(AssessmentCourseActivity.this, mCategory, mId, mModuleId);
							startActivity(intent);
						}
						CourseController.getInstance(AssessmentCourseActivity.this, mArrayListCourse, -1, mModuleId).nullifyThisClass();
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}
	
				}
			});
			// Ignored unless mCompletion is exactly 100, that is, every quiz in the list has an
			// attempt.
			mSubmitBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if(mCompletion == 100) {
							try {
								mRecyclerAdapterListenerClickNow = System.currentTimeMillis();
								
								// The same two timestamps are shared with the list item listener.
								// Any tap within 600 ms of the last accepted tap, on either the
								// button or a row, is dropped. For example, a tap at 1000 ms after
								// one at 500 ms gives 500, which is under 600, so it returns.
								if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600) {
									return;
								}
								mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;
							} catch (Exception e) {
								FileLog.e(TAG, e.toString());
							}
							if(Utilities.isInternetConnected()) {
								apiSubmitAssessment();
							}
							else {
								AndroidUtilities.showMaterialDialog(AssessmentCourseActivity.this, getResources().getString(R.string.internet_unavailable));
							}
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
	 * SET ALL DATA FROM INTENT DATA
	 */
	private void setIntentDataToUi() {
		try {
			mTitleTv.setText(mContentTitle);
			// The list and visibility are rebuilt with the content shown before the read event is
			// logged.
			checkDataInAdapter(true);
			ActivityLogReport
					.updateUserActivityLogApi(ActivityLogReport
							.getActivityLog(mCategory,
									"Read",
									mId, mContentTitle));
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Shared refresh step used by onResume, setIntentDataToUi and the network callbacks. It
	 * rebuilds mArrayListCourse from the database, then the adapter, completion and score, and
	 * finally toggles which layout is visible.
	 */
	private void checkDataInAdapter(boolean isToAddDataOnUi) {
		try {
			checkIfQuizOrFeedbackAvailable(true);
			// An empty list skips adapter creation, but the progress and score steps still run on
			// it.
			if (mArrayListCourse.size() > 0) {
				setRecyclerAdapter();
			}
			setProgressOnUi();
			setScoreOnUi();
			// The attempt line is only refreshed when the content is being shown; the false path
			// leaves the submit button's visibility as it was.
			if(isToAddDataOnUi) {
				mAssessmentLayout.setVisibility(View.VISIBLE);
				mProgressLayout.setVisibility(View.GONE);
				mSubmitBtn.setVisibility(View.VISIBLE);
				
				setAttemptCountOnUi();
			}
			else {
				mAssessmentLayout.setVisibility(View.GONE);
				mProgressLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	private void setAttemptCountOnUi() {
		try {
			// Assesment Questions
			int mAttempt = 0;
			String mScore = null;
			
			
			// The attempt count comes from the assessment row, and the best score text from the
			// first question-bank row of the training quiz table for this course id.
			Cursor cursor0 = getContentResolver().query(
					DBConstant.Assessment_Columns.CONTENT_URI, null,
					"_assessment_id=?", new String[] { mId }, null);
			try {
				if (cursor0 != null && cursor0.getCount() > 0) {
					cursor0.moveToFirst();
					mAttempt = Integer
							.parseInt(cursor0
									.getString(cursor0
											.getColumnIndex("_assessment_attempt_count")));
				}
			} finally {
				if (cursor0 != null) {
					cursor0.close();
				}
			}
			
			// Best score
			Cursor cursor = getContentResolver().query(
					DBConstant.Training_Quiz_Columns.CONTENT_URI, null,
					"_training_quiz_course_id=? AND _training_type=?", 
					new String[]{mId, "questionbank"}, null);

			// The score column is parsed only as a check: a non-numeric value throws before mScore
			// is read, and the outer catch then skips updating the attempt line.
			try {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					Integer.parseInt(cursor.getString(cursor.getColumnIndex("_training_quiz_score")));
					mScore = cursor.getString(cursor.getColumnIndex("_training_quiz_score_percent")); 
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// With zero attempts the line is hidden; otherwise the best score may print as null if
			// no quiz row was found.
			if(mAttempt > 0) {
				
				mAttemptTv.setVisibility(View.VISIBLE);
				mAttemptTv.setText("Attempts : "+mAttempt+" | Best Score : "+mScore);
			}
			else {
				mAttemptTv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void setProgressOnUi() {
		try {
			// Reset first, so a failure below leaves mCompletion at 0, which keeps submission
			// disabled.
			mCompletion = 0;
			String mCompletionPer ;
			float mReadCount = 0f;

			// A quiz counts as read when isQuizRead found at least one stored attempt for it.
			for(int i=0; i<mArrayListCourse.size(); i++){
				if(mArrayListCourse.get(i).isRead()){
					mReadCount = mReadCount + 1;
				}
			}

			// The ratio is rounded half up to a whole percent. For example, 2 of 3 read gives
			// 66.666, which becomes 67.0, and then 67. With an empty list, 0/0 is NaN,
			// BigDecimal.valueOf throws, and the catch leaves mCompletion at 0.
			mCompletionPer = String.valueOf(BigDecimal
					.valueOf((mReadCount / (float) mArrayListCourse.size()) * 100f)
					.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue());
			// String.valueOf on a float always has a decimal part such as 75.0, so the text after
			// the last dot is cut off to leave 75.
			if (mCompletionPer.contains(".")) {
				int end = mCompletionPer.lastIndexOf(".");
				mCompletionPer = mCompletionPer.substring(0, end);
			}
			
			mPercentTv.setText(mCompletionPer+"%");
			// The button colour only signals readiness; the click handler separately checks
			// mCompletion == 100.
			if (mCompletionPer.equalsIgnoreCase("100")) {
				mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.login_blue));
			} else {
				mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.login_gray_2));
			}
			// The stripped text is an integer string, so this parse gives the same number that is
			// shown.
			mCompletion = Integer.parseInt(mCompletionPer);
			
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}

	}
	
	private void setScoreOnUi() {
		try {
			// Reset before summing, because calculateScoreForAssessment only adds to it.
			mScore = 0;
			float mReadCount = 0f;

			for(int i=0; i<mArrayListCourse.size(); i++){
				if(mArrayListCourse.get(i).isRead()){
					mReadCount = mReadCount + 1;
				}
			}
				
			// With no quiz attempted the score is forced to 0% without touching the database
			// totals.
			if(mReadCount == 0f) {
				mScorePercentTv.setText("0%");
			}
			else {
				calculateTotalPointsForAssessment();
				calculateScoreForAssessment();
				// With no question points the method returns, leaving the score text from the
				// previous call unchanged and avoiding a divide by zero.
				if(mTotalPoints == 0) {
					return;
				}
				// Same rounding as the completion percent. For example, a score of 15 out of 20
				// gives 75.0, then 75.0 after rounding, then 75%.
				String mScorePer = String.valueOf(BigDecimal
						.valueOf(((float)mScore/(float)mTotalPoints) * 100f)
						.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue());
				if (mScorePer.contains(".")) {
					int end = mScorePer.lastIndexOf(".");
					mScorePer = mScorePer.substring(0, end);
				}
				mScorePercentTv.setText(mScorePer+"%");
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	private void updateReadAssessment() {
		try {
			// Marks the assessment row as read and reports event code 2 for this id and category
			// through UserReport.
			ContentValues cv = new ContentValues();
			cv.put("_assessment_is_read",
					"true");
			getContentResolver().update(
					DBConstant.Assessment_Columns.CONTENT_URI,
					cv,
					"_assessment_id=?",
					new String[] { mId });
			UserReport.updateUserReportApi(mId, mCategory,
					"2", "");
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/*
	 * checkIfQuizOrFeedbackAvailable
	 */
	private void checkIfQuizOrFeedbackAvailable(boolean isToClear) {
		try {
			// The list is cleared in place when it already exists, so the same list object is kept
			// across reloads; passing false would append duplicates.
			if (isToClear) {
				if (mArrayListCourse == null) {
					mArrayListCourse = new ArrayList<Course>();
				} else {
					mArrayListCourse.clear();
				}
			}
			// The selection closes the parenthesis that the SQLite query builder puts around it
			// and appends GROUP BY, so one row is returned per quiz id for this course.
			Cursor cursor = getContentResolver().query(
					DBConstant.Training_Quiz_Columns.CONTENT_URI,
					null,
					"_training_quiz_course_id=?) GROUP BY ( _training_quiz_id",
					new String[] { mId }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Course course = new Course();
					try {
						course.setmId(cursor
								.getString(cursor
										.getColumnIndex("_training_quiz_id")));
						course.setmName(cursor
								.getString(cursor
										.getColumnIndex("_training_quiz_title")));
						course.setmFilePath(null);
						course.setmFileLink(null);
						course.setmFileSize(null);
						course.setmURL(null);
						course.setmFileType("quiz");
						course.setRead(isQuizRead(course.getmId()));
						course.setmAssessmentId(mId);
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}
					// The status defaults to 0 here, so a parse failure in the block below still
					// adds the course with no action and no score text.
					try {
						// 0 no action, 1 attempts in hand, 2 attempts exhausted, 3 passed
						course.setIsNoActionAttemptsInHandExhaustPass(0);

						// All four values are stored as text and parsed. A null or non-numeric
						// value throws and skips the status and score for this quiz only.
						int mAttempts = Integer
								.parseInt(cursor
										.getString(cursor
												.getColumnIndex("_training_quiz_attempt_count")));
						int mPassingPoints = Integer
								.parseInt(cursor
										.getString(cursor
												.getColumnIndex("_training_quiz_passing_points")));
						int mPoints = Integer
								.parseInt(cursor
										.getString(cursor
												.getColumnIndex("_training_quiz_score")));
						int mAttemptLimit = Integer
								.parseInt(cursor
										.getString(cursor
												.getColumnIndex("_training_quiz_attempt")));

						// Reaching the passing points counts as passed (3) only when there was an
						// attempt and a non-zero pass mark. With 0 passing points and 0 points,
						// the status stays 0.
						if (mPoints >= mPassingPoints) {
							if (mAttempts > 0 && mPassingPoints > 0) {
								course.setIsNoActionAttemptsInHandExhaustPass(3);
							}

						} else if (mPoints < mPassingPoints) {
							// Below the pass mark the status is 2 when attempts have reached the
							// limit and 1 otherwise. For example, with 2 attempts and a limit of 3
							// the status is 1; with 3 attempts and a limit of 3 it is 2.
							if (mAttempts >= mAttemptLimit) {
								course.setIsNoActionAttemptsInHandExhaustPass(2);
							} else if (mAttempts < mAttemptLimit) {
								course.setIsNoActionAttemptsInHandExhaustPass(1);
							}
						}

						// The total possible points are the sum of question points over every
						// question-bank row for this quiz id. A failure here leaves the total at
						// 0, which suppresses the score text.
						int mPointsInTotal = 0;
						try {
							Cursor cursor0 = getContentResolver().query(
									DBConstant.Training_Quiz_Columns.CONTENT_URI,
									null,
									"_training_quiz_id=? AND _training_type=?",
									new String[] { course.getmId(), "questionbank" },
									"_training_quiz_order_id ASC, _training_quiz_queid ASC");

							try {
								if (cursor0 != null && cursor0.getCount() > 0) {
									cursor0.moveToFirst();
									do {
										int mPoint = Integer
												.parseInt(cursor0
														.getString(cursor0
																.getColumnIndex("_training_quiz_question_points")));
										mPointsInTotal = mPointsInTotal + mPoint;
									} while (cursor0.moveToNext());
								}
							} finally {
								if (cursor0 != null) {
									cursor0.close();
								}
							}
						} catch (Exception e) {
							FileLog.e(TAG, e.toString());
						}

						// For example, 7 points out of a total of 10 gives 70.0, which becomes 70
						// and then the label (Score: 70%). With no attempts or zero total points,
						// no label is set.
						if (mAttempts > 0 && mPointsInTotal > 0) {
							String mScorePer = String
									.valueOf(BigDecimal
											.valueOf(((Float
													.parseFloat(String
															.valueOf(mPoints)) * 100f) / Float
													.parseFloat(String
															.valueOf(mPointsInTotal))))
											.setScale(0,
													BigDecimal.ROUND_HALF_UP)
											.floatValue());
							if (mScorePer.contains(".")) {
								int end = mScorePer.lastIndexOf(".");
								mScorePer = mScorePer.substring(0, end);
							}
							course.setmQuizScorePer("(Score: " + mScorePer
									+ "%)");
						}
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}
					// The course is added even when building it partly failed, so the list length
					// always equals the number of grouped quiz rows.
					mArrayListCourse.add(course);
				} while (cursor.moveToNext());
			}
			// Sorting happens after the cursor is closed and orders the rows by numeric quiz id
			// through CourseSort.
			if (cursor != null) {
				cursor.close();
			}
			/*
			 * Sort The Arraylist in Ascending Order
			 */
			Collections.sort(mArrayListCourse, new CourseSort());

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}

	}

	/*
	 * check if quiz read or unread
	 */
	private boolean isQuizRead(String mBroadcastId) {

		try {
			// Reads only the first attempt row for this quiz id. Any positive attempt number
			// counts as read, and a missing row, unparsable value or exception counts as unread.
			int mAttempts = 0;
			Cursor cursor = getContentResolver().query(
					DBConstant.Assessment_Attempt_Columns.CONTENT_URI, null,
					"_assessment_broadcast_id=?",
					new String[] { mBroadcastId }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				mAttempts = Integer
						.parseInt(cursor
								.getString(cursor
										.getColumnIndex("_assessment_attempt")));
			}
			if (cursor != null) {
				cursor.close();
			}
			if (mAttempts > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			try {
				FileLog.e(TAG, e.toString());
			} catch (Exception ex) {
				FileLog.e(TAG, ex.toString());
			}
		}
		return false;
	}

	private void setRecyclerAdapter() {
		try {
			// The adapter is created once and later refreshes only notify it. The animation
			// wrappers are used only when isAboveIceCreamSandWich is true.
			if (mAdapter == null) {
				mAdapter = new CourseRecyclerAdapter(this, mArrayListCourse);
				mRecyclerView.setItemAnimator(new DefaultItemAnimator());
				mRecyclerView.setHasFixedSize(false);
				if(AndroidUtilities.isAboveIceCreamSandWich()){
					AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
					ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
					mRecyclerView.setAdapter(scaleAdapter);
				}else{
					mRecyclerView.setAdapter(mAdapter);
				}
				// The click listener is attached only when the adapter is first created, so it is
				// not stacked on each refresh.
				setRecyclerAdapterListener();
			} else
				updateRecyclerViewAdapter(-1, true);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/*
	 * CLICK LISTENER FOR ADAPTER
	 */
	private void setRecyclerAdapterListener() {
		try {
			if (mAdapter != null) {
				mAdapter.setOnItemClickListener(new CourseRecyclerAdapter.OnItemClickListenerA() {

					@Override
					public void onItemClick(View v, int position) {
						try {
							// Uses the same debounce timestamps as the submit button, so it also
							// drops a row tap within 600 ms of a submit tap.
							mRecyclerAdapterListenerClickNow = System.currentTimeMillis();

							if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600) {
								return;
							}
							mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;
						} catch (Exception e) {
							FileLog.e(TAG, e.toString());
						}
						try {
							switch (v.getId()) {
							case R.id.itemRecyclerCourseRootLayout:
								int mType = Utilities
										.getMediaType(mArrayListCourse.get(
												position).getmFileType());
								// Types 10, 11, 27 and 28 open directly. Every other type needs
								// its file on disk first and is downloaded when missing.
								if (mType == 11 || mType == 10) {
									redirectToRespectiveIntent(mType, position);
								} 
								else if (mType == 28
										|| mType == 27) {
									redirectToRespectiveIntent(mType, position);
								} else {
									// A null file path reaches checkIfFileExists here, and for
									// items built by this class the path is always null.
									if (checkIfFileExists(mArrayListCourse
											.get(position).getmFilePath())) {
										FileLog.e(TAG,
												"Exists "
														+ mArrayListCourse
																.get(position)
																.getmFilePath());
										redirectToRespectiveIntent(mType,
												position);
									} else {
										downloadFileInBackground(position,
												mType);
									}
								}
								break;
							default:
								break;
							}
						} catch (Exception e) {
							FileLog.e(TAG, e.toString());
						}
					}
				});
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void redirectToRespectiveIntent(int mType, int mPosition) {
		// The local mIntent shadows the field of the same name, so the launching intent is left
		// untouched.
		Intent mIntent = null;
		try {
			// Only type 11 builds an intent; for other types mIntent stays null and nothing is
			// started. The quiz opens only when attempts remain and its timer has not run out.
			if (mType == 11) {
				// if needs to attempt quiz, clicking below row item leads to
				// QuizActivity

				if (isAllowToAttempt(mPosition)) {
					if (!isQuizTimeUp(mPosition)) {
						mIntent = new Intent(this, QuizActivity.class);
						mIntent.putExtra("category",
								"questionbank");
						mIntent.putExtra("id", mArrayListCourse.get(mPosition)
								.getmId());
						if (parentBroadcastId != null) {
							mIntent.putExtra("parentBroadcastId",
									parentBroadcastId);
						}
					}
				}
			}
			// The whole course list and the tapped position go with the intent.
			if (mIntent != null) {
				mIntent.putParcelableArrayListExtra("course",mArrayListCourse);
				mIntent.putExtra("position", mPosition);
				// This replaces the earlier category extra, so QuizActivity receives QuestionBank
				// rather than questionbank.
				mIntent.putExtra("category", "QuestionBank");
				startActivity(mIntent);
				AndroidUtilities.enterWindowAnimation(AssessmentCourseActivity.this);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/*
	 * initialize toolbar
	 */
	private void initToolBar() {
		try {
			mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
			mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
			mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
			// The toolbar title is taken from the QuestionBank module name, not from the loaded
			// assessment title.
			mToolBarTitleTv.setText(Utilities
					.getModuleNameFromId("QuestionBank"));
			setSupportActionBar(mToolBar);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/*
	 * return true if allow or false if not allow
	 */

	private boolean isAllowToAttempt(int mPosition) {

		try {
			// The values default to 0, so with no matching row the limit check below returns true
			// and the quiz may be attempted.
			String mPassingPoints = "0", mPoints = "0", mAttemptLimit = "0", mAttemptDB = "0";
			Cursor cursor = getContentResolver().query(
					DBConstant.Training_Quiz_Columns.CONTENT_URI, null,
					"_training_quiz_id=? AND _training_type=?",
					new String[] { mArrayListCourse.get(mPosition).getmId(),
							"questionbank" }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				mPassingPoints = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_passing_points"));
				mAttemptLimit = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_attempt"));
				mAttemptDB = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_attempt_count"));
				mPoints = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_score"));
			}
			if (cursor != null) {
				cursor.close();
			}
			// Check attempt limit
			if(Integer.parseInt(mAttemptLimit) == 0) {
				// An attempt limit of 0 means unlimited attempts, and the pass checks are skipped.
				return true;
			}
			// For example, with a limit of 3 and 3 stored attempts, 3 is at least 3, so a snackbar
			// explains and false is returned.
			if (Integer.parseInt(mAttemptDB) > 0 && (Integer.parseInt(mAttemptDB) >= Integer.parseInt(mAttemptLimit))) {
				AndroidUtilities.showSnackBar(AssessmentCourseActivity.this, "You already attempted "+mAttemptDB+" from Attempt Limit "+mAttemptLimit);
				return false;
			}
			// Check attempt limit and passing limit both
			else if (Integer.parseInt(mPassingPoints) > 0 && Integer.parseInt(mAttemptDB) > 0) {
				// With a pass mark and at least one attempt, reaching the pass mark blocks another
				// try. For example, 6 points against 5 passing points returns false, and 4 against
				// 5 returns true.
				if (Integer.parseInt(mPoints) >= Integer.parseInt(mPassingPoints)) {
					AndroidUtilities.showSnackBar(AssessmentCourseActivity.this, "You already passed with points "+mPoints+" from passing points of "+mPassingPoints+" in "+mAttemptDB+" attempt");
					return false;
				} else {
					return true;
				}
			} else if (Integer.parseInt(mPassingPoints) == 0 && Integer.parseInt(mAttemptDB) > 0) {
				// With no pass mark, any attempt counts as passed and blocks further tries.
				AndroidUtilities.showSnackBar(AssessmentCourseActivity.this, "You already passed with points "+mPoints+" from passing points of "+mPassingPoints+" in "+mAttemptDB+" attempt");
				return false;
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
		return true;

	}

	private boolean isQuizTimeUp(int mPosition) {

		// This returns true only when the timer has elapsed, after the reset and message in
		// showQuizTimesUpDialog, so the caller does not open the quiz on that tap.
		boolean isTimeUp = false;
		// Only the first row, by question id, is read for time used and duration. A duration of 0
		// means no time limit, so the quiz is never considered timed out.
		try {
			int mTimeDuration = 0, mTimeUsed = 0;
			Cursor cursor = getContentResolver().query(
					DBConstant.Training_Quiz_Columns.CONTENT_URI,
					null,
					"_training_quiz_id=? AND _training_type=?",
					new String[] { mArrayListCourse.get(mPosition).getmId(),
							"questionbank" },
					"_training_quiz_queid ASC");
			try {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					mTimeUsed = Integer
							.parseInt(cursor
									.getString(cursor
											.getColumnIndex("_training_quiz_time_used")));
					mTimeDuration = Integer
							.parseInt(cursor
									.getString(cursor
											.getColumnIndex("_training_quiz_duration")));
					if ((mTimeUsed + 0) >= (mTimeDuration)) {
						// updateAttemptCount
						if (mTimeDuration != 0) {
							// For example, 300 used against a 300 duration counts as expired. The
							// dialog step resets the timer and counts the attempt before true is
							// returned.
							showQuizTimesUpDialog(mPosition);
							isTimeUp = true;
						}
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
		return isTimeUp;
	}

	private void showQuizTimesUpDialog(final int mPosition) {
		try {
			// Must run before the message choice: it raises the stored attempt count, and
			// isAllowToAttempt then reads the new count to decide which text to show.
			updateAttemptCountInDb(mPosition, "0");
			String message = getResources().getString(
					R.string.fragment_quiztimes_up_header);
			AndroidUtilities.showSnackBar(AssessmentCourseActivity.this, isAllowToAttempt(mPosition)?"Time Limit for Quiz is Up! Your quiz timer will restart in your next attempt.": message);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void updateAttemptCountInDb(final int mPosition, String mScore) {
		try {
			ContentValues cv = new ContentValues();
			// Only the training and QuestionBank categories are updated; any other category leaves
			// the database unchanged.
			if (mCategory.equalsIgnoreCase("training")
					|| mCategory
							.equalsIgnoreCase("QuestionBank")) {
				Cursor c = getContentResolver()
						.query(DBConstant.Training_Quiz_Columns.CONTENT_URI,
								null,
								"_training_quiz_id=? AND _training_type=?",
								new String[] {
										mArrayListCourse.get(mPosition)
												.getmId(),
										"questionbank" }, null);
				try {
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						// The stored count plus one becomes the new attempt count.
						int cnt = Integer
								.parseInt(c
										.getString(c
												.getColumnIndex("_training_quiz_attempt_count")))
								+ 1;
						int mMaxCount = 0;
						try {
							mMaxCount = Integer
									.parseInt(c
											.getString(c
													.getColumnIndex("_training_quiz_attempt")));
							// The new count is capped at the limit. For example, count 3 with
							// limit 3 becomes 4 and is capped back to 3; with a limit of 0 the
							// count is set to 0. If the limit cannot be parsed, the uncapped value
							// is kept.
							if (cnt > mMaxCount) {
								cnt = mMaxCount;
							}
						} catch (Exception e) {
							FileLog.e(TAG, e.toString());
						}
						// The score passed in and a time used of 0 are written together with the
						// count, which restarts the quiz timer.
						cv.put("_training_quiz_attempt_count",
								String.valueOf(cnt));
						cv.put("_training_quiz_score",
								mScore);
						cv.put("_training_quiz_time_used",
								"0");

						getContentResolver()
								.update(DBConstant.Training_Quiz_Columns.CONTENT_URI,
										cv,
										"_training_quiz_id=? AND _training_type=?",
										new String[] {
												mArrayListCourse.get(mPosition)
														.getmId(),
												"questionbank" });
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/*
	 * NOTIFY ITEM CHANGED AND REMOVED
	 */
	private void updateRecyclerViewAdapter(final int mPosition,
			final boolean isToChangeOrRemove) {
		try {
			// Notifications are posted to the main looper so they run after the current call
			// stack. The branches are: a position with true changes one item; -1 with true changes
			// the whole range; a position with false removes one item (position 0 excluded); -1
			// with false changes the whole range if it is not empty.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					try {
						// The bound check uses >=, so a position equal to the item count is still
						// passed to notifyItemChanged.
						if (mPosition != -1 && isToChangeOrRemove) {
							if (mRecyclerView.getAdapter().getItemCount() >= mPosition)
								mRecyclerView.getAdapter().notifyItemChanged(
										mPosition);
						} else if (mPosition == -1 && isToChangeOrRemove)
							mRecyclerView
									.getAdapter()
									.notifyItemRangeChanged(0,
											mAdapter.getItemCount());
						else if (mPosition != -1 && !isToChangeOrRemove) {
							if (mRecyclerView.getAdapter().getItemCount() >= mPosition
									&& mPosition > 0)
								mRecyclerView.getAdapter().notifyItemRemoved(
										mPosition);
						} else {
							if (mAdapter.getItemCount() > 0)
								mRecyclerView
										.getAdapter()
										.notifyItemRangeChanged(0,
												mAdapter.getItemCount());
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
	 * Asynctask to download file form url
	 * 
	 * @param position
	 *            : position passed to redirectToRespectiveIntent(int, int);
	 * @param type
	 *            : type passed to redirectToRespectiveIntent(int, int);
	 */
	private void downloadFileInBackground(final int position, final int type) {
		// Without a connection a crouton is shown in mCroutonViewGroup and nothing is downloaded.
		try {
			if (Utilities.isInternetConnected()) {
				// Long.parseLong throws when the stored file size is null or not a number, and the
				// outer catch then only logs.
				DownloadAsyncTask downloadAsynctask = new DownloadAsyncTask(
						this, false, false,
						mArrayListCourse.get(position).getmURL(),
						mArrayListCourse.get(position).getmFilePath(), type,
						Long.parseLong(mArrayListCourse.get(position)
								.getmFileSize()), TAG);
				downloadAsynctask.execute();
				downloadAsynctask
						.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {

							@Override
							public void onPostExecute(boolean mResult) {
								// Even on a reported success, the file must exist at the stored
								// path before the item opens; otherwise the same download message
								// is shown as on failure.
								if (mResult) {
									if (checkIfFileExists(mArrayListCourse.get(
											position).getmFilePath())) {
										FileLog.e(TAG, mArrayListCourse.get(
												position).getmFilePath());
										redirectToRespectiveIntent(type,
												position);
									} else {
										AndroidUtilities
												.showSnackBar(
														AssessmentCourseActivity.this,
														getResources()
																.getString(
																		R.string.file_download));
									}
								} else {
									AndroidUtilities
											.showSnackBar(
													AssessmentCourseActivity.this,
													getResources()
															.getString(
																	R.string.file_download));
								}
							}
						});
			} else {
				Utilities.showCrouton(AssessmentCourseActivity.this,
						mCroutonViewGroup, getResources().getString(
								R.string.file_not_available),
						Style.ALERT);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		// Every id passed to the legacy dialog callback produces the same share sheet.
		return getShareAction();
	}

	protected BottomSheet getShareAction() {
		// The sheet is built as a grid of share targets for the advertisement text, limited to the
		// initial row count from resources.
		String mShareContent = getResources().getString(
				R.string.share_advertisement);
		return getShareActions(
				new BottomSheet.Builder(this).grid().title("Share To "),
				mShareContent).limit(R.integer.bs_initial_grid_row).build();
	}

	/*
	 * Like Content In Db
	 */
	private void likeContent() {
		try {
			// Each call flips the like state. The count string is parsed, changed by one, written
			// to the table chosen by category, and the flag is inverted. A null or non-numeric
			// count throws before anything is written.
			if (isContentLiked == false) {
				// For example, a count of 4 becomes 5 on like and returns to 4 on the next unlike.
				mContentLikeCount = String.valueOf(Integer
						.parseInt(mContentLikeCount) + 1);
				if (mCategory.equalsIgnoreCase("dortevex")) {
					ContentValues cv = new ContentValues();
					cv.put("_dortevex_is_like",
							"true");
					cv.put("_dortevex_seen_no",
							mContentLikeCount);
					getContentResolver()
							.update(DBConstant.Dortevex_Columns.CONTENT_URI,
									cv,
									"_dortevex_id=?", new String[] { mId });
				} else if (mCategory.equalsIgnoreCase("training")) {
					ContentValues cv = new ContentValues();
					cv.put("_training_is_like",
							"true");
					cv.put("_training_seen_no",
							mContentLikeCount);
					getContentResolver()
							.update(DBConstant.Training_Columns.CONTENT_URI,
									cv,
									"_training_id=?", new String[] { mId });
				} else if (mCategory
						.equalsIgnoreCase("QuestionBank")) {
					ContentValues cv = new ContentValues();
					cv.put("_assessment_is_like",
							"true");
					cv.put("_assessment_seen_no",
							mContentLikeCount);

					getContentResolver()
							.update(DBConstant.Assessment_Columns.CONTENT_URI,
									cv,
									"_assessment_id=?", new String[] { mId });
				}
				// Only the like path logs an activity entry; unliking just deletes the event code
				// 3 report.
				isContentLiked = true;
				UserReport.updateUserReportApi(mId, mCategory,
						"3", "");
				ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
						.getActivityLog(mCategory,
								"Like", mId,
								mContentTitle));
			} else if (isContentLiked == true) {
				mContentLikeCount = String.valueOf(Integer
						.parseInt(mContentLikeCount) - 1);
				if (mCategory.equalsIgnoreCase("dortevex")) {
					ContentValues cv = new ContentValues();
					cv.put("_dortevex_is_like",
							"false");
					cv.put("_dortevex_seen_no",
							mContentLikeCount);

					getContentResolver()
							.update(DBConstant.Dortevex_Columns.CONTENT_URI,
									cv,
									"_dortevex_id=?", new String[] { mId });
				} else if (mCategory.equalsIgnoreCase("training")) {
					ContentValues cv = new ContentValues();
					cv.put("_training_is_like",
							"false");
					cv.put("_training_seen_no",
							mContentLikeCount);

					getContentResolver()
							.update(DBConstant.Training_Columns.CONTENT_URI,
									cv,
									"_training_id=?", new String[] { mId });
				} else if (mCategory
						.equalsIgnoreCase("QuestionBank")) {
					ContentValues cv = new ContentValues();
					cv.put("_assessment_is_like",
							"false");
					cv.put("_assessment_seen_no",
							mContentLikeCount);

					getContentResolver()
							.update(DBConstant.Assessment_Columns.CONTENT_URI,
									cv,
									"_assessment_id=?", new String[] { mId });
				}
				isContentLiked = false;
				UserReport.deleteUserReportApi(mId, mCategory,
						"3", "");
			}
			// Triggers onPrepareOptionsPanel so the like icon matches the new state.
			supportInvalidateOptionsMenu();
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}

	}
	
	private void calculateTotalPointsForAssessment() {
		try {
			// Sums the total possible points over each distinct quiz id in this course's
			// question-bank rows, looking up each quiz once.
			mTotalPoints = 0;
			Cursor cursor = getContentResolver().query(
					DBConstant.Training_Quiz_Columns.CONTENT_URI, null, "_training_quiz_course_id=? AND _training_type=?", 
					new String[]{mId, "questionbank"},
					"_id ASC");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ArrayList<String> mQuizId = new ArrayList<String>();
				do {
					try {
						String mQuizIdTemp = cursor.getString(cursor.getColumnIndex("_training_quiz_id"));
						// The first id goes straight in; later ids are compared ignoring case. For
						// example, rows for quiz ids A, A and B add getTotalPoints(A) +
						// getTotalPoints(B), each once.
						if (mQuizId != null && mQuizId.size() > 0) {
							boolean mCheck = false;
							for (int i = 0; i < mQuizId.size(); i++) {
								if (mQuizIdTemp.equalsIgnoreCase(mQuizId.get(i))) {
									mCheck = true;
								}
							}
							// A repeated id adds nothing, so a quiz's points are never counted
							// twice.
							if (mCheck) {
							} else {
								mQuizId.add(mQuizIdTemp);
								int mPoints = getTotalPoints(mQuizIdTemp);
								mTotalPoints = mTotalPoints + mPoints;
							}
						} else {
							mQuizId.add(mQuizIdTemp);
							int mPoints = getTotalPoints(mQuizIdTemp);
							mTotalPoints = mTotalPoints + mPoints;
						}
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	private void calculateScoreForAssessment() {

		try {
			// For each quiz in the list, only the top row of its attempts, ordered by score
			// descending, is added. Quizzes with no attempt rows add nothing.
			mScore = 0;
			if (mArrayListCourse != null && mArrayListCourse.size() > 0) {
				for (int i = 0; i < mArrayListCourse.size(); i++) {
					Cursor cursor0 = getContentResolver().query(
							DBConstant.Assessment_Attempt_Columns.CONTENT_URI,
							null,
							"_assessment_broadcast_id=?", new String[] { mArrayListCourse.get(i).getmId() },
							"_assessment_score DESC");
					if (cursor0 != null && cursor0.getCount() > 0) {
						cursor0.moveToFirst();
						try {

							int mScoreCompare = Integer
									.parseInt(cursor0
											.getString(cursor0
													.getColumnIndex("_assessment_score")));
							mScore = mScore + mScoreCompare;
						} catch (Exception e) {
							FileLog.e(TAG, e.toString());
						}
					}
					if (cursor0 != null) {
						cursor0.close();
					}
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	private int getTotalPoints(String mQuizId) {
		try {
			// Adds up question points for one quiz inside this course. A non-numeric value throws,
			// the catch returns 0, and that quiz adds nothing to the total.
			int mPointsInTotal = 0;
			Cursor cursor0 = getContentResolver()
					.query(DBConstant.Training_Quiz_Columns.CONTENT_URI,
							null,
							"_training_quiz_course_id=? AND _training_type=? AND _training_quiz_id=?",
							new String[] { mId, "questionbank", mQuizId }, "_id ASC");

			try {
				if (cursor0 != null && cursor0.getCount() > 0) {
					cursor0.moveToFirst();
					do {
						int mPoint = Integer
								.parseInt(cursor0
										.getString(cursor0
												.getColumnIndex("_training_quiz_question_points")));
						mPointsInTotal = mPointsInTotal + mPoint;
					} while (cursor0.moveToNext());
				}
			} finally {
				if (cursor0 != null) {
					cursor0.close();
				}
			}
			return mPointsInTotal;
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
		return 0;
	}
	
	private void randomizeAssessmentQuestion() {

		try {
			// The fetch needs both a connection and mCompletion above 0. Offline, a non-cancelable
			// retry dialog appears instead.
			if (Utilities.isInternetConnected()) {
				if(mCompletion > 0){
	
					// The spinner replaces the list and the submit button is hidden until the
					// response callback reveals the content again.
					mAssessmentLayout.setVisibility(View.GONE);
					mProgressLayout.setVisibility(View.VISIBLE);
					mSubmitBtn.setVisibility(View.GONE);
					
					String url = "https://portal.example/api/broadcast/"
							+ Utilities.getModuleIdFromName("QuestionBank")
							+ "/" + mId + "/" + ApplicationLoader.getPreferences().getUserId();
		
					// The request path is made of the QuestionBank module id, this assessment id
					// and the current user id.
					final BackgroundAsyncTask randomizeAssessment = new BackgroundAsyncTask(
							AssessmentCourseActivity.this, false, getResources()
									.getString(R.string.loadingRequest), null, url,
							0, TAG);
					if (AndroidUtilities.isAboveIceCreamSandWich())
						randomizeAssessment.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
					else
						randomizeAssessment.execute();
		
					randomizeAssessment
							.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
		
								@Override
								public void onPostExecute(String response) {
									try {
										// Success parses the first object of the data array into
										// the database and reloads the list. Failure reloads the
										// local data unchanged.
										if (Utilities.isSuccessFromApi(response)) {
											/*
											 * Success
											 */
											JSONObject jsonObject = new JSONObject(
													response);
											JSONArray jsonArray = jsonObject
													.getJSONArray("data");
											ParseUtils.parseAssessment(
													jsonArray.getJSONObject(0),
													false, true);
											checkDataInAdapter(true);
										} else {
											checkDataInAdapter(true);
										}
										// Any error message from the response is shown and ends
										// the activity, even after the list was reloaded.
										if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(response))){
											AndroidUtilities.showSnackBar(AssessmentCourseActivity.this, Utilities.getErrorMessageFromApi(response));
											finish();
										}
		
									} catch (Exception e) {
										FileLog.e(TAG, e.toString());
									}
								}
							});
				}
			} else {
				if (!Utilities.isInternetConnected()) {
					new MaterialDialog.Builder(AssessmentCourseActivity.this)
							.content("Please enable internet connection and press retry")
							.contentColor(Utilities.getAppColor())
							.positiveText("RETRY")
							.positiveColor(Utilities.getAppColor())
							.negativeText("CANCEL")
							.negativeColor(Utilities.getAppColor())
							.cancelable(false)
							.callback(new MaterialDialog.ButtonCallback() {

								@Override
								@TargetApi(11)
								public void onPositive(MaterialDialog dialog) {
									// Retry calls this method again, which checks the connection
									// anew and may show a fresh dialog.
									randomizeAssessmentQuestion();
									dialog.dismiss();
								}

								@Override
								public void onNegative(MaterialDialog dialog) {
									super.onNegative(dialog);

									// Cancel ends the activity because the assessment cannot load
									// offline.
									finish();
								}
							}).show();
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	private void apiSaveUserAssessmentSubmission() {

		try {
			// Queues the bulk answers for later upload instead of sending them now.
			Utilities.addJSONToOfflineSync(
					"https://portal.example/api/question/answers/bulk",
					getJSONObjForAssessmentSubmission().toString(), 1);
			AndroidUtilities.showSnackBar(AssessmentCourseActivity.this,
					"App will submit whenever you have internet connect!");
			// The JSON is built again from the attempt rows, so this must run before those rows
			// are deleted below.
			addAssessmentSubmission(getJSONObjForAssessmentSubmission().toString());
			// Clearing the attempt rows makes every quiz unread again, so the reload resets
			// completion to 0.
			getContentResolver().delete(DBConstant.Assessment_Attempt_Columns.CONTENT_URI, 
					"_assessment_id=?",
					new String[] { mId });
			checkDataInAdapter(true);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	private void apiSubmitAssessment() {

		try {
			// Rechecked here because showSubmissionDialog calls this method without the button's
			// checks.
			if (Utilities.isInternetConnected() && mCompletion == 100) {
		
				// Built before the request and kept final, so the callback stores exactly what was
				// sent.
				final JSONArray mJSONArr = getJSONObjForAssessmentSubmission();
	
				final BackgroundAsyncTask assessmentSubmit = new BackgroundAsyncTask(
						AssessmentCourseActivity.this, true, getResources()
								.getString(R.string.loadingSubmit), mJSONArr,
						"https://portal.example/api/question/answers/bulk",
						1, TAG, true);
	
				if (AndroidUtilities.isAboveIceCreamSandWich())
					assessmentSubmit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
				else
					assessmentSubmit.execute();
	
				assessmentSubmit
						.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
	
					@Override
					public void onPostExecute(String response) {
						try {
							if (Utilities.isSuccessFromApi(response)) {
								AndroidUtilities.showMaterialDialog(AssessmentCourseActivity.this, Utilities.getSuccessMessageFromApi(response));
								/*
								 * Success
								 */
								addAssessmentSubmission(mJSONArr.toString());
								// The attempt rows are deleted only after the submission record is
								// stored, since the JSON they held is already saved.
								getContentResolver().delete(DBConstant.Assessment_Attempt_Columns.CONTENT_URI, 
										"_assessment_id=?",
										new String[] { mId });
	
								// Forced above 0 so that randomizeAssessmentQuestion's guard
								// passes and fresh questions are fetched. checkDataInAdapter
								// inside that callback then recomputes the real value.
								mCompletion = 10;
								// Starts the refetch before the assessment is marked read.
								randomizeAssessmentQuestion();
								updateReadAssessment();
							}
							if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(response)))
								AndroidUtilities.showMaterialDialog(AssessmentCourseActivity.this, Utilities.getErrorMessageFromApi(response));
						} catch (Exception e) {
							FileLog.e(TAG, e.toString());
						}
	
					}
				});
			} else {
				AndroidUtilities.showMaterialDialog(AssessmentCourseActivity.this, getResources()
						.getString(R.string.internet_unavailable));
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	private void addAssessmentSubmission(String mJSONBulkValue) {

		try {
			ContentValues cv = new ContentValues();
			// The submission number is the assessment row's attempt count plus one. For example, a
			// stored count of 2 records submission 3; with no row the count is 0, so 1 is
			// recorded.
			cv.put("_assessment_attempt",
					String.valueOf(getAssessmentAttemptNumber() + 1));
			cv.put("_assessment_id", mId);
			cv.put("_assessment_timestamp",
					String.valueOf(System.currentTimeMillis()));
			cv.put("_assessment_json",
					mJSONBulkValue);
			cv.put("_assessment_module_id",
					Integer.valueOf(Utilities.getModuleIdFromName("QuestionBank")));
			getContentResolver().insert(
					DBConstant.Assessment_Submission_Columns.CONTENT_URI, cv);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	private JSONArray getJSONObjForAssessmentSubmission() {

		// Stays null when no quiz in the list has an attempt row.
		JSONArray mJSONArr = null;
		try {
			ArrayList<String> mJsonArray = new ArrayList<String>();
			if (mArrayListCourse != null && mArrayListCourse.size() > 0) {
				for (int i = 0; i < mArrayListCourse.size(); i++) {
					// From each quiz only the JSON of its highest-scored attempt row is collected,
					// in list order.
					Cursor cursor0 = getContentResolver().query(
							DBConstant.Assessment_Attempt_Columns.CONTENT_URI,
							null,
							"_assessment_broadcast_id=?",
							new String[]{mArrayListCourse.get(i).getmId()},
							"_assessment_score DESC");
					if (cursor0 != null && cursor0.getCount() > 0) {
						cursor0.moveToFirst();
						mJsonArray
								.add(cursor0.getString(cursor0
										.getColumnIndex("_assessment_json")));
					}
					if (cursor0 != null) {
						cursor0.close();
					}
				}
			}
			// The collected strings are combined by JSONRequestBuilder into the bulk request
			// array.
			if (mJsonArray != null && mJsonArray.size() > 0) {
				mJSONArr = JSONRequestBuilder.getPostTrainingSubmitBulk(mJsonArray);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
		return mJSONArr;
	}

	private int getAssessmentAttemptNumber() {

		// Returns 0 when the row is missing or its count cannot be parsed.
		int mAttemptNumber = 0;
		try {
			Cursor cursor0 = getContentResolver().query(DBConstant.Assessment_Columns.CONTENT_URI,
					null, "_assessment_id=?",
					new String[] { mId }, null);
			if (cursor0 != null && cursor0.getCount() > 0) {
				cursor0.moveToFirst();
				mAttemptNumber = Integer.parseInt(cursor0.getString(cursor0
						.getColumnIndex("_assessment_attempt_count")));
			}
			if (cursor0 != null) {
				cursor0.close();
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
		return mAttemptNumber;
	}
	
	private void showSubmissionDialog() {

		try {
			// Only at full completion. The dialog can be dismissed, and it appears again on every
			// resume until a submit succeeds.
			if(mCompletion == 100){
				new MaterialDialog.Builder(AssessmentCourseActivity.this)
					.content("Please submit to record your score")
					.contentColor(Utilities.getAppColor()).positiveText("SUBMIT")
					.positiveColor(Utilities.getAppColor()).cancelable(true)
					.callback(new MaterialDialog.ButtonCallback() {
		
				@Override
				@TargetApi(11)
				public void onPositive(MaterialDialog dialog) {
					dialog.dismiss();
					apiSubmitAssessment();
				}
			}).show();
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	/*
	 * Compare Two Objects of Course Module by id
	 */
	public class CourseSort implements Comparator<Course> {
		/*
		 * ********* ASCENDING ORDER SORTING *********
		 */
		@Override
		public int compare(Course obj1, Course obj2) {
			// Ids are compared as integers.
			try {
				int mId1 = Integer.parseInt(obj1.getmId());
				int mId2 = Integer.parseInt(obj2.getmId());
				// Returns 1 when the first id is larger, and -1 otherwise, including for equal
				// ids.
				if (mId1 > mId2) {
					return 1;
				}
			} catch (Exception e) {
				FileLog.e(TAG, e.toString());
				// A non-numeric id also gives -1, so such items keep no fixed place in the
				// ordering.
				return -1;
			}
			return -1;
		}

	}
}
