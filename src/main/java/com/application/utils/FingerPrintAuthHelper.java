/*
 * Wraps FingerprintManager for one callback. startAuth checks the API level, then the hardware and
 * permission, then enrolled fingerprints, reporting the first missing condition and returning.
 * Otherwise it cancels any earlier session and starts a new one tied to a fresh
 * CancellationSignal. Sensor events map onto three private codes: not recognised, recoverable help
 * and non-recoverable error. stopAuth cancels the signal, and the cancellation error that follows
 * is not forwarded.
 */
package com.application.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;

/**
 * Listens to the fingerprint sensor between startAuth() and stopAuth() and reports the outcome
 * to a FingerPrintAuthCallback. A lock-out or another error the sensor cannot recover from is
 * reported as ERROR_NON_RECOVERABLE.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerPrintAuthHelper {
    private static final String TAG = "FingerPrintAuthHelper";
    /**
     * Private codes passed to onAuthFailed, not the platform's error codes.
     */
    private static final int ERROR_NOT_RECOGNIZED = 456;
    private static final int ERROR_NON_RECOVERABLE = 566;
    private static final int ERROR_RECOVERABLE = 843;

    private final Context mContext;
    private final FingerPrintAuthCallback mCallback;
    /**
     * Null whenever no session is listening.
     */
    private CancellationSignal mCancellationSignal;

    private FingerPrintAuthHelper(Context context, FingerPrintAuthCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Each call returns a new helper with its own session state.
     */
    public static FingerPrintAuthHelper getHelper(Context context, FingerPrintAuthCallback callback) {
        return new FingerPrintAuthHelper(context, callback);
    }

    /** Starts listening, or tells the callback why it cannot. */
    public void startAuth() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mCallback.onBelowMarshmallow();
                return;
            }
            FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
            // A missing USE_FINGERPRINT permission is reported the same way as missing hardware.
            if (manager == null || !manager.isHardwareDetected()
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                mCallback.onNoFingerPrintHardwareFound();
                return;
            }
            if (!manager.hasEnrolledFingerprints()) {
                mCallback.onNoFingerPrintRegistered();
                return;
            }
            // Cancels any running session before the signal is replaced, so only one session
            // listens.
            stopAuth();
            mCancellationSignal = new CancellationSignal();
            // No crypto object is passed, so the success result carries none.
            manager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    mCallback.onAuthSuccess(result.getCryptoObject());
                }

                @Override
                public void onAuthenticationFailed() {
                    // The finger did not match, but the sensor keeps listening for another try.
                    mCallback.onAuthFailed(ERROR_NOT_RECOGNIZED, null);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    // The platform's help text is passed through so the user can adjust and retry.
                    mCallback.onAuthFailed(ERROR_RECOVERABLE, helpString == null ? null : helpString.toString());
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Cancelling through stopAuth() is not a failure.
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        mCallback.onAuthFailed(ERROR_NON_RECOVERABLE, errString == null ? null : errString.toString());
                    }
                }
            }, null);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public void stopAuth() {
        try {
            if (mCancellationSignal != null) {
                mCancellationSignal.cancel();
                // Cleared so that a second stopAuth does nothing.
                mCancellationSignal = null;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
