/*
 * Callbacks a fingerprint check reports through: no hardware, no enrolled fingerprints, an OS
 * below Marshmallow, success with its CryptoObject, or failure with a code and message.
 */
package com.application.utils;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Call back for Fingerprint Authentication
 */

public interface FingerPrintAuthCallback {

    void onNoFingerPrintHardwareFound();

    void onNoFingerPrintRegistered();

    void onBelowMarshmallow();

    void onAuthSuccess( FingerprintManager.CryptoObject cryptoObject);

    void onAuthFailed( int errorCode,  String errorMessage);
}
