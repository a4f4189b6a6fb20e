/*
 * Image helpers on xUtils: one binds a remote image to an ImageView through the library's image
 * loader and reports through the given callback, the other turns any Drawable into a Bitmap.
 */
package com.eldero.android.platform.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * xutils 图片加载
 */
public class XImageUtil {

	/**
	 * 把网络图片加载到 view，结果交给 callback
	 */
	public static void loadNetImage(String url, ImageView view, Callback.CommonCallback<Drawable> callback) {
		x.image().bind(view, url, callback);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable already wraps a bitmap, so that same bitmap is returned without drawing
		// anything.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables such as plain colours report an intrinsic size of -1; clamping to 1 keeps
		// createBitmap from getting a zero or negative size, which it rejects.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable must have bounds to draw into the canvas; this leaves its bounds changed to
		// 0,0,w,h.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
