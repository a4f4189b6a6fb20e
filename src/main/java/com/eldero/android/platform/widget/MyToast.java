/*
 * Process-wide toast holder: the eagerly created singleton keeps the last Toast, so each new
 * message cancels the one still showing instead of queueing behind it.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局单例提示：新提示替换尚未消失的旧提示
 */
public class MyToast {

	private static MyToast myToast = new MyToast();
	private Toast toast;

	private MyToast() {
	}

	public static MyToast getInstance() {
		return myToast;
	}

	public void showToast(String text, Context context) {
		if (toast != null) {
			toast.cancel();
		}
		// The toast field always holds the most recent toast, the one the next call cancels.
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
