/*
 * Routes a user from one course item to the screen or outside app that matches its media type. It
 * marks the item before it as read, lets quiz and feedback items open only once every item before
 * them is read and the stored attempt records allow it, and logs reads. A single shared instance,
 * filled by getInstance, holds the list, position, id and module id that every method reads, so
 * getInstance must run before any other call. redirectUserToNextContent either opens the item at
 * once or downloads it first, and the download callback re-enters redirectToRespectiveIntent. Quiz
 * limits are read from and written to the Training_Quiz rows through the content resolver.
 */
package com.application.utils;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.AudioFullScreenActivity;
import com.application.ui.activity.BaseActivity;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.activity.PdfRendererActivity;
import com.application.ui.activity.PdfViewerActivity;
import com.application.ui.activity.QuizActivity;
import com.application.ui.activity.VideoFullScreenActivity;
import com.application.ui.activity.WebViewActivity;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class CourseController {

	public static final String TAG = CourseController.class.getSimpleName();
	private int mPosition;
	private BaseActivity mContext;
	private ArrayList<Course> mListCourse;
	/**
	 * Volatile so the double-checked read in getInstance sees a fully assigned instance, or null
	 * after nullifyThisClass.
	 */
	private static volatile CourseController Instance = null;
	private String mModuleId;
	private String mId;
	/**
	 * Never reassigned in this class, so it is always "training" and the category check in
	 * updateAttemptCountInDb always passes.
	 */
	private String mCategory = "training";

	/**
	 * Keeps the caller's list object itself, so read flags set here show up in the caller's list,
	 * and nullifyThisClass empties that same list.
	 */
	public CourseController(ArrayList<Course> mListCourse) {
		try {
			this.mListCourse = mListCourse;
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Returns one shared controller. Each later call overwrites position, context, list, id and
	 * module id, so the caller that called last decides what every method works on. mId is read at
	 * mPosition (none for -1, which callers pass before nullifyThisClass).
	 */
	public static CourseController getInstance(BaseActivity context,
			ArrayList<Course> mListCourse, int mPosition, String moduleId) {
		CourseController localInstance = Instance;
		if (localInstance == null) {
			synchronized (context) {
				localInstance = Instance;
				if (localInstance == null) {
					Instance = localInstance = new CourseController(mListCourse);
					localInstance.mPosition = mPosition;
					localInstance.mContext = context;
					localInstance.mId = mPosition < 0 ? null : mListCourse.get(mPosition).getmId();
					localInstance.mModuleId = moduleId;
				}
			}
		} else {
			localInstance.mPosition = mPosition;
			localInstance.mContext = context;
			localInstance.mListCourse = mListCourse;
			localInstance.mId = mPosition < 0 ? null : mListCourse.get(mPosition).getmId();
			localInstance.mModuleId = moduleId;
		}
		return localInstance;
	}

	/** The title of the course (training row mId), for the activity log. */
	private String getCourseTitle() {
		// Yields "" when the cursor is null or no row matches mId; otherwise the first column of
		// the first row.
		String title = "";
		Cursor cursor = mContext.getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI,
				new String[] { "_training_title" }, "_training_id=?", new String[] { mId }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				title = cursor.getString(0);
			}
			cursor.close();
		}
		return title;
	}

	/**
	 * Clears the list that getInstance last received and drops the shared instance, so the next
	 * getInstance builds a fresh one. Any later call on this dropped object fails on the null list
	 * and only logs the error.
	 */
	public void nullifyThisClass() {
		try {
			mPosition = -1;
			mListCourse.clear();
			mListCourse = null;
			Instance = null;
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	public void redirectUserToNextContent() {
		try {
			// The type comes from the file type of the item at the shared mPosition. Quiz,
			// feedback and the two link types open without a local file. Every other type needs
			// its file on disk, or it is downloaded first and opened from the download callback.
			int type = Utilities.getMediaType(mListCourse.get(mPosition)
					.getmFileType());
			if (type == 11) {// Quiz
				redirectToRespectiveIntent(type, mPosition);
			} else if (type == 10) {// Feedback
				redirectToRespectiveIntent(type, mPosition);
			} else if (type == 28 || type == 27) {// SCORM & Internet Link
				redirectToRespectiveIntent(type, mPosition);
			} else {
				if (Utilities.checkIfFileExists(mListCourse.get(mPosition)
						.getmFilePath()))
					redirectToRespectiveIntent(type, mPosition);
				else
					downloadFileInBackground(mPosition, type);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Builds an intent for the given type, or hands the file straight to FileOpenerUtil or to
	 * openWithWebView. It then logs a read for every type except quiz and feedback. Only when an
	 * intent was built does it finish the current activity, mark the item before position as read,
	 * attach the list, position and module id, and start the next screen.
	 */
	public void redirectToRespectiveIntent(int type, final int position) {
		Intent mIntent = null;
		try {
			switch (type) {
			case 0:
				mIntent = new Intent(mContext, ImageFullScreenActivity.class);
				String[] arrImages = new String[1];
				arrImages[0] = mListCourse.get(position).getmFilePath();
				// The single file path goes in as a one-element array under both keys, so position
				// 0 selects that only entry.
				mIntent.putExtra("object", arrImages);
				mIntent.putExtra("objectlink", arrImages);
				mIntent.putExtra("position", 0);
				break;
			case 1:
				mIntent = new Intent(mContext, VideoFullScreenActivity.class);
				mIntent.putExtra("path", mListCourse.get(position).getmFilePath());
				mIntent.putExtra("time", 0);
				mIntent.putExtra("id", mId);
				mIntent.putExtra("category", mCategory);
				break;
			case 2:
				mIntent = new Intent(mContext, AudioFullScreenActivity.class);
				mIntent.putExtra("path", mListCourse.get(position).getmFilePath());
				mIntent.putExtra("time", 0);
				mIntent.putExtra("id", mId);
				mIntent.putExtra("category", mCategory);
				break;
			case 3:
				// If the file is missing, nothing opens and mIntent stays null, yet the read
				// report below still runs because this type is neither 10 nor 11.
				if (mContext.checkIfFileExists(mListCourse.get(position)
						.getmFilePath())) {
					FileOpenerUtil.processFile(mContext, mListCourse.get(
							position).getmFilePath(),
							"application/msword",
							"com.infraware.office.link");
					try {
						if (mContext != null)
							mContext.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				// Only the renderer branch receives the id, category, size and link. The older
				// viewer gets just the file path under its own extra key.
				if (AndroidUtilities.isAboveLollyPop()) {
					mIntent = new Intent(mContext, PdfRendererActivity.class);
					mIntent.putExtra("id", mId);
					mIntent.putExtra("category", mCategory);
					mIntent.putExtra("path", mListCourse.get(position)
							.getmFilePath());
					mIntent.putExtra("filesize", mListCourse.get(position)
							.getmFileSize());
					mIntent.putExtra("filelink", mListCourse.get(position)
							.getmFileLink());
				} else {
					mIntent = new Intent(mContext, PdfViewerActivity.class);
					mIntent.putExtra(
							"net.sf.andpdf.extra.PDFFILENAME",
							mListCourse.get(position)
									.getmFilePath());
				}
				break;
			case 5:
				if (mContext.checkIfFileExists(mListCourse.get(position)
						.getmFilePath())) {
					FileOpenerUtil.processFile(mContext, mListCourse.get(
							position).getmFilePath(),
							"application/vnd.ms-powerpoint",
							"com.infraware.office.link");
					try {
						if (mContext != null)
							mContext.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 6:
				if (mContext.checkIfFileExists(mListCourse.get(position)
						.getmFilePath())) {
					FileOpenerUtil.processFile(mContext, mListCourse.get(
							position).getmFilePath(),
							"application/vnd.ms-excel",
							"com.infraware.office.link");
					try {
						if (mContext != null)
							mContext.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 10: {// Feedback
					try {
						// At position 0 the index -1 throws, and the catch only logs it, so the
						// completion check below still runs.
						mListCourse.get(position - 1).setRead(true);
					} catch (Exception e) {
						FileLog.e(TAG, e);
					}
					boolean isCompleted = true;
					// Feedback is taken to be the last item, so every item except the last must be
					// read. With 4 items, indices 0 to 2 are checked, and one unread item keeps
					// isCompleted false.
					for (int i = 0; i < mListCourse.size() - 1; i++) {
						isCompleted = isCompleted
								&& mListCourse.get(i).isRead();
					}
					if (isCompleted) {
						// When an earlier item is unread or feedback was already sent, mIntent
						// stays null, so no screen starts and no read is logged for this tap.
						if (isAllowToAttemptFeedback(position)) {
							mIntent = new Intent(mContext,
									FeedbackActivity.class);
							mIntent.putExtra("category", "training");
							mIntent.putExtra("id", mId);
						}
					}
				break;
			}
			case 11: {// Quiz
					// Leaves out the last item, and also the one before it when the last item is
					// named Feedback. With 5 items ending in Feedback, quizCount is 3, so indices
					// 0 to 2 must be read.
					int quizCount = mListCourse.size() - 1;
					if (mListCourse.get(mListCourse.size() - 1).getmName().equalsIgnoreCase("Feedback"))
						quizCount = mListCourse.size() - 2;
					boolean isCompleted = true;
					try {
						mListCourse.get(position - 1).setRead(true);
					} catch (Exception e) {
						FileLog.e(TAG, e);
					}
					for (int i = 0; i < quizCount; i++) {
						isCompleted = isCompleted
								&& mListCourse.get(i).isRead();
					}
					// isQuizTimeUp runs only when isAllowToAttempt returns true, because of the
					// short-circuit &&.
					if (isCompleted) {
						// isQuizTimeUp returns true once the timer has run out; it then records the
						// attempt and shows the notice, and the quiz does not open on that tap.
						if (isAllowToAttempt(position)
								&& !isQuizTimeUp(position)) {
							mIntent = new Intent(mContext,QuizActivity.class);
							mIntent.putExtra("category", "training");
							mIntent.putExtra("id", mId);
						}
					}

				break;
			}
			case 27:
			case 28:
				// Both link types start WebViewActivity inside openWithWebView, which uses the
				// shared mPosition rather than position. mIntent stays null here, so the block
				// that starts an intent is skipped, but the read report still runs.
				openWithChromeTabs(mListCourse.get(position).getmURL());
				break;
			default:
				break;
			}

			// This also runs for office files that were missing and for unknown types that reach
			// the default branch.
			if (11 != type && 10 != type) {
				try {
					UserReport.updateUserReportApi(mId, mModuleId, mCategory,
							"5", "");
					ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog(
									mModuleId, mCategory,
									"Read",
									mId,
									getCourseTitle()
											+ " - "
											+ mListCourse.get(position)
													.getmName()));
				} catch (Exception e) {
					FileLog.e(TAG, e);
				}
			}
			if (mIntent != null) {
				// finish only schedules the current activity to close, so mContext can still start
				// the next activity on the lines below.
				mContext.finish();
				try {
					// Marks the item before position as read before the list is put into the
					// intent. The next screen therefore receives the updated flags.
					mListCourse.get(position - 1).setRead(true);
				} catch (Exception e) {
					FileLog.e(TAG, e);
				}
				try {
					mIntent.putParcelableArrayListExtra("course", mListCourse);
					mIntent.putExtra("position", position);
					// Overwrites the "category" extra set in the switch with "training".
					mIntent.putExtra("category", "training");
					mIntent.putExtra("moduleId", mModuleId);
					mContext.startActivity(mIntent);
					AndroidUtilities.enterWindowAnimation(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Missing rows leave every value at "0", so the limit parses to 0 and the attempt is allowed.
	 * The checks run in order, and a limit of 0 allows the attempt before any pass check. Example:
	 * limit 3, count 1, passing 60, score 70. The count check (1 >= 3) fails, the pass check (70
	 * >= 60) holds, so the attempt is blocked. A column that does not parse as a number throws,
	 * the exception is logged, and the method returns true.
	 */
	public boolean isAllowToAttempt(int position) {
		try {
			String id = mListCourse.get(position).getmId();
			String mType = "quiz";
			String passingPoints = "0";
			String score = "0";
			String attemptLimit = "0";
			String attemptCount = "0";
			Cursor cursor = mContext.getContentResolver().query(
					DBConstant.Training_Quiz_Columns.CONTENT_URI,
					null,
					"_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
					new String[] { id, mType, mModuleId }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				passingPoints = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_passing_points"));
				attemptLimit = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_attempt"));
				attemptCount = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_attempt_count"));
				score = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_score"));
			}
			if (cursor != null)
				cursor.close();
			if (Integer.parseInt(attemptLimit) == 0) {
				return true;
			} else if ((Integer.parseInt(attemptCount) > 0 && Integer
					.parseInt(attemptCount) >= Integer
					.parseInt(attemptLimit))) {
				AndroidUtilities
						.showSnackBar(
								mContext,
								"You already attempted "
										+ attemptCount
										+ " from Attempt Limit "
										+ attemptLimit);
				return false;
			} else if ((Integer.parseInt(passingPoints) > 0 && Integer
					.parseInt(attemptCount) > 0 && Integer
					.parseInt(score) >= Integer.parseInt(passingPoints))) {
				AndroidUtilities.showSnackBar(mContext,
						"You already passed with points " + score
								+ " from passing points of "
								+ passingPoints + " in " + attemptCount
								+ " attempt");
				return false;
			}

			else if ((Integer.parseInt(passingPoints) == 0 && Integer
					.parseInt(attemptCount) > 0)) {
				AndroidUtilities.showSnackBar(mContext,
						"You already passed with points " + score
								+ " from passing points of "
								+ passingPoints + " in " + attemptCount
								+ " attempt");
				return false;
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
		return true;
	}

	/**
	 * One recorded feedback attempt blocks another. No row, or a value that does not parse, allows
	 * it.
	 */
	public boolean isAllowToAttemptFeedback(int position) {
		try {
			String id = mListCourse.get(position).getmId();
			String mType = "feedback";
			String attemptCount = "0";
			Cursor cursor = mContext.getContentResolver().query(
					DBConstant.Training_Quiz_Columns.CONTENT_URI,
					null,
					"_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
					new String[] { id, mType, mModuleId }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				attemptCount = cursor
						.getString(cursor
								.getColumnIndex("_training_quiz_attempt_count"));
			}
			if (cursor != null)
				cursor.close();
			if ((Integer.parseInt(attemptCount) > 0)) {
				AndroidUtilities.showSnackBar(mContext,
						"You already attempted feedback!");
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
		return true;
	}

	/**
	 * Reads the time used and the duration from the first row only, ordered by question id. A
	 * duration of 0 means no limit. Example: duration 600 and used 600 counts as time up and
	 * records an attempt through showQuizTimesUpDialog.
	 */
	private boolean isQuizTimeUp(int position) {
		boolean isTimeUp = false;
		try {
			String id = mListCourse.get(position).getmId();
			int timeUsed = 0;
			int timeDuration;
			Cursor cursor = mContext.getContentResolver().query(
					DBConstant.Training_Quiz_Columns.CONTENT_URI,
					null,
					"_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
					new String[] { id, "quiz", mModuleId },
					"_training_quiz_queid ASC");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				timeUsed = timeUsed
						+ Integer.parseInt(cursor
								.getString(cursor
										.getColumnIndex("_training_quiz_time_used")));
				timeDuration = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("_training_quiz_duration")));
				if (timeDuration > 0 && timeUsed >= timeDuration) {
					showQuizTimesUpDialog(position);
					isTimeUp = true;
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
		return isTimeUp;
	}

	/**
	 * Records the expired attempt with score "0" before checking again, so isAllowToAttempt sees
	 * the new count. Example: limit 3, count 0, passing 50. The count becomes 1, and 1 < 3 with
	 * score 0 < 50 still allows another attempt, so the restart message is shown.
	 */
	private void showQuizTimesUpDialog(int position) {
		try {
			String message = "";
			updateAttemptCountInDb(position, "0");
			String failedPointsMessage = mContext.getResources().getString(
					R.string.fragment_quiztimes_up_header);
			if (isAllowToAttempt(position)) {
				message = "Time Limit for Quiz is Up! Your quiz timer will restart in your next attempt.";
				AndroidUtilities.showSnackBar(mContext, message);
			} else {
				AndroidUtilities.showSnackBar(mContext, failedPointsMessage);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Raises the attempt count by one, capped at the stored limit, and resets the score and time
	 * used. Example: limit 2 and count 2 gives 3, which is capped back to 2. If the limit column
	 * does not parse, the count stays uncapped.
	 */
	private void updateAttemptCountInDb(int position, String attemptScore) {
		try {
			ContentValues newValues = new ContentValues();
			if (mCategory.equalsIgnoreCase("training")) {
				Cursor cursor = mContext.getContentResolver().query(
						DBConstant.Training_Quiz_Columns.CONTENT_URI,
						null,
						"_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
						new String[] { mListCourse.get(position).getmId(),
								"quiz", mModuleId }, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int attemptCount = Integer.parseInt(cursor
							.getString(cursor
									.getColumnIndex("_training_quiz_attempt_count"))) + 1;
					try {
						int temp = Integer
								.parseInt(cursor.getString(cursor
										.getColumnIndex("_training_quiz_attempt")));
						if (attemptCount > temp)
							attemptCount = temp;
					} catch (Exception e) {
						FileLog.e(TAG, e);
					}
					newValues.put("_training_quiz_attempt_count",
							String.valueOf(attemptCount));
					newValues.put("_training_quiz_score",
							attemptScore);
					newValues.put("_training_quiz_time_used", "0");
					// This update matches on id, type and module id, so only this module's rows
					// change.
					mContext.getContentResolver().update(
							DBConstant.Training_Quiz_Columns.CONTENT_URI,
							newValues,
							"_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?",
							new String[] {
									mListCourse.get(position).getmId(), "quiz", mModuleId });
				}
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * The parameters hide the fields of the same names, so the callback reopens the item and type
	 * captured here. When there is no connection, nothing happens and no message appears. A file
	 * size that does not parse as a long throws before the task is created.
	 */
	public void downloadFileInBackground(final int mPosition, final int mType) {
		try {
			if (Utilities.isInternetConnected()) {
				DownloadAsyncTask mTask = new DownloadAsyncTask(mContext,
						false, false, mListCourse.get(mPosition).getmURL(),
						mListCourse.get(mPosition).getmFilePath(), mType,
						Long.parseLong(mListCourse.get(mPosition).getmFileSize()), TAG);
				mTask.execute();
				mTask.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {

					@Override
					public void onPostExecute(boolean isSuccessful) {
						// A successful download still needs the file to exist at its path.
						// Otherwise the same download message appears as for a failed download.
						if (isSuccessful) {
							if (Utilities.checkIfFileExists(mListCourse.get(mPosition).getmFilePath())) {
								redirectToRespectiveIntent(mType, mPosition);
							} else {
								AndroidUtilities
										.showSnackBar(
												mContext,
												mContext.getResources()
														.getString(
																R.string.file_download));
							}
						} else {
							AndroidUtilities.showSnackBar(mContext, mContext
									.getResources()
									.getString(R.string.file_download));
						}
					}
				});
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Passes straight to openWithWebView, which catches its own errors.
	 */
	public void openWithChromeTabs(String mURL) {
		try {
			openWithWebView(mURL);
		} catch (Exception e) {
			openWithWebView(mURL);
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Uses the shared mPosition, not the position given to redirectToRespectiveIntent, both to
	 * mark the previous item read and to set the "position" extra.
	 */
	public void openWithWebView(String mURL) {
		try {
			try {
				mListCourse.get(mPosition - 1).setRead(true);
			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
			try {
				Intent mIntent = new Intent(mContext, WebViewActivity.class);
				mIntent.putExtra("category", mCategory);
				// This extra and "category" are written again further down, so the final intent
				// carries mModuleId and "training".
				mIntent.putExtra("moduleId", mId);
				mIntent.putExtra("activityTitle", "scorm");
				mIntent.putExtra("link", mURL);

				mIntent.putParcelableArrayListExtra("course", mListCourse);
				mIntent.putExtra("position", mPosition);
				mIntent.putExtra("category", "training");
				mIntent.putExtra("moduleId", mModuleId);
				// The current activity is finished first, as in redirectToRespectiveIntent, and
				// the web view is then started from it.
				mContext.finish();
				mContext.startActivity(mIntent);
				AndroidUtilities.enterWindowAnimation(mContext);
			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

}
