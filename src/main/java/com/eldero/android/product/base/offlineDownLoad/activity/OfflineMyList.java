/*
 * Offline download screen whose only own step is setting its title from the menu_offline string.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import com.eldero.android.R;
import com.eldero.android.product.BaseTitleActivity;

/**
 * 离线下载
 */
public class OfflineMyList extends BaseTitleActivity {

	@Override
	public void initWidget() {
		showTitle(R.string.menu_offline);
	}
}
