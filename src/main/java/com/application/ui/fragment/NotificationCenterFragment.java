/*
 * Shows a list of notifications that are cached in a local content-provider table, refreshes that
 * table from a server request, and opens the right detail screen when a row is tapped. The view is
 * set up in this order: initUi loads the cached rows into mArrayList (newest first, with date
 * headers), then syncDataWithApi fetches fresh data, and a successful reply replaces the table and
 * loads it again. A tap first marks the row read in the table and on the server, then
 * redirectToNextScreen picks an activity from the row's media type. If the target content is not
 * stored locally, it starts SyncService and waits for that service's broadcast, using
 * mItemPosition and mIsSyncRetry to retry once. Read flags are also copied in from the per-module
 * content tables by updateNotificationRead on every resume and after every network reply.
 */
package com.application.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.beans.NotificationCenter;
import com.application.beans.NotificationRead;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.AssessmentRecyclerActivity;
import com.application.ui.activity.AudioDetailActivity;
import com.application.ui.activity.AwardDetailActivity;
import com.application.ui.activity.ConferenceDetailActivity;
import com.application.ui.activity.CourseActivity;
import com.application.ui.activity.DocDetailActivity;
import com.application.ui.activity.EventDetailActivity;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.GifDetailActivity;
import com.application.ui.activity.ImageDetailActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.PdfDetailActivity;
import com.application.ui.activity.PptDetailActivity;
import com.application.ui.activity.QuizActivity;
import com.application.ui.activity.RecruitmentDetailActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.ui.activity.VideoDetailActivity;
import com.application.ui.activity.XlsDetailActivity;
import com.application.ui.activity.YouTubeLiveStreamActivity;
import com.application.ui.adapter.NotificationCenterRecyclerAdapter;
import com.application.ui.service.SyncService;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.DortevexProgressDialog;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.UserReport;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that also acts as the host activity's fragment communicator. It talks back to the
 * activity only through IActivityCommunicator.passDataToActivity, which it calls after each
 * redirect and after each read-flag merge.
 */
public class NotificationCenterFragment extends BaseFragment implements IFragmentCommunicator {

    private static final String TAG = "NotificationCenterFragment";

    /**
     * The recycler list itself. When animation wrappers are in use, its getAdapter() returns the
     * outer wrapper rather than mAdapter.
     */
    private ObservableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mEmptyLayout;
    private FrameLayout mRootLayout;
    /**
     * Created once by setNotificationCenterRecyclerAdapter. Later loads hand it the refreshed list
     * instead of building a new adapter.
     */
    private NotificationCenterRecyclerAdapter mAdapter;
    /**
     * Progress wheel shown only during a non-silent fetch, that is, when there were no cached rows
     * to display.
     */
    private ProgressWheel mProgressWheel;
    private WrapLinearLayoutManager mGridLayoutManager;
    /**
     * Rows in display order; an adapter position passed to a click is an index into this list.
     * Each database load clears and refills this same list object rather than replacing it, so
     * every holder of the reference sees the new rows.
     */
    private ArrayList<NotificationCenter> mArrayList;
    private Context mContext;
    private IActivityCommunicator mActivityCommunicator;
    /**
     * Time of the last accepted click and of the current click, in milliseconds. Together they
     * debounce row taps. The last value starts at 0, so the first tap is always accepted.
     */
    private long mRecyclerAdapterListenerClickLast, mRecyclerAdapterListenerClickNow;
    /**
     * Created only when a missing item needs syncing. The sync receiver does nothing unless this
     * is non-null.
     */
    private DortevexProgressDialog mProgressDialog;

    private Toolbar mToolBar;
    private ImageView mToolBarBackIv;
    private AppCompatTextView mToolBarTitleTv;

