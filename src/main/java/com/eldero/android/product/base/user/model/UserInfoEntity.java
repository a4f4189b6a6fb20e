/*
 * Database row for the logged-in user in the userinfo table. UserBlf.requestLogin writes it after
 * clearing the table, getUserInfo reads the first row, and loginout deletes by type.
 */
package com.eldero.android.product.base.user.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已登录用户（本地只保存一个）
 */
@Table(name = "userinfo")
public class UserInfoEntity {

	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "loginname")
	private String loginName;
	@Column(name = "username")
	private String userName;
	@Column(name = "headurl")
	private String headUrl;
	// 登录方式 1 手机 2 普通 3 社交 4 集团
	@Column(name = "type")
	private String type;

	// 数据库读取用
	public UserInfoEntity() {
	}

	/**
	 * Used by UserBlf after a successful login with the fields taken from the server reply.
	 */
	public UserInfoEntity(String loginName, String userName, String headUrl, String type) {
		this.loginName = loginName;
		this.userName = userName;
		this.headUrl = headUrl;
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getType() {
		return type;
	}
}
