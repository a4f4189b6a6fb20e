/*
 * Social login screen: the same flow as UserCommonLogin, but it sends and records login type "3".
 */
package com.eldero.android.product.base.user.activity;

/**
 * 登录（社交方式）
 */
public class UserSocialLogin extends UserCommonLogin {

	@Override
	protected String getLoginType() {
		return "3";
	}
}
