/*
 * Static getters and setters over one private preferences file, reached through the application
 * instance, so none may run before the application's onCreate. Every value is a string under a
 * fixed key, and a missing key reads as an empty string.
 */
package com.talvalor.officeseven.util;

import android.content.SharedPreferences;

import com.talvalor.officeseven.application.OfficeApplication;

/** The logged-in user, kept in the preferences file "user_info". */
public class SharedPrefUtil {
	public static final String FILE = "user_info";

	private static SharedPreferences prefs() {
		return OfficeApplication.getInstance().getSharedPreferences(FILE, 0);
	}

	private static String get(String key) {
		return prefs().getString(key, "");
	}

	private static void set(String key, String value) {
		// apply writes to disk in the background, but the getters see the new value at once.
		prefs().edit().putString(key, value).apply();
	}

	public static String getUserID() { return get("user_id"); }
	public static String getCompID() { return get("company_id"); }
	public static String getUserName() { return get("user_name"); }
	public static String getCompStatus() { return get("company_status"); }
	public static String getCompName() { return get("company_name"); }
	public static void setCompName(String name) { set("company_name", name); }
	public static void setAdmin(String isAdmin) { set("is_admin", isAdmin); }
	public static String getSex() { return get("sex"); }
	public static void setSex(String sex) { set("sex", sex); }
	public static String getHeadPic() { return get("head_pic"); }
	public static void setHeadPic(String url) { set("head_pic", url); }
}
