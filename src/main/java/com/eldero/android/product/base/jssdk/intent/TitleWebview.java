/*
 * Web page screen with a title bar, driven by three Intent extras: the page URL, the title text
 * and isgoback. The title bar's back arrow and the system back key both run goBack. When isgoback
 * is "3", goBack opens the home screen before closing this one, so the user lands on the home
 * screen instead of leaving the app.
 */
package com.eldero.android.product.base.jssdk.intent;

import android.content.ComponentName;
import android.content.Intent;

import com.eldero.android.R;
import com.eldero.android.platform.widget.MyWebView;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.view.widget.ProductTitleBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 带标题栏的网页：显示 webviewurl，标题为 cordovawebviewtitle。
 * isgoback 为 "3" 时启动页已关闭，返回先打开首页。
 */
@ContentView(R.layout.product_title_webview)
public class TitleWebview extends BaseActivity {

	@ViewInject(R.id.title_webview_top)
	private ProductTitleBar titleBar;
	@ViewInject(R.id.title_webview_web)
	private MyWebView myWebView;
	private String isgoback;

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		isgoback = intent.getStringExtra("isgoback");
		// White title, default back arrow (0), main-colour background and no right image (0).
		titleBar.showTopView(R.color.white, 0, intent.getStringExtra("cordovawebviewtitle"),
				R.color.product_main_color, 0);
		titleBar.setOnTopBackImgClickListener(new ProductTitleBar.OnTopBackImgClickListener() {
			@Override
			public void backPress(String s) {
				goBack();
			}
		});
		// The true flag shows MyWebView's own bottom navigation bar under the page.
		myWebView.showMyWebview(intent.getStringExtra("webviewurl"), true);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Any other isgoback value, including a missing extra (null), only finishes the screen. The
	 * home screen is started by component name, built from this app's package and
	 * BaseConfig.HOME_PACKAGE_URL.
	 */
	private void goBack() {
		if ("3".equals(isgoback)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getPackageName(), BaseConfig.HOME_PACKAGE_URL));
			startActivity(intent);
		}
		finish();
	}
}
