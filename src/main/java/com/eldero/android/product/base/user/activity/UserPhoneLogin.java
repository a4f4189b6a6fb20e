/*
 * Phone login screen: the same flow as UserCommonLogin, but it sends and records login type "1".
 */
package com.eldero.android.product.base.user.activity;

/**
 * 登录（手机方式）
 */
public class UserPhoneLogin extends UserCommonLogin {

	@Override
	protected String getLoginType() {
		return "1";
	}
}