    /**
     * Casts the host to both IActivityCommunicator and MotherActivity, so a host that is not both
     * throws ClassCastException here. Registering as the activity's fragment communicator lets the
     * activity call back into passDataToFragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
        mActivityCommunicator = (IActivityCommunicator) mContext;
        ((MotherActivity) mContext).mFragmentCommunicator = this;
    }

    /**
     * initUi runs before syncDataWithApi on purpose. The cached rows load first, so the list
     * appears at once, and their count decides whether the network refresh runs silently. Any
     * exception is logged and the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notification_center, container, false);

        try {
            initUi(view);
            initToolBar(view);
            setUiListener();
            syncDataWithApi();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        return view;
    }

    @Override
    public void passDataToFragment(int requestCode, String category, String moduleName, boolean isSubmitHidden) {

    }



    /**
     * Broadcast receiver for the sync service; opens the pending item once its data is synced.
     */
    private int mItemPosition = -1;
    /**
     * True only while the broadcast receiver is rerunning redirectToNextScreen. If the content is
     * still missing during that rerun, no second sync request is made, which prevents a loop of
     * sync and retry.
     */
    private boolean mIsSyncRetry;
    /**
     * Registered in onResume and unregistered in onPause, so a sync broadcast that arrives while
     * the fragment is paused is never handled and the pending item is not opened.
     */
    private BroadcastReceiver mSyncBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // After the first dismissal the dialog reference stays non-null, so later
                // broadcasts still reach this block. They do nothing more, because
                // redirectToNextScreen resets mItemPosition to -1 as its first step.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    // mItemPosition is -1 when no item is waiting. For example, a tap on row 4
                    // with missing content stores 4; this retry opens row 4 and clears the
                    // position.
                    if (mItemPosition != -1) {
                        mIsSyncRetry = true;
                        redirectToNextScreen(mItemPosition);
                        mIsSyncRetry = false;
                    }
                }
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Unregistering a receiver that was never registered throws. That exception is caught
            // here and only logged.
            getActivity().unregisterReceiver(mSyncBroadCastReceiver);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Listens for broadcasts carrying this action string. The read-flag merge runs on
            // every resume, so items opened from detail screens show as read when the user
            // returns.
            getActivity().registerReceiver(mSyncBroadCastReceiver, new IntentFilter("com.application.ui.service.SyncService"));
            updateNotificationRead();
            AnalyticsTracker.recordScreenView("Notification Center", getActivity());
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    /**
     * Method to initialise tool bar view.
     * @param view
     */
    private void initToolBar(View view) {
        try {
            mToolBar = (Toolbar) view.findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) view.findViewById(R.id.toolbarTitleTv);
            // The title is fixed, and the back icon is hidden on this screen.
            mToolBarTitleTv.setText("Notifications");

            mToolBarBackIv = (ImageView) view.findViewById(R.id.toolbarBackIv);
            mToolBarBackIv.setVisibility(View.GONE);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Method to initialise the Xml views.
     */
    private void initUi(View view) {
        try {
            mRootLayout = (FrameLayout) view.findViewById(R.id.activitySalesAssistLayout);
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
            mRecyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
            mEmptyLayout = (LinearLayout) view.findViewById(R.id.layoutEmpty);
            mProgressWheel = (ProgressWheel) view.findViewById(R.id.activityRecyclerProgressWheel);

            // mContext is assigned again here because onCreateView may run after the activity has
            // been recreated.
            mContext = getActivity();
            mGridLayoutManager = new WrapLinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mGridLayoutManager);

            // Decides the first visible state from the database: either the list with cached rows,
            // or the empty layout.
            checkDataInAdapter();

            setSwipeRefreshLayoutCustomisation();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Method to add listener over view futures.
     */
    private void setUiListener() {
        try {
            setSwipeRefreshListener();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Method to add colors to swipe refresh layout.
     */
    private void setSwipeRefreshLayoutCustomisation() {
        try {
            // Sets the colours the refresh spinner cycles through while refreshing.
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    /**
     * Swipe refresh layout listener for pull how to refresh layout.
     */
    @SuppressLint("NewApi")
    private void setSwipeRefreshListener() {
        try {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is turned off either in the request's completion callback or at
                    // once in the offline branch of doCheckNotificationCenterWithApi.
                    mSwipeRefreshLayout.setRefreshing(true);
                    syncDataWithApi();
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    /**
     * Method to sincroniz data main entry for silent/not silent mode of recipient.
     */
    private void syncDataWithApi() {
        try {
            // With rows already shown, the fetch is silent and keeps the current list visible.
            // With none, it hides the list and shows the progress wheel.
            if (mArrayList != null && mArrayList.size() > 0) {
                doCheckNotificationCenterWithApi(true);
            } else {
                doCheckNotificationCenterWithApi(false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Method to check if any data in database for adapter display.
     *
     * @return
     */
    private boolean checkDataInAdapter() {
        // Loads every cached notification, ordered by the millisecond timestamp column that
        // parseDataFromApi writes, into mArrayList and binds it to the list. Returns true only
        // when rows were found and turned into list items. If the cursor has rows but none could
        // be converted, the cursor is closed and false is returned without showing the empty
        // layout. Every path closes the cursor.
        try {
            Cursor cursor = getActivity().getContentResolver().query(DBConstant.Notification_Columns.CONTENT_URI, null, null, null, "_notification_timestamp_" + " DESC");
            if (cursor != null && cursor.getCount() > 0) {

                addNotificationCenterObjectListFromDBToBeans(cursor);

                if (mArrayList.size() > 0) {
                    setNotificationCenterRecyclerAdapter();

                    if (cursor != null) {
                        cursor.close();
                    }

                    return true;
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            } else {
                if (cursor != null) {
                    cursor.close();
                }

                // An empty or null result means nothing is cached, so the empty layout replaces
                // the list.
                setEmptyData();
                return false;
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        return false;
    }

    /**
     * Method to empty data if no data present in DB.
     */
    private void setEmptyData() {
        try {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    /**
     * Method to add notification center list from db to beans list Announcements.
     *
     * @param cursor
     */
    private void addNotificationCenterObjectListFromDBToBeans(Cursor cursor) {

        try {
            // Column indexes are looked up once per cursor and reused for every row.
            // getColumnIndex returns -1 for a column the cursor lacks.
            int entryId = cursor.getColumnIndex("_notification_id");
            int DortevexId = cursor.getColumnIndex("_notification_module_id");
            int BroadcastId = cursor.getColumnIndex("_notification_broadcast_id");
            int type = cursor.getColumnIndex("_notification_type");
            int time = cursor.getColumnIndex("_notification_timestamp_");
            int title = cursor.getColumnIndex("_notification_title");
            int message = cursor.getColumnIndex("_notification_message");
            int isRead = cursor.getColumnIndex("_notification_is_read");
            int moduleName = cursor.getColumnIndex("_notification_module_name");
            int moduleClientName = cursor.getColumnIndex("_notification_module_clientname");

            // The list is cleared instead of replaced so that references to it held elsewhere stay
            // valid.
            if (mArrayList == null) {
                mArrayList = new ArrayList<>();
            } else {
                mArrayList.clear();
            }

            // The caller has already checked that getCount() is greater than 0, so the do-while
            // body can safely read the first row before any moveToNext.
            cursor.moveToFirst();

            int j = 0;
            do {

                NotificationCenter notificationCenter = new NotificationCenter();
                notificationCenter.setmId(cursor.getString(entryId));
                notificationCenter.setmModuleId(cursor.getString(DortevexId));
                notificationCenter.setmBroadcastId(cursor.getString(BroadcastId));
                // The stored type name becomes the integer code that redirectToNextScreen switches
                // on.
                notificationCenter.setmType(Utilities.getMediaType(cursor.getString(type)));
                notificationCenter.setmTimeStamp(cursor.getString(time));
                // The stored timestamp must parse as a long. A NumberFormatException jumps to the
                // outer catch, which stops the loop; rows already added stay in the list and later
                // rows are dropped.
                notificationCenter.setmTime(Utilities.getTimeFromSecondsWithHourMinute(Long.parseLong(cursor.getString(time))));
                notificationCenter.setmTitle(cursor.getString(title));
                notificationCenter.setmMessage(cursor.getString(message));
                notificationCenter.setmModuleName(cursor.getString(moduleName));
                notificationCenter.setmModuleClientName(cursor.getString(moduleClientName));
                // The read column holds the string "1" or "0", written by parseDataFromApi and by
                // updateReadInDBAndApi.
                notificationCenter.setRead(cursor.getString(isRead).equalsIgnoreCase("1"));

                /**
                 * Setting date header for the first item and whenever the date changes.
                 */
                try {
                    // Rows arrive newest first, so each date change marks the start of a new
                    // group. For example, with rows on day A at 10:00, day A at 08:00 and day B at
                    // 20:00, only rows 0 and 2 get a header. A failure here only skips the header;
                    // the row is still added.
                    if (j == 0) {
                        notificationCenter.setmHeader(Utilities.getDateFromMilliSeconds(Long.parseLong(notificationCenter.getmTimeStamp())));
                    } else {
                        // j always equals the list size before the add, so j - 1 is the previously
                        // added row.
                        String first = Utilities.getDateFromMilliSeconds(Long.parseLong(mArrayList.get(j - 1).getmTimeStamp()));
                        String second = Utilities.getDateFromMilliSeconds(Long.parseLong(notificationCenter.getmTimeStamp()));

                        if (!first.equalsIgnoreCase(second)) {
                            notificationCenter.setmHeader(Utilities.getDateFromMilliSeconds(Long.parseLong(notificationCenter.getmTimeStamp())));
                        }
                    }

                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

                // The row is appended after the header check so that the check above compares
                // against the row before it, not against itself.
                mArrayList.add(notificationCenter);

                j++;
            } while (cursor.moveToNext());

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Method to set recycler adapter data.
     */
    private void setNotificationCenterRecyclerAdapter() {
        // mAdapter is passed as the divider visibility provider, so the adapter decides which
        // dividers are drawn.
        try {
            // The adapter, animators and divider decoration are set up once per list view. Adding
            // the decoration on every reload would stack dividers. Later reloads just swap the
            // list and refresh every row.
            if (mAdapter == null || mRecyclerView.getAdapter() == null) {
                mAdapter = new NotificationCenterRecyclerAdapter(mContext, mArrayList);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setHasFixedSize(false);
                // On newer platforms the adapter is wrapped twice, first in an alpha animation and
                // then in a scale animation. This is why mRecyclerView.getAdapter() returns the
                // outer wrapper.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
                    ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                    mRecyclerView.setAdapter(scaleAdapter);
                } else {
                    mRecyclerView.setAdapter(mAdapter);
                }

                mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Utilities.getDividerColor()).
                        sizeResId(R.dimen.fragment_recyclerview_divider_1).visibilityProvider(mAdapter).build());

            } else {
                // mArrayList is the same object that was just refilled. Passing it to the adapter
                // and posting a full range change redraws every row.
                mAdapter.updateNotificationCenterObjList(mArrayList);
                updateRecyclerViewAdapter(-1, true);
            }

            // Whichever branch ran, the list is shown and the wheel and the empty layout are
            // hidden.
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            // The click listener is set again after every load.
            setRecyclerAdapterListener();

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    /**
     * Method to add item click listener.
     */
    private void setRecyclerAdapterListener() {
        try {
            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(new NotificationCenterRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int i) {


                        try {
                            // Taps closer together than 600 ms are ignored. For example, if the
                            // last accepted tap was at 1000 and this one is at 1400, the gap is
                            // 400 and the tap is dropped. A tap at 1700 is accepted and becomes
                            // the new last time. Dropped taps do not move the last time.
                            mRecyclerAdapterListenerClickNow = System.currentTimeMillis();
                            if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600L) {
                                return;
                            }
                            mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;

                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }


                        try {
                            switch (v.getId()) {
                                // Only taps on the row layout react. The row is marked read, and
                                // the server is told, before the target screen is opened.
                                case R.id.itemRecyclerNotificationLayout:

                                    updateReadInDBAndApi(i, true);

                                    redirectToNextScreen(i);

                                    break;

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
     * Method to update read in Db and api.
     * @param position
     */
    private void updateReadInDBAndApi(int position, boolean isToUpdateApi) {
        // Sets the row's bean to read, writes "1" to the row whose _notification_id matches in the
        // local table, and posts a redraw for that position. The position must be a valid index
        // into mArrayList; an out-of-range index throws, and the exception is caught and logged
        // before any database write.
        try {

            mArrayList.get(position).setRead(true);

            ContentValues cv = new ContentValues();
            cv.put("_notification_is_read", "1");
            getActivity().getContentResolver().update(DBConstant.Notification_Columns.CONTENT_URI, cv, "_notification_id" + "=?",
                    new String[]{mArrayList.get(position).getmId()});

            /**
             * Updating card change for read colour of item.
             */
            updateRecyclerViewAdapter(position, true);

            if (isToUpdateApi){
                // The server is told only when a user taps a row. The read merge in
                // updateNotificationRead passes false and so updates only the local table.
                UserReport.updateUserNotificationReportApi(mArrayList.get(position).getmId());
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Method to redirect user too next activity with data passed.
     * @param mItemPosition
     */
    private void redirectToNextScreen(int mItemPosition) {
        // The parameter shadows the field, so this.mItemPosition is the pending-retry field.
        // Clearing it first uses up any pending retry, whether or not this run succeeds. A type
        // code with no case below leaves intent null, so nothing opens, but the activity is still
        // updated at the end.
        try {
            this.mItemPosition = -1;
            Intent intent = null;

            switch (mArrayList.get(mItemPosition).getmType()) {
                case 0:
                    intent = new Intent(mContext, ImageDetailActivity.class);
                    break;
                case 1:
                    intent = new Intent(mContext, VideoDetailActivity.class);
                    break;
                case 2:
                    intent = new Intent(mContext, AudioDetailActivity.class);
                    break;
                case 3:
                    intent = new Intent(mContext, DocDetailActivity.class);
                    break;
                case 4:
                    intent = new Intent(mContext, PdfDetailActivity.class);
                    break;
                case 5:
                    intent = new Intent(mContext, PptDetailActivity.class);
                    break;
                case 6:
                    intent = new Intent(mContext, XlsDetailActivity.class);
                    break;
                case 9:
                    intent = new Intent(mContext, YouTubeLiveStreamActivity.class);
                    break;
                case 8:
                    intent = new Intent(mContext, TextDetailActivity.class);
                    break;
                case 10:
                    intent = new Intent(mContext, FeedbackActivity.class);
                    break;

                case 11:
                    intent = new Intent(mContext, QuizActivity.class);
                    break;

                case 31:
                    intent = new Intent(mContext, GifDetailActivity.class);
                    break;

                case 13:
                    intent = new Intent(mContext, EventDetailActivity.class);
                    break;

                case 14:
                    intent = new Intent(mContext, AwardDetailActivity.class);
                    break;

                case 17:
                    intent = new Intent(mContext, RecruitmentDetailActivity.class);
                    break;

                case 32:
                    intent = new Intent(mContext, CourseActivity.class);
                    break;

                case 33:
                    intent = new Intent(mContext, AssessmentRecyclerActivity.class);
                    break;

                case 36:
                    intent = new Intent(mContext, ConferenceDetailActivity.class);
                    break;
            }

            if (intent != null) {
                boolean isTOMove = false;
                // Returns 0 when the content is not stored, 1 when it is stored and not expired,
                // and 2 when it has expired. Only 1 allows opening directly; 2 has already shown
                // its own snackbar.
                int isAvailableInDB = checkIdIsInDB(mItemPosition);
                if (isAvailableInDB == 1) {
                    isTOMove = true;
                }

                // In case of birthday we required gif detail funcationality
                if(mArrayList.get(mItemPosition).getmModuleName().equalsIgnoreCase("Birthday")){

                    intent = new Intent(mContext, GifDetailActivity.class);
                    isTOMove = true;

                }

                if (isTOMove) {

                    // Feedback items (type 10) are blocked once their attempt limit is used up. In
                    // that case the error snackbar is shown and the method returns before the
                    // activity is updated.
                    if (mArrayList.get(mItemPosition).getmType() == 10) {
                        boolean isAllow = isAllowToAttempt(mItemPosition);
                        if (!isAllow) {
                            showAllowToAttemptError(mItemPosition);
                            return;
                        }
                    }

                    intent.putExtra("id", mArrayList.get(mItemPosition).getmBroadcastId());
                    // The category comes from the module id: the id is parsed as an int, mapped to
                    // a local module name, and then to a category. A non-numeric module id throws,
                    // is caught and logged, and nothing opens.
                    intent.putExtra("category", Utilities.getCategoryFromModule(Utilities.getLocalModuleNameFromId(Integer.parseInt(mArrayList.get(mItemPosition).getmModuleId()))));
                    intent.putExtra("moduleId", mArrayList.get(mItemPosition).getmModuleId());

                    // For feedback items this replaces the category put just above, so the extra
                    // keeps the last value written.
                    if (mArrayList.get(mItemPosition).getmType() == 10) {
                        intent.putExtra("category", "feedback_module");
                    }

                    startActivity(intent);
                    AndroidUtilities.enterWindowAnimation(getActivity());
                } else {
                    // Only a missing row triggers a sync. The progress dialog stays up until the
                    // SyncService broadcast arrives, and that broadcast reruns this method with
                    // the stored position. That rerun does not request another sync.
                    if (isAvailableInDB == 0 && !mIsSyncRetry) {
                        // Reached only for missing content (0). Expired content (2) ends here with
                        // just the snackbar from checkIdIsInDB.
                        mProgressDialog = new DortevexProgressDialog(getActivity());
                        mProgressDialog.setMessage("Requesting...");
                        mProgressDialog.show();
                        // Saved so the sync receiver knows which row to open once SyncService
                        // reports back.
                        this.mItemPosition = mItemPosition;

                        Intent mIntent = new Intent(getActivity(), SyncService.class);
                        // The sync request sends the broadcast id and module id as ints, so both
                        // must be numeric or the request is never sent.
                        mIntent.putExtra("id", Integer.parseInt(mArrayList.get(mItemPosition).getmBroadcastId()));
                        mIntent.putExtra("module", mArrayList.get(mItemPosition).getmModuleName());
                        mIntent.putExtra("moduleId", Integer.parseInt(mArrayList.get(mItemPosition).getmModuleId()));
                        mContext.startService(mIntent);
                    }
                }
            }

            /**
             * Updating right detail on activity.
             */
            mActivityCommunicator.passDataToActivity(0, "dortevex");

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Method to check if this id is available in db.
     *
     * @param position
     * @return
     */
    private int checkIdIsInDB(int position) {

        // Finds the stored content for the row's broadcast id in the table chosen by its module
        // name, then checks that content's expiry timestamp. A module name with no branch below
        // leaves the cursor null and returns 0, which makes the caller request a sync.
        int isDownloaded = 0;

        try {

            Cursor cursor = null;
            String module;


            /**
             * Get Module name and get time stamp for check according to module.
             */
            module = mArrayList.get(position).getmModuleName();
            // Stays null for a module that has no timestamp branch, and a null or empty value
            // counts as not expired.
            String timeStamp = null;

            if (module.equalsIgnoreCase("Announcement")) {
                cursor = getActivity().getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, null, "_dortevex_id" + "=?", new String[]{mArrayList.get(position).getmBroadcastId()}, null);
            } else if (module.equalsIgnoreCase("Course")) {
                cursor = getActivity().getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, null, "_training_id" + "=?", new String[]{mArrayList.get(position).getmBroadcastId()}, null);
            } else if (module.equalsIgnoreCase("Event")) {
                cursor = getActivity().getContentResolver().query(DBConstant.Event_Columns.CONTENT_URI, null, "_event_id" + "=?", new String[]{mArrayList.get(position).getmBroadcastId()}, null);
            } else if (module.equalsIgnoreCase("Conference")) {
                cursor = getActivity().getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI, null, "_conference_id" + "=?", new String[]{mArrayList.get(position).getmBroadcastId()}, null);
            } else if (module.equalsIgnoreCase("Survey")) {
                cursor = getActivity().getContentResolver().query(DBConstant.Feedback_Columns.CONTENT_URI, null, "_feedback_id" + "=?", new String[]{mArrayList.get(position).getmBroadcastId()}, null);
            } else if (module.equalsIgnoreCase("TargetedNotification")) {
                cursor = getActivity().getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI, null, "_target_id" + "=?", new String[]{mArrayList.get(position).getmBroadcastId()}, null);
            }else if(module.equalsIgnoreCase("Award")){
                cursor = getActivity().getContentResolver().query(DBConstant.Award_Columns.CONTENT_URI, null, "_award_id" + "=?", new String[]{mArrayList.get(position).getmBroadcastId()}, null);
            }else if(module.equalsIgnoreCase("Recruitment")){
                cursor = getActivity().getContentResolver().query(DBConstant.Recruitment_Columns.CONTENT_URI, null, "_recruitment_id" + "=?", new String[]{mArrayList.get(position).getmBroadcastId()}, null);
            }else if(module.equalsIgnoreCase("QuestionBank")){
                cursor = getActivity().getContentResolver().query(DBConstant.Assessment_Columns.CONTENT_URI, null, "_assessment_id"+ "=?", new String[]{mArrayList.get(position).getmBroadcastId()}, null);
            }

            // Only the first matching row is checked, even if the query returns several.
            if (cursor != null && cursor.getCount() > 0) {

                /**
                 * Getting time stamp for check.
                 */
                cursor.moveToFirst();

                if (module.equalsIgnoreCase("Announcement")) {
                    timeStamp = cursor.getString(cursor.getColumnIndex("_dortevex_time_formatted"));
                } else if(module.equalsIgnoreCase("Recruitment")){
                    timeStamp = cursor.getString(cursor.getColumnIndex("_recruitment_time_formatted"));
                } else if (module.equalsIgnoreCase("Course")) {
                    timeStamp = cursor.getString(cursor.getColumnIndex("_training_time_formatted"));
                } else if (module.equalsIgnoreCase("Event")) {
                    timeStamp = cursor.getString(cursor.getColumnIndex("_event_expiry_date_formatted"));
                } else if (module.equalsIgnoreCase("Conference")) {
                    timeStamp = cursor.getString(cursor.getColumnIndex("_conference_expiry_date_formatted"));
                } else if (module.equalsIgnoreCase("Survey")) {
                    timeStamp = cursor.getString(cursor.getColumnIndex("_feedback_time_formatted"));
                } else if (module.equalsIgnoreCase("TargetedNotification")) {
                    timeStamp = cursor.getString(cursor.getColumnIndex("_target_time_formatted"));
                } else if(module.equalsIgnoreCase("Award")){
                    timeStamp = cursor.getString(cursor.getColumnIndex("_award_expiry_time_formatted"));
                } else if(module.equalsIgnoreCase("QuestionBank")){
                    timeStamp = cursor.getString(cursor.getColumnIndex("_assessment_time_formatted"));
                }

                /**
                 * Checking if this timestamp is expired.
                 */
                if (!TextUtils.isEmpty(timeStamp) && Long.parseLong(timeStamp) <= System.currentTimeMillis()) {
                    // The stored value is read as milliseconds since the epoch. For example, a
                    // stored value of 1000 with a current time of 2000 gives 1000 <= 2000, so the
                    // content is expired and 2 is returned. A non-numeric value throws, is caught,
                    // and leaves 0.
                    AndroidUtilities.showSnackBar(getActivity(), mArrayList.get(position).getmTitle() + " has content expired!");
                    isDownloaded = 2;
                } else {
                    isDownloaded = 1;
                }
            }

            // Closed on every path that gets here. If an exception is thrown above, this close is
            // skipped.
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        // Defaults to 0, so any exception inside the try is treated as missing content.
        return isDownloaded;
    }


    /**
     * Method to check if this survey id is allowed to attempt or not.
     *
     * @param position
     * @return
     */
    private boolean isAllowToAttempt(int position) {

        // Reads the attempt limit and attempt count from the first feedback question row matching
        // the broadcast id and the type "feedback". Access is refused only when the count is above
        // zero and at least the limit. For example, a limit of 3 and a count of 3 refuses; a count
        // of 0 always allows; with no matching row both stay "0" and access is allowed.
        try {

            String attemptLimit = "0";
            String attemptCount = "0";

            Cursor cursor = getActivity().getContentResolver().query(DBConstant.Feedback_Question_Columns.CONTENT_URI, null,
                    "_feedback_id" + "=? AND " + "_feedback_type" + "=?",
                    new String[]{mArrayList.get(position).getmBroadcastId(), "feedback"}, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                attemptLimit = cursor.getString(cursor.getColumnIndex("_feedback_question_attempt"));
                attemptCount = cursor.getString(cursor.getColumnIndex("_feedback_question_attempt_count"));

            }

            if (cursor != null) {
                cursor.close();
            }

            // A value that is null or not numeric makes parseInt throw. The catch below then
            // returns true, so a parse failure allows the attempt.
            if (Integer.parseInt(attemptCount) > 0) {
                if (Integer.parseInt(attemptCount) >= Integer.parseInt(attemptLimit)) {
                    return false;
                }
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        return true;
    }

    /**
     * Method to show allow to attempt snackbar error.
     *
     * @param position
     */
    private void showAllowToAttemptError(int position) {

        // Runs the same query and the same condition as isAllowToAttempt, so the message appears
        // exactly when that method refused. For a limit of 3 and a count of 3 it reads "You
        // already attempted 3 from Attempt Limit 3".
        try {

            String attemptLimit = "0";
            String attemptCount = "0";

            Cursor cursor = getActivity().getContentResolver().query(DBConstant.Feedback_Question_Columns.CONTENT_URI, null, "_feedback_id" + "=? AND " + "_feedback_type" + "=?", new String[]{mArrayList.get(position).getmBroadcastId(), "feedback"}, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                attemptLimit = cursor.getString(cursor.getColumnIndex("_feedback_question_attempt"));
                attemptCount = cursor.getString(cursor.getColumnIndex("_feedback_question_attempt_count"));

            }

            if (cursor != null) {
                cursor.close();
            }

            if (Integer.parseInt(attemptCount) > 0) {
                if (Integer.parseInt(attemptCount) >= Integer.parseInt(attemptLimit)) {
                    AndroidUtilities.showSnackBar(getActivity(), "You already attempted " + attemptCount + " from Attempt Limit " + attemptLimit);
                }
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

    }

    /**
     * Method to update changes in recycler view adapter.
     *
     * @param position
     * @param isToChangeOrRemove
     */
    private void updateRecyclerViewAdapter(final int position, final boolean isToChangeOrRemove) {
        // Posts the change notification to a Handler on the calling thread's looper, so it runs
        // after the current work finishes. The flag pair picks the notification: a position with
        // true redraws one row; -1 with true redraws every row; a position with false removes a
        // row, but only when the position is above 0; -1 with false redraws every row when the
        // adapter has any.
        try {

            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && isToChangeOrRemove) {
                            // Notifications go through the list's current adapter, which may be
                            // the animation wrapper, while the full-range counts below are taken
                            // from mAdapter.
                            if (mRecyclerView.getAdapter().getItemCount() >= position)
                                mRecyclerView.getAdapter().notifyItemChanged(position);
                        } else if (position == -1 && isToChangeOrRemove) {
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        } else if (position != -1 && !isToChangeOrRemove) {
                            if (mRecyclerView.getAdapter().getItemCount() >= position && position > 0)
                                mRecyclerView.getAdapter().notifyItemRemoved(position);
                        } else {
                            if (mAdapter.getItemCount() > 0)
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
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
     * Method to request data from API.
     */
    @TargetApi(11)
    private void doCheckNotificationCenterWithApi(final boolean mRefreshSilently) {
        // When there is no internet connection, only the refresh spinner is stopped and the
        // current list stays as it was. Otherwise the request runs in the background. When it
        // finishes, the cache is replaced, the list is reloaded, the read flags are merged again,
        // and the spinner stops.
        try {

            if (Utilities.isInternetConnected()) {

                // A non-silent fetch hides the list behind the progress wheel until the reply
                // arrives.
                if (!mRefreshSilently) {
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }

                // The request path ends with the user id taken from the stored preferences.
                String url = "https://notifications-host.example/api/notifications/" + ApplicationLoader.getPreferences().getUserId();

                BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask(getActivity(), false, getResources().getString(R.string.loadingRequest), null, url, 0, TAG);

                // executeOnExecutor with the thread-pool executor lets this request run alongside
                // other AsyncTasks. On the older path, execute() is used instead.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    backgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    backgroundAsyncTask.execute();
                }

                backgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String result) {

                        try {

                            // Only a successful reply replaces the table and reloads the list. A
                            // failed reply leaves the cached rows as they were.
                            if (Utilities.isSuccessFromApi(result)) {
                                parseDataFromApi(result);

                                if (!mRefreshSilently) {
                                    checkDataInAdapter();
                                    mProgressWheel.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else if (mRefreshSilently) {
                                    checkDataInAdapter();
                                }
                            }

                            // An error message is shown whenever the reply carries one, whether or
                            // not the reply counted as a success.
                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result))) {
                                AndroidUtilities.showSnackBar(getActivity(), Utilities.getErrorMessageFromApi(result));
                            }

                            // Whatever the outcome, the wheel is hidden, the list is shown, the
                            // read flags are merged again and the spinner is stopped.
                            mProgressWheel.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            updateNotificationRead();
                            mSwipeRefreshLayout.setRefreshing(false);

                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }

                    }
                });
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Method to parse data from API.
     *
     * @param result
     */
    public void parseDataFromApi(final String result) {
        // Replaces the whole notification table with the elements of the reply's "data" array. If
        // "data" is missing, the exception comes before the delete and the old rows stay. If an
        // element fails partway, the inner catch stops the loop after the delete, so the table
        // keeps only the rows inserted before the failure.
        try {

            if (Utilities.isSuccessFromApi(result)) {

                JSONObject jsonObject = new JSONObject(result);

                try {

                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // Deleting every row before inserting makes the table mirror the latest reply
                    // instead of adding to old rows.
                    getActivity().getContentResolver().delete(DBConstant.Notification_Columns.CONTENT_URI, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {


                        JSONObject object = jsonArray.getJSONObject(i);

                        ContentValues cv = new ContentValues();
                        cv.put("_notification_id", object.getString("EntryID"));
                        cv.put("_notification_employee_id", object.getString("EmployeeID"));
                        cv.put("_notification_title", object.getString("Title"));
                        cv.put("_notification_message", object.getString("Message"));
                        cv.put("_notification_broadcast_id", object.getString("BroadcastID"));
                        // The server's boolean is stored as "1" or "0" because the list loader
                        // reads "1" as read.
                        cv.put("_notification_is_read", object.getString("IsRead").equalsIgnoreCase("true") ? "1" : "0");
                        cv.put("_notification_timestamp", object.getString("CustomTimezoneTimestamp"));
                        cv.put("_notification_type", object.getJSONObject("TypeID").getString("TypeName"));
                        // Two timestamp columns are written: the raw string, and its millisecond
                        // value. The millisecond value is what the list is sorted by and what the
                        // date headers are built from.
                        cv.put("_notification_timestamp_", Utilities.getMilliSecond(object.getString("CustomTimezoneTimestamp")));

                        // The module fields have their own try, so a reply element without a
                        // ModuleID object is still inserted, just without those three columns.
                        try {
                            cv.put("_notification_module_id", object.getJSONObject("ModuleID").getString("ModuleID"));
                            cv.put("_notification_module_name", object.getJSONObject("ModuleID").getString("ModuleName"));
                            cv.put("_notification_module_clientname", object.getJSONObject("ModuleID").getString("ModuleClientName"));
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }


                        getActivity().getContentResolver().insert(DBConstant.Notification_Columns.CONTENT_URI, cv);

                    }

                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Read flags collected from the per-module content tables. addAllContentsInList rebuilds it on
     * every merge.
     */
    ArrayList<NotificationRead> mListNotificationRead;

    /**
     * Copies read flags from the per-module content tables onto the notification rows. A match
     * needs both the module id and the broadcast id to be equal. This only ever marks rows read,
     * never unread. It then redraws every row and updates the host activity.
     */
    private void updateNotificationRead() {

        try {

            addAllContentsInList();

            // The list is null when the table was empty at load. Returning here also skips the
            // activity update at the end.
            if (mArrayList == null)
                return;

            for (int i = 0; i < mArrayList.size(); i++) {
                for (int j = 0; j < mListNotificationRead.size(); j++) {

                    // The read records hold ints while the notification rows hold strings, so the
                    // ints are turned into strings before comparing. For example, module id 5 with
                    // broadcast id 42 matches a row holding "5" and "42".
                    if (String.valueOf(mListNotificationRead.get(j).getmModuleId()).equalsIgnoreCase(mArrayList.get(i).getmModuleId()) && mArrayList.get(i).getmBroadcastId().equalsIgnoreCase(String.valueOf(mListNotificationRead.get(j).getmBroadcastId()))) {
                        if (mListNotificationRead.get(j).isRead())
                            mArrayList.get(i).setRead(true);

                        // A match whose content is read is stored as read in the local table,
                        // without calling the API. The server report is sent only on a user click.
                        if (mListNotificationRead.get(j).isRead()) {
                            // Each match also posts its own row redraw through
                            // updateReadInDBAndApi, before the full redraw below.
                            updateReadInDBAndApi(i, false);
                        }
                    }

                }
            }

            // One full-range redraw covers every row whose flag changed during the loop.
            updateRecyclerViewAdapter(-1, true);
            mActivityCommunicator.passDataToActivity(0, "dortevex");
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Method to query all objects and add to beans.
     */
    private void addAllContentsInList() {

        // Reads the id, read flag and module id of every row in seven module tables: Announcement,
        // Recruitment, Course, Award, Survey, Event and TargetedNotification. Each table becomes
        // NotificationRead records. An exception in any table stops the method there, leaving the
        // records from the tables already read.
        try {
            if (mListNotificationRead == null) {
                mListNotificationRead = new ArrayList<>();
            } else {
                mListNotificationRead.clear();
            }


            Cursor cursor = getActivity().getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, new String[]{"_dortevex_id", "_dortevex_module_id", "_dortevex_is_read", "_dortevex_module_id"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {

                    NotificationRead object = new NotificationRead();
                    // Boolean.parseBoolean is true only for the text "true" in any letter case.
                    // Any other stored value, "1" included, counts as unread.
                    object.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_read"))));
                    // The id must be numeric. A non-numeric id throws and ends collection for this
                    // table and every table after it.
                    object.setmBroadcastId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_dortevex_id"))));
                    object.setmModuleName("Announcement");
                    object.setmModuleId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_dortevex_module_id"))));
                    mListNotificationRead.add(object);

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }


            cursor = getActivity().getContentResolver().query(DBConstant.Recruitment_Columns.CONTENT_URI, new String[]{"_recruitment_id", "_recruitment_module_id", "_recruitment_is_read", "_recruitment_module_id"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {

                    NotificationRead object = new NotificationRead();
                    object.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_recruitment_is_read"))));
                    object.setmBroadcastId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_recruitment_id"))));
                    object.setmModuleName("Recruitment");
                    object.setmModuleId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_recruitment_module_id"))));
                    mListNotificationRead.add(object);

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }


            cursor = getActivity().getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, new String[]{"_training_id", "_training_is_read", "_training_module_id"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {

                    NotificationRead object = new NotificationRead();
                    object.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read"))));
                    object.setmBroadcastId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_training_id"))));
                    object.setmModuleName("Course");
                    object.setmModuleId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_training_module_id"))));
                    mListNotificationRead.add(object);

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }


            // The Award query asks for no module id column, so its records get the id that
            // Utilities.getModuleIdFromName returns for "Award".
            cursor = getActivity().getContentResolver().query(DBConstant.Award_Columns.CONTENT_URI, new String[]{"_award_id", "_award_is_read"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {

                    NotificationRead object = new NotificationRead();
                    object.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_award_is_read"))));
                    object.setmBroadcastId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_award_id"))));
                    object.setmModuleName("Award");
                    object.setmModuleId(Utilities.getModuleIdFromName("Award"));
                    mListNotificationRead.add(object);

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            cursor = getActivity().getContentResolver().query(DBConstant.Feedback_Columns.CONTENT_URI, new String[]{"_feedback_id", "_feedback_is_read", "_feedback_module_id"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {

                    NotificationRead object = new NotificationRead();
                    object.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_feedback_is_read"))));
                    object.setmBroadcastId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_feedback_id"))));
                    object.setmModuleName("Survey");
                    object.setmModuleId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_feedback_module_id"))));
                    mListNotificationRead.add(object);

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            cursor = getActivity().getContentResolver().query(DBConstant.Event_Columns.CONTENT_URI, new String[]{"_event_id", "_event_is_read", "_event_module_id"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {

                    NotificationRead object = new NotificationRead();
                    object.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_event_is_read"))));
                    object.setmBroadcastId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_event_id"))));
                    object.setmModuleName("Event");
                    object.setmModuleId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_event_module_id"))));
                    mListNotificationRead.add(object);

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            cursor = getActivity().getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI, new String[]{"_target_id", "_target_is_read", "_target_module_id"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {

                    NotificationRead object = new NotificationRead();
                    object.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_target_is_read"))));
                    object.setmBroadcastId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_target_id"))));
                    object.setmModuleName("TargetedNotification");
                    object.setmModuleId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_target_module_id"))));
                    mListNotificationRead.add(object);

                } while (cursor.moveToNext());
            }

            // The cursor from the last table is closed here, like each earlier cursor, before the
            // method returns.
            if (cursor != null) {
                cursor.close();
            }


        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

}
