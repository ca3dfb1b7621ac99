/*
 * Shows the targeted-notification items of one module, whose id comes from the intent, with a
 * content-provider item table and a file table behind the list. On create it deletes expired rows,
 * loads this module's rows newest first into mArrayListTarget and builds the adapter, then asks
 * the API for newer or older items. AsyncRefreshTask makes each request off the UI thread;
 * parseDataFromApi writes the items and their files into the database, and passDataToFragment
 * reads the database back into the list and notifies the adapter after a delay. The scroll
 * listener and the toolbar refresh set mLoadMore before they start a load, and they start none
 * while it is set. Item clicks open a detail screen and save the row position, which onResume uses
 * to refresh that row from the database; long clicks open a bottom sheet that changes the read and
 * like states.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Dortevex;
import com.application.beans.DortevexFileInfo;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.DortevexRecyclerAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.DortevexProgressDialog;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FetchFeedActionAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.RetroFitClient;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.permission.PermissionHelper;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All list state lives in activity fields, and the inner task and listener classes are non-static,
 * so they read and write those fields on this activity instance directly.
 */
public class TargetRecyclerActivity extends SwipeBackBaseActivity
{
	private static final String TAG = "TargetRecyclerActivity";
	
	/**
	 * Set to this activity in initUi and then used as the Context for inflating views, loading
	 * animations, building dialogs and intents, and showing snackbars.
	 */
	private Activity mParentActivity;
	private Intent mIntent;
	
	private Toolbar mToolBar;
	private AppCompatTextView mToolBarTitleTv;
	/**
	 * mToolBarMenuRefresh and mToolBarMenuRefreshProgress are assigned only in
	 * onCreateOptionsMenu, from the refresh action view; the refresh paths swap their visibility
	 * so the icon and the wheel show one at a time.
	 */
	private ImageView mToolBarBackIv, mToolBarMenuRefresh;
	private ProgressWheel mToolBarMenuRefreshProgress;
	
    private ObservableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * The loaded items, newest first after TargetSort. It stays null until a database load finds
	 * rows, and AsyncRefreshTask.onPreExecute uses that null state to decide whether to show a
	 * blocking progress dialog.
	 */
	private ArrayList<Dortevex> mArrayListTarget;
	
	private FrameLayout mEmptyFrameLayout;
	private AppCompatTextView mEmptyTitleTextView;
	private AppCompatTextView mEmptyMessageTextView;
	private AppCompatButton mEmptyRefreshBtn;
	
	private FrameLayout mNewAvailFrameLayout;
	private AppCompatTextView mNewAvailBubbleTextView;
	private Animation mAnimSlideInUp, mAnimSlideOutUp;
	
	/**
	 * Stays null until setRecyclerAdapter runs. The item-click and scroll listener setters do
	 * nothing while it is null, so setUiListener is called again once an adapter exists.
	 */
	private DortevexRecyclerAdapter mAdapter;
    /**
     * A linear layout manager despite the field name; the scroll listener reads the child count,
     * the item count and the first visible position from it to decide when to load older items.
     */
    private WrapLinearLayoutManager mGridLayoutManager;
    
    private PermissionHelper mPermissionHelper;
    
    private View headerView;
    
    /**
     * Never changed in this class; it is passed to the adapter constructor as its layout flag.
     */
    private boolean isGrid = false;
    /**
     * Read from preferences in onCreate and used only to pick the context-menu icon.
     */
    private int whichTheme = 0;
    
    /**
     * Set before a scroll or toolbar load starts and cleared in AsyncRefreshTask.onPostExecute,
     * which sets it again after a failed older load; while it is true, neither the scroll listener
     * nor toolBarRefresh starts a request.
     */
    private boolean mLoadMore = false;
    
    /**
     * Read from the intent extra; when it is true, leaving through the home item, the toolbar back
     * icon or the back button also starts MotherActivity with the same flag.
     */
    private boolean isFromNotification=false;
    
    /**
     * Times for the 600 ms click debounce in the item click listener; the last time starts at 0,
     * so the first click always passes.
     */
    private long mRecyclerAdapterListenerClickNow, mRecyclerAdapterListenerClickLast;
    
    /**
     * Scroll metrics written and compared in onScrolled: a load starts when the visible count plus
     * the first visible position reaches the total.
     */
    int mVisibleItemCount, mTotalItemCount, mFirstVisibleItem;
    
