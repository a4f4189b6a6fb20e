/*
 * Fragment base for back-key handling: on attach it casts its host to BackHandledInterface, so
 * attaching to an activity that does not implement it throws ClassCastException. Subclasses use
 * the stored reference to register for back presses and to hide or show the host's bottom bar.
 */
package com.eldero.android.product.base.column.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 可处理返回键的 Fragment，宿主 Activity 须实现 BackHandledInterface
 */
public abstract class BackHandledFragment extends Fragment {

	protected BackHandledInterface mBackHandledInterface;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stored so subclasses can reach the host at any time after attach; it is null before
		// onAttach.
		mBackHandledInterface = (BackHandledInterface) context;
	}

	/**
	 * @return 是否已处理返回键
	 */
	public abstract boolean onBackPressed();

	public interface BackHandledInterface {
		// 返回键先交给该 Fragment
		void setSelectedFragment(BackHandledFragment selectedFragment);

		void notifyHomeBottomHide(BackHandledFragment fragment);

		void notifyHomeBottomShow(BackHandledFragment fragment);
	}
}
