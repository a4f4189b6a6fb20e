/*
 * Stores every value as a string in the private "share_data" preferences file, so whatever type is
 * put, a String comes back.
 */
package com.eldero.android.platform.utils;

import android.content.Context;

/**
 * SharedPreferences 存取（文字值）
 */
public class SharedPrefsUtil {

	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object value) {
		// String.valueOf turns a null value into the text "null"; commit writes synchronously
		// before returning.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, String.valueOf(value)).commit();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		// defaultValue is cast to String, so a non-String default throws ClassCastException.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getString(key, (String) defaultValue);
	}
}
