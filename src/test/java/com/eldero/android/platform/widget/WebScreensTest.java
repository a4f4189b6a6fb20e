/*
 * Robolectric tests for the web page screens and the MyWebView widget. Screens are started with
 * URL and title extras, and their WebViews are checked through shadow state: loaded URL, history,
 * and the number of back, forward and reload calls. pageFinished stands in for the WebView
 * client's end-of-load callback, which updates the back/forward button images and the close
 * button. Further checks cover the empty-URL toast and a "backtoapp" link reported to the listener
 * when the bar is hidden.
 */
package com.eldero.android.platform.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Each test builds its own activities, so no screen state carries over between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * Passes the extras both screens read: the page URL under hudongurl and the title under title.
	 */
	private static Activity start(Class<? extends Activity> screen, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("hudongurl", url).putExtra("title", "互动反馈");
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Hosts MyWebView in a plain Activity; showBar decides whether the bottom navigation bar is
	 * shown.
	 */
	private static MyWebView myWebView(String url, boolean showBar) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyWebView view = new MyWebView(activity);
		activity.setContentView(view);
		view.showMyWebview(url, showBar);
		return view;
	}

	/** What the WebView tells its client when a page has finished. */
	private static void pageFinished(WebView web) {
		// Calls the client's onPageFinished with the current URL, the hook after which the screens
		// refresh their buttons from history.
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
	}

	/**
	 * Returns the drawable resource id behind a button's background, which shows whether the
	 * enabled or disabled image is in use.
	 */
	private static int backgroundRes(View button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void bothScreensShowTitleAndLoadPage() {
		Activity article = start(ArtivleWebViewActivity.class, "example.com/news");
		assertEquals("互动反馈", ((TextView) article.findViewById(R.id.webview_title)).getText().toString());
		WebView web = article.findViewById(R.id.content_webview);
		assertEquals("http://example.com/news", shadowOf(web).getLastLoadedUrl());

		Activity feedback = start(WebViewActivity.class, "https://example.com/feedback");
		assertEquals("互动反馈", ((TextView) feedback.findViewById(R.id.webview_title)).getText().toString());
		web = feedback.findViewById(R.id.content_webview);
		assertEquals("https://example.com/feedback", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backGoesBackInHistoryThenCloses() {
		Activity activity = start(ArtivleWebViewActivity.class, "http://example.com/a");
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.content_webview));
		web.pushEntryToHistory("http://example.com/a");
		web.pushEntryToHistory("http://example.com/b");
		View back = activity.findViewById(R.id.top_back_rl);

		// With two history entries, back goes back one page and leaves the screen open.
		back.performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// The second click closes the screen rather than going back again.
		back.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refreshReloadsAndCloseShownWithHistoryCloses() {
		Activity activity = start(WebViewActivity.class, "http://example.com/a");
		WebView webView = activity.findViewById(R.id.content_webview);
		ShadowWebView web = shadowOf(webView);
		View close = activity.findViewById(R.id.top_close_r1);

		activity.findViewById(R.id.top_refresh_r1).performClick();
		assertEquals(1, web.getReloadInvocations());

		web.pushEntryToHistory("http://example.com/a");
		web.pushEntryToHistory("http://example.com/b");
		// After the page finishes with history behind it, the close button becomes visible.
		pageFinished(webView);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void myWebViewLoadsAndBarGoesBackForwardAndReloads() {
		MyWebView view = myWebView("http://example.com/a", true);
		WebView webView = view.findViewById(R.id.my_webview);
		ShadowWebView web = shadowOf(webView);
		View back = view.findViewById(R.id.webview_goback_btn);
		View forward = view.findViewById(R.id.webview_forword_btn);
		assertEquals("http://example.com/a", web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, view.findViewById(R.id.mywebview_bottom).getVisibility());

		web.pushEntryToHistory("http://example.com/a");
		web.pushEntryToHistory("http://example.com/b");
		pageFinished(webView);
		// With a page behind and none ahead, back shows its active image and forward its disabled
		// one.
		assertEquals(R.drawable.article_link_goback, backgroundRes(back));
		assertEquals(R.drawable.article_link_nogoforword, backgroundRes(forward));

		back.performClick();
		assertEquals(1, web.getGoBackInvocations());
		pageFinished(webView);
		// After going back, the images swap: nothing behind and one page ahead.
		assertEquals(R.drawable.article_link_nogoback, backgroundRes(back));
		assertEquals(R.drawable.article_link_goforword, backgroundRes(forward));

		forward.performClick();
		assertEquals(1, web.getGoForwardInvocations());
		((ImageView) view.findViewById(R.id.webview_refresh_btn)).performClick();
		assertEquals(1, web.getReloadInvocations());
	}

	@Test
	public void emptyUrlToasts() {
		// An empty URL loads nothing and shows the "no external link" toast instead.
		myWebView("", true);
		assertEquals("此信息无外链地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hiddenBarReportsBacktoappLinkToListener() {
		MyWebView view = myWebView("http://example.com/a", false);
		String[] reported = new String[1];
		view.setMyWebviewListener(name -> reported[0] = name);
		assertEquals(View.GONE, view.findViewById(R.id.mywebview_bottom).getVisibility());

		WebView web = view.findViewById(R.id.my_webview);
		// With the bar hidden, a URL ending in backtoapp is handled by the widget (returns true)
		// and reported to the listener as "back".
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/backtoapp"));
		assertEquals("back", reported[0]);
	}
}
