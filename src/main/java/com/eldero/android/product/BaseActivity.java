/*
 * Base activity that records itself in a static field on create and resume, runs xUtils view
 * injection, then calls the initWidget and initData hooks in that order.
 */
package com.eldero.android.product;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * 界面基类：xUtils 注入视图后依次调用 initWidget、initData
 */
public class BaseActivity extends FragmentActivity {

	/** 当前界面，供需要 Activity 上下文的全局调用使用（如版本更新对话框） */
	public static Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Injection must come before initWidget so subclasses find their @ViewInject fields
		// already set.
		x.view().inject(this);
		initWidget();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume so the field follows whichever screen returns to the front.
		context = this;
	}

	public void initWidget() {
	}

	public void initData() {
	}
}
