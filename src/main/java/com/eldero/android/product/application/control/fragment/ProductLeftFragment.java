/*
 * Shows the cache size and offers clearing the cache, the help guide, about, settings and a
 * version check. SettingBlf gets the static handler and reports back through it: message 1 carries
 * the size text for the label, and 789 closes the clearing dialog and recomputes the size.
 * initdata runs in onViewCreated so that settingService exists before onResume uses it. Each click
 * handler ignores fast repeated taps.
 */
package com.eldero.android.product.application.control.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.eldero.android.platform.utils.ScreenOperationUtil;
import com.eldero.android.product.BaseSimpleFragment;
import com.eldero.android.product.application.control.activity.AboutUs;
import com.eldero.android.product.application.control.activity.HelpGuidActivity;
import com.eldero.android.product.application.control.activity.SettingActivity;
import com.eldero.android.product.application.model.blf.SettingBlf;
import com.eldero.android.product.base.versionUpdate.CheckVersion;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的Fragment
 * 
 */
@ContentView(R.layout.product_left_fragment)
public class ProductLeftFragment extends BaseSimpleFragment {

	/**
	 * Filled from message 1; an empty text is taken to mean the cache is already clear.
	 */
	@ViewInject(R.id.cache_size)
	private TextView cachesize_txt;

	private SettingBlf settingService;

    /**
     * The clear-cache dialog, closed when message 789 arrives; the version check uses its own
     * local dialog instead.
     */
    private MaterialDialog md;

	/**
	 * Static and replaced on every initdata call, so messages go to the most recently created
	 * fragment. Cleared at destroy so that it no longer holds the fragment.
	 */
	public static Handler handler;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initdata();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputes the size each time the fragment becomes visible, so changes made on other
		// screens show up.
		settingService.initCacheSize();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler = null;
	}


	private void initdata() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only 1 and 789 are handled; any other message is ignored.
				switch (msg.what) {
				case 1:
					cachesize_txt.setText((String) msg.obj);
					break;
				case 789:
					md.dismiss();
					settingService.initCacheSize();
					break;
				}
			}

		};

		// SettingBlf gets this handler, and that is the only way its results reach the label and
		// dialog.
		settingService=new SettingBlf(handler);
		settingService.initCacheSize();

	}

	@Event(R.id.qingkonghuancun_rela)
	private void qingkonghuancunClick(View v) {
		if(ScreenOperationUtil.isFastDoubleClick()){
			return;
		}else{
            // An empty label shows a "cleared" toast instead of starting another clear.
            if(TextUtils.isEmpty(String.valueOf(cachesize_txt.getText()))){
				Toast.makeText(getActivity(),"缓存已清空",Toast.LENGTH_SHORT).show();
            }else{
                md = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.LIGHT)
                        .content(R.string.please_wait_clear)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .show();
                // Clearing starts only after the dialog is shown; the dialog stays until the
                // handler receives 789.
                settingService.new ClearCache().execute();
            }
		}
	}

	@Event(R.id.xinshouyindao_rela)
	private void xinshouyindaoClick(View v) {
		if(ScreenOperationUtil.isFastDoubleClick()){
			return;
		}else{
			Intent intent = new Intent();
			intent.setClass(getActivity(), HelpGuidActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@Event(R.id.guanyuwomeng_rela)
	private void guanyuwomenClick(View v) {
		if(ScreenOperationUtil.isFastDoubleClick()){
			return;
		}else{
			Intent intent = new Intent();
			intent.setClass(getActivity(), AboutUs.class);
			getActivity().startActivity(intent);
		}
	}

	@Event(R.id.shezhi_rela)
	private void shezhiClick(View v) {
		if(ScreenOperationUtil.isFastDoubleClick()){
			return;
		}else{
			Intent intent = new Intent();
			intent.setClass(getActivity(), SettingActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@Event(R.id.banbengengxin_rela)
	private void banbengengxinClick(View v) {
		if(ScreenOperationUtil.isFastDoubleClick()){
			return;
		}else{
			// This local dialog is handed to CheckVersion with "about", so the version check can
			// use it.
			MaterialDialog md = new MaterialDialog.Builder(getActivity())
					.theme(Theme.LIGHT)
					.content(R.string.please_wait)
					.progress(true, 0)
					.progressIndeterminateStyle(false)
					.show();
			CheckVersion checkVersion=CheckVersion.getInstance();
			checkVersion.requestNewVersion("about", getActivity(),md);
		}
	}

}
