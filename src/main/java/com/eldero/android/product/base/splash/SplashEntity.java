/*
 * Database row for one splash entry (text, link, picture URL) in the splash table. SplashBlf
 * builds these rows from the server's JSON, saves them, and compares them by these three fields.
 */
package com.eldero.android.product.base.splash;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 启动页条目：标题、链接、图片地址
 */
@Table(name = "splash")
public class SplashEntity {

	/**
	 * autoGen lets the database assign the id, so entries built with the three-argument
	 * constructor can be saved without one.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "text")
	private String text;
	@Column(name = "link")
	private String link;
	@Column(name = "picurl")
	private String picurl;

	/**
	 * No-argument constructor used when rows are read back from the database.
	 */
	public SplashEntity() {
	}

	public SplashEntity(String text, String link, String picurl) {
		this.text = text;
		this.link = link;
		this.picurl = picurl;
	}

	public String getText() {
		return text;
	}

	public String getLink() {
		return link;
	}

	public String getPicurl() {
		return picurl;
	}
}
