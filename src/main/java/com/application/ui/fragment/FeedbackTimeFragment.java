/*
 * Shows one time-type question from a paged questionnaire and lets the user answer it with a time
 * picker. The category picks one of three content-provider tables, and the pager info supplies the
 * two keys that locate the question row in that table. Each onResume reads the question text and
 * stored answer into fields, sets the title, and shows the answer as converted by
 * Utilities.convertTimeToUser. It then wires the picker. Picking a time writes it as HH:mm:ss to
 * the same row through saveValueInDB and updates the shown time at once.
 */
package com.application.ui.fragment;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.Calendar;

public class FeedbackTimeFragment extends Fragment
{

	private static final String TAG = FeedbackSubjectiveFragment.class.getSimpleName();

	private int mPosition;
	private AppCompatTextView mFeedbackTitleTv;
	private ImageView mFeedbackTimeIv;
	private AppCompatTextView mFeedbackTimeTv;
	private String mContentTitle;
	/**
	 * Stored answer as read from the row. When it is null or empty, the time text is left as laid
	 * out.
	 */
	private String mSelected;
	private FeedbackPagerInfo mFeedbackPagerInfo;
	/**
	 * Matched case-insensitively against fixed names in onResume and saveValueInDB; any other
	 * value means nothing is read or written.
	 */
	private String mCategory;
	private String mType;

	public FeedbackTimeFragment()
	{

	}

	/**
	 * Fields are assigned directly on the instance and also kept in the arguments, so that they
	 * survive recreation. The category selects the table to read and
	 * write, and the pager info supplies both row keys.
	 */
	public static FeedbackTimeFragment newInstance(int position, String category, String type, FeedbackPagerInfo feedbackPagerInfo)
	{
		FeedbackTimeFragment feedbackTimeFragment = new FeedbackTimeFragment();
		feedbackTimeFragment.mPosition = position;
		feedbackTimeFragment.mFeedbackPagerInfo = feedbackPagerInfo;
		feedbackTimeFragment.mCategory = category;
		feedbackTimeFragment.mType = type;
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("category", category);
		args.putString("type", type);
		feedbackPagerInfo.putInto(args);
		feedbackTimeFragment.setArguments(args);
		return feedbackTimeFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments are set whenever newInstance was used. Reading from them restores the fields
		// after the system recreates the fragment, because the direct assignments in newInstance
		// are lost then.
		Bundle args = getArguments();
		if (args != null)
		{
			mPosition = args.getInt("position");
			mCategory = args.getString("category");
			mType = args.getString("type");
			// The pager info is rebuilt only when it is absent, so the instance passed to
			// newInstance is kept if the fragment was not recreated.
			if (mFeedbackPagerInfo == null)
			{
				mFeedbackPagerInfo = FeedbackPagerInfo.fromArguments(args);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_feedback_time, container, false);
		mFeedbackTitleTv = (AppCompatTextView) rootView.findViewById(R.id.fragmentFeedbackLikeDislikeTitleTv);
		mFeedbackTimeIv = (ImageView) rootView.findViewById(R.id.fragmentFeedbackTimeIv);
		mFeedbackTimeTv = (AppCompatTextView) rootView.findViewById(R.id.fragmentFeedbackTimeTv);
		return rootView;
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Loading must run before setUiListener, because checkAnswerSelectedAndUpdateUi reads the
		// mSelected set by the loaders. It runs on every resume, so the view shows the latest
		// stored answer.
		if (mCategory.equalsIgnoreCase("feedback_module") || mCategory.equalsIgnoreCase("feedback"))
		{
			getFeedbackFromDatabase();
		}
		else if (mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank"))
		{
			getFeedbackFromTrainingDB();
		}
		else if (mCategory.equalsIgnoreCase("dortevex"))
		{
			getFeedbackFromDB();
		}

		setUiListener();
		applyTheme();
	}

	private void getFeedbackFromDatabase()
	{
		try
		{
			Cursor cursor = getActivity().getContentResolver().query(DBConstant.Feedback_Question_Columns.CONTENT_URI, null, "_feedback_id=? AND _feedback_question_queid=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()}, null);
			// Only the first matching row is used. With no row, the title and answer keep their
			// earlier values, which are null on the first load, and the title is still set.
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				mContentTitle = cursor.getString(cursor.getColumnIndex("_feedback_question_question"));
				mSelected = cursor.getString(cursor.getColumnIndex("_feedback_question_answer"));
			}
			if (cursor != null)
			{
				cursor.close();
			}
			// This is reached only if the query did not throw; an exception skips the title update
			// and is only logged.
			setUiWithData();
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e.toString());
		}
	}

	private void getFeedbackFromDB()
	{
		try
		{
			// Same lookup pattern as the feedback table, keyed by the dortevex id and question id.
			Cursor cursor = getActivity().getContentResolver().query(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, null, "_dortevex_feedback_id=? AND _dortevex_feedback_queid=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()}, null);
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				mContentTitle = cursor.getString(cursor.getColumnIndex("_dortevex_feedback_question"));
				mSelected = cursor.getString(cursor.getColumnIndex("_dortevex_feedback_answer"));
			}

			if (cursor != null)
			{
				cursor.close();
			}
			setUiWithData();
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e.toString());
		}
	}

