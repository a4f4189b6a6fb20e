package com.eldero.android.platform.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eldero.platform.R;

/**
 * Compound view that wraps a WebView, a progress bar and an optional bottom bar with back, forward
 * and refresh buttons. The constructors inflate the layout and wire the buttons, and showMyWebview
 * must then be called to apply the settings and load an address. The myshowbottom flag picks a
 * mode. With the bar, progress is shown and every link loads inside the view. Without it, progress
 * stays hidden and any link containing "backtoapp" is passed to the listener. A load error hides
 * the WebView, and each navigation button shows it again.
 */
public class MyWebView extends RelativeLayout{
	//显示链接的webView
	private WebView webView;
	//显示页面加载进度
	private ProgressBar webviewProgress;
	//是否显示底部链接前进后退刷新控件
	private boolean myshowbottom;
	//传过来的webview链接
	private String myurl = "";
	/**
	 * This context is used to inflate the layout, build dialogs, show toasts and start download
	 * intents.
	 */
	private Context context;
	private View view;
	private LinearLayout webviewbottom;
	private ImageView gobackBtn;
	private ImageView forwordBtn;
	private ImageView refreshBtn;
	/**
	 * In the mode without the bar, a "backtoapp" link calls this listener without a null check, so
	 * it has to be set before such a link can load.
	 */
	private OnMyWebviewListener onMyWebviewListener;
	private int nowProgress = 0;
	//设置webview监听 递交内部回调方法
	public void setMyWebviewListener(final OnMyWebviewListener onMyWebviewListener){
		this.onMyWebviewListener = onMyWebviewListener;
	}
	//递交回调方法
	public interface OnMyWebviewListener{
		public void mywebviewback(String className);
	}
	
	public MyWebView(Context context) {
		super(context);
		this.context = context;
		findandinit();
	}
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		findandinit();
	}
	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		findandinit();
	}
	
	//找到webview初始化
	public void findandinit(){
		//加载布局
		view = LayoutInflater.from(context).inflate(R.layout.my_webview, this, true);
		webView = (WebView) view.findViewById(R.id.my_webview);
		webviewProgress = (ProgressBar) view.findViewById(R.id.my_webview_progress);
		webviewbottom = (LinearLayout) view.findViewById(R.id.mywebview_bottom);
		
		gobackBtn = (ImageView) view.findViewById(R.id.webview_goback_btn);
		forwordBtn = (ImageView) view.findViewById(R.id.webview_forword_btn);
		refreshBtn = (ImageView) view.findViewById(R.id.webview_refresh_btn);
		gobackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					// Shows the WebView again in case onReceivedError hid it.
					webView.setVisibility(View.VISIBLE);
					webView.goBack();
				}
			}
		});
		forwordBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.setVisibility(View.VISIBLE);
					webView.goForward();
				}
			}
		});
		refreshBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refresh does nothing until showMyWebview has stored a non-empty address.
				if (myurl != null&&!"".equals(myurl)) {
					webView.setVisibility(View.VISIBLE);
					webView.reload();					
				}
			}
		});
	}
	
	/**  
	*  加载链接
	*/
	public void showMyWebview(String url,boolean showbottom){
		// Both values are stored before initWebView, because initWebView and the two client
		// classes read them.
		myurl = url;
		this.myshowbottom = showbottom;
		//初始化webview
		initWebView();
		if (showbottom) {
			showbottomview();
		}else{
			hidebottomview();
		}
	}

	/**
	*  初始化自定义webview
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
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

		// 增加数据库支持
		webSettings.setDatabaseEnabled(true);
		// 低版本禁止保存密码
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// setSavePassword is only called on JELLY_BEAN_MR2 (API 18) and below.
			webSettings.setSavePassword(false);
		}
		// 去除对js的监听
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// Removes these named JavaScript interfaces so that page scripts cannot call them if
			// the platform has added them. removeJavascriptInterface exists from API 11.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		String dir = context.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);

		webView.setLongClickable(true);

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		// 设置自己的WebViewClient,监听网页变成
		webView.setWebViewClient(new MyWebViewClient() {
		});
		webView.setWebChromeClient(new MyWebChromeClient() {
		});

		// A non-empty address clears the old content and loads. An empty or null address only
		// shows a toast: in bar mode it says the item has no external link, and otherwise it says
		// the link is invalid.
		if(myurl!=null&&!"".equals(myurl)){
			webView.clearView();
			webView.loadUrl(myurl);
		}else if (myshowbottom) {
			MyToast.getInstance().showToast("此信息无外链地址",context);
		}else{
			MyToast.getInstance().showToast("链接无效",context);
		}
	}
	
	/**
	*  显示底部操作栏
	 */
	public void showbottomview(){
		webviewbottom.setVisibility(View.VISIBLE);
		// Requests a redraw after the bar becomes visible.
		invalidate();// 重绘
	}
	/**
	*  隐藏底部操作栏
	 */
	public void hidebottomview(){
		webviewbottom.setVisibility(View.GONE);
	}
	/**
	*  暂停webview webview.onpause
	 */
	public void pausewebview(){
		webView.onPause();
	}
	
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			new AlertDialog.Builder(context)
					.setMessage(origin + " 请求获取您的位置信息")
					.setCancelable(false)
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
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
			return false;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is drawn only in bar mode. Otherwise the bar is kept hidden on every
			// update.
			if(myshowbottom){
				//显示加载控件
				nowProgress = newProgress;
				if (nowProgress == 100) {
					webviewProgress.setVisibility(View.GONE);
				} else {
					if (webviewProgress.getVisibility() == View.GONE) {
						webviewProgress.setVisibility(View.VISIBLE);
					}
					webviewProgress.setProgress(nowProgress);
				}
			}else{
				//不显示加载控件
				webviewProgress.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	@SuppressLint("ResourceAsColor")
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (myshowbottom) {
				view.loadUrl(url);
			}else{
				if(url.contains("backtoapp")){
					onMyWebviewListener.mywebviewback("back");
				}else{
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			return true;
		}
	
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error hides the WebView. Only ERROR_HOST_LOOKUP shows a toast.
			webView.setVisibility(View.GONE);
			// ERROR_HOST_LOOKUP means the server name could not be resolved, which is what happens
			// when the network is down.
			switch (errorCode) {
			case ERROR_HOST_LOOKUP:
				MyToast.getInstance().showToast("网络连接异常！",context);
				break;
			default:
				
				break;
			}
		}
	
		@SuppressLint("ResourceAsColor")
		@Override
		public void onPageFinished(WebView view, String url) {
			// After each page load, the back and forward icons are switched to their enabled or
			// disabled images to match the current history.
			if (webView.canGoBack()) {//后退可用
				gobackBtn.setBackgroundResource(R.drawable.article_link_goback);
			}else{//后退不可用
				gobackBtn.setBackgroundResource(R.drawable.article_link_nogoback);
			}
			if (webView.canGoForward()) {//前进可用
				forwordBtn.setBackgroundResource(R.drawable.article_link_goforword);
			}else{//前进不可用
				forwordBtn.setBackgroundResource(R.drawable.article_link_nogoforword);
			}
			super.onPageFinished(view, url);
		}
	}
	
}
