/*
 * Title-bar screen showing the about title and the app version taken from BaseConfig.VERSION.
 */
package com.eldero.android.product.application.control.activity;

import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseTitleActivity;
import com.eldero.android.product.config.BaseConfig;

import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们：显示版本号
 */
public class AboutUs extends BaseTitleActivity {

	@ViewInject(R.id.page_text)
	private TextView versionTxt;

	@Override
	public void initWidget() {
		showTitle(R.string.menu_about);
		// Runs in initWidget, after injection has set versionTxt.
		versionTxt.setText("版本 " + BaseConfig.VERSION);
	}
}
