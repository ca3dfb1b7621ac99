/*
 * Shows the users who performed a "congratulate" action in a grid list and loads them page by page
 * from a feed API. onCreateView builds the views and starts the first request. AsyncRefreshTask
 * fetches on a background thread, and parseDataFromApi fills and sorts mArrayListAction.
 * passDataToFragment then creates or updates the adapter and reports a count to the host activity.
 * Scrolling to the last item loads more behind temporary placeholder rows, and pull-to-refresh
 * requests again from the first item's id. The host must be an ActionAwardActivity that implements
 * IActivityCommunicator, because onAttach casts to both.
 */
package com.application.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.ActionRead;
import com.application.ui.activity.ActionAwardActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.adapter.ActionReadRecyclerAdapter;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.ObservableScrollViewCallbacks;
import com.application.utils.RetroFitClient;
import com.application.utils.ScrollUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionCongRecyclerViewFragment extends BaseFragment implements IFragmentCommunicator
{
	private static final String TAG = ActionCongRecyclerViewFragment.class.getSimpleName();
	private Activity mParentActivity;
	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
	private ObservableRecyclerView mRecyclerView;
	private ActionReadRecyclerAdapter mAdapter;
	private ArrayList<ActionRead> mArrayListAction;
	private GridLayoutManager mGridLayoutManager;
	private FrameLayout mEmptyFrameLayout;
	private ProgressWheel mProgressWheel;
	private AppCompatTextView mEmptyTitleTextView,mEmptyMessageTextView;
	private boolean isGrid = false;
	/**
	 * Column count of the grid and the number of placeholder rows added per load-more; at 1 the
	 * grid is a single-column list with one placeholder.
	 */
	private int mGridColumn = 1;
	private int whichTheme = 0;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private AppCompatButton mEmptyRefreshBtn;
	private String mId,mCategory;
	/**
	 * Last "totalUser" value parsed from a response; when it is 0, the list size is reported to
	 * the activity instead.
	 */
	private int mActionUserCount = 0;
	
	/**
	 * Padding view that the adapter shows at position 0, which is why item click positions are
	 * shifted down by one.
	 */
	private View headerView;
	
	private boolean mLoadMore = false;
	/**
	 * Refreshed from the layout manager on every scroll event to decide when the last item is
	 * visible.
	 */
	int mFirstVisibleItem,mVisibleItemCount,mTotalItemCount;
	private IActivityCommunicator mActivityCommunicator;
	
	private Context mContext;

    /**
     * Both casts throw ClassCastException if the host is not an ActionAwardActivity implementing
     * IActivityCommunicator; storing this in mFragmentCommunicator lets the activity call
     * passDataToFragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
        mActivityCommunicator = (IActivityCommunicator) mContext;
        ActionAwardActivity actionAward = (ActionAwardActivity)mContext;
		actionAward.mFragmentCommunicator = this;
    }

	/**
	 * Id and category are stored in fields, kept across recreation through the saved instance
	 * state, and are sent with every feed request.
	 */
	public static ActionCongRecyclerViewFragment newInstance(String id,String category)
	{
		ActionCongRecyclerViewFragment actionCong = new ActionCongRecyclerViewFragment();
		actionCong.mId = id;
		actionCong.mCategory = category;
		return actionCong;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_actiondetail, container, false);
		mParentActivity = getActivity();
		// newInstance sets mId and mCategory as plain fields, not arguments, so a recreated
		// fragment gets them back only from the state saved in onSaveInstanceState.
		if(savedInstanceState!=null && savedInstanceState.containsKey("mId"))
		{
			mId = savedInstanceState.getString("mId");
			mCategory = savedInstanceState.getString("mCategory");
		}
		
		mRecyclerView = (ObservableRecyclerView)view.findViewById(R.id.scroll);
		headerView = LayoutInflater.from(mParentActivity).inflate(R.layout.padding,null);
		mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
		
		mEmptyFrameLayout = (FrameLayout)view.findViewById(R.id.fragmentDortevexEmptyLayout);
		mProgressWheel = (ProgressWheel)view.findViewById(R.id.fragmentActionDetailProgress);
		
		mEmptyTitleTextView = (AppCompatTextView)view.findViewById(R.id.layoutEmptyTitleTv);
		mEmptyMessageTextView = (AppCompatTextView)view.findViewById(R.id.layoutEmptyMessageTv);
		mEmptyRefreshBtn = (AppCompatButton)view.findViewById(R.id.layoutEmptyRefreshBtn);
		
		// The layout manager is kept in a field because the scroll listener reads visible
		// positions from it.
		mGridLayoutManager = new GridLayoutManager(mParentActivity, mGridColumn);

		mRecyclerView.setLayoutManager(mGridLayoutManager);
		
		whichTheme = ApplicationLoader.getPreferences().getAppTheme();
		
		setSwipeRefreshLayoutCustomisation();
		setMaterialRippleView();
		// The first request starts before any listeners exist; they are attached in onResume and
		// again once the adapter is created.
		syncDataWithApi();
		return view;
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// On the first resume mAdapter is usually still null, so the adapter and scroll listeners
		// are skipped; passDataToFragment calls setUiListener again after the adapter is created.
		setUiListener();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Keys must match those read back in onCreateView.
		outState.putString("mId", mId);
		outState.putString("mCategory", mCategory);
	}
	
	private void setUiListener()
	{
		setRecyclerAdapterListener();
		setRecyclerScrollListener();
		setSwipeRefreshListener();
		setClickListener();
	}
	
	private void syncDataWithApi()
	{
		try {
			// asc=true is the refresh mode: the anchor is the first item's id, or "0" with no
			// data, and 20 items are requested.
			refreshFeedFromApi(true,true,20,false);
		} catch(Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void setMaterialRippleView()
	{
		try {
			setMaterialRippleOnView(mEmptyRefreshBtn);
		} catch(Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	private void setClickListener()
	{
		mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The empty layout is hidden at once, before the response arrives; a failed
				// refresh shows it again only while the list is still null.
				refreshFeedFromApi(true,true,20,false);
				mEmptyFrameLayout.setVisibility(View.GONE);
			}
		});
	}
	
	private void setSwipeRefreshLayoutCustomisation() 
	{
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"),Color.parseColor("#FFCD00"),Color.parseColor("#8F46AD"),Color.parseColor("#02B86B"),Color.parseColor("#008CED"));
		// The spinner appears between 100 and 180 pixels from the top and cycles through the five
		// colors above.
		mSwipeRefreshLayout.setProgressViewOffset(false, 100, 180);
	} 
	
	private void setRecyclerScrollListener() 
	{
		// The scroll listener is attached only once an adapter exists, so load-more can run only
		// after the first successful load.
		if(mAdapter!=null) 
		{
			mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() 
			{
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) 
				{
					super.onScrollStateChanged(recyclerView, newState);
					// With no children the list counts as at the top (0). Otherwise the first
					// child's top edge is negative once it has scrolled up.
					int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0: recyclerView.getChildAt(0).getTop();
					// Pull-to-refresh stays enabled only while the first row is fully at the top,
					// so scrolling up mid-list does not start a refresh.
					mSwipeRefreshLayout.setEnabled((topRowVerticalPosition >= 0));
				}
				
				public void onScrolled(RecyclerView recyclerView, int dX, int dY)
				{
					super.onScrolled(recyclerView, dX, dY);
					mVisibleItemCount = mGridLayoutManager.getChildCount();
					mTotalItemCount = mGridLayoutManager.getItemCount();
					mFirstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
					
					// Requests the next page once the last item is visible. mLoadMore blocks
					// repeat requests until onPostExecute of the load-more task, or an offline
					// refreshFeedFromApi, clears it.
					if(!mLoadMore && (mVisibleItemCount+mFirstVisibleItem)>=mTotalItemCount)
				    {
						mLoadMore = true;
						refreshFeedFromApi(true,false,20,false);
				    }
				}
				
			});
		}
	}
	
	/**
	 * Hides the list and shows the empty layout with the action-specific title and message.
	 */
	private void setEmptyData()
	{
		try 
		{
			mRecyclerView.setVisibility(View.GONE);
			mEmptyFrameLayout.setVisibility(View.VISIBLE);
			mEmptyTitleTextView.setText(mParentActivity.getResources().getString(R.string.emptyActionTitle));
			mEmptyMessageTextView.setText(mParentActivity.getResources().getString(R.string.emptyActionCongMessage));
		} catch (Exception e){
			FileLog.e(TAG, e.toString());
		}
	}

	@SuppressLint("NewApi") 
	private void setSwipeRefreshListener() 
	{
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() 
			{
				if(mArrayListAction!=null && mArrayListAction.size() > 0)
				{
					// A limit of 0 is sent for pull-to-refresh once some items exist; otherwise a
					// first page is requested.
					refreshFeedFromApi(true,true,0,false);		
				}
				else
				{
					refreshFeedFromApi(true,true,20,false);
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void refreshFeedFromApi(boolean refresh,boolean asc,int limit,boolean autoRefresh)
	{
		// Nothing is requested while offline; the load-more flag and the swipe indicator are
		// reset instead.
		if(Utilities.isInternetConnected())
		{
			// executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
			// AsyncTasks instead of waiting in the default serial queue.
			if(AndroidUtilities.isAboveIceCreamSandWich()) 
			{
				AsyncRefreshTask mRefreshTask = new AsyncRefreshTask(refresh,asc,limit,autoRefresh);
				mRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
			} else {
				AsyncRefreshTask mRefreshTask = new AsyncRefreshTask(refresh,asc,limit,autoRefresh);
				mRefreshTask.execute();
			}
		}
		else
		{
			// Only load-more sets mLoadMore, so only that mode clears it here.
			if(!asc)
				mLoadMore = false;
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private void setRecyclerAdapter()
	{
		try {
			// No adapter is created for an empty list; the caller shows the empty layout instead.
			if(mArrayListAction!=null && mArrayListAction.size() > 0)
			{ 
				mAdapter = new ActionReadRecyclerAdapter(getActivity(), mArrayListAction,headerView);
					mRecyclerView.setVisibility(View.VISIBLE);
				mRecyclerView.setItemAnimator(new DefaultItemAnimator());
				mRecyclerView.setHasFixedSize(false);
			
				// adapter with animation
				if(AndroidUtilities.isAboveIceCreamSandWich())
				{
					AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mAdapter);
					ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
					mRecyclerView.setAdapter(scaleInAnimationAdapter);
				} 
				else 
				{
					mRecyclerView.setAdapter(mAdapter);
				}
			
				// The divider asks mAdapter which positions get a divider.
				mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_chat_divider).visibilityProvider(mAdapter).build());
			
				// Scroll events are forwarded only to a host that implements
				// ObservableScrollViewCallbacks. The initial scroll position from
				// ARG_INITIAL_POSITION is applied only in that case.
				if(mParentActivity instanceof ObservableScrollViewCallbacks)
				{
					// Scroll to the specified offset after layout
					Bundle args = getArguments();
					if (args != null && args.containsKey(ARG_INITIAL_POSITION))
					{
						final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
						ScrollUtils.addOnGlobalLayoutListener(mRecyclerView, new Runnable() 
						{
							@Override
							public void run() 
							{
								mRecyclerView.scrollVerticallyToPosition(initialPosition);
							}
						});
					}
					mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) mParentActivity);
				}
			}
		} catch(Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
	
	private void setRecyclerAdapterListener() 
	{
		if(mAdapter!=null) 
		{
			mAdapter.setOnItemClickListener(new ActionReadRecyclerAdapter.OnItemClickListener() 
			{
				@Override
				public void onItemClick(View view, int position)
				{
					// Adapter position 0 is the header, so tapping adapter position 3 opens list
					// item 2.
					position=position-1;
					// Only a tap on the item image does anything; it opens the full-screen viewer
					// with that single image at index 0.
					if(view.getId() == R.id.itemRecyclerActionReadIv)
					{
						Intent fullImage = new Intent(mParentActivity,ImageFullScreenActivity.class);
						String images[] = new String[1];
						images[0] = mArrayListAction.get(position).getmImage();
						fullImage.putExtra("object", images);
						fullImage.putExtra("position", 0);
						startActivity(fullImage);
						AndroidUtilities.enterWindowAnimation(getActivity());
					}
				}
			});
		}
	}
	
	/**
	 * Applied to the whole list after every parse, so new and existing items end up in one id
	 * order no matter where they were inserted.
	 */
	public class ActionReadSort implements Comparator<ActionRead>
	{
		/**
		 * Orders items by numeric id, highest first; equal ids compare as 0 and ids that cannot
		 * be parsed sort last.
		 */
		public int compare(ActionRead obj1,ActionRead obj2) 
		{ 
			try 
			{
				Integer id1 = parseId(obj1.getmId());
				Integer id2 = parseId(obj2.getmId());
				// Example: ids "12" and "abc" give id2 null and id1 set, so the result is -1 and
				// 12 comes first.
				if(id1==null || id2==null)
					return id1==null ? (id2==null ? 0 : 1) : -1;
				// Arguments are swapped for descending order: comparing 12 with 30 calls
				// 30.compareTo(12), which is positive, so 30 comes first.
				return id2.compareTo(id1);
			}
			catch (Exception e) {
				FileLog.e(TAG, e.toString());
				return -1;
			}
		}

		private Integer parseId(String id)
		{
			try {
				return Integer.valueOf(id);
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}
	
	/**
	 * Runs one feed request. onPreExecute and onPostExecute run on the UI thread and change the
	 * list and views; doInBackground only performs the network call.
	 */
	public class AsyncRefreshTask extends AsyncTask<Void, Void, Void>
    {
		private boolean isSuccess = true;
		private String mErrorMessage = "";
		private String mResponseFromApi;
		private boolean isRefreshFeed = true;
		private boolean sortByAsc = false;
		private boolean isAutoRefresh = false;
		private int limit;
		private String mAnchorId;
		/**
		 * The exact placeholder objects are kept so onPostExecute removes these references rather
		 * than whatever items sit at given positions.
		 */
		private ArrayList<ActionRead> mPlaceholders = new ArrayList<ActionRead>();
		
		public AsyncRefreshTask(boolean refresh,boolean asc,int count,boolean autoRefresh)
		{
			isRefreshFeed = refresh;
			sortByAsc = asc;
			limit = count;
			isAutoRefresh = autoRefresh;
		}
		
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The progress wheel appears only before any data has loaded; later requests rely on
            // the swipe spinner or the placeholder row.
            if(mArrayListAction==null)
				mProgressWheel.setVisibility(View.VISIBLE);
			
			// Load-more is started only from the scroll listener, which exists only after the
			// adapter and a non-empty list exist, so mArrayListAction is not null here.
			if(!sortByAsc)
			{
				// Load-more appends mGridColumn placeholder items with id "-1000" so the adapter
				// can show a loading row at the bottom; onPostExecute removes those same items.
				for(int index = 0;index<mGridColumn;index++)
				{
					ActionRead customDortevexObj = new ActionRead();
					customDortevexObj.setmId("-1000");
					mPlaceholders.add(customDortevexObj);
					mArrayListAction.add(customDortevexObj);  
				}
				mRecyclerView.getAdapter().notifyDataSetChanged();
			}
			// The anchor is read on the UI thread after the placeholders are added. With 20 items
			// plus one placeholder, load-more uses index 19, the last real item.
			mAnchorId = getFeedAnchorId(sortByAsc);
        }
       
        protected Void doInBackground(Void... param) 
        {
			try {
				// The response stays null if the request throws; the success check is repeated on
				// it in parseDataFromApi.
				mResponseFromApi = apiRefreshFeedDortevex(sortByAsc,limit,mAnchorId);
				isSuccess = Utilities.isSuccessFromApi(mResponseFromApi);
			} catch (Exception e) {
				FileLog.e(TAG, e.toString());
			}
            return null;
        }
        
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try
            {
            	// Placeholders are removed before parsing so the loading row never remains in the
            	// list that is sorted and handed to the adapter.
            	if(!sortByAsc)
				{
					mLoadMore = false;
					for(int index = 0;index < mGridColumn;index++)
					{
						// Removes exactly the placeholders added in onPreExecute, wherever they
						// now are in the list.
						mArrayListAction.remove(mPlaceholders.get(index));
					}
					mRecyclerView.getAdapter().notifyDataSetChanged();
				}
            	
				if(isSuccess)
				{
					// Load-more passes addToTop=true, which keeps the existing list and inserts
					// new items at index 0. A refresh builds a new list from the response alone;
					// the sort then sets the final order.
					parseDataFromApi(mResponseFromApi,!sortByAsc);
				} 
				else 
				{
					// A failed load-more is silent; only refresh failures can show the API's error
					// message and the empty state.
					if(sortByAsc)
					{
						// Error in contacting APIs
						if(!isAutoRefresh)
						{
							mErrorMessage = Utilities.getErrorMessageFromApi(mResponseFromApi);
							AndroidUtilities.showSnackBar(getActivity(), mErrorMessage);
						}
						
						if(mArrayListAction==null)
							setEmptyData();
					} 
					
					if(mProgressWheel!=null)
					{
						mProgressWheel.setVisibility(View.GONE);
					}
				}
				
				// Stops a spinner that passDataToFragment or the swipe gesture left running.
				if(mSwipeRefreshLayout.isRefreshing())
				{
					mSwipeRefreshLayout.setRefreshing(false);
				}
			} catch (Exception e) {
				FileLog.e(TAG, e.toString());
			}
        }
    }

	/**
	 * Public form that takes the anchor from the current list at call time instead of from a value
	 * captured beforehand.
	 */
	public String apiRefreshFeedDortevex(boolean sortByAsc,int limit) 
	{
		return apiRefreshFeedDortevex(sortByAsc,limit,getFeedAnchorId(sortByAsc));
	}

	private String getFeedAnchorId(boolean sortByAsc)
	{
		// In refresh mode the anchor is the first item's id, the highest after sorting, or "0"
		// when there is no data.
		if(sortByAsc)
			return (mArrayListAction!=null && mArrayListAction.size() > 0)?mArrayListAction.get(0).getmId():String.valueOf("0");
		// Load-more mode reads the second-to-last entry, which assumes one placeholder at the end
		// and at least two entries.
		return mArrayListAction.get(mArrayListAction.size()-2).getmId();
	}

	private String apiRefreshFeedDortevex(boolean sortByAsc,int limit,String anchorId)
	{
		String mResponse = null;
		
		try
		{
			// The request body carries the mode, the limit, the anchor, this fragment's category
			// and id, and the fixed action type "congratulate".
			JSONObject jsonObject = JSONRequestBuilder.getPostFetchFeedActionDetail(sortByAsc,limit,anchorId,mCategory,mId,"congratulate");
		     
			OkHttpClient client = new OkHttpClient();
			// Runs synchronously on the caller's thread; any exception is logged and null is
			// returned.
			mResponse = RetroFitClient.apiRequest(client, 1, "https://reports.example/api/statistics/actions", jsonObject,TAG);
		} catch(Exception e) {
			FileLog.e(TAG, e.toString());
		}
	    return mResponse;
	}
	
	/**
	 * Expects a JSON object holding an "actionDetail" array of id/name/image entries, a numeric
	 * "totalUser" string and "actionType". Only the "congratulate" type changes the list.
	 */
	public void parseDataFromApi(String mResponse,boolean addToTop)
	{
		try 
		{
			if(Utilities.isSuccessFromApi(mResponse))
			{
				JSONObject mObject = new JSONObject(mResponse);
				JSONArray mDataArray = mObject.getJSONArray("actionDetail");
				// A non-numeric "totalUser" throws before the list is touched, so the list stays
				// as it was and only a log entry is written.
				mActionUserCount = Integer.parseInt(mObject.getString("totalUser"));
				if(mObject.getString("actionType").equalsIgnoreCase("congratulate"))
				{
					if(!addToTop)
					{
						mArrayListAction = new ArrayList<ActionRead>();
					} else {
						if(mArrayListAction==null)
							mArrayListAction = new ArrayList<ActionRead>();
					}
					
					for(int index = 0;index<mDataArray.length();index++)
					{
						JSONObject mJsonObject = mDataArray.getJSONObject(index);
						ActionRead mActionReadObj = new ActionRead();
						mActionReadObj.setmId(mJsonObject.getString("id"));
						mActionReadObj.setmName(mJsonObject.getString("name"));
						mActionReadObj.setmImage(mJsonObject.getString("image"));
						
						if(!addToTop)
						{
							mArrayListAction.add(mActionReadObj);
						} else {
							mArrayListAction.add(0,mActionReadObj);
						}
					}
					
					// Sorting the shared list affects the adapter too, since the adapter was built
					// on it.
					Collections.sort(mArrayListAction,new ActionReadSort());
					
					if(addToTop)
					{ 
						passDataToFragment(-786,"congratulate", null, false);
					} else {
						passDataToFragment(0,"congratulate", null, false);
					}
				}
			}
		} catch(Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Also called by the host activity through mFragmentCommunicator; only the title
	 * "congratulate" is handled. The work is delayed by 1000 ms on the UI thread while the swipe
	 * spinner shows.
	 */
	@Override
	public void passDataToFragment(int id, String title, String body, boolean show) {
		try
		{
			if(title.equalsIgnoreCase("congratulate"))
			{
				if(mArrayListAction!=null && mArrayListAction.size() > 0)
				{
					mSwipeRefreshLayout.setEnabled(true);
					mSwipeRefreshLayout.setRefreshing(true);
					AndroidUtilities.runOnUIThread(new Runnable()
					{
						@Override
						public void run() 
						{ 
							if(mAdapter!=null)
							{
								mProgressWheel.setVisibility(View.GONE);
								// Hands the existing adapter the current list, then redraws
								// through the outer animation adapter.
								mAdapter.addActionReadObjList(mArrayListAction);
								mRecyclerView.getAdapter().notifyDataSetChanged();
							} else {
								if(mArrayListAction!=null && mArrayListAction.size() > 0)
								{
									mProgressWheel.setVisibility(View.GONE);
									setRecyclerAdapter();
									// The adapter now exists, so this call also attaches the item
									// click and scroll listeners.
									setUiListener();
									if(mRecyclerView.getVisibility()==View.GONE)
									{
										mEmptyFrameLayout.setVisibility(View.GONE);
										mRecyclerView.setVisibility(View.VISIBLE);
									}
								} else {
									setEmptyData();
								}
							}
							mSwipeRefreshLayout.setRefreshing(false);
							// Example: a response with "totalUser" 0 and 15 items reports 15; with
							// "totalUser" 40 it reports 40.
							mActivityCommunicator.passDataToActivity(mActionUserCount==0?mArrayListAction.size():mActionUserCount, "congratulate");
						}
					},1000L);
				} else {

					// Reached when the list is null or empty, so the empty message replaces the
					// list without the delay.
					setEmptyData();
				}
			}
		} catch(Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
}
