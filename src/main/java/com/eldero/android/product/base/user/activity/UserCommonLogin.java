/*
 * Login screen for the "ordinary" method, also used as the base for the phone, social and group
 * login screens, which change only getLoginType. A tap on the login button checks the inputs, then
 * UserBlf posts the request. UserBlf replies through the Handler built in initWidget:
 * LOGIN_SUCCESS runs loginSuccess, and any other message shows its text as a toast. loginSuccess
 * records the login type, opens the screen named by the tragetName extra if one is given, and
 * closes this screen.
 */
package com.eldero.android.product.base.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eldero.android.R;
import com.eldero.android.platform.widget.MyToast;
import com.eldero.android.product.BaseTitleActivity;
import com.eldero.android.product.base.user.model.UserBlf;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录（普通方式）；成功后打开 tragetName 指定的界面并关闭
 */
@ContentView(R.layout.user_login)
public class UserCommonLogin extends BaseTitleActivity {

	@ViewInject(R.id.login_name)
	private EditText nameEdit;
	@ViewInject(R.id.login_password)
	private EditText passwordEdit;

	private UserBlf userService;

	/**
	 * 登录方式：1 手机 2 普通 3 社交 4 集团
	 */
	protected String getLoginType() {
		// Sent with the login request and stored in preferences after success, so subclasses
		// change both by overriding this method.
		return "2";
	}

	@Override
	public void initWidget() {
		showTitle(R.string.menu_login);
		// Created in initWidget, so it must run before any click can reach loginClick, which uses
		// userService.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == UserBlf.LOGIN_SUCCESS) {
					loginSuccess();
				} else {
					// Every non-success message is treated as a failure whose obj is the text to
					// show, matching how UserBlf.sendFail builds it.
					MyToast.getInstance().showToast((String) msg.obj, UserCommonLogin.this);
				}
			}
		};
		userService = new UserBlf(this, handler);
	}

	@Event(R.id.login_btn)
	private void loginClick(View v) {
		// The name is trimmed, so a name of only spaces counts as empty. The password is kept
		// exactly as typed.
		String name = nameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
			MyToast.getInstance().showToast(getString(R.string.menu_login_empty), this);
			return;
		}
		userService.requestLogin(name, password, getLoginType());
	}

	private void loginSuccess() {
		// Static flag read elsewhere to notice a fresh login; it stays true until that reader
		// resets it.
		UserBlf.isLogin = true;
		// 我的页面按此类型打开登录界面
		getSharedPreferences("config_info", Context.MODE_PRIVATE).edit()
				.putString("login_type", getLoginType()).commit();
		String tragetName = getIntent().getStringExtra("tragetName");
		if (!TextUtils.isEmpty(tragetName)) {
			Intent intent = new Intent();
			// tragetName must be a full class name of an activity in this app's package. With no
			// extra, or an empty one, the screen just closes.
			intent.setClassName(this, tragetName);
			startActivity(intent);
		}
		finish();
	}
}
