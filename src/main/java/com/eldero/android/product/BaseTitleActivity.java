/*
 * Title-bar activity base: subclasses call showTitle from initWidget, which fills the injected bar
 * and registers this activity as its back listener, so tapping the back arrow finishes the screen.
 */
package com.eldero.android.product;

import com.eldero.android.R;
import com.eldero.android.product.view.widget.ProductTitleBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 带标题栏的界面基类：显示标题，返回箭头关闭界面
 */
@ContentView(R.layout.product_title_page)
public class BaseTitleActivity extends BaseActivity implements ProductTitleBar.OnTopBackImgClickListener {

	@ViewInject(R.id.titlebar)
	private ProductTitleBar titlebar;

	/**
	 * Works only after injection, since titlebar stays null until then; initWidget is the earliest
	 * hook where it is set.
	 */
	protected void showTitle(int titleRes) {
		titlebar.showTopView(R.color.white, 0, getString(titleRes), R.color.product_main_color, 0);
		titlebar.setOnTopBackImgClickListener(this);
	}

	@Override
	public void backPress(String data) {
		// The data argument is ignored; any back tap closes the screen.
		finish();
	}
}