	private void getFeedbackFromTrainingDB()
	{
		try
		{
			Cursor cursor = getActivity().getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null, "_training_quiz_id=? AND _training_quiz_queid=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()}, null);
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				mContentTitle = cursor.getString(cursor.getColumnIndex("_training_quiz_question"));
				mSelected = cursor.getString(cursor.getColumnIndex("_training_quiz_answer"));
			}
			if (cursor != null)
			{
				cursor.close();
			}
			setUiWithData();
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e.toString());
		}
	}

	private void setUiWithData()
	{
		try
		{
			mFeedbackTitleTv.setText(mContentTitle);

			if (!TextUtils.isEmpty(mSelected))
			{
				if (mSelected.equalsIgnoreCase("like"))
				{
				}
				else if (mSelected.equalsIgnoreCase("dislike"))
				{

				}
			}
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	private void setUiListener()
	{
		checkAnswerSelectedAndUpdateUi();
		addImageSelectListener();
	}

	private void checkAnswerSelectedAndUpdateUi()
	{
		try
		{
			String answer = mSelected;
			if (!TextUtils.isEmpty(answer))
			{
				// The raw stored string goes to convertTimeToUser, and any exception from it is
				// caught below, leaving the previous text.
				String val = Utilities.convertTimeToUser(answer);
				mFeedbackTimeTv.setText(val);
			}
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e.toString());
		}
	}

	private void addImageSelectListener()
	{
		try
		{
			mFeedbackTimeIv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The picker opens at the current wall-clock time, not at the stored answer.
					Calendar mcurrentTime = Calendar.getInstance();
					int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
					int minute = mcurrentTime.get(Calendar.MINUTE);

					TimePickerDialog mTimePicker;
					// The final false argument asks for a 12-hour picker view, while the listener
					// still receives the hour as 0 to 23.
					mTimePicker = new TimePickerDialog(getActivity(), R.style.AppDialogTheme, new TimePickerDialog.OnTimeSetListener()
					{
						@Override
						public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute)
						{
							String time;
							String hour;

							// Both parts are zero-padded to two digits, so 9 and 5 give 09:05, and
							// 14 and 30 give 14:30; seconds are then fixed at 00.
							if (selectedHour < 10)
							{
								hour = "0" + selectedHour;
							}
							else
							{
								hour = selectedHour + "";
							}
							if (selectedMinute < 10)
							{
								time = hour + ":0" + selectedMinute;
							}
							else
							{
								time = hour + ":" + selectedMinute;
							}

							// stored as HH:mm:ss
							saveValueInDB(time + ":00");

							// The shown text comes from the same HH:mm:ss string that was saved,
							// so it matches what a later resume displays.
							String val = Utilities.convertTimeToUser(time + ":00");
							mFeedbackTimeTv.setText(val);
						}
					}, hour, minute, false);
					mTimePicker.show();
				}
			});
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Updates the answer column of every row matching both keys in the table chosen by category,
	 * mirroring the reads in onResume. Unknown categories change nothing, and failures are only
	 * logged.
	 */
	private void saveValueInDB(String updatedValue)
	{
		try
		{
			ContentValues contentValues = new ContentValues();

			if(mCategory.equalsIgnoreCase("feedback_module") || mCategory.equalsIgnoreCase("feedback"))
			{
				contentValues.put("_feedback_question_answer", updatedValue);

				getActivity().getContentResolver().update(DBConstant.Feedback_Question_Columns.CONTENT_URI, contentValues,
								"_feedback_id=? AND _feedback_question_queid=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
			}
			else if(mCategory.equalsIgnoreCase("dortevex"))
			{
				contentValues.put("_dortevex_feedback_answer", updatedValue);

				getActivity().getContentResolver().update(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, contentValues,
								"_dortevex_feedback_id=? AND _dortevex_feedback_queid=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
			}
			else if(mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank"))
			{
				contentValues.put("_training_quiz_answer", updatedValue);

				getActivity().getContentResolver().update(DBConstant.Training_Quiz_Columns.CONTENT_URI, contentValues,
								"_training_quiz_id=? AND _training_quiz_queid=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
			}
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e.toString());
		}
	}

	private void applyTheme()
	{
		try
		{
			// Only the title view is themed, using the theme read from the application preferences
			// on each resume.
			ThemeUtils.applyThemeAppCompatTextView(mFeedbackTitleTv, ApplicationLoader.getPreferences().getAppTheme(), getActivity());
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e.toString());
		}
	}
}
