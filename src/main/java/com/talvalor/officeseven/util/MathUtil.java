/*
 * Returns the current display width in pixels from the activity's resources.
 */
package com.talvalor.officeseven.util;

import android.app.Activity;

public class MathUtil {

	/** The screen's width in pixels. */
	public static int getPhonePX(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
