/*
 * Reports whether the device has an active network that is connected, treating a missing
 * connectivity service or no active network as offline.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStateUtil {

	/**
	 * 当前网络是否已连接
	 */
	public static boolean NetworkIsAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active; isConnected also rules out a
		// network that is still connecting.
		return info != null && info.isConnected();
	}
}
