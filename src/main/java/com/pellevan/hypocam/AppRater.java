/*
 * Decides on each launch whether to ask the user to rate the app, and shows that request.
 * app_launched reads counters from a private preferences file and resets the launch count when the
 * installed version code changes. It records the first-launch time and calls showRateDialog once
 * there have been at least three launches and two days since the first launch, plus two days since
 * any "remind later" press. The dialog's three buttons write the user's choice through the same
 * editor, and a rate click or "no" makes every later app_launched return at once.
 */
package com.pellevan.hypocam;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
	
	/**
	 * Both day thresholds are whole days, turned into milliseconds where they are compared;
	 * LAUNCHES_UNTIL_PROMPT counts launches since the last version change.
	 */
	private static final int DAYS_UNTIL_PROMPT = 2;	
	private static final int LAUNCHES_UNTIL_PROMPT = 3;
	
	private static final String PREF_LAUNCH_COUNT = "launch_count";
	private static final String PREF_DATE_FIRST_LAUNCHED = "date_firstlaunch";
	private static final String PREF_RATE_CLICKED = "rate_clicked";
	private static final String PREF_DONT_SHOW = "dont_show";
	private static final String PREF_DATE_REMINDER_PRESSED = "date_reminder_pressed";
	private static final int DAYS_BEFORE_REMINDING = 2;
	private static final String PREF_APP_VERSION_CODE = "versioncode";

	
	public static void app_launched(Context mContext){
		// Prompt state lives in its own file, named after the package, apart from the app's other
		// settings.
		SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".appirater", Context.MODE_PRIVATE);
		// Either flag ends the prompting for good, and in that case the launch is not even
		// counted.
		if (prefs.getBoolean(PREF_DONT_SHOW, false)) {
			return ; 
		}
		if( prefs.getBoolean(PREF_RATE_CLICKED, false)==true){
			return ;
		}
		SharedPreferences.Editor editor = prefs.edit();
		
		// A value of 0 means "never set" for all three entries.
		long launch_count = prefs.getLong(PREF_LAUNCH_COUNT, 0);
		long date_firstLaunch = prefs.getLong(PREF_DATE_FIRST_LAUNCHED, 0);
		long date_reminder_pressed = prefs.getLong(PREF_DATE_REMINDER_PRESSED, 0);
		
		// If the version lookup throws, the stored version code is left as it was and the count
		// simply goes on.
		try {
			int vcode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			int prev_vcode = prefs.getInt(PREF_APP_VERSION_CODE, 0);
			if (prev_vcode != vcode) {
				launch_count = 0;
			}
			editor.putInt(PREF_APP_VERSION_CODE, vcode);
		} catch (Exception ignored) {}

		// Example: the first launch after an update resets the count to 0 here and stores 1, so
		// the prompt needs two more launches.
		launch_count++;
		editor.putLong(PREF_LAUNCH_COUNT, launch_count);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis(); 
			editor.putLong(PREF_DATE_FIRST_LAUNCHED, date_firstLaunch);
		}
		
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// 2 * 24 * 60 * 60 is 172800 as an int, and the 1000L turns the product into the long
			// 172,800,000 ms.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L)) {
				if (date_reminder_pressed == 0) {
					// The same uncommitted editor is handed over so that the dialog's buttons can
					// add their flag to it and commit later.
					showRateDialog(mContext, editor);
				} else {
					if (System.currentTimeMillis() >= date_reminder_pressed + (DAYS_BEFORE_REMINDING * 24 * 60 * 60 * 1000L)) {
						showRateDialog(mContext, editor);
					}
				}
			}
		}
		
		// Runs right after show() returns, before any button is pressed, so the counters are saved
		// whether or not the user answers.
		editor.commit();
	}
	
	/**
	 * A null editor is allowed; the buttons then only dismiss the dialog and store nothing.
	 */
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor){
		String packageName ="" ;
		String appName = "";
		try {
			PackageManager pmGetVersion = mContext.getPackageManager();
			PackageInfo pi = pmGetVersion.getPackageInfo(mContext.getPackageName(), 0);
			packageName = pi.packageName;
			// If this fails, appName stays empty and the title reads just "Rate ".
			appName = mContext.getResources().getString(pi.applicationInfo.labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String thePackageName = packageName;
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Rate " + appName);
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.apprater, null);
		TextView tv = (TextView) ll.findViewById(R.id.message);
		// The string resource carries the literal placeholder APPNAME, which is swapped for the
		// label.
		String str = mContext.getString(R.string.rate_using).replace("APPNAME", appName);
		tv.setText(str);
		Button b1 = (Button) ll.findViewById(R.id.rate);
		b1.setText(mContext.getString(R.string.rate_rate) + " " + appName);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// If no app handles the market scheme, the error is only logged, and the rate
					// flag is still stored below.
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + thePackageName)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				if (editor != null) {
					editor.putBoolean(PREF_RATE_CLICKED, true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});        
		Button b2 = (Button) ll.findViewById(R.id.rateLater);
		b2.setText(R.string.rate_remind);
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editor != null) {
					// The press time restarts the two-day wait checked in app_launched.
					editor.putLong(PREF_DATE_REMINDER_PRESSED, System.currentTimeMillis());
					editor.commit();
				}
				dialog.dismiss();
			}
		});        
		Button b3 = (Button) ll.findViewById(R.id.cancel);
		b3.setText(R.string.rate_no);
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editor != null) {
					editor.putBoolean(PREF_DONT_SHOW, true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});        

		dialog.setContentView(ll);        
		dialog.show();        
	}
}
