/*
 * Lists course steps in a RecyclerView with a single row layout, showing each step's name, a
 * lock/unlocked/completed icon, a type icon, and for quiz steps a result line and a score. The
 * lock icon depends on the step's own read flag and on the step just before it. A read step shows
 * completed, a Quiz or Feedback step after an unread step shows locked, and other steps show
 * unlocked. The adapter reads through the caller's list reference rather than a copy, so changes
 * made to that list show up on the next bind. Taps and long presses on a row's root layout reach
 * the public listener fields with the layout position.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.beans.Course;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class CourseRecyclerAdapter
		extends
		RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements FlexibleDividerDecoration.VisibilityProvider {

	private static final String TAG = CourseRecyclerAdapter.class
			.getSimpleName();

	/**
	 * This list is shared with the caller, and it must be non-null because getItemCount reads its
	 * size directly.
	 */
	private ArrayList<Course> mArrayListCourse;
	private Context mContext;

	private LayoutInflater mInflater;

	private ImageLoader mImageLoader;

	public interface OnItemClickListenerA {
		void onItemClick(View view, int position);
	}

	public interface OnItemLongClickListenerA {
		void onItemLongClick(View view, int position);
	}

	public OnItemClickListenerA mItemClickListener;

	public OnItemLongClickListenerA mItemLongClickListener;

	private int mWhichTheme = 0;

	public CourseRecyclerAdapter(Context context,
			ArrayList<Course> arrayListAnnouncement) {
		this.mContext = context;
		this.mArrayListCourse = arrayListAnnouncement;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ApplicationLoader.getUILImageLoader();
		mWhichTheme = ApplicationLoader.getPreferences().getAppTheme();
	}

	/**
	 * Only the list reference is replaced; count and binds read the new list the next time they
	 * run.
	 */
	public void addCourseObjList(ArrayList<Course> arrayListAnnouncement) {
		this.mArrayListCourse = arrayListAnnouncement;
	}

	public void updateCourseObj(int pos, ArrayList<Course> arrayListAnnouncement) {
		this.mArrayListCourse = arrayListAnnouncement;
	}

	public class CourseViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnLongClickListener {

		LinearLayout mRootLayout;

		AppCompatTextView mNameTv, mName1Tv;

		AppCompatTextView mSubTitleTv;

		ImageView mCourseLockIv, mCourseTypeIv;

		public CourseViewHolder(View view) {
			super(view);

			mNameTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCourseTitleTv);
			mName1Tv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCourseTitle2Tv);

			mSubTitleTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerCourseSubTitleTv);

			mCourseLockIv = (ImageView) view.findViewById(R.id.itemRecyclerCourseLockImageView);
			mCourseTypeIv = (ImageView) view.findViewById(R.id.itemRecyclerCourseIndicatorImageView);
			
			mRootLayout = (LinearLayout) view.findViewById(R.id.itemRecyclerCourseRootLayout);

			mRootLayout.setOnClickListener(this);

			mRootLayout.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(view, getLayoutPosition());
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (mItemLongClickListener != null) {
				mItemLongClickListener.onItemLongClick(view,
						getLayoutPosition());
			}
			return true;
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Every view type gets the same course row layout.
		return new CourseViewHolder(mInflater.inflate(
				R.layout.item_recycler_course, parent, false));

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof CourseViewHolder) {
			processCourseViewHolder(holder, position);
		}
	}

	@Override
	public int getItemCount() {
		// A null list throws here.
		return mArrayListCourse.size();
	}

	public void setOnItemClickListener(OnItemClickListenerA listener) {
		this.mItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListenerA listener) {
		this.mItemLongClickListener = listener;
	}

	private void processCourseViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		try {
			Course courseObj = mArrayListCourse.get(position);

			((CourseViewHolder) holder).mNameTv.setText(courseObj.getmName()
					.equalsIgnoreCase("Quiz") ? "Quiz" : courseObj.getmName());

			// Each section below has its own try block, so a failure in the lock logic (for
			// example a null name) still lets the subtitle, score and type icon be set.
			try {

				if (courseObj.isRead()) {
					((CourseViewHolder) holder).mCourseLockIv
							.setImageDrawable(mContext.getResources()
									.getDrawable(R.drawable.ic_course_completed));
				} else {

					// An unread Quiz at position 0 is unlocked. Further down the list it is
					// unlocked only if the step before it is read, otherwise locked.
					if (courseObj.getmName().equalsIgnoreCase("Quiz")) {

						if (position != 0 && mArrayListCourse.size() > 1
								&& mArrayListCourse.get(position - 1).isRead()) {

							((CourseViewHolder) holder).mCourseLockIv
									.setImageDrawable(mContext.getResources()
											.getDrawable(
													R.drawable.ic_course_unlocked));
						} else if (position == 0) {

							((CourseViewHolder) holder).mCourseLockIv
									.setImageDrawable(mContext.getResources()
											.getDrawable(
													R.drawable.ic_course_unlocked));

						} else {

							((CourseViewHolder) holder).mCourseLockIv
									.setImageDrawable(mContext.getResources()
											.getDrawable(
													R.drawable.ic_course_locked));

						}

					} else {

						try {

							// Unread steps that are neither Quiz nor Feedback are always shown
							// unlocked.
							if (!courseObj.getmName().equalsIgnoreCase(
									"Feedback")) {

								((CourseViewHolder) holder).mCourseLockIv
										.setImageDrawable(mContext
												.getResources()
												.getDrawable(
														R.drawable.ic_course_unlocked));
							} else {

								try {

									// For an unread Feedback step, both branches lock it when the
									// previous step is unread and unlock it when that step is
									// read. For example, with [Video read, Quiz unread, Feedback
									// unread], the rows show completed, unlocked and locked.
									if (position != 0
											&& mArrayListCourse.size() > 1
											&& mArrayListCourse
													.get(position - 1)
													.getmName()
													.equalsIgnoreCase("Quiz")) {

										if (!mArrayListCourse
												.get(position - 1).isRead()) {
											((CourseViewHolder) holder).mCourseLockIv
													.setImageDrawable(mContext
															.getResources()
															.getDrawable(
																	R.drawable.ic_course_locked));

										} else {
											((CourseViewHolder) holder).mCourseLockIv
													.setImageDrawable(mContext
															.getResources()
															.getDrawable(
																	R.drawable.ic_course_unlocked));

										}

									} else if (position != 0
											&& mArrayListCourse.size() > 1
											&& position != 0) {

										if (!mArrayListCourse
												.get(position - 1).isRead()) {
											((CourseViewHolder) holder).mCourseLockIv
													.setImageDrawable(mContext
															.getResources()
															.getDrawable(
																	R.drawable.ic_course_locked));

										} else {
											((CourseViewHolder) holder).mCourseLockIv
													.setImageDrawable(mContext
															.getResources()
															.getDrawable(
																	R.drawable.ic_course_unlocked));

										}

									} else if (position == 0) {
										// At position 0 this step is already known to be unread,
										// so a Feedback step there is always shown unlocked.
										if (!mArrayListCourse.get(position)
												.isRead()) {
											((CourseViewHolder) holder).mCourseLockIv
													.setImageDrawable(mContext
															.getResources()
															.getDrawable(
																	R.drawable.ic_course_unlocked));
										}

									}

								} catch (Exception exception) {
									FileLog.e(TAG, exception.toString());
								}

							}

						} catch (Exception exception) {
							FileLog.e(TAG, exception.toString());
						}
					}
				}
			} catch (Exception exception) {
				FileLog.e(TAG, exception.toString());
			}

			try {

				// The subtitle is shown only for a read Quiz with a nonzero status. Status 1 means
				// failed with attempts left, 2 means attempts exhausted, and 3 means passed.
				if (courseObj.getmName().equalsIgnoreCase("Quiz")
						&& courseObj.getIsNoActionAttemptsInHandExhaustPass() != 0
						&& courseObj.isRead()) {
					((CourseViewHolder) holder).mSubTitleTv
							.setVisibility(View.VISIBLE);

					switch (courseObj.getIsNoActionAttemptsInHandExhaustPass()) {
					case 1:

						((CourseViewHolder) holder).mSubTitleTv
								.setText(mContext
										.getResources()
										.getString(
												R.string.quiz_failed_attempts_in_hand));

						break;
					case 2:

						((CourseViewHolder) holder).mSubTitleTv
								.setText(mContext
										.getResources()
										.getString(
												R.string.quiz_failed_exhaust_attempts));

						break;
					case 3:

						((CourseViewHolder) holder).mSubTitleTv
								.setText(mContext.getResources().getString(
										R.string.quiz_pass));

						break;

					// Any other nonzero status leaves the subtitle visible without setting its
					// text, so it keeps the recycled row's previous text.
					default:
						break;
					}

				} else {
					((CourseViewHolder) holder).mSubTitleTv
							.setVisibility(View.GONE);
				}

			} catch (Exception exception) {
				FileLog.e(TAG, exception.toString());
			}

			try {

				// The score line is shown only for a Quiz with a non-empty score string, and it is
				// hidden otherwise so recycled rows do not carry an old score.
				if (courseObj.getmName().equalsIgnoreCase("Quiz") && !TextUtils.isEmpty(courseObj.getmQuizScorePer())) {
					((CourseViewHolder) holder).mName1Tv
							.setVisibility(View.VISIBLE);

					((CourseViewHolder) holder).mName1Tv.setText(courseObj.getmQuizScorePer());

				} else {
					((CourseViewHolder) holder).mName1Tv
							.setVisibility(View.GONE);
				}

			} catch (Exception exception) {
				FileLog.e(TAG, exception.toString());
			}

			// The type icon is chosen from the media type that Utilities derives from the step's
			// file type, and it is set even when the earlier sections failed.
			ThemeUtils.applyThemeToTimeLineIconsWithSVG(
					((CourseViewHolder) holder).mCourseTypeIv,
					mContext.getResources(), true,
					Utilities.getMediaType(courseObj.getmFileType()), 0);

		} catch (Exception exception) {
			FileLog.e(TAG, exception.toString());
		}
	}

	/**
	 * Returns false for every row, so dividers are drawn between all course steps.
	 */
	@Override
	public boolean shouldHideDivider(int position, RecyclerView parent) {
		return false;
	}
}
