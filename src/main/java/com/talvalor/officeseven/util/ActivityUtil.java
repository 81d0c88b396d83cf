/*
 * Thin static wrappers that start an activity by class with no extras, or finish one.
 */
package com.talvalor.officeseven.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtil {

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void finish(Activity activity) {
		activity.finish();
	}
}
