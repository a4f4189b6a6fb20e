/*
 * Writes info-level log lines under one shared tag so all of the app's messages can be filtered
 * together.
 */
package com.eldero.android.product;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "jmportal";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
