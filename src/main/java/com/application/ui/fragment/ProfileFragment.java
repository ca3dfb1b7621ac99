/*
 * Shows the signed-in employee's profile screen. It has a list of fields and several controls
 * whose visibility comes from a profile configuration JSON cached in preferences, plus the profile
 * picture, a QR code dialog, logout, a fingerprint-unlock switch and a hidden developer unlock.
 * onCreateView first renders whatever is cached, then starts an asynchronous profile request; its
 * response is parsed, written back into preferences and rendered again through
 * setDataFromPreferences. A new profile photo comes from the gallery or the camera, may pass
 * through a square crop and an EXIF rotation, and is posted as multipart form data on a background
 * task. Almost every step logs and swallows its own exceptions, so one failure leaves the rest of
 * the screen working.
 */
package com.application.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.application.beans.AppProfileConfiguration;
import com.application.beans.EmployeeDetail;
import com.application.beans.UserProfile;
import com.application.crop.Crop;
import com.application.ui.activity.LoginActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.adapter.ProfileListAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.DortevexProgressDialog;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.AppConstants;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.Utilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Must be hosted by an activity that is both a MotherActivity and an IActivityCommunicator,
 * because onAttach casts the host to both.
 */
@SuppressWarnings("unused")
public class ProfileFragment extends BaseFragment implements IFragmentCommunicator
{
	private static final String TAG = ProfileFragment.class.getSimpleName();
	private Context mContext;

	private Toolbar mToolBar;
	private AppCompatTextView mToolBarTitleTv;
	private ImageView mToolBarBackIv;

	private ImageView mCoverIv, mProfileIv, mProfileUploadIv;
	private RecyclerView fragmentProfileRv;
	private ProfileListAdapter mAdapter;
	private AppCompatTextView mBuildVersionTv;
	private AppCompatButton mLogOutBtn;
	private FrameLayout mQRCodeLayout;
	private SwitchCompat mFingerPrintSwitch;


	/**
	 * Local file path of the picture being uploaded, set by whichever gallery, camera or crop
	 * branch finished last.
	 */
	private String mPicturePath;
	private IActivityCommunicator mActivityCommunicator;
	/**
	 * Reset to false whenever a newly picked picture is shown and uploaded.
	 */
	boolean isRemovedProfile = false;
	/**
	 * Last parsed profile configuration. An empty configuration string leaves it unchanged, so the
	 * control visibilities from the previous parse stay in force.
	 */
	AppProfileConfiguration appProfileConfigurationObj;
	/**
	 * Camera output location, kept between launching the capture and onActivityResult. The URI
	 * goes to the camera app, and the path is read back on Nougat and above.
	 */
	private Uri cameraFileUri;
	private String cameraFilePath;
	private Activity mParentActivity;
	private DortevexProgressDialog mProgressDialog;
	private ContextMenuFragment mContextMenuFragment;
	private boolean isContextMenuShown = false;
	/**
	 * Request code for the storage permission. It is also passed as the first argument of
	 * Utilities.getFilePath when building the profile image path.
	 */
	private static final int mPermissionStorage = 12;
	private final int mPermissionCamera = 15;
	/**
	 * Request codes for a gallery pick and a camera capture. The crop screen comes back with 6709,
	 * the code set in beginCrop.
	 */
	private static final int INTENT_PHOTO = 1001, INTENT_CAMERA = 1002;
	/**
	 * Counts taps on the build-version text until the developer password dialog opens.
	 */
	private int isDeveloperMode = 0;
	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";

