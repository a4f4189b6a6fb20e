/*
 * Column picker for one channel: the upper grid lists columns stored with isshow "1", the lower
 * grid those with "0", both read from the local database through ColumnBlf. In edit mode a tap on
 * an upper item moves it one place forward; otherwise the tapped position goes to the grid-click
 * listener. A tap on a lower item moves it to the end of the upper list, saves it as shown and
 * tells the tab-add listener. update writes the edited upper order back and returns a copy; the
 * host sets the listeners and drives edit mode.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseSimpleFragment;
import com.eldero.android.product.base.column.model.ColumnBlf;
import com.eldero.android.product.base.column.model.ColumnEntity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 栏目选择框：上面是显示的栏目，下面是频道的其它栏目
 */
@ContentView(R.layout.dy_fragment)
public class DyFragment extends BaseSimpleFragment {

	@ViewInject(R.id.dy_shown_grid)
	private GridView shownGrid;
	@ViewInject(R.id.dy_other_grid)
	private GridView otherGrid;

	/**
	 * The adapters wrap these exact list objects, so the lists are cleared and refilled in place;
	 * assigning a new list would leave the grids showing the old one.
	 */
	private List<ColumnEntity> shownList = new ArrayList<ColumnEntity>();
	private List<ColumnEntity> otherList = new ArrayList<ColumnEntity>();
	private ColumnGridAdapter shownAdapter;
	private ColumnGridAdapter otherAdapter;
	private ColumnBlf columnBlf;
	private String channelId;
	/**
	 * Starts false, so taps on the upper grid first act as navigation until startEditMode is
	 * called.
	 */
	private boolean inEditMode = false;

	private onEditModeChangeNotifyActivityListener editModeListener;
	private onGridItemClickListener gridItemClickListener;
	private OnTabAddListener tabAddListener;

	public interface onEditModeChangeNotifyActivityListener {
		void onEditModeChangeNotifyActivity(boolean inEditMode);
	}

	public interface onGridItemClickListener {
		void onGridItemClick(int position);
	}

	public interface OnTabAddListener {
		void onTabAdd(ColumnEntity entity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments must carry "channelId"; it selects which channel both database queries
		// read.
		channelId = getArguments().getString("channelId");
		// A null handler works here because only getColumns and updateColumn are called, and
		// neither touches the handler.
		columnBlf = new ColumnBlf(getActivity(), null);
		shownAdapter = new ColumnGridAdapter(shownList);
		otherAdapter = new ColumnGridAdapter(otherList);
		shownGrid.setAdapter(shownAdapter);
		otherGrid.setAdapter(otherAdapter);
		// 不用 @Event：xUtils 会丢掉 300ms 内的连续点击，连续前移栏目需要每次点击都生效
		shownGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onShownItemClick(position);
			}
		});
		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onOtherItemClick(position);
			}
		});
		// Loading comes after the adapters are attached, so the notifyDataSetChanged calls in
		// getData refresh the grids.
		getData();
	}

	/**
	 * 从本地重新读取两组栏目
	 */
	public void getData() {
		// Both lists are read fresh from the database, so unsaved reordering in the upper list is
		// lost on reload.
		shownList.clear();
		shownList.addAll(columnBlf.getColumns(channelId, "1"));
		otherList.clear();
		otherList.addAll(columnBlf.getColumns(channelId, "0"));
		shownAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	public void startEditMode() {
		// Only the flag and the listener change here; the host decides what edit mode looks like.
		inEditMode = true;
		if (editModeListener != null) {
			editModeListener.onEditModeChangeNotifyActivity(true);
		}
	}

	public void finishEditMode() {
		inEditMode = false;
		if (editModeListener != null) {
			editModeListener.onEditModeChangeNotifyActivity(false);
		}
	}

	/**
	 * 保存并返回编辑后的显示栏目顺序
	 */
	public ArrayList<ColumnEntity> update() {
		for (int i = 0; i < shownList.size(); i++) {
			// Positions become order ids starting at 1: an upper list of A, C, B saves orderid 1,
			// 2, 3 in that order, one database write per column, touching only orderid.
			shownList.get(i).setOrderId(i + 1);
			columnBlf.updateColumn(shownList.get(i), "orderid");
		}
		// A new list is returned, so later changes to shownList do not alter the caller's copy,
		// though both hold the same entities.
		return new ArrayList<ColumnEntity>(shownList);
	}

	// 编辑模式下点击栏目前移一位，否则跳到该栏目
	private void onShownItemClick(int position) {
		if (inEditMode) {
			if (position > 0) {
				// Position 0 is already first, so a tap there does nothing; tapping position 2 of
				// A, B, C gives A, C, B.
				Collections.swap(shownList, position, position - 1);
				shownAdapter.notifyDataSetChanged();
			}
		} else if (gridItemClickListener != null) {
			gridItemClickListener.onGridItemClick(position);
		}
	}

	// 点击其它栏目：保存为显示（排在最后）并加为 Tab
	private void onOtherItemClick(int position) {
		// remove(int) returns the removed entity, which is then moved to the upper list.
		ColumnEntity entity = otherList.remove(position);
		int orderId = 0;
		for (ColumnEntity shown : shownList) {
			// Uses the largest stored orderId rather than the list size, since swaps not yet saved
			// leave order ids out of step with positions: ids 1, 2, 5 give the new column 6, and
			// an empty list gives 1.
			orderId = Math.max(orderId, shown.getOrderId());
		}
		entity.setOrderId(orderId + 1);
		entity.setIsShow("1");
		// Only orderid and isshow are written; the rest of the stored row is untouched.
		columnBlf.updateColumn(entity, "orderid", "isshow");
		shownList.add(entity);
		shownAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
		if (tabAddListener != null) {
			tabAddListener.onTabAdd(entity);
		}
	}

	public void setOnEditModeChangeListener(onEditModeChangeNotifyActivityListener listener) {
		this.editModeListener = listener;
	}

	public void setOnGridItemClickListener(onGridItemClickListener listener) {
		this.gridItemClickListener = listener;
	}

	public void setOnTabAddListener(OnTabAddListener listener) {
		this.tabAddListener = listener;
	}

	private class ColumnGridAdapter extends ArrayAdapter<ColumnEntity> {
		ColumnGridAdapter(List<ColumnEntity> list) {
			// ArrayAdapter inflates dy_grid_item for each cell, and getView casts that view to
			// TextView, so the layout's root has to be a TextView.
			super(getActivity(), R.layout.dy_grid_item, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			// Replaces the text ArrayAdapter set from toString with the column's resource name.
			view.setText(getItem(position).getResourceName());
			return view;
		}
	}
}
