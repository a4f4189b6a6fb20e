/*
 * Two helpers: a click debouncer and a bounds-only image decode. The debouncer keeps one static
 * timestamp shared by every caller, so an accepted click anywhere counts against clicks elsewhere.
 * The decode helper returns options ready for a full decode at a reduced power-of-two size.
 */
package com.eldero.android.platform.utils;

import android.graphics.BitmapFactory;
import android.os.SystemClock;

/**
 * 点击与图片尺寸相关的工具
 */
public class ScreenOperationUtil {

	// 上一次被接受的点击时间
	private static long lastClickTime;

	// 解码后图片最长边的上限（像素）
	private static final int MAX_SIDE = 400;

	/**
	 * 距上一次被接受的点击大于 0 且小于 500 ms 时为快速点击。
	 * 间隔为 0 不算（同一次点击里检查两次都会通过）；不是快速点击时记为新的上一次点击。
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long interval = time - lastClickTime;
		if (interval > 0 && interval < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 按图片尺寸算出缩放比例，使解码后最长边不超过 MAX_SIDE
	 */
	public static BitmapFactory.Options getBitmapBounds(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Integer division, doubling each time: a 3000x2000 image gives side 3000, and 3000/1, /2,
		// /4 stay above 400 while 3000/8 = 375 stops the loop, so inSampleSize is 8.
		while (side / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		// Cleared so the caller can pass these options straight to a real decode.
		options.inJustDecodeBounds = false;
		return options;
	}
}
