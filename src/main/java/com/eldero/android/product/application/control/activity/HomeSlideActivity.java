/*
 * Home screen: a drawer layout holds a left menu fragment and a right "mine" fragment, and the
 * centre switches between two column modules through two bottom tabs. Modules are created on first
 * selection, then hidden and shown rather than replaced, so each keeps its state. The activity is
 * also the BackHandledInterface host: a module registers itself to get the first chance at the
 * back key and can hide or show the bottom bar.
 */
package com.eldero.android.product.application.control.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.control.fragment.ProductLeftFragment;
import com.eldero.android.product.application.control.fragment.ProductMineFragment;
import com.eldero.android.product.base.column.fragment.BackHandledFragment;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragmentWithSelect;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragments;
import com.eldero.android.product.config.BaseConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页：左右侧滑菜单，中间为底部栏切换的两个栏目模块
 */
@ContentView(R.layout.home_slide_activity)
public class HomeSlideActivity extends BaseActivity implements BackHandledFragment.BackHandledInterface {

	@ViewInject(R.id.home_drawer)
	private DrawerLayout drawerLayout;
	@ViewInject(R.id.home_bottom)
	private LinearLayout bottomBar;
	@ViewInject(R.id.home_tab_one)
	private Button tabOne;
	@ViewInject(R.id.home_tab_two)
	private Button tabTwo;

	// 两个模块：频道 "1" 的 Tab 栏目、频道 "2" 的指示器栏目
	private BackHandledFragment[] modules = new BackHandledFragment[2];
	/**
	 * -1 means nothing is shown yet, so the first showModule call has no module to hide.
	 */
	private int currentModule = -1;
	/**
	 * Set by whichever fragment calls setSelectedFragment; stays null until one does.
	 */
	private BackHandledFragment selectedFragment;

	@Override
	public void initWidget() {
		// The two drawer fragments go in once, in the same step that shows module 0.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.home_left_drawer, new ProductLeftFragment())
				.add(R.id.home_right_drawer, new ProductMineFragment())
				.commit();
		showModule(0);
	}

	private void showModule(int index) {
		// Choosing the tab that is already current does nothing, avoiding an empty transaction or
		// a second add.
		if (index == currentModule) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentModule >= 0) {
			// hide keeps the previous module attached with its views and state, unlike replace.
			transaction.hide(modules[currentModule]);
		}
		if (modules[index] == null) {
			// Example: the first tap on tab two, with module 0 current, hides modules[0], creates
			// a ColumnScrollFragments with channelId "2" and adds it; a later tap on tab one only
			// shows modules[0] again.
			modules[index] = index == 0 ? new ColumnScrollFragmentWithSelect() : new ColumnScrollFragments();
			Bundle bundle = new Bundle();
			bundle.putString("channelId", index == 0 ? "1" : "2");
			modules[index].setArguments(bundle);
			transaction.add(R.id.home_content, modules[index]);
		} else {
			transaction.show(modules[index]);
		}
		transaction.commit();
		// Updated right after commit, so currentModule names the module that was requested, and
		// the two tabs' selected flags mark exactly that one.
		currentModule = index;
		tabOne.setSelected(index == 0);
		tabTwo.setSelected(index == 1);
	}

	// 栏目选择框打开时底部栏不可点击
	@Event(R.id.home_tab_one)
	private void tabOneClick(View v) {
		if (BaseConfig.CanClick) {
			showModule(0);
		}
	}

	@Event(R.id.home_tab_two)
	private void tabTwoClick(View v) {
		if (BaseConfig.CanClick) {
			showModule(1);
		}
	}

	@Event(R.id.home_open_left)
	private void openLeftClick(View v) {
		// START is the left side in left-to-right layouts and END the right side.
		drawerLayout.openDrawer(GravityCompat.START);
	}

	@Event(R.id.home_open_right)
	private void openRightClick(View v) {
		drawerLayout.openDrawer(GravityCompat.END);
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.selectedFragment = selectedFragment;
	}

	@Override
	public void notifyHomeBottomHide(BackHandledFragment fragment) {
		// Both notify methods ignore which fragment asked, so the latest call decides the bar's
		// visibility.
		bottomBar.setVisibility(View.GONE);
	}

	@Override
	public void notifyHomeBottomShow(BackHandledFragment fragment) {
		bottomBar.setVisibility(View.VISIBLE);
	}

	// 返回键先交给当前 Fragment（如关闭栏目选择框）
	@Override
	public void onBackPressed() {
		// Falls back to the default back action when no fragment is registered or the registered
		// one returns false; true means it consumed the key.
		if (selectedFragment == null || !selectedFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
