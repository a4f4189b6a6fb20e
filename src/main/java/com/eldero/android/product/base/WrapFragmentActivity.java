/*
 * Title-bar host that picks one fragment by the int "type" extra, gives it the "bundle" extra as
 * arguments and adds it to the page_content container. Only type 7, the message page, is handled;
 * any other type, including the default 0 when the extra is missing, leaves the container empty
 * and the title unset.
 */
package com.eldero.android.product.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.BaseSimpleFragments;
import com.eldero.android.product.BaseTitleActivity;

/**
 * 按 type 显示一个 Fragment，"bundle" 作为它的参数；7 = 消息
 */
public class WrapFragmentActivity extends BaseTitleActivity {

	@Override
	public void initWidget() {
		Fragment fragment = null;
		switch (getIntent().getIntExtra("type", 0)) {
		case 7:
			showTitle(R.string.menu_message);
			fragment = new MessageFragment();
			break;
		}
		// The container check skips adding when a fragment is already there, such as one the
		// fragment manager restored after the activity was recreated, so no second copy stacks on
		// top.
		if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.page_content) == null) {
			// A missing "bundle" extra gives the fragment null arguments.
			fragment.setArguments(getIntent().getBundleExtra("bundle"));
			getSupportFragmentManager().beginTransaction().add(R.id.page_content, fragment).commit();
		}
	}

	/**
	 * 消息
	 */
	public static class MessageFragment extends BaseSimpleFragments {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The view is built in code, so the inflater and container are not used.
			TextView text = new TextView(getActivity());
			text.setText(R.string.menu_no_message);
			return text;
		}
	}
}
