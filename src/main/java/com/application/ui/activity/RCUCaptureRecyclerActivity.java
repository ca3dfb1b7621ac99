/*
 * Builds a data-entry form from a server definition, caches it in content-provider tables, and
 * shows it in a RecyclerView as a header row per tag, one row per field, and a final submit row.
 * Startup runs initUi, which calls checkDataInAdapter to build mArrayListRCU from cached field
 * rows, or calls doCheckApiForRCUForm, whose response goes through parseDataFromApi into the
 * tables and then passDataToFragment to rebuild the list. Adapter clicks handle date, submit and
 * save-as-draft; a broadcast carrying the TAKEPICKER action starts a file pick for a slot or
 * removes one, and onActivityResult writes the chosen image into that slot. Fused location updates
 * fill the geo rows with "lat,long". The list, the row and slot indices of the current file pick
 * (mFileItemPosition and mFileItemPositionInList) and the mFileAdded counter are shared by all
 * these paths.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.application.beans.Capture;
import com.application.beans.RCU;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.RCUCaptureRecyclerAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.service.LocationService;
import com.application.ui.service.OfflineSyncService;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.DortevexProgressDialog;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.AppConstants;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.BackgroundAsyncTaskForRCU;
import com.application.utils.FileLog;
import com.application.utils.ImageCompression;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import in.dortevex.bnp.R;
import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the Google API client callbacks and the fused LocationListener, so onConnected,
 * onConnectionFailed and onLocationChanged on this activity receive the location client's events.
 */
public class RCUCaptureRecyclerActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Flags for activity Camera photo handling
	 */
	private static final int INTENT_PHOTO = 1001;

	/**
	 * Request codes for startActivityForResult. onActivityResult branches on them, and the gallery
	 * code has no break, so a picked image continues into the camera branch.
	 */
	private static final int INTENT_CAMERA = 1002;

	private static final String TAG = "RCUCaptureRecyclerActivity";

	/**
	 * Broadcast action that onResume registers mBroadCastReceiver for. Senders put "position" (row
	 * index), "itemPosition" (slot index) and "category" (true to pick a file, false to remove
	 * one) in the intent.
	 */
	public static final String TAKEPICKER = "com.application.ui.activity.RCUCaptureRecyclerActivity";

	/**
	 * Request code given to startResolutionForResult; the settings dialog's outcome comes back to
	 * onActivityResult under this value.
	 */
	private static final int REQUEST_LOCATION_SETTINGS = 1;

	/**
	 * Location update interval of 5000 ms. The fastest interval below is half of it, 2500 ms.
	 */
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

	public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

	private Context mContext;

	private Intent mIntent;

	private Toolbar mToolBar;

	private AppCompatTextView mToolBarTitleTv;

	private ImageView mToolBarBackIv;

	private boolean isOpenFromDraft = false;

	private RecyclerView.ItemDecoration mItemDecoration;

	private RecyclerView mRecyclerView;

	private FrameLayout mEmptyFrameLayout;

	private AppCompatTextView mEmptyTitleTextView;

	private AppCompatTextView mEmptyMessageTextView;

	private AppCompatButton mEmptyRefreshBtn;

	private ProgressWheel mProgressWheel;

	private String mModuleId;

	private RCUCaptureRecyclerAdapter mAdapter;

	private LinearLayoutManager mLinearLayoutManager;

	/**
	 * Times in ms of the last accepted and the current adapter click, used to drop repeated taps.
	 */
	private long mRecyclerAdapterListenerClickLast, mRecyclerAdapterListenerClickNow;

	/**
	 * Path of the image file that the camera writes to, or of the picked gallery image. It is set
	 * before the result arrives and is saved and restored with the instance state.
	 */
	private String cameraFilePath;

	private Uri cameraFileUri;

	/**
	 * "-1" means no draft is loaded; otherwise it holds the _rcusave_unq_id shared by every saved
	 * row of the draft being edited.
	 */
	private String mDraftId = "-1";

	/**
	 * ArrayList of {@link RCU} form items
	 */
	private ArrayList<RCU> mArrayListRCU = new ArrayList<>();

	/**
	 * Row index of the date field whose picker is open; the date listener writes the chosen value
	 * into this row.
	 */
	private int mDateItemPosition = -1;

	/**
	 * Index in mArrayListRCU of the file row whose slot is being filled or removed, taken from the
	 * broadcast "position" extra; -1 when unset.
	 */
	private int mFileItemPosition = -1;

	/**
	 * Index of the slot inside that row's capture list, taken from the "itemPosition" extra; -1
	 * when unset.
	 */
	private int mFileItemPositionInList = -1;

	/**
	 * Running count of filled file slots. Loading a draft and filling an empty slot raise it, a
	 * broadcast removal lowers it, clearData resets it to 0, and submission sends it as a string.
	 */
	private int mFileAdded = 0;

	/**
	 * Integer values for Permission on Android Marsh Mallow Model
	 */
	private static final int mPermissionStorage = 12;

	private static final int mPermissionLocation = 13;

	private static final int mPermissionCamera = 14;

	/**
	 * Request code for asking storage, fine location and camera together when all three are
	 * missing.
	 */
	private static final int mPermissionAll = 15;

	/**
	 * Latitude and Longitude of the user using {@link android.location}
	 */
	private Double mLatitude = 0.0;

	/**
	 * 0.0 acts as "no fix": addGeoToForm writes nothing while either coordinate is 0.0.
	 */
	private Double mLongitude = 0.0;

	private Location mLastLocation;

	private GoogleApiClient mGoogleApiClient;

	protected LocationRequest mLocationRequest;

	private LocationSettingsRequest mLocationSettingsRequest;

	/**
	 * "lat,long" text written only by getUserLocationWithService.
	 */
	private String mLastLocationLatLong;

	/**
	 * Fallback for getting the user location using {@link LocationService}
	 */
	private LocationService mLocationService;

	private DortevexProgressDialog mProgressDialog;

	/**
	 * Set while saveFormDataInDB runs, so a second save tap during a save is ignored.
	 */
	private boolean isSaving = false;

	private boolean isGeoValidationShown = false;

	/**
	 * Collects one message per failing field during submit validation. It is cleared before each
	 * validateForm call and then shown in the dialog.
	 */
	private StringBuilder mValidateSubmitStringBuilder = new StringBuilder();

	/**
	 * Each validator scrolls to its failing row only while this is false; it is reset before each
	 * submit validation.
	 */
	private boolean isValidateSubmitScrolled;

	/**
	 * Orders numeric strings by value. It returns 1 when the first is larger and -1 otherwise,
	 * including when either string is not an integer. Example: "10" vs "9" gives 1, and "a" vs "9"
	 * gives -1 after logging.
	 */
	public class HeaderSort implements Comparator<String> {

		@Override
		public int compare(String s1, String s2) {
			try {
				int i1 = Integer.parseInt(s1);
				int i2 = Integer.parseInt(s2);
				if (i1 > i2) {
					return 1;
				} else {
					return -1;
				}
			} catch (Exception e) {
				FileLog.e(TAG, e);
				return -1;
			}
		}
	}

	private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				// With GPS off, the event is dropped and the location settings flow is started
				// again, so no pick or removal happens until location is on.
				if (!isLocationEnable()) {

					getUserLocation(true);

					return;
				}

				mFileItemPosition = intent.getIntExtra("position", -1);
				mFileItemPositionInList = intent.getIntExtra("itemPosition", -1);

				// Defaults to true, so a broadcast without "category" starts a pick.
				boolean category = intent.getBooleanExtra("category", true);

				// Both indices must be set; otherwise the broadcast does nothing.
				if (!(mFileItemPositionInList == -1) && !(mFileItemPosition == -1) && category) {

					askSourceFileDialog();

				} else if (!(mFileItemPositionInList == -1) && !(mFileItemPosition == -1) && !category) {

					// Removes the slot in place. The row keeps the same list object, so the
					// adapter sees the change after the refresh below.
					mArrayListRCU.get(mFileItemPosition).getmListFile().remove(mFileItemPositionInList);

					// After removal the row keeps at least one slot. An emptied list gets a single
					// placeholder; otherwise a placeholder is appended when the removed index was
					// at most max - 1 and no slot is empty. Example: max 3, [A, B, C], removing index 2 gives [A, B]
					// and then [A, B, placeholder]. A max that is not an integer throws here,
					// which skips the refresh and the counter update below.
					if (mArrayListRCU.get(mFileItemPosition).getmListFile() != null
							&& mArrayListRCU.get(mFileItemPosition).getmListFile().size() == 0) {

						ArrayList<Capture> captures = new ArrayList<>();
						captures.add(new Capture());
						mArrayListRCU.get(mFileItemPosition).setmListFile(captures);
					}

					else if (mArrayListRCU.get(mFileItemPosition).getmListFile() != null
							&& mFileItemPositionInList == Integer.parseInt(mArrayListRCU.get(mFileItemPosition).getmMax())
									- 1 && !hasEmptySlot(mArrayListRCU.get(mFileItemPosition).getmListFile())) {
						ArrayList<Capture> captures = mArrayListRCU.get(mFileItemPosition).getmListFile();
						captures.add(new Capture());
						mArrayListRCU.get(mFileItemPosition).setmListFile(captures);
					}

					else if (mArrayListRCU.get(mFileItemPosition).getmListFile() != null
							&& mFileItemPositionInList < Integer.parseInt(mArrayListRCU.get(mFileItemPosition).getmMax())
									- 1 && !hasEmptySlot(mArrayListRCU.get(mFileItemPosition).getmListFile())) {
						ArrayList<Capture> captures = mArrayListRCU.get(mFileItemPosition).getmListFile();
						captures.add(new Capture());
						mArrayListRCU.get(mFileItemPosition).setmListFile(captures);
					}

					// Queues notifyItemChanged for the file row so the removed slot disappears.
					updateRecyclerViewAdapter(mFileItemPosition, true);

					// Lowered on every removal, even when the removed slot was an empty
					// placeholder.
					mFileAdded = mFileAdded - 1;

					// Clears every geo row when the counter hits 0, when at least one file remains
					// and no slot is empty, or when only empty slots remain across all file rows.
					if (mFileAdded == 0 || isToRemoveGeoFormIfFileRemovedFromRequired() || isAllFilesAreRemoved()) {
						removeGeoToForm();
					}
				}

			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		}
	};

	/**
	 * The order matters: getIntentData must run before initUi, because initUi reads mModuleId and
	 * isOpenFromDraft; setUiListener runs last so that an adapter made during initUi gets its
	 * click listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycler_rcu);

		try {
			setSecurity();
			initToolBar();
			getIntentData();
			initUi();
			applyTheme();

			checkPermissionModelWithSDK();

			setUiListener();

			if (isOpenFromDraft) {
				// Form is opened from saved draft
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Pairs with the registration in onResume. Unregistering a receiver that was never registered
	 * throws, and the catch just logs it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			unregisterReceiver(mBroadCastReceiver);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			// Registered on every resume and removed on every pause, so broadcasts reach the form
			// only while it is in the foreground.
			registerReceiver(mBroadCastReceiver,
					new IntentFilter(RCUCaptureRecyclerActivity.TAKEPICKER));

			// The mock-location check may open a dialog whose only button closes the activity.
			checkIfMockLocationEnable();

			if (!isLocationEnable()) {
				getUserLocation(true);
			}

			AnalyticsTracker.recordScreenView("RCU", this);

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Inflates the menu that holds the history action handled in onOptionsItemSelected.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_rcu, menu);

		return true;
	}

	/**
	 * Returns false when the row's capture list already holds at least max entries, e.g. max "3"
	 * with 3 entries. An empty or "null" max, a max that is not a number, or any other exception
	 * gives true.
	 */
	private boolean isAllowedToTakePic(int position) {

		try {
			if (!TextUtils.isEmpty(mArrayListRCU.get(position).getmMax())
					&& !mArrayListRCU.get(position).getmMax().equalsIgnoreCase("null")
					&& (mArrayListRCU.get(position).getmListFile().size() >= Integer
							.parseInt(mArrayListRCU.get(position).getmMax()))) {
				return false;
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);

		}

		return true;
	}

	/**
	 * A Capture with an empty path is a placeholder slot waiting for an image; one such slot makes
	 * this return true.
	 */
	private boolean hasEmptySlot(ArrayList<Capture> captures) {
		for (Capture capture : captures) {
			if (TextUtils.isEmpty(capture.getmFilePath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each choice launches an activity for a result, and onActivityResult puts the image into the
	 * slot chosen by mFileItemPosition and mFileItemPositionInList, which the broadcast set before
	 * opening this dialog.
	 */
	private void askSourceFileDialog() {
		new MaterialDialog.Builder(this).title("Select Source")
				.content("Select attachment source to proceed").titleColor(Utilities.getAppColor())
				.positiveText("CAMERA").positiveColor(Utilities.getAppColor()).negativeText("GALLERY")
				.negativeColor(Utilities.getAppColor()).neutralText("CANCEL").neutralColor(Utilities.getAppColor())
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						getPhotoFromCamera();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
						getPhotoFromGallery();
					}

					@Override
					public void onNeutral(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * First Method of taking picture from Gallery
	 */
	private void getPhotoFromGallery() {
		try {
			// ACTION_PICK with an image MIME type; the chosen item's URI comes back in the result
			// intent's data under INTENT_PHOTO.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, INTENT_PHOTO);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * First Method of taking picture from Camera using Intent from Library
	 * application
	 */
	private void getPhotoFromCamera() {
		try {
			// The camera writes straight to the file passed in EXTRA_OUTPUT, so the path is kept
			// here and read later, because the result intent may carry no data.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// getOutputMediaFile returns null when the folder cannot be made; getAbsolutePath then
			// throws, the catch logs it and the camera is not started.
			File file = getOutputMediaFile();
			cameraFilePath = file.getAbsolutePath();
			if (AndroidUtilities.isAboveNougat()) {
				cameraFileUri = FileProvider.getUriForFile(this, "in.dortevex.bnp", file);
			} else {
				cameraFileUri = Uri.fromFile(file);

			}

			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
			startActivityForResult(intent, INTENT_CAMERA);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera URI and path and the target row and slot are kept across recreation.
		outState.putParcelable("file_uri", cameraFileUri);
		outState.putString("file_path", cameraFilePath);
		outState.putInt("file_item_position", mFileItemPosition);
		outState.putInt("file_item_position_in_list", mFileItemPositionInList);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls onRestoreInstanceState before onActivityResult, so if the activity was
		// recreated while the camera was open, the restored path and slot indices are in place
		// when the result is handled.
		cameraFileUri = savedInstanceState.getParcelable("file_uri");
		cameraFilePath = savedInstanceState.getString("file_path");
		mFileItemPosition = savedInstanceState.getInt("file_item_position", -1);
		mFileItemPositionInList = savedInstanceState.getInt("file_item_position_in_list", -1);
	}

	/**
	 * Method for creating the media file on Local Storage
	 *
	 * @return the file to write the captured image to, or null if the directory could not be created
	 */
	private static File getOutputMediaFile() {

		// Images go to an RCU subfolder of the shared Pictures directory, which is created when
		// missing.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				AppConstants.FOLDER.RCU_FOLDER);

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(TAG, "Oops! Failed create " + AppConstants.FOLDER.THUMBNAIL_FOLDER + " directory");
				return null;
			}
		}

		// The name is IMG_ plus a yyyyMMdd_HHmmss timestamp in the default locale, with a .jpg
		// extension.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		return mediaFile;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home runs the same back flow as the back key, so an unsaved form still shows the
		// warning; the history action opens the saved-draft list for the same module.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.action_history:

				Intent intent = new Intent(this, RCUCaptureSaveRecyclerActivity.class);
				intent.putExtra("moduleId", mModuleId);
				startActivity(intent);
				AndroidUtilities.enterWindowAnimation(this);

				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {

		try {

			// Any row with a non-empty value, including values copied from field defaults,
			// triggers the warning dialog instead of closing.
			if (checkWhetherToShowBackDialogOrNot()) {

				showBackDialog();

			} else {

				super.onBackPressed();
				finish();
				AndroidUtilities.exitWindowAnimation(this);

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Method to set Activity UI listeners
	 */
	private void setUiListener() {
		// When no adapter exists yet the adapter listener step does nothing; setRecyclerAdapter
		// attaches it again whenever it makes a new adapter.
		setRecyclerAdapterListener();
		setMaterialRippleView();
		setClickListener();
	}

	/**
	 * Method to set Material Ripple Effect on the empty state refresh button
	 */
	private void setMaterialRippleView() {
		try {
			setMaterialRippleOnView(mEmptyRefreshBtn);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Method to apply Theme on user interface
	 */
	private void applyTheme() {
		try {
			ThemeUtils.getInstance(this).applyThemeCountrySelect(this, this, mToolBar);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Method to set on click listener
	 */
	private void setClickListener() {

		try {

			mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The refresh button makes a non-silent fetch, which shows the progress wheel
					// and replaces this module's cached field rows.
					doCheckApiForRCUForm(false);
				}
			});

			mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * The layout manager must be set before checkDataInAdapter, which may attach an adapter at
	 * once. When a cache exists, the list is built synchronously here, so getDataFromDB can lay
	 * saved draft values over it.
	 */
	private void initUi() {
		try {
			mContext = this;
			mRecyclerView = (RecyclerView) findViewById(R.id.scroll_wo);
			mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
			mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
			mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
			mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
			mProgressWheel = (ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);

			mLinearLayoutManager = new LinearLayoutManager(mContext);
			mRecyclerView.setLayoutManager(mLinearLayoutManager);

			// Builds the form from cached field rows or, with no cache, starts a non-silent fetch.
			checkDataInAdapter();

			// Starts the fused client connection and the location settings check, so a fix is
			// ready for geo fields.
			getUserLocation(true);

			if (!isOpenFromDraft) {
				// A new form also refreshes silently in the background; parseDataFromApi rewrites
				// the cache only when the returned JSON differs from the stored copy.
				doCheckApiForRCUForm(true);
			}

			// Saved values are matched to rows by field id, so this only fills anything when the
			// list was already built from the cache above.
			if (isOpenFromDraft && !mDraftId.equalsIgnoreCase("-1")) {
				getDataFromDB();
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Method to initialize ToolBar
	 */
	private void initToolBar() {
		mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
		mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
		// The title is the module name that Utilities resolves for "Capture".
		mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Capture"));

		mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);

		setSupportActionBar(mToolBar);
	}

	/**
	 * Method to set input form in recycler view adapter
	 */
	private void setRecyclerAdapter() {

		// Always builds a new adapter over mArrayListRCU itself, not a copy. Later changes to that
		// list show up after a notify call, without a new adapter.
		try {
			if (mAdapter != null) {
				mAdapter = null;
			}

			mAdapter = new RCUCaptureRecyclerAdapter(mContext, mArrayListRCU);

			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			mRecyclerView.setHasFixedSize(false);

			// On newer platforms the adapter is wrapped in alpha and scale animation adapters, so
			// mRecyclerView.getAdapter() returns the outer wrapper while mAdapter is the inner
			// adapter; updateRecyclerViewAdapter sends notifications through the wrapper.
			if (AndroidUtilities.isAboveIceCreamSandWich()) {
				AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
				ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
				mRecyclerView.setAdapter(scaleAdapter);
			} else {
				mRecyclerView.setAdapter(mAdapter);
			}

			// The divider is created only once, with the adapter that exists at that moment as its
			// visibility provider.
			if (mItemDecoration == null) {

				mItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).color(Color.WHITE)
						.sizeResId(R.dimen.fragment_recyclerview_divider).visibilityProvider(mAdapter).build();

				mRecyclerView.addItemDecoration(mItemDecoration);

			}

			// Switches from the empty or loading state to the list when the list was hidden.
			if (mRecyclerView.getVisibility() == View.GONE) {
				mEmptyFrameLayout.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
				mProgressWheel.setVisibility(View.GONE);
			}

			setRecyclerAdapterListener();

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Hides the list and wheel and shows the empty layout with text built from string resources
	 * and the module name.
	 */
	private void setEmptyData() {

		try {
			mRecyclerView.setVisibility(View.GONE);
			mEmptyFrameLayout.setVisibility(View.VISIBLE);
			mProgressWheel.setVisibility(View.GONE);

			mEmptyTitleTextView
					.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities
							.getModuleNameFromId("Capture"));
			mEmptyMessageTextView
					.setText(getResources().getString(R.string.emptyDortevexMessage) + " " + Utilities
							.getModuleNameFromId("Capture") + ", it will show up here.");

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Sets the click listener for the recycler view items.
	 */
	private void setRecyclerAdapterListener() {
		// Clicks on the date field, submit and save-as-draft views in any row arrive here with the
		// adapter position of that row.
		try {

			if (mAdapter != null) {
				mAdapter.setOnItemClickListener(new RCUCaptureRecyclerAdapter.OnItemClickListenerE() {
					@Override
					public void onItemClick(View view, final int position) {

						try {
							mRecyclerAdapterListenerClickNow = System.currentTimeMillis();

							// Ignore repeated clicks within 600 ms
							if ((mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast) < 600) {
								return;
							}

							mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;

						} catch (Exception e) {
							FileLog.e(TAG, e);
						}

						try {

							switch (view.getId()) {

								case R.id.itemRecyclerRCVDateEv:
									mDateItemPosition = position;
									// Activity.showDialog creates dialog 0 through onCreateDialog
									// the first time and reuses that instance on later calls.
									showDialog(0);
									break;

								case R.id.itemRecyclerRCVSubmitTv:

									// Submitting needs GPS on; otherwise the settings request is
									// shown again and nothing is validated.
									if (!isLocationEnable()) {
										getUserLocation(true);
										return;
									}

									// Resets the shared validation state so messages from an
									// earlier attempt are not repeated.
									isValidateSubmitScrolled = false;

									mValidateSubmitStringBuilder.setLength(0);

									// validateForm checks every row before returning, so the
									// dialog lists all failing fields at once.
									if (validateForm()) {
										doSubmitRCUFormToApi();
									} else {
										AndroidUtilities
												.showMaterialDialog(RCUCaptureRecyclerActivity.this,
														"Please fill the following fields to \u201cSubmit\u201d",
														mValidateSubmitStringBuilder.toString());
									}
									break;

								case R.id.itemRecyclerRCVSaveAsDraftTv:

									if (!isLocationEnable()) {
										getUserLocation(true);
										return;
									}

									// Save as draft also needs GPS on, checked in the same way as
									// submit above.
									saveFormDataInDB();

									break;

								default:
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

	private boolean isLocationEnable() {

		try {
			// Side effect: this re-requests any missing runtime permissions each time the GPS
			// state is checked.
			checkPermissionModelWithSDK();
			android.location.LocationManager locationManager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Only the GPS provider counts; network location alone reports location as off.
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		// Reached only after an exception, which is treated as location on.
		return true;
	}

	/**
	 * Hides the soft keyboard whenever the list scrolls.
	 */
	private void setRecyclerScrollListener() {
		try {

			if (mAdapter != null) {

				mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);

					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);

						AndroidUtilities.hideKeyboard(mRecyclerView);
					}
				});

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	private void checkDataInAdapter() {
		try {
			// The cursor is used only to count cached field rows for this module.
			Cursor cursor = this.getContentResolver().query(DBConstant.Rcu_Capture_Columns.CONTENT_URI, null,
					"_rcu_module_id=?", new String[]{mModuleId}, null);

			// Cached rows lead to a list built from the database; an empty result, or a list that
			// stays empty, triggers a non-silent fetch.
			if (cursor != null && cursor.getCount() > 0) {

				addRCUObjectListFromDBToBeans();

				if (mArrayListRCU != null && mArrayListRCU.size() > 0) {

					setRecyclerAdapter();

				} else {

					doCheckApiForRCUForm(false);

				}

			} else {

				doCheckApiForRCUForm(false);

			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);

		}
	}

	/**
	 * Rebuilds mArrayListRCU from the field cache in two passes: first the distinct tag ids, then
	 * the fields of each tag. Example: tag A with priority 1 has fields f1 and f2 with priorities
	 * 1 and 2, and tag B with priority 2 has f3; the result is [header A, f1, f2, header B, f3,
	 * submit].
	 */
	private void addRCUObjectListFromDBToBeans() {

		try {

			int index = 0, indexMain = 0, indexTemp = 0;

			if (mArrayListRCU != null) {
				mArrayListRCU.clear();
			}

			ArrayList<String> stringArrayList = new ArrayList<>();

			// Sorted by tag priority, then tag id, so headers follow the priorities that the meta
			// section wrote.
			Cursor cursor = this.getContentResolver().query(DBConstant.Rcu_Capture_Columns.CONTENT_URI,
					new String[]{"_id", "_rcu_tag_id", "_rcu_tag_name", "_rcu_field_id"},
					"_rcu_module_id=?", new String[]{mModuleId},
					"_rcu_tag_priority ASC, _rcu_tag_id ASC"
			);

			indexMain = cursor.getColumnIndex("_rcu_tag_id");
			indexTemp = cursor.getColumnIndex("_rcu_tag_name");
			// Only rows whose tag name is filled count; parseDataFromApi fills names from the meta
			// tags, so tags missing from meta get no section.
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();
				do {

					String tagNameHeader = cursor.getString(indexTemp);

					if (!TextUtils.isEmpty(tagNameHeader)) {
						stringArrayList.add(cursor.getString(indexMain));
					}

				} while (cursor.moveToNext());

				// Remove duplicate tag ids while keeping their order
				Set<String> stringSet = new LinkedHashSet<>();

				// A LinkedHashSet drops repeated tag ids and keeps the order of their first
				// appearance.
				stringSet.addAll(stringArrayList);

				stringArrayList.clear();

				stringArrayList.addAll(stringSet);
			}

			if (cursor != null) {
				cursor.close();
			}

			int indexUniqueID = 0, indexFieldID = 0, indexPriority = 0, indexLabel = 0, indexHint =
					0, indexHidden = 0, indexRequired = 0, indexOptions = 0, indexDefault = 0, indexMax = 0, indexMin
					= 0,
					indexTypeID = 0, indexTypeName = 0, indexElement = 0, indexValueOthers = 0;

			for (int i = 0; i < stringArrayList.size(); i++) {

				// Fields within a tag are ordered by field priority, then field id.
				Cursor c = this.getContentResolver().query(DBConstant.Rcu_Capture_Columns.CONTENT_URI, null,
						"_rcu_tag_id=? AND _rcu_module_id=?",
						new String[]{stringArrayList.get(i), mModuleId},
						"_rcu_priority ASC, _rcu_field_id ASC");
				try {
				if (c != null && c.getCount() > 0) {

					c.moveToFirst();

					indexUniqueID = c.getColumnIndex("_rcu_tag_id");
					index = c.getColumnIndex("_rcu_tag_name");
					indexFieldID = c.getColumnIndex("_rcu_field_id");
					indexTypeID = c.getColumnIndex("_rcu_type_id");
					indexElement = c.getColumnIndex("_rcu_type_element");
					indexTypeName = c.getColumnIndex("_rcu_type_name");
					indexPriority = c.getColumnIndex("_rcu_priority");
					indexLabel = c.getColumnIndex("_rcu_label");
					indexHint = c.getColumnIndex("_rcu_hint");
					indexDefault = c.getColumnIndex("_rcu_default");
					indexHidden = c.getColumnIndex("_rcu_hidden");
					indexMin = c.getColumnIndex("_rcu_min");
					indexMax = c.getColumnIndex("_rcu_max");
					indexRequired = c.getColumnIndex("_rcu_required");
					indexOptions = c.getColumnIndex("_rcu_options");
					indexValueOthers = c.getColumnIndex("_rcu_value_others");

					// The header row carries only the tag name and the "header" element type; no
					// validator branch matches that type.
					RCU rcuHeader = new RCU();
					rcuHeader.setmLabel(c.getString(index));
					rcuHeader.setmElementType("header");

					mArrayListRCU.add(rcuHeader);

					do {

						RCU rcu = new RCU();
						rcu.setmId(c.getString(indexFieldID));
						rcu.setmFieldId(c.getString(indexFieldID));
						rcu.setmTagId(c.getString(indexUniqueID));
						rcu.setmPriority(c.getString(indexPriority));
						rcu.setmLabel(c.getString(indexLabel));
						// Only "1" means true; any other text gives false.
						rcu.setmHidden(Boolean.parseBoolean((c.getString(indexHidden).equalsIgnoreCase("1") ?
								"true" : "false")));
						rcu.setmRequired(Boolean.parseBoolean(
								(c.getString(indexRequired).equalsIgnoreCase("1") ? "true" : "false")));
						rcu.setmOptions(c.getString(indexOptions));
						rcu.setmDefault(c.getString(indexDefault));
						rcu.setmMax(c.getString(indexMax));
						rcu.setmMin(c.getString(indexMin));
						rcu.setmHint(c.getString(indexHint));
						rcu.setmValuePosition("0");
						rcu.setmDefaultOthers(c.getString(indexValueOthers));
						// The numeric type id is mapped to the element-type text that the
						// validators and the save code branch on. A non-numeric id throws; the
						// outer catch then ends the build with only the rows added so far.
						rcu.setmElementType(Utilities.getElementType(Integer.parseInt(c.getString(indexTypeID))));

						// The default becomes the initial value unless it is empty or the text
						// "null".
						if (!TextUtils.isEmpty(rcu.getmDefault()) && !rcu.getmDefault().equalsIgnoreCase("null")) {
							rcu.setmValue(rcu.getmDefault());
						}

						try {

							if (rcu.getmElementType().equalsIgnoreCase("file")) {
								String minValueForFile = rcu.getmMin();

								if (!TextUtils.isEmpty
										(minValueForFile) && !minValueForFile.equalsIgnoreCase("null")) {
									ArrayList<Capture> captures = new ArrayList<>();

									// Slot count comes from min: "0" gives one placeholder (one
									// from this line, none from the loop), and "2" gives two. A
									// non-numeric min throws here, and the row is added without a
									// new list.
									if (minValueForFile.equalsIgnoreCase("0")) {
										captures.add(new Capture());
									}

									int n = Integer.parseInt(minValueForFile);
									for (int j = 0; j < n; j++) {
										captures.add(new Capture());
									}

									rcu.setmListFile(captures);
								}
							} else if (rcu.getmElementType().equalsIgnoreCase("datetimepicker")) {
							}

						} catch (Exception e) {
							FileLog.e(TAG, e);
						}

						mArrayListRCU.add(rcu);

					} while (c.moveToNext());

				}
				} finally {
					if (c != null) {
						c.close();
					}
				}

			}

			// The submit row closes the list only when at least one row was built.
			if (mArrayListRCU != null && mArrayListRCU.size() > 0) {
				RCU rcuSubmit = new RCU();
				rcuSubmit.setmElementType("submit");

				mArrayListRCU.add(rcuSubmit);
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Reloads the form from the database and refreshes the recycler view
	 */
	public void passDataToFragment() {
		try {

			// Runs on the UI thread 1000 ms later. It rebuilds the list from the cache, then
			// either shows the empty state or attaches a new adapter and refreshes every row.
			AndroidUtilities.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					try {
						addRCUObjectListFromDBToBeans();
						if (mArrayListRCU != null && mArrayListRCU.size() > 0) {
							setRecyclerAdapter();
						} else {
							setEmptyData();
							return;
						}
						// setRecyclerAdapter has just set mAdapter, so this branch is normally the
						// one taken, and it refreshes all rows.
						if (mAdapter != null) {
							updateRecyclerViewAdapter(-1, true);
						} else {
							setRecyclerAdapter();
							setUiListener();
						}

						if (mRecyclerView.getVisibility() == View.GONE) {
							mEmptyFrameLayout.setVisibility(View.GONE);
							mRecyclerView.setVisibility(View.VISIBLE);
							mProgressWheel.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						FileLog.e(TAG, e);
					}
				}
			}, 1000);

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Update Recycler Adapter, only update the particular list in recycler adapter with that object
	 *
	 * @param mPosition position of object in recycler adapter
	 */
	private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove) {

		try {

			// new Handler() binds to the calling thread's looper; the notify calls run in a later
			// message, after the current list changes are done.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {

						// The flags choose one of four actions. (row, true) refreshes one row;
						// (-1, true) refreshes all; (row, false) removes a row only when row is
						// above 0; (-1, false) refreshes all when the adapter is not empty.
						if (mPosition != -1 && isToChangeOrRemove) {

							if (mRecyclerView.getAdapter().getItemCount() >= mPosition) {
								mRecyclerView.getAdapter().notifyItemChanged(mPosition);
							}
						} else if (mPosition == -1 && isToChangeOrRemove) {

							// Notifications go through the view's adapter, the animation wrapper
							// when one is used, while counts come from mAdapter.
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

	public void parseDataFromApi(String fileContent, boolean isSilent) {

		try {

			// A response that fails the API success check is ignored here; doCheckApiForRCUForm
			// already handles failures.
			if (Utilities.isSuccessFromApi(fileContent)) {

				// A silent call compares against the cached JSON stored under the tag "Capture_"
				// plus the module id.
				if (isSilent) {
					Cursor cursorJson = getContentResolver().query(DBConstant.Json_Columns.CONTENT_URI, null,
							"_tag=?", new String[]{String.valueOf("Capture_" +
									mModuleId)}, null);
					if (cursorJson != null && cursorJson.getCount() > 0) {
						cursorJson.moveToFirst();
						// When the cached JSON is non-empty and differs, the cache is updated and
						// this module's field rows are deleted before re-parsing. When it matches,
						// or is empty, the method returns without parsing. With no cached row, the
						// JSON is parsed but not stored.
						if (!TextUtils.isEmpty(cursorJson.getString(cursorJson.getColumnIndex("_json")))
								&& !fileContent.equalsIgnoreCase(
										cursorJson.getString(cursorJson.getColumnIndex("_json")))) {

							ContentValues values = new ContentValues();
							values.put("_json", fileContent);
							values.put("_tag", "Capture_" + mModuleId);
							values.put("_timeStamp", System.currentTimeMillis());
							getContentResolver().update(DBConstant.Json_Columns.CONTENT_URI, values,
									"_tag=?", new String[]{String.valueOf("Capture_" +
											mModuleId)});

							getContentResolver()
									.delete(DBConstant.Rcu_Capture_Columns.CONTENT_URI,
											"_rcu_module_id=?",
											new String[]{mModuleId});
						} else {
							cursorJson.close();
							return;
						}
					}
					if (cursorJson != null) {
						cursorJson.close();
					}
				} else {
					// Non-silent loads insert a new cache row and replace this module's field rows.
					getContentResolver().delete(DBConstant.Rcu_Capture_Columns.CONTENT_URI, "_rcu_module_id=?", new String[]{mModuleId});
					// The cache row is inserted even when one already exists for this tag, so
					// repeated non-silent loads add more cache rows.
					ContentValues values = new ContentValues();
					values.put("_json", fileContent);
					values.put("_tag", "Capture_" + mModuleId);
					values.put("_timeStamp", System.currentTimeMillis());

					this.getContentResolver().insert(DBConstant.Json_Columns.CONTENT_URI, values);
				}

				// Each element of the "data" array becomes one row in the field cache; its
				// FieldConfigurations entries then fill the columns keyed by ConfigurationID.
				JSONObject jsonObject = new JSONObject(fileContent);
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObjectInner = jsonArray.getJSONObject(i);

					ContentValues values = new ContentValues();
					values.put("_rcu_field_id", jsonObjectInner.getString("FieldID"));
					values.put("_rcu_priority", jsonObjectInner.getString("Priority"));
					values.put("_rcu_tag_id", jsonObjectInner.getString("TagID"));
					values.put("_rcu_module_id", mModuleId);

					JSONObject typeIdObject = jsonObjectInner.getJSONObject("TypeID");
					values.put("_rcu_type_id", typeIdObject.getString("TypeID"));
					values.put("_rcu_type_name", typeIdObject.getString("TypeName"));
					values.put("_rcu_type_element", typeIdObject.getString("Element"));

					JSONArray fieldConfigurationsJsonArray = jsonObjectInner.getJSONArray("FieldConfigurations");

					int jArrayLength = fieldConfigurationsJsonArray.length();

					// Set by configuration 8 so that a later configuration 15 for the same field
					// can choose its type id; this depends on 8 coming before 15 in the array.
					boolean is_multi_select = false;
					for (int j = 0; j < jArrayLength; j++) {

						JSONObject configurationObject = fieldConfigurationsJsonArray.getJSONObject(j);
						JSONObject innerConfigurationObject = configurationObject.getJSONObject("ConfigurationID");

						// A non-numeric ConfigurationID throws and ends the whole parse through
						// the outer catch.
						int tmpConfigId = Integer.parseInt(innerConfigurationObject.getString("ConfigurationID"));
						String tmpConfigValue = configurationObject.getString("ConfigurationValue");

						switch (tmpConfigId) {
							// For label, hint and default, the text "null" becomes an empty
							// string.
							case 1: // Label
								boolean isLabelNull = (!TextUtils.isEmpty(tmpConfigValue) && tmpConfigValue
										.equalsIgnoreCase("null"));
								if (isLabelNull) {
									tmpConfigValue = "";
								}
								values.put("_rcu_label", tmpConfigValue);
								break;

							case 2: // Hint
								boolean isHintNull = (!TextUtils.isEmpty(tmpConfigValue) && tmpConfigValue
										.equalsIgnoreCase(
												"null"));
								if (isHintNull) {
									tmpConfigValue = "";
								}
								values.put("_rcu_hint", tmpConfigValue);
								break;

							case 3: // Default
								boolean isDefaultNull = (!TextUtils.isEmpty(tmpConfigValue) && tmpConfigValue
										.equalsIgnoreCase(
												"null"));
								if (isDefaultNull) {
									tmpConfigValue = "";
								}
								values.put("_rcu_default", tmpConfigValue);
								break;

							// Hidden and required fall back to "0" and min to "0" when the value
							// is the text "null".
							case 4: // Hidden
								boolean isHiddenNull = (!TextUtils.isEmpty(tmpConfigValue) && tmpConfigValue
										.equalsIgnoreCase(
												"null"));
								if (isHiddenNull) {
									tmpConfigValue = "0";
								}
								values.put("_rcu_hidden", tmpConfigValue);
								break;

							case 5: // Min
								boolean isMinNull = (!TextUtils.isEmpty(tmpConfigValue) && tmpConfigValue
										.equalsIgnoreCase(
												"null"));
								if (isMinNull) {
									tmpConfigValue = "0";
								}
								values.put("_rcu_min", tmpConfigValue);
								break;

							case 6: // Max
								boolean isMaxNull = (!TextUtils.isEmpty(tmpConfigValue) && tmpConfigValue
										.equalsIgnoreCase(
												"null"));
								// Max falls back to "1000" when the value is "null", so an
								// unlimited field still has a number for the file-slot and
								// text-length checks.
								if (isMaxNull) {
									tmpConfigValue = "1000";
								}
								values.put("_rcu_max", tmpConfigValue);
								break;

							case 7: // Required
								boolean isRequiredNull = (!TextUtils.isEmpty(tmpConfigValue) && tmpConfigValue
										.equalsIgnoreCase(
												"null"));
								if (isRequiredNull) {
									tmpConfigValue = "0";
								}
								values.put("_rcu_required", tmpConfigValue);
								break;

							case 8: // Select type

								// The raw select type is stored as is. "multi-select" also
								// replaces the stored type id with "11" and sets the flag used by
								// configuration 15.
								values.put("_rcu_select_type", tmpConfigValue);
								if (!TextUtils.isEmpty(tmpConfigValue)) {
									if (!tmpConfigValue.equalsIgnoreCase("null")) {
										if (tmpConfigValue.equalsIgnoreCase("multi-select")) {
											values.put("_rcu_type_id", "11");
											is_multi_select = true;
										}
									}
								}
								break;

							case 9: // Options
								values.put("_rcu_options", tmpConfigValue);
								break;

							case 10: // Default value
								// Despite its name, isValueNull is true when the value is usable.
								// This case writes _rcu_default as well, so whichever of
								// configuration 3 or 10 comes later in the array wins.
								boolean isValueNull = (!TextUtils.isEmpty(tmpConfigValue) && !tmpConfigValue.equalsIgnoreCase("null"));
								if (isValueNull) {
									tmpConfigValue = tmpConfigValue;
								} else {
									tmpConfigValue = "";
								}

								values.put("_rcu_default", tmpConfigValue);

								break;

							case 15: // Others

								// Configuration 15 also replaces _rcu_select_type. A usable value
								// sets type id "13" after a multi-select, or "12" otherwise, and
								// is stored as the others value.
								values.put("_rcu_select_type", tmpConfigValue);
								if (!TextUtils.isEmpty(tmpConfigValue) && !tmpConfigValue.equalsIgnoreCase("null")) {
									if (is_multi_select) {
										values.put("_rcu_type_id", "13");
									} else {
										values.put("_rcu_type_id", "12");
									}

									values.put("_rcu_value_others", tmpConfigValue);
								}


								break;


							default:

								break;

						}
					}

					// One insert per field, holding only the columns whose configurations were
					// present.
					this.getContentResolver().insert(DBConstant.Rcu_Capture_Columns.CONTENT_URI, values);

				}

				// Tag names and priorities come from meta and are written onto every field row
				// with that tag id; the update matches by tag id alone.
				JSONObject metaJsonObject = jsonObject.getJSONObject("meta");
				JSONArray metaTagsJsonArray = metaJsonObject.getJSONArray("Tags");

				for (int i = 0; i < metaTagsJsonArray.length(); i++) {

					JSONObject metaTagsJsonObject = metaTagsJsonArray.getJSONObject(i);

					ContentValues values = new ContentValues();
					values.put("_rcu_tag_name", metaTagsJsonObject.getString("TagName"));
					values.put("_rcu_tag_priority",
							metaTagsJsonObject.getString("Priority"));

					getContentResolver()
							.update(DBConstant.Rcu_Capture_Columns.CONTENT_URI, values,
									"_rcu_tag_id=?",
									new String[]{metaTagsJsonObject.getString("TagID")});

				}

				// Rebuilds the list from the freshly written cache after a 1000 ms delay.
				passDataToFragment();

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Does nothing while offline. A non-silent call shows the wheel and hides the list and the
	 * empty layout until the response arrives. The request path is built from the Capture module
	 * id and the stored user id.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doCheckApiForRCUForm(final boolean isSilent) {
		try {

			if (Utilities.isInternetConnected()) {

				if (!isSilent) {
					mProgressWheel.setVisibility(View.VISIBLE);
					mEmptyFrameLayout.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.GONE);
				}

				BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask(this, false, "", null,
						"https://forms.example/api/broadcast/posts/" + Utilities.getModuleIdFromName("Capture")
								+ "/" + ApplicationLoader.getPreferences().getUserId(), 0, TAG);

				// On newer platforms the task runs on the thread pool executor rather than the
				// serial default; older ones use execute().
				if (AndroidUtilities.isAboveIceCreamSandWich()) {
					backgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new String[]{null, null, null});
				} else {
					backgroundAsyncTask.execute();
				}

				// The response is parsed on success. A failure shows the empty state and the
				// server's error text, but only for non-silent calls. The wheel is hidden in both
				// cases.
				backgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
					@Override
					public void onPostExecute(String fileContent) {
						try {

							if (Utilities.isSuccessFromApi(fileContent)) {

								parseDataFromApi(fileContent, isSilent);

							} else {
								if (!isSilent) {
									setEmptyData();
									AndroidUtilities.showSnackBar(
											RCUCaptureRecyclerActivity.this,
											Utilities.getErrorMessageFromApi(
													fileContent));
								}
							}

							mProgressWheel.setVisibility
									(View.GONE);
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

	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar calendar = null;

		try {
			calendar = Calendar.getInstance();
			// Dialog 0 is a date picker set to today; any other id gives null.
			if (id == 0) {
				return new DatePickerDialog(this, R.style.AppDialogTheme, mStartDatePickerListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return null;
	}

	DatePickerDialog.OnDateSetListener mStartDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int startYear, int startMonth, int startDay) {

			try {

				Calendar dateSelectedCalendar = Calendar.getInstance();
				dateSelectedCalendar.set(Calendar.YEAR, startYear);
				dateSelectedCalendar.set(Calendar.MONTH, startMonth);
				dateSelectedCalendar.set(Calendar.DATE, startDay);

				// DatePicker months start at 0, the same as Calendar.MONTH, so the values are
				// copied as they are. The date is formatted by Utilities with offset 0 and stored
				// in the row chosen by mDateItemPosition.
				mArrayListRCU.get(mDateItemPosition).setmValue(Utilities.getFormattedValueText(0, dateSelectedCalendar));

				updateRecyclerViewAdapter(mDateItemPosition, true);

			} catch (Exception e) {
				FileLog.e(TAG, e);
			}
		}
	};

	/**
	 * Runs three checks in order and stops at the first failure: name of entity, file minimums,
	 * then geo. Only the first two scroll the list here.
	 */
	private boolean validateSaveAsDraft() {
		try {

			// isValidNameOfEntity returns a timestamp when no row is labelled "Name of Entity", so
			// a form without that field passes this step.
			String response = isValidNameOfEntity();
			if (TextUtils.isEmpty(response)) {
				scrollToNameOfEntity();
				return false;
			}

			boolean isFileValid = validateFileForFormSaveInDB();
			if (!isFileValid) {
				scrollToFileAndShowError();
				return false;
			}

			boolean isGeoValid = validateGeoForFormSaveInDB();
			if (!isGeoValid) {
				return false;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
			return false;
		}

		return true;

	}

	/**
	 * Builds the text for the draft dialog. It repeats the name and file checks to list failures,
	 * while the geo check runs only for its side effects and adds nothing to this text.
	 */
	private String getValidateValueForSaveAsDraft() {
		try {

			StringBuilder stringBuilder = new StringBuilder();

			String response = isValidNameOfEntity();
			if (TextUtils.isEmpty(response)) {
				stringBuilder.append("Name of Entity" + "\n\n");
			}

			boolean isFileValid = validateFileForFormSaveInDB();
			if (!isFileValid) {
				stringBuilder.append(getValidateFileForFormSaveInDB());
			}

			// Starts the fused connection when a required geo row is empty; any geo message goes
			// to the shared submit builder, not into this text.
			validateGeoForFormSaveInDB();

			return stringBuilder.toString();

		} catch (Exception e) {
			FileLog.e(TAG, e);
			return null;
		}

	}

	/**
	 * Dispatches each row to a validator by element type and keeps going after a failure, so every
	 * failing field is collected. Header and submit rows match no branch, and an empty list
	 * returns false.
	 */
	private boolean validateForm() {

		try {

			if (mArrayListRCU != null && mArrayListRCU.size() > 0) {
				boolean isAllValid = true;
				for (int i = 0; i < mArrayListRCU.size(); i++) {

					final String elementShortText = "shorttext";
					final String elementNumeric = "numeric";
					final String elementLongText = "longtext";

					final String elementDropdownSingle = "ddsingle";
					final String elementDropdownMultiple = "ddmultiple";
					final String dropdownOpenSingle = "ddsingleopen";
					final String dropdownOpenMultiple = "ddmultipleopen";

					final String dateTimePicker = "datetimepicker";
					final String geo = "geo";
					final String file = "file";

					if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase(elementShortText)
							|| mArrayListRCU.get(i).getmElementType().equalsIgnoreCase(elementNumeric)
							|| mArrayListRCU.get(i).getmElementType().equalsIgnoreCase(elementLongText)) {

						if (!validateTextField(i)) {
							isAllValid = false;
						}

					} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase(elementDropdownSingle)
							|| mArrayListRCU.get(i).getmElementType().equalsIgnoreCase(elementDropdownMultiple)) {

						if (!validateDropDown(i)) {
							isAllValid = false;
						}

					} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase(dropdownOpenSingle)) {

						if (!validateDropDownOpen(i)) {
							isAllValid = false;
						}

					} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase(dropdownOpenMultiple)) {

						if (!validateDropDownOpen(i)) {
							isAllValid = false;
						}

					} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase(dateTimePicker)) {

						if (!validateDateField(i)) {
							isAllValid = false;
						}

					} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase(geo)) {

						if (!validateGeo(i)) {
							isAllValid = false;
						}

					} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase(file)) {

						// Passing true makes validateFiles add messages and scroll to the row.
						if (!validateFiles(i, true)) {
							isAllValid = false;
						}

					}

				}

				return isAllValid;
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return false;

	}

	private boolean validateTextField(int position) {
		try {

			// Optional fields left empty are skipped; an optional field with text is still checked
			// against min and max length.
			if (mArrayListRCU.get(position).ismRequired() || !TextUtils.isEmpty(mArrayListRCU.get(position).getmValue())) {

				if (TextUtils.isEmpty(mArrayListRCU.get(position).getmValue())) {
					mValidateSubmitStringBuilder.append(mArrayListRCU.get(position).getmLabel() + "\n\n");
					if (!isValidateSubmitScrolled) {
						mRecyclerView.scrollToPosition(position);
					}
					return false;
				}

				// Text made only of spaces counts as empty.
				if (TextUtils.isEmpty(mArrayListRCU.get(position).getmValue().trim())) {
					mValidateSubmitStringBuilder.append(mArrayListRCU.get(position).getmLabel() + "\n\n");
					if (!isValidateSubmitScrolled) {
						mRecyclerView.scrollToPosition(position);
					}
					return false;
				}

				if (!TextUtils.isEmpty(mArrayListRCU.get(position).getmValue())) {
					// Example: min "3" and value "ab" adds "Label of atleast 3 characters". A
					// non-numeric min or max throws and returns false with no message.
					if (!TextUtils.isEmpty(mArrayListRCU.get(position).getmMin()) &&
							mArrayListRCU.get(position).getmValue().length() < Integer
									.parseInt(mArrayListRCU
											.get(position)
											.getmMin())) {
						mValidateSubmitStringBuilder.append(mArrayListRCU.get(position).getmLabel() + " of atleast "
								+ mArrayListRCU.get(position).getmMin() + " characters\n\n");
						if (!isValidateSubmitScrolled) {
							mRecyclerView.scrollToPosition(position);
						}
						return false;
					}

					// Example: max "5" and value "abcdef" adds "Maximum  5 characters are valid
					// for Label".
					if (!TextUtils.isEmpty(mArrayListRCU.get(position).getmMax()) &&
							mArrayListRCU.get(position).getmValue().length() > Integer
									.parseInt(mArrayListRCU.get(position)
											.getmMax())) {
						mValidateSubmitStringBuilder.append("Maximum  " + mArrayListRCU.get(position).getmMax() +
								" characters are valid for " + mArrayListRCU.get(position).getmLabel() + "\n\n");
						if (!isValidateSubmitScrolled) {
							mRecyclerView.scrollToPosition(position);
						}
						return false;
					}
				}

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
			return false;
		}
		return true;
	}

	private boolean validateDateField(int position) {
		try {

			// Only presence is checked; the stored date text is not parsed.
			if (mArrayListRCU.get(position).ismRequired()) {

				if (TextUtils.isEmpty(mArrayListRCU.get(position).getmValue())) {
					mValidateSubmitStringBuilder.append(mArrayListRCU.get(position).getmLabel() + "\n\n");
					if (!isValidateSubmitScrolled) {
						mRecyclerView.scrollToPosition(position);
					}
					return false;
				}

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
			return false;
		}

		return true;
	}

	private boolean validateDropDown(int position) {

		try {

			// A required dropdown needs a non-empty value; the stored selection position is not
			// checked.
			if (mArrayListRCU.get(position).ismRequired()) {

				if (TextUtils.isEmpty(mArrayListRCU.get(position).getmValue())) {
					mValidateSubmitStringBuilder.append(mArrayListRCU.get(position).getmLabel() + "\n\n");
					if (!isValidateSubmitScrolled) {
						mRecyclerView.scrollToPosition(position);
					}
					return false;
				}

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
			return false;
		}

		return true;

	}

	private boolean validateDropDownOpen(int position) {

		try {

			if (mArrayListRCU.get(position).ismRequired()) {

				if (TextUtils.isEmpty(mArrayListRCU.get(position).getmValue())) {
					mValidateSubmitStringBuilder.append(mArrayListRCU.get(position).getmLabel() + "\n\n");
					if (!isValidateSubmitScrolled) {
						mRecyclerView.scrollToPosition(position);
					}
					return false;
				}

				// When "others" is selected, a required open dropdown also needs the others text.
				if (mArrayListRCU.get(position).isOthersSelected() && TextUtils.isEmpty(mArrayListRCU.get(position).getmValueOthers())) {
					mValidateSubmitStringBuilder.append(mArrayListRCU.get(position).getmLabel() + "\n\n");
					if (!isValidateSubmitScrolled) {
						mRecyclerView.scrollToPosition(position);
					}
					return false;
				}

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
			return false;
		}

		return true;

	}

	/**
	 * The flag decides only whether a message is added and the list scrolls. Optional rows always
	 * pass, and a required row passes when its filled slots reach min.
	 */
	private boolean validateFiles(int position, boolean isToAddGeo) {

		try {
			if (mArrayListRCU.get(position).ismRequired()) {

				if (mArrayListRCU.get(position).getmListFile() == null) {
					if (isToAddGeo) {
						mValidateSubmitStringBuilder.append(mArrayListRCU.get(position).getmLabel() + "\n\n");
						if (!isValidateSubmitScrolled) {
							mRecyclerView.scrollToPosition(position);
						}
					}
					return false;
				} else {
					// A non-numeric min throws and is caught as a failure. A min of 0 or below
					// skips the count.
					int requiredSize = Integer.parseInt(mArrayListRCU.get(position).getmMin());
					if (requiredSize > 0) {
						int count = 0;
						for (int i = 0; i < mArrayListRCU.get(position).getmListFile().size(); i++) {
							if (!TextUtils.isEmpty(mArrayListRCU.get(position).getmListFile().get(i).getmFilePath())) {
								count++;
							}
						}

						// Example: min 3 with two filled slots and one placeholder gives count 2,
						// so the message asks for 1 more file.
						if (count < requiredSize) {
							if (isToAddGeo) {
								mValidateSubmitStringBuilder.append("Please add " + (requiredSize - count) +
										" more files to " + mArrayListRCU.get
										(position).getmLabel() + "\n\n");
								if (!isValidateSubmitScrolled) {
									mRecyclerView.scrollToPosition(position);
								}
							}
							return false;
						}

					}
				}

			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
			return false;
		}

		return true;
	}

	private boolean validateGeo(int position) {

		try {

			if (mArrayListRCU.get(position).ismRequired()) {

				// An empty required geo value fails. A GPS note is added only when GPS is off, and
				// the fused client is connected so a later fix can fill the row.
				if (TextUtils.isEmpty(mArrayListRCU.get(position).getmValue())) {

					if (!isLocationEnable()) {
						mValidateSubmitStringBuilder
								.append("Please enable your location for " + mArrayListRCU.get(position).getmLabel() +
										"\n\n");
					}

					if (!isValidateSubmitScrolled) {
						mRecyclerView.scrollToPosition(position);
					}

					getUserLocationWithFusedLocation();

					return false;
				} else {
					// For a filled value this hands off to the geo refill check, which only writes
					// to empty geo rows.
					checkIfGeoToFormAlreadyAddedIfNotThenAdd();
				}

			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
			return false;
		}

		return true;

	}

	private boolean validateGeoForFormSaveInDB() {

		try {

			for (int i = 0; i < mArrayListRCU.size(); i++) {
				if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("geo")) {
					boolean isValid = validateGeo(i);
					if (!isValid) {
						return false;
					}
					// Only the first geo row is checked; the loop stops there whether it passes or
					// fails.
					break;
				}
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
			// An exception counts as valid, so the draft save goes on.
			return true;
		}

		return true;


	}

	/**
	 * Checks every file row without messages and returns false if any required row lacks its
	 * minimum. An exception counts as valid.
	 */
	private boolean validateFileForFormSaveInDB() {

		try {

			boolean isAllValid = true;

			for (int i = 0; i < mArrayListRCU.size(); i++) {

				if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("file")) {

					if (!validateFiles(i, false)) {
						isAllValid = false;
					}

				}

			}

			return isAllValid;

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return true;


	}

	/**
	 * Lists the label of each file row that fails its minimum, one per paragraph, for the draft
	 * dialog.
	 */
	private String getValidateFileForFormSaveInDB() {

		try {

			StringBuilder stringBuilder = new StringBuilder();

			for (int i = 0; i < mArrayListRCU.size(); i++) {

				if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("file")) {

					if (!validateFiles(i, false)) {
						stringBuilder.append(mArrayListRCU.get(i).getmLabel() + "\n\n");
					}

				}

			}

			return stringBuilder.toString();

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return null;


	}

	/**
	 * Stops at the first file row that fails validateFiles with the no-message flag.
	 */
	private void scrollToFileAndShowError() {

		try {
			for (int i = 0; i < mArrayListRCU.size(); i++) {

				if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("file")) {

					if (!validateFiles(i, false)) {
						break;
					}

				}

			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private void addGeoToForm() {
		try {

			if (mArrayListRCU != null && mArrayListRCU.size() > 0) {
				for (int i = 0; i < mArrayListRCU.size(); i++) {
					if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("geo")) {
						// Every geo row receives the same text, e.g. latitude 12.5 and longitude
						// 77.25 give "12.5,77.25". Either coordinate being exactly 0.0 leaves the
						// rows unchanged.
						if ((mLatitude != 0.0) && (mLongitude != 0.0)) {
							mArrayListRCU.get(i).setmValue(mLatitude + "," + mLongitude);
							FileLog.e(TAG, "Location Added ::" + mArrayListRCU.get(i).getmValue());

							updateRecyclerViewAdapter(i, true);
						}
					}
				}
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Scans every file row, required or not. It returns true only when at least one slot is filled
	 * and no slot anywhere is empty. Examples: [A, B] and [C] give true; [A, placeholder] gives
	 * false; all placeholders give false. A row with no list throws, which gives false.
	 */
	private boolean isToRemoveGeoFormIfFileRemovedFromRequired() {

		try {

			int addedFiles = 0;
			boolean emptyFiled = true;

			for (int i = 0; i < mArrayListRCU.size(); i++) {
				if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("file")) {
					for (int j = 0; j < mArrayListRCU.get(i).getmListFile().size(); j++) {
						if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmListFile().get(j).getmFilePath())) {
							addedFiles = 1;
						} else {
							emptyFiled = emptyFiled && false;
						}
					}
				}
			}

			if (addedFiles != 0) {
				return emptyFiled;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return false;
	}

	/**
	 * The mirror check: true only when at least one slot is empty and none is filled. Examples:
	 * two rows of placeholders give true; [A, placeholder] gives false.
	 */
	private boolean isAllFilesAreRemoved() {
		try {

			int addedFiles = 0;
			boolean emptyFiled = true;

			for (int i = 0; i < mArrayListRCU.size(); i++) {
				if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("file")) {
					for (int j = 0; j < mArrayListRCU.get(i).getmListFile().size(); j++) {
						if (TextUtils.isEmpty(mArrayListRCU.get(i).getmListFile().get(j).getmFilePath())) {
							addedFiles = 1;
						} else {
							emptyFiled = emptyFiled && false;
						}
					}
				}
			}

			if (addedFiles != 0) {
				return emptyFiled;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return false;
	}

	/**
	 * Sets every geo row's value to null and refreshes each of those rows.
	 */
	private void removeGeoToForm() {
		try {

			if (mArrayListRCU != null && mArrayListRCU.size() > 0) {
				for (int i = 0; i < mArrayListRCU.size(); i++) {
					if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("geo")) {

						mArrayListRCU.get(i).setmValue(null);
						FileLog.e(TAG, "Location Removed ::" + mArrayListRCU.get(i).getmValue());

						updateRecyclerViewAdapter(i, true);
					}
				}
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	private void checkIfGeoToFormAlreadyAddedIfNotThenAdd() {
		try {

			if (mArrayListRCU != null && mArrayListRCU.size() > 0) {
				for (int i = 0; i < mArrayListRCU.size(); i++) {
					if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("geo")) {
						// Whether the field is required is read from the row at mFileItemPosition,
						// the file row last chosen through the broadcast, not from the geo row.
						// With that index at -1 the lookup throws and the catch ends the check.
						if (mArrayListRCU.get(mFileItemPosition).ismRequired()) {
							if (TextUtils.isEmpty(mArrayListRCU.get(i).getmValue())) {
								addGeoToForm();
							}
						}
					}
				}
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Calls addGeoToForm once per geo row, and each call fills every geo row with the current
	 * coordinates.
	 */
	private void addIfGeoToFormAlreadyAddedIfNotThenAdd() {
		try {

			if (mArrayListRCU != null && mArrayListRCU.size() > 0) {
				for (int i = 0; i < mArrayListRCU.size(); i++) {
					if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("geo")) {
						addGeoToForm();
					}
				}
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	private void getIntentData() {

		try {

			mIntent = getIntent();
			if (mIntent != null) {
				isOpenFromDraft = mIntent.getBooleanExtra("isOpenFromDraft", false);
				mModuleId = mIntent.getStringExtra("moduleId");
			}

			// A draft opening without an "mDraftId" extra leaves mDraftId null.
			if (isOpenFromDraft) {
				mDraftId = mIntent.getStringExtra("mDraftId");
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Overlays saved draft values onto the rows already built from the cache. Each saved row is
	 * matched to a form row by field id, and the value is applied according to that row's element
	 * type.
	 */
	private void getDataFromDB() {

		try {

			if (isOpenFromDraft && !mDraftId.equalsIgnoreCase("-1")) {

				Cursor cursor = getContentResolver().query(DBConstant.Rcu_Capture_Save_Columns.CONTENT_URI,
						null, "_rcusave_unq_id=? AND _rcusave_module_id=?",
						new String[]{mDraftId, mModuleId}, null
				);

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {

						String fieldId = cursor.getString(cursor.getColumnIndex("_rcusave_field_id"));
						String valueForm = cursor.getString(cursor.getColumnIndex("_rcusave_value"));
						String valuePosition = cursor
								.getString(cursor.getColumnIndex("_rcusave_value_position"));
						String valueOthers = cursor
								.getString(cursor.getColumnIndex("_rcusave_value_others"));

						if (mArrayListRCU != null && mArrayListRCU.size() > 0) {

							for (int i = 0; i < mArrayListRCU.size(); i++) {
								try {

									if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmFieldId())
											&& mArrayListRCU.get(i).getmFieldId().equalsIgnoreCase(fieldId)) {

										if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("file")) {

											// Saved file values are comma-joined paths. split
											// drops trailing empty parts, so a saved "A," (one
											// image plus one placeholder) gives ["A"].
											String[] strings = valueForm.split(",");

											// A lone empty string means no files were saved, and
											// the row keeps its placeholders.
											if (strings.length != 1 || !TextUtils.isEmpty(strings[0])) {
												ArrayList<Capture> captures = new ArrayList<>();
												for (int j = 0; j < strings.length; j++) {
													Capture capture = new Capture();
													capture.setmFilePath(strings[j]);

													captures.add(capture);

													// Each restored path counts toward mFileAdded,
													// matching the count for images taken in this
													// session.
													mFileAdded++;

												}

												if (captures != null && captures.size() > 0) {
													mArrayListRCU.get(i).setmListFile(captures);
												}

												try {

													int minValue = Integer.parseInt(mArrayListRCU
															.get(i).getmMin());

													int maxValue = -1;
													try {
														maxValue = Integer.parseInt(mArrayListRCU.get(i).getmMax());
													} catch (Exception e) {
														FileLog.e(TAG, e);
													}

													// At most one placeholder is added: first when there
													// are fewer slots than min, otherwise when a numeric
													// max is above the slot count. Example: min 1, max 3
													// and ["A"] give [A, placeholder].
													if (minValue > mArrayListRCU.get(i).getmListFile().size()) {
														mArrayListRCU.get(i).getmListFile().add(new Capture());
													}

													else if (maxValue != -1 && maxValue > mArrayListRCU.get(i)
															.getmListFile().size()) {
														mArrayListRCU.get(i).getmListFile().add(new Capture());
													}

												} catch (Exception e) {
													FileLog.e(TAG, e);
												}

											}

										} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase
												("ddsingleopen")) {

											if (!TextUtils.isEmpty(valueForm)) {
												mArrayListRCU.get(i).setmValue(valueForm);
											}

											if (!TextUtils.isEmpty(valuePosition)) {
												mArrayListRCU.get(i).setmValuePosition(valuePosition);
											}

											if (!TextUtils.isEmpty(valueOthers)) {
												mArrayListRCU.get(i).setmValueOthers(valueOthers);
												mArrayListRCU.get(i).setOthersSelected(true);
											}

										} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase
												("ddmultipleopen")) {

											if (!TextUtils.isEmpty(valueForm)) {
												mArrayListRCU.get(i).setmValue(valueForm);
											}

											if (!TextUtils.isEmpty(valuePosition)) {
												mArrayListRCU.get(i).setmValuePosition(valuePosition);
											}

											if (!TextUtils.isEmpty(valueOthers)) {
												mArrayListRCU.get(i).setmValueOthers(valueOthers);
												mArrayListRCU.get(i).setOthersSelected(true);
											}

										} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase
												("datetimepicker")) {

											// A saved date wins; otherwise a usable default is
											// turned into a date through saveDateValueInForm.
											if (!TextUtils.isEmpty(valueForm)) {
												mArrayListRCU.get(i).setmValue(valueForm);
											} else if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmDefault()) && !mArrayListRCU.get(i).getmDefault().equalsIgnoreCase("null")) {
												saveDateValueInForm(i);
											}

										} else {

											// Any other type gets its saved value and position
											// when they are non-empty; saved others text is
											// applied only for the open dropdown types above.
											if (!TextUtils.isEmpty(valueForm)) {
												mArrayListRCU.get(i).setmValue(valueForm);
											}

											if (!TextUtils.isEmpty(valuePosition)) {
												mArrayListRCU.get(i).setmValuePosition(valuePosition);
											}

										}

									}

								} catch (Exception e) {
									FileLog.e(TAG, e);
								}

							}

						}

					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}

				// Refreshes every row so the restored values appear.
				updateRecyclerViewAdapter(-1, true);

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private void saveFormDataInDB() {
		try {

			// The guard is cleared on every exit path: validation failure, success and exception.
			if (!isSaving) {

				isSaving = true;

				showOrHideProgressDialog(true);

				if (!isOpenFromDraft) {
					mDraftId.equalsIgnoreCase("-1");
				}

				// A failed check shows the missing fields, clears the guard and hides the progress
				// dialog without writing anything.
				if (!validateSaveAsDraft()) {
					AndroidUtilities
							.showMaterialDialog(RCUCaptureRecyclerActivity
											.this,
									"Please fill the following fields to \u201cSave As Draft\u201d",
									getValidateValueForSaveAsDraft());
					isSaving = false;
					showOrHideProgressDialog(false);
					return;
				}

				String draftId;
				// When re-saving an open draft, its old rows are deleted first and the new rows
				// keep the same id; a new draft takes the current time in ms as its id.
				if (isOpenFromDraft && !mDraftId.equalsIgnoreCase("-1")) {
					draftId = mDraftId;

					getContentResolver()
							.delete(DBConstant.Rcu_Capture_Save_Columns.CONTENT_URI,
									"_rcusave_unq_id=? AND _rcusave_module_id=?",
									new String[]{mDraftId, mModuleId});
				} else {
					draftId = String.valueOf(System.currentTimeMillis());
				}

				String tmpCreatedUpdatedTimeStamp = null;
				// The title is computed once and stored on every row of this draft.
				String titleValue = getTitleFromFormData();

				if (mArrayListRCU != null && mArrayListRCU.size() > 0) {

					// Every row, including header and submit rows, is inserted with its field id
					// and element type; types with no branch below store no value.
					for (int i = 0; i < mArrayListRCU.size(); i++) {

						ContentValues values = new ContentValues();

						values.put("_rcusave_field_id",
								mArrayListRCU.get(i).getmFieldId());

						values.put("_rcusave_type_element",
								mArrayListRCU.get(i).getmElementType());

						values.put("_rcusave_unq_id", draftId);

						if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("shorttext")
								|| mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("numeric")
								|| mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("longtext")) {

							if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValue())) {
								values.put("_rcusave_value", mArrayListRCU.get(i).getmValue());
							}

						} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("ddsingle")
								|| mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("ddmultiple")) {

							if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValue())) {
								values.put("_rcusave_value",
										mArrayListRCU.get(i).getmValue());
								values.put("_rcusave_value_position",
										mArrayListRCU.get(i).getmValuePosition());
							}

						} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("ddsingleopen")) {

							if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValue())) {
								values.put("_rcusave_value",
										mArrayListRCU.get(i).getmValue());
								values.put("_rcusave_value_position",
										mArrayListRCU.get(i).getmValuePosition());
							}

							if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValueOthers()) && mArrayListRCU.get(i).isOthersSelected()) {

								values.put("_rcusave_value_others", mArrayListRCU.get(i).getmValueOthers());
							}

						} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("ddmultipleopen")) {

							if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValue())) {
								values.put("_rcusave_value",
										mArrayListRCU.get(i).getmValue());
								values.put("_rcusave_value_position",
										mArrayListRCU.get(i).getmValuePosition());
							}

							if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValueOthers()) && mArrayListRCU.get(i).isOthersSelected()) {

								values.put("_rcusave_value_others", mArrayListRCU.get(i).getmValueOthers());
							}

						} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("datetimepicker")) {

							// Only a value containing "/" is stored. Otherwise a usable default is
							// turned into the row's value in memory, but nothing goes into this
							// row's ContentValues.
							if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValue()) &&
									mArrayListRCU.get(i).getmValue().contains("/")) {

								values.put("_rcusave_value", mArrayListRCU.get(i).getmValue());
							} else if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmDefault()) && !mArrayListRCU.get(i).getmDefault().equalsIgnoreCase("null")) {
								saveDateValueInForm(i);
							}

						} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("geo")) {

							if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValue())) {
								values.put("_rcusave_value", mArrayListRCU.get(i).getmValue());
							}

						} else if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("file")) {

							// null or empty paths join as empty text, e.g. [A, B, placeholder] is
							// stored as "A,B,"; getDataFromDB splits this back.
							if (mArrayListRCU.get(i).getmListFile() != null && mArrayListRCU.get(i)
									.getmListFile().size() > 0) {

								ArrayList<String> captures = new ArrayList<>();
								for (int j = 0; j < mArrayListRCU.get(i).getmListFile().size(); j++) {
									captures.add(mArrayListRCU.get(i).getmListFile().get(j).getmFilePath());
								}

								values.put
										("_rcusave_value",
												StringUtils.join(captures,
														","));
							}

						}

						// One timestamp is shared by every row of this save, so created and
						// updated match across the draft.
						if (tmpCreatedUpdatedTimeStamp == null) {
							tmpCreatedUpdatedTimeStamp = String.valueOf(System.currentTimeMillis());
						}

						if (!isOpenFromDraft) {
							values.put("_rcusave_created", tmpCreatedUpdatedTimeStamp);
							values.put("_rcusave_updated", tmpCreatedUpdatedTimeStamp);

						} else {

							values.put("_rcusave_updated", tmpCreatedUpdatedTimeStamp);
							values.put("_rcusave_created", tmpCreatedUpdatedTimeStamp);
						}

						values.put("_rcusave_title_", titleValue);
						values.put("_rcusave_module_id", mModuleId);

						this.getContentResolver().insert(DBConstant.Rcu_Capture_Save_Columns.CONTENT_URI,
								values);

					}
				}

				// Shows a saved message for a new form and an updated message for a re-saved
				// draft.
				if (!isOpenFromDraft) {
					AndroidUtilities.showSnackBar(this, "Form is saved as draft on " + Utilities.getTodayTime());
				} else {
					AndroidUtilities.showSnackBar(this, "Form is updated as draft on " + Utilities.getTodayTime());
				}

				isOpenFromDraft = true;
				mDraftId = draftId;

				isSaving = false;
				showOrHideProgressDialog(false);

				// The form returns to a new, non-draft state, and clearData reloads it from the
				// cache.
				isOpenFromDraft = false;
				mDraftId = "-1";

				clearData();

			}

		} catch (Exception e) {
			// A failure releases the guard and hides the dialog, so the user can try again.
			isSaving = false;
			showOrHideProgressDialog(false);

			FileLog.e(TAG, e);

			AndroidUtilities.showSnackBar(this, "Failed to save the details");
		}
	}

	private void saveDateValueInForm(int position) {
		try {
			if (!TextUtils.isEmpty(mArrayListRCU.get(position).getmDefault()) && !mArrayListRCU.get(position).getmDefault().equalsIgnoreCase("null")) {
				// Takes the text before the first "D" and parses it as an integer, e.g. default
				// "5D" gives 5, which is passed with today's calendar to the formatter. A default
				// without "D" throws and leaves the value unchanged.
				String value = mArrayListRCU.get(position).getmDefault().substring(0, mArrayListRCU.get(position).getmDefault().indexOf("D"));
				mArrayListRCU.get(position).setmValue(Utilities.getFormattedValueText(Integer.parseInt(value), Calendar.getInstance()));
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * The title is the first non-empty "Name of Entity" value; otherwise the first non-empty value
	 * of any row; otherwise the current time in ms as text.
	 */
	private String getTitleFromFormData() {

		try {

			for (int i = 0; i < mArrayListRCU.size(); i++) {

				if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmLabel()) && mArrayListRCU.get(i).getmLabel()
						.equalsIgnoreCase("Name of Entity")) {
					if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValue())) {
						return mArrayListRCU.get(i).getmValue();
					}
				}

			}

			for (int i = 0; i < mArrayListRCU.size(); i++) {

				if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValue())) {
					return mArrayListRCU.get(i).getmValue();
				}

			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return String.valueOf(System.currentTimeMillis());

	}

	/**
	 * Returns the first "Name of Entity" row's value, which may be empty. With no such row it
	 * returns a timestamp, and on an exception it returns null.
	 */
	private String isValidNameOfEntity() {
		try {

			for (int i = 0; i < mArrayListRCU.size(); i++) {

				if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmLabel()) && mArrayListRCU.get(i).getmLabel()
						.equalsIgnoreCase("Name of Entity")) {
					return mArrayListRCU.get(i).getmValue();
				}

			}

			return String.valueOf(System.currentTimeMillis());

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return null;


	}

	/**
	 * Returns the label of the first required file row; otherwise the fixed text "Name of Plate".
	 */
	private String getGeoLabelValue() {

		try {

			for (int i = 0; i < mArrayListRCU.size(); i++) {

				if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmLabel()) && mArrayListRCU.get(i).getmElementType()
						.equalsIgnoreCase
								("file")
						&& mArrayListRCU.get(i).ismRequired()) {
					return mArrayListRCU.get(i).getmLabel();
				}

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return "Name of Plate";


	}

	private void scrollToNameOfEntity() {

		try {

			for (int i = 0; i < mArrayListRCU.size(); i++) {

				if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmLabel()) && mArrayListRCU.get(i).getmLabel()
						.equalsIgnoreCase("Name of Entity")) {
					// Scrolls to every matching row, so the last match stays in view.
					mRecyclerView.scrollToPosition(i);
				}

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private void showOrHideProgressDialog(boolean isToShow) {

		try {

			if (isToShow) {

				// Made once and then reused. It cannot be cancelled, so the user cannot dismiss it
				// during a save.
				if (mProgressDialog == null) {
					mProgressDialog = new DortevexProgressDialog(this);
					mProgressDialog.setMessage("Saving...");
					mProgressDialog.setCancelable(false);
				}

				mProgressDialog.show();

			} else {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private void doSubmitRCUFormToApi() {
		try {

			// Offline, a snackbar is shown and nothing is sent.
			if (Utilities.isInternetConnected()) {

				// The task is given the live row list, the filled-file count as text and the
				// module id, and it shows the submit loading text while it runs.
				BackgroundAsyncTaskForRCU backgroundAsyncTaskForRCU = new
						BackgroundAsyncTaskForRCU(this,
						true, getResources().getString(R.string.loadingSubmit),
						mArrayListRCU, String.valueOf(mFileAdded), mModuleId,
						"https://forms.example/api/capture/form/record", TAG);

				if (AndroidUtilities.isAboveIceCreamSandWich()) {
					backgroundAsyncTaskForRCU.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new String[]{null, null, null});
				} else {
					backgroundAsyncTaskForRCU.execute();
				}

				backgroundAsyncTaskForRCU.setOnPostExecuteListener(new BackgroundAsyncTaskForRCU
						.OnPostExecuteTaskListener() {
					@Override
					public void onPostExecute(String response) {

						try {

							// On success the form is reset before deleteDataFromDB runs; that
							// still works because clearData does not change isOpenFromDraft or
							// mDraftId.
							if (Utilities.isSuccessFromApi(response)) {

								JSONObject jsonObject = new JSONObject(response);

								// The server's "message" is shown in a dialog titled with the
								// module name.
								clearData();
								deleteDataFromDB();

								AndroidUtilities.showMaterialDialog(
										RCUCaptureRecyclerActivity.this,
										Utilities.getModuleNameFromId("Capture"),
										jsonObject.getString
												("message"));

							} else {

								AndroidUtilities.showMaterialDialog(
										RCUCaptureRecyclerActivity.this,
										Utilities.getModuleNameFromId("Capture"),
										Utilities.getErrorMessageFromApi(response));

							}

						} catch (Exception e) {
							FileLog.e(TAG, e);
						}

					}
				});

			} else {
				AndroidUtilities.showSnackBar(this,
						getResources().getString(R.string.internet_unavailable));
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	private void deleteDataFromDB() {
		try {

			// Only a form opened from a draft has saved rows to delete.
			if (isOpenFromDraft && !mDraftId.equalsIgnoreCase("-1")) {

				getContentResolver()
						.delete(DBConstant.Rcu_Capture_Save_Columns.CONTENT_URI,
								"_rcusave_unq_id=? AND _rcusave_module_id=?",
								new String[]{mDraftId, mModuleId});

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Queues one offline upload row per filled file slot, then one completion request built from
	 * the response id, and then starts OfflineSyncService to send the queue.
	 */
	private void addFilesToOfflineSync(final String lastInsertedIncrementalId) {

		try {

			if (mArrayListRCU != null && mArrayListRCU.size() > 0) {

				for (int i = 0; i < mArrayListRCU.size(); i++) {

					if (mArrayListRCU.get(i).getmElementType().equalsIgnoreCase("file")) {

						if (mArrayListRCU.get(i).getmListFile() != null && mArrayListRCU
								.get(i).getmListFile().size() > 0) {

							for (int j = 0; j < mArrayListRCU.get(i).getmListFile().size(); j++) {
								if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmListFile().get(j).getmFilePath())) {

									ContentValues valueOffline = new ContentValues();

									valueOffline.put("_offline_sync_flag", "0");
									valueOffline.put("_offline_sync_request_type", 4);
									valueOffline.put("_offline_sync_url",
											"https://forms.example/api/capture/files/record");
									// The payload is semicolon-separated key,value pairs, e.g.
									// "ResponseID,<id>;FieldID,<field>;FileType,image;File,<path>".
									valueOffline.put("_offline_sync_json", "ResponseID," + lastInsertedIncrementalId
											+ ";FieldID," + mArrayListRCU
											.get(i)
											.getmFieldId() +
											";FileType,image;File," +
											mArrayListRCU.get(i).getmListFile().get(j).getmFilePath());

									this.getContentResolver()
											.insert(DBConstant.Offline_Sync_Columns.CONTENT_URI,
													valueOffline);
								}
							}

						}

					}

				}

				// Added once, after all file rows, with request type 2, while the file rows use
				// type 4.
				Utilities.addJSONToOfflineSync("https://forms.example/api/capture/submission/complete",
						JSONRequestBuilder.getPostResponseData(lastInsertedIncrementalId).toString(), 2);

			}

			// The service is started even when the list is empty and nothing was queued.
			Intent intent = new Intent(this, OfflineSyncService.class);
			startService(intent);

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private void clearData() {
		try {

			if (mArrayListRCU != null && mArrayListRCU.size() > 0) {

				mArrayListRCU.clear();
				mFileAdded = 0;

				// The list is emptied and rebuilt from the field cache, or fetched when the cache
				// is empty, which gives a blank form with defaults only. An already empty list is
				// left alone.
				checkDataInAdapter();

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private void checkPermissionModelWithSDK() {

		try {

			if (AndroidUtilities.isAboveMarshMallow()) {

				// The combined request fires only when all three permissions are missing; the
				// single requests below then repeat for each one still missing.
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED
						&& ContextCompat
						.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager
						.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA},
							mPermissionAll);

				}

				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							mPermissionStorage);

				}

				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
							mPermissionLocation);

				}

				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CAMERA},
							mPermissionCamera);

				}

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
			grantResults) {

		switch (requestCode) {

			case mPermissionStorage:
			case mPermissionCamera:
			case mPermissionAll:
			case mPermissionLocation:

				// The first result is read but not used, so a grant or a denial changes nothing
				// here.
				if (grantResults.length > 0) {
					int permission = grantResults[0];

				}
				break;

			default:
				break;

		}
	}

	/**
	 * A utility method to build a google api client.
	 */
	private synchronized void buildGoogleApiClient() {

		try {

			// The client is built once and reused. If building throws, the one-shot
			// LocationService fallback is used instead.
			if (mGoogleApiClient == null) {
				mGoogleApiClient = new GoogleApiClient.Builder(this)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(LocationServices.API)
						.build();
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
			getUserLocationWithService();
		}

	}

	/**
	 * Connects the fused location client in the background and, if requested,
	 * asks the user to enable the location settings
	 */
	private void getUserLocation(final boolean isToGetUserLocationStrictly) {

		try {

			// The connect runs on the background stage queue; the settings check is then posted
			// back to the UI thread, after mGoogleApiClient has been set.
			Utilities.stageQueue.postRunnable(new Runnable() {
				@Override
				public void run() {

					getUserLocationWithFusedLocation();

					AndroidUtilities.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							try {

								// Only strict callers show the enable-location prompt;
								// retryForLocation passes false to just reconnect.
								if (isToGetUserLocationStrictly) {
									buildLocationSettingsRequest();
								}

							} catch (Exception e) {
								FileLog.e(TAG, e);
							}
						}
					});


				}
			});

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	protected void buildLocationSettingsRequest() {
		try {

			// Does nothing until the client exists.
			if (mGoogleApiClient != null) {
				LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

				createLocationRequest();
				builder.addLocationRequest(mLocationRequest);

				// setAlwaysShow(true) removes the "never" choice from the settings dialog.
				builder.setAlwaysShow(true);

				mLocationSettingsRequest = builder.build();

				PendingResult<LocationSettingsResult> result =
						LocationServices.SettingsApi.checkLocationSettings(
								mGoogleApiClient, mLocationSettingsRequest);
				result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

					@Override
					public void onResult(LocationSettingsResult locationSettingsResult) {

						final Status status = locationSettingsResult.getStatus();
						int codeStatus = status.getStatusCode();

						// SUCCESS needs no action; RESOLUTION_REQUIRED shows the system dialog,
						// whose result returns under REQUEST_LOCATION_SETTINGS;
						// SETTINGS_CHANGE_UNAVAILABLE is only logged.
						switch (codeStatus) {
							case LocationSettingsStatusCodes.SUCCESS:
								FileLog.e(TAG, "All location settings are satisfied.");
								break;
							case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
								// Location settings are not satisfied, but can be fixed by showing the user
								// a dialog.
								FileLog.e(TAG, "Location settings are not satisfied. Show the user a dialog to" +
										"upgrade location settings ");
								try {
									// The result is handled in onActivityResult().
									status.startResolutionForResult(RCUCaptureRecyclerActivity.this,
											REQUEST_LOCATION_SETTINGS);
								} catch (IntentSender.SendIntentException e) {
									FileLog.e(TAG, "PendingIntent unable to execute request.");
								}
								break;
							case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
								FileLog.e(TAG, "Location settings are inadequate, and cannot be fixed here. " +
										"Dialog not created.");
								break;
						}

					}
				});

			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	private void retryForLocation() {

		try {

			// Reconnects without prompting, then requests fresh updates with the same request
			// settings.
			getUserLocation(false);
			startLocationUpdates();

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			switch (requestCode) {

				case REQUEST_LOCATION_SETTINGS:

					switch (resultCode) {

						// After the user enables location, updates are requested again; a cancel
						// shows a dialog that offers only to enable location.
						case Activity.RESULT_OK:

							retryForLocation();

							Toast.makeText(RCUCaptureRecyclerActivity.this, "Please wait while we " +
											"fetch your location!",
									Toast.LENGTH_SHORT).show();

							break;
						case Activity.RESULT_CANCELED:
							Toast.makeText(RCUCaptureRecyclerActivity.this, "Please enable your location " +
											"services!",
									Toast.LENGTH_SHORT).show();

							showForceLocationUpdateDialog();

							break;
					}

					break;

				case INTENT_PHOTO:

					try {
						// Takes the picked image's URI and resolves a file path, so the shared
						// camera code below works on the gallery image; a failure returns without
						// touching the form.
						cameraFileUri = data.getData();
						cameraFilePath = Utilities.getPath(cameraFileUri);
					} catch (Exception e) {
						FileLog.e(TAG, e);
						return;
					}

				// Both sources end here; only RESULT_OK adds an image.
				case INTENT_CAMERA:

					if (resultCode == RESULT_OK) {

						try {

							String cameraFilePathTemp;

							// A required geo row that is empty is filled with the current fix
							// before the image is added.
							checkIfGeoToFormAlreadyAddedIfNotThenAdd();

							// From Android N on, the stored path is used because the content URI
							// is not resolved here; older versions resolve the path from the URI.
							if (AndroidUtilities.isAboveNougat()) {
								cameraFilePathTemp = cameraFilePath;
							} else {
								cameraFilePathTemp = Utilities.getPath(cameraFileUri);
							}

							try {
								// If compression fails, the original path is kept.
								cameraFilePathTemp = ImageCompression.compressImage(cameraFilePathTemp);
							} catch (Exception e) {
								FileLog.e(TAG, e);
								FileLog.e(TAG, "Failed to compress");
							}

							// Despite the name, this holds the file extension, e.g. "/x/IMG_1.jpg"
							// gives "jpg".
							String thumbnailPath = cameraFilePathTemp.substring
									(cameraFilePathTemp.lastIndexOf(".") + 1, cameraFilePathTemp.length());

							if (!TextUtils.isEmpty(cameraFilePathTemp)) {

								Capture capture = new Capture();
								capture.setmFilePath(cameraFilePathTemp);
								capture.setmFileSize(Utilities.formatFileSize(new File(cameraFilePathTemp).length()));
								capture.setmFileThumbnailPath(thumbnailPath);

								// The slot is written only when a target row is known, but the
								// refresh below still runs with -1.
								if (mFileItemPosition != -1) {

									ArrayList<Capture> captures = mArrayListRCU.get(mFileItemPosition).getmListFile();

									if (captures == null) {
										captures = new ArrayList<>();
									}

									boolean isFileAddedToList = false;
									// Only the slot at mFileItemPositionInList is touched. An
									// empty slot is filled and counted in mFileAdded; a filled
									// slot is replaced and the count stays the same.
									for (int i = 0; i < captures.size(); i++) {
										if (TextUtils
												.isEmpty(captures.get(i).getmFilePath()) && i == mFileItemPositionInList) {

											captures.get(i).setmFilePath(capture.getmFilePath());
											captures.get(i).setmFileSize(capture.getmFileSize());
											captures.get(i).setmFileThumbnailPath(capture.getmFileThumbnailPath());

											isFileAddedToList = true;
											mFileAdded++;
											break;
										} else if (!TextUtils
												.isEmpty(captures.get(i).getmFilePath()) && i ==
												mFileItemPositionInList) {
											captures.get(i).setmFilePath(capture.getmFilePath());
											captures.get(i).setmFileSize(capture.getmFileSize());
											captures.get(i).setmFileThumbnailPath(capture.getmFileThumbnailPath());

											isFileAddedToList = true;
											break;
										}
									}

									// Reached only when no slot has index mFileItemPositionInList.
									// The capture is then appended and, like a filled placeholder,
									// counted in mFileAdded; replacing a file keeps the count.
									if (!isFileAddedToList) {
										captures.add(capture);
										mFileAdded++;
									}

									try {

										// After the write, one placeholder is added when below max
										// and no slot is empty. Example: max 3 and [A,
										// placeholder], filling slot 1, gives [A, B] and then [A,
										// B, placeholder]. A non-numeric max adds nothing.
										int maxValue = Integer.parseInt(mArrayListRCU.get(mFileItemPosition)
												.getmMax());

										if (maxValue > captures.size() && !hasEmptySlot(captures)) {
											captures.add(new Capture());
										}

									} catch (Exception e) {
										FileLog.e(TAG, e);
									}

									// Stores the list back, since a new list may have been made
									// when the row had none.
									mArrayListRCU.get(mFileItemPosition).setmListFile(captures);

								}

								// Do update recycler view item
								updateRecyclerViewAdapter(mFileItemPosition, true);

							}

						} catch (Exception e) {
							FileLog.e(TAG, e);
						}
					}

					break;

				default:
					break;

			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private void getUserLocationWithFusedLocation() {

		try {

			// Builds the client when missing and connects it, or reconnects an existing client
			// that is disconnected; an already connected client is left as it is.
			if (mGoogleApiClient == null) {

				buildGoogleApiClient();

				if (mGoogleApiClient != null) {
					mGoogleApiClient.connect();
				}

			} else if (!mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private void getUserLocationWithService() {
		try {

			if (mLocationService == null) {
				mLocationService = new LocationService(ApplicationLoader
						.getApplication().getApplicationContext());
			}

			if ((mLocationService != null) && (mLocationService.canGetLocation())) {

				// Coordinates are replaced only when both are non-zero, but the text below is
				// written either way.
				if (mLocationService.getLatitude() != 0.0 && mLocationService.getLongitude() != 0.0) {
					mLatitude = mLocationService.getLatitude();
					mLongitude = mLocationService.getLongitude();
				}

				mLastLocationLatLong = mLatitude + "," + mLongitude;

			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {

		try {

			// Without fine or coarse permission the connection does nothing until a later connect.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission
					.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
					Manifest.permission
							.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				return;
			}

			// Updates start before the last location is read, so onLocationChanged keeps the geo
			// rows fresh.
			startLocationUpdates();

			// The last known fix, when there is one, seeds the coordinates at once, before the
			// first update arrives.
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

			if (mLastLocation == null && mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}

			if (mLastLocation != null) {
				mLatitude = mLastLocation.getLatitude();
				mLongitude = mLastLocation.getLongitude();
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		try {

			// Shows the connection error text as a toast; no fallback to LocationService is made
			// here.
			Toast.makeText(this, connectionResult.getErrorMessage(),
					Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Sets up the location request: high accuracy, a 5 second update interval,
	 * a 2.5 second fastest interval and at most 5 updates.
	 */
	private void createLocationRequest() {
		try {
			// Made once and shared by the settings check and the update request. With five
			// updates, delivery stops after the fifth fix.
			if (mLocationRequest == null) {
				mLocationRequest = new LocationRequest();

				mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
				mLocationRequest.setNumUpdates(5);

				mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

				mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Requests location updates from the FusedLocationApi.
	 */
	private void startLocationUpdates() {
		try {

			// Needs fine or coarse location permission; without either it returns without
			// requesting.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission
					.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
					Manifest.permission
							.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				return;
			}

			if (mLocationRequest == null) {
				createLocationRequest();
			}

			if (mGoogleApiClient == null) {
				buildGoogleApiClient();
			}

			// Registers this activity as the listener, so each fix reaches onLocationChanged.
			if (mLocationRequest != null && mGoogleApiClient != null) {
				LocationServices.FusedLocationApi
						.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Removes location updates from the FusedLocationApi.
	 */
	private void stopLocationUpdates() {
		try {
			// Needs a built client; with none, the call throws and is logged.
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Callback that fires when {@link LocationListener} sends us new location data.
	 */
	@Override
	public void onLocationChanged(Location location) {
		try {

			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();

			FileLog.e(TAG, "onLocationChanged ::" + mLatitude + "," + mLongitude);

			// Every fix writes the new coordinates into all geo rows, replacing any value they
			// held.
			addIfGeoToFormAlreadyAddedIfNotThenAdd();
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Updates are removed before disconnecting because removal needs the client; with no
			// client this throws, and the disconnect is skipped.
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);

			if (mGoogleApiClient != null) {
				mGoogleApiClient.disconnect();
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Method to show force location update dialog
	 */
	private void showForceLocationUpdateDialog() {

		try {

			// The dialog cannot be cancelled and has only one button, which restarts the location
			// settings flow.
			new MaterialDialog.Builder(this)
					.title(getResources().getString(R.string.app_name))
					.titleColor(Utilities.getAppColor())
					.content("Please enable location to proceed on " + Utilities.getModuleNameFromId("Capture"))
					.contentColor(Utilities.getAppColor())
					.positiveText("Enable location")
					.positiveColor(Utilities.getAppColor())
					.cancelable(false)
					.callback(new MaterialDialog.ButtonCallback() {

						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onPositive(MaterialDialog dialog) {
							try {
								dialog.dismiss();

								getUserLocation(true);

							} catch (Exception e) {
								FileLog.e(TAG, e);
							}

						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							super.onNegative(dialog);
							try {
								dialog.dismiss();
								// No negative button is set on this dialog, so this handler is not
								// reached from it.
								RCUCaptureRecyclerActivity.this.finish();
								AndroidUtilities.exitWindowAnimation(RCUCaptureRecyclerActivity.this);
							} catch (Exception e) {
								FileLog.e(TAG, e);
							}
						}
					})
					.show();

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private void checkIfMockLocationEnable() {

		try {

			Location location = null;
			// Uses mContext, which initUi sets during onCreate, before any onResume.
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

			if (ActivityCompat.checkSelfPermission(RCUCaptureRecyclerActivity.this,
					Manifest.permission
							.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED && ActivityCompat
					.checkSelfPermission
							(RCUCaptureRecyclerActivity.this,
									Manifest.permission
											.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {

				return;

			} else {

				if (locationManager != null) {
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				} else {
					return;
				}

			}

			// The last GPS fix, which may be null, is passed to Utilities.isMockSettingsON; a true
			// result shows a dialog whose only button finishes the activity.
			if (Utilities.isMockSettingsON(this, location)) {
				showForceMockLocationDialog();
			}

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Method to show force mock location dialog
	 */
	private void showForceMockLocationDialog() {

		try {

			new MaterialDialog.Builder(this)
					.title(getResources().getString(R.string.app_name))
					.titleColor(Utilities.getAppColor())
					.content("Please turn off your mock location enable from settings and the application which are" +
							" using it for  " + Utilities.getModuleNameFromId
							("Capture"))
					.contentColor(Utilities.getAppColor())
					.positiveText("Okay")
					.positiveColor(Utilities.getAppColor())
					.cancelable(false)
					.callback(new MaterialDialog.ButtonCallback() {

						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onPositive(MaterialDialog dialog) {
							try {

								finish();

							} catch (Exception e) {
								FileLog.e(TAG, e);
							}

						}

					})
					.show();

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private boolean checkWhetherToShowBackDialogOrNot() {

		try {
			if (mArrayListRCU != null && mArrayListRCU.size() > 0) {

				for (int i = 0; i < mArrayListRCU.size(); i++) {

					// Returns true when any row holds a value, and false for an empty list or on
					// an exception.
					if (!TextUtils.isEmpty(mArrayListRCU.get(i).getmValue())) {
						return true;
					}

				}

			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

		return false;

	}

	private void showBackDialog() {

		try {
			// Okay closes the form without saving, Cancel keeps it open, and tapping outside also
			// cancels.
			new MaterialDialog.Builder(this)
					.title(getResources().getString(R.string.app_name))
					.titleColor(Utilities.getAppColor())
					.content("Please make sure you have saved or submitted the report before exiting or the data will be lost.")
					.contentColor(Utilities.getAppColor())
					.positiveText("Okay")
					.positiveColor(Utilities.getAppColor())
					.negativeText("Cancel")
					.negativeColor(Utilities.getAppColor())
					.cancelable(true)
					.callback(new MaterialDialog.ButtonCallback() {

						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onPositive(MaterialDialog dialog) {
							try {
								dialog.dismiss();
								RCUCaptureRecyclerActivity.this.finish();
								AndroidUtilities.exitWindowAnimation(RCUCaptureRecyclerActivity.this);
							} catch (Exception e) {
								FileLog.e(TAG, e);
							}
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							super.onNegative(dialog);
							try {
								dialog.dismiss();
							} catch (Exception e) {
								FileLog.e(TAG, e);
							}
						}
					})
					.show();
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

	private void showEnterImportantDialog() {


		try {
			// An information dialog whose only button dismisses it.
			new MaterialDialog.Builder(this)
					.title("Important")
					.titleColor(Utilities.getAppColor())
					.content("Keep the APP running (do not logout) and remain in a good internet coverage area as " +
							"images and other information will be uploaded. Any network fluctuations/non adherence to" +
							" the process may cause failure in CPV report generation.")
					.contentColor(Utilities.getAppColor())
					.positiveText("DISMISS")
					.positiveColor(Utilities.getAppColor())
					.cancelable(true)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onPositive(MaterialDialog dialog) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
								FileLog.e(TAG, e);
							}
						}
					})
					.show();
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}

}
