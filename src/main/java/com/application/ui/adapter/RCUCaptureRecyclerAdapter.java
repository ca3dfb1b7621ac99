/*
 * Renders a list of RCU form fields in a RecyclerView, one row per item, and writes user input
 * back into those same RCU objects. getItemViewType maps each item's element type string to a row
 * layout, onCreateViewHolder builds the matching holder, and onBindViewHolder dispatches to a
 * process method that fills in the label, value, hidden state and dropdown options. Text fields
 * write back through TextWatchers that find their item through the EditText tag set at bind time.
 * Dropdowns write back through spinner listeners and chip clicks, keeping mValue and
 * mValuePosition as parallel ';'-separated lists. Date and submit clicks go to
 * OnItemClickListenerE, file thumbnail taps go out as broadcasts, and a change to a row's shape is
 * redrawn through a posted notifyItemChanged.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.beans.Capture;
import com.application.beans.RCU;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.ui.view.FlowLayout;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RCUCaptureRecyclerAdapter extends
    RecyclerView.Adapter<RecyclerView.ViewHolder> implements
    FlexibleDividerDecoration.VisibilityProvider {

	private static final String TAG = RCUCaptureRecyclerAdapter.class
			.getSimpleName();

	// View types
	// HEADER - 0
	// SHORT TEXT - 1
	// LONG TEXT - 2
	// NUMERIC - 3
	// Single DropDown - 4
	// Multiple DropDown - 5
	// Date Picker - 6
	// Geo Capture - 7
	// File Capture - 8
	// Single with others - 10
	// Submit Button - 11
	// Multiple with Other - 12
	private static final int VIEW_TYPE_HEADER = 0;
	/**
	 * Types 1, 2 and 3 are only the leading digit of the real text view types.
	 * getItemTypeFromObject appends a 9 and the position to them, and onCreateViewHolder strips
	 * both off again.
	 */
	private static final int VIEW_TYPE_SHORTTEXT = 1;
	private static final int VIEW_TYPE_LONGTEXT = 2;
	private static final int VIEW_TYPE_NUMERIC = 3;
	private static final int VIEW_TYPE_DD_SINGLE = 4;
	private static final int VIEW_TYPE_DD_MULTIPLE = 5;
	private static final int VIEW_TYPE_DATETIME = 6;
	private static final int VIEW_TYPE_GEO = 7;
	private static final int VIEW_TYPE_FILE = 8;
	/**
	 * No plain type value here contains the digit 9, which onCreateViewHolder treats as the
	 * separator inside an encoded text type.
	 */
	private static final int VIEW_TYPE_DD_SINGLE_OPEN = 10;
	private static final int VIEW_TYPE_SUBMIT = 11;
	private static final int VIEW_TYPE_DD_MULTIPLE_OPEN = 12;

	// Data source
	private ArrayList<RCU> mArrayListRCU;
	/**
	 * Used to build the spinner adapters and to send the broadcasts from file tiles.
	 */
	private Context mContext;
	/**
	 * Created once from mContext in the constructor and reused for every row, thumbnail tile and
	 * chip.
	 */
	private LayoutInflater mInflater;

	/**
	 * Receives clicks from date fields and from the submit and save-as-draft buttons. While it is
	 * null, those clicks are dropped.
	 */
	public OnItemClickListenerE mItemClickListener;

	/**
	 * Keeps a reference to the caller's list, not a copy, so every value written here lands in the
	 * caller's own RCU objects.
	 */
	public RCUCaptureRecyclerAdapter(Context mContext,
                                     ArrayList<RCU> mArrayList) {
		this.mContext = mContext;
		this.mArrayListRCU = mArrayList;
		mInflater = LayoutInflater.from(mContext);

	}

	/**
	 * Swaps in a new list without calling notify, so rows already on screen keep their old
	 * contents until the caller notifies the adapter. Text holders created earlier keep the length
	 * filter they read from the old list.
	 */
	public void addRCUObjList(ArrayList<RCU> mArrayList) {
		this.mArrayListRCU = mArrayList;
	}

	/**
	 * For text rows the returned value is encoded, so it is not always one of the VIEW_TYPE
	 * constants.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItemTypeFromObject(position);
	}

	// Text types encode their position as "<type>9<position>" so that each
	// holder is created for its own item (length filter)
	public int getItemTypeFromObject(int position) {
		int typeFinal = -1;
		try {
			// Each branch compares the element type ignoring case, so "ShortText" and "shorttext"
			// both match.
			if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("shorttext")) {
				// Example: a short text at position 12 gives the string "1" + "9" + "12" = "1912",
				// which parses to 1912.
				String number = String.valueOf(VIEW_TYPE_SHORTTEXT) + "9"
						+ position;
				// The number can outgrow an int. For short text, a position of 100000000 gives
				// eleven digits. For numeric and long text, "39" or "29" followed by eight digits
				// already exceeds Integer.MAX_VALUE. parseInt then throws, and the catch below
				// falls back to plain type 1.
				typeFinal = Integer.parseInt(number);
				return typeFinal;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("numeric")) {
				String number = String.valueOf(VIEW_TYPE_NUMERIC) + "9"
						+ position;
				typeFinal = Integer.parseInt(number);
				return typeFinal;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("ddsingle")) {
				return VIEW_TYPE_DD_SINGLE;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("ddsingleopen")) {
				return VIEW_TYPE_DD_SINGLE_OPEN;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("ddmultiple")) {
				return VIEW_TYPE_DD_MULTIPLE;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("ddmultipleopen")) {
				return VIEW_TYPE_DD_MULTIPLE_OPEN;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("longtext")) {
				String number = String.valueOf(VIEW_TYPE_LONGTEXT) + "9"
						+ position;
				typeFinal = Integer.parseInt(number);
				return typeFinal;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("datetimepicker")) {
				return VIEW_TYPE_DATETIME;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("geo")) {
				return VIEW_TYPE_GEO;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("file")) {
				return VIEW_TYPE_FILE;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("header")) {
				return VIEW_TYPE_HEADER;
			} else if (mArrayListRCU.get(position).getmElementType()
					.equalsIgnoreCase("submit")) {
				return VIEW_TYPE_SUBMIT;
			} else {
				// An unrecognised element type gets the bare type 1 with no position appended, so
				// its holder is built with position -1.
				return VIEW_TYPE_SHORTTEXT;
			}
		} catch (Exception e) {
			// A null element type or a position outside the list also ends up here and returns the
			// short text type.
			FileLog.e(TAG, e);
		}
		return VIEW_TYPE_SHORTTEXT;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		int typePureValue = -1;
		try {
			// Only encoded text types contain a 9, because none of the plain constants do.
			if (String.valueOf(viewType).contains("9")) {
				String string = String.valueOf(viewType);
				// The limit of 2 splits at the first 9 only, so any 9s inside the position
				// survive. For example, 1919 gives "1" and "19".
				String[] arrayString = string.split("9", 2);
				viewType = Integer.parseInt(arrayString[0]);
				// For every non-encoded type, typePureValue stays -1.
				typePureValue = Integer.parseInt(arrayString[1]);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
		// The value switched on is the decoded one, so every encoded text type lands on case 1, 2
		// or 3.
		switch (viewType) {
		case VIEW_TYPE_HEADER:
			View viewHeader = mInflater.inflate(
					R.layout.item_recycler_rcv_header, viewGroup, false);
			holder = new HeaderViewHolder(viewHeader);
			break;
		case VIEW_TYPE_DD_MULTIPLE:
			View viewDDMultiple = mInflater.inflate(
					R.layout.item_recycler_rcv_dropdown_multiple, viewGroup,
					false);
			holder = new DDMultipleViewHolder(viewDDMultiple);
			break;
		case VIEW_TYPE_DD_MULTIPLE_OPEN:
			View viewDDMultipleOpen = mInflater.inflate(
					R.layout.item_recycler_rcv_dropdown_multiple_open,
					viewGroup, false);
			holder = new DDMultipleOpenViewHolder(viewDDMultipleOpen);
			break;
		case VIEW_TYPE_DD_SINGLE:
			View viewDDSingle = mInflater.inflate(
					R.layout.item_recycler_rcv_dropdown_single, viewGroup,
					false);
			holder = new DDSingleViewHolder(viewDDSingle);
			break;
		case VIEW_TYPE_DD_SINGLE_OPEN:
			View viewDDSingleOpen = mInflater.inflate(
					R.layout.item_recycler_rcv_dropdown_single_open, viewGroup,
					false);
			holder = new DDSingleOpenViewHolder(viewDDSingleOpen);
			break;
		case VIEW_TYPE_SHORTTEXT:
			View viewShort = mInflater.inflate(
					R.layout.item_recycler_rcv_short_text, viewGroup, false);
			// RecyclerView pools holders by view type. An encoded text type belongs to a single
			// position, so this holder is reused only for that position and its length filter
			// matches its item.
			holder = new ShortTextViewHolder(viewShort, typePureValue);
			break;
		case VIEW_TYPE_LONGTEXT:
			View viewLong = mInflater.inflate(
					R.layout.item_recycler_rcv_long_text, viewGroup, false);
			holder = new LongTextViewHolder(viewLong, typePureValue);
			break;
		case VIEW_TYPE_NUMERIC:
			View viewNumeric = mInflater.inflate(
					R.layout.item_recycler_rcv_numeric, viewGroup, false);
			holder = new NumericTextViewHolder(viewNumeric, typePureValue);
			break;
		case VIEW_TYPE_DATETIME:
			View viewDate = mInflater.inflate(R.layout.item_recycler_rcv_date,
					viewGroup, false);
			holder = new DateViewHolder(viewDate);
			break;
		case VIEW_TYPE_GEO:
			View viewGeo = mInflater.inflate(R.layout.item_recycler_rcv_geo,
					viewGroup, false);
			holder = new GeoViewHolder(viewGeo);
			break;
		case VIEW_TYPE_FILE:
			View viewFile = mInflater.inflate(R.layout.item_recycler_rcv_file,
					viewGroup, false);
			holder = new FileViewHolder(viewFile);
			break;
		case VIEW_TYPE_SUBMIT:
			View viewSubmit = mInflater.inflate(
					R.layout.item_recycler_rcv_submit, viewGroup, false);
			holder = new SubmitViewHolder(viewSubmit);
			break;
		default:
			View viewShort2 = mInflater.inflate(
					R.layout.item_recycler_rcv_short_text, viewGroup, false);
			holder = new ShortTextViewHolder(viewShort2, typePureValue);
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Dispatches on the holder's class. A SubmitViewHolder matches no branch, so a submit row
		// keeps only the click wiring from its constructor.
		if (holder instanceof HeaderViewHolder) {
			processHeaderViewHolder(holder, position);
		} else if (holder instanceof FileViewHolder) {
			processFileViewHolder(holder, position);
		} else if (holder instanceof GeoViewHolder) {
			processGeoViewHolder(holder, position);
		} else if (holder instanceof DateViewHolder) {
			processDateViewHolder(holder, position);
		} else if (holder instanceof LongTextViewHolder) {
			processLongTextViewHolder(holder, position);
		} else if (holder instanceof ShortTextViewHolder) {
			processShortTextViewHolder(holder, position);
		} else if (holder instanceof NumericTextViewHolder) {
			processNumericViewHolder(holder, position);
		} else if (holder instanceof DDSingleViewHolder) {
			processDDSingleViewHolder(holder, position);
		} else if (holder instanceof DDSingleOpenViewHolder) {
			processDDSingleOpenViewHolder(holder, position);
		} else if (holder instanceof DDMultipleViewHolder) {
			processDDMultipleViewHolder(holder, position);
		} else if (holder instanceof DDMultipleOpenViewHolder) {
			processDDMultipleOpenViewHolder(holder, position);
		}
	}

	/**
	 * Writes each edit of a numeric field into mValue of the item whose index is in the EditText's
	 * tag. The tag is set in processNumericViewHolder before the text, so the echo from that
	 * setText reaches the same item.
	 */
	public class NumericViewHolderTextWatcher implements TextWatcher {

		private AppCompatEditText mEditText;

		public NumericViewHolderTextWatcher(AppCompatEditText mEditText) {
			this.mEditText = mEditText;
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start,
				int before, int count) {
			try {
				int position = (Integer) mEditText.getTag();
				// Empty text is stored as null rather than "", so a cleared field reads as unset
				// in the model.
				if (!TextUtils.isEmpty(sequence.toString())) {
					mArrayListRCU.get(position).setmValue(sequence.toString());
				} else {
					mArrayListRCU.get(position).setmValue(null);
				}
			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Same write-back as the numeric watcher, for short text rows. It is attached once in the
	 * holder's constructor, so rebinding never stacks watchers.
	 */
	public class ShortTextViewHolderTextWatcher implements TextWatcher {

		private AppCompatEditText mEditText;

		public ShortTextViewHolderTextWatcher(AppCompatEditText mEditText) {
			this.mEditText = mEditText;
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start,
				int before, int count) {
			try {
				int position = (Integer) mEditText.getTag();
				if (!TextUtils.isEmpty(sequence.toString())) {
					mArrayListRCU.get(position).setmValue(sequence.toString());
				} else {
					mArrayListRCU.get(position).setmValue(null);
				}
			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Same write-back for long text rows. The item index comes from the tag set in
	 * processLongTextViewHolder.
	 */
	public class LongTextViewHolderTextWatcher implements TextWatcher {

		private AppCompatEditText mEditText;

		public LongTextViewHolderTextWatcher(AppCompatEditText mEditText) {
			this.mEditText = mEditText;
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start,
				int before, int count) {
			try {
				int position = (Integer) mEditText.getTag();
				if (!TextUtils.isEmpty(sequence.toString())) {
					mArrayListRCU.get(position).setmValue(sequence.toString());
				} else {
					mArrayListRCU.get(position).setmValue(null);
				}
			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Writes the free-text "others" field into mValueOthers, not mValue, so the chosen options and
	 * the typed text are kept apart.
	 */
	public class DDMultipleOpenViewHolderTextWatcher implements TextWatcher {

		private AppCompatEditText mEditText;

		public DDMultipleOpenViewHolderTextWatcher(AppCompatEditText mEditText) {
			this.mEditText = mEditText;
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start,
				int before, int count) {
			try {
				int position = (Integer) mEditText.getTag();
				if (!TextUtils.isEmpty(sequence.toString())) {
					mArrayListRCU.get(position).setmValueOthers(
							sequence.toString());
				} else {
					mArrayListRCU.get(position).setmValueOthers(null);
				}
			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Same mValueOthers write-back for the single-choice dropdown with an "others" field. The tag
	 * is set on every bind in processDDSingleOpenViewHolder.
	 */
	public class DDSingleOpenViewHolderTextWatcher implements TextWatcher {

		private AppCompatEditText mEditText;

		public DDSingleOpenViewHolderTextWatcher(AppCompatEditText mEditText) {
			this.mEditText = mEditText;
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start,
				int before, int count) {
			try {
				int position = (Integer) mEditText.getTag();
				if (!TextUtils.isEmpty(sequence.toString())) {
					mArrayListRCU.get(position).setmValueOthers(
							sequence.toString());
				} else {
					mArrayListRCU.get(position).setmValueOthers(null);
				}
			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	@Override
	public int getItemCount() {
		return mArrayListRCU.size();
	}

	public void setOnItemClickListener(
			final OnItemClickListenerE mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public interface OnItemClickListenerE {
		/**
		 * position is the holder's layout position at click time, and view is the clicked EditText
		 * or button.
		 */
		public void onItemClick(View view, int position);
	}

	/**
	 * The position argument is the list index decoded from the view type. It is only used to read
	 * mMax for the length filter.
	 */
	public class LongTextViewHolder extends RecyclerView.ViewHolder {
		AppCompatTextView mLabelTv;
		AppCompatEditText mEditTextEv;
		LinearLayout mRootLayout;

		public LongTextViewHolder(View itemView, int position) {
			super(itemView);
			try {
				mLabelTv = (AppCompatTextView) itemView
						.findViewById(R.id.itemRecyclerRCVLongTextLabelTv);
				mEditTextEv = (AppCompatEditText) itemView
						.findViewById(R.id.itemRecyclerRCVLongTextEv);
				mRootLayout = (LinearLayout) itemView
						.findViewById(R.id.itemRecyclerRCVLongTextLayout);
				LongTextViewHolderTextWatcher watcher = new LongTextViewHolderTextWatcher(
						mEditTextEv);
				// Added once here and kept for the holder's lifetime, so rebinding the row never
				// adds a second watcher.
				mEditTextEv.addTextChangedListener(watcher);
				// mMax must parse as an int. If it is null or not a number, parseInt throws, the
				// catch logs it, and the field has no length limit while the watcher above stays
				// attached.
				mEditTextEv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						Integer.parseInt(mArrayListRCU.get(position).getmMax())) });

			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		}

	}

	public class ShortTextViewHolder extends RecyclerView.ViewHolder {
		AppCompatTextView mLabelTv;
		AppCompatEditText mEditTextEv;
		LinearLayout mRootLayout;

		public ShortTextViewHolder(View itemView, int position) {
			super(itemView);
			try {
				mLabelTv = (AppCompatTextView) itemView
						.findViewById(R.id.itemRecyclerRCVShortTextLabelTv);
				mEditTextEv = (AppCompatEditText) itemView
						.findViewById(R.id.itemRecyclerRCVShortTextEv);
				mRootLayout = (LinearLayout) itemView
						.findViewById(R.id.itemRecyclerRCVShortTextLayout);
				ShortTextViewHolderTextWatcher watcher = new ShortTextViewHolderTextWatcher(
						mEditTextEv);
				mEditTextEv.addTextChangedListener(watcher);
				// For an unrecognised element type the position arrives as -1. get(-1) then
				// throws, and the row likewise gets no length limit.
				mEditTextEv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						Integer.parseInt(mArrayListRCU.get(position).getmMax())) });

			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		}

	}

	public class NumericTextViewHolder extends RecyclerView.ViewHolder {
		AppCompatTextView mLabelTv;
		AppCompatEditText mEditTextEv;
		LinearLayout mRootLayout;

		public NumericTextViewHolder(View itemView, int position) {
			super(itemView);
			try {
				mLabelTv = (AppCompatTextView) itemView
						.findViewById(R.id.itemRecyclerRCVNumericLabelTv);
				mEditTextEv = (AppCompatEditText) itemView
						.findViewById(R.id.itemRecyclerRCVNumericEv);
				mRootLayout = (LinearLayout) itemView
						.findViewById(R.id.itemRecyclerRCVNumericLayout);
				NumericViewHolderTextWatcher watcher = new NumericViewHolderTextWatcher(
						mEditTextEv);
				mEditTextEv.addTextChangedListener(watcher);
				// LengthFilter counts characters, so mMax limits how many digits are typed, not
				// the size of the number.
				mEditTextEv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						Integer.parseInt(mArrayListRCU.get(position).getmMax())) });

			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		}

	}

	public class GeoViewHolder extends RecyclerView.ViewHolder {
		AppCompatTextView mLabelTv;
		AppCompatEditText mEditTextEv;
		LinearLayout mRootLayout;
		ViewGroup.LayoutParams mRootParams;

		public GeoViewHolder(View itemView) {
			super(itemView);
			mLabelTv = (AppCompatTextView) itemView
					.findViewById(R.id.itemRecyclerRCVGeoLabelTv);
			mEditTextEv = (AppCompatEditText) itemView
					.findViewById(R.id.itemRecyclerRCVGeoEv);
			mRootLayout = (LinearLayout) itemView
					.findViewById(R.id.itemRecyclerRCVGeoLayout);
			// Saved here so a row that was hidden with 0x0 params can get its real size back when
			// it is shown again.
			mRootParams = mRootLayout.getLayoutParams();
			// Disabled, so the location value is displayed but cannot be typed over.
			mEditTextEv.setEnabled(false);
		}
	}

	public class DateViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		AppCompatTextView mLabelTv;
		AppCompatEditText mEditTextEv;
		LinearLayout mRootLayout;
		ViewGroup.LayoutParams mRootParams;

		public DateViewHolder(View itemView) {
			super(itemView);
			mLabelTv = (AppCompatTextView) itemView
					.findViewById(R.id.itemRecyclerRCVDateLabelTv);
			mEditTextEv = (AppCompatEditText) itemView
					.findViewById(R.id.itemRecyclerRCVDateEv);
			mRootLayout = (LinearLayout) itemView
					.findViewById(R.id.itemRecyclerRCVDateLayout);
			mRootParams = mRootLayout.getLayoutParams();
			// Only the EditText is clickable, and the click passes the EditText itself as the
			// view.
			mEditTextEv.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				// getLayoutPosition is the row as currently laid out, which can differ from the
				// adapter position while changes are pending.
				mItemClickListener.onItemClick(v, getLayoutPosition());
			}
		}
	}

	/**
	 * Holds no listeners of its own. The spinner adapter and selection listener are attached again
	 * on every bind.
	 */
	public class DDSingleViewHolder extends RecyclerView.ViewHolder {
		AppCompatTextView mLabelTv;
		AppCompatSpinner mSpinnerEv;
		LinearLayout mRootLayout;
		ViewGroup.LayoutParams mRootParams;

		public DDSingleViewHolder(View itemView) {
			super(itemView);
			mLabelTv = (AppCompatTextView) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownSingleLabelTv);
			mSpinnerEv = (AppCompatSpinner) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownSingleSpinner);
			mRootLayout = (LinearLayout) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownSingleLayout);
			mRootParams = mRootLayout.getLayoutParams();

		}

	}

	public class DDSingleOpenViewHolder extends RecyclerView.ViewHolder {
		AppCompatTextView mLabelTv;
		AppCompatSpinner mSpinnerEv;
		LinearLayout mRootLayout;
		ViewGroup.LayoutParams mRootParams;
		AppCompatEditText mEditTextTv;

		public DDSingleOpenViewHolder(View itemView) {
			super(itemView);
			mLabelTv = (AppCompatTextView) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownSingleOpenLabelTv);
			mSpinnerEv = (AppCompatSpinner) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownSingleOpenSpinner);
			mRootLayout = (LinearLayout) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownSingleOpenLayout);
			mRootParams = mRootLayout.getLayoutParams();
			mEditTextTv = (AppCompatEditText) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownSingleOpenEv);
			DDSingleOpenViewHolderTextWatcher watcher = new DDSingleOpenViewHolderTextWatcher(
					mEditTextTv);
			// Attached once per holder. It finds its item through the tag that each bind sets
			// before setting the text.
			mEditTextTv.addTextChangedListener(watcher);
		}

	}

	public class DDMultipleViewHolder extends RecyclerView.ViewHolder {
		AppCompatTextView mLabelTv;
		AppCompatSpinner mSpinnerEv;
		LinearLayout mRootLayout;
		ViewGroup.LayoutParams mRootParams;
		FlowLayout mFlowLayout;

		public DDMultipleViewHolder(View itemView) {
			super(itemView);
			mLabelTv = (AppCompatTextView) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownMultipleLabelTv);
			mSpinnerEv = (AppCompatSpinner) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownMultipleSpinner);
			mRootLayout = (LinearLayout) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownMultipleLayout);
			mRootParams = mRootLayout.getLayoutParams();
			// Holds one chip per chosen option. Each bind that has a stored value clears and
			// rebuilds it.
			mFlowLayout = (FlowLayout) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownMultipleFlowLayout);
		}

	}

	public class DDMultipleOpenViewHolder extends RecyclerView.ViewHolder {
		AppCompatTextView mLabelTv;
		AppCompatSpinner mSpinnerEv;
		LinearLayout mRootLayout;
		ViewGroup.LayoutParams mRootParams;
		FlowLayout mFlowLayout;
		AppCompatEditText mEditTextTv;

		public DDMultipleOpenViewHolder(View itemView) {
			super(itemView);
			mLabelTv = (AppCompatTextView) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownMultipleOpenLabelTv);
			mSpinnerEv = (AppCompatSpinner) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownMultipleOpenSpinner);
			mRootLayout = (LinearLayout) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownMultipleOpenLayout);
			mRootParams = mRootLayout.getLayoutParams();
			mFlowLayout = (FlowLayout) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownMultipleOpenFlowLayout);
			mEditTextTv = (AppCompatEditText) itemView
					.findViewById(R.id.itemRecyclerRCVDropDownMultipleOpenEv);
			DDMultipleOpenViewHolderTextWatcher watcher = new DDMultipleOpenViewHolderTextWatcher(
					mEditTextTv);
			mEditTextTv.addTextChangedListener(watcher);

		}

	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		AppCompatTextView mLabelTv;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			mLabelTv = (AppCompatTextView) itemView
					.findViewById(R.id.itemRecyclerRCVHeaderLabelTv);
		}

	}

	public class FileViewHolder extends RecyclerView.ViewHolder {
		AppCompatTextView mLabelTv;
		LinearLayout mRecyclerView;
		LinearLayout mRootLayout;
		ViewGroup.LayoutParams mRootParams;

		public FileViewHolder(View itemView) {
			super(itemView);
			mLabelTv = (AppCompatTextView) itemView
					.findViewById(R.id.itemRecyclerRCVFileLabelTv);
			// mRecyclerView is a LinearLayout here. Thumbnail tiles are added to it directly as
			// child views.
			mRecyclerView = (LinearLayout) itemView
					.findViewById(R.id.itemRecyclerRCVFileRecyclerView);
			mRootLayout = (LinearLayout) itemView
					.findViewById(R.id.itemRecyclerRCVFileLayout);
			mRootParams = mRootLayout.getLayoutParams();
		}

	}

	public class SubmitViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		AppCompatTextView mSubmitTv;
		AppCompatTextView mSaveTv;

		public SubmitViewHolder(View itemView) {
			super(itemView);
			mSubmitTv = (AppCompatTextView) itemView
					.findViewById(R.id.itemRecyclerRCVSubmitTv);
			mSaveTv = (AppCompatTextView) itemView
					.findViewById(R.id.itemRecyclerRCVSaveAsDraftTv);
			mSubmitTv.setOnClickListener(this);
			// Both buttons share this listener. The receiver gets the clicked view, which is the
			// only thing that differs between the two calls.
			mSaveTv.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, getLayoutPosition());
			}
		}
	}

	/**
	 * Rebuilds the thumbnail strip from mObj.getmListFile() on every bind. The old tiles are
	 * removed first, so a rebind never duplicates them, and a null or empty list leaves the strip
	 * empty.
	 */
	public void processFileViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		try {
			final RCU mObj = mArrayListRCU.get(position);
			// A hidden row is set GONE and also given 0x0 LayoutParams so it takes no height.
			// Showing it again restores the params saved in the holder's constructor.
			if (mObj.ismHidden()) {
				((FileViewHolder) holder).mRootLayout
						.setVisibility(View.GONE);
				((FileViewHolder) holder).mRootLayout
						.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			} else {
				((FileViewHolder) holder).mRootLayout
						.setVisibility(View.VISIBLE);
				((FileViewHolder) holder).mRootLayout
						.setLayoutParams(((FileViewHolder) holder).mRootParams);
			}
			((FileViewHolder) holder).mLabelTv.setText(mObj.getmLabel());
			ArrayList<Capture> mArrayListFile = mObj.getmListFile();
			((FileViewHolder) holder).mRecyclerView.removeAllViews();
			// Each Capture becomes one tile, in list order, so a tile's index equals its index in
			// mListFile.
			if (mArrayListFile != null && mArrayListFile.size() > 0) {
				for (int i = 0; i < mArrayListFile.size(); i++) {
					// The tile index and the row position are captured in the click handlers, so
					// every broadcast names the row and tile as they were at bind time.
					final int itemPosition = i;
					FrameLayout frameLayout = (FrameLayout) mInflater
							.inflate(
									R.layout.item_recycler_rcv_file_layout,
									((FileViewHolder) holder).mRecyclerView,
									false);
					ImageView mImageView = (ImageView) frameLayout
							.findViewById(R.id.itemRecyclerRCVFileImageView);
					ImageView mImageViewDelete = (ImageView) frameLayout
							.findViewById(R.id.itemRecyclerRCVFileDeleteIv);
					// A tap on the tile sends category true. The delete icon below sends the same
					// extras with category false, so the receiver tells open from delete by that
					// flag.
					frameLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								Intent mIntent = new Intent(
										"com.application.ui.activity.RCUCaptureRecyclerActivity");
								mIntent.putExtra("position", position);
								mIntent.putExtra("itemPosition", itemPosition);
								mIntent.putExtra("category", true);
								// Sent as a broadcast with that action string, so whichever
								// receiver is registered for it handles the tap. The adapter keeps
								// no file state of its own.
								mContext.sendBroadcast(mIntent);
							} catch (Exception e) {
								FileLog.e(TAG, e);
							}

						}
					});
					// The delete request carries the same row and tile index as the tap on the
					// tile, with category false.
					mImageViewDelete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(
									"com.application.ui.activity.RCUCaptureRecyclerActivity");
							mIntent.putExtra("position", position);
							mIntent.putExtra("category", false);
							mIntent.putExtra("itemPosition", itemPosition);
							mContext.sendBroadcast(mIntent);
						}
					});

					try {
						String fileNameFinal = mArrayListFile.get(i)
								.getmFilePath();
						// A capture without a path keeps its tile but gets no bitmap, and its
						// delete icon is hidden.
						if (!TextUtils.isEmpty(fileNameFinal)) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							// Decodes at 1/16 of each side, which is 1/256 of the pixels. A
							// 4000x3000 photo comes out at about 250x187, enough for a thumbnail
							// without loading the full image.
							options.inSampleSize = 16;
							Bitmap bImage = BitmapFactory.decodeFile(
									fileNameFinal, options);
							// decodeFile returns null when the file cannot be decoded, and setting
							// null leaves the ImageView without an image.
							mImageView.setImageBitmap(bImage);
							mImageViewDelete.setVisibility(View.VISIBLE);
						} else {
							mImageViewDelete.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						// A failure on one tile is logged, and that tile is still added below, so
						// the rest of the strip keeps building.
						FileLog.e(TAG, e);
					}
					((FileViewHolder) holder).mRecyclerView.addView(frameLayout);
				}
				((FileViewHolder) holder).mRecyclerView.invalidate();
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Header rows only show their label. They have no hidden state, value or listeners.
	 */
	public void processHeaderViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		try {
			RCU mObj = mArrayListRCU.get(position);
			((HeaderViewHolder) holder).mLabelTv.setText(mObj.getmLabel());
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	public void processGeoViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		try {
			RCU mObj = mArrayListRCU.get(position);
			// A geo row that becomes hidden also requests one rebind through a posted
			// notifyItemChanged.
			if (mObj.ismHidden()) {
				// Read before the GONE below, so it records the holder's state from its previous
				// bind, not the new one.
				boolean wasShown = ((GeoViewHolder) holder).mRootLayout
						.getVisibility() != View.GONE;
				((GeoViewHolder) holder).mRootLayout
						.setVisibility(View.GONE);
				((GeoViewHolder) holder).mRootLayout
						.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				if (wasShown) {
					updateItemChanged(position);
				}
			} else {
				((GeoViewHolder) holder).mRootLayout
						.setVisibility(View.VISIBLE);
				((GeoViewHolder) holder).mRootLayout
						.setLayoutParams(((GeoViewHolder) holder).mRootParams);
			}
			((GeoViewHolder) holder).mLabelTv.setText(mObj.getmLabel());
			((GeoViewHolder) holder).mEditTextEv.setText(mObj.getmValue());
			((GeoViewHolder) holder).mEditTextEv.setHint(mObj.getmHint());
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	public void processDateViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		try {
			// The date field has its key listener removed, so it ignores typing. Clicks still
			// reach the item click listener, which receives the layout position. An empty value
			// clears the field's text.
			RCU mObj = mArrayListRCU.get(position);
			if (mObj.ismHidden()) {
				((DateViewHolder) holder).mRootLayout
						.setVisibility(View.GONE);
				((DateViewHolder) holder).mRootLayout
						.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			} else {
				((DateViewHolder) holder).mRootLayout
						.setVisibility(View.VISIBLE);
				((DateViewHolder) holder).mRootLayout
						.setLayoutParams(((DateViewHolder) holder).mRootParams);
			}
			((DateViewHolder) holder).mLabelTv.setText(mObj.getmLabel());
			// The stored value is shown through Utilities.getFormattedDateInDMY, so mValue keeps
			// its own form and only the displayed text changes.
			if (!TextUtils.isEmpty(mObj.getmValue())) {

				((DateViewHolder) holder).mEditTextEv.setText(Utilities
						.getFormattedDateInDMY(mObj.getmValue()));
			} else {
				((DateViewHolder) holder).mEditTextEv.setText(null);
			}
			((DateViewHolder) holder).mEditTextEv.setHint(mObj.getmHint());
			((DateViewHolder) holder).mEditTextEv.setKeyListener(null);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	public void processLongTextViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		try {
			// The tag must be set before setText. setText fires the holder's watcher, which looks
			// up the item by tag, so with the old tag it would write this value into the
			// previously bound item.
			RCU mObj = mArrayListRCU.get(position);
			if (mObj.ismHidden()) {
				((LongTextViewHolder) holder).mRootLayout
						.setVisibility(View.GONE);
				((LongTextViewHolder) holder).mRootLayout
						.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			} else {
				((LongTextViewHolder) holder).mRootLayout
						.setVisibility(View.VISIBLE);
			}
			((LongTextViewHolder) holder).mEditTextEv.setTag(position);
			((LongTextViewHolder) holder).mLabelTv.setText(mObj.getmLabel());
			((LongTextViewHolder) holder).mEditTextEv.setText(mObj.getmValue());
			((LongTextViewHolder) holder).mEditTextEv.setHint(mObj.getmHint());

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	public void processShortTextViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		try {
			// Same tag-then-text order as the long text row. A null mValue clears the field, and
			// the watcher stores null back.
			RCU mObj = mArrayListRCU.get(position);
			if (mObj.ismHidden()) {
				((ShortTextViewHolder) holder).mRootLayout
						.setVisibility(View.GONE);
				((ShortTextViewHolder) holder).mRootLayout
						.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			} else {
				((ShortTextViewHolder) holder).mRootLayout
						.setVisibility(View.VISIBLE);
			}
			((ShortTextViewHolder) holder).mEditTextEv.setTag(position);
			((ShortTextViewHolder) holder).mLabelTv.setText(mObj.getmLabel());
			((ShortTextViewHolder) holder).mEditTextEv
					.setText(mObj.getmValue());
			((ShortTextViewHolder) holder).mEditTextEv.setHint(mObj.getmHint());
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	public void processNumericViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		try {
			// Numeric values are shown and stored as plain strings, and no number parsing happens
			// in this method.
			RCU mObj = mArrayListRCU.get(position);
			if (mObj.ismHidden()) {
				((NumericTextViewHolder) holder).mRootLayout
						.setVisibility(View.GONE);
				((NumericTextViewHolder) holder).mRootLayout
						.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			} else {
				((NumericTextViewHolder) holder).mRootLayout
						.setVisibility(View.VISIBLE);
			}
			((NumericTextViewHolder) holder).mEditTextEv.setTag(position);
			((NumericTextViewHolder) holder).mLabelTv.setText(mObj.getmLabel());
			((NumericTextViewHolder) holder).mEditTextEv.setText(mObj
					.getmValue());
			((NumericTextViewHolder) holder).mEditTextEv
					.setHint(mObj.getmHint());
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	public void processDDSingleViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		try {
			final RCU mObj = mArrayListRCU.get(position);
			if (mObj.ismHidden()) {
				((DDSingleViewHolder) holder).mRootLayout
						.setVisibility(View.GONE);
				((DDSingleViewHolder) holder).mRootLayout
						.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			} else {
				((DDSingleViewHolder) holder).mRootLayout
						.setVisibility(View.VISIBLE);
				((DDSingleViewHolder) holder).mRootLayout
						.setLayoutParams(((DDSingleViewHolder) holder).mRootParams);
			}
			((DDSingleViewHolder) holder).mLabelTv.setText(mObj.getmLabel());
			// The options list has "Select" at index 0 followed by the stripped values, so
			// mValuePosition counts "Select" as index 0. For "A;B", choosing B stores value "B"
			// and position "2".
			final ArrayList<String> options = getArrayOfOptions(mObj
					.getmOptions());
			// With a null or empty options string, the whole spinner setup below is skipped.
			if (options != null && options.size() > 0) {
				CustomArrayAdapter<String> spinnerArrayAdapter = new CustomArrayAdapter<String>(
						mContext, options);
				spinnerArrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				((DDSingleViewHolder) holder).mSpinnerEv
						.setAdapter(spinnerArrayAdapter);
				((DDSingleViewHolder) holder).mSpinnerEv
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							// The listener is set before the setSelection below, so the choice
							// restored from mValuePosition is reported to it with matching stored
							// and reported positions.
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								try {
									// mValuePosition must be numeric. If it is null or empty,
									// parseInt throws, the catch logs it, and nothing is stored
									// for that pick.
									if (Integer.parseInt(mObj
											.getmValuePosition()) == position
											&& position == 0) {
										// Index 0 is always "Select", so this test passes whenever
										// it is reached: picking "Select" again while 0 is stored
										// resets the value to null.
										if (position == 0
												&& options
														.get(position)
														.equalsIgnoreCase(
																"Select")) {
											mObj.setmValue(null);
											mObj.setmValuePosition("0");
										}
									} else if (!TextUtils.isEmpty(options
											.get(position))
											&& !options.get(position)
													.equalsIgnoreCase("Select")) {
										// Empty option texts, as from "A;;B", and "Select" itself
										// are never stored. Picking "Select" after a real choice
										// matches neither branch, so the earlier value stays
										// stored.
										mObj.setmValue(options.get(position));
										mObj.setmValuePosition(String
												.valueOf(position));
									}
									// Closes any soft keyboard left open by a text field once a
									// dropdown choice is made.
									AndroidUtilities
											.hideKeyboard(((DDSingleViewHolder) holder).mSpinnerEv);
								} catch (Exception e) {
									FileLog.e(TAG, e);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
				// The stored index is applied to this bind's options list, so it picks the same
				// text only while the options string keeps its order.
				if (!TextUtils.isEmpty(mObj.getmValuePosition())) {
					((DDSingleViewHolder) holder).mSpinnerEv.setSelection(Integer.parseInt(mObj.getmValuePosition()));
				}
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	public void processDDSingleOpenViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		try {
			final RCU mObj = mArrayListRCU.get(position);
			if (mObj.ismHidden()) {
				((DDSingleOpenViewHolder) holder).mRootLayout
						.setVisibility(View.GONE);
				((DDSingleOpenViewHolder) holder).mRootLayout
						.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			} else {
				((DDSingleOpenViewHolder) holder).mRootLayout
						.setVisibility(View.VISIBLE);
				((DDSingleOpenViewHolder) holder).mRootLayout
						.setLayoutParams(((DDSingleOpenViewHolder) holder).mRootParams);
			}
			// The free-text field's visibility follows isOthersSelected, so the rebind posted
			// after a switch shows or hides it.
			if (mObj.isOthersSelected()) {
				((DDSingleOpenViewHolder) holder).mEditTextTv
						.setVisibility(View.VISIBLE);
			} else {
				((DDSingleOpenViewHolder) holder).mEditTextTv
						.setVisibility(View.GONE);
			}
			((DDSingleOpenViewHolder) holder).mEditTextTv.setTag(position);
			((DDSingleOpenViewHolder) holder).mEditTextTv.setText(mObj
					.getmValueOthers());
			((DDSingleOpenViewHolder) holder).mLabelTv.setText(mObj.getmLabel());
			final ArrayList<String> options = getArrayOfOptions(mObj
					.getmOptions());
			if (options != null && options.size() > 0) {
				CustomArrayAdapter<String> spinnerArrayAdapter = new CustomArrayAdapter<String>(
						mContext, options);
				spinnerArrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				((DDSingleOpenViewHolder) holder).mSpinnerEv
						.setAdapter(spinnerArrayAdapter);
				((DDSingleOpenViewHolder) holder).mSpinnerEv
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int selectedPosition, long id) {
								try {
									if (Integer.parseInt(mObj
											.getmValuePosition()) == selectedPosition
											&& selectedPosition == 0) {
										if (selectedPosition == 0
												&& !options
														.get(selectedPosition)
														.equalsIgnoreCase(
																"Select")) {
											mObj.setmValue(null);
											mObj.setmValuePosition("0");
										}
									} else {
										if (!TextUtils.isEmpty(options
												.get(selectedPosition))
												&& !options
														.get(selectedPosition)
														.equalsIgnoreCase(
																"Select")) {
											// A real choice is stored the same way as in the plain
											// single dropdown, and the "others" handling below
											// comes on top of that.
											mObj.setmValue(options
													.get(selectedPosition));
											mObj.setmValuePosition(String
													.valueOf(selectedPosition));
											// The default-others option is matched ignoring case.
											// Choosing it shows the free-text field; any other
											// real option hides it and clears the typed text. A
											// switch to or from it rebinds the row through a
											// posted notifyItemChanged; the rebind reports the
											// same choice again, which must not rebind once more.
											final boolean wasOthersSelected = mObj.isOthersSelected();
											if (options.get(selectedPosition)
													.equalsIgnoreCase(
															mObj.getmDefaultOthers())) {
												mObj.setOthersSelected(true);
												((DDSingleOpenViewHolder) holder).mEditTextTv
														.setVisibility(View.VISIBLE);
											} else {
												mObj.setOthersSelected(false);
												// This clears the typed text only in the model. When
												// the choice switched, the posted rebind sets the
												// EditText from the now-null mValueOthers.
												mArrayListRCU.get(position)
														.setmValueOthers(null);
												((DDSingleOpenViewHolder) holder).mEditTextTv
														.setVisibility(View.GONE);
											}
											if (wasOthersSelected != mObj.isOthersSelected()) {
												updateItemChanged(position);
											}
										}
									}
									AndroidUtilities
											.hideKeyboard(((DDSingleOpenViewHolder) holder).mSpinnerEv);
								} catch (Exception e) {
									FileLog.e(TAG, e);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
				if (!TextUtils.isEmpty(mObj.getmValuePosition())) {
					((DDSingleOpenViewHolder) holder).mSpinnerEv
							.setSelection(Integer.parseInt(mObj
									.getmValuePosition()));
				}
			}
			((DDSingleOpenViewHolder) holder).mEditTextTv.setTag(position);
			((DDSingleOpenViewHolder) holder).mEditTextTv.setText(mObj
					.getmValueOthers());
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Styles only the closed spinner's own view: no padding, 16sp white text. Drop-down rows come
	 * from the resource set with setDropDownViewResource and are left unchanged.
	 */
	public static class CustomArrayAdapter<T> extends ArrayAdapter<T> {

		public CustomArrayAdapter(Context context, List<T> objects) {
			// simple_spinner_item is a TextView layout, which the cast in getView relies on.
			super(context, android.R.layout.simple_spinner_item, objects);
		}

		@Override
		public TextView getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super
					.getView(position, convertView, parent);
			view.setPadding(0, 0, 0, 0);
			// setTextSize(float) takes scaled pixels, so this is 16sp.
			view.setTextSize(16);
			view.setTextColor(Color.parseColor("#ffffff"));
			return view;

		}

	}

	public void processDDMultipleViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		try {
			final RCU mObj = mArrayListRCU.get(position);
			if (mObj.ismHidden()) {
				((DDMultipleViewHolder) holder).mRootLayout
						.setVisibility(View.GONE);
				((DDMultipleViewHolder) holder).mRootLayout
						.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			} else {
				((DDMultipleViewHolder) holder).mRootLayout
						.setVisibility(View.VISIBLE);
				((DDMultipleViewHolder) holder).mRootLayout
						.setLayoutParams(((DDMultipleViewHolder) holder).mRootParams);
			}
			((DDMultipleViewHolder) holder).mLabelTv.setText(mObj.getmLabel());
			final ArrayList<String> options = getArrayOfOptions(mObj
					.getmOptions());
			// Maps each option's text to its index in the full list, "Select" included, before any
			// option is removed. Chip removal uses these indexes to put options back in order.
			// With duplicate texts, only the last index is kept.
			final HashMap<String, Integer> optionPositionMapping = new HashMap<String, Integer>();
			if (options != null && options.size() > 0) {
				for (int i = 0; i < options.size(); i++) {
					optionPositionMapping.put(options.get(i), i);
				}
				// The adapter is built on the options list itself, so later removals and
				// reinsertions change what the spinner offers once notifyDataSetChanged runs.
				final CustomArrayAdapter<String> spinnerArrayAdapter = new CustomArrayAdapter<String>(
						mContext, options);
				spinnerArrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				((DDMultipleViewHolder) holder).mSpinnerEv
						.setAdapter(spinnerArrayAdapter);

				// On rebind, the chips are rebuilt from the stored value, and each chosen option
				// is taken out of this bind's fresh options list so it cannot be picked twice.
				if (!TextUtils.isEmpty(mObj.getmValue())) {
					((DDMultipleViewHolder) holder).mFlowLayout
							.removeAllViews();
					ArrayList<String> itemListValue = new ArrayList<String>(
							Arrays.asList(mObj.getmValue().split(";")));
					// mValuePosition needs at least as many entries as mValue. A shorter list
					// throws on get(i), and the rebuild stops at that chip.
					ArrayList<String> itemListValuePosition = new ArrayList<String>(
							Arrays.asList(mObj.getmValuePosition().split(";")));
					for (int i = 0; i < itemListValue.size(); i++) {
						final AppCompatTextView mTextView = (AppCompatTextView) mInflater
								.inflate(R.layout.item_recycler_rcv_chips,
										((DDMultipleViewHolder) holder).mFlowLayout,
										false);
						mTextView.setText(itemListValue.get(i));
						// Removes by stored original index, shifted down by the earlier removed
						// entries below it, so mValuePosition must stay in step with mValue entry
						// for entry.
						int removePos = Integer.parseInt(itemListValuePosition
								.get(i));
						int shift = 0;
						for (int j = 0; j < i; j++) {
							if (Integer.parseInt(itemListValuePosition.get(j)) < removePos) {
								shift++;
							}
						}
						// Example: options Select,A,B,C,D with positions "3;1". C is removed at 3,
						// then A at 1 - 0 = 1. With "1;3", A goes first at 1, then C at 3 - 1 = 2,
						// because A below it is already gone.
						options.remove(removePos - shift);
						final CustomArrayAdapter<String> spinnerArrayAdapterF = spinnerArrayAdapter;
						mTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								onSelectedOptionTextViewClick(mTextView, mObj,
										options, spinnerArrayAdapterF, holder,
										optionPositionMapping);
							}
						});
						((DDMultipleViewHolder) holder).mFlowLayout
								.addView(mTextView);
						((DDMultipleViewHolder) holder).mSpinnerEv
								.setSelection(0);
						((DDMultipleViewHolder) holder).mFlowLayout.invalidate();
					}
				} else {
					((DDMultipleViewHolder) holder).mFlowLayout
							.removeAllViews();
					((DDMultipleViewHolder) holder).mFlowLayout.invalidate();
				}
				((DDMultipleViewHolder) holder).mSpinnerEv
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								try {
									// Index 0 is "Select", which adds nothing. This check also
									// absorbs the setSelection(0) made after each pick.
									if (position != 0) {
										// Example: options Select,A,B,C with B already chosen
										// (value "B", positions "2"). C now sits at spinner index
										// 2, and picking it gives value "B;C" and positions "2;3",
										// since C's original index is 3.
										String optionValue = mObj.getmValue();
										String optionValuePosition = mObj
												.getmValuePosition();
										String finalOptionValueSel = options
												.get(position);
										if (!TextUtils.isEmpty(optionValue)) {
											mObj.setmValue(optionValue + ";"
													+ finalOptionValueSel);
											// Stores the option's original index in the full
											// list, looked up by its text.
											mObj.setmValuePosition(optionValuePosition
													+ ";"
													+ optionPositionMapping
															.get(finalOptionValueSel));
										} else {
											// With nothing stored, every earlier pick has been put
											// back in its original place, so the spinner index
											// equals the original index.
											mObj.setmValue(finalOptionValueSel);
											mObj.setmValuePosition(String
													.valueOf(position));
										}
										final AppCompatTextView mTextView = (AppCompatTextView) mInflater
												.inflate(
														R.layout.item_recycler_rcv_chips,
														((DDMultipleViewHolder) holder).mFlowLayout,
														false);
										mTextView
												.setText(finalOptionValueSel);
										// Removed only after its text was read above. The chip
										// keeps that text, so clicking the chip can put the option
										// back.
										options.remove(position);
										mTextView
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														onSelectedOptionTextViewClick(
																mTextView, mObj,
																options,
																spinnerArrayAdapter,
																holder,
																optionPositionMapping);
													}
												});
										((DDMultipleViewHolder) holder).mFlowLayout
												.addView(mTextView);
										// Refreshes the spinner from the shortened list. The
										// setSelection(0) that follows returns it to "Select", so
										// the next pick is reported again.
										spinnerArrayAdapter
												.notifyDataSetChanged();
										((DDMultipleViewHolder) holder).mSpinnerEv
												.setSelection(0);
										((DDMultipleViewHolder) holder).mFlowLayout
												.invalidate();
									}
									AndroidUtilities
											.hideKeyboard(((DDMultipleViewHolder) holder).mSpinnerEv);
								} catch (Exception e) {
									FileLog.e(TAG, e);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Undoes one chip. Its option goes back into the spinner list, and its entry is dropped from
	 * both mValue and mValuePosition, which keeps the two lists in step.
	 */
	private void onSelectedOptionTextViewClick(TextView textView, RCU mObj,
			ArrayList<String> remainingOptions,
			CustomArrayAdapter<String> spinnerArrayAdapterF,
			RecyclerView.ViewHolder holder,
			HashMap<String, Integer> optionPositionMapping) {
		try {
			String selectedVal = textView.getText().toString();
			ArrayList<String> itemListValue = new ArrayList<String>(
					Arrays.asList(mObj.getmValue().split(";")));
			ArrayList<String> itemListValuePosition = new ArrayList<String>(
					Arrays.asList(mObj.getmValuePosition().split(";")));
			StringBuilder sb = new StringBuilder();
			StringBuilder sbPos = new StringBuilder();
			for (int i = 0; i < itemListValue.size(); i++) {
				// Matched ignoring case, so every stored entry equal to the chip text is removed
				// and put back, duplicates included.
				if (itemListValue.get(i).equalsIgnoreCase(selectedVal)) {
					int selectedValPos = Integer.parseInt(itemListValuePosition
							.get(i));
					// put the option back before the first one that originally followed it
					Iterator<String> it = remainingOptions.iterator();
					int insertPoint = -1;
					while (it.hasNext()) {
						String finalString = it.next();
						if (selectedValPos < optionPositionMapping
								.get(finalString)) {
							insertPoint = remainingOptions.indexOf(finalString);
							break;
						}
					}
					// Example: remaining Select,A,D (original 0,1,4) and chip C at 3. D is the
					// first option with a larger index, so C goes in at 2, giving Select,A,C,D.
					// When no option has a larger index, the chip's option is appended.
					if (insertPoint > -1) {
						remainingOptions.add(insertPoint, selectedVal);
					} else {
						remainingOptions.add(selectedVal);
					}
					spinnerArrayAdapterF.notifyDataSetChanged();
				} else {
					sb.append(itemListValue.get(i));
					sb.append(";");
					sbPos.append(itemListValuePosition.get(i));
					sbPos.append(";");
				}
			}
			// The entries were joined with a trailing ';', which the substring drops. When nothing
			// is left, the value becomes "" rather than null.
			mObj.setmValue(sb.length() > 0 ? sb.toString().substring(0,
					sb.length() - 1) : "");
			mObj.setmValuePosition(sbPos.length() > 0 ? sbPos.toString()
					.substring(0, sbPos.length() - 1) : "");
			((DDMultipleViewHolder) holder).mFlowLayout.removeView(textView);
			((DDMultipleViewHolder) holder).mFlowLayout.invalidate();
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	public void processDDMultipleOpenViewHolder(
			RecyclerView.ViewHolder holder, final int position) {
		try {
			final RCU mObj = mArrayListRCU.get(position);
			if (mObj.ismHidden()) {
				((DDMultipleOpenViewHolder) holder).mRootLayout
						.setVisibility(View.GONE);
				((DDMultipleOpenViewHolder) holder).mRootLayout
						.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			} else {
				((DDMultipleOpenViewHolder) holder).mRootLayout
						.setVisibility(View.VISIBLE);
				((DDMultipleOpenViewHolder) holder).mRootLayout
						.setLayoutParams(((DDMultipleOpenViewHolder) holder).mRootParams);
			}
			((DDMultipleOpenViewHolder) holder).mLabelTv.setText(mObj
					.getmLabel());
			if (mObj.isOthersSelected()) {
				((DDMultipleOpenViewHolder) holder).mEditTextTv
						.setVisibility(View.VISIBLE);
			} else {
				((DDMultipleOpenViewHolder) holder).mEditTextTv
						.setVisibility(View.GONE);
			}
			((DDMultipleOpenViewHolder) holder).mEditTextTv.setTag(position);
			((DDMultipleOpenViewHolder) holder).mEditTextTv.setText(mObj
					.getmValueOthers());
			final ArrayList<String> options = getArrayOfOptions(mObj
					.getmOptions());
			final HashMap<String, Integer> optionPositionMapping = new HashMap<String, Integer>();
			if (options != null && options.size() > 0) {
				for (int i = 0; i < options.size(); i++) {
					optionPositionMapping.put(options.get(i), i);
				}
				final CustomArrayAdapter<String> spinnerArrayAdapter = new CustomArrayAdapter<String>(
						mContext, options);
				spinnerArrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				((DDMultipleOpenViewHolder) holder).mSpinnerEv
						.setAdapter(spinnerArrayAdapter);

				if (!TextUtils.isEmpty(mObj.getmValue())) {
					((DDMultipleOpenViewHolder) holder).mFlowLayout
							.removeAllViews();
					// Only mValue is read to rebuild the chips. Each chosen text is removed from
					// options by value, first match only, so the position entries are not used
					// here.
					ArrayList<String> itemListValue = new ArrayList<String>(
							Arrays.asList(mObj.getmValue().split(";")));
					for (int i = 0; i < itemListValue.size(); i++) {
						final AppCompatTextView mTextView = (AppCompatTextView) mInflater
								.inflate(R.layout.item_recycler_rcv_chips,
										((DDMultipleOpenViewHolder) holder).mFlowLayout,
										false);
						mTextView.setText(itemListValue.get(i));
						options.remove(itemListValue.get(i));
						final CustomArrayAdapter<String> spinnerArrayAdapterF = spinnerArrayAdapter;
						final HashMap<String, Integer> optionPositionMappingF = optionPositionMapping;
						mTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								onSelectedOptionDDMultipleOpenTextViewClick(
										mTextView, mObj, options,
										spinnerArrayAdapterF, holder,
										optionPositionMappingF, position);
							}
						});
						((DDMultipleOpenViewHolder) holder).mFlowLayout
								.addView(mTextView);
						((DDMultipleOpenViewHolder) holder).mSpinnerEv
								.setSelection(0);
						((DDMultipleOpenViewHolder) holder).mFlowLayout
								.invalidate();
					}
				} else {
					((DDMultipleOpenViewHolder) holder).mFlowLayout
							.removeAllViews();
					((DDMultipleOpenViewHolder) holder).mFlowLayout.invalidate();
				}
				final HashMap<String, Integer> optionPositionMappingF = optionPositionMapping;
				final CustomArrayAdapter<String> spinnerArrayAdapterF = spinnerArrayAdapter;
				((DDMultipleOpenViewHolder) holder).mSpinnerEv
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int selectedPosition, long id) {
								try {
									if (selectedPosition != 0) {
										String optionValue = mObj.getmValue();
										String optionValuePosition = mObj
												.getmValuePosition();
										String finalOptionValueSel = options
												.get(selectedPosition);
										if (!TextUtils.isEmpty(optionValue)) {
											mObj.setmValue(optionValue + ";"
													+ finalOptionValueSel);
											mObj.setmValuePosition(optionValuePosition
													+ ";"
													+ optionPositionMapping
															.get(finalOptionValueSel));
										} else {
											mObj.setmValue(finalOptionValueSel);
											mObj.setmValuePosition(String
													.valueOf(selectedPosition));
										}
										final AppCompatTextView mTextView = (AppCompatTextView) mInflater
												.inflate(
														R.layout.item_recycler_rcv_chips,
														((DDMultipleOpenViewHolder) holder).mFlowLayout,
														false);
										mTextView
												.setText(finalOptionValueSel);
										options.remove(selectedPosition);
										mTextView
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														onSelectedOptionDDMultipleOpenTextViewClick(
																mTextView, mObj,
																options,
																spinnerArrayAdapterF,
																holder,
																optionPositionMappingF,
																position);
													}
												});
										((DDMultipleOpenViewHolder) holder).mFlowLayout
												.addView(mTextView);
										spinnerArrayAdapterF
												.notifyDataSetChanged();
										((DDMultipleOpenViewHolder) holder).mSpinnerEv
												.setSelection(0);
										((DDMultipleOpenViewHolder) holder).mFlowLayout
												.invalidate();
										// Choosing the default-others option shows the free-text
										// field and posts a rebind. Picking any other option
										// leaves isOthersSelected as it was.
										if (finalOptionValueSel
												.equalsIgnoreCase(mObj
														.getmDefaultOthers())) {
											mObj.setOthersSelected(true);
											((DDMultipleOpenViewHolder) holder).mEditTextTv
													.setVisibility(View.VISIBLE);
											updateItemChanged(position);
										}
									}
									AndroidUtilities
											.hideKeyboard(((DDMultipleOpenViewHolder) holder).mSpinnerEv);
								} catch (Exception e) {
									FileLog.e(TAG, e);
								}

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Same chip removal as the plain multiple dropdown. In addition, removing the "others" chip
	 * turns the free-text field off.
	 */
	private void onSelectedOptionDDMultipleOpenTextViewClick(
			TextView textView, RCU mObj, ArrayList<String> remainingOptions,
			CustomArrayAdapter<String> spinnerArrayAdapterF,
			RecyclerView.ViewHolder holder,
			HashMap<String, Integer> optionPositionMappingF, int position) {
		try {
			String selectedVal = textView.getText().toString();
			ArrayList<String> itemListValue = new ArrayList<String>(
					Arrays.asList(mObj.getmValue().split(";")));
			ArrayList<String> itemListValuePosition = new ArrayList<String>(
					Arrays.asList(mObj.getmValuePosition().split(";")));
			StringBuilder sb = new StringBuilder();
			StringBuilder sb1 = new StringBuilder();
			for (int i = 0; i < itemListValue.size(); i++) {
				if (itemListValue.get(i).equalsIgnoreCase(selectedVal)) {
					int selectedValPos = Integer.parseInt(itemListValuePosition
							.get(i));
					// put the option back before the first one that originally followed it
					Iterator<String> it = remainingOptions.iterator();
					int insertPoint = -1;
					while (it.hasNext()) {
						String finalString = it.next();
						if (selectedValPos < optionPositionMappingF
								.get(finalString)) {
							insertPoint = remainingOptions.indexOf(finalString);
							break;
						}
					}
					if (insertPoint > -1) {
						remainingOptions.add(insertPoint, selectedVal);
					} else {
						remainingOptions.add(selectedVal);
					}
					spinnerArrayAdapterF.notifyDataSetChanged();
				} else {
					sb.append(itemListValue.get(i));
					sb.append(";");
					sb1.append(itemListValuePosition.get(i));
					sb1.append(";");
				}

			}

			mObj.setmValue(sb.length() > 0 ? sb.toString().substring(0,
					sb.length() - 1) : "");
			mObj.setmValuePosition(sb1.length() > 0 ? sb1.toString()
					.substring(0, sb1.length() - 1) : "");
			((DDMultipleOpenViewHolder) holder).mFlowLayout.removeView(textView);
			((DDMultipleOpenViewHolder) holder).mFlowLayout.invalidate();
			// Compared ignoring case. A null mDefaultOthers never matches, so that removal leaves
			// the field alone.
			if (selectedVal.equalsIgnoreCase(mObj.getmDefaultOthers())) {
				mObj.setOthersSelected(false);
				// The typed text is dropped together with the choice, so picking "others" again
				// starts with an empty field.
				mArrayListRCU.get(position).setmValueOthers(null);
				((DDMultipleOpenViewHolder) holder).mEditTextTv
						.setVisibility(View.GONE);
				// The posted rebind redraws the row with the free-text field hidden and its text
				// cleared.
				updateItemChanged(position);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	private ArrayList<String> getArrayOfOptions(String options) {
		try {
			if (!TextUtils.isEmpty(options)) {
				// split drops trailing empty strings, so "A;B;" gives A and B, while an inner
				// empty entry, as in "A;;B", stays as "". stripAll trims whitespace, so " Red;
				// Blue" gives "Red" and "Blue".
				String[] arrString = StringUtils.stripAll(options.split(";"));
				ArrayList<String> options2 = new ArrayList<String>(
						Arrays.asList(arrString));
				// Every list starts with "Select" at index 0, which every dropdown listener in
				// this adapter treats as no choice.
				options2.add(0, "Select");
				return options2;
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
		// Returns null for a null or empty options string, and the dropdown binders then skip the
		// spinner setup.
		return null;
	}

	/**
	 * Posts notifyItemChanged instead of calling it directly. The callers run inside
	 * onBindViewHolder or spinner callbacks, and RecyclerView rejects change notifications while
	 * it is computing a layout.
	 */
	public void updateItemChanged(final int mPosition) {
		try {
			// new Handler() binds to the calling thread's Looper. On a thread without one it
			// throws, and the catch below logs it.
			Handler h = new Handler();
			h.post(new Runnable() {

				@Override
				public void run() {
					try {
						notifyItemChanged(mPosition);
					} catch (Exception e) {
						FileLog.e(TAG, e);
					}
				}
			});
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * The adapter acts as the divider decoration's VisibilityProvider. This answer never hides a
	 * divider, not even next to hidden rows.
	 */
	@Override
	public boolean shouldHideDivider(int position, RecyclerView parent) {
		return false;
	}
}
