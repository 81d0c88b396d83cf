/*
 * Callers check isSuccess first and pass failures to toastWrongMsg.
 */
package com.talvalor.officeseven.util;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

/** The server answers {"code":"200","msg":"...","result":...}; any other code is a failure. */
public class JsonUtil {

	public static boolean isSuccess(JSONObject obj) {
		// A missing code reads as an empty string and so counts as a failure.
		return "200".equals(obj.optString("code"));
	}

	public static void toastWrongMsg(Context context, JSONObject obj) {
		Toast.makeText(context, obj.optString("msg"), Toast.LENGTH_SHORT).show();
	}
}
