/*
 * Drives the home screen's two drawers under Robolectric against a stub server that is started
 * fresh for each test. The tests click drawer rows and check the screen each click starts, the
 * cache size label, login refusals and success, logout and the avatar. setUp resets the static
 * login flag and the click guard, then builds a resumed HomeSlideActivity. click() gets a row past
 * both double-click guards, drains the main looper and returns the next started intent, which
 * open() checks and launches as its own activity. The login helpers fill the two fields and press
 * the button, and loginAndReturn then cycles home through pause and resume.
 */
package com.eldero.android.product;

import static com.eldero.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.platform.config.Constant;
import com.eldero.android.platform.utils.ScreenOperationUtil;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.control.activity.*;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.model.ColumnEntity;
import com.eldero.android.product.base.favorite.activity.FavoriteListActivity;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.user.activity.*;
import com.eldero.android.product.base.user.model.UserBlf;
import com.eldero.android.product.config.BaseConfig;

import java.io.*;
import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.xutils.x;

import jmportal.StubServer;

/** Jobs 8-10, from the home: left menu, Mine panel, login, the screens the rows open. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * Ids of the left and Mine drawer containers; every lookup is scoped by one of them, which is
	 * how R.id.cache_size resolves to the right view when both drawers hold a view with that id.
	 */
	private static final int L = R.id.home_left_drawer, M = R.id.home_right_drawer;
	private StubServer server;
	/**
	 * Replaced in the avatar test by a freshly built activity, so view() and click() always read
	 * whichever home is current.
	 */
	private ActivityController<HomeSlideActivity> home;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		// Static, so a login from an earlier test would otherwise carry over into this one.
		UserBlf.isLogin = false;
		// The return value is ignored; the call is made only for its effect on the guard's static
		// state.
		ScreenOperationUtil.isFastDoubleClick(); // static: may hold another test's click
		home = Robolectric.buildActivity(HomeSlideActivity.class).setup();
	}

	@After
	public void stop() { server.stop(); }

	/**
	 * Finds the drawer container first, then the row inside it; an id absent from that drawer
	 * gives null here and fails at the caller.
	 */
	private View view(int drawer, int id) {
		return home.get().findViewById(drawer).findViewById(id);
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	private static String text(View v) { return ((TextView) v).getText().toString(); }

	// past the app's 500 ms click guard (SystemClock) and xutils' @Event one (300 ms, real time)
	private Intent click(int drawer, int id) throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		Thread.sleep(310);
		view(drawer, id).performClick();
		// Runs the work posted by the click so the startActivity it causes is recorded before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each call sees only starts
		// since the previous one; null when the row started nothing.
		return shadowOf(home.get()).getNextStartedActivity();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails early if the click started a different screen than expected, before that screen is
		// built.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void login(Activity login, String password) throws Exception {
		// The same real-time wait as click(), so the button press is not dropped as too close to
		// the click that opened this screen.
		Thread.sleep(310);
		((TextView) login.findViewById(R.id.login_name)).setText("test");
		((TextView) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	private void loginAndReturn(Activity login) throws Exception {
		// The password the stub accepts; the refusal test shows that "bad" and an empty value are
		// rejected.
		login(login, "123456");
		// Polled because the login answer comes from the stub server asynchronously.
		waitUntil(login::isFinishing);
		// The pause/resume round trip is what the later header assertions rely on to see the
		// logged-in user.
		home.pause().resume();
	}

	private void commonLogin() throws Exception {
		// Opens the common login screen directly, without going through a drawer row.
		loginAndReturn(open(UserCommonLogin.class, new Intent(home.get(), UserCommonLogin.class)));
	}

	@Test
	public void bothMenusShowTheCacheSizeAndClearIt() throws Exception {
		File file = new File(Constant.SYSTEM_SDCARDPATH, "s.png");
		// Each row is {drawer, clear row}; the same cache file and checks run once for each
		// drawer.
		for (int[] row : new int[][] {{L, R.id.qingkonghuancun_rela}, {M, R.id.home_right_clear}}) {
			// Rewritten on every pass because the previous pass deleted it; 2048 bytes is shown as
			// "2KB" (2048 / 1024 = 2).
			new FileOutputStream(file).write(new byte[2048]);
			// Resuming makes home recompute the label from the file just written.
			home.pause().resume();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("2KB", text(view(row[0], R.id.cache_size)));
			click(row[0], row[1]);
			// The clearing finishes asynchronously; an empty label marks the end.
			waitUntil(() -> text(view(row[0], R.id.cache_size)).isEmpty());
			// Fails if the file survived or a dialog is still on screen.
			assertFalse(file.exists() || ShadowDialog.getLatestDialog().isShowing());
			// A second clear with nothing left must report the cache as already cleared.
			click(row[0], row[1]);
			assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void eachRowOpensItsScreenOrChecksTheVersion() throws Exception {
		// Each row is {drawer, row id, expected screen, expected title or null when the title bar
		// is not checked}.
		Object[][] rows = {{L, R.id.xinshouyindao_rela, HelpGuidActivity.class, null},
				{M, R.id.home_right_new, HelpGuidActivity.class, null},
				{L, R.id.shezhi_rela, SettingActivity.class, "设置"},
				{M, R.id.home_right_seeting, SettingActivity.class, "设置"},
				{M, R.id.home_right_feedback, Opinion.class, "意见反馈"},
				{M, R.id.home_right_myfavor, FavoriteListActivity.class, "我的收藏"},
				{M, R.id.home_right_offlinedownload, OfflineMyList.class, "离线下载"},
				{M, R.id.home_right_aboutus, AboutUs.class, "关于我们"},
				{L, R.id.guanyuwomeng_rela, AboutUs.class, "关于我们"},
				{M, R.id.home_right_message, WrapFragmentActivity.class, "消息"}};
		// Kept outside the loop so the last screen, the message screen, can be inspected
		// afterwards.
		Activity screen = null;
		for (Object[] row : rows) {
			screen = open((Class<Activity>) row[2], click((int) row[0], (int) row[1]));
			if (screen instanceof AboutUs) {
				assertEquals("版本 " + BaseConfig.VERSION, text(screen.findViewById(R.id.page_text)));
			}
			// Only screens with a title bar are checked for their title and that its back button
			// finishes them.
			if (row[3] != null) {
				assertEquals(row[3], text(screen.findViewById(R.id.title_bar_title)));
				screen.findViewById(R.id.title_bar_back).performClick();
				assertTrue(screen.isFinishing());
			}
		}
		// The message row wraps a fragment in page_content, whose arguments must carry backType 2.
		assertEquals(2, ((WrapFragmentActivity) screen).getSupportFragmentManager()
				.findFragmentById(R.id.page_content).getArguments().getInt("backType"));
		BaseConfig.VERSION = "4.5"; // up to date
		for (int[] row : new int[][] {{L, R.id.banbengengxin_rela}, {M, R.id.home_right_checkversion}}) {
			// Cleared so the wait below cannot be satisfied by the toast left from the previous
			// pass.
			ShadowToast.reset();
			click(row[0], row[1]);
			// The check goes to the stub server, so the toast comes asynchronously.
			waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void loginIsRefusedOnAnEmptyFieldOrAWrongPassword() throws Exception {
		Activity login = open(UserGroupLogin.class, click(M, R.id.user_avatar_linear)); // default type "4"
		// An empty password; together with the name "test" this must be refused before any
		// request.
		login(login, "");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast()); // no request
		// The second attempt reaches the server, hence the wait rather than a direct assertion.
		login(login, "bad");
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login must leave no stored user.
		assertNull(new UserBlf(login, null).getUserInfo());
	}

	@Test
	public void subscriptionsGoThroughLoginAndTheHeaderShowsTheUser() throws Exception {
		// Logged out, the subscriptions row leads to a login screen whose "tragetName" extra names
		// the screen to go on to.
		Intent toLogin = click(M, R.id.home_right_subscribe);
		assertEquals(SubscribeMyListActivity.class.getName(), toLogin.getStringExtra("tragetName"));
		Activity login = open(UserGroupLogin.class, toLogin);
		loginAndReturn(login);
		// After success the login screen itself starts the subscription list it was given.
		open(SubscribeMyListActivity.class, shadowOf(login).getNextStartedActivity());
		assertEquals("测试用户", text(view(M, R.id.home_right_user_name)));
		assertEquals(View.VISIBLE, view(M, R.id.home_right_logout).getVisibility());
		// Logged in, the same row now goes straight to the list.
		open(SubscribeMyListActivity.class, click(M, R.id.home_right_subscribe));
	}

	@Test
	public void logoutClearsTheUserAndTheStoredColumns() throws Exception {
		commonLogin();
		// Login stores columns asynchronously; waiting for rows ensures the logout below has
		// something to clear.
		waitUntil(() -> count() > 0);
		click(M, R.id.home_right_logout);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(0, count());
		assertNull(new UserBlf(home.get(), null).getUserInfo());
		assertEquals("立即登录", text(view(M, R.id.home_right_user_name)));
		assertEquals(View.GONE, view(M, R.id.home_right_logout).getVisibility());
		open(UserCommonLogin.class, click(M, R.id.user_avatar_linear)); // the type last used
	}

	/**
	 * Wraps the checked exception from the xutils database so the count can be used inside
	 * waitUntil lambdas.
	 */
	private static long count() {
		try { return MyApplication.getDb().selector(ColumnEntity.class).count(); }
		catch (Exception e) { throw new AssertionError(e); }
	}

	@Test
	public void anAlbumPickBecomesTheAvatarAndStaysAfterARestart() throws Exception {
		commonLogin();
		// Tapping the avatar shows a chooser dialog; the album option is found in its window.
		click(M, R.id.home_right_user_avatar);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.album).performClick();
		// The pick request is kept so its result can be delivered back to home.
		Intent pick = shadowOf(home.get()).getNextStartedActivityForResult().intent;
		// A 30 x 20 image; its width of 30 is what identifies it as the avatar afterwards.
		File pic = new File(MyApplication.context.getFilesDir(), "me.png");
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
		shadowOf(home.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		assertEquals(30, avatarWidth());
		home.pause().stop().destroy();
		x.image().clearMemCache(); // a new process: the server avatar comes later
		// Written back to the field so view() reads the new activity.
		home = Robolectric.buildActivity(HomeSlideActivity.class).setup();
		// Waits for an avatar to be loaded asynchronously before the width is read.
		waitUntil(() -> ((ImageView) view(M, R.id.user_avatar_default)).getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idle();
		// Still 30 after the restart, so the picked image was kept and not replaced.
		assertEquals(30, avatarWidth());
	}

	private int avatarWidth() {
		// Assumes a BitmapDrawable; any other drawable type throws ClassCastException.
		return ((BitmapDrawable) ((ImageView) view(M, R.id.home_right_user_avatar)).getDrawable()).getBitmap().getWidth();
	}
}
