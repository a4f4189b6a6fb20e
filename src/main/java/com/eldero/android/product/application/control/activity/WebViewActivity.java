/*
 * Hosts an ArticleWebView fragment in the main_fram container and forwards the URL and title that
 * the caller put in the intent.
 */
package com.eldero.android.product.application.control.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ArticleWebView;

/**
 * 互动平台反馈内容控制类
 */
public class WebViewActivity extends FragmentActivity{

	/**
	 * Passes the "hudongurl" and "title" extras to ArticleWebView. An absent extra is stored
	 * as null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenu_frame_center);
		Bundle bundle = new Bundle();
		// The fragment gets its inputs only through this arguments bundle, which is set before the
		// transaction commits.
		Fragment fragment = new ArticleWebView();
		bundle.putString("hudongurl", getIntent().getStringExtra("hudongurl"));
		bundle.putString("title", getIntent().getStringExtra("title"));
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();
	}
}
