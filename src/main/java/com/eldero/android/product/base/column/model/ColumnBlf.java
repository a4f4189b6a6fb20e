/*
 * Store for ColumnEntity rows in the app database. getColumns and updateColumn run synchronously
 * and return or log, while getAllcolInfo and requestAllcolUrl report to the handler passed to the
 * constructor. requestAllcolUrl fetches a channel's column list over HTTP through xUtils, merges
 * it into the database through saveColumns and posts RESOURCE_INFO or BaseConfig.REQUEST_FAIL.
 * Only those two methods use the handler, so an instance built with a null handler must call
 * neither.
 */
package com.eldero.android.product.base.column.model;

import android.app.Activity;
import android.os.Handler;

import com.eldero.android.product.LogUtil;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目业务：本地栏目的读取、保存，以及从 chancates.do 获取频道下的栏目
 */
public class ColumnBlf {

	/** 网络栏目已保存 */
	public static final int RESOURCE_INFO = 0x101;
	/** 本地栏目列表（obj 为 List<ColumnEntity>） */
	public static final int COLUMN_LIST = 123;

	/**
	 * Used only by getAllcolInfo and the HTTP callbacks; it may be null when only the synchronous
	 * methods are needed.
	 */
	private Handler handler;

	public ColumnBlf(Activity activity, Handler handler) {
		this.handler = handler;
	}

	/**
	 * 频道下显示为 Tab 的栏目，按顺序，以消息 123 发出
	 */
	public void getAllcolInfo(String channelId) {
		// The database read runs on the calling thread, and the list is posted as the message's
		// obj.
		handler.sendMessage(handler.obtainMessage(COLUMN_LIST, getColumns(channelId, "1")));
	}

	/**
	 * 频道下 isshow 等于给定值的栏目，按 orderid 排序；出错或没有时为空列表
	 */
	public List<ColumnEntity> getColumns(String channelId, String isShow) {
		try {
			// Rows must match both channel and isshow, and come back sorted by ascending orderid.
			List<ColumnEntity> list = MyApplication.getDb().selector(ColumnEntity.class)
					.where("channelid", "=", channelId).and("isshow", "=", isShow)
					.orderBy("orderid").findAll();
			// A null result and a DbException both become a new empty list, so callers never get
			// null.
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			LogUtil.i("getColumns: " + e.getMessage());
		}
		return new ArrayList<ColumnEntity>();
	}

	/**
	 * 保存栏目的指定字段
	 */
	public void updateColumn(ColumnEntity entity, String... columnNames) {
		try {
			// Only the named columns are written; other fields of the entity are not saved by this
			// call.
			MyApplication.getDb().update(entity, columnNames);
		} catch (DbException e) {
			// Failures are logged and swallowed, so callers cannot tell whether the save took
			// place.
			LogUtil.i("updateColumn: " + e.getMessage());
		}
	}

	/**
	 * 从网络获取频道下的栏目并保存，成功发 RESOURCE_INFO，失败发 BaseConfig.REQUEST_FAIL
	 */
	public void requestAllcolUrl(final String channelId) {
		RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getAllcolUrl(channelId));
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// Malformed JSON, a missing "resource" key or a database error all end as
					// REQUEST_FAIL, though columns saved before the failing item stay saved.
					saveColumns(channelId, new JSONObject(result).getJSONArray("resource"));
					handler.sendEmptyMessage(RESOURCE_INFO);
				} catch (Exception e) {
					LogUtil.i("requestAllcolUrl: " + e.getMessage());
					handler.sendEmptyMessage(BaseConfig.REQUEST_FAIL);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network error posts the same REQUEST_FAIL as a parse failure, so the handler
				// cannot tell them apart.
				handler.sendEmptyMessage(BaseConfig.REQUEST_FAIL);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 已存的栏目保留用户的顺序和是否显示（只更新名字），新栏目按服务器的默认值保存
	 */
	private void saveColumns(String channelId, JSONArray resource) throws Exception {
		DbManager db = MyApplication.getDb();
		for (int i = 0; i < resource.length(); i++) {
			JSONObject obj = resource.getJSONObject(i);
			String resourceId = obj.getString("resourceid");
			// A column is matched by both channel and resource id, so the same resource id in
			// another channel is a separate row.
			ColumnEntity entity = db.selector(ColumnEntity.class)
					.where("channelid", "=", channelId).and("resourceid", "=", resourceId).findFirst();
			if (entity != null) {
				entity.setResourceName(obj.getString("resourcename"));
				// Only the name is refreshed, keeping the order and visibility the user chose.
				db.update(entity, "resourcename");
			} else {
				entity = new ColumnEntity();
				entity.setChannelId(channelId);
				entity.setResourceId(resourceId);
				entity.setResourceName(obj.getString("resourcename"));
				// optInt gives 0 when orderid is missing or not a number, and isshow defaults to
				// "0", so a new column starts in the hidden group unless the server says
				// otherwise.
				entity.setOrderId(obj.optInt("orderid"));
				entity.setIsShow(obj.optString("isshow", "0"));
				// save inserts a new row for a column not yet stored for this channel.
				db.save(entity);
			}
		}
	}
}
