/*
 * Shows a list of Event objects in a RecyclerView using two row layouts. Events whose file type is
 * "attendance" (any case) get a compact attendance row with title, view count and going count.
 * Every other event gets a full row with author, counts, seats, date, time, read and like state,
 * and a going marker. getItemViewType picks the type from the event at each position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sends each holder to its
 * own fill method. Both holder types pass taps and long presses to the adapter's public listener
 * fields, along with the layout position.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.beans.Event;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class ConferenceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements FlexibleDividerDecoration.VisibilityProvider {

	private static final String TAG = ConferenceRecyclerAdapter.class.getSimpleName();

	/**
	 * Only these two values come out of getItemTypeFromObject, and onCreateViewHolder turns any
	 * value other than VIEW_TYPE_EVENT_ATTENDANCE into an event row.
	 */
	private static final int VIEW_TYPE_EVENT = 0;
	private static final int VIEW_TYPE_EVENT_ATTENDANCE = 2;

	/**
	 * The adapter keeps its own list, which addEventObjList clears and refills from the caller's
	 * list. It starts empty, so the item count is 0 before the first fill.
	 */
	private ArrayList<Event> mArrayListEvent = new ArrayList<>();
	private Context mContext;

	private LayoutInflater mInflater;

	public interface OnItemClickListenerE {
		void onItemClick(View view, int position);
	}

	public interface OnItemLongClickListenerE {
		void onItemLongClick(View view, int position);
	}

	public OnItemClickListenerE mItemClickListener;

	public OnItemLongClickListenerE mItemLongClickListener;

	/**
	 * The app theme is read once in the constructor and passed to ThemeUtils on every event bind,
	 * so a theme change made later does not reach this adapter instance.
	 */
	private int mWhichTheme = 0;

	public ConferenceRecyclerAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mWhichTheme = ApplicationLoader.getPreferences().getAppTheme();
	}

	public void addEventObjList(ArrayList<Event> arrayListEvent, String searchQuery) {

		System.out.println("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
		System.out.println(searchQuery);
		System.out.println("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");

		// A null list leaves the current contents untouched instead of emptying the adapter.
		if (arrayListEvent != null) {
			this.mArrayListEvent.clear();
			this.mArrayListEvent.addAll(arrayListEvent);
		}
	}

	/**
	 * Click and long-click handlers are attached only to the root frame, so the view passed to the
	 * listeners is that frame.
	 */
	public class EventViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnLongClickListener {

		AppCompatTextView mEventTitleTv, mEventByTv, mEventViewCountTv,
				mEventLikeCountTv;

		ImageView mEventIsGoingIv, mEventTextIndicatorIv;

		AppCompatTextView mEventDateTextTv, mEventTimeTextTv, mEventAvailableTextTv;

		RelativeLayout itemRecyclerEventDetailAvailableLayout;

		FrameLayout mEventRootLayout;
		View mReadStripView, mTimeLineView;

		public EventViewHolder(View view) {
			super(view);

			mEventTitleTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventTitleTv);
			mEventByTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventByTv);
			mEventViewCountTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventViewCountTv);
			mEventLikeCountTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventLikeCountTv);

			mEventDateTextTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventDetailDateTv);
			mEventTimeTextTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventDetailTimeTv);
			mEventAvailableTextTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventDetailAvailableTv);
			itemRecyclerEventDetailAvailableLayout = (RelativeLayout) view
					.findViewById(R.id.itemRecyclerEventDetailAvailableLayout);

			mEventTextIndicatorIv = (ImageView) view.findViewById(R.id.itemRecyclerEventIndicatorImageView);
			mEventIsGoingIv = (ImageView) view.findViewById(R.id.itemRecyclerEventGoingIv);

			mEventRootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerEventRootLayout);

			mReadStripView = view.findViewById(R.id.itemRecyclerEventReadView);

			mTimeLineView = view.findViewById(R.id.itemRecyclerEventLineView);

			mEventRootLayout.setOnClickListener(this);

			mEventRootLayout.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (mItemClickListener != null) {
				// The position is read at tap time rather than stored at bind time, so it follows
				// rows that have moved since they were bound.
				mItemClickListener.onItemClick(view, getLayoutPosition());
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (mItemLongClickListener != null) {
				mItemLongClickListener.onItemLongClick(view, getLayoutPosition());
			}
			// This returns true even when no listener is set, so every long press is consumed and
			// no ordinary click fires after it.
			return true;
		}

	}

	public class EventAttendanceViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnLongClickListener {

		FrameLayout mEventAttedanceRootLayout;

		AppCompatTextView mEventAttendanceTitleTv, mEventAttendanceViewCountTv,
				mEventAttendaceGoingCountTv;

		FrameLayout mEventAttendanceQRCodeLayout;

		public EventAttendanceViewHolder(View view) {
			super(view);

			mEventAttendanceTitleTv = (AppCompatTextView) view
					.findViewById(R.id.itemRecyclerEventAttendanceTitleTv);
			mEventAttendanceViewCountTv = (AppCompatTextView) view
					.findViewById(R.id.itemRecyclerEventAttendanceReadTv);
			mEventAttendaceGoingCountTv = (AppCompatTextView) view
					.findViewById(R.id.itemRecyclerEventAttendanceGoingTv);
			mEventAttendanceQRCodeLayout = (FrameLayout) view
					.findViewById(R.id.itemRecyclerEventQRCodeLayout);

			mEventAttedanceRootLayout = (FrameLayout) view
					.findViewById(R.id.itemRecyclerEventAttendanceLayout);
			// The QR code frame and the root frame both report the same position, so the listener
			// can tell them apart only by the view it receives.
			mEventAttendanceQRCodeLayout.setOnClickListener(this);
			mEventAttedanceRootLayout.setOnClickListener(this);
			mEventAttedanceRootLayout.setOnLongClickListener(this);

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
				mItemLongClickListener.onItemLongClick(view, getLayoutPosition());
			}
			return true;
		}

	}

	@Override
	public int getItemViewType(int position) {
		return getItemTypeFromObject(position);
	}

	/**
	 * Calling equalsIgnoreCase on the file type means a null file type throws here. For example,
	 * "ATTENDANCE" gives VIEW_TYPE_EVENT_ATTENDANCE (2), and "event" gives VIEW_TYPE_EVENT (0).
	 */
	public int getItemTypeFromObject(int position) {
		if (mArrayListEvent.get(position).getmFileType()
				.equalsIgnoreCase("attendance")) {
			return VIEW_TYPE_EVENT_ATTENDANCE;
		} else {
			return VIEW_TYPE_EVENT;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Any other view type falls through to the event layout.
		if (viewType == VIEW_TYPE_EVENT_ATTENDANCE) {
			return new EventAttendanceViewHolder(mInflater.inflate(R.layout.item_recycler_conference_attendance,
					parent, false));
		} else {
			return new EventViewHolder(mInflater.inflate(R.layout.item_recycler_conference, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The holder is dispatched by its class rather than by view type; a holder of neither
		// class is left unbound.
		if (holder instanceof EventViewHolder) {
			processEventViewHolder(holder, position);
		} else if (holder instanceof EventAttendanceViewHolder) {
			processEventAttendanceViewHolder(holder, position);
		}
	}

	@Override
	public int getItemCount() {
		return mArrayListEvent == null ? 0 : mArrayListEvent.size();
	}

	public void setOnItemClickListener(OnItemClickListenerE listener) {
		this.mItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListenerE listener) {
		this.mItemLongClickListener = listener;
	}

	/**
	 * If any step throws, the exception is logged and the method stops. Fields set before the
	 * failure keep their new values, and the rest keep whatever the recycled view last showed.
	 */
	private void processEventViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			Event eventObj = mArrayListEvent.get(position);
			((EventViewHolder) holder).mEventTitleTv.setText(eventObj.getmTitle());
			((EventViewHolder) holder).mEventByTv.setText(eventObj.getmBy());
			((EventViewHolder) holder).mEventViewCountTv.setText(eventObj.getmViewCount());
			((EventViewHolder) holder).mEventLikeCountTv.setText(eventObj.getmLikeCount());

			// When total seats is "0", the availability block is hidden. Otherwise the text is
			// Utilities.getAvailableSeats(total, going), then a space, then the localized
			// "available" string.
			if (eventObj.getmTotalSeats().equalsIgnoreCase("0")) {
				((EventViewHolder) holder).itemRecyclerEventDetailAvailableLayout
						.setVisibility(View.GONE);

				((EventViewHolder) holder).mEventAvailableTextTv.setText("0"
						+ " "
						+ mContext.getResources()
						.getString(R.string.available));
			} else {
				((EventViewHolder) holder).itemRecyclerEventDetailAvailableLayout
						.setVisibility(View.VISIBLE);

				((EventViewHolder) holder).mEventAvailableTextTv
						.setText(Utilities
								.getAvailableSeats(eventObj.getmTotalSeats(),
										eventObj.getmGoingCount())
								+ " "
								+ mContext.getResources()
								.getString(
										R.string.available));
			}

			((EventViewHolder) holder).mEventDateTextTv.setText(eventObj
					.getmStartDate());
			((EventViewHolder) holder).mEventTimeTextTv.setText(eventObj
					.getmStartTime());

			// An unread event shows the focused indicator icon, and a read event shows the normal
			// one.
			if (!eventObj.isRead()) {

				((EventViewHolder) holder).mEventTextIndicatorIv
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.ic_event_focused));

			} else {
				((EventViewHolder) holder).mEventTextIndicatorIv
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.ic_event_normal));
			}

			if (!eventObj.isLike()) {
				// like not selected
				((EventViewHolder) holder).mEventLikeCountTv
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.bitmap_item_like, 0, 0, 0);
			} else {
				// selected
				((EventViewHolder) holder).mEventLikeCountTv
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.bitmap_item_like_done, 0, 0, 0);
			}

			// Only "1" and "0" change the going icon. Any other value, such as an empty string,
			// leaves the visibility the recycled view already had.
			if (eventObj.getIsGoingToAttend().equalsIgnoreCase("1")) {
				((EventViewHolder) holder).mEventIsGoingIv
						.setVisibility(View.VISIBLE);
			} else if (eventObj.getIsGoingToAttend().equalsIgnoreCase("0")) {
				((EventViewHolder) holder).mEventIsGoingIv
						.setVisibility(View.GONE);
			}

			// Called last, after all texts and icons for the row are set, and given the event's
			// read flag.
			ThemeUtils.applyThemeItemEvent(mContext, mWhichTheme,
					((EventViewHolder) holder).mReadStripView,
					((EventViewHolder) holder).mTimeLineView,
					((EventViewHolder) holder).mEventRootLayout,
					((EventViewHolder) holder).mEventTitleTv,
					((EventViewHolder) holder).mEventByTv,
					((EventViewHolder) holder).mEventTextIndicatorIv,
					eventObj.isRead());

		} catch (Exception exception) {
			FileLog.e(TAG, exception.toString());
		}
	}

	/**
	 * The attendance row shows only title, view count and going count. A failure is logged and
	 * leaves the rest of the row as it was.
	 */
	private void processEventAttendanceViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		try {
			Event eventObj = mArrayListEvent.get(position);
			((EventAttendanceViewHolder) holder).mEventAttendanceTitleTv
					.setText(eventObj.getmTitle());
			((EventAttendanceViewHolder) holder).mEventAttendanceViewCountTv
					.setText(eventObj.getmViewCount());
			((EventAttendanceViewHolder) holder).mEventAttendaceGoingCountTv
					.setText(eventObj.getmGoingCount());

		} catch (Exception exception) {
			FileLog.e(TAG, exception.toString());
		}
	}

	/**
	 * Returns false for every row, so the divider decoration draws a divider between all items.
	 */
	@Override
	public boolean shouldHideDivider(int position, RecyclerView parent) {
		return false;
	}
}
