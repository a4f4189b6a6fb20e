/*
 * Writes a Bitmap to disk as a JPEG named after the given file name with ".jpg" appended, creating
 * the target folder on demand and reporting the outcome as a boolean instead of throwing.
 */
package com.eldero.android.platform.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片保存
 */
public class BitmapUtil {

	/**
	 * 把图片存为 dirPath/fileName.jpg，文件夹不存在时先创建
	 * @return 保存成功 true；图片为空或写入失败 false
	 */
	public static boolean saveBitmapToSDCard(Bitmap bitmap, String dirPath, String fileName) {
		if (bitmap == null) {
			return false;
		}
		File dir = new File(dirPath);
		// mkdirs is tried only when the folder is missing; if it cannot be created the call ends
		// with false before any stream is opened.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName + ".jpg"));
			// Quality 100 is the highest JPEG setting; compress's own result is returned, and the
			// finally block still closes the stream afterwards.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