    /**
     * mModuleId comes from the moduleId extra; it filters every list query, is written into each
     * inserted row, and is passed to the adapter, the search screen and the detail screens.
     */
    private String mModuleId, mNextPageURL;
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycler_dortevex);
		setSecurity();
		
		// Must run before initUi, because checkDataInAdapter filters its database query on
		// mModuleId.
		getIntentData();
		
    	initToolBar();

    	// Finds the views, attaches the swipe and button listeners and loads the database rows;
    	// when the table is empty, this step already starts a first API request through the
    	// refresh button.
    	initUi();
    	
    	whichTheme = ApplicationLoader.getPreferences().getAppTheme();
    	
    	setMaterialRippleView();
    	
    	// Runs after initUi so it can use the list size that the database load produced to choose
    	// between a newer-items request and an older-items request.
    	syncDataWithApi();
    	
    	applyTheme();
	}

	/**
	 * * Intent Data from the previous Activity
	 */
	private void getIntentData()
	{
		mIntent = getIntent();
		try
		{
			// Missing extras leave isFromNotification false and mModuleId null.
			if (mIntent != null)
			{
				isFromNotification = mIntent.getBooleanExtra("isFromNotification",false);
				mModuleId = mIntent.getStringExtra("moduleId");
			}
		}
		catch(Exception e)
		{
			FileLog.e (TAG, e);
		}	
	}
	
	private void applyTheme()
	{
		try
		{
        	// ThemeUtils restyles the toolbar; this runs last in onCreate, after all views have
        	// been found.
        	ThemeUtils.getInstance(TargetRecyclerActivity.this).applyThemeCapture(TargetRecyclerActivity.this, TargetRecyclerActivity.this, mToolBar);
    	}
        catch(Exception e)
        {
        	FileLog.e(TAG, e);
        }
	}
	/**
     * * Init Google Tool Bar
     */
    private void initToolBar()
    {
    	try
    	{
    		mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        	mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        	// The title comes from the module name registered for the TargetedNotification
        	// category, not from mModuleId.
        	mToolBarTitleTv.setText(Utilities.getModuleNameFromId("TargetedNotification"));
        	mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
        	
        	setSupportActionBar(mToolBar);
    	}
        catch(Exception e)
        {
        	FileLog.e(TAG, e);
        }
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_dortevex, menu);
		
		// Only above Gingerbread is the refresh item's action view wired up; there a click on it
		// runs the same toolBarRefresh as selecting the menu item.
		if (AndroidUtilities.isAboveGingerBread())
		{
			final MenuItem item = menu.findItem(R.id.action_refresh_actionable);
	        if (item != null)
	        {
	        	View mBottomLayout = MenuItemCompat.getActionView(item);
	        	// The action view holds a ripple wrapper, an icon and a progress wheel; the icon
	        	// and the wheel are kept in fields so the refresh code can toggle them.
	        	MaterialRippleLayout refresh = (MaterialRippleLayout) mBottomLayout.findViewById(R.id.toolBarActionItemRefresh);
	        	mToolBarMenuRefreshProgress = (ProgressWheel) mBottomLayout.findViewById(R.id.toolBarActionItemProgressWheel);
	        	mToolBarMenuRefresh = (ImageView) mBottomLayout.findViewById(R.id.toolBarActionItemImageView);
	        	
	        	refresh.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						toolBarRefresh();
					}
				});
	        }
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isReturn = false;
		switch (item.getItemId())
		{
			case android.R.id.home :
				// finish runs first and the exit animation is applied after it; when the screen
				// was opened from a notification, MotherActivity is then started with the
				// notification flag.
				finish();
				AndroidUtilities.exitWindowAnimation(TargetRecyclerActivity.this);
				isReturn = true;
				
				if (isFromNotification)
				{
					Intent intent = new Intent(TargetRecyclerActivity.this, MotherActivity.class);
					intent.putExtra("isFromNotification", isFromNotification);
					startActivity(intent);
				}
				
				break;
			case R.id.action_refresh_actionable :
				toolBarRefresh();
				isReturn = true;
				break;
				
			case R.id.action_search:
				// Opens search limited to this module by passing the category, moduleFilter set to
				// true, and the module id.
				Intent intent = new Intent(TargetRecyclerActivity.this, SearchActivity.class);
				intent.putExtra("category", "TargetedNotification");
				intent.putExtra("moduleFilter", true);
				intent.putExtra("moduleId", mModuleId);
				startActivity(intent);
				AndroidUtilities.enterWindowAnimation(TargetRecyclerActivity.this);
				isReturn = true;
				break;
				
			default :
				isReturn = super.onOptionsItemSelected(item);
				break;
		}
		
		return isReturn;
	}
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed finishes the activity; the MotherActivity start after it mirrors the
		// home item.
		super.onBackPressed();
		if (isFromNotification)
		{
			Intent intent = new Intent(TargetRecyclerActivity.this, MotherActivity.class);
			intent.putExtra("isFromNotification", isFromNotification);
			startActivity(intent);
		}
	}
	
	/**
	 * * Tool Bar Refresh
	 */
	private void toolBarRefresh()
	{
		try
		{
			// Shows the pull spinner even though the refresh came from the toolbar, then swaps the
			// toolbar icon for its progress wheel; AsyncRefreshTask.onPostExecute reverses both.
			if (!mSwipeRefreshLayout.isRefreshing())
				mSwipeRefreshLayout.setRefreshing(true);
			
			mToolBarMenuRefresh.setVisibility(View.GONE);
			mToolBarMenuRefreshProgress.setVisibility(View.VISIBLE);
			// While mLoadMore is set, only the spinners change and no request starts. Otherwise
			// the flag is set so the scroll listener waits, and a newer-items request starts; the
			// limit only affects older requests, so 0 and 20 send the same URL, and with an empty
			// list the URL carries no anchor.
			if (!mLoadMore)
			{
				mLoadMore = true;
				if (mArrayListTarget != null && mArrayListTarget.size() > 0)
					refreshFeedFromApi (true, true, 0, false);
				else
					refreshFeedFromApi (true, true, 20, false);
			}
		}
		catch(Exception e)
		{
			FileLog.e (TAG, e);
		}
	}
	
	/**
     * * Init Fragment Layout
     */
    private void initUi()
    {	
    	try
    	{
    		mParentActivity = TargetRecyclerActivity.this;
    		mRecyclerView = (ObservableRecyclerView)findViewById(R.id.scroll_wo);
    		
    		// Blank header view placed above the first item
    		headerView = LayoutInflater.from(mParentActivity).inflate(R.layout.padding, null);
    		
    		mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
    		
    		mEmptyFrameLayout = (FrameLayout)findViewById(R.id.fragmentEmptyLayout);
        	mEmptyTitleTextView = (AppCompatTextView)findViewById(R.id.layoutEmptyTitleTv);
        	mEmptyMessageTextView = (AppCompatTextView)findViewById(R.id.layoutEmptyMessageTv);
        	mEmptyRefreshBtn = (AppCompatButton)findViewById(R.id.layoutEmptyRefreshBtn);
        	
    		mNewAvailFrameLayout = (FrameLayout)findViewById(R.id.fragmentDortevexNewAvailLayout);
        	mNewAvailBubbleTextView = (AppCompatTextView)findViewById(R.id.layoutNewBroadcastTv);
        	
        	mGridLayoutManager = new WrapLinearLayoutManager(mParentActivity);
        	mRecyclerView.setLayoutManager(mGridLayoutManager);
        	
        	// Reset the saved view position
        	ApplicationLoader.getPreferences().setViewIdTarget("-1");
        	
        	// Runs before checkDataInAdapter because the empty-table path there calls performClick
        	// on the refresh button, which needs its listener already set; the adapter listeners
        	// are skipped here because mAdapter is still null.
        	setUiListener();
        	
        	// Deletes expired rows, loads this module's rows, and then either builds the adapter
        	// or shows the empty layout.
        	checkDataInAdapter();
        	
        	setSwipeRefreshLayoutCustomisation();
    	}
        catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
    }
    
    private void setUiListener()
    {
        // May run many times; each view setter replaces the listener it set before instead of
        // adding another one.
        setRecyclerAdapterListener();
        setRecyclerScrollListener();
        setSwipeRefreshListener();
        setClickListener();
    }
    
    private void syncDataWithApi()
    {
    	try
    	{
    		// Two independent requests may start here and run in parallel. A non-empty list
    		// triggers a silent newer-items refresh anchored on its newest timestamp. A list of
    		// fewer than three items also triggers an older-items request with limit -1, anchored
    		// on the last item when there are at least two. With 2 items both start, with 5 items
    		// only the first starts, and with a null list neither starts.
    		if (mArrayListTarget != null && mArrayListTarget.size() > 0)
    			refreshFeedFromApi (true, true, 0, true);
    		
            if (mArrayListTarget != null && mArrayListTarget.size() < 3)
            	refreshFeedFromApi (true, false, -1, false);
    	}
    	catch (Exception e)
    	{
			FileLog.e(TAG, e);
		}
    }
    
    /**
     * * Material Ripple Layout
     */
    private void setMaterialRippleView()
    {
    	try
    	{
			// Adds ripple touch feedback to the refresh button of the empty screen.
			setMaterialRippleOnView(mEmptyRefreshBtn);
    	}
        catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
    }
    
    private void setClickListener()
    {
    	try
    	{
            mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Requests newer items the same way a toolbar refresh does on an empty list,
					// but leaves mLoadMore untouched; checkDataInAdapter also triggers this
					// listener through performClick when the table has no rows.
					refreshFeedFromApi (true, true, 20, false);
				}
			});
            
            // Same exit path as the home menu item.
            mToolBarBackIv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
					AndroidUtilities.exitWindowAnimation(TargetRecyclerActivity.this);
					if (isFromNotification)
					{
						Intent intent = new Intent(TargetRecyclerActivity.this, MotherActivity.class);
						intent.putExtra("isFromNotification", isFromNotification);
						startActivity(intent);
					}
				}
			});
    	}
    	catch (Exception e)
    	{
			FileLog.e(TAG, e);
		}
    }
    
    /**
     * * Custom SwipeRefreshLayout
     */
    private void setSwipeRefreshLayoutCustomisation()
    {
    	try
		{
			// The five colours that the pull spinner cycles through.
			mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"),Color.parseColor("#FFCD00"),Color.parseColor("#8F46AD"),
					Color.parseColor("#02B86B"),Color.parseColor("#008CED"));
		}
		catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
    }
    
    /**
     * * Recycler View Scroll Listener
     */
	private void setRecyclerScrollListener()
	{
		try
		{
			// Without an adapter no scroll listener is attached; setUiListener, called later from
			// onResume or passDataToFragment, calls this again.
			if (mAdapter != null)
			{
		        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
		        {
		        	@Override
		        	public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		        	{
		            	super.onScrollStateChanged(recyclerView, newState);
		            	
		            	// Pull-to-refresh is enabled only when the first child's top is at or
		            	// below the list top, so a drag in the middle of the list scrolls instead
		            	// of refreshing; an empty list counts as being at the top.
		            	int topRowVerticalPosition =(recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
		            	mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
		            }
		            
		        	@Override
		            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		            {
		                super.onScrolled(recyclerView, dx, dy);
		                
		                // Example: 5 rows visible from first position 16, with 21 items in total,
		                // gives 16 + 5 = 21, which reaches the total and starts a load.
		                mVisibleItemCount = mGridLayoutManager.getChildCount();
			            mTotalItemCount = mGridLayoutManager.getItemCount();
			            mFirstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
			            
			            if (!mLoadMore)
			            {
			            	// More than two items are required, which matches
			            	// apiRefreshFeedTarget: it anchors a limited older request on the
			            	// second-to-last item only when the list holds more than two.
			            	if (mArrayListTarget != null && mArrayListTarget.size() > 2)
				            {
				                if ((mVisibleItemCount + mFirstVisibleItem) >= mTotalItemCount)
				                {
				                	// Set before the request starts so the following scroll events
				                	// of the same gesture do not queue more requests.
				                	mLoadMore = true;
					                refreshFeedFromApi (true, false, 20, false);
				                }
				            }
			            }
		            }
		        });
			}
		}
		catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
	}
	
	/**
     * * Check Connection And Data In ArrayList
     */
	private void checkDataInAdapter()
	{
		try
		{
			// Expired rows are deleted first so they never enter the list.
			checkExpiredTargetAndDeleteFromDB();
			
			// Rows for this module only, newest unix timestamp first, the same order that
			// TargetSort applies later.
			Cursor cursor = getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI, 
					null, "_target_module_id=?", 
					new String[]{mModuleId}, "_target_unix_timestamp DESC");
			if (cursor != null && cursor.getCount() > 0)
			{
				// With madeNewInstance false, mArrayListTarget is replaced by a fresh list built
				// from every row of this cursor.
				addTargetObjectListFromDBToBeans (cursor, false, false);
				if (mArrayListTarget.size() > 0)
				{
					// A new adapter is built each time this branch runs.
					setRecyclerAdapter();
				}
				else
				{
					setEmptyData();
				}
			}
			else
			{
				setEmptyData();
				// If the data is not in DB automatically start the API Cycle
        		mEmptyRefreshBtn.performClick();
			}
			if (cursor != null)
				cursor.close();
		}
		catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
	}
	
	private void setEmptyData()
	{
		try
		{
			// Hides the list and shows the empty layout; passDataToFragment reverses this when
			// rows arrive.
			mRecyclerView.setVisibility(View.GONE);
			mEmptyFrameLayout.setVisibility(View.VISIBLE);
			
			// The title and the message append the module name for mModuleId to the string
			// resources.
			mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("TargetedNotification",mModuleId));
			mEmptyMessageTextView.setText(getResources().getString(R.string.emptyDortevexMessage) + " " + Utilities.getModuleNameFromId("TargetedNotification",mModuleId) + ", it will show up here.");
		}
		catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
	}

	/**
     * * New Available Bubble Layout
     */
    private void setNewAvailBubbleLayout()
    {
    	try
    	{
    		// mAnimSlideInUp is loaded from slide_in_down and mAnimSlideOutUp from slide_out_up;
    		// both animations and their listeners are rebuilt on every call.
    		mAnimSlideInUp = AnimationUtils.loadAnimation(mParentActivity, R.anim.slide_in_down);
        	mAnimSlideOutUp = AnimationUtils.loadAnimation(mParentActivity, R.anim.slide_out_up);
        	
        	mNewAvailBubbleTextView.setText("New "+Utilities.getModuleNameFromId("TargetedNotification"));
        	
        	mAnimSlideOutUp.setAnimationListener(new Animation.AnimationListener()
        	{
				public void onAnimationStart(Animation animation)
				{}

				public void onAnimationRepeat(Animation animation)
				{}

				public void onAnimationEnd(Animation animation)
				{
					// The bubble is hidden only once the slide-out has finished, so it stays
					// visible while the animation plays.
					mNewAvailFrameLayout.setVisibility(View.GONE);
				}
			});
    		
            mAnimSlideInUp.setAnimationListener(new Animation.AnimationListener()
	        {
				public void onAnimationStart(Animation animation)
				{
					mNewAvailFrameLayout.setVisibility(View.VISIBLE);
				}
	
				public void onAnimationRepeat(Animation animation)
				{}
	
				// After the slide-in ends, the slide-out starts 5000 ms later through
				// runOnUIThread's delay; a tap on the bubble can start it sooner.
				public void onAnimationEnd(Animation animation)
				{
					// Slide the bubble back up after a delay
					AndroidUtilities.runOnUIThread (new Runnable() 
					{
				        public void run()
				        {
				        	mNewAvailFrameLayout.startAnimation(mAnimSlideOutUp);
				        }

				    }, 5000);
				}
			});
            mNewAvailFrameLayout.startAnimation(mAnimSlideInUp);
            
            mNewAvailFrameLayout.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v)
				{
					try 
					{
						mNewAvailFrameLayout.startAnimation(mAnimSlideOutUp);
						// Hides the bubble and scrolls smoothly to adapter position 1.
						mRecyclerView.smoothScrollToPosition(1);
					} 
					catch (Exception e) 
					{
						FileLog.e (TAG, e);
					}
				}
			});
    	}
    	catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
    }

    /**
     * * Swipe Refresh Listener
     */
    @SuppressLint("NewApi")
	private void setSwipeRefreshListener()
	{
		try
		{
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					// A pull starts a newer-items request only when the list has items. Unlike
					// toolBarRefresh it does not set mLoadMore; the spinner it shows is cleared by
					// AsyncRefreshTask.onPostExecute.
					if (mArrayListTarget != null && mArrayListTarget.size() > 0) 
					{
						mToolBarMenuRefresh.setVisibility(View.GONE);
						mToolBarMenuRefreshProgress.setVisibility(View.VISIBLE);
						refreshFeedFromApi (true, true, 0, false);
					}
				}
			});
		}
		catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
	}
	
	/**
     * * Pull To Refresh Api Request
     */
	@SuppressLint("NewApi")
	private void refreshFeedFromApi (boolean isRefreshFeed, boolean sortByAsc, int limit, boolean isAutoRefresh)
	{
		try
		{
			if (Utilities.isInternetConnected())
			{
				// Above Ice Cream Sandwich the thread-pool executor is used instead of the serial
				// default of execute, so the two requests from syncDataWithApi can run at the same
				// time.
				if (AndroidUtilities.isAboveIceCreamSandWich())
					new AsyncRefreshTask(isRefreshFeed, sortByAsc, limit, isAutoRefresh).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null,null,null});
				else
					new AsyncRefreshTask(isRefreshFeed, sortByAsc, limit, isAutoRefresh).execute();
			}
			else
			{
				// Offline no task runs, so the flag, the toolbar icon and the spinner are reset here.
				mLoadMore = false;
				if (mToolBarMenuRefresh != null) mToolBarMenuRefresh.setVisibility(View.VISIBLE);
				if (mToolBarMenuRefreshProgress != null) mToolBarMenuRefreshProgress.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}
		catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
	}
	
	/**
     * * Delete Expired Data
     */
	private void checkExpiredTargetAndDeleteFromDB()
	{
		long presentTime = System.currentTimeMillis();
		// Deletes every target row, for all modules, whose _target_time_formatted is less than the
		// current epoch milliseconds; addExpiryToContent fills that column from a content-expiry
		// configuration. A row whose column is NULL never satisfies the SQL comparison and stays.
		getContentResolver().delete(DBConstant.Target_Columns.CONTENT_URI, 
				"_target_time_formatted<?", 
				new String[]{String.valueOf(presentTime)});
	}

	/**
     * * Parsing Data From DB into Bean Class
     * * @param cursor Cursor From DB
     */
	private void addTargetObjectListFromDBToBeans(Cursor cursor, boolean madeNewInstance, boolean isAddView)
	{
		try
		{
			Dortevex mDataObj = null;
			
			int column_id = cursor.getColumnIndex("_target_id");
			int column_title = cursor.getColumnIndex("_target_title");
			int column_by = cursor.getColumnIndex("_target_by");
			int column_description = cursor.getColumnIndex("_target_desc");
			int column_date = cursor.getColumnIndex("_target_date");
			int column_time = cursor.getColumnIndex("_target_time");
			
			int column_like_no = cursor.getColumnIndex("_target_seen_no");
			int column_view_count = cursor.getColumnIndex("_target_view_count");
			
			int column_target_link = cursor.getColumnIndex("_target_link");
			int column_target_is_like = cursor.getColumnIndex("_target_is_like");
			int column_target_is_read = cursor.getColumnIndex("_target_is_read");
			int column_target_is_sharing = cursor.getColumnIndex("_target_is_sharing");
			int column_target_is_downloadable = cursor.getColumnIndex("_target_is_downloadable");
			int column_target_type = cursor.getColumnIndex("_target_type");
			int column_target_expiry_date = cursor.getColumnIndex("_target_expiry_date");
			int column_target_expiry_time = cursor.getColumnIndex("_target_expiry_time");
			int column_target_unix_timestamp = cursor.getColumnIndex("_target_unix_timestamp");
			
			// The file table is queried unfiltered only to look up its column indices and is
			// closed right after; the indices are reused for each per-item file cursor, which
			// reads the same table with the same full projection.
			Cursor cursorDortevexDetails = getContentResolver().query(DBConstant.Target_File_Columns.CONTENT_URI, 
					null, null, null, null);
			
			int column_file_link = cursorDortevexDetails.getColumnIndex("_target_file_link");
			int column_file_path = cursorDortevexDetails.getColumnIndex("_target_file_path");
			int column_file_language = cursorDortevexDetails.getColumnIndex("_target_file_lang");
			int column_file_pages = cursorDortevexDetails.getColumnIndex("_target_file_pages");
			int column_file_name = cursorDortevexDetails.getColumnIndex("_target_file_name");
			int column_file_thumbnail_link = cursorDortevexDetails.getColumnIndex("_target_file_thumbnail_link");
			int column_file_thumbnail_path = cursorDortevexDetails.getColumnIndex("_target_file_thumbnail_path");
			int column_file_size = cursorDortevexDetails.getColumnIndex("_target_file_size");
			int column_file_duration = cursorDortevexDetails.getColumnIndex("_target_file_duration");
			int column_is_file_default = cursorDortevexDetails.getColumnIndex("_target_file_is_default");
			
			if (cursorDortevexDetails != null)
				cursorDortevexDetails.close();
			
			if(!madeNewInstance)
			{
				mArrayListTarget = new ArrayList<Dortevex>();
			}
			else
			{
				if(mArrayListTarget == null)
				{
					mArrayListTarget = new ArrayList<Dortevex>();
				}
			}
			
			// The cursor must hold at least one row, because the do-while reads the current row
			// before testing moveToNext; the callers check getCount first.
			cursor.moveToFirst();
			do
			{
				mDataObj = new Dortevex();
				
				String mTargetID = cursor.getString(column_id);
				String mTargetDate = cursor.getString(column_date);
				String mTargetTime = cursor.getString(column_time);
				
				mDataObj.setmId(mTargetID);
				mDataObj.setmTitle(cursor.getString(column_title));
				mDataObj.setmDescription(cursor.getString(column_description));
				// The by-line shown on the card is built from the author plus the item's date and
				// time.
				mDataObj.setmBy(Utilities.formatBy(cursor.getString(column_by), mTargetDate, mTargetTime));
				
				mDataObj.setmDate(mTargetDate);
				mDataObj.setmTime(mTargetTime);
				
				// _target_seen_no holds the like count, since parseDataFromApi stores the API's
				// LikeCount there; both counts are kept in abbreviated display form.
				mDataObj.setmLikeCount(Utilities.getAbbreviateLargeNumericValue(cursor.getString(column_like_no)));
				mDataObj.setmViewCount(Utilities.getAbbreviateLargeNumericValue(cursor.getString(column_view_count)));
				
				// Boolean.parseBoolean returns true only for the text true in any letter case;
				// null or any other value gives false.
				mDataObj.setLike(Boolean.parseBoolean(cursor.getString(column_target_is_like)));
				mDataObj.setRead(Boolean.parseBoolean(cursor.getString(column_target_is_read)));
				mDataObj.setDownloadable(Boolean.parseBoolean(cursor.getString(column_target_is_downloadable)));
				mDataObj.setSharing(Boolean.parseBoolean(cursor.getString(column_target_is_sharing)));
				
				mDataObj.setmLink(cursor.getString(column_target_link));
				
				mDataObj.setmExpiryDate(cursor.getString(column_target_expiry_date));
				mDataObj.setmExpiryTime(cursor.getString(column_target_expiry_time));
				
				mDataObj.setmFileType(cursor.getString(column_target_type));
				mDataObj.setmUnixTimeStamp(cursor.getString(column_target_unix_timestamp));
				
				int mFileType = Utilities.getMediaType(cursor.getString(column_target_type));
				
				// Media types 8, 10 and 11 get no file lookup; parseDataFromApi skips the same
				// three types when writing file rows.
				if (mFileType != 10 && mFileType != 11 
						&& mFileType != 8)
				{
					// One extra query per item, ordered by _id so the files keep their insertion
					// order.
					Cursor cursorDetails = getContentResolver().query(DBConstant.Target_File_Columns.CONTENT_URI, 
							null, "_target_id=?", 
							new String[]{mTargetID}, "_id ASC");
					if (cursorDetails != null && cursorDetails.getCount() > 0)
					{
						cursorDetails.moveToFirst();
						
						ArrayList<DortevexFileInfo> mDortevexFileInfo = new ArrayList<>();	
						do
						{
							DortevexFileInfo mObjDortevexFileInfo = new DortevexFileInfo();
							
							mObjDortevexFileInfo.setmDuration(cursorDetails.getString(column_file_duration));
							mObjDortevexFileInfo.setmFileIsDefault(cursorDetails.getString(column_is_file_default));
							mObjDortevexFileInfo.setmFileLanguages(cursorDetails.getString(column_file_language));
							mObjDortevexFileInfo.setmFileLink(cursorDetails.getString(column_file_link));
							mObjDortevexFileInfo.setmFileName(cursorDetails.getString(column_file_name));
							mObjDortevexFileInfo.setmFilePath(cursorDetails.getString(column_file_path));
							mObjDortevexFileInfo.setmFileSize(cursorDetails.getString(column_file_size));
							mObjDortevexFileInfo.setmPages(cursorDetails.getString(column_file_pages));
							mObjDortevexFileInfo.setmThumbnailLink(cursorDetails.getString(column_file_thumbnail_link));
							mObjDortevexFileInfo.setmThumbnailPath(cursorDetails.getString(column_file_thumbnail_path));
							
							mDortevexFileInfo.add(mObjDortevexFileInfo);
						}
						while (cursorDetails.moveToNext());
						
						mDataObj.setmFileInfo(mDortevexFileInfo);
					}
					if (cursorDetails != null)
						cursorDetails.close();
				}
				
				if(!isAddView)
				{
					mArrayListTarget.add(mDataObj);
				}
				else
				{
					mArrayListTarget.add(0, mDataObj);
				}
				
			}while (cursor.moveToNext());
			
			Collections.sort(mArrayListTarget, new TargetSort());
		}
		catch(Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Orders items newest first by parsing the unix timestamps as int. For example, lhs 1500000000
	 * and rhs 1600000000 give 1, so lhs sorts after rhs. A value that does not parse as an int
	 * sorts last, and equal values give 0.
	 */
	public class TargetSort implements Comparator<Dortevex>
	{
		@Override
		public int compare(Dortevex lhs, Dortevex rhs)
		{
			int unixTime1 = Integer.MIN_VALUE, unixTime2 = Integer.MIN_VALUE;
			try
			{
				unixTime1 = Integer.parseInt(lhs.getmUnixTimeStamp());
			}
			catch(Exception e)
			{
				FileLog.e(TAG, e);
			}
			try
			{
				unixTime2 = Integer.parseInt(rhs.getmUnixTimeStamp());
			}
			catch(Exception e)
			{
				FileLog.e(TAG, e);
			}
			
		    // Comparing instead of subtracting keeps MIN_VALUE from overflowing; two unparsable
		    // stamps both stay MIN_VALUE and compare equal.
		    if (unixTime1 < unixTime2) return 1;
		    else if (unixTime1 == unixTime2) return 0;
		    else return -1;
		}
	}
	
	/**
     * * Custom Recycler Adapter
     */
	private void setRecyclerAdapter()
	{
		try
		{
			// Animation enabled and disabled
			mAdapter = new DortevexRecyclerAdapter (mParentActivity, 3, mArrayListTarget, headerView, isGrid, "TargetedNotification", mModuleId);
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			mRecyclerView.setHasFixedSize(false);
			
			// Above Ice Cream Sandwich the adapter is wrapped first in an alpha and then in a
			// scale animation adapter. mRecyclerView.getAdapter() then returns the outer wrapper
			// while mAdapter stays the inner adapter; updateRecyclerViewAdapter sends its
			// notifications through getAdapter().
			if (AndroidUtilities.isAboveIceCreamSandWich())
			{
				AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter (mAdapter);
				ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter (alphaInAnimationAdapter);
				mRecyclerView.setAdapter(scaleInAnimationAdapter);
			}
			else
			{
				mRecyclerView.setAdapter(mAdapter);
			}
 			
			// Dividers use the app's divider colour and dimension, and mAdapter decides for each
			// position whether the divider is drawn; each call adds one more decoration to the
			// view.
			mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mParentActivity)
				.color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider)
				.visibilityProvider(mAdapter).build());
		}
		catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
	}
	
	/**
     * * Custom Click Listener For Recycler Adapter
     */
	private void setRecyclerAdapterListener()
	{
		try
		{
			if (mAdapter != null)
			{
				mAdapter.setOnItemClickListener(new DortevexRecyclerAdapter.OnItemClickListener()
				{
					@Override
					public void onItemClick(View v, int position)
					{
						try 
						{
							// The adapter position is used directly as the list index.
							String mTargetID = mArrayListTarget.get(position).getmId();
							
							// Ignore repeated clicks within a short interval
							try 
							{
								// Example: a click at 10000 ms stores 10000. A click at 10400 is
								// 400 ms later, under 600, so it is dropped and the last time is
								// not updated. A click at 10700 passes and becomes the new last
								// time.
								mRecyclerAdapterListenerClickNow = System.currentTimeMillis();
								
								if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600L) 
								{
									return;
								}
								mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;
							}
							catch (Exception e) 
							{
								FileLog.e (TAG, e);
							}
							Intent intent = null;
							// The id of the clicked view, not the item's stored type, picks the
							// detail screen; an id that matches no case leaves intent null, and
							// nothing opens.
							switch (v.getId()) 
					 		{
						 		case R.id.itemRecyclerDortevexPdfRootLayout:
									intent = new Intent(mParentActivity, PdfDetailActivity.class);
					 				break;
					 				
					 			case R.id.itemRecyclerDortevexDocRootLayout:
					 				intent = new Intent(mParentActivity, DocDetailActivity.class);
					 				break;
				 				
					 			case R.id.itemRecyclerDortevexPptRootLayout:
					 				intent = new Intent(mParentActivity, PptDetailActivity.class);
					 				break;
				 				
					 			case R.id.itemRecyclerDortevexXlsRootLayout:
					 				intent = new Intent(mParentActivity, XlsDetailActivity.class);
					 				break;
			 				
					 			case R.id.itemRecyclerDortevexInteractiveRootLayout:
					 				intent = new Intent(mParentActivity, InteractiveDetailActivity.class);
					 				break;
					 				
					 			case R.id.itemRecyclerDortevexTextRootLayout:
					 				intent = new Intent(mParentActivity, TextDetailActivity.class);
					 				break;
					 				
					 			case R.id.itemRecyclerDortevexImageRootLayout:
					 				intent = new Intent(mParentActivity, ImageDetailActivity.class);
					 				break;
					 				
					 			case R.id.itemRecyclerDortevexAudioRootLayout:
					 				intent = new Intent(mParentActivity, AudioDetailActivity.class);
					 				break;
			 				
					 			case R.id.itemRecyclerDortevexVideoRootLayout:
					 				intent = new Intent(mParentActivity, VideoDetailActivity.class);
					 				break;
					 				
					 			case R.id.itemRecyclerDortevexLiveRootLayout:
									intent = new Intent(mParentActivity, YouTubeLiveStreamActivity.class);
					 				break;
			 				
					 			case R.id.itemRecyclerDortevexFeedbackRootLayout:
					 				boolean isFeedbackAttempted = false;
					 				
					 				// An item counts as attempted once it is read.
					 				if (mArrayListTarget.get(position).isRead())
					 					isFeedbackAttempted = true;
					 				
					 				// Unread feedback opens its description screen, while read
					 				// feedback only shows a snackbar. This case returns before the
					 				// shared extras below, so no moduleId is sent.
					 				if (!isFeedbackAttempted)
					 				{
					 					intent = new Intent(mParentActivity, FeedbackDescriptionActivity.class);
					 					intent.putExtra("category", "TargetedNotification");
					 					intent.putExtra("id", mTargetID);
					 	
					 					saveViewPosition(position);
					 					
					 					startActivity(intent);
					 					AndroidUtilities.enterWindowAnimation(mParentActivity);
					 				}
					 				else
					 					AndroidUtilities.showSnackBar(mParentActivity, mParentActivity.getResources().getString(R.string.feedback_attempted));
					 				
					 				return;
					 				
					 			case R.id.itemRecyclerTrainingQuizRootLayout:
					 				boolean isQuizAttempted = false;
					 				
					 				if (mArrayListTarget.get(position).isRead())
					 					isQuizAttempted = true;
					 				
					 				// Uses the same read test as feedback, but the intent carries
					 				// the category training and no moduleId.
					 				if (!isQuizAttempted)
					 				{
					 					intent = new Intent(mParentActivity, QuizDescriptionActivity.class);
					 					intent.putExtra("category", "training");
					 					intent.putExtra("id", mTargetID);
					 	
					 					saveViewPosition(position);
					 					
					 					startActivity(intent);
					 					AndroidUtilities.enterWindowAnimation(mParentActivity);
					 				}
					 				else
					 					AndroidUtilities.showSnackBar(TargetRecyclerActivity.this, TargetRecyclerActivity.this.getResources().getString(R.string.quiz_attempted));
					 				
					 				return;
				 					
				 				default:
				 					break;
					 		}
							// Every other detail screen gets the category, the item id and the
							// module id. The position is saved first so that onResume can refresh
							// this row when the user comes back.
							if (intent != null)
							{
								intent.putExtra("category", "TargetedNotification");
								intent.putExtra("id", mTargetID);
								intent.putExtra("moduleId", mModuleId);
								
								saveViewPosition(position);
								
								startActivity(intent);
								AndroidUtilities.enterWindowAnimation(mParentActivity);
							}
						}
						catch(Exception e)
						{
							FileLog.e(TAG, e);
						}
					}
				});
			}
			if (mAdapter != null)
			{
				mAdapter.setOnItemLongClickListener(new DortevexRecyclerAdapter.OnItemLongClickListener()
				{
					@Override
					public void onItemLongClick(View v, int position)
					{
						// A long click opens the bottom-sheet menu for that position.
						showContextMenu(position,v);
					}
				});
			}
		}
		catch(Exception e)
        {	
        	FileLog.e(TAG, e);
        }
	}
	
	/**
     * * Save the clicked item position from the recyclerAdapter
     * * @param mPos position of the clicked item
     */
	private void saveViewPosition(int mPos)
	{
		try
		{
			// Stored as text in preferences; initUi writes -1 to mean that no row is saved.
			ApplicationLoader.getPreferences().setViewIdTarget(String.valueOf(mPos));
		}
		catch(Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
	/**
     * * Get the id for the items & check from DB what all has been updated
     */
	private void checkReadFromDBAndUpdateToObj()
	{
		try
		{
			// A saved value that is not a number makes parseInt throw, and the catch logs it.
			int mPosition = Integer.parseInt(ApplicationLoader.getPreferences().getViewIdTarget());
			
			// The -1 written by initUi fails the first test, so nothing is queried until an item
			// click saves a real position.
			if (mPosition >= 0 && mPosition < mArrayListTarget.size() && mArrayListTarget != null && mArrayListTarget.size() > 0)
			{
				Cursor cursor = getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI,
						new String[] {"_target_id", "_target_is_read", "_target_is_like", "_target_seen_no", "_target_view_count"},
						"_target_id=?",
						new String[]{mArrayListTarget.get(mPosition).getmId()}, null);
				
				if (cursor != null && cursor.getCount() > 0)
				{
					cursor.moveToFirst();
	
					// The read flag can only become true here, never false again, while the like
					// flag follows the database both ways.
					if (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_target_is_read"))))
					{
						mArrayListTarget.get(mPosition).setRead(true);
						mArrayListTarget.get(mPosition).setmViewCount(cursor.getString(cursor.getColumnIndex("_target_view_count")));
					}
					
					if (Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_target_is_like"))))
						mArrayListTarget.get(mPosition).setLike(true);
					else
						mArrayListTarget.get(mPosition).setLike(false);
					
					// Both counts are read again from the stored numbers and abbreviated for
					// display.
					mArrayListTarget.get(mPosition).setmLikeCount(Utilities.getAbbreviateLargeNumericValue(cursor.getString(cursor.getColumnIndex("_target_seen_no"))));
					mArrayListTarget.get(mPosition).setmViewCount(Utilities.getAbbreviateLargeNumericValue(cursor.getString(cursor.getColumnIndex("_target_view_count"))));
					
					// Only this row is notified. The saved position is not reset, so each later
					// onResume refreshes the same row until another click saves a new one.
					updateRecyclerViewAdapter(mPosition, true);
				}
				if (cursor != null)
					cursor.close();
			}
		}
		catch(Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
    @Override
    public void onResume()
    {
    	super.onResume();

    	try
    	{
        	// Refreshes the row the user opened before coming back, from what the database now
        	// holds for it.
        	checkReadFromDBAndUpdateToObj();

        	// In onCreate the first setUiListener call ran before the adapter existed, so when the
        	// table had rows, this is where the item and scroll listeners are first attached.
        	setUiListener();
        	
        	checkForNewTargetDataAvail();
        	
        	Utilities.showBadgeNotification (TargetRecyclerActivity.this);
        	
        	// Records a screen view under the name Target List.
        	AnalyticsTracker.recordScreenView("Target List", TargetRecyclerActivity.this);
    	}
    	catch(Exception e)
    	{
    		FileLog.e(TAG, e);
    	}

    }   
    
	/**
	 * * Reloads the list from DB after an API response
	 * * @param loadType - which type load it is
	 * * @param category - category the data belongs to
	 */
	public void passDataToFragment(int loadType, String category)
	{
		try 
		{
			// Despite its name, this reloads this activity's list from the database; any category
			// other than TargetedNotification is ignored.
			if (category.equalsIgnoreCase("TargetedNotification"))
			{
				Cursor cursor;
				
				boolean madeNewInstance = false, isAddView = false;
				// The value -786, passed by parseDataFromApi after an older-items request, selects
				// only rows whose _target_id is below the last list item's id and appends them;
				// this needs mArrayListTarget to hold at least one item.
				if (loadType == -786)
				{
 					cursor = getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI, 
 							null, "_target_module_id=? AND _target_id<?",
 							new String[]{mModuleId, mArrayListTarget.get(mArrayListTarget.size()-1).getmId()}, 
 							"_target_unix_timestamp DESC");
					madeNewInstance = true;
				}
				else
				{
					// Any other load type reads all rows of the module again and rebuilds the list
					// from them.
					cursor = getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI, 
							null, "_target_module_id=?", 
							new String[]{mModuleId}, "_target_unix_timestamp DESC");
					
					// Load type -1 also shows the new-items bubble and inserts rows at the front
					// before the sort.
					if (loadType == -1)
					{
						setNewAvailBubbleLayout();
						isAddView = true;
					}
				}
				if (cursor != null && cursor.getCount() > 0)
				{
					// Shows the spinner during the one-second wait before the adapter is updated.
					mSwipeRefreshLayout.setEnabled(true);
					mSwipeRefreshLayout.setRefreshing(true);
					
					cursor.moveToFirst();
					
					// The bean builder calls moveToFirst again and starts from the first row
					// either way.
					addTargetObjectListFromDBToBeans(cursor, madeNewInstance, isAddView);
					
					AndroidUtilities.runOnUIThread(new Runnable()
					{
						@SuppressLint("NewApi")
						@Override
						public void run()
						{
							// With an existing adapter, the list is handed over and the whole
							// range is notified. Otherwise the first adapter is built, and
							// setUiListener attaches the click and scroll listeners that were
							// skipped while mAdapter was null.
							if (mAdapter != null)
							{
								mAdapter.addDortevexObjList (mArrayListTarget);
								updateRecyclerViewAdapter (-1, true);
							}
							else
							{
								setRecyclerAdapter();
								setUiListener();
							}
							
							mSwipeRefreshLayout.setRefreshing(false);
							
							// Switches from the empty layout to the list when the list was hidden.
							if (mRecyclerView.getVisibility() == View.GONE)
							{
								mEmptyFrameLayout.setVisibility(View.GONE);
								mRecyclerView.setVisibility(View.VISIBLE);
							}
						}
					}, 1000);
				}
				// The delayed runnable reads only mArrayListTarget, so the cursor can close before
				// it runs.
				if (cursor != null)
					cursor.close();
			}
		}
		catch(Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
	/**
     * * Update Recycler View Adapter For Position Added Or Modified
     * * @param mPosition item position, -1 for the whole list
     * * @param isToChangeOrRemove true to change the item, false to remove it
     */
	private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove)
	{
		try
		{
			// new Handler() binds to the calling thread's looper, so the notification runs on that
			// thread once the current message has finished.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// There are four cases. A position with true notifies that row when the
						// adapter count is at least the position. -1 with true notifies the range
						// from 0 over mAdapter's count. A position above 0 with false, within the
						// count, notifies a removal. -1 with false notifies the range only when
						// the adapter is not empty. Every caller here passes true.
						if (mPosition != -1 && isToChangeOrRemove)
						{
							if (mRecyclerView.getAdapter().getItemCount() >= mPosition) 
							{
								mRecyclerView.getAdapter().notifyItemChanged(mPosition);
							}
						}
						else if (mPosition == -1 && isToChangeOrRemove)
						{
							mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter
									.getItemCount());
						}
						else if (mPosition != -1 && !isToChangeOrRemove)
						{
							if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition>0)
							{
								mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
							}
						}
						else
						{
							if (mAdapter.getItemCount() > 0)
							{
								mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
							}
						}
					}
					catch (Exception e)
					{
						FileLog.e(TAG, e);
					}
				}
			});
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

    /**
     * * Custom Context Menu
     */
    private void showContextMenu(final int mPosition, final View view)
	{	
		// -1 means there is no row, and then no menu appears.
		if (mPosition != -1)
		{
			try
			{
				// The sheet gets the item's media type for its icon, the item's title, and its
				// read and like states to choose which entries show.
				BottomSheet dialog = getContextMenu (mPosition, Utilities.getMediaType(mArrayListTarget.get(mPosition).getmFileType()), 
						mArrayListTarget.get(mPosition).getmTitle(), mArrayListTarget.get(mPosition).isRead(), 
						mArrayListTarget.get(mPosition).isLike(), view);
				dialog.show();
			}
			catch (Exception e)
			{
				FileLog.e(TAG, e);
			}
		}
	}
    
    /**
     * Returns null if building the sheet throws; showContextMenu's call to show then throws and is
     * logged.
     */
    private BottomSheet getContextMenu(final int mPosition, int mMediaType, String mName, boolean isRead, boolean isLike, final View view)
    {
    	BottomSheet dialog = null;
    	
    	try
    	{
    		// Menu items are addressed by index: 0 read, 1 unread, 2 like, 3 view. The order in
    		// context_menu_dortevex must match. Only one of read and unread shows, and like is
    		// hidden once the item is liked.
    		dialog = new BottomSheet.Builder(mParentActivity).icon(Utilities.getRoundedBitmapFromSVGForContextMenu(mMediaType, whichTheme)).title(mName)
   				.sheet(R.menu.context_menu_dortevex).build();
    		
   			Menu menu = dialog.getMenu();
   			
   			SpannableString read = new SpannableString(getResources().getString(R.string.context_menu_read));
   			SpannableString unread = new SpannableString(getResources().getString(R.string.context_menu_unread));
   			SpannableString viewDetails = new SpannableString(getResources().getString(R.string.context_menu_view));
   			SpannableString like = new SpannableString(getResources().getString(R.string.context_menu_like));
   			
   			// All four entry titles are drawn grey by a span over their whole text.
   			read.setSpan(new ForegroundColorSpan(Color.GRAY), 0, read.length(), 0);
   			unread.setSpan(new ForegroundColorSpan(Color.GRAY), 0, unread.length(), 0);
   			viewDetails.setSpan(new ForegroundColorSpan(Color.GRAY), 0, viewDetails.length(), 0);
   			like.setSpan(new ForegroundColorSpan(Color.GRAY), 0, like.length(), 0);
   			
			menu.getItem(0).setTitle(read);
			menu.getItem(1).setTitle(unread);
			menu.getItem(2).setTitle(like);
			menu.getItem(3).setTitle(viewDetails);
			
			try
			{
				// Exactly one of read and unread stays visible, and like disappears once the item
				// is liked, so a like cannot be undone from this menu.
				if (isRead)
					menu.getItem(0).setVisible(false);
				else
					menu.getItem(1).setVisible(false);
				
				if (isLike)
					menu.getItem(2).setVisible(false);
				
				// Applies the visibility changes to the sheet.
				dialog.invalidateOptionsMenu();
			}
			catch(Exception e)
			{
				FileLog.e(TAG, e);
			}
			
			
			menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					contextMenuMarkAsRead(mPosition);
					return true;
				}
			});
			menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					contextMenuMarkAsUnRead(mPosition);
					return true;
				}
			});
			menu.getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					contextMenuLike(mPosition);
					return true;
				}
			});
			menu.getItem(3).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					// View replays a normal click on the long-pressed row.
					contextMenuView(mPosition, view);
					return true;
				}
			});
   		}
   		catch (Exception e)
   		{
			FileLog.e(TAG, e);
		}
    	
    	return dialog;
    }
    
	private void contextMenuMarkAsRead(int mPosition)
	{
		try
		{
			ContentValues values = new ContentValues();
			
			// Feedback items cannot be marked read from the menu and only get a snackbar; the
			// click handler treats a read feedback item as already attempted.
			if (!mArrayListTarget.get(mPosition).getmFileType().equalsIgnoreCase("feedback"))
			{
				String mId = mArrayListTarget.get(mPosition).getmId();
				values.put("_target_is_read", "true");
				getContentResolver().update(DBConstant.Target_Columns.CONTENT_URI, 
						values, "_target_id=?", 
						new String[]{mId});

				// Update the ArrayList object
				if (!mArrayListTarget.get(mPosition).isRead())
				{
					try
					{
						// The view count grows by one only on the first mark, so 41 becomes 42. An
						// abbreviated count makes parseInt throw, and a sum that the utility
						// treats as abbreviated is skipped; in both cases the text stays
						// unchanged.
						if (!Utilities.isAbbreviatedLargeNumericValue(String.valueOf(Integer.parseInt(mArrayListTarget.get(mPosition).getmViewCount())+1)))
						{
							mArrayListTarget.get(mPosition).setmViewCount(String.valueOf(Integer.parseInt(mArrayListTarget.get(mPosition).getmViewCount())+1));
						}
					}
					catch (Exception e)
					{
						FileLog.e(TAG, e);
					}
				}
				mArrayListTarget.get(mPosition).setRead(true);

				// Update the Recycler view
				updateRecyclerViewAdapter(mPosition, true);

				// Reports the read to the server with action code 2, after the database, the list
				// item and the row have been updated.
				UserReport.updateUserReportApi (mId,"TargetedNotification","2", "");

				Utilities.showBadgeNotification (mParentActivity);
			}
			else
			{
				AndroidUtilities.showSnackBar(mParentActivity, mParentActivity.getResources().getString(R.string.feedback_read));
			}
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
	private void contextMenuMarkAsUnRead(int mPosition)
	{
		try
		{
			if (!mArrayListTarget.get(mPosition).getmFileType().equalsIgnoreCase("feedback"))
			{
				ContentValues values = new ContentValues();
				// Marking unread only resets the flag; the view count and the server report are
				// left alone.
				values.put("_target_is_read", "false");
				getContentResolver().update(DBConstant.Target_Columns.CONTENT_URI, 
						values, "_target_id=?", 
						new String[]{mArrayListTarget.get(mPosition).getmId()});
				mArrayListTarget.get(mPosition).setRead(false);
				updateRecyclerViewAdapter(mPosition, true);
				
				Utilities.showBadgeNotification (mParentActivity);
			}
			else
			{
				AndroidUtilities.showSnackBar(mParentActivity, mParentActivity.getResources().getString(R.string.feedback_unread));
			}
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
	private void contextMenuDelete(int mPosition)
	{
		try
		{
			// Called from the positive button of the confirmation dialog. The downloaded files are
			// deleted first because deleteFiles finds their paths through the file rows that are
			// deleted next.
			UserReport.updateUserDeleteReportApi (mArrayListTarget.get(mPosition).getmId(),
					"TargetedNotification", "delete", "");
			
			deleteFiles (mArrayListTarget.get(mPosition).getmId());
			
			getContentResolver().delete(DBConstant.Target_Columns.CONTENT_URI, 
					"_target_id=?", 
					new String[]{mArrayListTarget.get(mPosition).getmId()});
			
			getContentResolver().delete(DBConstant.Target_File_Columns.CONTENT_URI, 
					"_target_id=?", 
					new String[]{mArrayListTarget.get(mPosition).getmId()});
			
			// Update the ArrayList object
			mArrayListTarget.remove(mPosition);

			// When the last item goes, checkDataInAdapter either rebuilds from the module's
			// remaining rows or, if none are left, shows the empty layout and starts a new request
			// through the refresh button.
			if (mArrayListTarget.size() == 0)
			{
				checkDataInAdapter();
			}
			else
			{
				// Update the Recycler view
				updateRecyclerViewAdapter(-1, true);
			}
			
			Utilities.showBadgeNotification (mParentActivity);
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
	/**
	 * * Delete The Downloaded Files
	 * * @param mId ID for the content
	 */
	private void deleteFiles(String mId)
	{
		try
		{
			Cursor cursor = getContentResolver().query(DBConstant.Target_File_Columns.CONTENT_URI, 
					null, "_target_id=?", new String[]{mId}, 
					null);
			
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				
				do
				{
					// Each file row yields two deletions through Utilities.deleteAppFolder: the
					// stored file path and the thumbnail path.
					Utilities.deleteAppFolder (new File(cursor.getString(cursor.getColumnIndex("_target_file_path"))));
					Utilities.deleteAppFolder (new File(cursor.getString(cursor.getColumnIndex("_target_file_thumbnail_path"))));
				}
				while (cursor.moveToNext());
			}
			
			if (cursor != null)
				cursor.close();
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
	private void contextMenuView(int mPosition, View v)
	{
		try
		{
			// Replays the row's click, so the usual item-click handler, with its 600 ms debounce,
			// picks and opens the detail screen.
			v.performClick();
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
	private void contextMenuViewDetails(int mPosition)
	{
		try 
		{
			final Dortevex mBean = mArrayListTarget.get(mPosition);
			
			// Opens ActionMotherActivity with the item's category, id, title and type.
			Intent intent = new Intent(mParentActivity, ActionMotherActivity.class);
			intent.putExtra("category", "TargetedNotification");
			intent.putExtra("id", mBean.getmId());
			intent.putExtra("title", mBean.getmTitle());
			intent.putExtra("type", mBean.getmFileType());
			startActivity(intent);		
			AndroidUtilities.enterWindowAnimation(mParentActivity);
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
	private void contextMenuLike(int mPosition)
	{
		try
		{
			// If the like is false then only
			if (!mArrayListTarget.get(mPosition).isLike())
			{
				String mId = mArrayListTarget.get(mPosition).getmId();
				ContentValues values = new ContentValues();
				values.put("_target_is_like", "true");
				getContentResolver().update(DBConstant.Target_Columns.CONTENT_URI, 
						values, "_target_id=?", 
						new String[]{mId});
				mArrayListTarget.get(mPosition).setLike(true);
				
				try
				{
					// The like count grows by one in the same way the view count does when an item
					// is marked read, so 9 becomes 10; abbreviated counts are left as shown.
					if (!Utilities.isAbbreviatedLargeNumericValue(String.valueOf(Integer.parseInt(mArrayListTarget.get(mPosition).getmLikeCount())+1)))
					{
						mArrayListTarget.get(mPosition).setmLikeCount(String.valueOf(Integer.parseInt(mArrayListTarget.get(mPosition).getmLikeCount())+1));
					}
				}
				catch (Exception e)
				{
					FileLog.e(TAG, e);
				}
				updateRecyclerViewAdapter(mPosition, true);
				
				// Reports the like to the server with action code 3.
				UserReport.updateUserReportApi (mId,"TargetedNotification", "3", "");
			}
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	private void showDeleteConfirmationDialog(final int mPosition, String mName)
	{
		// The title joins the delete message, the item name and a question mark; the negative
		// button reuses a string resource from the settings dialog.
		new MaterialDialog.Builder(mParentActivity)
			.title(getResources().getString(R.string.content_delete_message) + " " + mName + "?")
			.iconRes(R.drawable.context_menu_delete)
			.titleColor(Utilities.getAppColor())
			.positiveText(getResources().getString(R.string.button_delete))
			.positiveColor(Utilities.getAppColor())
			.negativeText(getResources().getString(R.string.sample_fragment_settings_dialog_language_negative))
			.negativeColor(Utilities.getAppColor())
			.callback(new MaterialDialog.ButtonCallback()
			{
				@TargetApi(11)
				@Override
				public void onPositive(MaterialDialog dialog)
				{
					// The dialog is dismissed before the delete runs.
					dialog.dismiss();

					contextMenuDelete(mPosition);
				}
				
				@Override
				public void onNegative(MaterialDialog dialog)
				{
					dialog.dismiss();
				}
			})
			.show();
	}
	
/**
 * Runs one feed request off the UI thread and applies its result on the UI thread.
 */
public class AsyncRefreshTask extends AsyncTask<Void, Void, Void>
{
	private String mResponseFromApi;
	/**
	 * Stays false if doInBackground throws before assigning it, so such a run is handled as a
	 * failure.
	 */
	private boolean isSuccess = false;
	private String mErrorMessage = "";
	private DortevexProgressDialog mProgressDialog;
	
	private boolean isRefreshFeed = true;
	private boolean sortByAsc = false;
	private boolean isAutoRefresh = false;
	private int limit;
	
	public AsyncRefreshTask(final boolean isRefreshFeed, final boolean sortByAsc,
			final int limit, boolean isAutoRefresh)
	{
		this.isRefreshFeed = isRefreshFeed;
		this.sortByAsc = sortByAsc;
		this.limit = limit;
		this.isAutoRefresh = isAutoRefresh;
	}
	
	@Override
	protected void onPreExecute()
	{	
		super.onPreExecute();
		
		try
		{
			// The blocking progress dialog appears only when no list has been loaded yet, as on a
			// first launch with an empty table.
			if (mArrayListTarget == null)
			{
				mProgressDialog = new DortevexProgressDialog(mParentActivity);
				mProgressDialog.setMessage(ApplicationLoader.getApplication().getResources().getString(R.string.loadingRefresh));
				mProgressDialog.show();
			}
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	@Override
	protected Void doInBackground(Void... voids)
	{
		try
		{
			// Only the network call happens here; parsing and database writes wait for
			// onPostExecute on the UI thread.
			mResponseFromApi = apiRefreshFeedTarget (sortByAsc, limit);
			
			isSuccess = Utilities.isSuccessFromApi (mResponseFromApi);
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
			
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Void voids)
	{
		super.onPostExecute(voids);
		
		try
		{
			if (!sortByAsc)
			{
				// mLoadMore is cleared before the result is known, so a failure below can set it
				// again. No loading entry is appended to the list, so none is removed here.
				mLoadMore = false;
			}
			else
			{
				// A toolbar refresh sets mLoadMore to hold back older loads while it runs.
				mLoadMore = false;
			}
			if (isSuccess)
			{
				// isLoadOlder is the inverse of sortByAsc; parseDataFromApi writes the rows and
				// reloads the list through passDataToFragment.
				parseDataFromApi(mResponseFromApi, !sortByAsc, isAutoRefresh);
				
				if (!sortByAsc)
				{
					// For loading more items
					mLoadMore = false;
				}
			}
			else
			{
				// A failed newer request shows the API's error text unless it was an automatic
				// refresh. A failed older request sets mLoadMore again, so neither the scroll
				// listener nor toolBarRefresh starts a request until a later task clears the flag.
				if (sortByAsc)
				{
					if (!isAutoRefresh)
						AndroidUtilities.showSnackBar(mParentActivity, Utilities.getErrorMessageFromApi(mResponseFromApi));
				}
				else
				{
					// For loading more items
					mLoadMore = true;
				}
			}
			
			// After every newer request, successful or not, the like and view counts are refreshed
			// by their own request.
			if (sortByAsc)
        		refreshFeedActionFromApi(isAutoRefresh);
			
	    	// Dismisses the dialog, stops the pull spinner and restores the toolbar icon on every
	    	// outcome.
	    	if (mProgressDialog != null)
				mProgressDialog.dismiss();
			if (mSwipeRefreshLayout.isRefreshing())
				mSwipeRefreshLayout.setRefreshing(false);
			
			mToolBarMenuRefresh.setVisibility(View.VISIBLE);
			mToolBarMenuRefreshProgress.setVisibility(View.GONE);
	    }
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
}


	/**
     * * Requests newer or older feed items from the API
     * * @return the API response, or null on failure
     */
	public String apiRefreshFeedTarget(final boolean sortByAsc, final int limit)
	{
		try
		{
			// The URL is built from the module id looked up by name and the user id, and an anchor
			// is then added. Newer requests use item 0's timestamp plus /newer, or no anchor when
			// the list is empty or null. Older requests with limit -1 use the last item when there
			// are at least two items; any other limit uses the second-to-last item when there are
			// more than two. Example: five items with limit 20 anchor on item 3.
			String URL = "https://portal.example/api/broadcast/posts/" + Utilities.getModuleIdFromName("TargetedNotification") + "/" + ApplicationLoader.getPreferences().getUserId();
			
			if (sortByAsc)
			{
				if (mArrayListTarget != null && mArrayListTarget.size() > 0)
				{
					URL = URL + "/" + mArrayListTarget.get(0).getmUnixTimeStamp() + "/newer";
				}
			}
			else if (mArrayListTarget != null)
			{
				if (limit == -1)
				{
					if (mArrayListTarget.size() > 1)
					{
						URL = URL + "/" + mArrayListTarget.get(mArrayListTarget.size()-1).getmUnixTimeStamp() + "/older";
					}
				}
				else
				{
					if (mArrayListTarget.size() > 2)
					{
						// With a limit, the anchor is the second-to-last entry. The limit itself
						// is never sent; it only picks the anchor.
						URL = URL + "/" + mArrayListTarget.get(mArrayListTarget.size()-2).getmUnixTimeStamp() + "/older";
					}
				}
			}
			
			// A new OkHttpClient is created for each request, and RetroFitClient's response text
			// is returned as given.
			return RetroFitClient.apiRequest(new OkHttpClient(), 0, URL, null, TAG);
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
		
		return null;
	}
	
	public void parseDataFromApi (String response, boolean isLoadOlder, boolean isAutoRefresh)
	{
		try
		{
			// A failed response causes no database write and no list reload.
			if (Utilities.isSuccessFromApi(response))
			{
				JSONObject jObject = new JSONObject(response);
	
				JSONArray jsonArray = jObject.getJSONArray("data");
				
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject data_jObject = jsonArray.getJSONObject(i);
					
					String mTargetId = data_jObject.getString("BroadcastID");
					String mTargetType = data_jObject.getString("Type");
					
					String mTargetDate = data_jObject.getString("SentDate");
					String mTargetTime = data_jObject.getString("SentTime");
					
					ContentValues values = new ContentValues();
					
					values.put("_target_id", mTargetId);
					values.put("_target_title", data_jObject.getString("Title"));
					values.put("_target_by", data_jObject.getString("By"));
					values.put("_target_desc", data_jObject.getString("Description"));
					values.put("_target_view_count", data_jObject.getString("ViewCount"));
					// LikeCount goes into _target_seen_no, the column that the bean builder reads
					// as the like count.
					values.put("_target_seen_no", data_jObject.getString("LikeCount"));
					values.put("_target_date", mTargetDate);
					values.put("_target_time", mTargetTime);
					// The date and time strings are also stored combined as milliseconds.
					values.put("_target_date_formatted", Utilities.getMilliSecond(mTargetDate, mTargetTime));
					values.put("_target_type", mTargetType);
					values.put("_target_is_read", data_jObject.getString("IsRead"));
					values.put("_target_is_like", data_jObject.getString("IsLiked"));
					values.put("_target_is_sharing", data_jObject.getString("IsSharing"));
					values.put("_target_is_downloadable", data_jObject.getString("IsDownloadable"));
					values.put("_target_link", data_jObject.getString("Link"));
					values.put("_target_unix_timestamp", data_jObject.getString("UnixTimestamp"));
					values.put("_target_module_id", mModuleId);
					
					// Adds an expiry time or a link from AdvancedConfigurations when they are
					// present.
					ContentValues finalValues = addExpiryToContent (values, data_jObject);
					
					Uri uri = getContentResolver().insert(DBConstant.Target_Columns.CONTENT_URI, finalValues);
					
					Utilities.checkWhetherInsertedOrNot(TAG, uri);
					
					int mFileType = Utilities.getMediaType(mTargetType);
					// File rows are written for every type except 8, 10 and 11, matching the bean
					// builder.
					if (mFileType != 11 && mFileType != 10 
							&& mFileType != 8)
					{
						try
						{
							// Any exception while reading this item's files, such as a missing
							// FileInfo array, ends its file loop without logging; the item row is
							// already inserted, and the next item is processed.
							JSONArray jsonArrayFiles = data_jObject.getJSONArray("FileInfo");
							for (int j = 0; j < jsonArrayFiles.length(); j++) 
							{
								JSONObject file_jObject = jsonArrayFiles.getJSONObject(j);
								
								ContentValues values_files = new ContentValues();
								
								String mThumbnailURL = file_jObject.getString("ThumbnailURL");
								String mFileUrl = file_jObject.getString("RemoteURL");
								
								String mFileName = Utilities.getFileName(mFileUrl);
								
								String mThumbnailPath = Utilities.getFilePath(mFileType, true, Utilities.getFileName(mThumbnailURL));
								// For type 9 with a URL containing youtube, the thumbnail path
								// comes from a dedicated file-name helper instead of getFileName.
								if (mFileType == 9 && mFileUrl.contains("youtube"))
								{
									mThumbnailPath = Utilities.getFilePath(mFileType, true, Utilities.getFileNameYouTubeThumnail(mThumbnailURL));
								}
								
								values_files.put("_target_id", mTargetId);
								values_files.put("_target_file_link", mFileUrl);
								values_files.put("_target_file_id", file_jObject.getString("FileID"));
								values_files.put("_target_file_path", Utilities.getFilePath(mFileType, false, mFileName));
								values_files.put("_target_file_size", file_jObject.getString("Size"));
								values_files.put("_target_file_duration", file_jObject.getString("Duration"));
								values_files.put("_target_file_pages", Utilities.getFileMetaData(mFileType, file_jObject.getString("PageCount")));
								values_files.put("_target_file_name", file_jObject.getString("Name"));
								values_files.put("_target_file_thumbnail_link", mThumbnailURL);
								values_files.put("_target_file_thumbnail_path", mThumbnailPath);
								// Every inserted file is marked as the default.
								values_files.put("_target_file_is_default", "true");
								values_files.put("_target_file_module_id", mModuleId);
								
								getContentResolver().insert(DBConstant.Target_File_Columns.CONTENT_URI, values_files);
							}
						}
						catch (Exception e)
						{
							
						}
					}
				}
				// Expired rows, including any just inserted, are deleted before the list is
				// reloaded.
				checkExpiredTargetAndDeleteFromDB();
				
				// Older loads append only the rows below the last id, while newer loads rebuild
				// the whole list.
				if (isLoadOlder)
				{
					passDataToFragment(-786, "TargetedNotification");
				}
				else
				{
					passDataToFragment(0, "TargetedNotification");
				}
			}
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}	

	/**
	 * Walks AdvancedConfigurations and stops at the first content-expiry or content-action-url
	 * entry. Each other entry before that overwrites _target_link with its value, so the last one
	 * wins (the target table keeps no link name). A missing array leaves values as passed in.
	 */
	private ContentValues addExpiryToContent(ContentValues values, JSONObject data_jObject)
	{
		try 
		{
			JSONArray jsonArrayFiles = data_jObject.getJSONArray("AdvancedConfigurations");
			
			for (int j = 0; j < jsonArrayFiles.length(); j++) 
			{
				// Each entry nests its type inside a ConfigurationID object, while its value sits
				// on the entry itself.
				JSONObject file_jObject = jsonArrayFiles.getJSONObject(j).getJSONObject("ConfigurationID");
				if (file_jObject.getString("ConfigurationType").equalsIgnoreCase("content-expiry"))
				{
					String mValue = jsonArrayFiles.getJSONObject(j).getString("ConfigurationValue");
					// An empty expiry value leaves _target_time_formatted unset.
					if (!TextUtils.isEmpty(mValue))
						values.put("_target_time_formatted", Utilities.getMilliSecond(mValue));
						
					return values;
				}
				else 
				{
					String mValue = jsonArrayFiles.getJSONObject(j).getString("ConfigurationValue");
					if (!TextUtils.isEmpty(mValue))
						values.put("_target_link", mValue);
					else
						values.put("_target_link", "");
					
					if (file_jObject.getString("ConfigurationType").equalsIgnoreCase("content-action-url"))
					{
						return values;
					}
				}
			}
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
		
		return values;
	}
	
	/**
     * * Fetches the latest like & view counts for the feed from the API
     */
	@TargetApi(11)
	private void refreshFeedActionFromApi(boolean isAutoRefresh)
	{
		try
		{
			// Offline, or with no items, nothing is requested and the spinner is left as it is.
			if (Utilities.isInternetConnected())
			{
				if (mArrayListTarget != null && mArrayListTarget.size() > 0)
				{
					// Only refreshes the user started show the spinner.
					if (!isAutoRefresh)
					{
						if (!mSwipeRefreshLayout.isRefreshing())
							mSwipeRefreshLayout.setRefreshing(true);
					}
					
					// The request body is built for this category and module.
					FetchFeedActionAsyncTask mTask = new FetchFeedActionAsyncTask(mParentActivity, "TargetedNotification", 
							mModuleId, JSONRequestBuilder.getPostFetchFeedAction ("TargetedNotification", mModuleId), TAG);
					if (AndroidUtilities.isAboveIceCreamSandWich())
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { null, null, null });
					else
						mTask.execute();

					// The listener is attached after the task has started. On success the counts
					// are read again from the database, and the spinner stops either way.
					mTask.setOnPostExecuteFeedActionTaskListener(new FetchFeedActionAsyncTask.OnPostExecuteFeedActionTaskListener()
					{
						@Override
						public void onPostExecute(String response, boolean isSuccess)
						{
							if (isSuccess)
							{
								updateArrayListTargetObjectWithLatestFeedActionCount();
							}
							
							mSwipeRefreshLayout.setRefreshing(false);
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
	/**
     * * Update the Target ArrayList
     */
	private void updateArrayListTargetObjectWithLatestFeedActionCount()
	{
		try
		{
			// Reads ids and counts for this module newest first, the same order as the list.
			Cursor cursor = getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI,
					new String[] {"_id", "_target_id", "_target_seen_no", "_target_view_count", "_target_module_id"}, 
					"_target_module_id=?", new String[]{mModuleId}, "_target_unix_timestamp DESC");
			
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				
				int column_id = cursor.getColumnIndex("_target_id");
				int column_like_count = cursor.getColumnIndex("_target_seen_no");
				int column_view_count = cursor.getColumnIndex("_target_view_count");
				
				// Rows and list items are matched by position
				int i = 0;
				do
				{
					Dortevex mBean = mArrayListTarget.get(i);
					// Counts change only where the row's id matches the id of the list item at the
					// same index, ignoring letter case; other items keep their counts.
					if (mBean.getmId().equalsIgnoreCase(cursor.getString(column_id)))
					{
						mBean.setmLikeCount(Utilities.getAbbreviateLargeNumericValue(cursor.getString(column_like_count)));
						mBean.setmViewCount(Utilities.getAbbreviateLargeNumericValue(cursor.getString(column_view_count)));
					}
					i++;
				}
				while (cursor.moveToNext());
			}
			
			if (cursor != null)
				cursor.close();
			
			// Notifies the whole range even when no rows were found.
			updateRecyclerViewAdapter (-1, true);
		}
		catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}
	
	private void checkForNewTargetDataAvail ()
	{
	}
}
