/*
 * Shows one GIF broadcast item. The activity reads an id, category and module id from its
 * launching intent, fetches the item's details from a broadcast API in the background, fills in
 * the title and description, then plays the GIF from a local file, downloading it first when it is
 * not already on disk. Data moves from the intent into the id fields, through parseBroadcastData
 * into the content fields, and from there into the views and the download task. Leaving by the
 * toolbar arrow, home or back opens a redirect screen when the activity was started from a
 * notification.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.ui.view.ProgressWheel;
import com.application.utils.ActivityLogReport;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.DownloadAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.Style;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.felipecsl.gifimageview.library.GifImageView;

import in.dortevex.bnp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GifDetailActivity extends SwipeBackBaseActivity {

	private static final String TAG = "GifDetailActivity";
	private Intent mIntent;
	private Context mContext;

	private NestedScrollView mGifScrollView;
	private AppCompatTextView mGifTitleTv;
	private GifImageView mGifView;
	private AppCompatTextView mGifByTv, mGifLikeTv, mGifViewTv,
			mGifSummaryTextTv;
	private ProgressWheel mWebViewProgressWheel, mProgressWheel;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Content fields are filled by parseBroadcastData from the API response. mContentFileLink is
	 * the remote URL and mContentFilePath the local destination. mContentFileSize stays a string
	 * until downloadFileInBackground parses it as a long.
	 */
	private String mId, mContentTitle, mContentBy, mContentDesc,
			mContentFileLink, mContentFilePath, mCategory,
			mContentFileName, mContentFileSize, mContentType;

	private String mModuleId;

	private Toolbar mToolBar;
	private ImageView mToolBarBackIv;
	private AppCompatTextView mToolBarTitleTv;
	private FrameLayout mCroutonViewGroup;
	/**
	 * Set only after initWebViewClient has loaded bytes and started playback, so onResume and
	 * onPause never start or stop an empty view.
	 */
	private boolean isGifAnimation = false;

	private int whichTheme = 0;
	/**
	 * Taken from the intent extra with a default of false. It decides whether each exit path also
	 * opens the redirect intent.
	 */
	private boolean isFromNotification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_gif);

		// Order matters here. Views must be looked up before getIntentData, which may start the
		// request that shows mProgressWheel. applyTheme needs mToolBar and mGifByTv. The first
		// exception skips every later step and is only logged.
		try {

			setSecurity();
			initToolBar();
			initUi();
			getIntentData();
			setUiListener();
			setAnimation();
			applyTheme();

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			AnalyticsTracker.recordScreenView("Gif Detail", GifDetailActivity.this);

			// Restarts playback stopped in onPause, but only once a GIF has actually been loaded.
			if (isGifAnimation) {
				mGifView.startAnimation();
			}

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (isGifAnimation) {
				mGifView.stopAnimation();
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// The activity finishes first. startActivity still works afterwards, so a notification
			// launch lands on the redirect screen instead of just closing.
			finish();
			AndroidUtilities.exitWindowAnimation(this);
			try {
				if (isFromNotification) {
					Intent wallpaperIntent = Utilities.getRedirectIntent(this, mCategory, mId, mModuleId);
					startActivity(wallpaperIntent);
				}
			} catch (Exception e) {
				FileLog.e(TAG, e.toString());
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// Same redirect rule as the toolbar arrow and home item, applied after the default back
		// handling.
		super.onBackPressed();
		try {
			if (isFromNotification) {
				Intent wallpaperIntent = Utilities.getRedirectIntent(this, mCategory, mId, mModuleId);
				startActivity(wallpaperIntent);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Initialize all ui components
	 */
	private void initUi() {
		try {

			mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
			mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

			mGifTitleTv = (AppCompatTextView) findViewById(R.id.fragmentGifDetailTitleTv);
			mGifScrollView = (NestedScrollView) findViewById(R.id.fragmentGifScrollView);
			mGifByTv = (AppCompatTextView) findViewById(R.id.fragmentGifDetailByTv);
			mGifSummaryTextTv = (AppCompatTextView) findViewById(R.id.fragmentGifDetailSummaryTv);
			mGifViewTv = (AppCompatTextView) findViewById(R.id.fragmentGifDetailViewTv);
			mGifLikeTv = (AppCompatTextView) findViewById(R.id.fragmentGifDetailLikeTv);
			mGifView = (GifImageView) findViewById(R.id.fragmentGifWebView);
			mWebViewProgressWheel = (ProgressWheel) findViewById(R.id.fragmentGifWebViewProgressWheel);
			mProgressWheel = (ProgressWheel) findViewById(R.id.fragmentGifProgressWheel);
			mContext = this;
			// The theme value is read again in applyTheme, which runs later in onCreate.
			whichTheme = ApplicationLoader.getPreferences().getAppTheme();

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Apply theme
	 */
	private void applyTheme() {

		try {
			whichTheme = ApplicationLoader.getPreferences().getAppTheme();
			ThemeUtils.getInstance(this).applyThemeWithBy(GifDetailActivity.this, this, mToolBar, mGifByTv);

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Get data from intent
	 */
	private void getIntentData() {
		mIntent = getIntent();
		try {
			if (mIntent != null) {
				mId = mIntent.getStringExtra("id");
				// getStringExtra returns null when the extra is absent, so toString throws. The
				// outer catch then logs the error and closes the activity.
				mCategory = mIntent.getStringExtra("category").toString();
				isFromNotification = mIntent.getBooleanExtra("isFromNotification", false);

				try {
					mModuleId = mIntent.getStringExtra("moduleId");
				} catch (Exception e) {
					FileLog.e(TAG, e.toString());
				}

				// Both the id and the module id are parts of the API URL. If either is null or
				// empty, the screen closes without making any request.
				if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mModuleId)) {

					finish();
					AndroidUtilities.exitWindowAnimation(this);

				} else {

					doCheckApiForData();
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
			finish();
			AndroidUtilities.exitWindowAnimation(this);
		}
	}

	/**
	 * Set fetched data to ui
	 */
	private void setIntentDataToUi() {
		try {

			mProgressWheel.setVisibility(View.GONE);
			mGifScrollView.setVisibility(View.VISIBLE);

			mGifTitleTv.setText(mContentTitle);
			mGifSummaryTextTv.setText(mContentDesc);

			// Each call, made once per successful fetch, reports the item as read to both
			// reporting APIs.
			UserReport.updateUserReportApi(mId, mModuleId, mCategory, "2", "");
			ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog
					(mModuleId, mCategory, "Read", mId, mContentTitle));
			// The title starts empty in initToolBar and gets the module name only after data
			// arrives.
			mToolBarTitleTv.setText(Utilities.getModuleNameFromId("BirthdayNotification", mModuleId));

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Initialize Toolbar
	 */
	private void initToolBar() {
		mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
		mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
		mToolBarTitleTv.setText("");
		mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
		setSupportActionBar(mToolBar);
	}

	/**
	 * Set animation to views
	 */
	private void setAnimation() {

		try {
			YoYo.with(Techniques.ZoomIn).duration(500).playOn(mGifTitleTv);
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Set listener to ui
	 */
	private void setUiListener() {
		setOnClickListener();
		setToolBarOption();

	}

	/**
	 * Set click listener to components on click
	 */
	private void setOnClickListener() {
		try {
			mToolBarBackIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					AndroidUtilities.exitWindowAnimation(GifDetailActivity.this);
					try {
						if (isFromNotification) {
							Intent wallpaperIntent = Utilities.getRedirectIntent(GifDetailActivity.this, mCategory, mId, mModuleId);
							startActivity(wallpaperIntent);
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
	private void initWebViewClient() {
		try {

			// Reads the whole file into memory. On any failure isGifAnimation stays false and the
			// view shows nothing.
			byte[] gifBytes = FileUtils.readFileToByteArray(new File(mContentFilePath));
			mGifView.setBytes(gifBytes);
			mGifView.startAnimation();
			isGifAnimation = true;

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Convert file to byte array
	 *
	 * @param file {@link File}
	 * @return byte array
	 */
	private byte[] convertFileToByteArray(File file) {
		byte[] result = null;
		try {
			InputStream inputStream = new FileInputStream(file);
			ByteArrayOutputStream outputStream = new
					ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the stream in 8192-byte chunks until read returns -1. If any exception occurs
			// before that point, result stays null.
			while (true) {
				int read = inputStream.read(buffer);
				if (read == -1) {
					result = outputStream.toByteArray();
					break;
				}
				outputStream.write(buffer, 0, read);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * Convert bitmap image to bytes
	 *
	 * @param bitmapFrame
	 * @return Array of bytes
	 */
	private byte[] getBitmapBytes(Bitmap bitmapFrame) {

		try {
			byte[] pixels = new byte[bitmapFrame.getRowBytes() * bitmapFrame.getHeight()];

			int startX = 0;
			int startY = 0;

			int pixelCounter = 0;
			int blocksCount = 10;
			// sqrt(10) is 3.16, and the cast truncates it to 3, giving a 3 by 3 grid of nine
			// tiles.
			int blocksSqcount = (int) Math.sqrt(blocksCount);


			// Example: for a 300-wide, 200-high frame, dx is 200/3 = 66 and dw is 300/3 = 100.
			// Tiles start at x 0, 100 and 200 and at y 0, 66 and 132, and each is 100 by 66.
			int dx = bitmapFrame.getHeight() / blocksSqcount;

			int x = 0;
			int y = 0;

			int dw = bitmapFrame.getWidth() / blocksSqcount;

			Bitmap bitmap = null;
			for (int i = 0; i < blocksSqcount; i++) {
				x = startX;
				for (int j = 0; j < blocksSqcount; j++) {
					bitmap = Bitmap.createBitmap(bitmapFrame, x, y, dw, dx);
					byte[] bytesFromBitmapChunk = getBytesFromBitmapChunk(bitmap);

					// Tile bytes are appended row by row. pixelCounter holds the next write offset
					// into pixels, which is sized for the full frame.
					System.arraycopy(bytesFromBitmapChunk, 0, pixels, pixelCounter, bytesFromBitmapChunk.length);
					pixelCounter += bytesFromBitmapChunk.length;
					x += dw;
					// The tile's pixel memory is released once its bytes have been copied out.
					bitmap.recycle();
				}

				y += dx;
			}

			return pixels;
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}

		return null;
	}

	private byte[] getBytesFromBitmapChunk(Bitmap bitmap) {
		try {
			// The buffer size, row bytes times height, matches what copyPixelsToBuffer writes.
			// array() returns the buffer's backing array directly.
			ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());

			bitmap.copyPixelsToBuffer(buffer);
			buffer.rewind();
			return buffer.array();
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * On key down listener
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Every link loads inside the same WebView. Returning true tells the WebView that
			// loading has already been handled.
			webView.loadUrl(url);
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
		// Handling progress change of web view
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// The wheel stays visible until progress reaches 100.
			if (newProgress == 100) {
				mWebViewProgressWheel.setVisibility(View.GONE);
			} else {
				mWebViewProgressWheel.setVisibility(View.VISIBLE);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doCheckApiForData() {
		try {
			// When offline, no request is made and the visibility of the progress wheel and scroll
			// view is left unchanged.
			if (Utilities.isInternetConnected()) {

				// Content stays hidden behind the spinner until setIntentDataToUi reverses these
				// two calls.
				mProgressWheel.setVisibility(View.VISIBLE);
				mGifScrollView.setVisibility(View.GONE);

				String url = "https://broadcast.example/api/broadcast/" + mModuleId + "/" + mId + "/" + ApplicationLoader.getPreferences().getUserId();

				BackgroundAsyncTask mBroadcastTask = new BackgroundAsyncTask(this,
						false, null, null, url, 0, TAG);

				// Chooses the thread pool executor or the default serial execute, depending on the
				// API level check.
				if (AndroidUtilities.isAboveIceCreamSandWich()) {
					mBroadcastTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
				} else {
					mBroadcastTask.execute();
				}

				mBroadcastTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {

					@Override
					public void onPostExecute(String result) {
						try {

							// Only the first element of the "data" array is used.
							if (Utilities.isSuccessFromApi(result)) {
								JSONObject jsonObject = new JSONObject(result);
								JSONArray jsonarray = jsonObject.getJSONArray("data");
								parseBroadcastData(jsonarray.getJSONObject(0));

								setIntentDataToUi();

								// An existing local file is played at once. Otherwise the
								// download's completion callback calls initWebViewClient.
								if (checkIfFileExists(mContentFilePath)) {
									initWebViewClient();
								} else {
									downloadFileInBackground();
								}
							}

							// This is checked separately from the success branch, so an error
							// message closes the screen even after data has been shown.
							if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result))) {
								AndroidUtilities.showSnackBar(GifDetailActivity.this, Utilities.getErrorMessageFromApi(result));
								finish();
								AndroidUtilities.exitWindowAnimation(GifDetailActivity.this);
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
	 * Parse birthday data
	 *
	 * @param object {@link JSONObject}
	 */
	private void parseBroadcastData(JSONObject object) {

		String id = "", type = "";
		int mediaType = 0;

		try {

			// All four keys must be present. A missing key throws a JSONException, which is
			// logged, and the method returns before any content field or file info is set.
			id = object.getString("BroadcastID");
			type = object.getString("Type");
			String notificationDate = object.getString("SentDate");
			String notificationTime = object.getString("SentTime");


			ContentValues values = new ContentValues();

			mId = id;
			mContentTitle = object.getString("Title");
			mContentBy = object.getString("By");
			mContentDesc = object.getString("Description");
			mContentType = type;

			mediaType = Utilities.getMediaType(type);

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
			return;
		}

		try {
			JSONArray array = object.getJSONArray("FileInfo");
			// Each entry overwrites the file fields, so the last entry wins. With an empty array
			// the fields keep their earlier values. Errors in this block are swallowed.
			for (int i = 0; i < array.length(); i++) {
				JSONObject object2 = array.getJSONObject(i);
				String fileName = object2.getString("RemoteURL");
				String saveFilename = Utilities.getFileName(fileName);

				mContentFileLink = fileName;
				mContentFileSize = object2.getString("Size");
				mContentFileName = object2.getString("Name");

				// The local path is derived from the media type and from a file name taken from
				// the remote URL.
				mContentFilePath = Utilities.getFilePath(mediaType, false, saveFilename);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Download file in background
	 */
	private void downloadFileInBackground() {
		try {
			if (Utilities.isInternetConnected()) {
				// A non-numeric size string makes Long.parseLong throw, which the catch below
				// logs, and no download starts.
				DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask(this,
						false, false, mContentFileLink, mContentFilePath, 31, Long.parseLong(mContentFileSize), TAG);
				downloadAsyncTask.execute();
				downloadAsyncTask.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {

					@Override
					public void onPostExecute(boolean result) {
						// A false result does nothing. A true result with an empty path shows a
						// snackbar instead of playing the file.
						if (result) {
							if(!TextUtils.isEmpty(mContentFilePath)) {
								initWebViewClient();
							}
							else {
								AndroidUtilities.showSnackBar(GifDetailActivity.this, getResources().getString(R.string.file_download));
							}
						}
					}
				});
			} else {
				// When offline, the message is shown in mCroutonViewGroup and no download is
				// attempted.
				Utilities.showCrouton(GifDetailActivity.this, mCroutonViewGroup,
						getResources().getString(R.string.file_not_available), Style.ALERT);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

}
