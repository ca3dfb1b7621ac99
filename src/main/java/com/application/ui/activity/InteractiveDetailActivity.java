/*
 * Shows one item, chosen by id and category from the launching intent, as title, summary, byline
 * and like and view counts, with its link loaded in an embedded web view. onCreate binds the views
 * first; getIntentData then queries the dortevex or training table and, when a row is found, fills
 * the views, marks the row read and starts the web view. Listeners, animation and theme are set
 * only after that load. Like state is held both in fields and in the row: like, unlike, read and
 * count refresh write the matching columns of the table that mCategory selects, when it is
 * "dortevex" or "training".
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.customtabs.CustomTabActivityHelper;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.WebviewFallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.application.sqlite.DBConstant;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.SmoothProgressBar;
import com.application.ui.view.SnackBar;
import com.application.utils.ActivityLogReport;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FetchActionAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import in.dortevex.bnp.R;

/**
 * Detail screen for one dortevex or training item. It loads the row by id from the content provider
 * and shows its text and counts with the linked page in an embedded web view. It also handles
 * like, share and comment, and marks the item read.
 */
public class InteractiveDetailActivity extends BaseActivityDortevexDetails {

	private static final String TAG = InteractiveDetailActivity.class.getSimpleName();
	/**
	 * Copied from the row's sharing flag when a row loads.
	 */
	private boolean isShareOptionEnable = true;
	private ScrollView mScrollView;
	private LinearLayout mInteractiveNewsLinkLayout;
	private FrameLayout mCroutonViewGroup;
	private AppCompatTextView mInteractiveTitleTv;
	private AppCompatTextView mInteractiveByTv;
	private AppCompatTextView mInteractiveSummaryTextTv;
	private AppCompatTextView mInteractiveViewTv;
	private AppCompatTextView mInteractiveNewsLinkTv;
	private AppCompatTextView mInteractiveLikeTv;
	private WebView mWebView;
	private Intent mIntent;
	private String mId;
	private String mCategory;
	private String mModuleId;
	private String mUrl;
	private String mContentBy;
	private String mContentDesc;
	private String mContentLink;
	private String mContentLikeCount;
	private String mContentTitle;
	private String mContentViewCount;
	private String mContentDate;
	private String mContentTime;
	/**
	 * Set together with mContentIsLike by the like handler; the unlike branch runs only when both
	 * are true.
	 */
	private boolean isContentLiked = false;
	private boolean mContentIsLike;
	private boolean mContentIsSharing;
	private boolean mContentIsRead;
	private SmoothProgressBar mSmoothProgressBar;
	/**
	 * Theme index read in applyTheme, used for the progress bar and the custom tab toolbar colour.
	 */
	private int whichTheme = 0;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * When true, leaving by the system or toolbar back button also starts the redirect intent
	 * built by Utilities.
	 */
	private boolean isFromNotification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interactive_detail);
		setSecurity();
		initToolBar();
		initUi();
		initCommentUi();
		// Must follow initUi, because a successful load writes into the bound views and configures
		// the web view.
		getIntentData();
		// Runs after the load, so the share icon follows mContentIsSharing; if no row was found
		// both like and sharing flags are still false.
		initUiWithData();
		setUiListener();
		setAnimation();
		setSwipeRefreshLayoutCustomisation();
		applyTheme();
		// Runs after getIntentData so that mModuleId and mId are already read.
		toggleBottomSheet(mModuleId,mId,false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			if (isFromNotification) {
				// The redirect is built from the same category, id and module this screen was
				// opened with.
				Intent intent = Utilities.getRedirectIntent(this,mCategory,mId,mModuleId);
				startActivity(intent);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void toolBarRefresh(){
		// Fetches fresh counts, then reloads the page only when there is a link and a connection.
		refreshFeedActionFromApi();
		if(!TextUtils.isEmpty(mUrl) && Utilities.isInternetConnected()){
			mWebView.loadUrl(mUrl);
		}
	}

	private void initUi(){
		mCroutonViewGroup= (FrameLayout)findViewById(R.id.croutonViewGroup);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mInteractiveTitleTv = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailTitleTv);
		mInteractiveByTv = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailByTv);
		mInteractiveSummaryTextTv = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailSummaryTv);
		mInteractiveViewTv = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailViewTv);
		mInteractiveLikeTv = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailLikeTv);
		mInteractiveNewsLinkTv = (AppCompatTextView) findViewById(R.id.fragmentInteractiveDetailLinkTv);
		mInteractiveNewsLinkLayout = (LinearLayout) findViewById(R.id.fragmentInteractiveDetailViewSourceLayout);

		// The source-link row starts hidden; setIntentDataToUi only hides it again when the link
		// is empty.
		mInteractiveNewsLinkLayout.setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.fragmentWebViewWebView);
		mSmoothProgressBar = (SmoothProgressBar) findViewById(R.id.fragmentWebViewProgressBar);
		mScrollView = (ScrollView) findViewById(R.id.fragmentInteractiveScrollView);
		// Pull-to-refresh is off, but refreshFeedActionFromApi still drives the spinner in code.
		mSwipeRefreshLayout.setEnabled(false);
	}

	@SuppressLint("NewApi")
	private void initWebViewClient() {
		// Called only from the two row loaders, so the web view gets its clients only once a row
		// is found.
		mWebView.setWebChromeClient(new MyWebViewChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		try {
			// Settings are applied only past the Honeycomb check; JavaScript and DOM storage are
			// enabled while password saving is turned off.
			if (AndroidUtilities.isAboveHoneyComb()) {
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setDisplayZoomControls(false);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setSupportZoom(true);
				mWebView.getSettings().setDomStorageEnabled(true);
				mWebView.getSettings().setSaveFormData(true);
				mWebView.getSettings().setSavePassword(false);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
		// The same no-internet message appears when the link is empty, since both cases share the
		// else branch.
		if(!TextUtils.isEmpty(mUrl) && Utilities.isInternetConnected()){
			mWebView.loadUrl(mUrl);
		}else{
			AndroidUtilities.showSnackBar(this, getResources().getString(R.string.internet_unavailable));
		}

		// Called either way; showSnackBar checks the connection itself and stays silent when
		// offline.
		showSnackBar();
	}

	private void showSnackBar(){
		try {
			if(Utilities.isInternetConnected()){
				// The 15000 ms duration fits in a short; the VIEW action opens the link in
				// WebViewActivity.
				new SnackBar.Builder(this)
						.withMessage("To Open in Full Screen")
						.withStyle(SnackBar.Style.ALERT)
						.withTextColorId(R.color.sb__snack_text_color)
						.withDuration((short) 15000)
						.withActionMessage("VIEW")
						.withOnClickListener(new SnackBar.OnMessageClickListener() {
							@Override
							public void onMessageClick(Parcelable token) {
								openWithWebView();
							}
						}).show();
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void setWebViewHeight(){
		try{
			// The web view is sized to the full screen height in pixels; a zero height leaves its
			// layout untouched.
			final int screenHeight = getResources().getDisplayMetrics().heightPixels;
			if(screenHeight > 0){
				LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,screenHeight);
				mWebView.setLayoutParams(linearLayoutParam);
			}
		}catch (Exception e){
			FileLog.e(TAG,e.toString());
		}
	}

	private void applyTheme(){
		try{
			// Reads the saved theme index, then tints the toolbar, byline and progress bar from
			// it.
			whichTheme = ApplicationLoader.getPreferences().getAppTheme();
			ThemeUtils.getInstance(this).applyThemeWithBy(this, this, mToolBar,mInteractiveByTv);
			ThemeUtils.applyThemeSmoothProgressBar(whichTheme,mSmoothProgressBar);
		}catch (Exception e){
			FileLog.e(TAG,e.toString());
		}
	}

	private void getIntentData(){
		mIntent = getIntent();
		try {
			if (mIntent != null) {
				mId = mIntent.getStringExtra("id");
				// Appending "" turns a missing extra into the text "null", so mCategory is never
				// null and the empty check below never rejects a missing category. Any value other
				// than "dortevex", including "null", reads from the training table.
				mCategory = mIntent.getStringExtra("category") + "";
				isFromNotification = mIntent.getBooleanExtra("isFromNotification",false);
				mModuleId = mIntent.getStringExtra("moduleId");
				// A missing or empty id closes the screen with the exit animation instead of
				// showing an empty item.
				if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mCategory)) {
					Cursor cursor;
					if(mCategory.equalsIgnoreCase("dortevex")){
						// The id is bound as a selection argument, and only the first row returned
						// is read.
						cursor = this.getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, null, "_dortevex_id=?", new String[]{mId + ""}, "_dortevex_id DESC");
						getDataFromDBForDortevex(cursor);
					}else{
						cursor = this.getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, null, "_training_id=?", new String[]{mId + ""}, "_training_id DESC");
						getDataFromDBForTraining(cursor);
					}
					// Both loaders read every column before returning, so closing here is done
					// only after use.
					if(cursor != null){
						cursor.close();
					}
				}else{
					finish();
					AndroidUtilities.exitWindowAnimation(InteractiveDetailActivity.this);
				}
			}
		}catch (Exception e){
			FileLog.e(TAG,e.toString());
			// Any failure while querying or loading also closes the screen.
			finish();
			AndroidUtilities.exitWindowAnimation(InteractiveDetailActivity.this);
		}
	}

	private void getDataFromDBForDortevex(Cursor cursor){
		// With no matching row nothing is set, the fields stay null and the web view is never
		// loaded, though the screen stays open.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			mContentTitle = cursor.getString(cursor.getColumnIndex("_dortevex_title"));
			mContentDesc = cursor.getString(cursor.getColumnIndex("_dortevex_desc"));
			// Flags are stored as text; Boolean.parseBoolean gives true only for "true" in any
			// case, so null or other text reads as false.
			mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_like")));
			mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_sharing")));
			// Only the dortevex loader sets the comment flag; the training loader leaves
			// isCommentEnable unchanged.
			isCommentEnable = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_comment")));
			// The seen_no column holds the count shown on the like view and written by the like
			// toggle.
			mContentLikeCount = cursor.getString(cursor.getColumnIndex("_dortevex_seen_no"));
			mContentViewCount = cursor.getString(cursor.getColumnIndex("_dortevex_view_count"));
			mContentLink = cursor.getString(cursor.getColumnIndex("_dortevex_link"));
			mContentBy = cursor.getString(cursor.getColumnIndex("_dortevex_by"));
			mContentDate = cursor.getString(cursor.getColumnIndex("_dortevex_date"));
			mContentTime = cursor.getString(cursor.getColumnIndex("_dortevex_time"));
			mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_read")));

			isShareOptionEnable = mContentIsSharing;
			mUrl = mContentLink;

			// Views are filled before the web view starts loading mUrl.
			setIntentDataToUi();
			initWebViewClient();
		}
	}

	private void getDataFromDBForTraining(Cursor cursor){
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			mContentTitle = cursor.getString(cursor.getColumnIndex("_training_title"));
			mContentDesc = cursor.getString(cursor.getColumnIndex("_training_desc"));
			mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
			mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_sharing")));
			// Same column layout as the dortevex loader with the training prefix, minus the
			// comment flag.
			mContentLikeCount = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
			mContentViewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
			mContentLink = cursor.getString(cursor.getColumnIndex("_training_link"));
			mContentBy = cursor.getString(cursor.getColumnIndex("_training_by"));
			mContentDate = cursor.getString(cursor.getColumnIndex("_training_date"));
			mContentTime = cursor.getString(cursor.getColumnIndex("_training_time"));
			mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));

			isShareOptionEnable = mContentIsSharing;
			mUrl = mContentLink;

			setIntentDataToUi();
			initWebViewClient();
		}
	}

	private void setIntentDataToUi() {
		try {
			// Called here with the row's like flag; initUiWithData later calls it again with
			// isContentLiked, which by then matches.
			initUiOfCommonToolbar(mCategory,mContentIsLike);

			mInteractiveTitleTv.setText(mContentTitle);
			mInteractiveSummaryTextTv.setText(mContentDesc);

			// Counts replace the layout's default text only when non-empty.
			if (!TextUtils.isEmpty(mContentLikeCount)) {
				mInteractiveLikeTv.setText(mContentLikeCount);
			}
			if (!TextUtils.isEmpty(mContentViewCount)) {
				mInteractiveViewTv.setText(mContentViewCount);
			}
			mInteractiveByTv.setText(Utilities.formatBy(mContentBy, mContentDate, mContentTime));
			if(TextUtils.isEmpty(mContentLink)){
				mInteractiveNewsLinkLayout.setVisibility(View.GONE);
			}
			// Restores the liked icon and colour from the row, and syncs isContentLiked so a first
			// tap can unlike.
			if (mContentIsLike) {
				mInteractiveLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
				mInteractiveLikeTv.setTextColor(getResources().getColor(R.color.red));
				isContentLiked = true;
			}

			// mContentIsRead still holds the value loaded before this write, so the check below
			// still sees a first read.
			updateReadInDb();
			supportInvalidateOptionsMenu();
			// The read report and activity log are sent only when the row was unread on load; the
			// next open reads it as read.
			if(!mContentIsRead){
				UserReport.updateUserReportApi(mId, mModuleId, mCategory,"2","");
				ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog(mModuleId, mCategory,"Read", mId, mContentTitle));
			}
		}catch (Exception e){
			FileLog.e(TAG,e.toString());
		}
	}

	private void updateReadInDb(){
		ContentValues values = new ContentValues();
		// Only "dortevex" and "training" are written, compared without regard to case. Any other
		// category leaves the row unread, so the first-read reports fire again on every open.
		if(mCategory.equalsIgnoreCase("dortevex")){
			values.put("_dortevex_is_read","true");
			// Adds the bumped view count to the same values, so one update writes both the read
			// flag and the count.
			updateReadCountInDb(values);
			this.getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values, "_dortevex_id=?", new String[]{mId + ""});
		}else if(mCategory.equalsIgnoreCase("training")){
			values.put("_training_is_read","true");
			updateReadCountInDb(values);
			this.getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, values, "_training_id=?", new String[]{mId + ""});
		}
	}

	private void updateReadCountInDb(ContentValues values){
		try{
			if(mCategory.equalsIgnoreCase("dortevex")){
				if(!mContentIsRead){
					// Example: stored count "41" on an unread row becomes 42. A null or
					// non-numeric count throws, is logged, and the update still writes the read
					// flag alone.
					values.put("_dortevex_view_count",Integer.parseInt(mContentViewCount) + 1);
				}
			}else if(mCategory.equalsIgnoreCase("training")){
				if(!mContentIsRead){
					values.put("_training_view_count",Integer.parseInt(mContentViewCount) + 1);
				}
			}
		}catch (Exception e){
			FileLog.e(TAG,e.toString());
		}
	}

	private void initUiWithData() {
		// The link label is an HTML string resource rendered into styled text.
		mInteractiveNewsLinkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
		initUiOfCommonToolbar(mCategory,isContentLiked);
		// The share icon shows only when the loaded row allows sharing.
		toolbarShareIv.setVisibility(mContentIsSharing ? View.VISIBLE : View.GONE);
	}

	private void setAnimation() {
		try {
			// The title zooms in over 500 ms; a failure is only logged.
			YoYo.with(Techniques.ZoomIn).duration(500).playOn(mInteractiveTitleTv);
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	private void setUiListener() {
		// Each setup step wires separate views, so their order does not matter.
		setMaterialRippleView();
		setOnClickListener();
		setToolBarOption();
		setSwipeRefreshListener();
	}

	private void setMaterialRippleView(){

	}

	private void setOnClickListener() {
		try {
			toolbarLikeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Delegates to the like text view so the toolbar icon and the counter
						// share one toggle.
						mInteractiveLikeTv.performClick();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			toolbarShareIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// With the deprecated dialog API the activity builds dialog 0 once through
						// onCreateDialog and reuses it, so the share report is sent on the first
						// tap only.
						showDialog(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			toolbarCommentRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						toggleBottomSheet(mModuleId,mId,true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			mInteractiveNewsLinkLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the in-app web view on the item's link, then reports a link event.
					Intent webViewIntent = new Intent(InteractiveDetailActivity.this,WebViewActivity.class);
					webViewIntent.putExtra("category",mCategory);
					webViewIntent.putExtra("moduleId",mId);
					webViewIntent.putExtra("activityTitle","open");
					webViewIntent.putExtra("link",mContentLink);
					startActivity(webViewIntent);
					UserReport.updateUserReportApi(mId, mModuleId, mCategory,"link","");
				}
			});

			mInteractiveLikeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Example: count "7" with no like becomes "8", and seen_no and is_like
						// "true" are written; unlike turns "8" back into "7". A null or
						// non-numeric count throws at the parse, before any write or UI change.
						if (!mContentIsLike) {
							mContentLikeCount = String.valueOf(Integer.parseInt(mContentLikeCount) + 1);

							// For a category matching neither table, only the fields, views and
							// reports change; no row is written.
							if(mCategory.equalsIgnoreCase("dortevex")){
								ContentValues values = new ContentValues();
								values.put("_dortevex_is_like","true");
								values.put("_dortevex_seen_no",mContentLikeCount);
								InteractiveDetailActivity.this.getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI,values, "_dortevex_id=?", new String[]{mId + ""});
							}else if(mCategory.equalsIgnoreCase("training")){
								ContentValues values = new ContentValues();
								values.put("_training_is_like","true");
								values.put("_training_seen_no",mContentLikeCount);
								InteractiveDetailActivity.this.getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI,values, "_training_id=?", new String[]{mId + ""});
							}

							isContentLiked = true;
							mContentIsLike = true;
							mInteractiveLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
							mInteractiveLikeTv.setText(mContentLikeCount);
							mInteractiveLikeTv.setTextColor(getResources().getColor(R.color.red));
							/*
								User Report Api
							*/
							UserReport.updateUserReportApi(mId,mModuleId,mCategory,"3","");

							/*
								User Activity Log
							*/
							ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog(mModuleId,mCategory,"Like", mId, mContentTitle));
						} else if (isContentLiked) {  // Unlike
							mContentLikeCount = String.valueOf(Integer.parseInt(mContentLikeCount) - 1);

							if(mCategory.equalsIgnoreCase("dortevex")){
								ContentValues values = new ContentValues();
								values.put("_dortevex_is_like","false");
								values.put("_dortevex_seen_no",mContentLikeCount);
								InteractiveDetailActivity.this.getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI,values, "_dortevex_id=?", new String[]{mId + ""});
							}else if(mCategory.equalsIgnoreCase("training")){
								ContentValues values = new ContentValues();
								values.put("_training_is_like","false");
								values.put("_training_seen_no",mContentLikeCount);
								InteractiveDetailActivity.this.getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI,values, "_training_id=?", new String[]{mId + ""});
							}

							isContentLiked = false;
							mContentIsLike = false;
							mInteractiveLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
							mInteractiveLikeTv.setText(mContentLikeCount);
							mInteractiveLikeTv.setTextColor(getResources().getColor(R.color.item_activity_color));

							// Unlike removes the earlier like report instead of sending a new
							// event.
							UserReport.deleteUserReportApi(mId, mCategory, "3", "");
						}

						// The toolbar icon follows isContentLiked after either branch.
						if (isContentLiked) {
							toolbarLikeIv.setImageResource(R.drawable.ic_liked);
						} else {
							toolbarLikeIv.setImageResource(R.drawable.ic_like);
						}

						supportInvalidateOptionsMenu();
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}
				}
			});

			mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same redirect rule as onBackPressed, applied after finishing with the exit
					// animation.
					finish();
					AndroidUtilities.exitWindowAnimation(InteractiveDetailActivity.this);
					try {
						if (isFromNotification) {
							Intent intent = Utilities.getRedirectIntent(InteractiveDetailActivity.this,mCategory,mId,mModuleId);
							startActivity(intent);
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

	@SuppressLint("NewApi")
	private void setSwipeRefreshListener() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				toolBarRefresh();
			}
		});
	}

	private void refreshFeedActionFromApi(){
		// Offline, nothing starts and the spinner is left as it is.
		if(Utilities.isInternetConnected()){
			if (!mSwipeRefreshLayout.isRefreshing()) {
				mSwipeRefreshLayout.setRefreshing(true);
			}
			FetchActionAsyncTask fetchActionAsyncTask = new FetchActionAsyncTask(InteractiveDetailActivity.this, mId, mCategory, TAG);
			fetchActionAsyncTask.execute();
			// The listener is set after execute; onPostExecute runs later on the main thread,
			// after this method returns, so it is in place in time.
			fetchActionAsyncTask.setOnPostExecuteListener(new FetchActionAsyncTask.OnPostExecuteTaskListener() {
				@Override
				public void onPostExecute(String mContentViewCount, String mContentLikeCount) {
					updateFeedActionToDBAndUi(mContentViewCount, mContentLikeCount);
					// The spinner stops only in this callback.
					mSwipeRefreshLayout.setRefreshing(false);
				}
			});
		}
	}

	private void updateFeedActionToDBAndUi(String viewCount, String likeCount) {
		// A null count leaves its column and view untouched; each non-null count is written in its
		// own update.
		if (viewCount != null) {
			ContentValues values = new ContentValues();
			if (mCategory.equalsIgnoreCase("dortevex")) {
				values.put("_dortevex_view_count", viewCount);
				InteractiveDetailActivity.this.getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values, "_dortevex_id=?", new String[]{mId + ""});
			} else if (mCategory.equalsIgnoreCase("training")) {
				values.put("_training_view_count", viewCount);
				InteractiveDetailActivity.this.getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, values, "_training_id=?", new String[]{mId + ""});
			}

			// The view text is updated even when the category matches neither table.
			mInteractiveViewTv.setText(viewCount);
		}

		if (likeCount != null) {
			ContentValues values = new ContentValues();
			if (mCategory.equalsIgnoreCase("dortevex")) {
				values.put("_dortevex_seen_no", likeCount);
				InteractiveDetailActivity.this.getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values, "_dortevex_id=?", new String[]{mId + ""});
			} else if (mCategory.equalsIgnoreCase("training")) {
				values.put("_training_seen_no", likeCount);
				InteractiveDetailActivity.this.getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, values, "_training_id=?", new String[]{mId + ""});
			}

			mInteractiveLikeTv.setText(likeCount);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected  Dialog onCreateDialog(int id,Bundle args){
		// The id argument is ignored; the share report and activity log are sent each time the
		// dialog is built.
		UserReport.updateUserReportApi(mId, mModuleId, mCategory, "4", "");
		/*
			User Activity Log
		*/
		ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog(mModuleId, mCategory, "Share", mId, mContentTitle));
		return getShareAction();
	}

	protected BottomSheet getShareAction() {
		// Builds title, blank line, description, blank line, "Link : " plus link, then the share
		// advertisement string; a null part is appended as the text "null".
		final StringBuilder shareText = new StringBuilder().append(mContentTitle);
		shareText.append("\n\n").append(mContentDesc).append("\n\n").append("Link : ").
				append(mContentLink).append("\n\n\n").append(getResources().getString(R.string.share_advertisement));

		BottomSheet.Builder builder = new BottomSheet.Builder(this).grid().title("Share To ");
		// The base class adds the share targets; the grid initially shows the row count from the
		// integer resource.
		BottomSheet bottomSheet = getShareActions(builder, shareText.toString()).limit(R.integer.bs_initial_grid_row).build();
		return bottomSheet;
	}

	private void setSwipeRefreshLayoutCustomisation() {
		// The refresh spinner cycles through these five colours.
		mSwipeRefreshLayout.setColorSchemeColors(
				Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web view's own history; only when it has none does normal
		// back handling run, including the notification redirect.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}

	/*-----------------------------------------------------------------------------------------------------------
 		WebView Part
	 -----------------------------------------------------------------------------------------------------------*/

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link followed inside the page loads in this same web view; returning true
			// stops the default handling.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}
	}

	private class MyWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// The progress bar shows while loading and hides at 100.
			if (progress == 100) {
				mSmoothProgressBar.setVisibility(View.GONE);
			} else {
				mSmoothProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/*----------------------------------------------------------------------------------------------------------
		Custom Tabs Part
	 ----------------------------------------------------------------------------------------------------------*/

	private void openWithChromeTabs(){
		try{
			// Uses the session of the bound custom tabs service; any failure falls back to
			// openWithWebView.
			final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabActivityHelper.getSession());
			// The tab toolbar takes the colour of the current theme index.
			builder.setToolbarColor(ThemeUtils.getThemeColor(this,whichTheme));
			builder.enableUrlBarHiding();
			builder.setShowTitle(true);
			builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_back_shadow));
			builder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
			builder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);
			final CustomTabsIntent customTabsIntent = builder.build();
			CustomTabActivityHelper.openCustomTab(this, customTabsIntent, Uri.parse(mContentLink),"open", new WebviewFallback());
		}catch (Exception e){
			openWithWebView();
			FileLog.e(TAG,e.toString());
		}
	}

	private void openWithWebView(){
		// Passes the same extras as the link row's handler and starts with the enter animation.
		try{
			Intent webViewIntent = new Intent(this, WebViewActivity.class);
			webViewIntent.putExtra("category",mCategory);
			webViewIntent.putExtra("moduleId",mId);
			webViewIntent.putExtra("activityTitle","open");
			webViewIntent.putExtra("link",mContentLink);
			startActivity(webViewIntent);
			AndroidUtilities.enterWindowAnimation(this);
		}catch (Exception e){
			FileLog.e(TAG,e.toString());
		}
	}

	/*----------------------------------------------------------------------------------------------------------
		Landscape Part
	 ----------------------------------------------------------------------------------------------------------*/

	@SuppressLint("InlinedApi")
	private void setLandscapeMode(){
		try{
			// Writes system-wide rotation settings, which needs the write-settings permission; a
			// refusal is caught and logged.
			Settings.System.putInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,1);
			Settings.System.putInt(this.getContentResolver(), Settings.System.USER_ROTATION,2);
		}catch (Exception e){
			FileLog.e(TAG,e.toString());
		}
	}

	/*--------------------------------------------------------------------------------------------------------
		CustomTabs Implementation
	----------------------------------------------------------------------------------------------------------*/
	@Override
	public void onStart() {
		super.onStart();
		// Bound in onStart and unbound in onStop, so the custom tabs session exists only while the
		// screen is visible.
		customTabActivityHelper.bindCustomTabsService(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		customTabActivityHelper.unbindCustomTabsService(this);
	}
}
