/*
 * Fragment base whose view is inflated by xUtils from the subclass's @ContentView layout, with its
 * @ViewInject fields filled in the same step.
 */
package com.eldero.android.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldero.android.platform.BaseSimpleFragments;

import org.xutils.x;

/**
 * Fragment 基类：视图由 xUtils 按 @ContentView 注入
 */
public class BaseSimpleFragment extends BaseSimpleFragments {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}
}
