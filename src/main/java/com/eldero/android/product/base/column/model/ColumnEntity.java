/*
 * Database row in the column_info table for one column under a channel, saved and read through
 * xUtils annotations. orderId sets the order (smaller first), and isShow decides whether the
 * column appears as a tab ("1") or only in the column picker ("0").
 */
package com.eldero.android.product.base.column.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 栏目：频道下的一个栏目，isshow 为 "1" 时显示为 Tab
 */
@Table(name = "column_info")
public class ColumnEntity {

	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "resourceid")
	private String resourceId;
	@Column(name = "resourcename")
	private String resourceName;
	/**
	 * Ties the column to its channel; SubscribeBlf.deleteAll clears every row of this table
	 * regardless of channel.
	 */
	@Column(name = "channelid")
	private String channelId;
	// 排序，越小越靠前
	@Column(name = "orderid")
	private int orderId;
	// "1" 显示为 Tab，"0" 只在栏目选择框中
	@Column(name = "isshow")
	private String isShow;

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
}
