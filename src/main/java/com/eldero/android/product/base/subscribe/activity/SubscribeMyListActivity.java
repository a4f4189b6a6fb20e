/*
 * "My subscriptions" screen whose only own step is setting its title from the menu_subscribe
 * string.
 */
package com.eldero.android.product.base.subscribe.activity;

import com.eldero.android.R;
import com.eldero.android.product.BaseTitleActivity;

/**
 * 我的订阅
 */
public class SubscribeMyListActivity extends BaseTitleActivity {

	@Override
	public void initWidget() {
		showTitle(R.string.menu_subscribe);
	}
}
