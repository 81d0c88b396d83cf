/*
 * Keeps itself in a static field from onCreate on, so static helpers can reach a context; before
 * that getInstance returns null.
 */
package com.talvalor.officeseven.application;

import android.app.Application;

/** Holds the application context for the helpers that need one outside a screen. */
public class OfficeApplication extends Application {
	private static OfficeApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static OfficeApplication getInstance() {
		return instance;
	}
}
