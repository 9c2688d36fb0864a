/*
 * Build-wide constants: which store this build targets, output and support folder names, the promo
 * switch that MainActivity reads, and helpers that build store links from the activity's package
 * name.
 */
package com.pellevan.hypocam;

import android.app.Activity;
import android.net.Uri;

public class Config {
	public static final int	 STORE_GPLAY = 0;
	public static final int	 STORE_AMAZON = 1;
	public static final int	 STORE_SAMSUNG = 2;
	
	public static final int Store = STORE_GPLAY; // gplay
	public static final String OUTPUT_FOLDER = "Analog BlackWhite";
	public static final String APP_SUPPORT = "Analog Support";

	/**
	 * Not final, so it can be changed at runtime, unlike the constants around it.
	 */
	public static boolean hasPromo = true;
	public static final String promoCode = "PROMO_CODE_PLACEHOLDER";

	static public Uri marketUrlLink(Activity act) {
		// Web form of the listing link; marketLink below uses the market scheme that store apps
		// handle.
		return Uri.parse("https://market.android.com/details?id="+act.getPackageName());
	}
	
	static public Uri marketLink(Activity act) {
		return Uri.parse("market://details?id="+act.getPackageName());
	}

	static public Uri marketLinkForPro(Activity act) {
		// The suffix pro is added straight onto the package name, with no separator.
		return Uri.parse("market://details?id="+act.getPackageName()+"pro");
	}
}
