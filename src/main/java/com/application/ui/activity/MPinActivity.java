/*
 * Runs a six-digit PIN screen whose mode comes from the "mPin" extra: 0 sets a PIN, 1 confirms it,
 * 2 enters it, 3 sends a temporary PIN, and 4 becomes 2 with server verification. Keystrokes go
 * into one hidden edit field. A text watcher copies each new digit into the matching box, masks it
 * and moves the orange underline; the continue button's listener then acts on the joined digits by
 * mode. Failed entries in mode 2 are counted in preferences with a timestamp, and the third locks
 * input for fifteen minutes behind a countdown rebuilt on each resume. Fingerprint callbacks offer
 * another way in for mode 2.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.ui.materialdialog.MaterialDialog;
import com.application.utils.ActivityLogReport;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.AppConstants;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.FingerPrintAuthCallback;
import com.application.utils.FingerPrintAuthHelper;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Class is used to implements bussiness logic of MPIN.
 *
 */
public class MPinActivity extends BaseActivity implements FingerPrintAuthCallback {
    private static final String TAG = "MPinActivity";

    private AppCompatTextView mTitleTv;
    /**
     * The six visible digit boxes. Each only mirrors one character of the hidden field
     * mVerificationCode, which holds the real input; the PIN is later rebuilt by joining the six
     * box texts in order.
     */
    private AppCompatTextView mVerificationCode1, mVerificationCode2, mVerificationCode3;
    private AppCompatTextView mVerificationCode4, mVerificationCode5, mVerificationCode6;
    /**
     * Underlines under the six boxes. onFocusListener greys all of them and paints one orange to
     * mark the active position.
     */
    private View mVerificationCode1LineView, mVerificationCode2LineView, mVerificationCode3LineView;
    private View mVerificationCode4LineView, mVerificationCode5LineView, mVerificationCode6LineView;
    /**
     * Hidden field that receives every keystroke; the text watcher and key listener attached to it
     * keep the six boxes in step with its length.
     */
    private AppCompatEditText mVerificationCode;
    private LinearLayout mVerificationCodeLineLayout;
    private LinearLayout mVerificationCodeLayout;
    private AppCompatButton mNextBtn;
    private View mFirstView, mSecondView, mThirdView;
    private ImageView mCongratulationsIv;
    private boolean isValidVerificationCode = false;
    /**
     * Screen mode: 0 set, 1 confirm, 2 enter, 3 temporary PIN, -1 none (the screen closes). Most
     * branches in this class switch on this value, and getIntentData may override the raw extra.
     */
    private int isNewConfirmAccessTemp = -1;
    /**
     * Failed entry count for mode 2, loaded from preferences in checkIfUserFailedToAccess and
     * clamped to at most 3. The wrong-PIN path increments it, so it relies on onResume having
     * loaded it first.
     */
    private int mAttempt;
    private AppCompatTextView mAttemptTv;
    /**
     * Index 1 to 6 of the box currently underlined, written by the focus helpers and the text
     * watcher.
     */
    private int hasFocus = 1;
    private AppCompatTextView mResetTv;
    /**
     * Non-null only while a lock countdown runs. startCountDownTimer does nothing if one exists,
     * so cancelCountDownTimer must null it before a new countdown can start.
     */
    CountDownTimer mCountDownTimer = null;
    /**
     * Lock length in minutes; 15 gives 15 * 60 * 1000 = 900,000 ms in checkIfUserFailedToAccess.
     */
    private int mLockPeriod = 15;
    private AppCompatTextView mMPinRuleTv;
    /**
     * From the "forceMPIN" extra. A correct PIN or fingerprint then only finishes this screen
     * instead of opening the main activity, and Back closes the whole task.
     */
    private boolean isToForceMPIN = false;
    /**
     * From the "userName" extra, falling back to the stored user name when the extra is absent.
     */
    private String mUserName;

    // Finger print scanner implementation
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    /**
     * Fingerprint area, shown for mode 2 whether or not scanning is enabled; its status text and
     * icon are made visible only on the scanning path.
     */
    private RelativeLayout mFingerPrintLayout;
    private MaterialDialog mFingerPrintDialog;
    /**
     * Status text and icon updated by the auth callbacks. showUseFingerPrintMaterialDialog
     * repoints them at the dialog's own views.
     */
    private AppCompatTextView mFingerPrintTv, mFingerPrintTNCTv;
    private ImageView mFingerPrintIv, mFinderPrintIv;
    private Handler mHandler = new Handler();
    private RelativeLayout mRootLayout;
    /**
     * Guards for rootViewObserver: the first stops a second hide listener being added, the second
     * makes the show listener act only on its first layout pass.
     */
    private boolean isKeyboardForcefullyHide = false;
    private boolean isKeyboardForcefullyShown = false;
    /**
     * True when the "isToVerify" extra is set or mode 4 arrives. With no local PIN stored, mode 2
     * then checks the entry with the server instead of wiping local data.
     */
    private boolean isToVerifyPIN = false;
    /**
     * Set by checkIfFingerPrintSensorAvailable, which onCreate calls before deciding whether to
     * create the fingerprint helper.
     */
    private boolean isFingerPrintSensorAvail = false;

    @Override
    public void onBelowMarshmallow() {

    }

    @Override
    public void onNoFingerPrintHardwareFound() {

    }

