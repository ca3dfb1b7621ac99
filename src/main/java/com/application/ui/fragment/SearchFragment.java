/*
 * Provides a search screen that looks up the text the user submits across several locally stored
 * content modules and lists the matches, opening the matching detail screen when a result is
 * tapped. A submitted query of two or more characters goes through searchQuery to a
 * SearchAsyncTask, whose background step runs one filterList method per module; each method
 * queries a content provider with LIKE patterns and appends rows to mArrayListFilter. When the
 * task finishes, that list becomes mArrayList, and the adapter, the click handler and the
 * analytics count all read it from there. The search box fields are only filled in by
 * openGooglePlaySearch, so handlers that use them depend on that method having run first. The
 * isModuleFilter flag and the per-module booleans restrict a search to one module and drop the
 * section header rows.
 */
package com.application.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.beans.Search;
import com.application.sqlite.DBConstant.Conference_Columns;
import com.application.sqlite.DBConstant.Email_Declaration_Columns;
import com.application.sqlite.DBConstant.Email_Declaration_Tag_Columns;
import com.application.sqlite.DBConstant.Event_Columns;
import com.application.sqlite.DBConstant.Feedback_Columns;
import com.application.sqlite.DBConstant.Feedback_Question_Columns;
import com.application.sqlite.DBConstant.Knowledge_Bank_Columns;
import com.application.sqlite.DBConstant.Knowledge_Bank_Tag_Columns;
import com.application.sqlite.DBConstant.Dortevex_Columns;
import com.application.sqlite.DBConstant.Recruitment_Columns;
import com.application.sqlite.DBConstant.Sales_Assist_Columns;
import com.application.sqlite.DBConstant.Sales_Assist_Tag_Columns;
import com.application.sqlite.DBConstant.Target_Columns;
import com.application.sqlite.DBConstant.Training_Columns;
import com.application.ui.activity.AudioDetailActivity;
import com.application.ui.activity.ConferenceDetailActivity;
import com.application.ui.activity.CourseActivity;
import com.application.ui.activity.DocDetailActivity;
import com.application.ui.activity.EmailDeclarationRecyclerActivity;
import com.application.ui.activity.EventDetailActivity;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.ImageDetailActivity;
import com.application.ui.activity.KnowledgeBankDocumentActivity;
import com.application.ui.activity.KnowledgeBankRecyclerActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.PdfDetailActivity;
import com.application.ui.activity.PptDetailActivity;
import com.application.ui.activity.QuizActivity;
import com.application.ui.activity.RecruitmentDetailActivity;
import com.application.ui.activity.SalesAssistDetailActivity;
import com.application.ui.activity.SearchActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.ui.activity.VideoDetailActivity;
import com.application.ui.activity.XlsDetailActivity;
import com.application.ui.adapter.SearchRecyclerAdapter;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.SearchBox;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment implements IFragmentCommunicator {

	/**
	 * Log tag taken from SearchActivity's simple name, so entries written by this fragment appear
	 * under that activity's name.
	 */
	private static final String TAG = SearchActivity.class.getSimpleName();

    private Context mContext;

	private Toolbar mToolBar;
	private ProgressWheel mGooglePlaySearchProgress;
	private SearchBox mGooglePlaySearchBox;
	private AppCompatEditText mGooglePlaySearchEditText;
	private ImageView mGooglePlaySearchBoxClear;

	private FrameLayout mEmptyFrameLayout, mProgressFrameLayout;

	private RecyclerView mRecyclerView;
	private WrapLinearLayoutManager mLinearLayoutManager;
	private SearchRecyclerAdapter mAdapter;
	private RecyclerView.ItemDecoration mItemDecoration;

	private SearchAsyncTask mSearchAsyncTask;

	/**
	 * The list currently shown and read by the click handler and the result count; it is replaced
	 * by mArrayListFilter each time a search completes.
	 */
	private ArrayList<Search> mArrayList = new ArrayList<Search>();
	/**
	 * Output buffer for the running search: searchQuery gives it a new list before starting a
	 * task, and the filter methods append header and result rows to it in module order.
	 */
	private ArrayList<Search> mArrayListFilter = new ArrayList<Search>();
	private String mSearchTerm;

	private IActivityCommunicator mActivityCommunicator;
	private AppCompatTextView mProgressSearchTextView;
	private AppCompatTextView mEmptyTitleTextView;
	private AppCompatTextView mEmptyMessageTextView;
	private AppCompatButton mEmptySearchButton;
	/**
	 * Module selectors that are read only when isModuleFilter is true; the first true flag in the
	 * checking order picks the single filter method that runs and the analytics label.
	 */
	private boolean isDortevex = false, isRecruitment = false, isTraining = false, isTarget = false, isEvent = false, isConference = false, isFeedback = false;
    private boolean isKYC = false, isSalesAssist = false, isEmailDeclaration = false;

	private String mCategory;
	/**
	 * Optional module id; when it is non-empty, every filter query adds an equality test on the
	 * module id column, so only that module's rows can match.
	 */
	private String mModuleId;
	/**
	 * When true, a search covers one module and no header rows (item type 0) are added, which is
	 * why getSearchResults counts the whole list in that mode.
	 */
	private boolean isModuleFilter = false;
	private Intent mIntent;

	/**
	 * Requires the host activity to be both an IActivityCommunicator and a MotherActivity, because
	 * both casts throw ClassCastException otherwise; it also registers this fragment as the
	 * activity's fragment communicator.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
		mActivityCommunicator = (IActivityCommunicator) mContext;

		((MotherActivity) mContext).mFragmentCommunicator = SearchFragment.this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed so that onCreateOptionsMenu() is called for this fragment
		setHasOptionsMenu(true);

		// The steps below run in a fixed order: toolbar and view lookups must finish before
		// runGooglePlaySearch, whose deferred call reads mToolBar and mGooglePlaySearchBox, and
		// before setUiListener, which attaches a listener to mEmptySearchButton. A failure in any
		// step is logged and the rest of the block is skipped, but the inflated view is still
		// returned.
		View view = inflater.inflate(R.layout.activity_search_mother, container, false);

		try {

			setSecurity();

			initToolBar(view);

			initUi(view);

			runGooglePlaySearch();

			setUiListener();
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
		return view;
	}

	/**
	 * Sets up the toolbar and then hides it; the title is still changed later by the search
	 * callbacks even though the bar stays GONE.
	 */
	private void initToolBar(View view) {
		try {
			mToolBar = (Toolbar) view.findViewById(R.id.toolbarLayout);
			mToolBar.setTitle("Search");
			mToolBar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_textcolor));
			mToolBar.setNavigationIcon(R.drawable.ic_back_shadow);
			mToolBar.setVisibility(View.GONE);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Reads the screenshot preference from the application preferences and applies it through the
	 * boolean overload; a failure reading preferences is only logged, leaving the window flags
	 * unchanged.
	 */
	protected void setSecurity() {
		try {
			setSecurity(ApplicationLoader.getPreferences().isDevScreenshotModeEnabled());
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Sets or clears FLAG_SECURE on the host window, so that screenshots and non-secure displays
	 * show the window only when allowScreenshot is true. Because the flag belongs to the activity
	 * window, it also affects other content in that activity.
	 */
	public void setSecurity(boolean allowScreenshot) {
		try {
			if (Build.VERSION.SDK_INT >= 14) {
				if (allowScreenshot) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
				} else {
					getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Hides the soft keyboard when the fragment leaves the foreground, using the recycler view as
	 * the anchor view for the call.
	 */
	@Override
	public void onPause() {
		super.onPause();

		try {
			AndroidUtilities.hideKeyboard(mRecyclerView);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Records a "Search" screen view each time the fragment resumes, so returning from a detail
	 * screen counts again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			AnalyticsTracker.recordScreenView("Search", getActivity());
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_search, menu);
	}

	/**
	 * The menu search action reopens the search box; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			openGooglePlaySearch();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the search box through AndroidUtilities.runOnUIThread with a delay argument of 500
	 * rather than directly, so the reveal runs after onCreateView has returned and the layout is
	 * attached.
	 */
	private void runGooglePlaySearch() {
		AndroidUtilities.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				openGooglePlaySearch();
			}
		}, 500);
	}

	/**
	 * Looks up the search box, recycler, empty-state and progress views and attaches the wrap
	 * layout manager; a missing view id makes later calls on that field fail inside their own try
	 * blocks.
	 */
	private void initUi(View view) {
		try {
			mGooglePlaySearchBox = (SearchBox) view.findViewById(R.id.searchbox);

			mRecyclerView = (RecyclerView) view.findViewById(R.id.scroll);

			mEmptyFrameLayout = (FrameLayout) view.findViewById(R.id.searchEmptyLayout);
			mEmptyTitleTextView = (AppCompatTextView) view.findViewById(R.id.layoutEmptyTitleTv);
			mEmptyMessageTextView = (AppCompatTextView) view.findViewById(R.id.layoutEmptyMessageTv);
			mEmptySearchButton = (AppCompatButton) view.findViewById(R.id.layoutEmptyRefreshBtn);

			mProgressSearchTextView = (AppCompatTextView) view.findViewById(R.id.searchProgressLayoutTv);
			mProgressFrameLayout = (FrameLayout) view.findViewById(R.id.searchProgressLayout);

			// Reads the activity again here so the layout manager gets a context even if onAttach
			// has not set mContext.
			mContext = getActivity();
			mLinearLayoutManager = new WrapLinearLayoutManager(mContext);
			mRecyclerView.setLayoutManager(mLinearLayoutManager);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	private void setUiListener() {

		setMaterialRippleView();

		setOnClickListener();
	}

	private void setMaterialRippleView() {
		try {
			setMaterialRippleOnView(mEmptySearchButton);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Gives the empty-state button its reset behaviour; setEmptyData labels it "CLEAR" when a
	 * search returns nothing.
	 */
	private void setOnClickListener() {
		mEmptySearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An empty query goes through the reset path in searchQuery, which hides the
					// list and the progress wheel. Clearing the edit text then fires the text
					// watcher, which does the same reset again. Both lines read search box fields
					// that openGooglePlaySearch fills in, so a tap before that runs only logs an
					// exception.
					searchQuery("");

					mGooglePlaySearchEditText.setText("");

					AndroidUtilities.hideKeyboard(v);

					mRecyclerView.setVisibility(View.GONE);
					mEmptyFrameLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					FileLog.e(TAG, e);
				}
			}
		});
	}

	/**
	 * Reveals the search box, enables voice input and caches its progress wheel, edit text and
	 * clear button in fields that searchQuery, the button handlers and the click handler read
	 * later. Each call adds another text watcher to the same edit text, so reopening the box
	 * stacks watchers that all react to the text becoming empty.
	 */
	public void openGooglePlaySearch() {
		try {

			mToolBar.setTitle("");
			mToolBar.setVisibility(View.GONE);

			mGooglePlaySearchBox.revealFromMenuItem(R.id.action_search, getActivity());
			mGooglePlaySearchBox.enableVoiceRecognition(getActivity());
			mGooglePlaySearchProgress = mGooglePlaySearchBox.getProgressWheel();
			mGooglePlaySearchEditText = mGooglePlaySearchBox.getSearchEditText();
			mGooglePlaySearchBoxClear = mGooglePlaySearchBox.getClearButton();

			mGooglePlaySearchBox.setMenuListener(new SearchBox.MenuListener() {
				@Override
				public void onMenuClick() {
				}
			});

			mGooglePlaySearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						AndroidUtilities.hideKeyboard(v);
						return true;
					}
					return false;
				}
			});

			// Search box callbacks: closing hides the box, onSearch shows the progress wheel, and
			// clearing hides it. Only the IME search action set further down actually starts a
			// query.
			mGooglePlaySearchBox.setSearchListener(new SearchBox.SearchListener() {
				@Override
				public void onSearchOpened() {
				}

				@Override
				public void onSearchClosed() {
					closeGooglePlaySearch();
				}

				@Override
				public void onSearchTermChanged() {
				}

				// Shows the spinner and puts the term in the hidden toolbar title; it does not
				// call searchQuery.
				@Override
				public void onSearch(String searchTerm) {
					try {
						mToolBar.setTitle(searchTerm);

						mGooglePlaySearchProgress.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}
				}

				@Override
				public void onSearchCleared() {
					mGooglePlaySearchProgress.setVisibility(View.INVISIBLE);
				}
			});

			// The watcher reacts only when the text becomes empty, so typing does not search live.
			// Deleting the last character, for example, calls searchQuery("") and hides the
			// results.
			mGooglePlaySearchEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (TextUtils.isEmpty(s)) {
						searchQuery(s.toString());
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// The clear button has two roles: with text present it empties the field and hides the
			// results; with an empty field it starts voice input through micClick.
			mGooglePlaySearchBoxClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Setting the text to "" also fires the text watcher, which runs the same
						// reset through searchQuery, so the list is hidden twice; both paths only
						// change visibility.
						if (mGooglePlaySearchEditText.getEditableText().toString().length() > 0) {
							mGooglePlaySearchEditText.setText("");

							resetAdapterWithArrayList();
						} else {
							mGooglePlaySearchBox.micClick();
						}
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}
				}
			});

			// The keyboard's search action submits the current text through searchQuery and
			// returns true so the editor does not treat the action any further. Any other action
			// returns false and gets the default handling.
			mGooglePlaySearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						try {
							searchQuery(mGooglePlaySearchEditText.getText().toString());
						} catch (Exception e) {
							FileLog.e(TAG, e.toString());
						}
						return true;
					}
					return false;
				}
			});

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Hides the search box with its circular animation; the toolbar title is cleared only when no
	 * search text is left, so a submitted term stays as the title.
	 */
	protected void closeGooglePlaySearch() {
		mGooglePlaySearchBox.hideCircularly(getActivity());
		if (mGooglePlaySearchBox.getSearchText().isEmpty()) {
			mToolBar.setTitle("");
		}
	}

	/**
	 * Starts a background search for queries of two or more characters and resets the view for
	 * anything shorter. For example, "a" hides the progress wheel and the list, while "ab" stores
	 * the term, shows the wheel and starts a new SearchAsyncTask. Any empty or one-character query
	 * gives the same reset and does not touch the current list contents.
	 */
	@SuppressLint("DefaultLocale")
	private void searchQuery(String query) {
		try {
			if (!TextUtils.isEmpty(query)) {
				if (query.length() > 1) {
					mSearchTerm = query;

					mGooglePlaySearchProgress.setVisibility(View.VISIBLE);

					// A new buffer is created before the task starts, so the new search does not
					// append to rows from the previous one; mArrayList still holds the old results
					// until onPostExecute swaps them.
					mArrayListFilter = new ArrayList<Search>();
					// Cancels a task that is still pending or running. AsyncTask then calls
					// onCancelled instead of onPostExecute for it, so a search that was replaced
					// never swaps in its results or records analytics.
					if (mSearchAsyncTask != null && mSearchAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
						mSearchAsyncTask.cancel(true);
					}

					mSearchAsyncTask = new SearchAsyncTask(query);
					mSearchAsyncTask.execute();
				} else {
					mGooglePlaySearchProgress.setVisibility(View.INVISIBLE);
					resetAdapterWithArrayList();
				}
			} else {
				mGooglePlaySearchProgress.setVisibility(View.INVISIBLE);
				resetAdapterWithArrayList();
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Cancels an unfinished search so its completion callbacks do not run against a destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		try {
            if (mSearchAsyncTask != null && mSearchAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                mSearchAsyncTask.cancel(true);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
		super.onDestroy();
	}

	/**
	 * Analytics label for the search scope: the first matching flag gives the module name when
	 * isModuleFilter is true; otherwise, or when no listed flag is set, it returns "all".
	 */
	private String getModuleName() {
		try {
			if (isModuleFilter) {
				if (isDortevex) {
					return "Announcement";
				} else if (isRecruitment) {
					return "Recruitment";
				} else if (isTraining) {
					return "Course";
				} else if (isEvent) {
					return "Event";
				} else if (isConference) {
					return "Conference";
				} else if (isKYC) {
					return "KnowledgeBank";
				} else if (isEmailDeclaration) {
					return "DocumentsBank";
				} else if (isSalesAssist) {
					return "ProductPortfolio";
				} else if (isFeedback) {
					return "Survey";
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return "all";
	}

	/**
	 * Result count sent to analytics, as a string. In module mode there are no headers, so it is
	 * the list size; otherwise header rows are subtracted. For example, a list holding two headers
	 * and five results gives "5". Any exception gives "0".
	 */
	private String getSearchResults() {
		try {
			if (isModuleFilter) {
				return String.valueOf(mArrayList.size());
			} else {
				// Header rows (item type 0) are not counted as results
				int mHeaderCount = 0;
				for (int i = 0; i < mArrayList.size(); i++) {
					if (mArrayList.get(i).getmItemType() == 0) {
						mHeaderCount++;
					}
				}

				return String.valueOf(mArrayList.size() - mHeaderCount);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return "0";
	}

	/**
	 * Resetting only hides the recycler view; mArrayList and the adapter keep their contents until
	 * the next completed search replaces them.
	 */
	private void resetAdapterWithArrayList() {
		try {
			mRecyclerView.setVisibility(View.GONE);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Appends Announcement matches whose title, author or description contains the query. Rows are
	 * sorted by the formatted date column, newest first. The task passes a lowercased query, and
	 * because it is wrapped in % and bound as a LIKE argument, a % or _ typed by the user acts as
	 * a wildcard. A header is added before the rows only when this module has matches.
	 */
	private void filterListDortevex(String query) {
		try {
			Cursor mCursor = null;

			// The module-id form binds four arguments (the id and then three patterns), while the
			// other form binds three; the order of the ? marks and the argument array must stay
			// matched.
			if (!TextUtils.isEmpty(mModuleId)) {
				mCursor = getActivity().getContentResolver().query(Dortevex_Columns.CONTENT_URI, null, "_dortevex_module_id=? AND (_dortevex_title LIKE ? OR _dortevex_by LIKE ? OR _dortevex_desc LIKE ?)", new String[] { mModuleId, "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_dortevex_date_formatted DESC");
			} else {
				mCursor = getActivity().getContentResolver().query(Dortevex_Columns.CONTENT_URI, null, "_dortevex_title LIKE ? OR _dortevex_by LIKE ? OR _dortevex_desc LIKE ?", new String[] { "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_dortevex_date_formatted DESC");
			}

			// A null or empty cursor adds nothing, not even a header, so modules without matches
			// leave no trace in the list.
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				Search mSearchHeader = null;

				if (!isModuleFilter) {
					mSearchHeader = new Search();
					mSearchHeader.setmItemType(0);
					// The header title comes from the module id of the first matching row, so when
					// rows from several module ids match, they all sit under the first row's
					// module name.
					mSearchHeader.setmTitle(Utilities.getModuleNameFromId("Announcement", mCursor.getString(mCursor.getColumnIndex("_dortevex_module_id"))));
					mArrayListFilter.add(mSearchHeader);
				}

				Search mSearch = null;
				do {

					mSearch = new Search();
					mSearch.setmItemType(1);
					mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_dortevex_id")));
					mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_dortevex_title")));
					mSearch.setmModule(String.valueOf("Announcement"));
					mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_dortevex_module_id")));
					// The media type is derived from the row's type column through
					// Utilities.getMediaType, and that value later selects the detail activity in
					// the click switch.
					mSearch.setmType(Utilities.getMediaType(mCursor.getString(mCursor.getColumnIndex("_dortevex_type"))));

					mArrayListFilter.add(mSearch);
				} while (mCursor.moveToNext());
			}

			// The cursor is closed on the normal path; if an exception is thrown above, the catch
			// only logs it and the cursor is left open.
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Same pattern as the Announcement filter for Recruitment rows: a header named from the first
	 * row's module id, then one type-1 row per match, newest formatted date first, with the media
	 * type taken from the row's type column.
	 */
	private void filterListRecruitment(String query) {
		try {
			Cursor mCursor = null;

			if (!TextUtils.isEmpty(mModuleId)) {
				mCursor = getActivity().getContentResolver().query(Recruitment_Columns.CONTENT_URI, null, "_recruitment_module_id=? AND (_recruitment_title LIKE ? OR _recruitment_by LIKE ? OR _recruitment_desc LIKE ?)", new String[] { mModuleId, "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_recruitment_date_formatted DESC");
			} else {
				mCursor = getActivity().getContentResolver().query(Recruitment_Columns.CONTENT_URI, null, "_recruitment_title LIKE ? OR _recruitment_by LIKE ? OR _recruitment_desc LIKE ?", new String[] { "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_recruitment_date_formatted DESC");
			}

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				Search mSearchHeader = null;

				if (!isModuleFilter) {
					mSearchHeader = new Search();
					mSearchHeader.setmItemType(0);
					mSearchHeader.setmTitle(Utilities.getModuleNameFromId("Recruitment", mCursor.getString(mCursor.getColumnIndex("_recruitment_module_id"))));
					mArrayListFilter.add(mSearchHeader);
				}

				Search mSearch = null;
				do {

					mSearch = new Search();
					mSearch.setmItemType(1);
					mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_recruitment_id")));
					mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_recruitment_title")));
					mSearch.setmModule(String.valueOf("Recruitment"));
					mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_recruitment_module_id")));
					mSearch.setmType(Utilities.getMediaType(mCursor.getString(mCursor.getColumnIndex("_recruitment_type"))));

					mArrayListFilter.add(mSearch);
				} while (mCursor.moveToNext());
			}

			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Target rows follow the same pattern, but the header title comes from the fixed
	 * "TargetedNotification" name and not from a row's module id.
	 */
	private void filterListTarget(String query) {
		try {
			Cursor mCursor = null;

			if (!TextUtils.isEmpty(mModuleId)) {
				mCursor = getActivity().getContentResolver().query(Target_Columns.CONTENT_URI, null, "_target_module_id=? AND (_target_title LIKE ? OR _target_by LIKE ? OR _target_desc LIKE ?)", new String[] { mModuleId, "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_target_date_formatted DESC");
			} else {
				mCursor = getActivity().getContentResolver().query(Target_Columns.CONTENT_URI, null, "_target_title LIKE ? OR _target_by LIKE ? OR _target_desc LIKE ?", new String[] { "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_target_date_formatted DESC");
			}

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				Search mSearchHeader = null;

				if (!isModuleFilter) {
					mSearchHeader = new Search();
					mSearchHeader.setmItemType(0);
					mSearchHeader.setmTitle(Utilities.getModuleNameFromId("TargetedNotification"));
					mArrayListFilter.add(mSearchHeader);
				}

				Search mSearch = null;
				do {

					mSearch = new Search();
					mSearch.setmItemType(1);
					mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_target_id")));
					mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_target_title")));
					mSearch.setmModule(String.valueOf("TargetedNotification"));
					mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_target_module_id")));
					mSearch.setmType(Utilities.getMediaType(mCursor.getString(mCursor.getColumnIndex("_target_type"))));

					mArrayListFilter.add(mSearch);
				} while (mCursor.moveToNext());
			}

			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Training rows appear under the "Course" label; every row gets the fixed type 32, so a tap
	 * always opens CourseActivity no matter what the row stores.
	 */
	private void filterListTraining(String query) {
		try {
			Cursor mCursor = null;

			if (!TextUtils.isEmpty(mModuleId)) {
				mCursor = getActivity().getContentResolver().query(Training_Columns.CONTENT_URI, null, "_training_module_id=? AND (_training_title LIKE ? OR _training_by LIKE ? OR _training_desc LIKE ?)", new String[] { mModuleId, "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_training_date_formatted DESC");
			} else {
				mCursor = getActivity().getContentResolver().query(Training_Columns.CONTENT_URI, null, "_training_title LIKE ? OR _training_by LIKE ? OR _training_desc LIKE ?", new String[] { "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_training_date_formatted DESC");
			}

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				Search mSearchHeader = null;

				if (!isModuleFilter) {
					mSearchHeader = new Search();
					mSearchHeader.setmItemType(0);
					mSearchHeader.setmTitle(Utilities.getModuleNameFromId("Course"));
					mArrayListFilter.add(mSearchHeader);
				}

				Search mSearch = null;
				do {

					mSearch = new Search();
					mSearch.setmItemType(1);
					mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_training_id")));
					mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_training_title")));
					mSearch.setmModule(String.valueOf("Course"));
					mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_training_module_id")));
					mSearch.setmType(32);

					mArrayListFilter.add(mSearch);
				} while (mCursor.moveToNext());
			}

			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Event rows are ordered by id, newest id first, not by date, and every row gets the fixed
	 * type 13 for EventDetailActivity.
	 */
	private void filterListEvent(String query) {
		try {
			Cursor mCursor = null;

			if (!TextUtils.isEmpty(mModuleId)) {
				mCursor = getActivity().getContentResolver().query(Event_Columns.CONTENT_URI, null, "_event_module_id=? AND (_event_title LIKE ? OR _event_by LIKE ? OR _event_desc LIKE ?)", new String[] { mModuleId, "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_event_id DESC");
			} else {
				mCursor = getActivity().getContentResolver().query(Event_Columns.CONTENT_URI, null, "_event_title LIKE ? OR _event_by LIKE ? OR _event_desc LIKE ?", new String[] { "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_event_id DESC");
			}

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				Search mSearchHeader = null;

				if (!isModuleFilter) {
					mSearchHeader = new Search();
					mSearchHeader.setmItemType(0);
					mSearchHeader.setmTitle(Utilities.getModuleNameFromId("Event"));
					mArrayListFilter.add(mSearchHeader);
				}

				Search mSearch = null;
				do {

					mSearch = new Search();
					mSearch.setmItemType(1);
					mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_event_id")));
					mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_event_title")));
					mSearch.setmModule(String.valueOf("Event"));
					mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_event_module_id")));
					mSearch.setmType(13);

					mArrayListFilter.add(mSearch);
				} while (mCursor.moveToNext());
			}

			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Conference rows are ordered by id, newest id first, and every row gets the fixed type 36 for
	 * ConferenceDetailActivity.
	 */
	private void filterListConference(String query) {
		try {
			Cursor mCursor = null;

			if (!TextUtils.isEmpty(mModuleId)) {
				mCursor = getActivity().getContentResolver().query(Conference_Columns.CONTENT_URI, null, "_conference_module_id=? AND (_conference_title LIKE ? OR _conference_by LIKE ? OR _conference_desc LIKE ?)", new String[] { mModuleId, "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_conference_id DESC");
			} else {
				mCursor = getActivity().getContentResolver().query(Conference_Columns.CONTENT_URI, null, "_conference_title LIKE ? OR _conference_by LIKE ? OR _conference_desc LIKE ?", new String[] { "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_conference_id DESC");
			}

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				Search mSearchHeader = null;

				if (!isModuleFilter) {
					mSearchHeader = new Search();
					mSearchHeader.setmItemType(0);
					mSearchHeader.setmTitle(Utilities.getModuleNameFromId("Conference"));
					mArrayListFilter.add(mSearchHeader);
				}

				Search mSearch = null;
				do {

					mSearch = new Search();
					mSearch.setmItemType(1);
					mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_conference_id")));
					mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_conference_title")));
					mSearch.setmModule(String.valueOf("Conference"));
					mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_conference_module_id")));
					mSearch.setmType(36);

					mArrayListFilter.add(mSearch);
				} while (mCursor.moveToNext());
			}

			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Feedback rows are labelled "Survey" and given type 10, so a tap first passes through
	 * isAllowToAttempt before FeedbackActivity can open.
	 */
	private void filterListFeedback(String query) {
		try {
			Cursor mCursor = null;

			if (!TextUtils.isEmpty(mModuleId)) {
				mCursor = getActivity().getContentResolver().query(Feedback_Columns.CONTENT_URI, null, "_feedback_module_id=? AND (_feedback_title LIKE ? OR _feedback_by LIKE ? OR _feedback_desc LIKE ?)", new String[] { mModuleId, "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_feedback_date_formatted DESC");
			} else {
				mCursor = getActivity().getContentResolver().query(Feedback_Columns.CONTENT_URI, null, "_feedback_title LIKE ? OR _feedback_by LIKE ? OR _feedback_desc LIKE ?", new String[] { "%" + query + "%", "%" + query + "%", "%" + query + "%" }, "_feedback_date_formatted DESC");
			}

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				Search mSearchHeader = null;

				if (!isModuleFilter) {
					mSearchHeader = new Search();
					mSearchHeader.setmItemType(0);
					mSearchHeader.setmTitle(Utilities.getModuleNameFromId("Survey"));
					mArrayListFilter.add(mSearchHeader);
				}

				Search mSearch = null;
				do {

					mSearch = new Search();
					mSearch.setmItemType(1);
					mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_feedback_id")));
					mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_feedback_title")));
					mSearch.setmModule(String.valueOf("Survey"));
					mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_feedback_module_id")));
					mSearch.setmType(10);

					mArrayListFilter.add(mSearch);
				} while (mCursor.moveToNext());
			}

			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

    /**
     * Product portfolio search matches title and description only (there is no author column in
     * the pattern) and adds item type 2 rows. The click handler routes these through the
     * text-layout branch by module name, not by media type.
     */
    private void filterListSalesAssist(String query) {
        try {
            Cursor mCursor = null;

            if (!TextUtils.isEmpty(mModuleId)) {
                mCursor = getActivity().getContentResolver().query(Sales_Assist_Columns.CONTENT_URI, null, "_sales_assist_module_id=? AND (_sales_assist_title LIKE ? OR _sales_assist_desc LIKE ?)", new String[]{mModuleId, "%" + query + "%", "%" + query + "%"}, "_sales_assist_id DESC");
            } else {
                mCursor = getActivity().getContentResolver().query(Sales_Assist_Columns.CONTENT_URI, null, "_sales_assist_title LIKE ? OR _sales_assist_desc LIKE ?", new String[]{"%" + query + "%", "%" + query + "%"}, "_sales_assist_id DESC");
            }

            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();

                Search mSearchHeader = null;

                if (!isModuleFilter) {
                    mSearchHeader = new Search();
                    mSearchHeader.setmItemType(0);
                    mSearchHeader.setmTitle(Utilities.getModuleNameFromId("ProductPortfolio"));
                    mArrayListFilter.add(mSearchHeader);
                }

                Search mSearch = null;
                do {

                    mSearch = new Search();
                    mSearch.setmItemType(2);
                    mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_sales_assist_id")));
                    mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_sales_assist_title")));
                    mSearch.setmModule(String.valueOf("ProductPortfolio"));
                    mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_sales_assist_module_id")));

                    // Runs one extra tag query for each result row and copies the first matching
                    // tag name, which the detail screen later receives as its title; a row without
                    // a matching tag keeps no tag.
                    Cursor mCursorTag = getActivity().getContentResolver().query(Sales_Assist_Tag_Columns.CONTENT_URI, null, "_sales_assist_tag_id=?", new String[]{mCursor.getString(mCursor.getColumnIndex("_sales_assist_tag_id"))}, null);
                    if (mCursorTag != null && mCursorTag.getCount() > 0) {
                        mCursorTag.moveToFirst();
                        mSearch.setmTag(mCursorTag.getString(mCursorTag.getColumnIndex("_sales_assist_tag_name")));
                    }

                    if (mCursorTag != null) {
                        mCursorTag.close();
                        mCursorTag = null;
                    }

                    mArrayListFilter.add(mSearch);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Knowledge bank search happens in two passes: this method matches the keywords column, then
     * filterListKnowledgeBank matches titles and skips ids already added, so an entry that matches
     * in both passes appears once. The title pass runs even when this pass finds nothing.
     */
    private void filterListKnowledgeBankKeyWord(String query) {
        try {
            Cursor mCursor = null;

            if (!TextUtils.isEmpty(mModuleId)) {
                mCursor = getActivity().getContentResolver().query(Knowledge_Bank_Columns.CONTENT_URI, null, "_knowledge_bank_module_id=? AND (_knowledge_bank_keywords LIKE ?)", new String[]{mModuleId, "%" + query + "%"}, "_knowledge_bank_id DESC");
            } else {
                mCursor = getActivity().getContentResolver().query(Knowledge_Bank_Columns.CONTENT_URI, null, "_knowledge_bank_keywords LIKE ?", new String[]{"%" + query + "%"}, "_knowledge_bank_id DESC");
            }

            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();

                Search mSearchHeader = null;

                if (!isModuleFilter) {
                    mSearchHeader = new Search();
                    mSearchHeader.setmItemType(0);
                    mSearchHeader.setmTitle(Utilities.getModuleNameFromId("KnowledgeBank"));
                    mArrayListFilter.add(mSearchHeader);
                }

                Search mSearch = null;
                do {

                    mSearch = new Search();
                    mSearch.setmItemType(2);
                    mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_id")));
                    mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_title")));
                    mSearch.setmModule(String.valueOf("KnowledgeBank"));
                    mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_module_id")));
                    // The generic by and desc fields of the bean are reused here to carry the
                    // entry's type and tag id; getKnowledgeBankIntent and the click handler read
                    // them back under those meanings.
                    mSearch.setmBy(mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_type")));
                    mSearch.setmDesc(mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_tag_id")));

                    Cursor mCursorTag = getActivity().getContentResolver().query(Knowledge_Bank_Tag_Columns.CONTENT_URI, null, "_knowledge_bank_tag_id=?", new String[]{mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_tag_id"))}, null);
                    if (mCursorTag != null && mCursorTag.getCount() > 0) {
                        mCursorTag.moveToFirst();
                        mSearch.setmTag(mCursorTag.getString(mCursorTag.getColumnIndex("_knowledge_bank_tag_name")));
                    }

                    if (mCursorTag != null) {
                        mCursorTag.close();
                        mCursorTag = null;
                    }

                    mArrayListFilter.add(mSearch);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }

            filterListKnowledgeBank(query);

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Title pass of the knowledge bank search, called only from the keyword pass. It applies the
     * same row mapping and the same tag lookup, and adds only ids not already collected.
     */
    private void filterListKnowledgeBank(String query) {
        try {
            Cursor mCursor = null;

            if (!TextUtils.isEmpty(mModuleId)) {
                mCursor = getActivity().getContentResolver().query(Knowledge_Bank_Columns.CONTENT_URI, null, "_knowledge_bank_module_id=? AND (_knowledge_bank_title LIKE ?)", new String[]{mModuleId, "%" + query + "%"}, "_knowledge_bank_id DESC");
            } else {
                mCursor = getActivity().getContentResolver().query(Knowledge_Bank_Columns.CONTENT_URI, null, "_knowledge_bank_title LIKE ?", new String[]{"%" + query + "%"}, "_knowledge_bank_id DESC");
            }

            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();

                Search mSearchHeader = null;

                // A second header is avoided when the previous entry is already a knowledge bank
                // row. For example, if the keyword pass appended a header and three rows, the last
                // entry's module is "KnowledgeBank" and no header is added; if the keyword pass
                // found nothing, the last entry belongs to another module, or the list is empty,
                // and a header is added.
                if (!isModuleFilter && (mArrayListFilter.isEmpty() || !"KnowledgeBank".equals(mArrayListFilter.get(mArrayListFilter.size() - 1).getmModule()))) {
                    mSearchHeader = new Search();
                    mSearchHeader.setmItemType(0);
                    mSearchHeader.setmTitle(Utilities.getModuleNameFromId("KnowledgeBank"));
                    mArrayListFilter.add(mSearchHeader);
                }

                Search mSearch = null;
                do {

                    mSearch = new Search();
                    mSearch.setmItemType(2);
                    mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_id")));
                    mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_title")));
                    mSearch.setmModule(String.valueOf("KnowledgeBank"));
                    mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_module_id")));
                    mSearch.setmBy(mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_type")));
                    mSearch.setmDesc(mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_tag_id")));

                    Cursor mCursorTag = getActivity().getContentResolver().query(Knowledge_Bank_Tag_Columns.CONTENT_URI, null, "_knowledge_bank_tag_id=?", new String[]{mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_tag_id"))}, null);
                    if (mCursorTag != null && mCursorTag.getCount() > 0) {
                        mCursorTag.moveToFirst();
                        mSearch.setmTag(mCursorTag.getString(mCursorTag.getColumnIndex("_knowledge_bank_tag_name")));
                    }

                    if (mCursorTag != null) {
                        mCursorTag.close();
                        mCursorTag = null;
                    }

                    // Removes duplicates between the two passes; within one pass, the cursor's own
                    // rows are not checked against each other except through this same test.
                    if (!isAlreadyAdded(mSearch.getmId())) {
                        mArrayListFilter.add(mSearch);
                    }
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Compares case-insensitively against the knowledge bank entries collected so far in this
     * search.
     */
    private boolean isAlreadyAdded(String search_id) {
        try {
            if (mArrayListFilter != null && mArrayListFilter.size() > 0) {
                for (int i = 0; i < mArrayListFilter.size(); i++) {
                    if ("KnowledgeBank".equals(mArrayListFilter.get(i).getmModule()) && mArrayListFilter.get(i).getmId().equalsIgnoreCase(search_id)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        return false;
    }

    /**
     * Documents bank search over title and description. Each row's id is set to its tag id rather
     * than a row id, and the detail screen receives that id with the tag name as its title, so
     * several declarations under one tag give rows that open the same tag screen.
     */
    private void filterListEmailDeclaration(String query) {
        try {
            Cursor mCursor = null;

            if (!TextUtils.isEmpty(mModuleId)) {
                mCursor = getActivity().getContentResolver().query(Email_Declaration_Columns.CONTENT_URI, null, "_email_declaration_module_id=? AND (_email_declaration_title LIKE ? OR _email_declaration_desc LIKE ?)", new String[]{mModuleId, "%" + query + "%", "%" + query + "%"}, "_email_declaration_id DESC");
            } else {
                mCursor = getActivity().getContentResolver().query(Email_Declaration_Columns.CONTENT_URI, null, "_email_declaration_title LIKE ? OR _email_declaration_desc LIKE ?", new String[]{"%" + query + "%", "%" + query + "%"}, "_email_declaration_id DESC");
            }

            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();

                Search mSearchHeader = null;

                if (!isModuleFilter) {
                    mSearchHeader = new Search();
                    mSearchHeader.setmItemType(0);
                    mSearchHeader.setmTitle(Utilities.getModuleNameFromId("DocumentsBank"));
                    mArrayListFilter.add(mSearchHeader);
                }

                Search mSearch = null;
                do {

                    mSearch = new Search();
                    mSearch.setmItemType(2);
                    mSearch.setmId(mCursor.getString(mCursor.getColumnIndex("_email_declaration_tag_id")));
                    mSearch.setmTitle(mCursor.getString(mCursor.getColumnIndex("_email_declaration_title")));
                    mSearch.setmModule(String.valueOf("DocumentsBank"));
                    mSearch.setmModuleId(mCursor.getString(mCursor.getColumnIndex("_email_declaration_module_id")));
                    mSearch.setmBy(mCursor.getString(mCursor.getColumnIndex("_email_declaration_type")));

                    Cursor mCursorTag = getActivity().getContentResolver().query(Email_Declaration_Tag_Columns.CONTENT_URI, null, "_email_declaration_tag_id=?", new String[]{mCursor.getString(mCursor.getColumnIndex("_email_declaration_tag_id"))}, null);
                    if (mCursorTag != null && mCursorTag.getCount() > 0) {
                        mCursorTag.moveToFirst();
                        mSearch.setmTag(mCursorTag.getString(mCursorTag.getColumnIndex("_email_declaration_tag_name")));
                    }

                    if (mCursorTag != null) {
                        mCursorTag.close();
                        mCursorTag = null;
                    }

                    mArrayListFilter.add(mSearch);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

	/**
	 * Builds a new adapter around mArrayList for every non-empty result set and rebinds the click
	 * listener to it; an empty list leaves the old adapter in place because onPostExecute shows
	 * the empty state instead.
	 */
	private void setRecyclerSearchAdapter() {
		try {
			if (mArrayList != null && mArrayList.size() > 0) {

				mAdapter = null;

				if (mAdapter == null) {
					mAdapter = new SearchRecyclerAdapter(mContext, mArrayList);

					mRecyclerView.setItemAnimator(new DefaultItemAnimator());
					mRecyclerView.setHasFixedSize(false);
					mRecyclerView.setAdapter(mAdapter);

					// The divider decoration is created and added only once per fragment, so
					// repeated searches do not stack dividers; it keeps the adapter from the first
					// search as its visibility provider.
					if (mItemDecoration == null) {
						mItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider_1).visibilityProvider(mAdapter).build();
						mRecyclerView.addItemDecoration(mItemDecoration);
					}

				} else {
					mAdapter.updateSearchObjList(mArrayList);
					updateRecyclerViewAdapter(-1, true);
				}

				setRecyclerSearchAdapterListener();
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Click handling reads the row from mArrayList by position, so the list must not be replaced
	 * between binding and the tap without a new adapter; onPostExecute replaces both together.
	 */
	private void setRecyclerSearchAdapterListener() {
		try {
			if (mAdapter != null) {

				mAdapter.setOnItemClickListener(new SearchRecyclerAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int i) {
						Intent mIntent = null;

						try {
							// The image layout dispatches by media type and the text layout
							// dispatches by module name; the type-2 rows (product portfolio,
							// knowledge bank, documents bank) are expected to arrive through the
							// text layout.
							switch (view.getId()) {

							case R.id.itemRecyclerSearchImageLayout:

								// These values match the ones the filter methods assign: Course
								// rows use 32, Event rows use 13, Conference rows use 36, and Survey
								// rows use 10. A type not listed here leaves the intent null, and
								// nothing opens.
								switch (mArrayList.get(i).getmType()) {
								case 8:
									mIntent = new Intent(mContext, TextDetailActivity.class);
									break;

								case 0:
									mIntent = new Intent(mContext, ImageDetailActivity.class);
									break;

								case 1:
									mIntent = new Intent(mContext, VideoDetailActivity.class);
									break;

								case 2:
									mIntent = new Intent(mContext, AudioDetailActivity.class);
									break;

								case 3:
									mIntent = new Intent(mContext, DocDetailActivity.class);
									break;

								case 4:
									mIntent = new Intent(mContext, PdfDetailActivity.class);
									break;

								case 5:
									mIntent = new Intent(mContext, PptDetailActivity.class);
									break;

								case 6:
									mIntent = new Intent(mContext, XlsDetailActivity.class);
									break;

								case 32:
									mIntent = new Intent(mContext, CourseActivity.class);
									break;

								case 11:
									mIntent = new Intent(mContext, QuizActivity.class);
									break;

								case 13:
									mIntent = new Intent(mContext, EventDetailActivity.class);
									break;

								case 17:
									mIntent = new Intent(mContext, RecruitmentDetailActivity.class);
									break;

								case 36:
									mIntent = new Intent(mContext, ConferenceDetailActivity.class);
									break;

								case 10:
									// A survey opens only while attempts remain; otherwise
									// isAllowToAttempt shows a snackbar and the intent stays null,
									// so nothing starts.
									if (isAllowToAttempt(i)) {
										mIntent = new Intent(mContext, FeedbackActivity.class);
									}
									break;
								}

								break;

							// Each module here sets its own title extra: product portfolio and
							// documents bank pass the tag name, and knowledge bank picks its
							// activity from the stored type.
							case R.id.itemRecyclerSearchTextLayout:
								if (mArrayList.get(i).getmModule().equalsIgnoreCase(String.valueOf("ProductPortfolio"))) {
									mIntent = new Intent(mContext, SalesAssistDetailActivity.class);
									mIntent.putExtra("title", mArrayList.get(i).getmTag());
								} else if (mArrayList.get(i).getmModule().equalsIgnoreCase(String.valueOf("KnowledgeBank"))) {
									mIntent = getKnowledgeBankIntent(i);
								} else if (mArrayList.get(i).getmModule().equalsIgnoreCase(String.valueOf("DocumentsBank"))) {
									mIntent = new Intent(mContext, EmailDeclarationRecyclerActivity.class);
									mIntent.putExtra("title", mArrayList.get(i).getmTag());
								}
								break;
							}

							// Extras shared by every destination: the row id, a category name
							// derived from the module label, and the row's module id. The "id"
							// extra set here replaces an "id" that getKnowledgeBankIntent put in
							// earlier.
							if (mIntent != null) {
								mIntent.putExtra("id", mArrayList.get(i).getmId());

								String mClickCategory = mArrayList.get(i).getmModule();

								// Maps the module label to the category name the detail screens
								// receive. A module not listed here passes its label unchanged.
								if (mClickCategory.equalsIgnoreCase(String.valueOf("Announcement")) || mClickCategory.equalsIgnoreCase(String.valueOf("OnboardingBroadcast"))) {
									mClickCategory = "dortevex";
								} else if (mClickCategory.equalsIgnoreCase(String.valueOf("TargetedNotification"))) {
									mClickCategory = "TargetedNotification";
								} else if (mClickCategory.equalsIgnoreCase(String.valueOf("Course"))) {
									mClickCategory = "training";
								} else if (mClickCategory.equalsIgnoreCase(String.valueOf("Event"))) {
									mClickCategory = "event";
								} else if (mClickCategory.equalsIgnoreCase(String.valueOf("Conference"))) {
									mClickCategory = "conference";
								} else if (mClickCategory.equalsIgnoreCase(String.valueOf("KnowledgeBank"))) {
									mClickCategory = "knowledgebank";

									// For knowledge bank rows whose type is not "documents", the
									// id extra becomes the tag id stored in the desc field,
									// matching what getKnowledgeBankIntent sent to the recycler
									// screen; "documents" rows keep their own id. A null type
									// compares false here, so it also takes the tag id.
									if (!"documents".equalsIgnoreCase(mArrayList.get(i).getmBy())) {
										mIntent.putExtra("id", mArrayList.get(i).getmDesc());
									}

								} else if (mClickCategory.equalsIgnoreCase(String.valueOf("ProductPortfolio"))) {
									mClickCategory = "salesAssist";
								} else if (mClickCategory.equalsIgnoreCase(String.valueOf("Survey"))) {
									mClickCategory = "feedback_module";
								} else if (mClickCategory.equalsIgnoreCase(String.valueOf("Recruitment"))) {
									mClickCategory = "Recruitment";
								}

								mIntent.putExtra("category", mClickCategory);

								mIntent.putExtra("moduleId", mArrayList.get(i).getmModuleId());

								// The transition animation and keyboard hiding run only after an
								// activity was actually started.
								startActivity(mIntent);

								AndroidUtilities.enterWindowAnimation(getActivity());

								AndroidUtilities.hideKeyboard(mGooglePlaySearchEditText);
							}

						} catch (Exception e) {
							FileLog.e(TAG, e);
						}
					}
				});

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

    /**
     * Picks the knowledge bank destination from the stored type: "documents" opens the document
     * screen with the entry id, and any other value opens the recycler screen with the tag id held
     * in the desc field. Both receive the entry title and the type.
     */
    private Intent getKnowledgeBankIntent(int i) {
        Intent mIntent = null;

        try {
            if (mArrayList.get(i).getmBy().equalsIgnoreCase("documents")) {
                mIntent = new Intent(mContext, KnowledgeBankDocumentActivity.class);
                mIntent.putExtra("type", mArrayList.get(i).getmBy());
                mIntent.putExtra("id", mArrayList.get(i).getmId());
                mIntent.putExtra("title", mArrayList.get(i).getmTitle());
            } else {
                mIntent = new Intent(mContext, KnowledgeBankRecyclerActivity.class);
                mIntent.putExtra("type", mArrayList.get(i).getmBy());
                mIntent.putExtra("id", mArrayList.get(i).getmDesc());
                mIntent.putExtra("title", mArrayList.get(i).getmTitle());
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        // Fallback when the branch above threw, for example on a null type: it opens the recycler
        // screen with the tag name as the title and no id, and the caller then adds the tag id as
        // "id".
        if (mIntent == null) {
            mIntent  = new Intent(mContext, KnowledgeBankRecyclerActivity.class);
            mIntent.putExtra("type", mArrayList.get(i).getmBy());
            mIntent.putExtra("title", mArrayList.get(i).getmTag());
        }

        return mIntent;
    }


	/**
	 * Reads the attempt limit and the attempt count from the first question row of this feedback
	 * and blocks only when the count is positive and has reached the limit. For example, count 2
	 * with limit 2 is blocked with a snackbar, count 1 with limit 3 is allowed, and count 0 is
	 * always allowed. A missing row leaves both at "0" and allows the attempt; a null or
	 * non-numeric value makes parseInt throw, which is logged, and the attempt is allowed.
	 */
	private boolean isAllowToAttempt(int i) {
		try {
			String mAttemptCount = "0", mAttemptLimit = "0";

			Cursor mCursor = getActivity().getContentResolver().query(Feedback_Question_Columns.CONTENT_URI, null, "_feedback_id=? AND _feedback_type=?", new String[] { mArrayList.get(i).getmId(), "feedback" }, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				mAttemptLimit = mCursor.getString(mCursor.getColumnIndex("_feedback_question_attempt"));
				mAttemptCount = mCursor.getString(mCursor.getColumnIndex("_feedback_question_attempt_count"));
			}

			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

			if (Integer.parseInt(mAttemptCount) > 0 && Integer.parseInt(mAttemptCount) >= Integer.parseInt(mAttemptLimit)) {
				AndroidUtilities.showSnackBar(getActivity(), "You already attempted " + mAttemptCount + " from Attempt Limit " + mAttemptLimit);
				return false;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return true;

	}

	/**
	 * Posts an adapter notification to the current thread's looper so it runs after the current
	 * work finishes. Position -1 with true refreshes every item, a position with true refreshes
	 * that item, a position above zero with false removes it, and -1 with false refreshes
	 * everything when the adapter is not empty. The position bounds use >=, so a position equal to
	 * the item count also passes.
	 */
	private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove) {
		try {
			// new Handler() binds to the calling thread's looper, so this must be called from a
			// thread that has one, such as the UI thread.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mPosition != -1 && isToChangeOrRemove) {
							if (mRecyclerView.getAdapter().getItemCount() >= mPosition) {
								mRecyclerView.getAdapter().notifyItemChanged(mPosition);
							}
						} else if (mPosition == -1 && isToChangeOrRemove) {
							mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
						} else if (mPosition != -1 && !isToChangeOrRemove) {

							if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0) {
								mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
							}
						} else {
							if (mAdapter.getItemCount() > 0) {
								mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
							}
						}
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
	 * Shows the empty state and hides the list. A query containing the literal marker checked
	 * below gets the generic message, any other non-empty query is echoed in the message, and an
	 * empty query leaves the previous message text in place.
	 */
	private void setEmptyData(String query) {
		try {
			if (!TextUtils.isEmpty(query) && query.contains("-100000000")) {
				mEmptyMessageTextView.setText("No results found!");
			} else if (!TextUtils.isEmpty(query)) {
				mEmptyMessageTextView.setText("No results found for " + query);
			}

			mRecyclerView.setVisibility(View.GONE);
			mEmptyFrameLayout.setVisibility(View.VISIBLE);
			// The button's click handler, set in setOnClickListener, resets the search, so this
			// label matches what it does.
			mEmptySearchButton.setText("CLEAR");
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Runs the filter methods off the UI thread for one query, then publishes the collected rows
	 * on the UI thread. It appends to the fragment's mArrayListFilter field and does not keep a
	 * list of its own.
	 */
	public class SearchAsyncTask extends AsyncTask<Void, Void, Void> {

		private String mSearchQuery;

		public SearchAsyncTask(String searchQuery) {
			mSearchQuery = searchQuery;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The query is lowercased before each filter call. In module mode exactly one filter
		 * method runs, picked by the first true flag; otherwise all ten run in a fixed order that
		 * sets the order of the sections in the list. Exceptions inside a filter are logged there,
		 * so one failing module does not stop the ones after it.
		 */
		@Override
		protected Void doInBackground(Void... e) {
			try {
				if (!isCancelled()) {

					if (isModuleFilter) {
						if (isDortevex) {
							filterListDortevex(mSearchQuery.toLowerCase());
						} else if (isRecruitment) {
							filterListRecruitment(mSearchQuery.toLowerCase());
						} else if (isTarget) {
							filterListTarget(mSearchQuery.toLowerCase());
						} else if (isTraining) {
							filterListTraining(mSearchQuery.toLowerCase());
						} else if (isEvent) {
							filterListEvent(mSearchQuery.toLowerCase());
						} else if (isConference) {
							filterListConference(mSearchQuery.toLowerCase());
						} else if (isFeedback) {
							filterListFeedback(mSearchQuery.toLowerCase());
						} else if (isKYC) {
							filterListKnowledgeBankKeyWord(mSearchQuery.toLowerCase());
						} else if (isSalesAssist) {
							filterListSalesAssist(mSearchQuery.toLowerCase());
						} else if (isEmailDeclaration) {
							filterListEmailDeclaration(mSearchQuery.toLowerCase());
						}
					} else {

						// Cancellation is checked before each module, so a replaced or destroyed
						// search stops at the next module boundary, but the module already running
						// finishes its query.
						if (!isCancelled()) {
							filterListDortevex(mSearchQuery.toLowerCase());
						}

						if (!isCancelled()) {
							filterListRecruitment(mSearchQuery.toLowerCase());
						}

						if (!isCancelled()) {
							filterListTarget(mSearchQuery.toLowerCase());
						}

						if (!isCancelled()) {
							filterListTraining(mSearchQuery.toLowerCase());
						}

						if (!isCancelled()) {
							filterListEvent(mSearchQuery.toLowerCase());
						}

						if (!isCancelled()) {
							filterListConference(mSearchQuery.toLowerCase());
						}

						if (!isCancelled()) {
							filterListFeedback(mSearchQuery.toLowerCase());
						}

						if (!isCancelled()) {
							filterListKnowledgeBankKeyWord(mSearchQuery.toLowerCase());
						}

						if (!isCancelled()) {
							filterListSalesAssist(mSearchQuery.toLowerCase());
						}

                        if (!isCancelled()) {
							filterListEmailDeclaration(mSearchQuery.toLowerCase());
						}
					}

				}
			} catch (Exception e1) {
				FileLog.e(TAG, e1.toString());
			}
			return null;
		}

		/**
		 * Runs on the UI thread only for tasks that were not cancelled, and always after
		 * doInBackground has returned, so the appended rows are complete when they are read here.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// After this assignment both fields refer to the same list object, so the
				// adapter, the click handling and the result count all read what the filters
				// just appended. The next search fills a new list.
				mArrayList = mArrayListFilter;

				// A non-empty result shows the list and rebuilds the adapter; an empty one shows
				// the empty state with the query. In both cases the progress wheel is hidden next.
				if (mArrayList != null && mArrayList.size() > 0) {
					mEmptyFrameLayout.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.VISIBLE);

					setRecyclerSearchAdapter();
				} else {
					setEmptyData(mSearchQuery);
				}

				mGooglePlaySearchProgress.setVisibility(View.INVISIBLE);

				// Records one search event per completed query with its scope label, the query and
				// the result count without headers, or "0" when nothing matched.
				if (mArrayList != null && mArrayList.size() > 0) {
					AnalyticsTracker.recordEventSearch(getModuleName(), mSearchQuery, getSearchResults());
				} else {
					AnalyticsTracker.recordEventSearch(getModuleName(), mSearchQuery, "0");
				}
			} catch (Exception e) {
				FileLog.e(TAG, e.toString());
			}
		}

		/**
		 * Runs instead of onPostExecute for a cancelled task; it only hides the spinner, so the
		 * previous results stay on screen.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			try {
				mGooglePlaySearchProgress.setVisibility(View.INVISIBLE);
			} catch (Exception e1) {
				FileLog.e(TAG, e1.toString());
			}
		}
	}

	@Override
	public void passDataToFragment(int requestCode, String id, String mask, boolean favStatus) {

	}

}
