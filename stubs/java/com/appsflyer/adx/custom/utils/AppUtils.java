// Stand-in for the ad SDK's utilities, which no registry serves: its rate prompt does nothing here.
package com.appsflyer.adx.custom.utils;

import android.content.Context;

public class AppUtils {
    public static void showRate(Context context) {
    }
}
