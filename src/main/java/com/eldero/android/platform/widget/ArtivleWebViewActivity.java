/*
 * Hosts an ArticleWebView fragment in the main_fram container, copying the "hudongurl" and "title"
 * extras from the starting intent into the fragment arguments that its prepareParams method reads.
 */
package com.eldero.android.platform.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.eldero.platform.R;

public class ArtivleWebViewActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenu_frame);

			Bundle bundle = new Bundle();
			Fragment fragment = new ArticleWebView();
			bundle.putString("hudongurl", getIntent().getStringExtra("hudongurl"));
			bundle.putString("title", getIntent().getStringExtra("title"));
			fragment.setArguments(bundle);

			getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();

	}

}
