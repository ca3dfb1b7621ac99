/*
 * Shows one module's grievances as a list that is fetched from the server and cached locally
 * through a content provider. onCreate reads the module id from the intent and builds the toolbar
 * and views. onResume, the swipe gesture and the empty-state button call fetchData; its result is
 * written to the cache by parseResponse and storeTagData, then fetchDataFromDB reads the cache
 * back into mList. setRecyclerAdapter switches between the list and the empty-state frame and
 * sends item taps to the chat screen. mList is never reassigned, so the adapter and the click
 * handler always see the same, refilled instance.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Grievance;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.GrievancesAdapter;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrievancesActivity extends SwipeBackBaseActivity {

	private static final String TAG = GrievancesActivity.class.getSimpleName();

	private Intent mIntent;

	private ObservableRecyclerView recyclerGrievances;
	private Toolbar mToolBar;
	private ImageView mToolBarBackIv;
	private AppCompatTextView mToolBarTitleTv;

	private GrievancesAdapter grievancesAdapter;
	/**
	 * The adapter is built over this same instance, so clearing and refilling it in
	 * fetchDataFromDB and then notifying the adapter updates what is shown.
	 */
	private ArrayList<Grievance> mList = new ArrayList<Grievance>();

	private HorizontalDividerItemDecoration itemDecoration;
	private SwipeRefreshLayout swipeRefreshLayout;
	private FloatingActionButton fabGrievance;
	private boolean isFromNotification;
	/**
	 * Read from the "moduleId" extra and stays null when that extra is absent. It keys the request
	 * URL, the cache delete and query selections, and the module name shown in the toolbar and the
	 * empty state.
	 */
	private String mModuleId;
	/**
	 * True only until the first onResume, so the loader appears for the first load and later
	 * resumes refresh silently.
	 */
	private boolean isToShowLoader = true;
	private String mTagFilterEnabled = "false";
	private AppCompatTextView txtEmptyMessage;
	private AppCompatTextView txtEmptyTitle;
	private AppCompatButton emptyRefreshBtn;
	private FrameLayout frameEmptyData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grievance);

		// Order matters. getIntentData must set mModuleId before initToolbar and initUI use it for
		// the module name, and initToolbar must find mToolBarBackIv before setClickListeners
		// attaches to it. All steps share one try, so an exception in an early step skips the
		// later ones.
		try {
			setSecurity();
			getIntentData();
			initToolbar();
			initUI();
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, including a return from the create or chat screens, so new or
			// changed grievances show up.
			fetchData(isToShowLoader);
			isToShowLoader = false;
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Builds the URL from the module id and the stored user id and runs the request in
	 * BackgroundAsyncTask. On success the cache is replaced and reloaded. On failure the cached
	 * rows are still shown, followed by the server's "Message" in a snackbar when present. Both
	 * paths stop the refresh spinner.
	 */
	private void fetchData(final boolean showLoader) {
		try {
			String mUrl = "https://api.example/api/broadcast/posts/" + mModuleId
					+ "/" + ApplicationLoader.getPreferences().getUserId();
			BackgroundAsyncTask task = new BackgroundAsyncTask(this,
					showLoader, this.getString(R.string.loadingRefresh), null,
					mUrl, 0, TAG);
			task.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {

				@Override
				public void onPostExecute(String mResult) {
					try {
						if (Utilities.isSuccessFromApi(mResult)) {
							parseResponse(mResult);
							// Must follow parseResponse so the list reflects the rows just
							// written.
							fetchDataFromDB();
						} else {
							try {
								// Loads the cache before parsing, so the list appears even when
								// the failure body is not JSON; a JSONException then only skips
								// the snackbar.
								fetchDataFromDB();
								JSONObject mObject = new JSONObject(mResult);
								if (!TextUtils.isEmpty(mObject.optString("Message")))
									AndroidUtilities.showSnackBar(
											GrievancesActivity.this, mObject.optString("Message"));
							} catch (JSONException e) {
								FileLog.e(TAG, e.getMessage());
							}
						}
						// Clears the spinner that the swipe gesture or the empty-state button
						// turned on.
						if (swipeRefreshLayout.isRefreshing())
							swipeRefreshLayout.setRefreshing(false);
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}
				}
			});
			task.execute();
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Deletes every cached grievance of this module before inserting, so rows missing from the
	 * response disappear. The delete also runs when "data" is absent, which leaves the module with
	 * no cached rows. The tag table is replaced only when meta.Tags is present.
	 */
	private void parseResponse(String mResponse) {
		try {
			JSONObject mResponseObject = new JSONObject(mResponse);
			JSONArray mArrayData = mResponseObject.optJSONArray("data");

			getContentResolver().delete(DBConstant.Grievance_Columns.CONTENT_URI,
					"grievance_module_id=?",
					new String[] { mModuleId });

			if (mArrayData != null) {
				// An exception on one element ends the loop, but rows already inserted stay and
				// the tag section below still runs.
				try {
					for (int i = 0; i < mArrayData.length(); i++) {
						JSONObject obj = mArrayData.getJSONObject(i);

						String mGrievanceTitle = obj.optJSONObject("TagID").optString(
										"TagName");
						String mGrievanceStatus = obj.optJSONObject("StatusID").optString(
										"StatusValue");
						// The same timestamp is stored as created_on and unix_timestamp;
						// unix_timestamp is the sort key used by fetchDataFromDB.
						String mDate = obj.optString("UnixTimestamp");

						ContentValues values = new ContentValues();
						values.put("greivance_id",
								obj.optString("BroadcastID"));
						values.put(
								"grievance_module_id",
								obj.optString("ModuleID"));
						values.put("grievance_tag",
								mGrievanceTitle);
						values.put(
								"grievance_tag_id",
								obj.optJSONObject("TagID").optString(
												"TagID"));
						values.put("created_on",
								mDate);
						values.put("grievance_status",
								mGrievanceStatus);
						values.put(
								"grievance_visible_status",
								obj.optJSONObject("StatusID")
												.optString("VisibleStatus"));
						values.put("grievance_status_id",
								obj.optJSONObject("StatusID").optString("StatusID"));
						values.put(
								"unix_timestamp", 
								mDate);
						// optBoolean yields false when the key is missing or not a boolean.
						values.put("grievance_is_read_admin", 
								obj.optBoolean("UnreadByAdmin"));
						values.put("grievance_is_read_user", 
								obj.optBoolean("UnreadByEmployee"));
						values.put("chat_response", 
								obj.optString("LastChat"));
						// The converted last-chat time is what fetchDataFromDB shows as each row's
						// time, while the sort uses unix_timestamp.
						values.put("chat_timestamp", 
								Utilities.convertDateAndTimeToUnixTimeStamp(obj.optString("LastChatTimestamp")));
						getContentResolver().insert(
								DBConstant.Grievance_Columns.CONTENT_URI, values);
					}
				} catch (Exception e) {
					FileLog.e(TAG, e.toString());
				}

			}
			//Storing Grievance Tag data
			JSONObject mMeta = mResponseObject.optJSONObject("meta");
			if(mMeta != null){
				JSONArray mTagArray = mMeta.optJSONArray("Tags");
				if(mTagArray != null){
					// The delete has no selection, so the whole tag table is replaced, not just
					// this module's tags.
					getContentResolver().delete(DBConstant.GrievanceTag_Columns.CONTENT_URI,
							null,
							null);
					storeTagData(mTagArray);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flattens the tag tree depth first, inserting each tag before its children. For tags A
	 * (children A1, A2) and B, the insert order is A, A1, A2, B. Each call has its own catch, so a
	 * JSONException from getString in a child array ends only that child level, and the parent
	 * loop goes on.
	 */
	private void storeTagData(JSONArray ajsonArray) {
		try {

			for (int i = 0; i < ajsonArray.length(); i++) {
				JSONObject mInnerObj = ajsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("tag_id",
						mInnerObj.getString("TagID"));
				values.put("tag_name",
						mInnerObj.getString("TagName"));
				values.put("parent_tag_id",
						mInnerObj.getString("ParentTagID"));

				String priorityString = mInnerObj.getString("ParentTagID");

				// An empty value or the text "null" becomes "0". For example, a top-level tag
				// whose ParentTagID is null is stored with priority "0".
				if (TextUtils.isEmpty(priorityString)
						|| priorityString.equalsIgnoreCase("null")) {
					priorityString = "0";
				}

				values.put("priority", priorityString);

				getContentResolver().insert(DBConstant.GrievanceTag_Columns.CONTENT_URI,
						values);

				// Child tags are stored recursively
				Object mObject = mInnerObj.opt("Children");
				// opt returns JSONObject.NULL for an explicit JSON null, and its toString is
				// "null", so this test skips both a missing and a null Children entry.
				if (mObject != null && !mObject.toString().equalsIgnoreCase("null")) {
					storeTagData(mInnerObj.optJSONArray("Children"));
				}
			}
		} catch (JSONException e) {
			FileLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Rebuilds mList from the cache, newest first by unix_timestamp. The list is cleared whenever
	 * the query returns a cursor, so an empty cache empties it. A null cursor leaves mList as it was.
	 */
	private void fetchDataFromDB() {
		try {
			Cursor mCursor = getContentResolver().query(
					DBConstant.Grievance_Columns.CONTENT_URI,
					null,
					"grievance_module_id=?",
					new String[] { mModuleId },
					"unix_timestamp DESC");
			if (mCursor != null && mList != null) {
				mList.clear();
			}
			// The count check keeps the do-while from reading an empty cursor, since a do-while
			// runs its body before testing.
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					Grievance mObject = new Grievance();
					mObject.setmChatResponse(mCursor.getString(mCursor.getColumnIndex("chat_response")));
					mObject.setmGrievanceId(mCursor.getString(mCursor
							.getColumnIndex("greivance_id")));
					mObject.setmTitle(mCursor.getString(mCursor
							.getColumnIndex("grievance_tag")));
					mObject.setmTime(mCursor.getString(mCursor
							.getColumnIndex("chat_timestamp")));
								mObject.setmGrievanceStatus(mCursor.getString(mCursor
										.getColumnIndex("grievance_status")));
					mList.add(mObject);
				} while (mCursor.moveToNext());
			}
			if (mCursor != null)
				mCursor.close();
			// Called even when the cursor is null, so the list and empty-state visibility always
			// match the current mList.
			setRecyclerAdapter();
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void initUI() {
		try {
			recyclerGrievances = (ObservableRecyclerView) findViewById(R.id.recycler_grievances);
			swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
			fabGrievance = (FloatingActionButton) findViewById(R.id.fab_grievance);
			txtEmptyTitle = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
			txtEmptyMessage = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
			frameEmptyData = (FrameLayout) findViewById(R.id.frame_empty_data);
			emptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
			// Both empty-state texts include the module's display name from
			// Utilities.getModuleNameFromId.
			txtEmptyTitle.setText(this.getResources().getString(R.string.emptyDortevexTitle)
					+ " "
					+ Utilities.getModuleNameFromId("Grievance",
							mModuleId));

			txtEmptyMessage.setText("When you'll add "
					+ Utilities.getModuleNameFromId("Grievance",
							mModuleId) + ", it will show up here.");
			setUIListeners();
			setClickListeners();
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void setUIListeners() {
		try {
			swipeRefreshLayout
					.setColorSchemeColors(
							Color.parseColor("#FD3F1F"),
							Color.parseColor("#FFCD00"),
							Color.parseColor("#8F46AD"),
							Color.parseColor("#02B86B"),
							Color.parseColor("#008CED"));

			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Keeps the spinner on until onPostExecute turns it off.
					swipeRefreshLayout.setRefreshing(true);
					fetchData(true);
				}
			});

			emptyRefreshBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The empty-state button reuses the swipe path. It shows the spinner and,
					// because it passes true, the loader too.
					swipeRefreshLayout.setRefreshing(true);
					fetchData(true);
				}
			});
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void setClickListeners() {
		try {

			mToolBarBackIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The exit animation is requested only after finish.
					finish();
					AndroidUtilities
							.exitWindowAnimation(GrievancesActivity.this);
				}
			});

			fabGrievance.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button and the item taps both check connectivity before opening a
					// screen; offline, only a snackbar appears.
					if (Utilities.isInternetConnected()) {
						Intent mIntent = new Intent(GrievancesActivity.this,
								GrievanceCreateActivity_.class);
						// The create screen gets the same module id, and the refetch in onResume
						// shows its result on return.
						mIntent.putExtra("moduleId", mModuleId);
						startActivity(mIntent);
						AndroidUtilities
								.enterWindowAnimation(GrievancesActivity.this);
					} else {
						AndroidUtilities.showSnackBar(
								GrievancesActivity.this,
								getResources().getString(
										R.string.internet_unavailable));
					}
				}
			});

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Missing extras leave the defaults: false, null, and "false" for the filter flag.
	 */
	private void getIntentData() {
		mIntent = getIntent();
		try {
			if (mIntent != null) {
				isFromNotification = mIntent.getBooleanExtra(
						"isFromNotification", false);
				mModuleId = mIntent
						.getStringExtra("moduleId");
				if (mIntent.hasExtra("IsFilterEnabled")) {
					mTagFilterEnabled = mIntent
							.getStringExtra("IsFilterEnabled");
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void applyTheme() {
		try {
			ThemeUtils.getInstance(this).applyThemeCapture(this, this, mToolBar);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void initToolbar() {
		try {
			mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
			mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
			// The title depends on mModuleId, so getIntentData must already have run.
			mToolBarTitleTv.setText(Utilities.getModuleNameFromId(
					"Grievance", mModuleId));
			mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
			setSupportActionBar(mToolBar);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * The first non-empty load creates the layout manager and an adapter over mList. Later loads
	 * only call updateRecyclerViewAdapter(-1, true), which marks every item changed. An empty list
	 * only flips visibility and leaves any existing adapter as it is. For example, three cached
	 * rows make the recycler visible and hide the empty frame. The item listener is set again on
	 * every non-empty load.
	 */
	private void setRecyclerAdapter() {
		try {
			recyclerGrievances
					.setVisibility((mList != null && mList.size() > 0) ? View.VISIBLE
							: View.GONE);
			frameEmptyData
					.setVisibility((mList == null || mList.size() == 0) ? View.VISIBLE
							: View.GONE);

			if (mList != null && mList.size() > 0) {
				if (grievancesAdapter == null) {
					recyclerGrievances.setLayoutManager(new LinearLayoutManager(
							GrievancesActivity.this, LinearLayoutManager.VERTICAL,
							false));
					grievancesAdapter = new GrievancesAdapter(GrievancesActivity.this,
							mList);
					recyclerGrievances.setAdapter(grievancesAdapter);
				} else {
					updateRecyclerViewAdapter(-1, true);
				}

				grievancesAdapter
						.setOnItemClickListener(new GrievancesAdapter.OnItemClickListener() {

							@Override
							public void onItemClick(View view, int position) {
								if (Utilities.isInternetConnected()) {
									Intent mIntent = new Intent(GrievancesActivity.this,
											GrievanceChatActivity.class);
									// The adapter position indexes mList directly because the
									// adapter shares this instance.
									mIntent.putExtra(
											"id", mList
													.get(position)
													.getmGrievanceId());
									mIntent.putExtra(
											"moduleId",
											mModuleId);
									startActivity(mIntent);
									AndroidUtilities.enterWindowAnimation(GrievancesActivity.this);
								} else {
									AndroidUtilities
											.showSnackBar(
													GrievancesActivity.this,
													getResources()
															.getString(
																	R.string.internet_unavailable));
								}
							}
						});
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Posts the notification to a Handler on the calling thread's looper, so it runs after the
	 * current work finishes. The pair picks the call: (position, true) changes one item; (-1,
	 * true) changes the whole range; (position, false) removes an item when the position is above
	 * zero; (-1, false) changes the whole range if it is non-empty. For example, (-1, true) with
	 * five items calls notifyItemRangeChanged(0, 5).
	 */
	private void updateRecyclerViewAdapter(final int mPosition,
			final boolean isToChangeOrRemove) {
		try {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					try {

						if (mPosition != -1 && isToChangeOrRemove) {
							if (recyclerGrievances.getAdapter().getItemCount() >= mPosition)
								recyclerGrievances.getAdapter()
										.notifyItemChanged(mPosition);
						} else if (mPosition == -1 && isToChangeOrRemove) {
							recyclerGrievances
									.getAdapter()
									.notifyItemRangeChanged(0,
											grievancesAdapter.getItemCount());
						} else if (mPosition != -1 && !isToChangeOrRemove) {
							if (recyclerGrievances.getAdapter().getItemCount() >= mPosition && mPosition > 0)
								recyclerGrievances.getAdapter()
										.notifyItemRemoved(mPosition);
						} else {
							if(grievancesAdapter.getItemCount() > 0)
							recyclerGrievances
							.getAdapter()
							.notifyItemRangeChanged(0,
									grievancesAdapter.getItemCount());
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
}
