/*
 * Returns the screen width in pixels, as reported by the context's resource display metrics.
 */
package com.eldero.android.platform.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class Complat_DensityUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
