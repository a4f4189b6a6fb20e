/*
 * Pager adapter that makes one page per ColumnEntity, each a fragment showing the column's
 * resource name, with the same name as the page title. change swaps in a whole new list, and
 * because getItemPosition always answers POSITION_NONE, the pager then rebuilds every page. As a
 * FragmentStatePagerAdapter it saves the state of pages that leave the screen instead of keeping
 * them alive.
 */
package com.eldero.android.product.base.column.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.base.column.model.ColumnEntity;

import java.util.List;

/**
 * 栏目页适配器：每个栏目一页，标题为栏目名
 */
public class ColumnScrollAdapter extends FragmentStatePagerAdapter {

	private List<ColumnEntity> list;

	public ColumnScrollAdapter(FragmentManager fm, List<ColumnEntity> list, Context context) {
		super(fm);
		// The list is held by reference, so any change the caller makes to it shows after the next
		// notifyDataSetChanged.
		this.list = list;
	}

	public void change(List<ColumnEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment on each call; the name travels in its arguments so it survives the
		// fragment being recreated from saved state.
		Fragment fragment = new ColumnPageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("name", list.get(position).getResourceName());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// The page count follows the list size, so an empty list gives an empty pager.
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return list.get(position).getResourceName();
	}

	// 顺序或数量变化后所有页重新创建，保证每个位置显示对应的栏目
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * 栏目页：显示栏目名
	 */
	public static class ColumnPageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView textView = new TextView(getActivity());
			textView.setGravity(Gravity.CENTER);
			// The name comes from the arguments set in getItem.
			textView.setText(getArguments().getString("name"));
			return textView;
		}
	}
}
