/*
 * File helpers that copy a file into a folder under a new base name and turn a Uri into a File.
 * Both go through the private copy helper, which streams bytes in 8 KB chunks. Failures are
 * printed and reported as false or null rather than thrown, so callers must check the return
 * value.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * 把 src 复制为 dirPath/fileName（保留 src 的扩展名），文件夹不存在时先创建
	 * @return 复制成功 true；源文件不存在或写入失败 false
	 */
	public static boolean copyFile(File src, String dirPath, String fileName) {
		if (src == null || !src.isFile()) {
			return false;
		}
		File dir = new File(dirPath);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		String name = src.getName();
		int dot = name.lastIndexOf('.');
		// The check dot > 0 keeps an extension only after a real base name: "a.png" gives ".png",
		// while ".bashrc" (dot at 0) and "readme" (no dot) give "".
		String ext = dot > 0 ? name.substring(dot) : "";
		try {
			// The new name is the given base name plus the source extension; for example src
			// "photo.png" with fileName "head" becomes dirPath/head.png.
			copy(new FileInputStream(src), new File(dir, fileName + ext));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Uri 转文件：file:// 直接取路径；content:// 先查 MediaStore 的 DATA 列，
	 * 查不到时把内容复制到应用文件目录下（不随清空缓存删除）
	 * @return 文件，失败时 null
	 */
	public static File changeTheUri2File(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// getColumnIndex returns -1 when the provider has no DATA column; that case and a
				// null or empty path both fall through to the copy below.
				String path = index >= 0 ? cursor.getString(index) : null;
				if (path != null && path.length() > 0) {
					return new File(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when the query threw, returned no row or gave no usable path; the content is
		// copied to one fixed name in the app files directory, so each such call overwrites the
		// previous copy.
		try {
			File file = new File(context.getFilesDir(), "productheadpic.jpg");
			copy(context.getContentResolver().openInputStream(uri), file);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void copy(InputStream in, File target) throws Exception {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of stream, and only the len bytes actually read are written,
			// since the last chunk is usually shorter than the buffer.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Closing happens in finally, so it runs whether the loop ends normally or with an
			// exception.
			in.close();
			out.close();
		}
	}
}
