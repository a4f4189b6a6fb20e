/*
 * Group login screen: the same flow as UserCommonLogin, but it sends and records login type "4".
 */
package com.eldero.android.product.base.user.activity;

/**
 * 登录（集团方式）
 */
public class UserGroupLogin extends UserCommonLogin {

	@Override
	protected String getLoginType() {
		return "4";
	}
}
