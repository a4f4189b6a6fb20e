/*
 * Favorites screen whose only own step is setting its title from the menu_favorite string.
 */
package com.eldero.android.product.base.favorite.activity;

import com.eldero.android.R;
import com.eldero.android.product.BaseTitleActivity;

/**
 * 我的收藏
 */
public class FavoriteListActivity extends BaseTitleActivity {

	@Override
	public void initWidget() {
		showTitle(R.string.menu_favorite);
	}
}
