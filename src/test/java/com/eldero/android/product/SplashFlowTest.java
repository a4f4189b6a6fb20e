/*
 * Exercises the launcher splash against the stub server: where its countdown leads on a first and
 * a later run, what happens when it is paused mid-countdown or torn down, the no-network warning
 * and failed save, the cached splash entry with its save button and link page, and how
 * SplashBlf.downloadImages signals new content. Every splash built through splash() is recorded so
 * tearDown can call stopTimer on each one. tearDown also writes fixed values back into the static
 * VERSION and SITEID. Started activities are read from the application's shadow, so starts made by
 * any activity are seen.
 */
package com.eldero.android.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.HelpGuidActivity;
import com.eldero.android.product.application.control.activity.SplashActivity;
import com.eldero.android.product.base.jssdk.intent.TitleWebview;
import com.eldero.android.product.base.splash.SplashBlf;
import com.eldero.android.product.config.BaseConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import jmportal.StubServer;

/** Jobs 2 and 4: the launcher's splash, its countdown and jumps, the guide, the splash link page. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

	/**
	 * Compared with the component class name of started intents, so it holds the home activity's
	 * class name.
	 */
	private static final String HOME = BaseConfig.HOME_PACKAGE_URL;
	private StubServer server;
	/**
	 * Every splash built in a test, kept so tearDown can stop its timers.
	 */
	private final List<ActivityController<SplashActivity>> splashes = new ArrayList<>();
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		BaseConfig.VERSION = "4.5"; // up to date: no update dialog over the splash
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		for (ActivityController<SplashActivity> c : splashes) {
			// Called even for splashes that already finished or were destroyed.
			c.get().stopTimer();
		}
		// Fixed values are written back, not whatever was set before the test.
		BaseConfig.VERSION = "4.4";
		BaseConfig.SITEID = "14";
		server.stop();
	}

	private ActivityController<SplashActivity> splash() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		splashes.add(c);
		return c;
	}

	/** Waits (real time: the splash's timers are threads) for the next started activity. */
	private Intent started() throws InterruptedException {
		// A one-element array lets the lambda store the intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		// Each poll removes the intent it returns, so successive calls see successive starts.
		AppTestSupport.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstRunCountsDownToGuideThenHome_laterRunSkipsStraightHome() throws Exception {
		SplashActivity first = splash().get();
		Intent guide = started();
		// A first run leads to the guide, which carries the home target in "targetActivity".
		assertEquals(HelpGuidActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(HOME, guide.getStringExtra("targetActivity"));
		AppTestSupport.waitUntil(first::isFinishing); // the timer thread finishes it just after

		HelpGuidActivity help = Robolectric.buildActivity(HelpGuidActivity.class, guide).setup().get();
		// The guide's enter button goes home and finishes the guide.
		help.findViewById(R.id.help_guid_enter).performClick();
		assertEquals(HOME, started().getComponent().getClassName());
		assertTrue(help.isFinishing());

		// The guide was seen on the first run, so this splash is expected to go straight home.
		SplashActivity later = splash().get();
		Thread.sleep(350); // xutils drops a click within 300 ms of the last one
		later.findViewById(R.id.splash_jump_txt).performClick();
		assertEquals(HOME, started().getComponent().getClassName());
		assertTrue(later.isFinishing());
	}

	@Test
	public void leftDuringCountdownJumpsOnReturn_backBeforeItStopsTheTimers() throws Exception {
		ActivityController<SplashActivity> away = splash();
		TextView title = away.get().findViewById(R.id.splash_title_txt);
		// Polled in real time because the countdown text is set from a timer.
		AppTestSupport.waitUntil(() -> title.getText().length() > 0); // the countdown is on
		away.pause();
		Thread.sleep(3500); // its jump comes while the screen is away
		// The jump that fell due while paused is made on resume, and on this run it goes to the
		// guide.
		away.resume();
		assertEquals(HelpGuidActivity.class.getName(), started().getComponent().getClassName());

		// Counts timer threads before, so the wait shows that destroying a splash ends the threads
		// it started.
		long before = AppTestSupport.timerThreads();
		splash().pause().stop().destroy();
		AppTestSupport.waitUntil(() -> AppTestSupport.timerThreads() <= before);
	}

	@Test
	public void noNetworkWarnsAndStillCountsDown_failedSaveSaysSo() throws Exception {
		AppTestSupport.serverDown();
		// No active network, so the splash sees no connection as well as an unreachable server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// a plain file where the picture folder goes: no save can succeed, even as root
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		pictures.mkdirs();
		// Asserted so the test fails if the blocker could not be created as a file.
		assertTrue(new File(pictures, "jmportal").createNewFile());

		SplashActivity splash = splash().get();
		// The no-network warning is shown while the splash is being created.
		assertEquals(app.getString(R.string.bad_net), ShadowToast.getTextOfLatestToast());
		splash.findViewById(R.id.splash_downimg).performClick();
		// The save attempt fails because the folder path is occupied by a file.
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		// The countdown still ends in the guide despite the failures.
		assertEquals(HelpGuidActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void splashEntryIsCachedShownSavable_andItsLinkPageBacksToHome() throws Exception {
		ActivityController<SplashActivity> controller = splash();
		SplashActivity splash = controller.get();
		TextView title = splash.findViewById(R.id.splash_title_txt);
		// Waits for the entry title that comes from the stub server.
		AppTestSupport.waitUntil(() -> title.getText().length() > 0);
		assertEquals("欢迎使用掌上门户", title.getText().toString());
		List<String> pics = new SplashBlf(splash).getsplashImages();
		assertEquals(1, pics.size());
		// Exactly one cached image whose bytes match the stub's file.
		assertArrayEquals(Files.readAllBytes(new File("stubs/jmportal/data/files/splash1.png").toPath()),
				Files.readAllBytes(new File(pics.get(0)).toPath()));

		splash.findViewById(R.id.splash_downimg).performClick();
		assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
		File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/jmportal");
		// One save puts exactly one file into the folder.
		assertEquals(1, saved.list().length);

		ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // past isFastDoubleClick's window
		Thread.sleep(350); // and past xutils' own 300 ms one
		splash.findViewById(R.id.splash_bgimg).performClick();
		Intent link = started();
		// Tapping the background opens the link page with the entry's URL.
		assertEquals(TitleWebview.class.getName(), link.getComponent().getClassName());
		assertEquals("http://127.0.0.1/", link.getStringExtra("webviewurl"));
		assertTrue(splash.isFinishing());
		controller.pause().stop(); // as a finishing activity would: its timed jump is off

		TitleWebview web = Robolectric.buildActivity(TitleWebview.class, link).setup().get();
		// The link page loaded that same URL.
		assertEquals("http://127.0.0.1/", shadowOf((WebView) web.findViewById(R.id.my_webview)).getLastLoadedUrl());
		web.findViewById(R.id.title_bar_back).performClick();
		// Back from the link page goes home rather than back to the splash.
		assertEquals(HOME, started().getComponent().getClassName());
		assertTrue(web.isFinishing());
	}

	@Test
	public void downloadSignalsNewOnlyForAChangedAnswer() throws Exception {
		// Built on a plain Activity, so no splash screen or countdown is involved.
		SplashBlf blf = new SplashBlf(Robolectric.buildActivity(Activity.class).get());
		List<Integer> got = new ArrayList<>();
		// Records only each message's what code, in arrival order.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		// The first answer is new, so it is signalled as 123.
		blf.downloadImages(handler);
		AppTestSupport.waitUntil(() -> got.size() == 1);
		// The same answer again is signalled as 456.
		blf.downloadImages(handler); // same answer
		AppTestSupport.waitUntil(() -> got.size() == 2);
		BaseConfig.SITEID = "99"; // empty answer keeps the stored entry
		blf.downloadImages(handler);
		AppTestSupport.waitUntil(() -> got.size() == 3);
		// A failed request is signalled as 456 too.
		AppTestSupport.serverDown();
		blf.downloadImages(handler);
		AppTestSupport.waitUntil(() -> got.size() == 4);
		// Only the first of the four calls differs from the rest.
		assertEquals(List.of(123, 456, 456, 456), got);
		assertEquals(1, blf.queryList().size());
		// After all four calls one stored entry and one cached image remain.
		assertEquals(1, blf.getsplashImages().size());
	}
}
