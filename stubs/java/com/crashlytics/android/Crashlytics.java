// Stand-in for the crash reporting SDK, which no registry serves: it only logs that it started.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
        Log.d("Crashlytics", "crash reporting stand-in started");
    }
}
