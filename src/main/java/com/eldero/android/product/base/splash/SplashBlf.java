/*
 * Manages the splash screen's data: cached image files in Constant.SYSTEM_SPLASHPATH and
 * SplashEntity rows in the database. downloadImages fetches the splash list. If the list is
 * non-empty and differs from the saved rows, downloadPic replaces the cached image with the first
 * entry's picture, and then replaces all rows. The caller's Handler gets exactly one message per
 * run. Both paths share the splash folder: downloadPic empties it, and getsplashImages reads
 * whatever finished files it holds.
 */
package com.eldero.android.product.base.splash;

import android.app.Activity;
import android.os.Handler;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.product.LogUtil;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseRequestUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页业务：缓存的图片、保存的条目、从 splash.do 更新两者。
 * downloadImages 对每次调用只发一条消息：123 = 有新条目且图片已下载，456 = 没有新内容或失败。
 */
public class SplashBlf {

	public SplashBlf(Activity activity) {
	}

	/**
	 * 缓存的启动图路径（未下载完的 .tmp 文件不算）
	 */
	public List<String> getsplashImages() {
		List<String> pics = new ArrayList<String>();
		// listFiles returns null when the folder is missing or unreadable, which gives an empty
		// list rather than an exception.
		File[] files = new File(Constant.SYSTEM_SPLASHPATH).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && !file.getName().endsWith(".tmp")) {
					pics.add(file.getAbsolutePath());
				}
			}
		}
		return pics;
	}

	/**
	 * 保存的启动页条目，没有时为空列表
	 */
	public List<SplashEntity> queryList() {
		List<SplashEntity> list = null;
		try {
			list = MyApplication.getDb().findAll(SplashEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A database error or a null result both give an empty list, so callers never need a null
		// check.
		return list != null ? list : new ArrayList<SplashEntity>();
	}

	/**
	 * 请求启动页数据：与已保存的不同则下载图片、替换条目后发 123，否则（相同、为空、失败）发 456
	 */
	public void downloadImages(final Handler handler) {
		String url = BaseRequestUrl.getInstance().getSplashUrl();
		LogUtil.i("splash requestUrl===" + url);
		x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				List<SplashEntity> list = new ArrayList<SplashEntity>();
				try {
					JSONArray splashs = new JSONObject(result).getJSONArray("splashs");
					for (int i = 0; i < splashs.length(); i++) {
						JSONObject item = splashs.getJSONObject(i);
						list.add(new SplashEntity(item.optString("text"), item.optString("link"),
								item.optString("picurl")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error discards entries already parsed, so a half-read response
					// counts as empty and ends in 456 instead of saving part of the list.
					list.clear();
				}
				// The comparison keeps order: the same three entries returned in a different order
				// count as new content, which triggers a download.
				if (list.size() == 0 || keys(list).equals(keys(queryList()))) {
					handler.sendEmptyMessage(456);
				} else {
					downloadPic(list, handler);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// isOnCallback: onSuccess 已经发过消息
				if (!isOnCallback) {
					handler.sendEmptyMessage(456);
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 下载第一条的图片（替换旧图），成功后替换保存的条目
	 */
	private void downloadPic(final List<SplashEntity> list, final Handler handler) {
		// Only the first entry's picture is downloaded and cached; any other entries are saved as
		// rows only.
		String picurl = list.get(0).getPicurl();
		// Every file in the splash folder is deleted first, so after a successful download the
		// folder holds just the new picture.
		File[] olds = new File(Constant.SYSTEM_SPLASHPATH).listFiles();
		if (olds != null) {
			for (File old : olds) {
				old.delete();
			}
		}
		RequestParams params = new RequestParams(picurl);
		// The file name is the part of the URL after its last '/'. For example, a URL ending in
		// /img/s1.png is saved as s1.png in the splash folder.
		params.setSaveFilePath(Constant.SYSTEM_SPLASHPATH + picurl.substring(picurl.lastIndexOf('/') + 1));
		x.http().get(params, new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(File file) {
				try {
					DbManager db = MyApplication.getDb();
					// All old rows are deleted before the new list is saved, so the table mirrors
					// the latest response.
					db.delete(SplashEntity.class);
					db.save(list);
					handler.sendEmptyMessage(123);
				} catch (DbException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(456);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (!isOnCallback) {
					handler.sendEmptyMessage(456);
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Builds one string per entry from text, link and picurl. The newline separators keep fields
	 * from running together: text "ab" with link "c" gives a different key from text "a" with link
	 * "bc".
	 */
	private static List<String> keys(List<SplashEntity> list) {
		List<String> keys = new ArrayList<String>();
		for (SplashEntity entity : list) {
			keys.add(entity.getText() + "\n" + entity.getLink() + "\n" + entity.getPicurl());
		}
		return keys;
	}
}
