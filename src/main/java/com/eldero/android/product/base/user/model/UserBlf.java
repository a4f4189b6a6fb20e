/*
 * Login and local user storage. requestLogin posts the credentials, and on a "true" result it
 * replaces the stored user with a new UserInfoEntity. It then reports to the Handler given at
 * construction: LOGIN_SUCCESS with no payload, or LOGIN_FAIL with the text to show. getUserInfo
 * and loginout read and delete that stored user. The static isLogin flag is shared by every caller
 * in the process.
 */
package com.eldero.android.product.base.user.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.LogUtil;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseRequestUrl;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户：登录、读取与删除本地用户
 */
public class UserBlf {

	public static final int LOGIN_SUCCESS = 1;
	// obj 为提示文字
	public static final int LOGIN_FAIL = 2;

	/** 刚登录成功，我的页面在 onResume 时刷新头部后置回 false */
	public static boolean isLogin = false;

	/**
	 * Every result of requestLogin is delivered through this Handler.
	 */
	private Handler handler;

	public UserBlf(Activity activity, Handler handler) {
		this.handler = handler;
	}

	/**
	 * 本地保存的用户，未登录为 null
	 */
	public UserInfoEntity getUserInfo() {
		try {
			// findFirst returns the first stored row, or null when the table is empty.
			return MyApplication.getDb().findFirst(UserInfoEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 退出登录：删除本地用户
	 */
	public void loginout(String type) {
		try {
			// Deletes only rows whose type matches, so logging out with a different type than the
			// one used to log in leaves the user stored.
			MyApplication.getDb().delete(UserInfoEntity.class, WhereBuilder.b("type", "=", type));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录，成功时保存用户并发送 LOGIN_SUCCESS，否则发送 LOGIN_FAIL
	 */
	public void requestLogin(String loginname, String password, final String type) {
		RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getLoginUrl());
		params.addBodyParameter("loginname", loginname);
		params.addBodyParameter("password", password);
		params.addBodyParameter("type", type);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Success requires the JSON field "result" to be the string "true"; a missing
					// field reads as "" and is treated as a failure.
					if ("true".equals(json.optString("result"))) {
						UserInfoEntity user = new UserInfoEntity(json.optString("loginname"),
								json.optString("username"), json.optString("headurl"), type);
						// All existing users are deleted before the save, which keeps at most one
						// stored user.
						MyApplication.getDb().delete(UserInfoEntity.class);
						MyApplication.getDb().save(user);
						handler.sendEmptyMessage(LOGIN_SUCCESS);
					} else {
						// Uses the server's "message" text when present, otherwise the default
						// failure text.
						sendFail(json.optString("message", "登录失败"));
					}
				} catch (Exception e) {
					LogUtil.i("login: " + e);
					sendFail("登录失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				sendFail("网络异常，登录失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void sendFail(String text) {
		// Puts the text in msg.obj, which UserCommonLogin casts to String for the toast.
		Message msg = handler.obtainMessage(LOGIN_FAIL, text);
		handler.sendMessage(msg);
	}
}
