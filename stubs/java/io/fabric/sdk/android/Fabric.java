// Stand-in for the Fabric SDK, which no registry here serves: Fabric.with starts the given kits.
// The only kit is the no-op Crashlytics, so this only logs which kits were started.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
            for (Object kit : kits) {
                Log.i(TAG, "kit " + kit.getClass().getSimpleName() + " started (no reporting)");
            }
        }
        return sInstance;
    }
}
