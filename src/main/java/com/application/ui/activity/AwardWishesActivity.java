/*
 * Shows two tabs for one award, chosen by the intent's id: employees who congratulated and
 * employees who sent messages. On create, when online, a background task fetches both lists from
 * the server, replaces that award's cached rows in the content provider, and then starts the first
 * cursor loader. Offline, the loader starts at once on whatever rows are cached. Each tab's loader
 * queries rows by award id and action id, and its cursor is handed to the fragment at the matching
 * pager position. The requests, the deletes and the queries all use awardId, so it must be read
 * from the intent before anything else runs.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.application.sqlite.DBConstant;
import com.application.ui.adapter.BasicViewPagerAdapter;
import com.application.ui.fragment.MessagesFragment;
import com.application.ui.fragment.OnUpdateFragmentListener;
import com.application.ui.fragment.WishesFragment;
import com.application.ui.view.DortevexProgressDialog;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.RetroFitClient;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardWishesActivity extends SwipeBackBaseActivity implements ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "AwardWishesActivity";
	/**
	 * Loader ids. Page 0 maps to LOADER_CONGRATS and any other page to LOADER_WISHES, and
	 * onLoadFinished maps them back to positions the same way.
	 */
	private static final int LOADER_CONGRATS = 1, LOADER_WISHES = 2;
	private Toolbar mToolbar;
	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	private BasicViewPagerAdapter mBasicViewPagerAdapter;
	private DortevexProgressDialog progressDialog;
	private String awardId;
	private int moduleId;
	/**
	 * Each code is both the last path segment of its request URL and the action_id value stored
	 * and queried, so the URLs, deletes and loader selections must use the same code for each
	 * list.
	 */
	private String actionCongratulate = "13", actionMessage = "14";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_wishes);
		// Must run before initUI and fetchData, since awardId feeds the request URLs, the delete
		// filter and the loader selections.
		getIntentData();
		initUI();
		fetchData();
	}

	private void getIntentData() {
		awardId = getIntent().getStringExtra("id");
	}

	private void initUI() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitleTextColor(ContextCompat.getColor(AwardWishesActivity.this, R.color.toolbar_title_textcolor));
		mToolbar.setTitle(R.string.title_award_wishes);
		mToolbar.setNavigationIcon(R.drawable.ic_back_shadow);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mViewPager = (ViewPager) findViewById(R.id.pgr_wishes);
		setupViewPager();
		mTabLayout = (TabLayout) findViewById(R.id.tab_wishes);
		mTabLayout.setupWithViewPager(mViewPager);
	}

	/**
	 * The order of addFragment calls fixes the pager positions: 0 is the congratulated list and 1
	 * the messages list, which onPageSelected and onLoadFinished both rely on.
	 */
	private void setupViewPager() {
		try {
			mBasicViewPagerAdapter = new BasicViewPagerAdapter(getSupportFragmentManager());
			mBasicViewPagerAdapter.addFragment(new WishesFragment(), getString(R.string.tab_title_congratulated));
			mBasicViewPagerAdapter.addFragment(new MessagesFragment(), getString(R.string.tab_title_messages));
			mViewPager.setAdapter(mBasicViewPagerAdapter);
			mViewPager.addOnPageChangeListener(AwardWishesActivity.this);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	private void fetchData() {
		try {
			// With no connection the task never runs, so no dialog is shown and the first loader
			// is started here on the cached rows.
			if (Utilities.isInternetConnected()) {
				if (AndroidUtilities.isAboveIceCreamSandWich()) {
					// On newer platforms the task goes on the shared thread pool instead of the
					// default serial executor, so other queued tasks do not hold it back.
					new FetchDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
				} else {
					new FetchDataAsyncTask().execute();
				}
			} else {
				getSupportLoaderManager().initLoader(LOADER_CONGRATS, null, AwardWishesActivity.this);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Runs on the task's background thread. On a successful response, rows for this awardId and
	 * actionID are deleted before the new ones are inserted, so a refresh never duplicates
	 * entries; an empty data array therefore leaves no rows for that action.
	 */
	private void storeData(String response, String actionID) {
		try {
			if (Utilities.isSuccessFromApi(response)) {
				getContentResolver().delete(DBConstant.AwardWishes_Columns.CONTENT_URI, "award_id=? AND action_id=?",
						new String[]{
								awardId,
								actionID
						});
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						ContentValues values = new ContentValues();
						values.put("award_id", awardId);

						JSONObject jsonObject2 = jsonObject1.getJSONObject("Employee");
						values.put("employee_id", jsonObject2.getString("EmployeeID"));
						values.put("employee_name", jsonObject2.getString("EmployeeName"));
						String url = jsonObject2.getString("EmployeeProfilePictureURL");
						// The local picture path is derived from the file name in the URL and
						// stored next to the URL; no image is fetched here.
						String filePath = Utilities.getFilePath(Utilities.getMediaType("image"),
								false, Utilities.getFileName(url));
						values.put("employee_picture_url", url);
						values.put("employee_picture_file_path", filePath);

						values.put("action_id", jsonObject1.getString("ActionID"));
						values.put("action_value", jsonObject1.getString("ActionValue"));
						getContentResolver().insert(DBConstant.AwardWishes_Columns.CONTENT_URI, values);
					}
				}
			} else {
				// A failed response is read for its Message field, which is shown as a snackbar;
				// if the field is absent, the JSONException is only logged.
				JSONObject jsonObject = new JSONObject(response);
				String message = jsonObject.getString("Message");
				AndroidUtilities.showSnackBar(AwardWishesActivity.this, message);
			}
		} catch (JSONException e) {
			FileLog.e(TAG, e.getMessage());
		}

	}

	/**
	 * Fetches the congratulations list and then the messages list, one blocking request and store
	 * for each, while a progress dialog is shown.
	 */
	private class FetchDataAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new DortevexProgressDialog(AwardWishesActivity.this);
			progressDialog.setMessage(getString(R.string.loadingRefresh));
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Read from preferences on the background thread; it is the first path segment of both
			// request URLs.
			moduleId = ApplicationLoader.getPreferences().getModuleIdAward();


			String url = "https://portal.example/api/statistics-detail/" + moduleId + "/" + awardId + "/" + actionCongratulate;

			String syncData = RetroFitClient.apiRequest(new OkHttpClient(), 0, url, null, TAG);

			storeData(syncData, actionCongratulate);

			url = "https://portal.example/api/statistics-detail/" + moduleId + "/" + awardId + "/" + actionMessage;

			syncData = RetroFitClient.apiRequest(new OkHttpClient(), 0, url, null, TAG);

			storeData(syncData, actionMessage);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Started only after both lists are stored, so the first tab's query sees the fresh
			// rows; the messages loader waits until its tab is selected.
			getSupportLoaderManager().initLoader(LOADER_CONGRATS, null, AwardWishesActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog is not left showing over a destroyed activity when the task
		// is still running.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// initLoader reuses a loader whose id already exists, so returning to a tab redelivers
		// that loader's last cursor instead of creating a new query.
		getSupportLoaderManager().initLoader(position == 0 ? LOADER_CONGRATS : LOADER_WISHES, null, this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
			case LOADER_CONGRATS:
				return new CursorLoader(this, DBConstant.AwardWishes_Columns.CONTENT_URI, null,
						"award_id = ? AND action_id = ?",
						new String[]{
								awardId,
								actionCongratulate
						}, "_id ASC");
			case LOADER_WISHES:
				return new CursorLoader(this, DBConstant.AwardWishes_Columns.CONTENT_URI, null,
						"award_id = ? AND action_id = ?",
						new String[]{
								awardId,
								actionMessage
						}, "_id ASC");
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
			case LOADER_CONGRATS:
			case LOADER_WISHES:
				// The cursor goes to the fragment of the tab matching the loader that produced
				// it. Only fragments implementing OnUpdateFragmentListener receive it.
				int position = loader.getId() == LOADER_CONGRATS ? 0 : 1;
				if (mBasicViewPagerAdapter.getItem(position) instanceof OnUpdateFragmentListener) {
					((OnUpdateFragmentListener) mBasicViewPagerAdapter.getItem(position)).onUpdateFragmentFromCursor(cursor);
				}
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
}
