/*
 * Feedback screen that shows only the feedback title on the shared title-bar layout.
 */
package com.eldero.android.product.application.control.activity;

import com.eldero.android.R;
import com.eldero.android.product.BaseTitleActivity;

/**
 * 意见反馈
 */
public class Opinion extends BaseTitleActivity {

	@Override
	public void initWidget() {
		showTitle(R.string.menu_feedback);
	}
}
