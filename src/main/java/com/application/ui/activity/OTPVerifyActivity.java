/*
 * Runs the one-time-code step of sign-in: the user types a six-digit code into six one-character
 * boxes, and the code is sent with the user name to a verify service. On success, the returned
 * employee details and authorization token go into app preferences, the user's module list is
 * fetched, the local module table is rebuilt, missing module icons are queued for download, and
 * the app moves to either the main screen or the MPIN screen. Control runs box watcher, Next
 * button, doVerifyUserApi, doCheckModuleConfigWithApi, parseDataForModulesFromApi,
 * downloadModuleIcons, then redirectToNextScreen. isMPinSet is set while parsing the verify
 * response and later read when picking the next screen.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.application.beans.EmployeeDetail;
import com.application.beans.ModuleConfig;
import com.application.sqlite.DBConstant;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.BackgroundAsyncTaskWithHeader;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.Utilities;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerifyActivity extends BaseActivity {

	private static final String TAG = "OTPVerifyActivity";
	/**
	 * Request codes checked in onRequestPermissionsResult; checkPermissionModelWithSDK only ever
	 * sends mPermissionAll.
	 */
	private static final int mPermissionSMS = 13;
	private static final int mPermissionAll = 15;
	
	/**
	 * Sent with the joined six-digit code in the verify request; comes from the "userName" extra
	 * or, failing that, from preferences.
	 */
	private String mUserName;
	/**
	 * Set to true by validateVerificationCodeBoxes and showSmsToast once all six boxes hold text;
	 * the Next button checks the box text itself rather than this flag.
	 */
	private boolean isValidVerificationCode = false;
	private ImageView mBackIv;
	private AppCompatTextView mTitleTv;
	private AppCompatButton mNextBtn;
	private AppCompatEditText mVerificationCode1;
	private AppCompatEditText mVerificationCode2;
	private AppCompatEditText mVerificationCode3;
	private AppCompatEditText mVerificationCode4;
	private AppCompatEditText mVerificationCode5;
	private AppCompatEditText mVerificationCode6;
	private View mVerificationCode1LineView;
	private View mVerificationCode2LineView;
	private View mVerificationCode3LineView;
	private View mVerificationCode4LineView;
	private View mVerificationCode5LineView;
	private View mVerificationCode6LineView ;
	/**
	 * Indicator views from the shared wizard layout; initUi shows the first two, and the third
	 * keeps its layout visibility.
	 */
	private View mFirstView;
	private View mSecondView;
	private View mThirdView;

	/**
	 * Read from the verify response in parseDataFromApi; redirectToNextScreen uses it to pick the
	 * next screen and fill the "mPin" and "isToVerify" extras.
	 */
	boolean isMPinSet = false;
	
	/**
	 * Optional extras passed on to the next screen, but only when both are non-empty (see
	 * isToRedirect).
	 */
	private String mModuleId;
	private String mId;
	
	/**
	 * True only when both the "id" and "moduleId" extras are non-empty, for example id "5" with
	 * moduleId "" leaves it false.
	 */
	private boolean isToRedirect = false;

	// This callback method gets called whenever activity is instantiated.

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Everything runs in one try block, so an exception in any step skips all later steps. The
		// order matters: the layout must be set before initUi can find views, and initUi must run
		// before setUiListener, which attaches listeners to the fields it fills.
		try {
			// Bind the appropriate Layout file for the Activity we are working on.
			setContentView(R.layout.activity_verify_);

			setSecurity();

			// Calling each function one-by-one.
			initUi();

			setUiListener();

			getIntentData();

			checkPermissionModelWithSDK();

			updateRegistrationToken();
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Reads the current Firebase instance token and saves it in preferences. Any failure is only
	 * printed, so the screen still works without a stored token.
	 */
	private void updateRegistrationToken() {
		try {
			String tokenString = FirebaseInstanceId.getInstance().getToken();
			FileLog.e(TAG, "TillYouDie : GCM Registration Token updated");

			ApplicationLoader.getPreferences().setRegistrationToken(tokenString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Record Screen View from here.
			AnalyticsTracker.recordScreenView("OTP", this);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Reads the launch extras. If reading them throws, the activity finishes with the exit
	 * animation.
	 */
	private void getIntentData() {
		try {
			mUserName = this.getIntent().getStringExtra("userName");
			// Fall back to the user name stored in app preferences.
			if (mUserName == null) {
				mUserName = ApplicationLoader.getPreferences().getUserName();
			}

			mId = this.getIntent().getStringExtra("id");
			mModuleId = this.getIntent().getStringExtra("moduleId");

			if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mModuleId)) {
				isToRedirect = true;
			}

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
			finish();
			AndroidUtilities.exitWindowAnimation(this);
		}
	}

	// This function links Java fields to the respective xml views.
	private void initUi() {
		// The casts assume the layout's view types; a mismatch throws, is logged, and leaves the
		// remaining fields null.
		try {
			mTitleTv = (AppCompatTextView) findViewById(R.id.activityVerifyTitleTv);
			mBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
			mVerificationCode1 = (AppCompatEditText) findViewById(R.id.activityVerifyOneTv);
			mVerificationCode2 = (AppCompatEditText) findViewById(R.id.activityVerifyTwoTv);
			mVerificationCode3 = (AppCompatEditText) findViewById(R.id.activityVerifyThreeTv);
			mVerificationCode4 = (AppCompatEditText) findViewById(R.id.activityVerifyFourTv);
			mVerificationCode5 = (AppCompatEditText) findViewById(R.id.activityVerifyFiveTv);
			mVerificationCode6 = (AppCompatEditText) findViewById(R.id.activityVerifySixTv);
			mNextBtn = (AppCompatButton) findViewById(R.id.activityVerifyContinueBtn);
			mVerificationCode1LineView = findViewById(R.id.activityVerifyOneLineView);
			mVerificationCode2LineView = findViewById(R.id.activityVerifyTwoLineView);
			mVerificationCode3LineView = findViewById(R.id.activityVerifyThreeLineView);
			mVerificationCode4LineView = findViewById(R.id.activityVerifyFourLineView);
			mVerificationCode5LineView = findViewById(R.id.activityVerifyFiveLineView);
			mVerificationCode6LineView = findViewById(R.id.activityVerifySixLineView);
			mFirstView = findViewById(R.id.layoutWizardpagerFirstView);
			mSecondView = findViewById(R.id.layoutWizardpagerSecondView);
			mThirdView = findViewById(R.id.layoutWizardpagerThirdView);

			mFirstView.setVisibility(View.VISIBLE);
			mSecondView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}

	}

	// This function applies the ripple effect to the continue button.
	private void setMaterialRippleView() {
		try {
			setMaterialRippleOnView(mNextBtn);
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Focus, text, key and click listeners are attached to all six boxes and the buttons. A null
	 * field from initUi makes the call throw, which onCreate's catch then logs.
	 */
	private void setUiListener() {
		setFocusListener();
		setTextWatcher();
		setKeyListener();
		setMaterialRippleView();
		setClickListener();
	}

	private void setFocusListener() {
		onFocusListener(mVerificationCode1, mVerificationCode1LineView);
		onFocusListener(mVerificationCode2, mVerificationCode2LineView);
		onFocusListener(mVerificationCode3, mVerificationCode3LineView);
		onFocusListener(mVerificationCode4, mVerificationCode4LineView);
		onFocusListener(mVerificationCode5, mVerificationCode5LineView);
		onFocusListener(mVerificationCode6, mVerificationCode6LineView);
	}

	private void setTextWatcher() {
		onTextWatcher(mVerificationCode1, 1);
		onTextWatcher(mVerificationCode2, 2);
		onTextWatcher(mVerificationCode3, 3);
		onTextWatcher(mVerificationCode4, 4);
		onTextWatcher(mVerificationCode5, 5);
		onTextWatcher(mVerificationCode6, 6);
	}

	private void setKeyListener() {
		onKeyListener(mVerificationCode1, 1);
		onKeyListener(mVerificationCode2, 2);
		onKeyListener(mVerificationCode3, 3);
		onKeyListener(mVerificationCode4, 4);
		onKeyListener(mVerificationCode5, 5);
		onKeyListener(mVerificationCode6, 6);
	}

	// Back or delete clears all boxes and returns focus to the first one.
	private void onKeyListener(final AppCompatEditText mVerificationCodeTv, int verificationCode) {
		try {
			mVerificationCodeTv.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					try {
						if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL)
								&& event.getAction() == KeyEvent.ACTION_UP) {
							mVerificationCode1.setText("");
							mVerificationCode2.setText("");
							mVerificationCode3.setText("");
							mVerificationCode4.setText("");
							mVerificationCode5.setText("");
							mVerificationCode6.setText("");
							mVerificationCode1.requestFocus();
						}
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}
					// Returning false leaves the event unconsumed, so the system's normal handling
					// of the key still runs after the boxes are cleared.
					return false;
				}

			});
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}

	}

	/**
	 * Every text change in a box re-runs validateVerificationCodeBoxes for that box, which sets
	 * the flag and moves focus forward.
	 */
	private void onTextWatcher(final AppCompatEditText mVerificationCodeTv, int verificationCode) {
		mVerificationCodeTv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// This function validates the code boxes whenever the user changes a box.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int before, int count) {
				try {
					validateVerificationCodeBoxes(mVerificationCodeTv);

					if (before == 1) {
						mVerificationCodeTv.setText(arg0.toString());
					}

				} catch (Exception e) {
					FileLog.e(TAG, e.toString());
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}

	// This function checks each character of the verification code and moves focus to the next box.
	private void validateVerificationCodeBoxes(AppCompatEditText tv) {
		try {
			if (!TextUtils.isEmpty(mVerificationCode1.getText().toString())
					&& !TextUtils.isEmpty(mVerificationCode2.getText().toString())
					&& !TextUtils.isEmpty(mVerificationCode3.getText().toString())
					&& !TextUtils.isEmpty(mVerificationCode4.getText().toString())
					&& !TextUtils.isEmpty(mVerificationCode5.getText().toString())
					&& !TextUtils.isEmpty(mVerificationCode6.getText().toString())) {
				isValidVerificationCode = true;
			}

			if (tv.getText().toString().length() == 1) {
				if (tv.getId() == R.id.activityVerifyOneTv) {
					mVerificationCode2.requestFocus();
				} else if (tv.getId() == R.id.activityVerifyTwoTv) {
					mVerificationCode3.requestFocus();
				} else if (tv.getId() == R.id.activityVerifyThreeTv) {
					mVerificationCode4.requestFocus();
				} else if (tv.getId() == R.id.activityVerifyFourTv) {
					mVerificationCode5.requestFocus();
				} else if (tv.getId() == R.id.activityVerifyFiveTv) {
					mVerificationCode6.requestFocus();
				} else if (tv.getId() == R.id.activityVerifySixTv) {
					mNextBtn.performClick();
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * Returns the last run of exactly six digits that stands as a whole word, or "" when there is
	 * none. For "Code 123456, valid 10 min" the result is "123456". "1234567" does not match
	 * because of the word boundaries, and with two codes the later one wins because each find
	 * overwrites the earlier one.
	 */
	private String parseCode(String message) {
		Pattern p = Pattern.compile("\\b\\d{6}\\b");
		Matcher m = p.matcher(message);
		String code = "";
		while (m.find()) {
			code = m.group(0);
		}
		return code;
	}

	/**
	 * Puts the first six characters of the message into the six boxes. Each setText fires that
	 * box's watcher, so focus hops forward, and filling box six clicks Next, which starts
	 * verification before the check below runs. A message shorter than six characters throws after
	 * the earlier boxes are filled, and the catch logs it. A null message throws at toString and
	 * is also caught.
	 */
	private void showSmsToast(String message) {
		try {
			if (!TextUtils.isEmpty(message.toString())) {
				mVerificationCode1.setText(String.valueOf(message.charAt(0)));
				mVerificationCode2.setText(String.valueOf(message.charAt(1)));
				mVerificationCode3.setText(String.valueOf(message.charAt(2)));
				mVerificationCode4.setText(String.valueOf(message.charAt(3)));
				mVerificationCode5.setText(String.valueOf(message.charAt(4)));
				mVerificationCode6.setText(String.valueOf(message.charAt(5)));
				if (!TextUtils.isEmpty(mVerificationCode1.getText().toString())
						&& !TextUtils.isEmpty(mVerificationCode2.getText().toString())
						&& !TextUtils.isEmpty(mVerificationCode3.getText().toString())
						&& !TextUtils.isEmpty(mVerificationCode4.getText().toString())
						&& !TextUtils.isEmpty(mVerificationCode5.getText().toString())
						&& !TextUtils.isEmpty(mVerificationCode6.getText().toString())) {
					isValidVerificationCode = true;
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	// Highlights the line below a field while that field has focus.
	private void onFocusListener(View tv, final View view) {
		tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view.setBackgroundColor((getResources().getColor(R.color.login_gray)));
				} else {
					view.setBackgroundColor((getResources().getColor(R.color.login_gray_2)));
				}
			}
		});
	}

	// This function is all about onClick() actions.
	@SuppressLint("NewApi")
	private void setClickListener() {
		try {
			mNextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!TextUtils.isEmpty(mVerificationCode1.getText().toString())
							&& !TextUtils.isEmpty(mVerificationCode2.getText().toString())
							&& !TextUtils.isEmpty(mVerificationCode3.getText().toString())
							&& !TextUtils.isEmpty(mVerificationCode4.getText().toString())
							&& !TextUtils.isEmpty(mVerificationCode5.getText().toString())
							&& !TextUtils.isEmpty(mVerificationCode6.getText().toString())) {
						doVerifyUserApi();
					} else {
						AndroidUtilities.showSnackBar(OTPVerifyActivity.this,
								getResources().getString(R.string.validate_verfication_code_empty));
					}

				}
			});

			mBackIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						finish();
						Intent openMainActivity= new Intent(OTPVerifyActivity.this, LoginActivity.class);
						startActivity(openMainActivity);
						AndroidUtilities.enterWindowAnimation(OTPVerifyActivity.this);
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}
				}
			});



		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}

	}

	/**
	 * Expects a JSON object whose "data" array holds the employee record as its first element. The
	 * record is saved to preferences through EmployeeDetail. Boolean.parseBoolean gives true only
	 * for "true" in any case, so any other value, or null, leaves the MPIN treated as unset. An
	 * optional meta.AppProfileConfiguration value is stored as its JSON text. A missing or empty
	 * "data" array throws before isMPinSet is assigned, so it keeps its earlier value.
	 */
	private void parseDataFromApi(String result) {
		try {
			JsonParser parser = new JsonParser();
			JsonObject jsonObject = parser.parse(result).getAsJsonObject();
			JsonArray meta = jsonObject.getAsJsonArray("data");
			JsonObject info = meta.get(0).getAsJsonObject();
			EmployeeDetail employeeDetail = new EmployeeDetail(info);
			employeeDetail.setUserDetailsAppPreferences();
			isMPinSet = Boolean.parseBoolean(employeeDetail.getIsSetMPin());


			if (jsonObject.has("meta")) {
				JsonObject metaData = jsonObject.get("meta").getAsJsonObject();

				if (metaData.has("AppProfileConfiguration")) {
					ApplicationLoader.getPreferences().setAppProfileConfiguration(metaData.get("AppProfileConfiguration").toString());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes to MotherActivity only if the server says an MPIN is set and preferences hold a
	 * non-empty MPIN; otherwise it goes to MPinActivity. For example, with an MPIN set on the
	 * server but none stored on the device, MPinActivity opens with mPin 2 and isToVerify true.
	 * NEW_TASK with CLEAR_TASK clears the existing task, so back cannot return to this screen or
	 * to login.
	 */
	private void redirectToNextScreen() {
		try {
			Intent n;
			if (isMPinSet && !TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserMPIN())) {
				n = new Intent(this, MotherActivity.class);
			} else {
				n = new Intent(this, MPinActivity.class);
			}

			if (isToRedirect) {
				n.putExtra("id", mId);
				n.putExtra("moduleId", mModuleId);
			}
			n.putExtra("mPin", isMPinSet ? 2 : 0);
			n.putExtra("isToVerify", isMPinSet);
			n.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(n);
			AndroidUtilities.enterWindowAnimation(this);
			finish();
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	// This function calls verify API.
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doVerifyUserApi() {
		try {
			if (Utilities.isInternetConnected()) {
				JSONObject mJsonObject = JSONRequestBuilder.getPostVerifyData(mUserName,
						mVerificationCode1.getText().toString() + mVerificationCode2.getText().toString()
								+ mVerificationCode3.getText().toString() + mVerificationCode4.getText().toString()
								+ mVerificationCode5.getText().toString() + mVerificationCode6.getText().toString());

				BackgroundAsyncTaskWithHeader mAsyncTaskBackup = new BackgroundAsyncTaskWithHeader(this, true,
						getResources().getString(R.string.loadingSubmit), mJsonObject, "https://portal.example/api/login/existing",
						2, TAG);

				// On newer platforms, plain execute runs tasks one after another on a shared
				// serial queue, so the thread pool lets this request run alongside other tasks.
				if (AndroidUtilities.isAboveIceCreamSandWich()) {
					mAsyncTaskBackup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
				} else {
					mAsyncTaskBackup.execute();
				}

				mAsyncTaskBackup.setOnPostExecuteListener(new BackgroundAsyncTaskWithHeader.OnPostExecuteTaskListener() {
					@Override
					public void onPostExecute(String[] result) {
						try {
							// On success, the employee data is parsed, and a non-empty token is
							// saved with the current time and marked valid. A missing token only
							// shows a warning, and the module fetch still runs.
							if (Utilities.isSuccessFromApi(result[0])) {
								// Parsing data came from server.
								parseDataFromApi(result[0]);

								if (!TextUtils.isEmpty(result[1])) {
									ApplicationLoader.getPreferences().setAuthorizationToken(result[1]);
									ApplicationLoader.getPreferences().setLastAuthorizationTokenTimeStamp(System.currentTimeMillis());
									ApplicationLoader.getPreferences().setInValidToken(false);
								} else {
									AndroidUtilities.showSnackBar(OTPVerifyActivity.this, "Unable to fetch Authorization-Token. Please try again!");
								}

								doCheckModuleConfigWithApi();
							}

							// Runs apart from the success check, so any error message the API
							// reports is shown whether or not the call counted as success.
							if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result[0]))) {
								AndroidUtilities.showSnackBar(OTPVerifyActivity.this,
										Utilities.getErrorMessageFromApi(result[0]));
							}
						} catch (Exception e) {
							FileLog.e(TAG, e.toString());
						}
					}

				});
			} else {
				AndroidUtilities.showSnackBar(this, getResources().getString(R.string.internet_unavailable));
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	//region Module Configuration

	@SuppressLint("NewApi")
	private void doCheckModuleConfigWithApi() {
		if (Utilities.isInternetConnected()) {
			String url = "https://portal.example/api/modules/" + ApplicationLoader.getPreferences().getUserId();
			BackgroundAsyncTask mAsyncTaskBackup = new BackgroundAsyncTask(this, true, getResources().getString(R.string.loadingRequest), null, url, 0, TAG);
			if (AndroidUtilities.isAboveIceCreamSandWich()) {
				mAsyncTaskBackup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
			} else {
				mAsyncTaskBackup.execute();
			}
			mAsyncTaskBackup.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
				@Override
				public void onPostExecute(String result) {
					try {
						// A failed fetch or a throwing parse still moves on to the next screen.
						// Only parseDataForModulesFromApi clears the module table, so a failed
						// fetch leaves the earlier module rows in place.
						if (Utilities.isSuccessFromApi(result)) {
							parseDataForModulesFromApi(result);
						} else {
							redirectToNextScreen();
						}
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
						redirectToNextScreen();
					}
				}

			});
		}
	}

	/**
	 * Deletes every module row, then inserts one row per entry in "data" and one per grouping in
	 * meta.Groupings. The raw response is saved to preferences last. If any of the five required
	 * module fields is missing, getString throws, the outer catch redirects, and the table stays
	 * cleared except for rows already inserted.
	 */
	public void parseDataForModulesFromApi(final String result) {
		try {
			if (Utilities.isSuccessFromApi(result)) {
				JSONObject jsonObject;
				ArrayList<ModuleConfig> mModuleConfigList = new ArrayList<>();
				JSONObject mJsonObject = new JSONObject(result);
				JSONArray mJsonArrayData = mJsonObject.getJSONArray("data");
				ModuleConfig mModuleConfig;
				getContentResolver().delete(DBConstant.Module_Columns.CONTENT_URI, null, null);

				for (int i = 0; i < mJsonArrayData.length(); i++) {

					jsonObject = mJsonArrayData.getJSONObject(i);
					mModuleConfig = new ModuleConfig();
					mModuleConfig.setmId(jsonObject.getString("ModuleID"));
					mModuleConfig.setmName(jsonObject.getString("ModuleName"));
					mModuleConfig.setmClientName(jsonObject.getString("ModuleClientName"));
					mModuleConfig.setmColor(jsonObject.getString("ModuleColor"));
					mModuleConfig.setmPriority(jsonObject.getString("ModulePriority"));

					// The icon fields are optional for each module; if they are missing, the
					// module is still stored without icon data.
					try {
						mModuleConfig.setmIconURL(jsonObject.getJSONObject("IconID").getString("IconRemoteURL"));
						mModuleConfig
								.setmIconPath(Utilities.getFilePath(0, true, Utilities.getFileName(mModuleConfig.getmIconURL())));
						mModuleConfig.setmIconName(jsonObject.getJSONObject("IconID").getString("IconName"));
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}

					try {
						// Optional tag and filter settings of the module.
						if (jsonObject.has("TagTemplateType")) {
							// Concatenating with "" turns any JSON value into text, for example
							// true becomes "true" and an array becomes its JSON text. Missing keys
							// get the defaults "", "false", "false" and "[]".
							mModuleConfig.setTagTemplateType("" + jsonObject.get("TagTemplateType"));
						} else {
							mModuleConfig.setTagTemplateType("");
						}

						if (jsonObject.has("IsTagListEnabled")) {
							mModuleConfig.setIsTagListEnabled("" + jsonObject.get("IsTagListEnabled"));
						} else {
							mModuleConfig.setIsTagListEnabled("false");
						}

						if (jsonObject.has("IsFilterEnabled")) {
							mModuleConfig.setIsFilterEnabled("" + jsonObject.get("IsFilterEnabled"));
						} else {
							mModuleConfig.setIsFilterEnabled("false");
						}

						if (jsonObject.has("BroadcastTags")) {
							mModuleConfig.setBroadcastTags("" + jsonObject.get("BroadcastTags"));
						} else {
							mModuleConfig.setBroadcastTags("[]");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// This code is for support of normal modules.
					mModuleConfig.setGroup(false);

					try {
						// org.json returns the text "null" for a JSON null, so both an empty value
						// and "null" map to group "0". A missing key throws, is logged, and leaves
						// the group id unset.
						if (!TextUtils.isEmpty(jsonObject.getString("GroupID"))
								&& !jsonObject.getString("GroupID").equalsIgnoreCase("null")) {
							mModuleConfig.setmGroupId(jsonObject.getString("GroupID"));
						} else {
							mModuleConfig.setmGroupId("0");
						}
					} catch (Exception e) {
						FileLog.e(TAG, e.toString());
					}

					mModuleConfigList.add(mModuleConfig);
					// Adding Modules
					addModulesToDB(mModuleConfig);
				}

				try {
					JSONObject mJSONObjectMeta = mJsonObject.getJSONObject("meta");
					JSONArray mJSONArrayGroupings = mJSONObjectMeta.getJSONArray("Groupings");

					// Groupings are stored as group modules.
					for (int i = 0; i < mJSONArrayGroupings.length(); i++) {
						jsonObject = mJSONArrayGroupings.getJSONObject(i);

						mModuleConfig = new ModuleConfig();
						mModuleConfig.setmId("G-" + jsonObject.getString("GroupID"));
						mModuleConfig.setmName(jsonObject.getString("GroupName"));
						mModuleConfig.setmClientName(jsonObject.getString("GroupName"));
						mModuleConfig.setmPriority(jsonObject.getString("Priority"));
						mModuleConfig.setmIconURL(jsonObject.getJSONObject("IconID").getString("IconRemoteURL"));
						mModuleConfig
								.setmIconPath(Utilities.getFilePath(0, true, Utilities.getFileName(mModuleConfig.getmIconURL())));
						mModuleConfig.setmIconName(jsonObject.getJSONObject("IconID").getString("IconName"));
						mModuleConfig.setmGroupId("0");

						// This code is for support of group modules.
						mModuleConfig.setGroup(true);

						mModuleConfigList.add(mModuleConfig);

						// Adding Groupings
						addModulesToDB(mModuleConfig);
					}
				} catch (Exception e) {
					FileLog.e(TAG, e.toString());
				}

				downloadModuleIcons(mModuleConfigList);

				// redirectToNextScreen, reached inside downloadModuleIcons, only starts the next
				// activity and calls finish, so this save still runs afterwards.
				ApplicationLoader.getPreferences().setModuleConfig(result);
			}

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
			redirectToNextScreen();
		}
	}

	/**
	 * Maps one ModuleConfig to a content-provider row. The same colour goes into both the icon
	 * colour and module colour columns, and the group flag is stored as "1" or "0". An insert
	 * failure is logged, and the caller's loop goes on to the next module.
	 */
	private void addModulesToDB(ModuleConfig mModuleConfig) {
		try {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("_module_id", mModuleConfig.getmId());
			mContentValues.put("_module_name", mModuleConfig.getmName());
			mContentValues.put("_module_client_name", mModuleConfig.getmClientName());
			mContentValues.put("_module_icon_color", mModuleConfig.getmColor());
			mContentValues.put("_module_icon_path", mModuleConfig.getmIconPath());
			mContentValues.put("_module_icon_url", mModuleConfig.getmIconURL());
			mContentValues.put("_module_priority", mModuleConfig.getmPriority());
			mContentValues.put("_module_group_id", mModuleConfig.getmGroupId());
			mContentValues.put("_module_color", mModuleConfig.getmColor());
			mContentValues.put("_module_icon_name", mModuleConfig.getmIconName());
			mContentValues.put("_module_is_group", mModuleConfig.isGroup() ? "1" : "0");
			mContentValues.put("_module_tag_template_type", mModuleConfig.getTagTemplateType());

			mContentValues.put("_module_is_tag_list_enabled", mModuleConfig.getIsTagListEnabled());
			mContentValues.put("_module_is_filter_enabled", mModuleConfig.getIsFilterEnabled());
			mContentValues.put("_module_broadcast_tags", mModuleConfig.getBroadcastTags());

			getContentResolver().insert(DBConstant.Module_Columns.CONTENT_URI, mContentValues);
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	/**
	 * For each config whose icon file is not yet on disk, asks the image loader to fetch the icon
	 * into a throwaway ImageView and writes the bitmap to the icon path when loading completes.
	 * Loads run asynchronously, so the redirect below happens right after queuing without waiting.
	 * A failed load leaves the file absent, so a later call queues it again.
	 */
	private void downloadModuleIcons(ArrayList<ModuleConfig> mModuleConfigList) {
		try {
			for (int i = 0; i < mModuleConfigList.size(); i++) {
				final String mThumbnailPath = mModuleConfigList.get(i).getmIconPath();

				if (!Utilities.checkIfFileExists(mThumbnailPath)) {
					ImageView mImageView = new ImageView(this);
					ApplicationLoader.getUILImageLoader().displayImage(mModuleConfigList.get(i).getmIconURL(), mImageView,
							new ImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									try {
										Utilities.writeBitmapToSDCard(loadedImage, mThumbnailPath);
									} catch (Exception e) {
										FileLog.e(TAG, e.toString());
									}
								}

								@Override
								public void onLoadingStarted(String arg0, View arg1) {
								}

								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								}

								@Override
								public void onLoadingCancelled(String arg0, View arg1) {
								}
							});
				}
			}
			redirectToNextScreen();
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
			redirectToNextScreen();
		}
	}

	//endregion

	private void checkPermissionModelWithSDK() {
		try {
			if (AndroidUtilities.isAboveMarshMallow()) {
				ArrayList<String> permissionArray = new ArrayList<>();
				permissionArray.clear();

				if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
					permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}

				if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) != PackageManager.PERMISSION_GRANTED) {
					permissionArray.add(Manifest.permission.READ_PHONE_STATE);
				}

				if (permissionArray.size() > 0) {
					ActivityCompat.requestPermissions(this, permissionArray.toArray(new String[permissionArray.size()]), mPermissionAll);
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == mPermissionSMS || requestCode == mPermissionAll) {
			if (grantResults.length > 0) {

				int iRPhone = grantResults[0];

			}
		}
	}
}