	// on logout goes back to the login screen, otherwise shows the error from the api
	private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// The extra defaults to false, so any broadcast without it is treated as an API
				// error and its "error" string becomes a snackbar message.
				if (intent.getBooleanExtra("logOut", false))
				{
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					// Clearing the task removes every older screen, so Back cannot return into the
					// signed-out session; finishAffinity then closes the remaining activities of
					// this task.
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(loginIntent);
					ActivityCompat.finishAffinity(getActivity());
					AnalyticsTracker.recordEvent("LogOut", "LogOut");
				} else
				{
					AndroidUtilities.showSnackBar(getActivity(), Utilities.getErrorMessageFromApi(intent.getStringExtra("error")));
				}
			} catch (Exception e)
			{
				FileLog.e(TAG, e);
			}
		}
	};

	/**
	 * Registers this fragment as the host's mFragmentCommunicator. A host that is not a
	 * MotherActivity and an IActivityCommunicator throws ClassCastException here.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mContext = getActivity();
		mActivityCommunicator = (IActivityCommunicator) mContext;
		((MotherActivity) mContext).mFragmentCommunicator = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View mRootView = inflater.inflate(R.layout.fragment_profile, container, false);
		try
		{
			// The screenshot flag is applied only here, on each view creation, so a preference
			// change made later waits for the next onCreateView.
			setSecurity();
			initToolBar(mRootView);
			// mParentActivity must be set before doUpdateUserProfileApi and
			// setProfileImageWithPicasso run, because both use it as their context.
			mParentActivity = getActivity();
			mCoverIv = (ImageView) mRootView.findViewById(R.id.fragmentProfileCoverImageView);
			mProfileIv = (ImageView) mRootView.findViewById(R.id.fragmentProfileImageView);
			fragmentProfileRv = (RecyclerView) mRootView.findViewById(R.id.fragmentProfileRv);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
			fragmentProfileRv.setLayoutManager(mLayoutManager);
			mBuildVersionTv = (AppCompatTextView) mRootView.findViewById(R.id.fragmentProfileBuildVersion);
			mLogOutBtn = (AppCompatButton) mRootView.findViewById(R.id.fragmentProfileLogOutBtn);
			mQRCodeLayout = (FrameLayout) mRootView.findViewById(R.id.fragmentProfileQRCodeLayout);
			mProfileUploadIv = (ImageView) mRootView.findViewById(R.id.fragmentProfileUploadIv);
			mFingerPrintSwitch = (SwitchCompat) mRootView.findViewById(R.id.fragmentProfileFingerPrintSwitch);

			//init profileAdapter
			mAdapter = new ProfileListAdapter(getActivity());
			fragmentProfileRv.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// The switch is seeded from preferences before onResume attaches its listener, so this
			// initial setChecked does not write the value back.
			checkFingerPrintSensorEnableSwitch();

			// call the api
			doUpdateUserProfileApi();
			// The API call runs asynchronously, so the cached preferences are rendered right away
			// and parseDataFromApi renders again when the response arrives. Any exception above
			// skips the remaining steps, but the inflated view is still returned.
			setDataFromPreferences();
			checkPermissionModelWithSDK();
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
		return mRootView;
	}

	private void initToolBar(View mRootView)
	{
		try
		{
			mToolBar = (Toolbar) mRootView.findViewById(R.id.toolbarLayout);
			mToolBarTitleTv = (AppCompatTextView) mRootView.findViewById(R.id.toolbarTitleTv);
			mToolBarTitleTv.setText("Profile");
			mToolBarBackIv = (ImageView) mRootView.findViewById(R.id.toolbarBackIv);
			mToolBarBackIv.setVisibility(View.GONE);
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Reads the developer screenshot preference and passes it to setSecurity(boolean).
	 */
	protected void setSecurity()
	{
		try
		{
			boolean isScreenshotEnabled = ApplicationLoader.getPreferences().isDevScreenshotModeEnabled();
			setSecurity(isScreenshotEnabled);
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * A true argument clears FLAG_SECURE, which allows screenshots; false sets it, which blocks
	 * screenshots and blanks the window in the recent-apps list. Callers pass the screenshot-mode
	 * preference, so enabled mode gives an unsecured window.
	 */
	public void setSecurity(boolean secure)
	{
		try
		{
			// Below API 14 the window keeps whatever flags it already has.
			if (Build.VERSION.SDK_INT >= 14)
			{
				if (secure)
				{
					getActivity().getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_SECURE);
				} else
				{
					getActivity().getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_SECURE,
							WindowManager.LayoutParams.FLAG_SECURE);
				}
			}
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// Listeners are installed again on every resume, replacing the previous ones. By then
			// checkFingerPrintSensorEnableSwitch has already seeded the switch.
			setUiListener();
			AnalyticsTracker.recordScreenView("Profile", getActivity());
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	private void setUiListener()
	{
		setClickListener();
	}

	/**
	 * Ignores every value pushed by the activity; this screen refreshes only from preferences and
	 * its own profile request.
	 */
	@Override
	public void passDataToFragment(int tabNumber, String jsonStringData, String screenTitle, boolean isToRefreshScreen)
	{

	}

	/**
	 * Renders the cached profile state. It is called from onCreateView and again after each
	 * successful profile response.
	 */
	private void setDataFromPreferences()
	{
		try
		{
			updateProfileAdapter(ApplicationLoader.getPreferences().getAppProfileConfiguration());
			mBuildVersionTv.setText(getResources().getString(R.string.sample_fragment_settings_about_build_version_text) + " -  v" + Utilities.getApplicationVersion());

			String profieURL = ApplicationLoader.getPreferences().getUserProfileImageLink();
			// The cache path comes from the file name of the stored image link. It is recorded in
			// preferences whenever a link exists, even before the file is downloaded. The image is
			// shown here only if that file is already on disk; otherwise parseDataFromApi
			// downloads it.
			String localPath = Utilities.getFilePath(mPermissionStorage, false, Utilities.getFileName(profieURL));
			if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserProfileImageLink()))
			{
				ApplicationLoader.getPreferences().setUserProfileImagePath(localPath);
				if (Utilities.checkIfFileExists(localPath))
				{
					setProfileImageWithPicasso(localPath);
				}
			}
			// Users whose type is anything other than "existing", and whose joining date has
			// passed, see a different logout button label. The click action stays doLogOutUserApi.
			if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserType()) &&
					(!ApplicationLoader.getPreferences().getUserType().equalsIgnoreCase("existing")))
			{
				if (isToCheckWhetherDOJPassesOrNot())
				{
					mLogOutBtn.setText("Login with ADFS");
				}
			}
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Rebuilds the adapter rows from the configuration's displayFields array, one UserProfile per
	 * element. An empty string yields an empty list and leaves appProfileConfigurationObj as it
	 * was. Invalid JSON throws out of here and is caught by the caller.
	 */
	private void updateProfileAdapter(@NonNull String resData)
	{
		ArrayList<UserProfile> items = new ArrayList<UserProfile>();
		items.clear();
		if (!TextUtils.isEmpty(resData))
		{

			JsonParser parser = new JsonParser();
			JsonElement rootEm = parser.parse(resData);
			appProfileConfigurationObj = new AppProfileConfiguration(rootEm.getAsJsonObject());
			JsonArray displayFields = appProfileConfigurationObj.getDisplayFields();
			for (int i = 0; i < displayFields.size(); i++)
			{
				JsonElement fi = displayFields.get(i);
				JsonObject displayFieldObject = fi.getAsJsonObject();
				items.add(new UserProfile(displayFieldObject));
			}
		}
		if (mAdapter != null)
		{
			mAdapter.updateList(items);
		}
		if (appProfileConfigurationObj != null)
		{
			// Each flag is a string, and only "true" in any letter case shows the control; any
			// other value hides it. A single flag drives both the picture and its upload icon.
			mLogOutBtn.setVisibility(appProfileConfigurationObj.getShowLogoutButton().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
			mQRCodeLayout.setVisibility(appProfileConfigurationObj.getShowQRCode().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
			mProfileIv.setVisibility(appProfileConfigurationObj.getShowProfilePicture().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
			mProfileUploadIv.setVisibility(appProfileConfigurationObj.getShowProfilePicture().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Returns true only when the stored joining date is earlier than now. The date is parsed as
	 * yyyy-MM-dd, which means the start of that day in the default time zone, so a joining date of
	 * today already counts as passed after midnight. An empty value, the literal text "null" or an
	 * unparseable date (which is logged) gives false.
	 */
	private boolean isToCheckWhetherDOJPassesOrNot()
	{
		try
		{
			if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserDOJ()) &&
					(!ApplicationLoader.getPreferences().getUserDOJ().equalsIgnoreCase("null")))
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date dateOfJoin = dateFormat.parse(ApplicationLoader.getPreferences().getUserDOJ());
				// convert joining date into milli seconds and compare to
				//get milli second from today's date
				long diff = System.currentTimeMillis();
				if (diff > dateOfJoin.getTime())
				{
					return true;
				}
			}
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
		return false;
	}


	private void setClickListener()
	{
		try
		{
			mLogOutBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					try
					{
						doLogOutUserApi();
					} catch (Exception e)
					{
						FileLog.e(TAG, e);
					}
				}
			});

			mQRCodeLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDialogForQRCode();
				}
			});

			mProfileUploadIv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{

					// Without storage permission a tap only requests it. The user must tap again
					// after granting, because the permission result does not start the picker.
					if (ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED)
					{
						ActivityCompat
								.requestPermissions(
										getActivity(),
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE },
										mPermissionStorage);
					}
					else
					{
						getPhotoFromGallery();
					}
				}
			});

			mBuildVersionTv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					try
					{
						// Taps one to three only increment the counter. From the fourth tap on,
						// every tap shows the snackbar, opens the password dialog and appends the
						// version code to the text. The counter is never reset while this instance
						// lives.
						if (isDeveloperMode >= 3)
						{
							String enableDevText = getResources().getString(R.string.developer_message);
							AndroidUtilities.showSnackBar(getActivity(), enableDevText);
							devEnableScreenShotBuild();
							mBuildVersionTv.setText(getResources().getString(R.string.sample_fragment_settings_about_build_version_text) + " -  v" + Utilities.getApplicationVersion() + "\n( " +
									Utilities.getApplicationVersionCode() + getResources().getString(R.string.app_build) + " ) ");
						} else
						{
							isDeveloperMode++;
						}
					} catch (Exception e)
					{
						FileLog.e(TAG, e);
					}
				}
			});
			mFingerPrintSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					try
					{
						ApplicationLoader.getPreferences().setFingerPrintUnlockEnable(isChecked);
					} catch (Exception e)
					{
						FileLog.e(TAG, e);
					}

				}
			});
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * When online, it pushes pending offline reports, opens LoginActivity and finishes the host
	 * activity. The progress dialog field is created once and reused on later calls. When offline,
	 * only a toast is shown and nothing else changes.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doLogOutUserApi()
	{
		try
		{
			if (Utilities.isInternetConnected())
			{
				// Sync pending reports if any
				Utilities.syncOfflineReport(true);
				if (mProgressDialog == null)
				{
					mProgressDialog = new DortevexProgressDialog(getActivity());
					mProgressDialog.setMessage(getResources().getString(R.string.loadingSubmit));
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();
				}
				else if (mProgressDialog != null)
				{
					mProgressDialog.show();
				}

				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
				mProgressDialog.dismiss();
				getActivity().finish();
			} else
			{
				Toast.makeText(mParentActivity, getString(R.string.internet_unavailable), Toast.LENGTH_SHORT)
						.show();
			}
		}catch (Exception e)
		{
			FileLog.e(TAG,e);
		}
	}

	/**
	 * Posts the profile request built by JSONRequestBuilder on a background task. When offline, no
	 * request is made and the screen keeps its cached data. Only a response accepted by
	 * Utilities.isSuccessFromApi reaches parseDataFromApi; any other response is dropped here.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doUpdateUserProfileApi()
	{
		try
		{
			if (Utilities.isInternetConnected())
			{
				String mProfileApiUrl = "https://portal.example/api/employee/profile";
				JSONObject postRegistrationObj = JSONRequestBuilder.getPostProfileData();
				BackgroundAsyncTask mAsyncTask = new BackgroundAsyncTask(mParentActivity, false, getResources().getString(R.string.loadingSubmit),
						postRegistrationObj, mProfileApiUrl, 2,TAG);
				// On newer platforms the thread-pool executor lets this request run alongside
				// other AsyncTasks, instead of queueing behind them on the serial executor.
				if (AndroidUtilities.isAboveIceCreamSandWich())
					mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
				else
					mAsyncTask.execute();
				mAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener()
				{
					@Override
					public void onPostExecute(String outputResponse)
					{
						try
						{
							if (Utilities.isSuccessFromApi(outputResponse))
							{
								parseDataFromApi(outputResponse);
							}


						} catch (Exception e)
						{
							FileLog.e(TAG, e);
						}
					}
				});
			}
		}catch (Exception e)
		{
			FileLog.e(TAG,e);
		}
	}

	/**
	 * Expects a "data" member holding the employee detail. If it is missing, the JSONException is
	 * caught below and nothing is stored or re-rendered. The employee fields are saved to
	 * preferences first; then the optional meta.AppProfileConfiguration is stored as raw JSON text
	 * for updateProfileAdapter to parse.
	 */
	private void parseDataFromApi(String outputResponse)
	{
		try
		{
			JSONObject resObj = new JSONObject(outputResponse);
			JSONObject dataObj = resObj.getJSONObject("data");
			JsonParser parser = new JsonParser();
			JsonElement rootEm = parser.parse(dataObj.toString());
			EmployeeDetail mObj = new EmployeeDetail(rootEm.getAsJsonObject());
			mObj.setUserDetailsAppPreferences();

			if (resObj.has("meta"))
			{
				JSONObject mProfileConfigdata = resObj.getJSONObject("meta");
				if (mProfileConfigdata.has("AppProfileConfiguration"))
				{
					ApplicationLoader.getPreferences().setAppProfileConfiguration(mProfileConfigdata.get("AppProfileConfiguration").toString());
				}
			}

			try
			{
				// An isTest value of "1" or "true" turns screenshot mode on, with a message only
				// when it was off; any other value turns it off. The window flag itself changes
				// only on the next setSecurity call in onCreateView, which is why the message asks
				// for a restart.
				String testAcc = mObj.getIsTest();
				if (!TextUtils.isEmpty(testAcc) && (testAcc.equalsIgnoreCase("1") || testAcc.equalsIgnoreCase("true")))
				{
					if (!ApplicationLoader.getPreferences().isDevScreenshotModeEnabled())
					{
						String screenShotMessage = "Application is screenshot enabled now. Please restart the app by clearing it from recent apps to take screenshot.";
						AndroidUtilities.showSnackBar(getActivity(), screenShotMessage);
					}
					ApplicationLoader.getPreferences().setDevScreenshotModeEnabled(true);
				} else
				{
					ApplicationLoader.getPreferences().setDevScreenshotModeEnabled(false);
				}
			} catch (Exception e)
			{
				FileLog.e(TAG, e);
			}
			// Uses the same cache-path rule as setDataFromPreferences. A cached file is shown
			// directly. Otherwise Universal Image Loader fetches the link into mProfileIv, and the
			// bitmap is written to the path and reloaded through Picasso, so later visits use the
			// local copy.
			final String mProfileImagePath = Utilities.getFilePath(mPermissionStorage, false, Utilities.getFileName(ApplicationLoader.getPreferences().getUserProfileImageLink()));
			if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserProfileImageLink()))
			{
				ApplicationLoader.getPreferences().setUserProfileImagePath(mProfileImagePath);
				if (Utilities.checkIfFileExists(mProfileImagePath))
				{
					setProfileImageWithPicasso(mProfileImagePath);
				}
				else
				{
					ApplicationLoader.getUILImageLoader().displayImage(ApplicationLoader.getPreferences().getUserProfileImageLink(), mProfileIv, new ImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							try
							{
								Utilities.writeBitmapToSDCard(loadedImage, mProfileImagePath);
								setProfileImageWithPicasso(mProfileImagePath);
							} catch (Exception e)
							{
								FileLog.e(TAG, e);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view)
						{
						}
					});
				}
			}
			// Re-renders from preferences so the newly stored configuration and details reach the
			// list and the controls.
			setDataFromPreferences();
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	private void setProfileImageWithPicasso(String mProfileImagePath)
	{
		try
		{
			Picasso.with(mParentActivity).load("file://" + mProfileImagePath).resize(Utilities.dpToPx(mParentActivity, 120), Utilities.dpToPx(mParentActivity, 120)).into(mProfileIv);
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Shows the stored QR code in a cancelable dialog with a transparent background. A copy
	 * already on disk is set directly. Otherwise the image is downloaded with the progress wheel
	 * showing, and the file is saved only on success, so a failed or cancelled load leaves the
	 * wheel visible and nothing cached. With no stored link a toast appears, and the dialog still
	 * opens.
	 */
	private void showDialogForQRCode()
	{
		try
		{
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
			View mQRCodeView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qrcode_scan, null);
			mBuilder.setView(mQRCodeView);
			mBuilder.setCancelable(true);
			final AlertDialog mAlertDialog = mBuilder.create();
			mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			final ImageView mQRImageView = (ImageView) mQRCodeView.findViewById(R.id.dialogQRCodeIv);
			ImageView mCloseIv = (ImageView) mQRCodeView.findViewById(R.id.dialogQRCodeScanCloseIv);
			final ProgressWheel mProgressWheel = (ProgressWheel) mQRCodeView.findViewById(R.id.dialogQRCodeProgress);
			String mQRCodeURL = ApplicationLoader.getPreferences().getUserQRCodeImageLink();
			if (!TextUtils.isEmpty(mQRCodeURL))
			{
				final String mFilePath = Utilities.getFilePath(0, false,
						Utilities.getFileName(mQRCodeURL));
				if (Utilities.checkIfFileExists(mFilePath))
					mQRImageView.setImageURI(Uri.parse(mFilePath));
				else
				{
					ApplicationLoader.getUILImageLoader().displayImage(mQRCodeURL, mQRImageView, new ImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
							mProgressWheel.setVisibility(View.VISIBLE);
							mQRImageView.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							mProgressWheel.setVisibility(View.GONE);
							mQRImageView.setVisibility(View.VISIBLE);
							Utilities.writeBitmapToSDCard(loadedImage, mFilePath);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view)
						{

						}
					});
				}
			} else
			{
				Toast.makeText(getActivity(), "QR Code : " + mQRCodeURL, Toast.LENGTH_SHORT).show();
			}
			mCloseIv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					try
					{
						mAlertDialog.dismiss();
					} catch (Exception e)
					{
						FileLog.e(TAG, e);
					}
				}
			});
			mAlertDialog.show();
			AnalyticsTracker.recordEvent("QR Code View", "View QR");
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Creates a timestamped JPEG target, passes it to the camera as EXTRA_OUTPUT and waits for
	 * INTENT_CAMERA. From Nougat on, a FileProvider content URI is used instead of a file URI, so
	 * the plain path is also kept in cameraFilePath for onActivityResult. If no target file could
	 * be created, getAbsolutePath throws and the camera is not launched.
	 */
	private void getPhotoFromCamera()
	{
		try
		{
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File pictureFile = getOutputMediaFile();
			cameraFilePath = pictureFile.getAbsolutePath();
			if (AndroidUtilities.isAboveNougat())
				cameraFileUri = FileProvider.getUriForFile(getActivity(), "in.dortevex.bnp", pictureFile);
			else
				cameraFileUri = Uri.fromFile(pictureFile);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
			startActivityForResult(captureIntent, INTENT_CAMERA);
			// The menu is dismissed after the launch, so an exception here, such as when
			// mContextMenuFragment was never created, is only logged and does not cancel the
			// capture.
			mContextMenuFragment.dismiss();
			isContextMenuShown = false;
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Create a File for saving an image
	 */
	private static File getOutputMediaFile()
	{
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				AppConstants.FOLDER.RCU_FOLDER);
		// Creates the pictures subfolder on first use and returns null if that fails. Each file is
		// named IMG_ plus a yyyyMMdd_HHmmss stamp plus .jpg, so two captures within the same
		// second share a name.
		if (!mediaStorageDir.exists())
		{
			if (!mediaStorageDir.mkdirs())
			{
				Log.d(TAG, "Oops! Failed create " + AppConstants.FOLDER.THUMBNAIL_FOLDER + " directory");
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		return mediaFile;
	}


	private void getPhotoFromGallery()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, INTENT_PHOTO);
			// As with the camera, dismissing the menu comes after the picker is launched, so a
			// failure here does not stop the pick.
			mContextMenuFragment.dismiss();
			isContextMenuShown = false;
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * The isCropWork preference chooses the route for gallery and camera results. When it is set,
	 * the image goes to the crop screen and comes back later under 6709. When it is clear, the
	 * image is decoded and uploaded directly, and the flag is set again so the next pick is
	 * cropped. Any other request code, or a cancelled pick, also sets the flag and on Marshmallow
	 * and above asks for storage permission again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			if (requestCode == INTENT_PHOTO && resultCode == Activity.RESULT_OK)
			{

				if (ApplicationLoader.getPreferences().isCropWork())
				{
					Uri uri = data.getData();
					beginCrop(uri);
				} else
				{
					ApplicationLoader.getPreferences().setCropWork(true);
					Bitmap userImage;
					mPicturePath = Utilities.getPath(data.getData());
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					userImage = BitmapFactory.decodeFile(mPicturePath, options);
					mProfileIv.setImageBitmap(userImage);
					isRemovedProfile = false;
					uploadProfilePic(mPicturePath);
				}
			} else if (requestCode == INTENT_CAMERA && resultCode == Activity.RESULT_OK)
			{
				if (ApplicationLoader.getPreferences().isCropWork())
				{
					Uri uri = cameraFileUri;
					beginCrop(uri);
				} else
				{
					ApplicationLoader.getPreferences().setCropWork(true);
					Bitmap userImage;
					// Utilities.getPath resolves the file URI on older versions. From Nougat on,
					// the camera URI is a content URI, so the stored cameraFilePath is used
					// instead.
					mPicturePath = Utilities.getPath(cameraFileUri);
					if (AndroidUtilities.isAboveNougat())
						mPicturePath = cameraFilePath;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					userImage = BitmapFactory.decodeFile(mPicturePath, options);
					mProfileIv.setImageBitmap(userImage);
					isRemovedProfile = false;
					uploadProfilePic(mPicturePath);
				}
			} else if (requestCode == 6709)
			{
				handleCrop(resultCode, data);
			} else
			{
				ApplicationLoader.getPreferences().setCropWork(true);
				if (AndroidUtilities.isAboveMarshMallow())
					checkPermissionModelWithSDK();
			}
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}

	}

	/*********
	 * CROPIMAGE CODES
	 *********/

	// only square images in our app
	private void beginCrop(Uri source)
	{
		// The cropped result always overwrites the same cropped.jpg in the app cache. Code 6709
		// routes it back through onActivityResult to handleCrop.
		Uri destination = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped.jpg"));
		Crop.of(source, destination).asSquare().start(getActivity(), this, 6709);
	}

	/**
	 * On success, the cropped file is decoded, rotated to its EXIF orientation when needed, shown,
	 * and uploaded from the same path. A crop error is shown as a snackbar. Any other result code
	 * sets isCropWork again without uploading.
	 */
	private void handleCrop(int resultCode, Intent result)
	{
		try
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Bitmap bitmap, bitmapResult = null;
				mPicturePath = Utilities.getPath(Crop.getOutput(result));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeFile(mPicturePath, options);
				// checkPhotoRotation returns null when it applied no rotation, and the decoded
				// bitmap is then shown as is. When it rotates, it also rewrites the file on disk,
				// so the upload sends the rotated image.
				bitmapResult = checkPhotoRotation(mPicturePath, bitmap);
				if (bitmapResult != null)
				{
					mProfileIv.setImageBitmap(bitmapResult);
				} else
				{
					mProfileIv.setImageBitmap(bitmap);
				}
				isRemovedProfile = false;
				uploadProfilePic(mPicturePath);
			} else if (resultCode == Crop.RESULT_ERROR)
			{
				AndroidUtilities.showSnackBar(getActivity(), Crop.getError(result).getMessage());
			} else
			{
				ApplicationLoader.getPreferences().setCropWork(true);
			}
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}

	}

	/**
	 * Only an orientation tag of 0 skips the rewrite. Any other value, including the
	 * ORIENTATION_NORMAL default, goes through createBitmap with the angle from exifToDegrees and
	 * overwrites the file. For ORIENTATION_ROTATE_90 the bitmap turns 90 degrees, so a 400x300
	 * image becomes 300x400. Exceptions give null.
	 */
	private Bitmap checkPhotoRotation(String mPath, Bitmap mBitmap)
	{
		try
		{
			ExifInterface ei = new ExifInterface(mPath);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degree = exifToDegrees(orientation);
			Bitmap newBitmap = null;
			Matrix matrix = new Matrix();
			if (orientation != 0)
			{
				matrix.preRotate(degree);
				newBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
				saveAdjustedBitmap(mPath, newBitmap);
				return newBitmap;
			}
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
		return null;
	}

	/**
	 * Overwrites the file at mPath with a JPEG at quality 90. Failures are printed and not
	 * rethrown, so the caller still uses the bitmap in memory.
	 */
	private void saveAdjustedBitmap(String mPath, Bitmap bitmap)
	{
		try
		{
			File mOutputFile = new File(new File(mPath).getAbsolutePath());
			FileOutputStream mOutputStream = new FileOutputStream(mOutputFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, mOutputStream);
			mOutputStream.flush();
			mOutputStream.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Maps the three pure rotation tags to degrees. Flipped, transposed, normal and unknown tags
	 * all give 0.
	 */
	private int exifToDegrees(int exifOrientation)
	{
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
		{
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
		{
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
		{
			return 270;
		} else
			return 0;
	}
	/*********
	 * CROPIMAGE CODES
	 *********/

	private void uploadProfilePic(String imagePath)
	{
		try
		{
			// Encodes the form fields as name,value pairs joined by semicolons, for example
			// EmployeeID,42;_method,PUT;FileType,image;File,/sdcard/a.jpg, which
			// apiFormDataUploadProfile splits back into parts. An empty path uploads nothing; when
			// offline, only a snackbar is shown.
			if (!TextUtils.isEmpty(imagePath))
			{

				StringBuilder mStringBuilder = new StringBuilder();
				mStringBuilder.append("EmployeeID").append(",");
				mStringBuilder.append(ApplicationLoader.getPreferences().getUserId()).append(";");
				mStringBuilder.append("_method").append(",");
				mStringBuilder.append("PUT").append(";");
				mStringBuilder.append("FileType").append(",");
				mStringBuilder.append("image").append(";");
				mStringBuilder.append("File").append(",");
				mStringBuilder.append(imagePath);
				String formData = mStringBuilder.toString();

				if (Utilities.isInternetConnected())
				{
					new ProfileUploadAsyncTask(formData).execute();
				} else
				{
					AndroidUtilities.showSnackBar(getActivity(), getResources().getString(R.string.internet_unavailable));
				}
			}
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * An inner class, so it can use the fragment's activity. It shows a progress dialog that
	 * cannot be cancelled on the UI thread, runs the upload on a worker thread, then shows a
	 * success or error snackbar built from the response text. Its own mProgressDialog shadows the
	 * fragment's field.
	 */
	public class ProfileUploadAsyncTask extends AsyncTask<Void, Void, Void>
	{
		String mFormData;
		DortevexProgressDialog mProgressDialog;
		String mResponseFromApi;

		ProfileUploadAsyncTask(String formData)
		{
			mFormData = formData;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mProgressDialog = new DortevexProgressDialog(getActivity());
			mProgressDialog.setMessage("Uploading...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			try
			{
				String mUploadProfileUrl = "https://portal.example/api/employee/profile-picture";
				mResponseFromApi = apiFormDataUploadProfile(mFormData, mUploadProfileUrl);
			} catch (Exception e)
			{
				FileLog.e(TAG, e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			try
			{
				if (mProgressDialog != null)
				{
					mProgressDialog.dismiss();
				}
				// mResponseFromApi stays null if the upload setup threw, and is empty for a
				// non-200 status or a request error. Both go to the Utilities helpers unchanged.
				if (Utilities.isSuccessFromApi(mResponseFromApi))
				{
					AndroidUtilities.showSnackBar(getActivity(), Utilities.getSuccessMessageFromApi(mResponseFromApi));
				} else
				{
					AndroidUtilities.showSnackBar(getActivity(), Utilities.getErrorMessageFromApi(mResponseFromApi));
				}
			} catch (Exception e)
			{
				FileLog.e(TAG, e);
			}
		}
	}

	/**
	 * Sends a multipart POST with a bearer token header and fixed accessToken, email and employee
	 * ID parts, then adds one part per name,value pair of formData. The File pair becomes a file
	 * part only when that path exists; otherwise it is left out. Returns the body for a 200 status
	 * and an empty string for any other status or a request error. It returns null only if
	 * creating the client fails.
	 */
	private String apiFormDataUploadProfile(String formData, String url)
	{
		try
		{
			HttpClient httpClient;
			HttpResponse response = null;
			HttpEntity entity = null;
			String responseText = "";
			BasicHttpParams httpParams = new BasicHttpParams();
			// The connection timeout is in milliseconds, so 700000 allows about 11.7 minutes to
			// connect. No socket read timeout is set.
			HttpConnectionParams.setConnectionTimeout(httpParams, 700000);
			httpClient = new DefaultHttpClient(httpParams);


			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken());
			MultipartEntity multipartEntity = new MultipartEntity();
			try
			{

				multipartEntity.addPart("accessToken", new StringBody(ApplicationLoader.getPreferences().getAccessToken()));
				multipartEntity.addPart("EmployeeEmailAddress", new StringBody(ApplicationLoader.getPreferences().getUserName()));
				multipartEntity.addPart("EmployeeID", new StringBody(ApplicationLoader.getPreferences().getUserId()));
				// For example, "FileType,image" becomes a text part named FileType with the value
				// image. "_method,PUT" travels as a form field while the request itself stays a
				// POST.
				String[] splitData = formData.split(";");
				for (int i = 0; i < splitData.length; i++)
				{
					String element = splitData[i];
					String[] splitElements = element.split(",");
					if (splitElements[0].equalsIgnoreCase("File"))
					{
						String fileName = splitElements[1];
						if (!TextUtils.isEmpty(fileName) && new File(fileName).exists())
						{
							multipartEntity.addPart(splitElements[0], new FileBody(new File(fileName)));
						}
					} else
					{
						multipartEntity.addPart(splitElements[0], new StringBody(splitElements[1]));
					}
				}
				httpPost.setEntity(multipartEntity);
				response = httpClient.execute(httpPost);
				entity = response.getEntity();
				// The body is read here, before the finally block shuts the connection manager
				// down, because the entity's stream cannot be read after shutdown.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					responseText = EntityUtils.toString(entity);
				}

			} catch (ClientProtocolException e)
			{
				FileLog.e(TAG, e);
			} catch (IOException e)
			{
				FileLog.e(TAG, e);
			} catch (Exception e)
			{
				FileLog.e(TAG, e);
			} finally
			{
				httpClient.getConnectionManager().shutdown();
			}
			// The response text is written through FileLog.e even on success.
			FileLog.e(TAG, responseText);
			return responseText;
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
		return null;
	}

	/**
	 * Builds a fresh ContextMenuFragment on each call and shows it through the activity's
	 * framework fragment manager. The dialog content comes from getContextMenu.
	 */
	private void showContextMenu()
	{
		try
		{
			if (!isContextMenuShown)
			{
				mContextMenuFragment = null;
				if (mContextMenuFragment == null)
					mContextMenuFragment = new ContextMenuFragment(this);
				mContextMenuFragment.show(getActivity().getFragmentManager(), "dialog");
				isContextMenuShown = false;
			}
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}

	}

	/**
	 * A DialogFragment whose dialog is the BottomSheet built by the ProfileFragment passed to its
	 * constructor. The no-argument constructor leaves mFragment null.
	 */
	@SuppressLint("ValidFragment")
	public static class ContextMenuFragment extends DialogFragment
	{
		private ProfileFragment mFragment;

		public ContextMenuFragment()
		{
		}

		public ContextMenuFragment(ProfileFragment mParentFragment)
		{
			mFragment = mParentFragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			return mFragment.getContextMenu();
		}
	}

	/**
	 * Builds the upload bottom sheet from R.menu.context_menu_profile and expects the camera entry
	 * at index 0 and the gallery entry at index 1, both retitled in gray. Each entry checks its
	 * own permission first; without it, the click only requests the permission and is still
	 * consumed by returning true.
	 */
	private BottomSheet getContextMenu()
	{
		BottomSheet mActionSheet = new BottomSheet.Builder(mParentActivity).icon(null)
				.title("Upload Profile Photo").sheet(R.menu.context_menu_profile).build();
		Menu mMenu = mActionSheet.getMenu();

		SpannableString mcameraString = new SpannableString(getResources().getString(R.string.context_menu_camera));
		SpannableString mgalleryString = new SpannableString(getResources().getString(R.string.context_menu_gallery));
		mcameraString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, mcameraString.length(), 0);
		mgalleryString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, mgalleryString.length(), 0);
		mMenu.getItem(0).setTitle(mcameraString);
		mMenu.getItem(1).setTitle(mgalleryString);

		mMenu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED)
				{
					ActivityCompat
							.requestPermissions(
									getActivity(),
									new String[]{Manifest.permission.CAMERA},
									mPermissionCamera);
					return true;
				}
				getPhotoFromCamera();
				return true;
			}
		});

		mMenu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED)
				{
					ActivityCompat
							.requestPermissions(
									getActivity(),
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									mPermissionStorage);
					return true;
				}
				getPhotoFromGallery();
				return true;
			}
		});
		return mActionSheet;
	}

	/**
	 * On Marshmallow and above, asks for storage permission whenever it is not yet granted. It is
	 * called from onCreateView and from the fallback branch of onActivityResult.
	 */
	private void checkPermissionModelWithSDK()
	{
		try
		{
			if (AndroidUtilities.isAboveMarshMallow())
			{
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED)
				{
					ActivityCompat
							.requestPermissions(
									getActivity(),
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									mPermissionStorage);
				}
			}
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// A switch label needs a constant. mPermissionStorage is static final, and
			// mPermissionCamera is a final int initialised with a literal, so both qualify.
			case mPermissionStorage:
			{
				if (grantResults.length > 0)
				{
					int permissionCheck = grantResults[0];
				}
			}
			break;

			case mPermissionCamera:
			{
				if (grantResults.length > 0)
				{
					int permissionCheck = grantResults[0];
				}
			}
			break;

		}
	}

	/**
	 * Opens a password dialog that reuses the birthday-message layout. The expected password is
	 * two string resources joined together and compared ignoring case. A match turns screenshot
	 * mode on and a mismatch turns it off, and either way the dialog closes. Empty input is
	 * ignored and leaves the dialog open. As in parseDataFromApi, the change reaches the window
	 * only on a later setSecurity call.
	 */
	private void devEnableScreenShotBuild()
	{
		try
		{
			final MaterialDialog mMaterialDialog;
			mMaterialDialog = new MaterialDialog.Builder(getActivity())
					.title(getResources().getString(R.string.dialog_screenshot_enable_message_title))
					.titleColor(Utilities.getAppColor())
					.customView(R.layout.dialog_birthday_message, true)
					.cancelable(true).show();
			View mMessageView = mMaterialDialog.getCustomView();
			final AppCompatEditText mMessageEd = (AppCompatEditText) mMessageView.findViewById(R.id.dialogBirthdayMessageEd);
			AppCompatButton mSubmitBtn = (AppCompatButton) mMessageView.findViewById(R.id.dialogBirthdayMessageSendBtn);
			mSubmitBtn.setText("SUBMIT");
			mMessageEd.setHint("Please enter developer password to enable it");
			mSubmitBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (!TextUtils.isEmpty(mMessageEd.getText().toString()))
					{
						String devPassword = getResources().getString(R.string.dev_app_name) + getResources().getString(R.string.app_build);
						if (devPassword.equalsIgnoreCase(mMessageEd.getText().toString()))
						{
							ApplicationLoader.getPreferences().setDevScreenshotModeEnabled(true);
							String screenShotMessage = "You've changed application to screenshot enabled. Please restart the app by clearing it from recent apps.";
							AndroidUtilities.showSnackBar(getActivity(), screenShotMessage);
						} else
						{
							ApplicationLoader.getPreferences().setDevScreenshotModeEnabled(false);
							String screenShotMessage = "You're entering wrong credentials. Please contact administrator.";
							AndroidUtilities.showSnackBar(getActivity(), screenShotMessage);
						}
						mMaterialDialog.dismiss();
					}
				}
			});
		} catch (Exception e)
		{
			FileLog.e(TAG, e);
		}
	}

	/**
	 * Seeds the switch from preferences. It runs from onCreateView, before onResume installs the
	 * change listener.
	 */
	private void checkFingerPrintSensorEnableSwitch()
	{
		mFingerPrintSwitch.setChecked(ApplicationLoader.getPreferences().isFingerPrintUnlockEnable());
	}
}
