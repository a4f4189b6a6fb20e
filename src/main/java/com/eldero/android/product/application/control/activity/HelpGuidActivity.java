/*
 * Guide screen whose enter button optionally starts another activity, named by the
 * "targetActivity" extra as a full class name inside this package, and then closes itself.
 */
package com.eldero.android.product.application.control.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 帮助引导页：进入按钮打开 targetActivity 指定的界面（有时），然后关闭
 */
@ContentView(R.layout.product_help_guid)
public class HelpGuidActivity extends BaseActivity {

	@Event(R.id.help_guid_enter)
	private void enterClick(View v) {
		// 从启动页来时带 targetActivity（首页），从菜单来时不带
		String target = getIntent().getStringExtra("targetActivity");
		if (target != null) {
			Intent intent = new Intent();
			// The component pairs this app's package with the target class name, so the extra must
			// be a fully qualified class registered in this application.
			intent.setComponent(new ComponentName(getPackageName(), target));
			startActivity(intent);
		}
		// finish runs whether or not a target was started, so the guide never stays behind in the
		// back stack.
		finish();
	}
}
