/*
 * Base for fragments in MainActivity's container: the activity asks it about back presses and key
 * events first, a true answer consumes them, and the defaults decline both.
 */
package com.pellevan.hypocam;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class MyFragment extends Fragment {
	public boolean onBackPressed() {
		return false;
	}
	
	public boolean onDispatchKeyEvent(KeyEvent event) {
		return false;
	}
}
