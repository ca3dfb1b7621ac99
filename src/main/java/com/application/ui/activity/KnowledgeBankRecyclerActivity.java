/*
 * Shows the knowledge bank entries for one tag, type and module, all taken from the launching
 * intent. It reads matching rows from the content provider into a shared list of KnowledgeBankTag
 * beans and binds them through an inner adapter. The "type" extra picks the row layout for the
 * whole list: "documents" rows open a document screen, "faqs" rows expand in place, and any other
 * value gets checklist rows with Yes, No and NA buttons. For checklists, each answer lives in the
 * bean's isCheckedNotNull value: -1 is unanswered, 1 Yes, 0 No and 2 NA. The submit button reads
 * those values back to check that mandatory items are covered. onCreate must run initToolBar
 * before getIntentData, which writes to the title view, and getIntentData before initUi, whose
 * query uses the intent fields.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.application.beans.KnowledgeBankTag;
import com.application.sqlite.DBConstant;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class KnowledgeBankRecyclerActivity extends SwipeBackBaseActivity {

    private static final String TAG = "KnowledgeBankRecyclerActivity";
    private WrapLinearLayoutManager mGridLayoutManager;
    private RecyclerView.ItemDecoration mItemDecoration;
    private ObservableRecyclerView mRecyclerView;
    private KnowledgeBankRecyclerAdapter mAdapter;
    private int mGridColumn = 1;
    /**
     * Shared by the activity and the adapter. Each bean also carries the row's answer and its
     * expanded flag, so user input survives row recycling but is lost when the list is rebuilt.
     */
    private ArrayList<KnowledgeBankTag> mArrayListKnowledgeBankTag;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppCompatTextView mEmptyTitleTextView;
    private AppCompatTextView mEmptyMessageTextView;
    private AppCompatButton mEmptyRefreshBtn;
    private AppCompatButton mSubmitBtn;
    private FrameLayout mEmptyFrameLayout;
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;
    /**
     * Drives the row view type, whether descriptions become bullet HTML, the list margins and
     * whether the submit button is shown and wired.
     */
    private String mType;
    private String mTagId;
    private String mTitle;
    private String mModuleId;
    private Intent mIntent;
    private FrameLayout mRootLayout;
    private ProgressWheel mProgressWheel;

    /**
     * The order of the init calls matters: a view lookup that has not run yet leaves a null field,
     * and the resulting exception is only logged by each step's catch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_knowledgebank);
        setSecurity();
        initToolBar();
        getIntentData();
        initUi();
        applyTheme();
        setUiListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A failure in analytics is logged and never blocks the screen.
            AnalyticsTracker.recordScreenView("KnowledgeBank InnerList", this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen with the exit animation, and the event is still handed
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
        return super.onOptionsItemSelected(item);
    }

    private void applyTheme() {
        try {
            ThemeUtils.getInstance(this).applyThemeCapture(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = ((AppCompatTextView) findViewById(R.id.toolbarTitleTv));
            // This is only a placeholder title; getIntentData replaces it with the intent's title
            // when that is present.
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("KnowledgeBank"));
            mToolBarBackIv = ((ImageView) findViewById(R.id.toolbarBackIv));
            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initUi() {
        try {
            mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
            mSwipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout));
            mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
            mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            mSubmitBtn = (AppCompatButton) findViewById(R.id.activityRecyclerSubmitBtn);
            mRootLayout = (FrameLayout) findViewById(R.id.activityRecyclerKnowledgeFrameLayout);
            mProgressWheel = (ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);
            mGridLayoutManager = new WrapLinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mEmptyRefreshBtn.setVisibility(View.GONE);
            // Pull-to-refresh is turned off because the data is read once from the local provider
            // in checkDataInAdapter.
            mSwipeRefreshLayout.setEnabled(false);
            checkDataInAdapter();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getIntentData() {
        try {
            mIntent = getIntent();
            mType = mIntent.getStringExtra("type");
            mTagId = mIntent.getStringExtra("id");
            mTitle = mIntent.getStringExtra("title");
            mModuleId = mIntent.getStringExtra("moduleId");
            // finish() only schedules the close, so the rest of this method and of onCreate still
            // runs with the empty values.
            if (TextUtils.isEmpty(mType) || TextUtils.isEmpty(mTagId)) {
                finish();
            }
            // If "title" is missing, toUpperCase throws, the exception is logged, and the toolbar
            // keeps the module name set in initToolBar.
            mToolBarTitleTv.setText(mTitle.toUpperCase());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void checkDataInAdapter() {
        try {
            // All three filters use the intent extras. Rows are ordered by priority, and ties are
            // ordered by tag id.
            Cursor cursor = getContentResolver().query(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, null, "_knowledge_bank_tag_id=? AND _knowledge_bank_type=? AND _knowledge_bank_module_id=?", new String[]{mTagId, mType, mModuleId}, "_knowledge_bank_priority ASC, _knowledge_bank_tag_id ASC");
            // A null or empty cursor goes straight to the empty state. The count check also
            // guarantees at least one row for the do-while loop in
            // addKnowledgeBankTagObjectListFromDBToBeans.
            if (cursor != null && cursor.getCount() > 0) {
                addKnowledgeBankTagObjectListFromDBToBeans(cursor);
                if (mArrayListKnowledgeBankTag.size() > 0) {
                    setRecyclerAdapter();
                } else {
                    setEmptyData();
                }
            } else {
                setEmptyData();
            }
            // The cursor is closed here, after the beans have copied every value they need from
            // it.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setEmptyData() {
        try {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
            // Both texts add the module's display name, looked up by mModuleId, to fixed string
            // resources.
            mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("KnowledgeBank", mModuleId));
            mEmptyMessageTextView.setText(getResources().getString(R.string.emptyDortevexMessage) + " " + Utilities.getModuleNameFromId("KnowledgeBank", mModuleId) + ", it will show up here.");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void addKnowledgeBankTagObjectListFromDBToBeans(Cursor cursor) {
        try {
            // Column indexes are resolved once, outside the row loop, and reused for every row.
            int index1 = cursor.getColumnIndex("_knowledge_bank_id");
            int index2 = cursor.getColumnIndex("_knowledge_bank_tag_id");
            int index3 = cursor.getColumnIndex("_knowledge_bank_title");
            int index4 = cursor.getColumnIndex("_knowledge_bank_desc");
            int index5 = cursor.getColumnIndex("_knowledge_bank_is_optional");
            int index6 = cursor.getColumnIndex("_knowledge_bank_is_show_na");
            int index7 = cursor.getColumnIndex("_knowledge_bank_priority");
            // The list is reused and cleared rather than replaced, so the adapter's reference
            // stays valid and a reload does not stack duplicates.
            if (mArrayListKnowledgeBankTag == null)
                mArrayListKnowledgeBankTag = new ArrayList<KnowledgeBankTag>();
            else if (mArrayListKnowledgeBankTag != null && mArrayListKnowledgeBankTag.size() > 0)
                mArrayListKnowledgeBankTag.clear();
            // There is no check on moveToFirst's result: the caller must only pass a cursor whose
            // count is greater than zero.
            cursor.moveToFirst();

            do {
                KnowledgeBankTag knowledgeBankTag = new KnowledgeBankTag();
                knowledgeBankTag.setmId(cursor.getString(index1));
                knowledgeBankTag.setmTagId(cursor.getString(index2));
                knowledgeBankTag.setmTitle(cursor.getString(index3));
                // Only checklist descriptions are turned into bullet HTML, because only the
                // checklist row renders its description through Html.fromHtml.
                if (mType.equalsIgnoreCase("checklists")) {
                    String description = getBeautifyStrings(cursor.getString(index4).split("\n"), cursor.getString(index4));
                    knowledgeBankTag.setmDescription(description);
                } else
                    knowledgeBankTag.setmDescription(cursor.getString(index4));
                // "optional" is true when the item is mandatory (is_optional == "0")
                knowledgeBankTag.setOptional(cursor.getString(index5).equalsIgnoreCase("0"));
                // Any value other than "0", in any letter case, turns on the NA button for this
                // row.
                knowledgeBankTag.setShowNotAvail(!cursor.getString(index6).equalsIgnoreCase("0"));
                // Every row starts as -1, meaning unanswered, which isAllOptionsMarked treats as
                // not yet chosen.
                knowledgeBankTag.setIsCheckedNotNull(-1);
                knowledgeBankTag.setmPriority(cursor.getString(index7));
                // If any row throws, the loop stops and the catch logs the error, so the list
                // keeps only the rows added before it.
                mArrayListKnowledgeBankTag.add(knowledgeBankTag);
            } while (cursor.moveToNext());

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Turns each non-blank line into an HTML bullet for Html.fromHtml at bind time. Example:
     * "A\n\n B" gives "<br/>&#8226;&nbsp;&nbsp;A<br/><br/>&#8226;&nbsp;&nbsp; B<br/>". Lines
     * holding only whitespace are dropped, and untrimmed lines keep their spaces. If every line is
     * blank, the result is an empty string, not the description.
     */
    private String getBeautifyStrings(String[] delimitedData, String description) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int j = 0; j < delimitedData.length; j++) {
                // StringUtils.trim returns null for a null line and TextUtils.isEmpty accepts
                // null, so both null and whitespace-only lines are skipped.
                if (!TextUtils.isEmpty(StringUtils.trim(delimitedData[j]))) {
                    builder.append("<br/>&#8226;&nbsp;&nbsp;" + delimitedData[j] + "<br/>");
                }
            }
            return builder.toString();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        // Reached only when building the bullets throws. The raw description is then returned
        // unchanged.
        return description;
    }

    private void setRecyclerAdapter() {
        try {
            //Set Adapter
            mAdapter = new KnowledgeBankRecyclerAdapter();
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(false);
            mRecyclerView.setAdapter(mAdapter);
            // The divider is added only once, so calling this method again does not stack dividers
            // on the list.
            if (mItemDecoration == null) {
                mItemDecoration = new HorizontalDividerItemDecoration.Builder(this).color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider_1).visibilityProvider(mAdapter).build();
                mRecyclerView.addItemDecoration(mItemDecoration);
            }
            if (mType.equalsIgnoreCase("checklists")) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
                // The top margin is 18 raw pixels and the bottom margin is 42dp converted to
                // pixels, so checklist content ends above the bottom edge where the submit button
                // is shown.
                layoutParams.setMargins(0, 18, 0, Utilities.dpToPx(this, 42f));
                mSwipeRefreshLayout.setLayoutParams(layoutParams);
            }
            if (mType.equalsIgnoreCase("checklists")) {
                // This keeps up to size-1 off-screen rows bound instead of recycled. With a list
                // of one item it is 0.
                mRecyclerView.setItemViewCacheSize(mArrayListKnowledgeBankTag.size() - 1);
                mSubmitBtn.setVisibility(View.VISIBLE);
                mRootLayout.invalidate();
            }
            // Shows the list and hides both the progress wheel and the empty layout, the reverse
            // of setEmptyData.
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setUiListener() {
        try {
            // The submit listener is attached only for checklists, the same condition under which
            // setRecyclerAdapter makes the button visible.
            if (mType.equalsIgnoreCase("checklists")) {
                mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mAdapter != null && mArrayListKnowledgeBankTag != null && mArrayListKnowledgeBankTag.size() > 0) {
                                // First, every row needs some answer. Only then are mandatory rows
                                // checked for a Yes, or for an NA where NA is offered.
                                if (isAllOptionsMarked()) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int i = 0; i < mArrayListKnowledgeBankTag.size(); i++) {
                                        // A row is listed when it is mandatory and not answered
                                        // Yes. If NA is offered, an NA answer also clears it.
                                        // Example: a mandatory row with NA offered and answered 2
                                        // is skipped, but the same row answered 0 is listed by
                                        // title.
                                        if (mArrayListKnowledgeBankTag.get(i).isOptional() && mArrayListKnowledgeBankTag.get(i).getIsCheckedNotNull() != 1) {
                                            if (!mArrayListKnowledgeBankTag.get(i).isShowNotAvail())
                                                stringBuilder.append(mArrayListKnowledgeBankTag.get(i).getmTitle() + "\n\n");
                                            else if (mArrayListKnowledgeBankTag.get(i).isShowNotAvail() && mArrayListKnowledgeBankTag.get(i).getIsCheckedNotNull() != 2)
                                                stringBuilder.append(mArrayListKnowledgeBankTag.get(i).getmTitle() + "\n\n");
                                        }
                                    }
                                    // An empty builder means no mandatory item is missing, so the
                                    // success message is shown instead of the list.
                                    if (!TextUtils.isEmpty(stringBuilder.toString()))
                                        AndroidUtilities.showMaterialDialog(KnowledgeBankRecyclerActivity.this, mTitle + " : Following documents are mandatory", stringBuilder.toString());
                                    else
                                        AndroidUtilities.showMaterialDialog(KnowledgeBankRecyclerActivity.this, mTitle, "You have collected all the relevant documents. Please proceed to next step");

                                } else
                                    AndroidUtilities.showMaterialDialog(KnowledgeBankRecyclerActivity.this, mTitle, "Please choose all the options from checklist");
                            }
                            // The event is recorded on every click, whatever the validation
                            // outcome.
                            AnalyticsTracker.recordEvent("KYC Checklist Submit", "KYC Checklist Submit");
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            }
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(KnowledgeBankRecyclerActivity.this);
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private boolean isAllOptionsMarked() {

        try {
            // A null or empty list skips the loop and returns true. An exception also ends in
            // true.
            if (mArrayListKnowledgeBankTag != null && mArrayListKnowledgeBankTag.size() > 0) {
                for (int i = 0; i < mArrayListKnowledgeBankTag.size(); i++) {
                    // Returns false at the first row still at -1. Answers of 0, 1 and 2 all count
                    // as marked.
                    if (mArrayListKnowledgeBankTag.get(i).getIsCheckedNotNull() == -1)
                        return false;
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return true;
    }

    private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove) {
        try {
            // The notify call is posted to the Handler of the calling thread's looper, so it runs
            // after the current click handling instead of during it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A position with the flag true redraws one row. For example, position 3
                        // in a list of 5 refreshes only row 3.
                        if (mPosition != -1 && isToChangeOrRemove) {
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition)
                                mRecyclerView.getAdapter().notifyItemChanged(mPosition);
                        } else if (mPosition == -1 && isToChangeOrRemove) {
                            // A position of -1 with the flag true redraws every row, the path
                            // taken by RadioGroupClickListener.
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        } else if (mPosition != -1 && !isToChangeOrRemove) {
                            // A removal needs a position above 0 and no greater than the item
                            // count, so position 0 is never removed here.
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0)
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                        } else {
                            // A position of -1 with the flag false redraws all rows, but only when
                            // the list is not empty.
                            if (mAdapter.getItemCount() > 0)
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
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
     * Binds the shared list into one of three row layouts and provides the divider visibility for
     * HorizontalDividerItemDecoration. It writes user choices straight back into the beans and
     * asks the activity to refresh through updateRecyclerViewAdapter.
     */
    public class KnowledgeBankRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {

        private final String TAG = KnowledgeBankRecyclerAdapter.class.getSimpleName();
        private LayoutInflater mInflater;
        private final int VIEW_TYPE_CHECKLIST = 0;
        private final int VIEW_TYPE_DOCUMENT = 1;
        private final int VIEW_TYPE_FAQ = 2;
        private Drawable mSelectedDrawable;
        private Drawable mDrawable;
        private int mWhiteColor, mOrangeColor;

        public KnowledgeBankRecyclerAdapter() {
            // The inflater, drawables and colours are resolved once, when the adapter is built.
            mInflater = LayoutInflater.from(KnowledgeBankRecyclerActivity.this);
            mSelectedDrawable = getResources().getDrawable(R.drawable.shape_button_orange_fill);
            mDrawable = getResources().getDrawable(R.drawable.shape_button_orange_border);
            mWhiteColor = getResources().getColor(R.color.white);
            mOrangeColor = getResources().getColor(R.color.login_orange);
        }

        @Override
        public int getItemViewType(int position) {
            return getItemTypeFromObject(position);
        }

        /**
         * The view type comes from mType alone, so every row in one list shares the same layout
         * whatever the position.
         */
        public int getItemTypeFromObject(int position) {
            if (mType.equalsIgnoreCase("documents"))
                return VIEW_TYPE_DOCUMENT;
            else if (mType.equalsIgnoreCase("faqs"))
                return VIEW_TYPE_FAQ;
            else
                return VIEW_TYPE_CHECKLIST;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_DOCUMENT:
                    return new KYCViewHolder(mInflater.inflate(R.layout.item_recycler_knowledge_bank_doc_list, parent, false));
                case VIEW_TYPE_FAQ:
                    return new FAQViewHolder(mInflater.inflate(R.layout.item_recycler_knowledge_bank_faq, parent, false));
                default:
                    // Any type other than documents or FAQ, including "checklists", falls through
                    // to the checklist row.
                    return new AdapterViewHolder(mInflater.inflate(R.layout.item_recycler_knowledge_bank_checklist, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder's class, fixed in onCreateViewHolder, chooses which bind routine runs.
            if (holder instanceof AdapterViewHolder) {
                processAdapterViewHolder(holder, position);
            } else if (holder instanceof KYCViewHolder) {
                processKYCViewHolder(holder, position);
            } else if (holder instanceof FAQViewHolder) {
                processFAQViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            // This assumes the list exists. The adapter is only created after the list has been
            // filled with at least one row.
            return mArrayListKnowledgeBankTag.size();
        }

        private void processAdapterViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                ((AdapterViewHolder) holder).mTitleTextView.setText(mArrayListKnowledgeBankTag.get(position).getmTitle());
                ((AdapterViewHolder) holder).mDescTextView.setText(Html.fromHtml(mArrayListKnowledgeBankTag.get(position).getmDescription()));
                // isSelected is the expanded flag. It shows the description and switches the
                // button label between More and Less.
                if (mArrayListKnowledgeBankTag.get(position).isSelected()) {
                    ((AdapterViewHolder) holder).mDescLayout.setVisibility(View.VISIBLE);
                    ((AdapterViewHolder) holder).mMoreLessBtn.setText("Less");
                } else {
                    ((AdapterViewHolder) holder).mDescLayout.setVisibility(View.GONE);
                    ((AdapterViewHolder) holder).mMoreLessBtn.setText("More");
                }

                // The NA button is made INVISIBLE rather than GONE, so it still takes up its space
                // and the Yes and No buttons keep their places.
                if (mArrayListKnowledgeBankTag.get(position).isShowNotAvail())
                    ((AdapterViewHolder) holder).mNABtn.setVisibility(View.VISIBLE);
                else
                    ((AdapterViewHolder) holder).mNABtn.setVisibility(View.INVISIBLE);

                // More/Less is only offered when there is a description to expand.
                if (!TextUtils.isEmpty(mArrayListKnowledgeBankTag.get(position).getmDescription()))
                    ((AdapterViewHolder) holder).mMoreLessBtn.setVisibility(View.VISIBLE);
                else
                    ((AdapterViewHolder) holder).mMoreLessBtn.setVisibility(View.INVISIBLE);


                ((AdapterViewHolder) holder).mRadioGroup.setTag(position);
                ((AdapterViewHolder) holder).mYesBtn.setChecked(false);
                ((AdapterViewHolder) holder).mNoBtn.setChecked(false);
                ((AdapterViewHolder) holder).mNABtn.setChecked(false);

                // All three buttons were cleared just above because holders are recycled: without
                // that, a row with no answer (-1) would show a choice left over from an earlier
                // row.
                switch (mArrayListKnowledgeBankTag.get(position).getIsCheckedNotNull()) {
                    case 1:
                        ((AdapterViewHolder) holder).mYesBtn.setChecked(true);
                        break;
                    case 0:
                        ((AdapterViewHolder) holder).mNoBtn.setChecked(true);
                        break;
                    case 2:
                        ((AdapterViewHolder) holder).mNABtn.setChecked(true);
                        break;
                }
                ((AdapterViewHolder) holder).mYesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Each button captures this bind's position and writes the answer
                            // straight into that bean, with no redraw, because the radio button
                            // already shows the new state.
                            mArrayListKnowledgeBankTag.get(position).setIsCheckedNotNull(1);
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
                ((AdapterViewHolder) holder).mNoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mArrayListKnowledgeBankTag.get(position).setIsCheckedNotNull(0);
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
                ((AdapterViewHolder) holder).mNABtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mArrayListKnowledgeBankTag.get(position).setIsCheckedNotNull(2);
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
                ((AdapterViewHolder) holder).mMoreLessBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Flips the expanded flag and then redraws only this row, so the
                            // description shows or hides on the next bind.
                            mArrayListKnowledgeBankTag.get(position).setSelected(!mArrayListKnowledgeBankTag.get(position).isSelected());
                            updateRecyclerViewAdapter(position, true);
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
         * Document rows only show a title. A tap opens the document screen for that item.
         */
        private void processKYCViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                ((KYCViewHolder) holder).mTitleTextView.setText(mArrayListKnowledgeBankTag.get(position).getmTitle());
                ((KYCViewHolder) holder).mRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(KnowledgeBankRecyclerActivity.this, KnowledgeBankDocumentActivity.class);
                        // The item's own id is passed as "id", not its tag id. Type and module id
                        // go along so the next screen can run its own lookup.
                        intent.putExtra("id", mArrayListKnowledgeBankTag.get(position).getmId());
                        intent.putExtra("title", mArrayListKnowledgeBankTag.get(position).getmTitle());
                        intent.putExtra("type", "documents");
                        intent.putExtra("moduleId", mModuleId);
                        startActivity(intent);
                        AndroidUtilities.enterWindowAnimation(KnowledgeBankRecyclerActivity.this);
                    }
                });
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        private void processFAQViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                ((FAQViewHolder) holder).mTitleTextView.setText(mArrayListKnowledgeBankTag.get(position).getmTitle());
                ((FAQViewHolder) holder).mDescTextView.setText(mArrayListKnowledgeBankTag.get(position).getmDescription());
                if (mArrayListKnowledgeBankTag.get(position).isSelected())
                    ((FAQViewHolder) holder).mDescTextView.setVisibility(View.VISIBLE);
                else
                    ((FAQViewHolder) holder).mDescTextView.setVisibility(View.GONE);
                ((FAQViewHolder) holder).mRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tapping anywhere on the row toggles the answer's visibility through
                            // the same expanded flag that checklist rows use.
                            mArrayListKnowledgeBankTag.get(position).setSelected(!mArrayListKnowledgeBankTag.get(position).isSelected());
                            updateRecyclerViewAdapter(position, true);
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            // A divider is drawn after every row.
            return false;
        }

        /**
         * Maps the group's checked button to the answer codes for the row whose position was
         * stored in the group's tag during binding, then redraws every row.
         */
        public class RadioGroupClickListener implements View.OnClickListener {

            RadioGroup mRadioGroup;

            public RadioGroupClickListener(RadioGroup radioGroup) {
                mRadioGroup = radioGroup;
            }

            @Override
            public void onClick(View v) {
                try {
                    int mPosition = (Integer) mRadioGroup.getTag();
                    switch (mRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.itemRecyclerKnowledgeBankCheckListYesBtn:
                            mArrayListKnowledgeBankTag.get(mPosition).setIsCheckedNotNull(1);
                            break;
                        case R.id.itemRecyclerKnowledgeBankCheckListNoBtn:
                            mArrayListKnowledgeBankTag.get(mPosition).setIsCheckedNotNull(0);
                            break;
                        case R.id.itemRecyclerKnowledgeBankCheckListNaBtn:
                            mArrayListKnowledgeBankTag.get(mPosition).setIsCheckedNotNull(2);
                            break;
                    }
                    // A position of -1 with the flag true asks updateRecyclerViewAdapter to
                    // refresh all rows.
                    updateRecyclerViewAdapter(-1, true);
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }
            }
        }

        public class AdapterViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView mTitleTextView;
            AppCompatTextView mDescTextView;
            AppCompatRadioButton mYesBtn;
            AppCompatRadioButton mNoBtn;
            AppCompatRadioButton mNABtn;
            RadioGroup mRadioGroup;
            FrameLayout mDescLayout;
            LinearLayout mYesNoLayout;
            AppCompatButton mMoreLessBtn;

            public AdapterViewHolder(View itemView) {
                super(itemView);
                mTitleTextView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerKnowledgeBankCheckListTitleTv);
                mDescTextView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerKnowledgeBankCheckListDescTv);
                mYesBtn = (AppCompatRadioButton) itemView.findViewById(R.id.itemRecyclerKnowledgeBankCheckListYesBtn);
                mNoBtn = (AppCompatRadioButton) itemView.findViewById(R.id.itemRecyclerKnowledgeBankCheckListNoBtn);
                mNABtn = (AppCompatRadioButton) itemView.findViewById(R.id.itemRecyclerKnowledgeBankCheckListNaBtn);
                mMoreLessBtn = (AppCompatButton) itemView.findViewById(R.id.itemRecyclerKnowledgeBankCheckListMoreLessBtn);
                mDescLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerKnowledgeBankCheckListDescLayout);
                mRadioGroup = (RadioGroup) itemView.findViewById(R.id.itemRecyclerKnowledgeBankCheckListRadioGroup);
                mYesNoLayout = (LinearLayout) itemView.findViewById(R.id.itemRecyclerKnowledgeBankCheckListYesNoLayout);
                // The group listener is attached only for checklists, and only once per holder,
                // because the holder reads its position from the group's tag at click time.
                try {
                    if (mType.equalsIgnoreCase("checklists")) {
                        RadioGroupClickListener radioGroupClickListener = new RadioGroupClickListener(mRadioGroup);
                        mRadioGroup.setOnClickListener(radioGroupClickListener);
                    }
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }
            }

        }

        /**
         * Holds the views for an FAQ row. The answer view is toggled and the root layout takes the
         * tap.
         */
        public class FAQViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView mTitleTextView;
            AppCompatTextView mDescTextView;
            FrameLayout mRootLayout;

            public FAQViewHolder(View itemView) {
                super(itemView);
                mTitleTextView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerKnowledgeBankFAQListTitleTv);
                mDescTextView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerKnowledgeBankFAQListDescTv);
                mRootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerKnowledgeBankFAQRootLayout);
            }
        }

        /**
         * Holds the views for a document row. The root layout takes the tap that opens the
         * document screen.
         */
        public class KYCViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView mTitleTextView;
            FrameLayout mRootLayout;

            public KYCViewHolder(View itemView) {
                super(itemView);
                mTitleTextView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerKnowledgeBankDocListTitleTv);
                mRootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerKnowledgeBankDocListRootLayout);
            }
        }
    }

    /**
     * Orders beans by their priority string parsed as an int. It returns 1 when the first priority
     * is greater and -1 otherwise, so equal priorities also give -1.
     */
    public class KnowledgeBankTagSort implements Comparator<KnowledgeBankTag> {

        @Override
        public int compare(KnowledgeBankTag o1, KnowledgeBankTag o2) {
            try {
                int priority1 = Integer.parseInt(o1.getmPriority());
                int priority2 = Integer.parseInt(o2.getmPriority());
                if (priority1 > priority2)
                    return 1;
                else
                    return -1;
            } catch (Exception e) {
                // A priority that does not parse as an int is logged and the pair is compared as
                // -1.
                FileLog.e(TAG, e.toString());
            }
            return -1;
        }
    }
}
