/*
 * Settings screen that shows only the settings title on the shared title-bar layout.
 */
package com.eldero.android.product.application.control.activity;

import com.eldero.android.R;
import com.eldero.android.product.BaseTitleActivity;

/**
 * 设置
 */
public class SettingActivity extends BaseTitleActivity {

	@Override
	public void initWidget() {
		showTitle(R.string.menu_setting);
	}
}