    /**
     * Dismisses the fingerprint dialog if one exists, then asks the user to enrol a finger in
     * settings; PIN entry stays available.
     */
    @Override
    public void onNoFingerPrintRegistered() {
        try {
            if (mFingerPrintDialog != null) {
                mFingerPrintDialog.dismiss();
            }

            AndroidUtilities.showSnackBar(this, "There are no finger prints registered on this device. " +
                    "Please register your finger from settings.");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * On a match, shows the recognised state, clears the failed-attempt counters and lock, then
     * either finishes (forced mode) or opens the main activity in a fresh task and logs the
     * access.
     */
    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        try {
            mFingerPrintTv.setText("Fingerprint recognized");
            mFingerPrintTv.setTextColor(getResources().getColor(R.color.green));
            mFingerPrintIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_correct));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        try {
            // Counters are reset before leaving so the next launch does not see a stale lock or
            // attempt count.
            resetPreferenceForMPIN();
            Intent intent = null;
            if (isToForceMPIN) {
                finish();
            } else {
                intent = new Intent(this, MotherActivity.class);
                // NEW_TASK together with CLEAR_TASK replaces the whole back stack, so Back from
                // the main activity cannot return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityLogReport.updateUserActivityLogApi("MPIN-Access");
            }
            if (intent != null) {
                startActivity(intent);
                AndroidUtilities.enterWindowAnimation(MPinActivity.this);
                finish();
                AndroidUtilities.hideKeyboard(mVerificationCode);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Shows a failure message with the red icon, then restores the idle "Touch Sensor" prompt
     * through a runnable given a 1000 ms delay, so the next touch starts from the neutral state.
     * An errorCode of 566 gets its own message and also dismisses the fingerprint dialog.
     */
    @Override
    public void onAuthFailed(int errorCode, String errString) {
        try {
            if (errorCode == 566) {
                mFingerPrintTv.setText("Too many attempts. Try L Quest Pin instead");
            } else {
                mFingerPrintTv.setText("Fingerprint not recognized. Try again");
            }

            mFingerPrintTv.setTextColor(getResources().getColor(R.color.red));
            mFingerPrintIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_incorrect));

            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mFingerPrintTv.setText("Touch Sensor");
                        mFingerPrintTv.setTextColor(getResources().getColor(R.color.black_shade_light));
                        mFingerPrintIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_default));
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            }, 1000);

            if (errorCode == 566) {
                mFingerPrintDialog.dismiss();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Builds the screen in a fixed order. Listeners are attached before the intent is read, the
     * mode must be known before setIntentDataToUi picks titles, and the sensor check must precede
     * the fingerprint decision below.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_mpin_encrypt);

            // Adding secuirty to view.
            setSecurity();

            initUi();
            setUiListener();
            getIntentData();
            setIntentDataToUi();
            checkIfFingerPrintSensorAvailable();

            // Fingerprint is offered only when all of these hold: hardware found, unlock enabled
            // in preferences, plain entry mode 2, no server verification pending, and fewer than 3
            // stored failures. Listening itself starts later in onResume.
            if (isFingerPrintSensorAvail && ApplicationLoader.getPreferences().isFingerPrintUnlockEnable() && isNewConfirmAccessTemp == 2 && !isToVerifyPIN && ApplicationLoader.getPreferences().getAttemptCount() < 3) {
                mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
                mFingerPrintLayout.setVisibility(View.VISIBLE);
                mFingerPrintTv.setVisibility(View.VISIBLE);
                mFingerPrintIv.setVisibility(View.VISIBLE);
            } else {
                // Without fingerprint, the keyboard is forced up on the first layout pass so the
                // user can type at once.
                rootViewObserver(true);
                if (isNewConfirmAccessTemp == 2) {
                    mFingerPrintLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Runs the lock check every time the screen returns, so a lock outlives leaving and coming
     * back: the remaining time is recomputed from the stored timestamp. Fingerprint listening
     * restarts here because onPause stops it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (isNewConfirmAccessTemp == 2) {
                checkIfUserFailedToAccess();
            }

            // Listening restarts only below 3 failures. The helper is non-null only if onCreate
            // chose the fingerprint path.
            if (mFingerPrintAuthHelper != null && isFingerPrintSensorAvail && ApplicationLoader.getPreferences().getAttemptCount() < 3) {
                mFingerPrintAuthHelper.startAuth();
            }

            AnalyticsTracker.recordScreenView("MPin", MPinActivity.this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * The countdown is cancelled and nulled here; onResume rebuilds it from the saved timestamp,
     * so time spent away still counts toward the lock.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            cancelCountDownTimer();

            if (mFingerPrintAuthHelper != null && isFingerPrintSensorAvail) {
                if (Build.VERSION.SDK_INT >= 16) {
                    mFingerPrintAuthHelper.stopAuth();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Get Intent data passed from previous activity
     */
    private void getIntentData() {
        try {
            // Reads the raw extras first, because the steps below may override the mode they give.
            mUserName = getIntent().getStringExtra("userName");
            isNewConfirmAccessTemp = getIntent().getIntExtra("mPin", -1);
            isToVerifyPIN = getIntent().getBooleanExtra("isToVerify", false);
            isToForceMPIN = getIntent().getBooleanExtra("forceMPIN", false);

            if (mUserName == null) {
                mUserName = ApplicationLoader.getPreferences().getUserName();
            }

            // A pending temporary-PIN reset forces mode 3 for any user type other than "existing",
            // whatever the extra said.
            if (ApplicationLoader.getPreferences().isResetRequestUsingTempPin() && !ApplicationLoader.getPreferences().getUserType().equalsIgnoreCase("existing")) {
                isNewConfirmAccessTemp = 3;
            }

            // Mode 4 means entry with server verification. It becomes mode 2 plus isToVerifyPIN,
            // so all mode-2 screen behaviour applies.
            if (isNewConfirmAccessTemp == 4) {
                isToVerifyPIN = true;
                isNewConfirmAccessTemp = 2;
            }

            // Persists the effective mode, replaced by 4 when verification is pending.
            // resetPreferenceForMPIN later sets it back to -1.
            ApplicationLoader.getPreferences().setLastMPINState(isNewConfirmAccessTemp);

            if (isToVerifyPIN) {
                ApplicationLoader.getPreferences().setLastMPINState(4);
            }

            // No usable mode, including a missing extra, closes the screen.
            if (isNewConfirmAccessTemp == -1) {
                finish();
                AndroidUtilities.exitWindowAnimation(this);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            // Any failure while reading extras also closes the screen.
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
    }

    /**
     * In forced mode, Back closes this activity and every activity below it in the task, instead
     * of revealing the screen beneath the PIN check.
     */
    @Override
    public void onBackPressed() {
        try {
            if (isToForceMPIN) {
                ActivityCompat.finishAffinity(this);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Initialize Ui Element
     */
    private void initUi() {
        try {
            mTitleTv = (AppCompatTextView) findViewById(R.id.activityMPinTitleTv);
            mVerificationCode1 = (AppCompatTextView) findViewById(R.id.activityMPinOneTv);
            mVerificationCode2 = (AppCompatTextView) findViewById(R.id.activityMPinTwoTv);
            mVerificationCode3 = (AppCompatTextView) findViewById(R.id.activityMPinThreeTv);
            mVerificationCode4 = (AppCompatTextView) findViewById(R.id.activityMPinFourTv);
            mVerificationCode5 = (AppCompatTextView) findViewById(R.id.activityMPinFiveTv);
            mVerificationCode6 = (AppCompatTextView) findViewById(R.id.activityMPinSixTv);
            mNextBtn = (AppCompatButton) findViewById(R.id.activityMPinContinueBtn);

            mVerificationCode1LineView = findViewById(R.id.activityMPinOneLineView);
            mVerificationCode2LineView = findViewById(R.id.activityMPinTwoLineView);
            mVerificationCode3LineView = findViewById(R.id.activityMPinThreeLineView);
            mVerificationCode4LineView = findViewById(R.id.activityMPinFourLineView);
            mVerificationCode5LineView = findViewById(R.id.activityMPinFiveLineView);
            mVerificationCode6LineView = findViewById(R.id.activityMPinSixLineView);
            mVerificationCode = (AppCompatEditText) findViewById(R.id.activityMPinHiddenEv);
            mFirstView = findViewById(R.id.layoutWizardpagerFirstView);
            mSecondView = findViewById(R.id.layoutWizardpagerSecondView);
            mThirdView = findViewById(R.id.layoutWizardpagerThirdView);
            mCongratulationsIv = (ImageView) findViewById(R.id.activityMPinCongratulationsIv);
            mVerificationCodeLineLayout = (LinearLayout) findViewById(R.id.activityMPinLineLayout);
            mVerificationCodeLayout = (LinearLayout) findViewById(R.id.activityMPinLayout);
            mAttemptTv = (AppCompatTextView) findViewById(R.id.activityMPinAttemptTv);
            mResetTv = (AppCompatTextView) findViewById(R.id.activityMPinResetTv);
            mMPinRuleTv = (AppCompatTextView) findViewById(R.id.activityMPinRuleTv);
            mFingerPrintLayout = (RelativeLayout) findViewById(R.id.activityMPinFingerPrintScannerLayout);
            mFingerPrintIv = (ImageView) findViewById(R.id.activityMPINFingerPrintIv);
            mFingerPrintTv = (AppCompatTextView) findViewById(R.id.activityMPinFingerTv);
            mFingerPrintTNCTv = (AppCompatTextView) findViewById(R.id.activityMPinFingerTNCTv);

            // All three wizard step indicators are shown, and box 1's underline starts orange as
            // the first active position.
            mFirstView.setVisibility(View.VISIBLE);
            mSecondView.setVisibility(View.VISIBLE);
            mThirdView.setVisibility(View.VISIBLE);
            mVerificationCode1LineView.setBackgroundColor(getResources().getColor(R.color.login_orange));

            // Terms text with an underlined red link; the click listener in setClickListener opens
            // the terms page.
            mFingerPrintTNCTv.setText(Html.fromHtml("<b>By choosing to login, you agree & accept all the applicable T&C. For T&C, please <u><font color=\"red\">Click here</u></font></b>"));

            mRootLayout = (RelativeLayout) findViewById(R.id.activityMPinEncryptRootLayout);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Set intent data to view
     */
    private void setIntentDataToUi() {
        try {
            // Titles per mode. Modes 0 and 1 also show the PIN rules. Mode 2 hides the continue
            // button, because six digits submit through performClick, which runs the listener even
            // on a hidden button. Mode 3 only changes the title.
            switch (isNewConfirmAccessTemp) {
                case 0:
                    mTitleTv.setText(getResources().getString(R.string.activity_pin_title));
                    mMPinRuleTv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mTitleTv.setText(getResources().getString(R.string.activity_repin_title));
                    mMPinRuleTv.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTitleTv.setText(getResources().getString(R.string.activity_access_pin_title));
                    mNextBtn.setVisibility(View.GONE);
                    break;
                case 3:
                    mTitleTv.setText(getResources().getString(R.string.activity_access_pin_temp_title));
                    break;
                default:
                    break;
            }

            // Focus goes to the hidden field because it is the only view that receives typed
            // digits.
            mVerificationCode.requestFocus();
            AndroidUtilities.showKeyboard(mVerificationCode);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Check if user tries to login then check condition.
     * 1) Lock screen for 15 min after 3 attempts.
     * 2) To reset pin.
     * 3) To diisplay attempts left.
     */
    private void checkIfUserFailedToAccess() {
        try {
            // Loads the persisted count into mAttempt and clamps it to 3, so a count saved above 3
            // still lands exactly in the lock case.
            mAttempt = ApplicationLoader.getPreferences().getAttemptCount();
            if (mAttempt > 3) {
                mAttempt = 3;
                ApplicationLoader.getPreferences().setAttemptCount(3);
            }

            // A timestamp of -1 means no failure has been recorded since the last reset, so the
            // lock logic is skipped.
            if (ApplicationLoader.getPreferences().getLastFailedAttemptMPINTimeStamp() != -1) {
                Long elapsedTime = (System.currentTimeMillis() - ApplicationLoader.getPreferences().getLastFailedAttemptMPINTimeStamp());
                // Locked only while fewer than 900,000 ms have passed and the count is 3. Example:
                // the last failure was 5 minutes ago, so elapsed is 300,000 ms and the countdown
                // starts at 600,000 ms.
                if (elapsedTime < (mLockPeriod * 60 * 1000) && mAttempt == 3) {

                    mAttemptTv.setVisibility(View.VISIBLE);

                    // Disables every box and the hidden field so no digit can be entered during
                    // the lock.
                    mVerificationCode1.setEnabled(false);
                    mVerificationCode2.setEnabled(false);
                    mVerificationCode3.setEnabled(false);
                    mVerificationCode4.setEnabled(false);
                    mVerificationCode5.setEnabled(false);
                    mVerificationCode6.setEnabled(false);
                    mVerificationCode.setEnabled(false);

                    mVerificationCode1LineView.setBackgroundColor(getResources().getColor(R.color.login_gray));

                    mResetTv.setVisibility(View.GONE);
                    startCountDownTimer((mLockPeriod * 60 * 1000) - elapsedTime);

                    ActivityLogReport.updateUserActivityLogApi("MPIN-Lock");

                    AndroidUtilities.hideKeyboard(mVerificationCode);
                    // Registers a layout listener that keeps re-hiding the keyboard while the
                    // stored count stays at 3 or more.
                    rootViewObserver(false);

                    // Fingerprint listening also stops during the lock, and its text and icon are
                    // hidden; the countdown's onFinish starts it again.
                    try {
                        if (Build.VERSION.SDK_INT >= 16) {
                            if (isFingerPrintSensorAvail) {
                                mFingerPrintAuthHelper.stopAuth();
                                mFingerPrintIv.setVisibility(View.GONE);
                                mFingerPrintTv.setVisibility(View.GONE);

                                FileLog.e(TAG, "mFingerPrintAuthHelper.stopAuth()");
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                } else if (elapsedTime > (mLockPeriod * 60 * 1000)) {
                    resetPreferenceForMPIN();
                }
            }

            // Any non-zero count updates the attempt text; at 3 this also disables the continue
            // button.
            if (mAttempt > 0) {
                setAttemptOnUi();
            }

            mResetTv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Passes the continue button to setMaterialRippleOnView; a failure is only logged.
     */
    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mNextBtn);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Initialize  UI Listener
     */
    private void setUiListener() {
        // Attaches the text watcher, the delete/back key listener, the button ripple and all click
        // listeners. onCreate calls this before the mode is read, so the listeners read
        // isNewConfirmAccessTemp when they fire, not when they are attached.
        setTextWatcher();
        setKeyListener();
        setMaterialRippleView();
        setClickListener();
    }

    private void setTextWatcher() {
        onTextWatcher();
    }

    private void setKeyListener() {
        // Uses the listener that clears one box per key press.
        onKeyListenerWithClear();
    }


    /**
     * Set key listener to verification code box. To clear text from box when back/cancel button pressed
     */
    private void onKeyListener() {
        // On release of Back or Delete, empties all six boxes and the hidden field. With 3
        // failures stored it hides the keyboard; otherwise it moves the underline back to box 1.
        try {
            mVerificationCode.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    try {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_DEL:
                                // Only the release acts, so one press does not clear twice.
                                if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                                    return false;
                                }

                                mVerificationCode1.setText("");
                                mVerificationCode2.setText("");
                                mVerificationCode3.setText("");
                                mVerificationCode4.setText("");
                                mVerificationCode5.setText("");
                                mVerificationCode6.setText("");
                                mVerificationCode.setText("");

                                if (ApplicationLoader.getPreferences().getAttemptCount() == 3) {
                                    AndroidUtilities.hideKeyboard(mVerificationCode);
                                } else {
                                    // To enable mpin box top left edittext field
                                    onFocusListener(mVerificationCode1LineView, 1);
                                    mVerificationCode.requestFocus();

                                    hasFocus = 1;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }

                    return false;
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Set key listener to verification code box. To clear text from box when back/cancel button pressed
     */
    private void onKeyListenerWithClear() {
        // On release of Back or Delete, reads how many characters remain in the hidden field and
        // clears the box right after them, so the visible boxes follow the hidden text.
        try {
            mVerificationCode.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    try {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_DEL:
                                if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                                    return false;
                                }

                                String mMPIN = ((AppCompatEditText) view).getText().toString().trim();
                                // pos is the remaining length. Example: with "12" left, pos is 2,
                                // so box 3 is cleared and underlined. A pos of 0 or 6 falls to the
                                // default case and clears box 1.
                                int pos = mMPIN.length();

                                if (pos >= 0) {
                                    switch (pos) {
                                        case 1:
                                            mVerificationCode2.setText("");
                                            onFocusListener(mVerificationCode2LineView, pos);
                                            break;
                                        case 2:
                                            mVerificationCode3.setText("");
                                            onFocusListener(mVerificationCode3LineView, pos);
                                            break;
                                        case 3:
                                            mVerificationCode4.setText("");
                                            onFocusListener(mVerificationCode4LineView, pos);
                                            break;
                                        case 4:
                                            mVerificationCode5.setText("");
                                            // For pos 4, box 5 is cleared and its mask removed;
                                            // the underline stays where it was.
                                            mVerificationCode5.setTransformationMethod(null);
                                            break;
                                        case 5:
                                            mVerificationCode6.setText("");
                                            onFocusListener(mVerificationCode6LineView, pos);
                                            break;
                                        default:
                                            mVerificationCode1.setText("");
                                            onFocusListener(mVerificationCode1LineView, pos);
                                            break;
                                    }

                                    FileLog.e(TAG, "MPIN length : " + pos);
                                    mVerificationCode.requestFocus();
                                }

                                // While 3 or more failures are stored, all underlines are greyed
                                // and the keyboard is hidden again, so deleting cannot reopen
                                // input during a lock.
                                if (ApplicationLoader.getPreferences().getAttemptCount() >= 3) {
                                    onFocusListener(null, pos);
                                    AndroidUtilities.hideKeyboard(mVerificationCode);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }

                    // Returning false leaves the key to the edit field's own handling, which
                    // performs the actual deletion.
                    return false;
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Text validation
     */
    private void onTextWatcher() {
        // Every change to the hidden field, typing or deleting, re-syncs the boxes through
        // validateVerificationCodeBoxes.
        mVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                try {
                    validateVerificationCodeBoxes();
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Validate verification code box.
     */
    private void validateVerificationCodeBoxes() {
        try {
            // Uses the new length n to copy the last character into box n and move the underline
            // to box n+1. Example: hidden text "123" gives n = 3, box 3 gets substring(2), which
            // is "3", and hasFocus becomes 4.
            switch (mVerificationCode.getText().toString().length()) {
                case 1:
                    onFocusListener(mVerificationCode2LineView, 2);
                    // The mask is removed before the text is set, so the fresh digit shows plainly
                    // until the delayed masking below.
                    mVerificationCode1.setTransformationMethod(null);
                    mVerificationCode1.setText(mVerificationCode.getText().toString().substring(0));
                    hasFocus = 2;
                    break;
                case 2:
                    onFocusListener(mVerificationCode3LineView, 3);
                    mVerificationCode2.setTransformationMethod(null);
                    mVerificationCode2.setText(mVerificationCode.getText().toString().substring(1));
                    hasFocus = 3;
                    break;
                case 3:
                    onFocusListener(mVerificationCode4LineView, 4);
                    mVerificationCode3.setTransformationMethod(null);
                    mVerificationCode3.setText(mVerificationCode.getText().toString().substring(2));
                    hasFocus = 4;
                    break;
                case 4:
                    onFocusListener(mVerificationCode5LineView, 5);
                    mVerificationCode4.setTransformationMethod(null);
                    mVerificationCode4.setText(mVerificationCode.getText().toString().substring(3));
                    hasFocus = 5;
                    break;
                case 5:
                    onFocusListener(mVerificationCode6LineView, 6);
                    mVerificationCode5.setTransformationMethod(null);
                    mVerificationCode5.setText(mVerificationCode.getText().toString().substring(4));
                    hasFocus = 6;
                    break;
                case 6:
                    mVerificationCode6.setTransformationMethod(null);
                    mVerificationCode6.setText(mVerificationCode.getText().toString().substring(5));
                    // A full entry submits at once in every mode except 0, where the user must
                    // press continue. performClick runs the listener even when the button is gone.
                    if (isNewConfirmAccessTemp != 0) {
                        mNextBtn.performClick();
                    }
                    break;
                default:
                    break;
            }

            // Masks the box before the newest one straight away.
            setHiddenTransformation();

            try {
                // Given a 1000 ms delay, masks the box at whatever the length is then, so each new
                // digit stays readable for about a second. If the user typed again in the
                // meantime, that newer box is masked early and the next setHiddenTransformation
                // covers the one before it.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            switch (mVerificationCode.getText().toString().length()) {
                                case 1:
                                    mVerificationCode1.setTransformationMethod(new HiddenPassTransformationMethod());
                                    break;
                                case 2:
                                    mVerificationCode2.setTransformationMethod(new HiddenPassTransformationMethod());
                                    break;
                                case 3:
                                    mVerificationCode3.setTransformationMethod(new HiddenPassTransformationMethod());
                                    break;
                                case 4:
                                    mVerificationCode4.setTransformationMethod(new HiddenPassTransformationMethod());
                                    break;
                                case 5:
                                    mVerificationCode5.setTransformationMethod(new HiddenPassTransformationMethod());
                                    break;
                                case 6:
                                    mVerificationCode6.setTransformationMethod(new HiddenPassTransformationMethod());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                }, 1000);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        } catch (Exception e) {
            try {
                FileLog.e(TAG, e.toString());
            } catch (Exception ef) {
                FileLog.e(TAG, ef.toString());
            }

        }
    }

    /**
     * Masks a box by presenting its text as bullets of the same length. The box's real text, and
     * so the joined PIN, is unchanged.
     */
    private class HiddenPassTransformationMethod implements TransformationMethod {
        private char DOT = '\u2022';

        @Override
        public CharSequence getTransformation(CharSequence charSequence, View view) {
            return new PassCharSequence(charSequence);
        }

        @Override
        public void onFocusChanged(View view, CharSequence charSequence, boolean b, int i, Rect rect) {
        }

        /**
         * Read-only view over the real text: length and slicing follow the source, while every
         * character reads as DOT.
         */
        private class PassCharSequence implements CharSequence {
            private final CharSequence charSequence;

            public PassCharSequence(CharSequence charSequence) {
                this.charSequence = charSequence;
            }

            @Override
            public char charAt(int i) {
                return DOT;
            }

            @Override
            public int length() {
                return charSequence.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return new PassCharSequence(charSequence.subSequence(start, end));
            }
        }
    }

    /**
     * Mask the previously entered digit box.
     */
    private void setHiddenTransformation() {
        try {
            // Length n masks box n-1, the digit before the newest. Length 1 masks nothing because
            // box 1 is still the newest digit.
            switch (mVerificationCode.getText().toString().length()) {
                case 2:
                    mVerificationCode1.setTransformationMethod(new HiddenPassTransformationMethod());
                    break;
                case 3:
                    mVerificationCode2.setTransformationMethod(new HiddenPassTransformationMethod());
                    break;
                case 4:
                    mVerificationCode3.setTransformationMethod(new HiddenPassTransformationMethod());
                    break;
                case 5:
                    mVerificationCode4.setTransformationMethod(new HiddenPassTransformationMethod());
                    break;
                case 6:
                    mVerificationCode5.setTransformationMethod(new HiddenPassTransformationMethod());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Listener to enable edittext box based left to right focus.
     *
     * @param mView
     */
    private void onFocusListener(View mView, int pos) {
        try {
            // Greys all six underlines first so exactly one ends up orange, then raises the
            // keyboard and records pos in hasFocus.
            mVerificationCode1LineView.setBackgroundColor(getResources().getColor(R.color.login_gray));
            mVerificationCode2LineView.setBackgroundColor(getResources().getColor(R.color.login_gray));
            mVerificationCode3LineView.setBackgroundColor(getResources().getColor(R.color.login_gray));
            mVerificationCode4LineView.setBackgroundColor(getResources().getColor(R.color.login_gray));
            mVerificationCode5LineView.setBackgroundColor(getResources().getColor(R.color.login_gray));
            mVerificationCode6LineView.setBackgroundColor(getResources().getColor(R.color.login_gray));

            mView.setBackgroundColor(getResources().getColor(R.color.login_orange));

            AndroidUtilities.showKeyboard(mVerificationCode);

            hasFocus = pos;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setClickListener() {

        try {
            // Continue button: any empty box shows the empty-PIN snackbar after 1000 ms. Six
            // filled boxes run businessLogicAccordingToMPIN for the current mode.
            mNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(mVerificationCode1.getText().toString())
                            || TextUtils.isEmpty(mVerificationCode2.getText().toString())
                            || TextUtils.isEmpty(mVerificationCode3.getText().toString())
                            || TextUtils.isEmpty(mVerificationCode4.getText().toString())
                            || TextUtils.isEmpty(mVerificationCode5.getText().toString())
                            || TextUtils.isEmpty(mVerificationCode6.getText().toString())) {

                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtilities.showSnackBar(MPinActivity.this, getResources().getString(R.string.validate_verfication_mpin_empty));
                            }
                        }, 1000);
                    } else {
                        businessLogicAccordingToMPIN();
                    }
                }
            });

            // The reset link has three meanings. In mode 2 it asks the server to reset the PIN.
            // When its text equals "Want to start again?" (set by wantToRestart), it restarts the
            // set-PIN flow. Otherwise an "existing" user's preferences are cleared and the splash
            // screen opens.
            mResetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isNewConfirmAccessTemp == 2) {
                        if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserType())) {
                            doSubmitResetMPinToApi();
                        }
                    } else if (mResetTv.getText().toString().equalsIgnoreCase("Want to start again?")) {
                        restartMPINScreen();
                    } else {
                        if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserType()) && ApplicationLoader.getPreferences().getUserType().equalsIgnoreCase("existing")) {
                            ApplicationLoader.getPreferences().clearPreferences();
                            Intent intent = new Intent(MPinActivity.this, SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            AndroidUtilities.enterWindowAnimation(MPinActivity.this);
                            AndroidUtilities.hideKeyboard(mVerificationCode);
                        }
                    }

                    // Logged on every click, including the programmatic one from wantToRestart.
                    ActivityLogReport.updateUserActivityLogApi("MPIN-Reset");
                }
            });

            // Tapping a box only moves the underline and refocuses the hidden field. It does not
            // change which digit is filled next, since boxes are filled by the hidden text's
            // length.
            setTextViewClickListener(mVerificationCode1, mVerificationCode1LineView, 1);
            setTextViewClickListener(mVerificationCode2, mVerificationCode2LineView, 2);
            setTextViewClickListener(mVerificationCode3, mVerificationCode3LineView, 3);
            setTextViewClickListener(mVerificationCode4, mVerificationCode4LineView, 4);
            setTextViewClickListener(mVerificationCode5, mVerificationCode5LineView, 5);
            setTextViewClickListener(mVerificationCode6, mVerificationCode6LineView, 6);

            // Opens the fingerprint terms page in the in-app web view.
            mFingerPrintTNCTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(MPinActivity.this, WebViewActivity.class);
                        intent.putExtra("out", false);
                        intent.putExtra("moduleId", "-1");
                        intent.putExtra("link", "https://portal.example/terms/biometric");
                        intent.putExtra("activityTitle", "open");
                        startActivity(intent);
                        AndroidUtilities.enterWindowAnimation(MPinActivity.this);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setTextViewClickListener(AppCompatTextView view, View mView, int mHasFocus) {
        try {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onFocusListener(mView, mHasFocus);
                        mVerificationCode.requestFocus();

                        hasFocus = mHasFocus;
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
     * Verify user entered MPIN.
     */
    private void businessLogicAccordingToMPIN() {
        // Joins the six boxes into the PIN and acts by mode. An intent set by a case is started at
        // the end, which also finishes this screen.
        try {
            Intent intent = null;
            switch (isNewConfirmAccessTemp) {
                case 0:  //  set new mpin
                    // Mode 0 stores the entry as the temporary PIN and relaunches this screen in
                    // mode 1 with a cleared task, so the second entry is compared against it.
                    ApplicationLoader.getPreferences().setUserTempMPIN(mVerificationCode1.getText().toString() + mVerificationCode2.getText().toString() + mVerificationCode3.getText().toString() + mVerificationCode4.getText().toString() + mVerificationCode5.getText().toString() + mVerificationCode6.getText().toString());
                    intent = new Intent(MPinActivity.this, MPinActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("mPin", 1);
                    break;
                case 1:  // confirm mpin
                    // Mode 1 compares the entry with the temporary PIN, ignoring case. A match
                    // goes to the server; a mismatch clears the boxes and returns the user to mode
                    // 0 through wantToRestart.
                    if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserTempMPIN()) && ApplicationLoader.getPreferences().getUserTempMPIN().equalsIgnoreCase(mVerificationCode1.getText().toString() + mVerificationCode2.getText().toString() + mVerificationCode3.getText().toString() + mVerificationCode4.getText().toString() + mVerificationCode5.getText().toString() + mVerificationCode6.getText().toString())) {
                        doSubmitMPinToApi();
                    } else {
                        mVerificationCode1.setText("");
                        mVerificationCode2.setText("");
                        mVerificationCode3.setText("");
                        mVerificationCode4.setText("");
                        mVerificationCode5.setText("");
                        mVerificationCode6.setText("");
                        mVerificationCode.setText("");

                        AndroidUtilities.showSnackBar(this, getResources().getString(R.string.validate_verfication_rempin_empty));
                        wantToRestart();
                    }
                    break;
                case 2: // Access
                    // Mode 2 with a stored PIN checks the entry locally. Without one, it either
                    // needs server verification or wipes local data.
                    if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserMPIN())) {
                        if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserMPIN()) && ApplicationLoader.getPreferences().getUserMPIN().equalsIgnoreCase(mVerificationCode1.getText().toString() + mVerificationCode2.getText().toString() + mVerificationCode3.getText().toString() + mVerificationCode4.getText().toString() + mVerificationCode5.getText().toString() + mVerificationCode6.getText().toString())) {
                            // A correct PIN clears the lock counters before leaving.
                            resetPreferenceForMPIN();
                            if (isToForceMPIN) {
                                finish();
                            } else {
                                intent = new Intent(this, MotherActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ActivityLogReport.updateUserActivityLogApi("MPIN-Access");
                            }
                        } else {
                            // A wrong PIN is handled after 1000 ms. The count and timestamp are
                            // saved, then checkIfUserFailedToAccess locks at the third failure.
                            // Example: a stored count of 2 becomes 3 and the countdown starts at
                            // about 900,000 ms.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        AndroidUtilities.showSnackBar(MPinActivity.this, getResources().getString(R.string.validate_verfication_mpin_empty));
                                        mAttempt++;
                                        ApplicationLoader.getPreferences().setAttemptCount(mAttempt);
                                        ApplicationLoader.getPreferences().setLastFailedAttemptMPINTimeStamp(System.currentTimeMillis());
                                        setAttemptOnUi();
                                        checkIfUserFailedToAccess();

                                        mVerificationCode1.setText("");
                                        mVerificationCode2.setText("");
                                        mVerificationCode3.setText("");
                                        mVerificationCode4.setText("");
                                        mVerificationCode5.setText("");
                                        mVerificationCode6.setText("");
                                        mVerificationCode.setText("");

                                        // Below 3 failures the underline returns to box 1 for
                                        // another try; at 3 the lock keeps input disabled.
                                        if (mAttempt < 3) {
                                            // To enable mpin box top left edittext field
                                            onFocusListener(mVerificationCode1LineView, 1);
                                            hasFocus = 1;
                                        }
                                    } catch (Exception e) {
                                        FileLog.e(TAG, e.toString());
                                    }
                                }
                            }, 1000);
                        }
                    } else {
                        // With no local PIN and verify mode set, the entry is checked by the
                        // server.
                        if (isToVerifyPIN) {
                            doVerifyMPinToApi();
                        } else {
                            // Otherwise all preferences, database tables and the app folder are
                            // deleted, the sync alarm is cancelled and the process exits.
                            ApplicationLoader.getPreferences().clearPreferences();
                            Utilities.deleteTables();
                            Utilities.deleteAppFolder(new File(AppConstants.FOLDER.BUILD_FOLDER));
                            ApplicationLoader.cancelSyncServiceAlarm();

                            System.exit(0);
                        }
                    }
                    break;
                case 3: // Set temp pin
                    // Mode 3 sends the entry as a temporary PIN.
                    doSubmitTempMPinToApi();
                    break;
                default:
                    break;
            }

            // Finishing after startActivity keeps this screen off the back stack; the intent flags
            // also clear the task.
            if (intent != null) {
                startActivity(intent);
                AndroidUtilities.enterWindowAnimation(MPinActivity.this);
                finish();
                AndroidUtilities.hideKeyboard(mVerificationCode);
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Set Attempts text
     */
    private void setAttemptOnUi() {
        // Maps the count to a message: 1 and 2 show the tries left, 3 shows the 15-minute lock. A
        // count above 3 is clamped and saved as 3, and at 3 the continue button is disabled and
        // greyed.
        try {
            switch (mAttempt) {
                case 1:
                    mAttemptTv.setVisibility(View.VISIBLE);
                    mAttemptTv.setText("1 Failed Attempt, 2 More Attempts Left");
                    break;
                case 2:
                    mAttemptTv.setVisibility(View.VISIBLE);
                    mAttemptTv.setText("2 Failed Attempt, 1 More Attempts Left");
                    break;
                case 3:
                    mAttemptTv.setVisibility(View.VISIBLE);
                    mAttemptTv.setText("3 Failed Attempt, Login after 15 minutes");
                    break;
                default:
                    break;
            }

            if (mAttempt > 3) {
                mAttempt = 3;
                ApplicationLoader.getPreferences().setAttemptCount(3);
            }

            if (mAttempt == 3) {
                mAttemptTv.setVisibility(View.VISIBLE);

                mNextBtn.setEnabled(false);
                mNextBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_bg_disabled));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Parse Data from api.
     *
     * @param data
     */
    private void parseDataFromApi(String data) {
        try {
            // Reached only after the server accepts the confirmed PIN. The six digits become the
            // stored PIN that mode 2 checks locally.
            ApplicationLoader.getPreferences().setUserMPIN(mVerificationCode1.getText().toString() + mVerificationCode2.getText().toString() + mVerificationCode3.getText().toString() + mVerificationCode4.getText().toString() + mVerificationCode5.getText().toString() + mVerificationCode6.getText().toString());
            mVerificationCodeLineLayout.setVisibility(View.GONE);
            mVerificationCodeLayout.setVisibility(View.GONE);
            mCongratulationsIv.setVisibility(View.VISIBLE);
            mTitleTv.setText(getResources().getString(R.string.activity_access_congratulation));
            mNextBtn.setVisibility(View.GONE);
            mResetTv.setVisibility(View.GONE);
            mTitleTv.setGravity(Gravity.CENTER);

            // After 2000 ms showing the congratulation, the counters are reset and the main
            // activity replaces the task.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    resetPreferenceForMPIN();
                    Intent intent = new Intent(MPinActivity.this, MotherActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    AndroidUtilities.enterWindowAnimation(MPinActivity.this);
                    finish();
                    AndroidUtilities.hideKeyboard(mVerificationCode);

                    ActivityLogReport.updateUserActivityLogApi("MPIN-Access");
                }
            }, 2000);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Reset MPIN prference for only 3 attempts  and lock 15 min
     */
    private void resetPreferenceForMPIN() {
        try {
            // Three stored values are cleared together: a timestamp of -1 turns off the lock
            // check, a count of 0 removes the attempt text on the next check, and a state of -1
            // clears the saved mode.
            ApplicationLoader.getPreferences().setLastFailedAttemptMPINTimeStamp(-1L);
            ApplicationLoader.getPreferences().setAttemptCount(0);
            ApplicationLoader.getPreferences().setLastMPINState(-1);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Api call to submit MPIN
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doSubmitMPinToApi() {
        try {
            // Only when online; otherwise a snackbar is shown and nothing is stored.
            if (Utilities.isInternetConnected()) {
                JSONObject mPostMPINData = JSONRequestBuilder.getPostMPINData(mVerificationCode1.getText().toString() + mVerificationCode2.getText().toString() + mVerificationCode3.getText().toString() + mVerificationCode4.getText().toString() + mVerificationCode5.getText().toString() + mVerificationCode6.getText().toString());
                final BackgroundAsyncTask mTask = new BackgroundAsyncTask(this, true, getResources().getString(R.string.loadingSubmit), mPostMPINData, "https://portal.example/api/login/mpin", 2, TAG);
                // On newer platforms the task runs on the shared thread pool, so it does not queue
                // behind other serial AsyncTasks.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                } else {
                    mTask.execute();
                }

                mTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String data) {
                        try {
                            // Success moves to the congratulation step. A failure with a message
                            // shows a non-cancelable dialog whose OK restarts the set-PIN flow;
                            // any other result shows the message as a snackbar.
                            if (Utilities.isSuccessFromApi(data)) {
                                parseDataFromApi(data);
                            }

                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(data)) && !Utilities.isSuccessFromApi(data)) {
                                showMaterialDialog(MPinActivity.this, getResources().getString(R.string.app_name), Utilities.getErrorMessageFromApi(data));
                            } else {
                                AndroidUtilities.showSnackBar(MPinActivity.this, Utilities.getErrorMessageFromApi(data));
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

    /**
     * Api call to submit Reset MPIN
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doSubmitResetMPinToApi() {
        try {
            if (Utilities.isInternetConnected()) {
                // The reset endpoint carries the stored user id in its path.
                String mUrl = "https://portal.example/api/login/mpin/reset/"
                        + ApplicationLoader.getPreferences().getUserId();
                JSONObject mPostMPINData = JSONRequestBuilder.getPostMPINData(mVerificationCode1.getText().toString() + mVerificationCode2.getText().toString() + mVerificationCode3.getText().toString() + mVerificationCode4.getText().toString() + mVerificationCode5.getText().toString() + mVerificationCode6.getText().toString());
                // Users of type "existing" send an empty JSON body instead of the entered digits.
                if (ApplicationLoader.getPreferences().getUserType().equalsIgnoreCase("existing")) {
                    mPostMPINData = new JSONObject();
                }

                final BackgroundAsyncTask mTask = new BackgroundAsyncTask(this, true, getResources().getString(R.string.loadingSubmit), mPostMPINData, mUrl, 2, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                } else {
                    mTask.execute();
                }

                mTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String data) {
                        try {
                            // On success, preferences are cleared and the user goes to the splash
                            // screen ("existing") or to login with the mobileNumber flag (any
                            // other non-empty type). Any error message is shown as a snackbar in
                            // every case.
                            if (Utilities.isSuccessFromApi(data)) {

                                if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserType()) && ApplicationLoader.getPreferences().getUserType().equalsIgnoreCase("existing")) {
                                    ApplicationLoader.getPreferences().clearPreferences();
                                    Intent intent = new Intent(MPinActivity.this, SplashActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    AndroidUtilities.enterWindowAnimation(MPinActivity.this);
                                    AndroidUtilities.hideKeyboard(mVerificationCode);
                                } else if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserType())) {
                                    ApplicationLoader.getPreferences().clearPreferences();
                                    Intent mIntentLogin = new Intent(MPinActivity.this, LoginActivity.class);
                                    mIntentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mIntentLogin.putExtra("mobileNumber", true);
                                    startActivity(mIntentLogin);
                                    AndroidUtilities.enterWindowAnimation(MPinActivity.this);
                                    finish();
                                }
                            }

                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(data))) {
                                AndroidUtilities.showSnackBar(MPinActivity.this, Utilities.getErrorMessageFromApi(data));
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


    /**
     * Api call to submit MPIN for verification
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doVerifyMPinToApi() {
        try {
            // Server check for mode 4 with no local PIN. On success the entry becomes the stored
            // PIN, the counters reset and the main activity opens in a fresh task.
            if (Utilities.isInternetConnected()) {
                JSONObject mPostMPINData = JSONRequestBuilder.getPostMPINData(mVerificationCode1.getText().toString() + mVerificationCode2.getText().toString() + mVerificationCode3.getText().toString() + mVerificationCode4.getText().toString() + mVerificationCode5.getText().toString() + mVerificationCode6.getText().toString());
                final BackgroundAsyncTask mTask = new BackgroundAsyncTask(this, true, getResources().getString(R.string.loadingSubmit), mPostMPINData, "https://portal.example/api/login/mpin/verify", 2, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                } else {
                    mTask.execute();
                }

                mTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String data) {
                        try {
                            if (Utilities.isSuccessFromApi(data)) {
                                ApplicationLoader.getPreferences().setUserMPIN(mVerificationCode1.getText().toString() + mVerificationCode2.getText().toString() + mVerificationCode3.getText().toString() + mVerificationCode4.getText().toString() + mVerificationCode5.getText().toString() + mVerificationCode6.getText().toString());
                                resetPreferenceForMPIN();

                                Intent intent = new Intent(MPinActivity.this, MotherActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                AndroidUtilities.enterWindowAnimation(MPinActivity.this);
                                finish();
                                AndroidUtilities.hideKeyboard(mVerificationCode);

                                ActivityLogReport.updateUserActivityLogApi("MPIN-Access");
                            }

                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(data))) {
                                AndroidUtilities.showSnackBar(MPinActivity.this, Utilities.getErrorMessageFromApi(data));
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

    /**
     * Api call to submit temporary MPIN
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doSubmitTempMPinToApi() {
        try {
            if (Utilities.isInternetConnected()) {
                // Uses the temporary-PIN request builder and the reset endpoint without a user id.
                JSONObject mPostTempMPINData = JSONRequestBuilder.getPostTempMPINData(mVerificationCode1.getText().toString() + mVerificationCode2.getText().toString() + mVerificationCode3.getText().toString() + mVerificationCode4.getText().toString() + mVerificationCode5.getText().toString() + mVerificationCode6.getText().toString());
                final BackgroundAsyncTask mTask = new BackgroundAsyncTask(this, true, getResources().getString(R.string.loadingSubmit), mPostTempMPINData, "https://portal.example/api/login/mpin/reset", 2, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                } else {
                    mTask.execute();
                }

                mTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String data) {
                        try {
                            if (Utilities.isSuccessFromApi(data)) {
                                // Clearing the flag stops getIntentData from forcing mode 3 again.
                                // The screen then restarts in mode 0 so a new PIN is set.
                                ApplicationLoader.getPreferences().setResetRequestUsingTempPin(false);

                                Intent intent = new Intent(MPinActivity.this, MPinActivity.class);
                                intent.putExtra("mPin", 0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                AndroidUtilities.enterWindowAnimation(MPinActivity.this);
                                finish();
                                AndroidUtilities.hideKeyboard(mVerificationCode);
                            }

                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(data))) {
                                AndroidUtilities.showSnackBar(MPinActivity.this, Utilities.getErrorMessageFromApi(data));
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

    /**
     * Show non cancelable Dilaog and force user to retry for mpin verification
     */
    private void showMaterialDialog(Context mContext, String mTitle, String mMessage) {
        try {
            // The dialog cannot be cancelled, so the only way out is OK, which starts the set-PIN
            // flow again.
            new MaterialDialog.Builder(mContext)
                    .title(mTitle)
                    .titleColor(Utilities.getAppColor())
                    .content(mMessage)
                    .contentColor(Utilities.getAppColor())
                    .positiveText("OK")
                    .positiveColor(Utilities.getAppColor())
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            wantToRestart();
                        }
                    }).show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Want to restart
     */
    private void wantToRestart() {
        try {
            // The text must match the string tested in the reset listener, ignoring case.
            // performClick then runs that listener at once and, outside mode 2, restarts at mode
            // 0.
            mResetTv.setText("Want to start again?");
            mResetTv.setVisibility(View.VISIBLE);
            mResetTv.performClick();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Restart Verification page
     */
    private void restartMPINScreen() {
        try {
            // Relaunches in mode 0 with a cleared task, so the PIN is set from the beginning and
            // the next mode-0 entry replaces the stored temporary PIN.
            Intent intent = new Intent(MPinActivity.this, MPinActivity.class);
            intent.putExtra("mPin", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(MPinActivity.this);
            finish();
            AndroidUtilities.hideKeyboard(mVerificationCode);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Countdown timer start.
     */
    private void startCountDownTimer(long mCounterTime) {
        try {
            // Ignored while a timer exists, so repeated lock checks do not start parallel
            // countdowns. The timer ticks every 1000 ms.
            if (mCountDownTimer == null) {

                mCountDownTimer = new CountDownTimer(mCounterTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example: with 754,300 ms left the text reads "Login after 12:34
                        // minutes".
                        mAttemptTv.setText("3 Failed Attempt, Login after " + getCountDownText(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        // When the lock ends, input is re-enabled, the counters are cleared and
                        // the continue button is restored; fingerprint listening resumes if a
                        // sensor was found.
                        try {
                            mResetTv.setVisibility(View.VISIBLE);
                            mAttemptTv.setVisibility(View.GONE);

                            mVerificationCode1.setEnabled(true);
                            mVerificationCode2.setEnabled(true);
                            mVerificationCode3.setEnabled(true);
                            mVerificationCode4.setEnabled(true);
                            mVerificationCode5.setEnabled(true);
                            mVerificationCode6.setEnabled(true);
                            mVerificationCode.setEnabled(true);

                            mVerificationCode.requestFocus();

                            resetPreferenceForMPIN();

                            mNextBtn.setEnabled(true);
                            mNextBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_bg));

                            if (isFingerPrintSensorAvail) {
                                mFingerPrintAuthHelper.startAuth();
                                mFingerPrintIv.setVisibility(View.VISIBLE);
                                mFingerPrintTv.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                };

                mCountDownTimer.start();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Format string for count down
     *
     * @param mFormatTime
     * @return
     */
    private String getCountDownText(long mFormatTime) {
        try {

            // Works in whole seconds. Above 60 they show as mm:ss minutes, for example 125 s gives
            // 125 % 3600 / 60 = 2 and 125 % 60 = 5, so "02:05 minutes". 60 or fewer show as plain
            // seconds, such as "45 seconds". The last return is reached only if formatting throws.
            long seconds = mFormatTime / 1000;
            if (seconds > 60) {
                return String.format("%02d:%02d", seconds % 3600 / 60, seconds % 60) + " minutes";
            } else {
                return seconds + " seconds";
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return " few minutes";
    }


    /**
     * Canel Futher Countdown
     */
    private void cancelCountDownTimer() {
        try {
            // Nulling the field lets startCountDownTimer create a fresh timer on the next resume.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /*****************************************
     * To support Fingerprint Device support
     *****************************************/

    /**
     * Check fingerprint hardware is available or not
     *
     * @return
     */
    private boolean checkIfFingerPrintSensorAvailable() {
        try {
            // Tries the support-library check first. If it finds nothing on API 23 or later, it
            // falls back to the platform manager, which counts only when the fingerprint
            // permission is granted.
            isFingerPrintSensorAvail = FingerprintManagerCompat.from(this).isHardwareDetected();
            if (!isFingerPrintSensorAvail && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isFingerPrintSensorAvail = ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED && getSystemService(FingerprintManager.class)
                        .isHardwareDetected();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return isFingerPrintSensorAvail;
    }

    /**
     * Show material alert for fingerprint
     */
    private void showUseFingerPrintMaterialDialog() {
        try {
            // Builds a non-cancelable dialog with a custom fingerprint view. Its text and icon
            // then replace the layout's in mFingerPrintTv and mFingerPrintIv, so the auth
            // callbacks update the dialog.
            mFingerPrintDialog = new MaterialDialog.Builder(MPinActivity.this)
                    .title(getResources().getString(R.string.activity_mpin_fingerprint))
                    .titleColor(Utilities.getAppColor())
                    .customView(R.layout.dialog_fingerprint, false)
                    .positiveText(getResources().getString(R.string.activity_mpin_use))
                    .positiveColor(Utilities.getAppColor())
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onPositive(MaterialDialog dialog) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                FileLog.e(TAG, e.toString());
                            }
                        }
                    }).show();

            View customVIew = mFingerPrintDialog.getCustomView();
            mFingerPrintTv = (AppCompatTextView) customVIew.findViewById(R.id.dialogFingerPrintTv);
            mFingerPrintIv = (ImageView) customVIew.findViewById(R.id.dialogFingerPrintIv);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Set listener to root view . To check if keyboard is invisible or not.
     */
    private void rootViewObserver(final boolean isToShowKeyBoard) {
        try {
            // For hiding, the flag allows one hide listener at a time; a second lock check while
            // it is active returns early.
            if (!isToShowKeyBoard) {
                if (isKeyboardForcefullyHide) {
                    return;
                }
                isKeyboardForcefullyHide = true;
            }
            // The listener runs on every layout pass. For showing, it acts once, guarded by its
            // flag, and stays registered. For hiding, it re-hides the keyboard while 3 or more
            // failures are stored, then clears its flag and removes itself once the count drops.
            mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        if (isToShowKeyBoard) {
                            if (!isKeyboardForcefullyShown) {
                                isKeyboardForcefullyShown = true;
                                showKeyboardForceFully();
                            }
                        } else if (ApplicationLoader.getPreferences().getAttemptCount() >= 3) {
                            hideKeyboardForceFully();
                        } else {
                            isKeyboardForcefullyHide = false;
                            mRootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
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

    /**
     * Hide keyboard forcefully.
     */
    private void hideKeyboardForceFully() {
        try {
            // Posting with a 0 delay runs the hide after the current layout pass instead of inside
            // the layout callback.
            mVerificationCode.postDelayed(new Runnable() {
                public void run() {
                    try {
                        AndroidUtilities.hideKeyboard(mVerificationCode);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            }, 0);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /*
    * Shpw keyboard forcefully.
    */
    private void showKeyboardForceFully() {
        try {
            // Posting with a 0 delay runs the show after the current layout pass instead of inside
            // the layout callback.
            mVerificationCode.postDelayed(new Runnable() {
                public void run() {
                    try {
                        AndroidUtilities.showKeyboard(mVerificationCode);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            }, 0);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

}
