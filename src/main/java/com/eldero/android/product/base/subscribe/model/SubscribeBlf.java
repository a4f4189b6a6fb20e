/*
 * Subscription column actions on the local ColumnEntity table. deleteAll removes every row in that
 * table, and database errors are printed and swallowed, so callers get no failure signal.
 */
package com.eldero.android.product.base.subscribe.model;

import android.app.Activity;
import android.os.Handler;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.column.model.ColumnEntity;

import org.xutils.ex.DbException;

/**
 * 订阅：用户添加、排序的栏目
 */
public class SubscribeBlf {

	public SubscribeBlf(Activity activity, Handler handler) {
	}

	/**
	 * 删除本地栏目，下次加载时恢复为频道默认栏目
	 */
	public void deleteAll() {
		try {
			MyApplication.getDb().delete(ColumnEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
