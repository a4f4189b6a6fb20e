/*
 * Asks the update endpoint whether a newer build exists and, from the JSON reply, stays silent,
 * shows a toast, or opens an optional or mandatory update dialog whose confirm button starts a
 * DownLoadApp task. requestNewVersion sends an asynchronous GET, and its callback copies the
 * prompt and download fields into a map and passes it to one of the two dialog builders.
 * Informational results (up to date, server message, network error) are shown only when from is
 * "about".
 */
package com.eldero.android.product.base.versionUpdate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.eldero.android.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.eldero.android.platform.widget.MyToast;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.LogUtil;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CheckVersion {

	/**
	 * Created eagerly when the class loads, and the private constructor means getInstance always
	 * returns this one object.
	 */
	private static CheckVersion checkVersion = new CheckVersion();
	private static int REQUESTFLAG = 0;

	private CheckVersion() {
	}

	public static CheckVersion getInstance() {

		return checkVersion;

	}

	/**
	 * Any from other than "about", null included, suppresses the toasts. pDialog may be null, and
	 * it is dismissed on both success and error. context must be an Activity, since the mandatory
	 * dialog closes activities through it.
	 */
	public void requestNewVersion(final String from, final Activity context, final MaterialDialog pDialog) {
		String requestUrl = BaseRequestUrl.getInstance().getUpdateUrl();
		LogUtil.i("新版本requestUrl===" + requestUrl);

		RequestParams params = new RequestParams(requestUrl);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String successJson) {
				if (pDialog != null) {
					pDialog.dismiss();
				}

				HashMap<String, String> hashMap = new HashMap<String, String>();
				try {
					JSONObject isHasNew = new JSONObject(successJson);
					// A reply with both modecode and message is treated as a server notice and
					// takes precedence, so hasnew is ignored even if it is sent.
					if (!isHasNew.isNull("modecode") && !isHasNew.isNull("message")) {
						if ("about".equals(from)) {
							MyToast.getInstance().showToast(isHasNew.getString("message"), context);
						}
					} else {
						// 是否有新版本
						if (!isHasNew.isNull("hasnew")) {
							String hasnew = isHasNew.getString("hasnew");

							// getString turns a JSON number 1 into "1", so numeric and string
							// replies both match here. Any value other than "0", "1" or "2" does
							// nothing.
							if ("0".equals(hasnew)) {
								if ("about".equals(from)) {
									MyToast.getInstance().showToast(context.getString(R.string.check_version_mostnew_app), context);
								}
							} else if ("1".equals(hasnew)) {
								// 更新类型 1非强制 2强制

								if (!isHasNew.isNull("updatemsg")) {
									// Keys that are absent or JSON null are left out of the map,
									// so the dialog later reads null for them.
									JSONObject newVersionJson = isHasNew.getJSONObject("updatemsg");
									if (!newVersionJson.isNull("newversion")) {
										hashMap.put("newversion", newVersionJson.getString("newversion"));
									}
									if (!newVersionJson.isNull("prompt")) {
										hashMap.put("prompt", newVersionJson.getString("prompt"));
									}
								}
								// 下载路径
								if (!isHasNew.isNull("downloadurl")) {
									hashMap.put("downloadurl", isHasNew.getString("downloadurl"));
								}
								if (!isHasNew.isNull("html")) {
									hashMap.put("html", isHasNew.getString("html"));
								}
								promptUser(context, hashMap);
							} else if ("2".equals(hasnew)) {
								if (!isHasNew.isNull("updatemsg")) {
									JSONObject newVersionJson = isHasNew.getJSONObject("updatemsg");
									if (!newVersionJson.isNull("newversion")) {
										hashMap.put("newversion", newVersionJson.getString("newversion"));
									}
									if (!newVersionJson.isNull("prompt")) {
										hashMap.put("prompt", newVersionJson.getString("prompt"));
									}
								}
								// 下载路径
								if (!isHasNew.isNull("downloadurl")) {
									hashMap.put("downloadurl", isHasNew.getString("downloadurl"));
								}
								if (!isHasNew.isNull("html")) {
									hashMap.put("html", isHasNew.getString("html"));
								}
								promptmust_User(context, hashMap);
							}
						}
					}
				} catch (Exception e) {
					// A malformed reply lands here after the progress dialog is already gone, so
					// the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (pDialog != null) {
					pDialog.dismiss();
				}
				// Automatic checks stay silent on network failure.
				if ("about".equals(from)) {
					Toast.makeText(context, R.string.data_error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}


	/**
	 * 下载更新对话框
	 */
	private void promptUser(final Context context, final HashMap<String, String> hashMap) {

		// The dialog is attached to BaseActivity.context, not to the context argument, which is
		// only passed on to the download. Outside touches are ignored, but the back key can still
		// close this optional dialog.
		new MaterialDialog.Builder(BaseActivity.context)
				.theme(Theme.LIGHT)
				.canceledOnTouchOutside(false)
				.title(R.string.check_version_prompt_update)
				.content(hashMap.get("prompt"))
				.positiveText(R.string.sure)
				.negativeText(R.string.cancle)
				.negativeColor(Color.parseColor("#444344"))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						updateApp(context, hashMap.get("downloadurl"));
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 下载更新对话框
	 */
	private void promptmust_User(final Context context, final HashMap<String, String> hashMap) {

		// cancelable(false) blocks both the back key and outside touches, so only the two buttons
		// can close it.
		new MaterialDialog.Builder(BaseActivity.context)
				.theme(Theme.LIGHT)
				.cancelable(false)
				.title(R.string.check_version_prompt_update)
				.content(hashMap.get("prompt"))
				.positiveText(R.string.sure)
				.negativeText(R.string.cancle)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						updateApp(context, hashMap.get("downloadurl"));
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						dialog.dismiss();
						// A mandatory update declined: the app closes rather than run outdated.
						((Activity) context).finishAffinity();
					}
				}).show();
	}

	/**
	 * 下载更新app
	 */
	private void updateApp(Context context, String downloadUrl) {
		DownLoadApp downLoadNewApp = new DownLoadApp(context, downloadUrl);
		// A new task is built for each confirmation, because an AsyncTask instance can execute
		// only once.
		downLoadNewApp.execute();
	}
}
