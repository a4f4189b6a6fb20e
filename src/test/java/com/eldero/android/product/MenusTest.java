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
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import jmportal.StubServer;

/** Jobs 8-10: left menu, Mine panel, login, and the screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	private StubServer server;
	private ActivityController<HomeSlideActivity> home;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		UserBlf.isLogin = false;
		ScreenOperationUtil.isFastDoubleClick(); // its last click (static) may come from an earlier test's clock
		String u = BaseConfig.HTTP_URL; AppTestSupport.serverDown(); //TMP
		home = Robolectric.buildActivity(HomeSlideActivity.class).setup();
		BaseConfig.HTTP_URL = u; //TMP
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private View view(int drawer, int id) {
		return home.get().findViewById(drawer).findViewById(id);
	}

	private String text(int drawer, int id) {
		return ((TextView) view(drawer, id)).getText().toString();
	}

	// a user's tap: past the app's 500 ms double-click guard (SystemClock) and xutils' @Event one (300 ms real time)
	private Intent click(int drawer, int id) throws InterruptedException {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		Thread.sleep(310);
		view(drawer, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(home.get()).getNextStartedActivity();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private Activity commonLogin() {
		return open(UserCommonLogin.class, new Intent().setClassName(home.get(), UserCommonLogin.class.getName()));
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_bar_title)).getText().toString();
	}

	private static void login(Activity login, String name, String password) throws InterruptedException {
		Thread.sleep(310);
		((TextView) login.findViewById(R.id.login_name)).setText(name);
		((TextView) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	private void loginAndReturn(Activity login) throws Exception {
		login(login, "test", "123456");
		waitUntil(login::isFinishing);
		home.pause().resume();
	}

	@Test
	public void bothMenusShowTheCacheSizeAndClearIt() throws Exception {
		File file = new File(Constant.SYSTEM_SDCARDPATH + "eldero/picture/splash/s.png");
		int l = R.id.home_left_drawer, r = R.id.home_right_drawer;
		for (int[] row : new int[][] {{l, R.id.qingkonghuancun_rela}, {r, R.id.home_right_clear}}) {
			new FileOutputStream(file).write(new byte[2048]);
			home.pause().resume();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("2KB", text(row[0], R.id.cache_size));
			click(row[0], row[1]);
			waitUntil(() -> text(row[0], R.id.cache_size).isEmpty());
			assertFalse(file.exists() || ShadowDialog.getLatestDialog().isShowing());
			click(row[0], row[1]);
			assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void eachRowOpensItsScreenWhoseBackArrowClosesIt() throws Exception {
		int l = R.id.home_left_drawer, r = R.id.home_right_drawer;
		Object[][] rows = {{l, R.id.guanyuwomeng_rela, AboutUs.class, "关于我们"},
				{l, R.id.shezhi_rela, SettingActivity.class, "设置"},
				{l, R.id.xinshouyindao_rela, HelpGuidActivity.class, null},
				{r, R.id.home_right_new, HelpGuidActivity.class, null},
				{r, R.id.home_right_aboutus, AboutUs.class, "关于我们"},
				{r, R.id.home_right_seeting, SettingActivity.class, "设置"},
				{r, R.id.home_right_feedback, Opinion.class, "意见反馈"},
				{r, R.id.home_right_myfavor, FavoriteListActivity.class, "我的收藏"},
				{r, R.id.home_right_offlinedownload, OfflineMyList.class, "离线下载"},
				{r, R.id.home_right_message, WrapFragmentActivity.class, "消息"}};
		for (Object[] row : rows) {
			Activity screen = open((Class<Activity>) row[2], click((int) row[0], (int) row[1]));
			if (row[3] != null) {
				assertEquals(row[3], title(screen));
				screen.findViewById(R.id.title_bar_back).performClick();
				assertTrue(screen.isFinishing());
			}
		}
		AboutUs about = open(AboutUs.class, click(l, R.id.guanyuwomeng_rela));
		assertEquals("版本 " + BaseConfig.VERSION, ((TextView) about.findViewById(R.id.page_text)).getText().toString());
		WrapFragmentActivity messages = open(WrapFragmentActivity.class, click(r, R.id.home_right_message));
		assertEquals(2, messages.getSupportFragmentManager().findFragmentById(R.id.page_content)
				.getArguments().getInt("backType"));
	}

	@Test
	public void loginIsRefusedOnAnEmptyFieldAWrongPasswordOrNoNetwork() throws Exception {
		Activity login = open(UserGroupLogin.class, click(R.id.home_right_drawer, R.id.user_avatar_linear));
		String url = BaseConfig.HTTP_URL;
		AppTestSupport.serverDown();
		login(login, "test", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		login(login, "test", "123456");
		waitUntil(() -> "网络异常，登录失败".equals(ShadowToast.getTextOfLatestToast()));
		BaseConfig.HTTP_URL = url;
		login(login, "test", "bad");
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(new UserBlf(login, null).getUserInfo());
	}

	@Test
	public void subscriptionsGoThroughLoginAndTheHeaderShowsTheUser() throws Exception {
		int r = R.id.home_right_drawer;
		Intent toLogin = click(r, R.id.home_right_subscribe);
		assertEquals(SubscribeMyListActivity.class.getName(), toLogin.getStringExtra("tragetName"));
		Activity login = open(UserGroupLogin.class, toLogin);
		loginAndReturn(login);
		assertEquals("测试用户", new UserBlf(login, null).getUserInfo().getUserName());
		open(SubscribeMyListActivity.class, shadowOf(login).getNextStartedActivity());
		assertEquals("测试用户", text(r, R.id.home_right_user_name));
		assertEquals(View.VISIBLE, view(r, R.id.home_right_logout).getVisibility());
		open(SubscribeMyListActivity.class, click(r, R.id.home_right_subscribe));
	}

	@Test
	public void logoutClearsTheUserAndTheStoredColumns() throws Exception {
		int r = R.id.home_right_drawer;
		loginAndReturn(commonLogin());
		waitUntil(() -> count() > 0);
		click(r, R.id.home_right_logout);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(0, count());
		assertNull(new UserBlf(home.get(), null).getUserInfo());
		assertEquals("立即登录", text(r, R.id.home_right_user_name));
		assertEquals(View.GONE, view(r, R.id.home_right_logout).getVisibility());
		// the next login opens the screen of the type last used
		open(UserCommonLogin.class, click(r, R.id.user_avatar_linear));
	}

	private static long count() {
		try {
			return MyApplication.getDb().selector(ColumnEntity.class).count();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void anAlbumPickBecomesTheAvatarAndStaysAfterARestart() throws Exception {
		int r = R.id.home_right_drawer;
		loginAndReturn(commonLogin());
		click(r, R.id.home_right_user_avatar);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.album).performClick();
		Intent pick = shadowOf(home.get()).getNextStartedActivityForResult().intent;
		File pic = new File(MyApplication.context.getFilesDir(), "me.png");
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
		shadowOf(home.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		assertEquals(30, avatarWidth());
		home.pause().stop().destroy();
		home = Robolectric.buildActivity(HomeSlideActivity.class).setup();
		ImageView net = (ImageView) view(r, R.id.user_avatar_default);
		waitUntil(() -> net.getDrawable() != null);
		assertEquals(30, avatarWidth());
	}

	private int avatarWidth() {
		ImageView avatar = (ImageView) view(R.id.home_right_drawer, R.id.home_right_user_avatar);
		return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth();
	}
}
