/*
 * Fragment that shows one web page whose address and title arrive in its arguments under
 * "hudongurl" and "title", with back, refresh and close buttons and a progress bar.
 * onActivityCreated reads the arguments, finds the views, configures the WebView and then loads
 * the page, in that order, because each step uses fields set by the one before it. The back button
 * steps back through page history or finishes the activity when there is no history. The close
 * button is shown only when there is history.
 */
package com.eldero.android.platform.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.BaseSimpleFragments;
import com.eldero.platform.R;

import java.util.ArrayList;

public class ArticleWebView extends BaseSimpleFragments {
	private WebView webView;
	private RelativeLayout backRl;
	public RelativeLayout refresh_r1, close_r1;
	private String title;
	private ProgressBar webviewProgress;
	private String webviewurl;
	private View root;
	/**
	 * Each URL the page navigates to is appended here, starting with the first address.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	private int nowProgress = 0;
	private TextView titleTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.root = inflater.inflate(R.layout.article_webview,
				container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity exists, because the WebView setup calls getActivity() to reach
		// the application context.
		prepareParams();
		findViewById();
		initmywebview();
		initview();
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is paused and then destroyed, and it must not be used after destroy().
		webView.onPause();
		webView.destroy();
	}

	private void prepareParams() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString("title");
			webviewurl = bundle.getString("hudongurl");
			if(!webviewurl.startsWith("http://")
					&&!webviewurl.startsWith("file://")
					&&!webviewurl.startsWith("https://")){
				webviewurl = "http://"+webviewurl;
				
			}
		}
	}

	private void findViewById() {
		webView = (WebView) root
				.findViewById(R.id.content_webview);
		webviewProgress = (ProgressBar) root
				.findViewById(R.id.my_webview_progress);
		backRl = (RelativeLayout) root.findViewById(R.id.top_back_rl);
		refresh_r1 = (RelativeLayout) root.findViewById(R.id.top_refresh_r1);
		close_r1 = (RelativeLayout) root.findViewById(R.id.top_close_r1);
		titleTxt = (TextView) root.findViewById(R.id.webview_title);
		close_r1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close leaves the whole hosting activity, not just the current page.
				getActivity().finish();
			}
		});
		refresh_r1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back walks through page history first and closes the screen only once there is
				// no earlier page.
				if (webView.canGoBack()) {
					webView.goBack();
				}else{
					getActivity().finish();
				}
			}
		});
	}

	private void initmywebview() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true); // we must support zoom feature
		webSettings.setBuiltInZoomControls(true); // support zoom feature
		webSettings.setDefaultFontSize(17); // default fontsize is 17
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存策略
		webSettings.setAppCacheEnabled(true); // 开启H5(APPCache)缓存功能
		// 去除缩放按钮
		webSettings.setDisplayZoomControls(false);

		webSettings.setDatabaseEnabled(true);
		// Geolocation permission data is kept in the app's private "database" directory.
		String dir = getActivity().getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);

		webView.setLongClickable(true);

		// Downloads are not handled in the WebView. The URL is passed to an ACTION_VIEW intent so
		// that another app can open it.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getActivity().startActivity(intent);
			}
		});
		// 设置自己的WebViewClient,监听网页变成
		webView.setWebViewClient(new MyWebViewClient() {
		});
		webView.setWebChromeClient(new MyWebChromeClient() {
		});
		// Starts the first load as soon as the settings and clients are in place.
		webView.loadUrl(webviewurl);
	}

	public void initview() {

		// Clears the WebView cache, including files on disk, and then loads the same address
		// again. This makes the page come from the network rather than from the cache.
		webView.clearCache(true);

		webView.loadUrl(webviewurl);

		loadHistoryUrls.add(webviewurl);

		titleTxt.setText(title);
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			new AlertDialog.Builder(getActivity())
					.setMessage(origin + " 请求获取您的位置信息")
					.setCancelable(false)
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The last argument is false, so the user's choice is not remembered
							// and the prompt appears again on the next request.
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning false leaves the WebView to show its default alert dialog.
			return false;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			nowProgress = newProgress;
			// At 100 the bar is hidden. Any lower value shows the bar again if it was hidden and
			// updates its position, for example 40 sets it to 40.
			if (nowProgress == 100) {
				webviewProgress.setVisibility(View.GONE);
			} else {
				if (webviewProgress.getVisibility() == View.GONE) {
					webviewProgress.setVisibility(View.VISIBLE);
				}
				webviewProgress.setProgress(nowProgress);
			}

			super.onProgressChanged(view, newProgress);
		}
	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(final WebView view,
				final SslErrorHandler handler, final SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the link itself, after the address has been
			// added to the history list.
			loadHistoryUrls.add(url);
			return false;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// With no history, the back button already finishes the activity, so close is shown
			// only when back would move to an earlier page.
			if (webView.canGoBack()) {
				close_r1.setVisibility(View.VISIBLE);
			} else {
				close_r1.setVisibility(View.GONE);
			}
			webView.getTitle();
		}

	}
}
