// Stand-in for Fabric (not served here): crash reporting goes to a service, so starting it only
// notes that no reports are sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics... kits) {
        Log.i("Fabric", "crash reporting is not available here; " + kits.length + " kit(s) not started");
    }
}
