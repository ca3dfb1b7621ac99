/*
 * Shows a list of assessments in a RecyclerView, one row for each list entry. getItemViewType
 * gives each row a type from its entry's file type. Entries of type "questionbank" become course
 * rows, which are inflated from a layout and filled by processCourseViewHolder. Every other entry
 * becomes a header row that is not bound: the first wraps the supplied header view and the later
 * ones wrap empty views. A click or long click on a course row's root layout goes to the listener,
 * if one is set, along with the row's layout position.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.beans.Assessment;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class AssessmentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider
{

	private static final String TAG = AssessmentRecyclerAdapter.class.getSimpleName();
	/**
	 * View type for entries whose file type is "questionbank", in any letter case.
	 */
	private static final int VIEW_TYPE_COURSE = 15;
	/**
	 * View type for every entry whose file type is not "questionbank".
	 */
	private static final int VIEW_TYPE_HEADER = 0;

	private Context mContext;
	/**
	 * Held by reference, so changes the caller makes to this list show up here. Its size is the
	 * row count, and its indexes are the row positions.
	 */
	private ArrayList<Assessment> mArrayListTraining;
	private LayoutInflater mInflater;

	private ImageLoader mImageLoader;
	/**
	 * Public and may be null; CourseViewHolder checks for null before each call.
	 */
	public OnItemClickListenerT mItemClickListener;
	public OnItemLongClickListenerT mItemLongClickListener;

	private boolean isGrid = false;
	/**
	 * Given to the first HeaderViewHolder that is created and then cleared, so it is placed in one
	 * row at most.
	 */
	private View mHeaderView;
	/**
	 * Read once in the constructor. A theme change made later does not reach rows bound by this
	 * adapter.
	 */
	private int whichTheme = 0;

	public AssessmentRecyclerAdapter(Context context, ArrayList<Assessment> mArrayList, View mHeaderView, boolean isGrid)
	{
		super();
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mArrayListTraining = mArrayList;
		this.isGrid = isGrid;

		this.mHeaderView = mHeaderView;
		this.mImageLoader = ApplicationLoader.getUILImageLoader();

		this.whichTheme = ApplicationLoader.getPreferences().getAppTheme();
	}

	@Override
	public int getItemCount()
	{
		// The header is not an extra row. Header rows are list entries themselves, so positions
		// line up one to one with list indexes.
		return mArrayListTraining.size();
	}

	/**
	 * Only swaps the list reference. The RecyclerView redraws rows only after the caller notifies
	 * it of the change.
	 */
	public void addAssessmentObjList(ArrayList<Assessment> mList)
	{
		this.mArrayListTraining = mList;
	}

	/**
	 * Swaps the list reference the same way as addAssessmentObjList. The position argument is not
	 * read here.
	 */
	public void updateAssessmentObj(int position, ArrayList<Assessment> mList)
	{
		this.mArrayListTraining = mList;
	}

	public int getItemViewType(int position)
	{
		if (isGrid)
		{
			return getItemTypeFromObject(position);
		}
		else
		{
			return getItemTypeFromObject(position);
		}
	}

	public int getItemTypeFromObject(int position)
	{
		// A null file type throws a NullPointerException here, inside getItemViewType. Matching
		// ignores case, so "QuestionBank" also gives a course row.
		if (mArrayListTraining.get(position).getmFileType().equalsIgnoreCase("questionbank"))
		{
			return VIEW_TYPE_COURSE;
		}
		else
		{
			return VIEW_TYPE_HEADER;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder viewHolder;
		if (viewType == VIEW_TYPE_COURSE)
		{
			viewHolder = new CourseViewHolder(mInflater.inflate(R.layout.item_recycler_training_courses_nolike, parent, false));
		}
		else
		{
			// Header rows are never inflated. The first one wraps mHeaderView and later ones an
			// empty view, since a view can sit in only one row.
			viewHolder = new HeaderViewHolder(mHeaderView != null ? mHeaderView : new View(parent.getContext()));
			mHeaderView = null;
		}
		return viewHolder;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Only course rows are bound. Header holders keep whatever view they were created with.
		if (isGrid)
		{
			if (holder instanceof CourseViewHolder)
				processCourseViewHolder(holder, position);
		}
		else
		{
			if (holder instanceof CourseViewHolder)
				processCourseViewHolder(holder, position);
		}
	}


	public void setOnItemClickListener(OnItemClickListenerT listener)
	{
		mItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListenerT listener)
	{
		mItemLongClickListener = listener;
	}

	private void processCourseViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Any exception while binding, such as an empty file info list or a non-numeric limit, is
		// logged. A failure in the file info details hides those layouts and the other steps still run.
		try
		{
			// The same list and index are used here as in getItemTypeFromObject, so the holder
			// type matches the entry.
			Assessment mAssessmentObj = mArrayListTraining.get(position);
			((CourseViewHolder) holder).mTrainingCourseTitleTv.setText(mAssessmentObj.getmTitle());
			((CourseViewHolder) holder).mTrainingCourseByTv.setText(mAssessmentObj.getmBy());
			((CourseViewHolder) holder).mTrainingCourseViewCountTv.setText(mAssessmentObj.getmViewCount());
			((CourseViewHolder) holder).mTrainingCourseLikeCountTv.setText(mAssessmentObj.getmLikeCount());

			// Unread entries get the focused indicator and read entries get the normal one.
			if (!mAssessmentObj.isRead())
			{
				((CourseViewHolder) holder).mTrainingCourseIndicatorIv.
						setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_training_course_focused));
			}
			else
			{
				((CourseViewHolder) holder).mTrainingCourseIndicatorIv.
						setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_training_course_normal));
			}
			// Every detail field comes from the first file info entry only. Any further entries
			// are ignored.
			try
			{
			((CourseViewHolder) holder).mTrainingCourseDetailQuestionCountTv.setText(mAssessmentObj.getmFileInfo().get(0).getmPages());
			((CourseViewHolder) holder).mTrainingCourseDetailTimerTv.setText(mAssessmentObj.getmFileInfo().get(0).getmDuration());
			((CourseViewHolder) holder).mTrainingCourseDetailScoreTv.setText(mAssessmentObj.getmFileInfo().get(0).getmQuestions());
			// The file-is-default value is used as the attempt limit. For example, 1 attempt with
			// a value of "3" shows "1/3 " and then the attempts string. An empty value or a value
			// of 0 or less shows "1/∞ attempt". A non-numeric value throws, and the catch below
			// handles it.
			if (!TextUtils.isEmpty(mAssessmentObj.getmFileInfo().get(0).getmFileIsDefault()) && Integer.parseInt(mAssessmentObj.getmFileInfo().get(0).getmFileIsDefault()) > 0)
			{
				((CourseViewHolder) holder).mTrainingCourseDetailAttemptedTv.setText(mAssessmentObj.getmFileInfo().get(0).getmAttempts() + "/" + mAssessmentObj.getmFileInfo().get(0).getmFileIsDefault() + " " + mContext.getResources().getString(R.string.item_recycler_training_quiz_attempts));
			}
			else
			{
				((CourseViewHolder) holder).mTrainingCourseDetailAttemptedTv.setText(mAssessmentObj.getmFileInfo().get(0).getmAttempts() + "/\u221e attempt");
			}

			// When the duration is empty, the attempt, time and score layouts are hidden together,
			// even though their text was set just above.
			if (!TextUtils.isEmpty(mAssessmentObj.getmFileInfo().get(0).getmDuration()))
			{
				((CourseViewHolder) holder).mTrainingCourseAttemptLayout.setVisibility(View.VISIBLE);
				((CourseViewHolder) holder).mTrainingCourseTimeLayout.setVisibility(View.VISIBLE);
				((CourseViewHolder) holder).mTrainingCourseScoreLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				((CourseViewHolder) holder).mTrainingCourseAttemptLayout.setVisibility(View.GONE);
				((CourseViewHolder) holder).mTrainingCourseTimeLayout.setVisibility(View.GONE);
				((CourseViewHolder) holder).mTrainingCourseScoreLayout.setVisibility(View.GONE);
			}
			}
			catch (Exception e)
			{
				// Hides the detail layouts so that a recycled row does not keep details from the
				// entry it showed before.
				FileLog.e(TAG, e.toString());
				((CourseViewHolder) holder).mTrainingCourseAttemptLayout.setVisibility(View.GONE);
				((CourseViewHolder) holder).mTrainingCourseTimeLayout.setVisibility(View.GONE);
				((CourseViewHolder) holder).mTrainingCourseScoreLayout.setVisibility(View.GONE);
			}

			((CourseViewHolder) holder).mTrainingCourseQuestionLayout.setVisibility(View.GONE);
			((CourseViewHolder) holder).mTrainingCourseTimeLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

			// The like count shows a different start icon depending on whether the entry is liked.
			if (!mAssessmentObj.isLike())
			{
				((CourseViewHolder) holder).mTrainingCourseLikeCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
			}
			else
			{
				((CourseViewHolder) holder).mTrainingCourseLikeCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
			}
			// Item Color
			ThemeUtils.applyThemeItemTraining(mContext, whichTheme,
					((CourseViewHolder) holder).mTrainingCourseReadView,
					((CourseViewHolder) holder).mTrainingCourseLineView,
					((CourseViewHolder) holder).mTrainingCourseRootLayout,
					((CourseViewHolder) holder).mTrainingCourseTitleTv,
					((CourseViewHolder) holder).mTrainingCourseByTv,
					((CourseViewHolder) holder).mTrainingCourseIndicatorIv,
					33, mAssessmentObj.isRead());
		}
		catch (Exception e)
		{
			// A failure outside the inner try skips the remaining steps. A recycled row can then
			// still show values from its earlier binding.
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Returns false on both paths, so no divider is hidden, including at position 0.
	 */
	@Override
	public boolean shouldHideDivider(int position, RecyclerView parent)
	{
		if (position == 0)
			return false;

		return false;
	}

	/**
	 * Wraps a given view, which is either the header view or an empty view. Nothing is bound into
	 * it.
	 */
	static class HeaderViewHolder extends RecyclerView.ViewHolder
	{
		public HeaderViewHolder(View itemView)
		{
			super(itemView);
		}
	}

	public class FooterViewHolder extends RecyclerView.ViewHolder
	{
		ProgressWheel mFooterProgressWheel;

		public FooterViewHolder(View itemView)
		{
			super(itemView);
			// Finds its progress wheel by id once, when the holder is created.
			mFooterProgressWheel = (ProgressWheel) itemView.findViewById(R.id.itemFooterProgressWheel);
		}
	}

	/**
	 * Looks up every child view once at creation so that binding does no lookups. Clicks are
	 * listened for on the root layout.
	 */
	public class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
	{
		FrameLayout mTrainingCourseRootLayout;
		View mTrainingCourseReadView, mTrainingCourseLineView;
		ImageView mTrainingCourseIndicatorIv;

		AppCompatTextView mTrainingCourseTitleTv, mTrainingCourseByTv, mTrainingCourseViewCountTv, mTrainingCourseLikeCountTv,
				mTrainingCourseDetailQuestionCountTv, mTrainingCourseDetailTimerTv,
				mTrainingCourseDetailAttemptedTv, mTrainingCourseDetailScoreTv;
		RelativeLayout mTrainingCourseQuestionLayout, mTrainingCourseScoreLayout, mTrainingCourseAttemptLayout, mTrainingCourseTimeLayout;

		public CourseViewHolder(View view)
		{
			super(view);
			// Item View
			mTrainingCourseRootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerTrainingCourseRootLayout);
			mTrainingCourseReadView = view.findViewById(R.id.itemRecyclerTrainingCourseReadView);
			mTrainingCourseLineView = view.findViewById(R.id.itemRecyclerTrainingCourseLineView);
			mTrainingCourseIndicatorIv = (ImageView) view.findViewById(R.id.itemRecyclerTrainingCourseIndicatorImageView);
			// Item Text
			mTrainingCourseTitleTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseTitleTv);
			mTrainingCourseByTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseByTv);
			mTrainingCourseViewCountTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseViewCountTv);
			mTrainingCourseLikeCountTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseLikeCountTv);
			// Item Details
			mTrainingCourseDetailQuestionCountTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailQuestionTv);
			mTrainingCourseDetailTimerTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailTimeTv);
			mTrainingCourseDetailAttemptedTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailAttemptedTv);
			mTrainingCourseDetailScoreTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailPointsTv);
			// Item Details Layout
			mTrainingCourseQuestionLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCourseQuestionLayout);
			mTrainingCourseScoreLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCoursePointsLayout);
			mTrainingCourseAttemptLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCourseAttemptedLayout);
			mTrainingCourseTimeLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCourseTimeLayout);

			mTrainingCourseRootLayout.setOnClickListener(this);
			mTrainingCourseRootLayout.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
			// Reports the layout position, which can differ from the adapter position while
			// updates are still pending.
			if (mItemClickListener != null)
				mItemClickListener.onItemClick(view, getLayoutPosition());
		}

		@Override
		public boolean onLongClick(View view)
		{
			if (mItemLongClickListener != null)
				mItemLongClickListener.onItemLongClick(view, getLayoutPosition());
			// Always reports the long press as consumed, even with no listener set. Android then
			// does not follow it with a normal click.
			return true;
		}
	}

	/**
	 * Receives the clicked root view and the row's layout position.
	 */
	public interface OnItemClickListenerT
	{
		void onItemClick(View view, int position);
	}

	/**
	 * Receives the long-pressed root view and the row's layout position.
	 */
	public interface OnItemLongClickListenerT
	{
		void onItemLongClick(View view, int position);
	}
}
