/*
 * Shows a module's list of attendance events fetched from a remote feed, and opens an in-app QR
 * scanner for the event a user taps. onCreate reads the moduleId extra, builds the toolbar and
 * views, and asks for camera permission. onResume attaches listeners and then either simulates a
 * tap on the empty-state refresh button, which runs AsyncRefreshTask, or, when events are already
 * loaded, fetches fresh present counts. A successful refresh is parsed into mArrayListEvent,
 * sorted newest first, and handed to passDataToFragment, which builds or refreshes the adapter
 * after a delay. The adapter, the sorter, the count update and the scanner launch all read the
 * same mArrayListEvent list.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Event;
import com.application.ui.adapter.EventRecyclerAdapter;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.RetroFitClient;
import com.application.utils.ThemeUtils;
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

public class EventAttendanceRecyclerActivity extends SwipeBackBaseActivity {
    /**
     * Request code used by both camera permission requests and matched again in
     * onRequestPermissionsResult.
     */
    private static final int mPermissionCamera = 13;
    private static final String TAG = EventAttendanceRecyclerActivity.class.getSimpleName();
    private Context mContext;
    private ImageView mToolBarBackIv;
    private AppCompatTextView mToolBarTitleTv;
    private Toolbar mToolBar;
    private AppCompatButton mEmptyRefreshBtn;
    private AppCompatTextView mEmptyTitleTextView;
    private AppCompatTextView mEmptyMessageTextView;
    private FrameLayout mEmptyFrameLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private ObservableRecyclerView mRecyclerView;
    private ProgressWheel mProgressWheel;
    private EventRecyclerAdapter mAdapter;
    /**
     * Created up front so the size checks in fetchDataFromApi work before any fetch;
     * parseDataFromApi clears and refills this same list, and the adapter is built on it, so
     * in-place changes show after a notify.
     */
    private ArrayList<Event> mArrayListEvent = new ArrayList<>();
    private FrameLayout mCroutonViewGroup;
    /**
     * Debounce state for row taps: the time of the current tap and of the last accepted tap, both
     * in epoch milliseconds.
     */
    private long mRecyclerAdapterListenerClickNow, mRecyclerAdapterListenerClickLast;
    /**
     * Module id from the launching intent; it feeds the toolbar title, the empty-state text, both
     * request URLs, and is the fallback module for events whose ModuleID is "-1".
     */
    private String mModuleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_event_attendance);

        setSecurity();
        // Must run before initToolBar, because the toolbar title is looked up from mModuleId.
        getIntentData();
        initToolBar();
        initUi();
        // Runs after initToolBar because the theme is applied to mToolBar.
        applyTheme();

        // Asks for the camera up front so a later scan tap need not prompt; redirectToQRScanner
        // checks again in case the user refused here.
        checkPermissionModelWithSDK();

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Listeners go on before fetchDataFromApi, because that method relies on the refresh
            // button's click listener being set. On the first resume mAdapter is still null, so no
            // row listener is set yet; passDataToFragment attaches it once the adapter exists.
            setUiListener();
            fetchDataFromApi();
            AnalyticsTracker.recordScreenView("Attendance List", this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item closes the screen the same way as the toolbar back icon.
        if (id == android.R.id.home) {
            finish();
            AndroidUtilities.exitWindowAnimation(EventAttendanceRecyclerActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void setUiListener() {
        // On first resume this finds no adapter and does nothing; it takes effect on later resumes
        // and when passDataToFragment calls setUiListener.
        setRecyclerAdapterListener();
        setMaterialRippleView();
        setClickListener();
    }

    private void fetchDataFromApi() {
        try {
            // performClick runs the listener from setClickListener, which calls
            // refreshFeedFromApi, so an empty list triggers a full load.
            if (mArrayListEvent.size() == 0) {
                mEmptyRefreshBtn.performClick();
            }

            // The refresh task started above is asynchronous, so on a first load the list is still
            // empty here. Only a resume with events already loaded takes this branch and refreshes
            // present counts without reloading the list.
            if (mArrayListEvent.size() > 0) {
                updatePresentCount();
            }


        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void setMaterialRippleView() {
        try {
            // Applies the ripple effect to the empty-state refresh button.
            setMaterialRippleOnView(mEmptyRefreshBtn);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void applyTheme() {
        try {
            final ThemeUtils themeUtils;
            themeUtils = ThemeUtils.getInstance(this);
            themeUtils.applyThemeCountrySelect(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void setClickListener() {
        try {
            // This listener serves both real taps and the programmatic performClick from
            // fetchDataFromApi.
            mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshFeedFromApi();
                }
            });

            // The toolbar back icon finishes with the same exit animation as the home menu item.
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(EventAttendanceRecyclerActivity.this);
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    @SuppressLint("NewApi")
    private void refreshFeedFromApi() {
        try {
            // Offline, the spinner is replaced by the empty state and a snackbar instead of
            // starting a request.
            if (Utilities.isInternetConnected()) {
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    // On newer platforms the thread pool executor lets this task run alongside
                    // other AsyncTasks instead of waiting on the serial executor; the null
                    // arguments are not read by doInBackground.
                    new AsyncRefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    new AsyncRefreshTask().execute();
                }
            } else {
                setEmptyData();
                AndroidUtilities.showSnackBar(this, getResources().getString(R.string.internet_unavailable));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void initUi() {
        mContext = this;
        mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
        mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
        mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
        mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
        mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
        mProgressWheel = (ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Starting state: only the spinner is visible until the first refresh result picks either
        // the list or the empty state.
        mProgressWheel.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyFrameLayout.setVisibility(View.GONE);

    }


    private void getIntentData() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Stays null if the extra is missing; later uses of mModuleId then receive null.
                mModuleId = intent.getStringExtra("moduleId");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void initToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        mToolBarTitleTv.setText(Utilities.getModuleNameFromId("EventAttendance", mModuleId));
        mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
        setSupportActionBar(mToolBar);
    }


    private void setRecyclerAdapter() {
        try {
            // The adapter gets the shared list itself, so parseDataFromApi and parseDataForUpdate
            // change what it shows, and notifies make it visible.
            mAdapter = new EventRecyclerAdapter(mContext, mArrayListEvent);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(false);

            // On newer platforms the adapter is wrapped in alpha and scale animation adapters.
            // mRecyclerView.getAdapter() then returns the outer wrapper, which is why
            // updateRecyclerViewAdapter sends notifies through the RecyclerView but counts items
            // through mAdapter.
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
                ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                mRecyclerView.setAdapter(scaleAdapter);
            } else {
                mRecyclerView.setAdapter(mAdapter);
            }
            // Whether each divider is drawn is decided by mAdapter as the visibility provider.
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                    .color(Utilities.getDividerColor())
                    .sizeResId(R.dimen.fragment_recyclerview_divider)
                    .visibilityProvider(mAdapter)
                    .build());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void setEmptyData() {
        try {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
            // The title is the empty-title string, a space, then the module name looked up for
            // EventAttendance with mModuleId; the message follows the same pattern with a fixed
            // trailing sentence.
            mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("EventAttendance", mModuleId));
            mEmptyMessageTextView.setText(getResources().getString(R.string.emptyDortevexMessage) + " " + Utilities.getModuleNameFromId("EventAttendance", mModuleId) + ", it will show up here.");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void setRecyclerAdapterListener() {
        try {
            // Does nothing until setRecyclerAdapter has created mAdapter.
            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(new EventRecyclerAdapter.OnItemClickListenerE() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // ignore clicks that follow the previous one within 600 ms
                            mRecyclerAdapterListenerClickNow = System.currentTimeMillis();
                            // mRecyclerAdapterListenerClickLast starts at 0, so the first tap
                            // always passes. Example: taps at 10000 and 10400 ms differ by 400, so
                            // the second is dropped and the last stays at 10000; a third tap at
                            // 10650 differs by 650 and is accepted.
                            if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600) {
                                return;
                            }
                            mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                        try {
                            // A tap on the row layout or on its QR code area opens the scanner for
                            // that position.
                            switch (view.getId()) {
                                case R.id.itemRecyclerEventAttendanceLayout:
                                case R.id.itemRecyclerEventQRCodeLayout:
                                    redirectToQRScanner(position);
                                    break;
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /* In App QR Scanner */
    private void redirectToQRScanner(int position) {
        try {
            // If the camera permission is missing, the request is raised and this tap is dropped;
            // a later tap after the grant opens the scanner.
            if(AndroidUtilities.isAboveMarshMallow()){
                if(ContextCompat.checkSelfPermission(EventAttendanceRecyclerActivity.this,android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(EventAttendanceRecyclerActivity.this,new String[]{android.Manifest.permission.CAMERA}, mPermissionCamera);
                    return;
                }
            }
            Intent intent = new Intent(EventAttendanceRecyclerActivity.this, QRCodeScannerActivity.class);
            // Position indexes mArrayListEvent directly, which matches the adapter because both
            // use the same sorted list.
            intent.putExtra("id", mArrayListEvent.get(position).getmId());
            intent.putExtra("title", mArrayListEvent.get(position).getmTitle());
            // "-1" is the value parseDataFromApi stores when the JSON lacks ModuleID; in that case
            // the event is sent with this activity's module id.
            intent.putExtra("moduleId", mArrayListEvent.get(position).getmModuleID().equalsIgnoreCase("-1") ? mModuleId : mArrayListEvent.get(position).getmModuleID());
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(EventAttendanceRecyclerActivity.this);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void checkDataInAdapter() {      //checking data in adapter
        // Builds the adapter when events exist, otherwise shows the empty state.
        if (mArrayListEvent.size() > 0) {
            setRecyclerAdapter();
        } else {
            setEmptyData();
        }
    }


    public void passDataToFragment(final int position, String tag) {
        try {
            // Only the "event" tag acts; the work is delayed 1000 ms on the UI thread.
            if (tag.equalsIgnoreCase("event")) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // With an existing adapter, all rows are refreshed. Otherwise the adapter
                        // is built and the listeners are attached, which covers the first load,
                        // when onResume ran too early to set the row listener.
                        if (mAdapter != null) {
                            updateRecyclerViewAdapter(-1, true);
                        } else {
                            setRecyclerAdapter();
                            setUiListener();
                        }
                        // Shows the empty state for an empty list; otherwise switches from the spinner or empty
                        // state to the list.
                        if (mArrayListEvent.size() == 0) {
                            setEmptyData();
                        } else if (mRecyclerView.getVisibility() == View.GONE) {
                            mEmptyFrameLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mProgressWheel.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Picks a notify from the position and flag: (n, true) inserts at n, (-1, true) changes every
     * row, (n, false) removes n only when n > 0, and (-1, false) changes every row when any exist.
     * Example: (-1, true) with 5 items calls notifyItemRangeChanged(0, 5). The notify is posted
     * through a Handler on the calling thread's looper, so it runs after the current work on that
     * thread.
     */
    private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mPosition != -1 && isToChangeOrRemove) {
                            // Range guard: with 4 items a position of 4 passes and 5 does not.
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition) {
                                mRecyclerView.getAdapter().notifyItemInserted(mPosition);
                            }
                        } else if (mPosition == -1 && isToChangeOrRemove) {
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        } else if (mPosition != -1 && !isToChangeOrRemove) {
                            if ((mRecyclerView.getAdapter().getItemCount() >= mPosition) && mPosition > 0) {
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                            }
                        } else {
                            if (mAdapter.getItemCount() > 0) {
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                            }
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


    public String apiRefreshFeedEvent() {
        try {
            // The path is the module id followed by the logged-in user's id.
            String urlBuilder = "https://feeds.example/api/broadcast/posts/" + mModuleId + "/" + ApplicationLoader.getPreferences().getUserId();
            OkHttpClient client = new OkHttpClient();
            // Runs on the background thread of AsyncRefreshTask; returns null when the request
            // throws, and the caller's success check then handles that null.
            String result = RetroFitClient.apiRequest(client, 0, urlBuilder, null, TAG);
            return result;
        } catch (Exception fe) {
            FileLog.e(TAG, fe.toString());
        }
        return null;
    }


    public void parseDataFromApi(String result) {     //parsing data from API for Event List
        try {
            // Non-success responses are ignored here; AsyncRefreshTask only calls this after its
            // own success check.
            if (Utilities.isSuccessFromApi(result)) {
                JSONObject jerror = new JSONObject(result);
                final JSONArray jArray = jerror.getJSONArray("data");

                if (mArrayListEvent == null)
                    mArrayListEvent = new ArrayList<>();

                // The list is cleared, not replaced, so the adapter keeps pointing at the same
                // object.
                if (mArrayListEvent != null && mArrayListEvent.size() > 0)
                    mArrayListEvent.clear();

                for (int i = 0; i < jArray.length(); i++) {

                    final JSONObject jsonobject = jArray.getJSONObject(i);

                    String id = jsonobject.getString("BroadcastID");
                    // The default "-1" marks events without their own module; redirectToQRScanner
                    // swaps it for mModuleId.
                    String moduleID = "-1";
                    if (jsonobject.has("ModuleID"))
                        moduleID = jsonobject.getString("ModuleID");
                    // getString throws JSONException when a key is missing; the catch below then
                    // logs it, the list keeps the events added so far, and passDataToFragment is
                    // not reached.
                    String title = jsonobject.getString("Title");
                    String by = jsonobject.getString("By");
                    String going = jsonobject.getString("TotalPresent");
                    String views = jsonobject.getString("TotalInvited");
                    String receivedDate = jsonobject.getString("SentDate");
                    String receivedTime = jsonobject.getString("SentTime");
                    String expireDate = jsonobject.getString("ExpiryDate");
                    String expireTime = jsonobject.getString("ExpiryTime");
                    String startDate = jsonobject.getString("StartDate");
                    String startTime = jsonobject.getString("StartTime");
                    String unixTimestamp = jsonobject.getString("UnixTimestamp");

                    Event event = new Event();
                    event.setmId(id);
                    event.setmModuleID(moduleID);
                    event.setmTitle(title);
                    event.setmBy(by);
                    event.setmGoingCount(going);
                    event.setmViewCount(views);
                    event.setmReceivedDate(receivedDate);
                    event.setmReceivedTime(receivedTime);
                    event.setmStartDate(startDate);
                    event.setmStartTime(startTime);
                    event.setmUnixTimeStamp(unixTimestamp);
                    event.setmFileType("attendance");

                    if (!mArrayListEvent.contains(event)) {
                        mArrayListEvent.add(event);
                    }
                }

                // Sorting happens before the UI update so row positions match list indexes used by
                // the click handler.
                Collections.sort(mArrayListEvent, new EventSort());
                // The position argument is not read by passDataToFragment; the tag selects the
                // event path.
                passDataToFragment(0, "event");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private boolean isExpired(String date, String time) {
        try {
            if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
                long millisecond = Utilities.getMilliSecond(date, time);
                return millisecond < System.currentTimeMillis() ? false : false;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return false;
    }


    /* Update Present Count */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updatePresentCount() {
        // Without a connection nothing is requested and the existing counts stay.
        try {
            if (Utilities.isInternetConnected()) {
                // Collects the id of every loaded event so one bulk request covers the whole list.
                final ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < mArrayListEvent.size(); i++) {
                    arrayList.add(mArrayListEvent.get(i).getmId());
                }
                // The request body is built from the module id, the action name "eventAttendance"
                // and the id list.
                JSONObject jsonObject = JSONRequestBuilder.getPostFetchFeedAction(mModuleId, "eventAttendance", arrayList);
                BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask(EventAttendanceRecyclerActivity.this, false, getResources().getString(R.string.loadingSubmit), jsonObject, "https://feeds.example/api/statistics/bulk/fetch", 1, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    backgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    backgroundAsyncTask.execute();
                }

                backgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String result) {
                        try {
                            // On success each matching event's going count is patched, and then
                            // every row is refreshed through updateRecyclerViewAdapter(-1, true).
                            if (Utilities.isSuccessFromApi(result)) {
                                parseDataForUpdate(result);
                                updateRecyclerViewAdapter(-1, true);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });

            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Matches each returned BroadcastID against every loaded event's id, ignoring case, and sets
     * that event's going count from the first entry of its Actions array. Example: an item with
     * BroadcastID "B7" and Actions [{Total: "12"}, {Total: "3"}] sets the matching event's count
     * to "12"; later actions are not read. Ids with no matching event are skipped.
     */
    private void parseDataForUpdate(String result) {
        try {
            JSONObject jerror = new JSONObject(result);
            final JSONArray jArray = jerror.getJSONArray("data");

            for (int i = 0; i < jArray.length(); i++) {
                final JSONObject jsonobject = jArray.getJSONObject(i);
                String feedId = jsonobject.getString("BroadcastID");
                for (int j = 0; j < mArrayListEvent.size(); j++) {
                    if (feedId.equalsIgnoreCase(mArrayListEvent.get(j).getmId())) {
                        JSONArray actionArray = jsonobject.getJSONArray("Actions");
                        mArrayListEvent.get(j).setmGoingCount(actionArray.getJSONObject(0).getString("Total"));
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /* Date Sort Logic: newest timestamp first */
    public class EventSort implements Comparator<Event> {
        @Override
        public int compare(Event gotListItem1, Event gotListItem2) {
            int value1, value2;
            try {
                // Integer.parseInt throws on empty text, non-digits or values beyond the int
                // range, and then the pair is reported as -1.
                value1 = Integer.parseInt(gotListItem1.getmUnixTimeStamp());
                value2 = Integer.parseInt(gotListItem2.getmUnixTimeStamp());
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
                return -1;
            }

            if (value1 < value2) {
                return 1;
            } else if (value1 > value2) {
                return -1;
            } else {
                return 0;
            }
        }
    }


    //AsynRefresh Task
    public class AsyncRefreshTask extends AsyncTask<Void, Void, Void> {
        private String mResponseFromApi;
        /**
         * Stays false if the background fetch throws, so onPostExecute takes the empty-state
         * branch.
         */
        private boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressWheel.setVisibility(View.VISIBLE);
            mEmptyFrameLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                mResponseFromApi = apiRefreshFeedEvent();
                // The success check runs here on the background thread, so onPostExecute only
                // reads the stored flag.
                isSuccess = Utilities.isSuccessFromApi(mResponseFromApi);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (isSuccess) {
                    // Parsing fills and sorts the list, then passDataToFragment shows it after its
                    // 1000 ms delay.
                    EventAttendanceRecyclerActivity.this.parseDataFromApi(mResponseFromApi);
                } else {
                    setEmptyData();
                    AndroidUtilities.showSnackBar(EventAttendanceRecyclerActivity.this, Utilities.getErrorMessageFromApi(mResponseFromApi));
                }
                // The spinner is hidden after either outcome.
                mProgressWheel.setVisibility(View.GONE);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }
    }


    // Permissions For CAMERA
    private void checkPermissionModelWithSDK(){
        try {
            // Runtime permission requests apply only on Marshmallow and newer; earlier platforms
            // grant the camera at install.
            if (AndroidUtilities.isAboveMarshMallow()) {
                if (ContextCompat.checkSelfPermission(EventAttendanceRecyclerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EventAttendanceRecyclerActivity.this, new String[]{Manifest.permission.CAMERA}, mPermissionCamera);
                    return;
                }
            }
        }catch (Exception e){
            FileLog.e(TAG,e.toString());
        }
    }

    /**
     * Handles the answer to a camera request raised from onCreate or from a row tap. The scanner
     * is not launched from here, so a tap that caused the prompt has to be repeated.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case mPermissionCamera:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

}
