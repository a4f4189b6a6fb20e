/*
 * Cache helper that reports through the caller's Handler. initCacheSize walks
 * Constant.SYSTEM_SDCARDPATH recursively on the calling thread and posts message 1 with a size
 * text; ClearCache deletes every file under that folder on a background thread and posts 789
 * afterwards. Folders are kept by both walks, so only files count and only files go.
 */
package com.eldero.android.product.application.model.blf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.platform.config.Constant;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置：缓存大小与清空缓存（缓存 = Constant.SYSTEM_SDCARDPATH 下的所有文件）
 */
public class SettingBlf {

	private Handler handler;

	public SettingBlf(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 计算缓存大小，消息 1 携带大小文字；没有文件时为 ""
	 */
	public void initCacheSize() {
		// Slot 0 is the total byte count and slot 1 the file count; an array lets the recursive
		// walk add into one shared place.
		long[] sizeAndCount = new long[2];
		countFiles(new File(Constant.SYSTEM_SDCARDPATH), sizeAndCount);
		Message msg = handler.obtainMessage(1);
		// The test is on file count, not size: a folder holding only zero-byte files shows "0B",
		// while one with no files shows "".
		msg.obj = sizeAndCount[1] == 0 ? "" : formatSize(sizeAndCount[0]);
		handler.sendMessage(msg);
	}

	// 累加文件大小 [0] 与文件个数 [1]，空文件夹不计
	private static void countFiles(File dir, long[] sizeAndCount) {
		File[] files = dir.listFiles();
		// listFiles returns null when the path is missing or not a folder, which ends that branch
		// quietly.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				countFiles(f, sizeAndCount);
			} else {
				sizeAndCount[0] += f.length();
				sizeAndCount[1]++;
			}
		}
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.#");
		// Each unit starts at 1024 of the one below, with at most one decimal: 1024 gives "1KB",
		// 1536 gives "1.5KB", and 5,550,080 bytes / 1,048,576 = 5.29 gives "5.3MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	// 删除文件，保留文件夹（其他模块按已有路径写入）
	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFiles(f);
			} else {
				// The result of delete is ignored; a file that cannot be removed just stays and is
				// counted next time.
				f.delete();
			}
		}
	}

	/**
	 * 清空缓存，完成后发送消息 789
	 */
	public class ClearCache extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the AsyncTask worker thread, so the recursive delete does not block the UI.
			deleteFiles(new File(Constant.SYSTEM_SDCARDPATH));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread once deletion has finished, so message 789
			// means the walk is done.
			handler.sendEmptyMessage(789);
		}
	}
}
