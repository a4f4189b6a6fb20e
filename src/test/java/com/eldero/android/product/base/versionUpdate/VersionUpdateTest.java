/*
 * Calls CheckVersion.requestNewVersion and DownLoadApp directly on a plain BaseActivity against
 * the stub server, setting BaseConfig.VERSION to reach each answer: up to date, newer, below
 * minimum, invalid and no server. The version captured when the test instance is created is
 * written back in tearDown. The "about" caller hands in a waiting dialog that is dismissed when
 * the answer arrives, and askFromAbout waits for that dismissal before toasts and dialogs are
 * checked. updateDialog waits for a shown dialog and checks that its title is the update prompt.
 */
package com.eldero.android.product.base.versionUpdate;

import static com.eldero.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.platform.config.Constant;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.config.BaseConfig;

import java.io.File;

import jmportal.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

	/**
	 * JUnit makes a new instance for each test, so this holds the value current before that test
	 * changed it.
	 */
	private final String version = BaseConfig.VERSION;
	private StubServer server;
	private BaseActivity activity;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		BaseConfig.VERSION = version;
		server.stop();
	}

	/** The menus' waiting dialog. */
	private MaterialDialog waiting() {
		// An indeterminate progress dialog; its dismissal is the signal that the answer was
		// handled.
		return new MaterialDialog.Builder(activity).content(R.string.please_wait).progress(true, 0).show();
	}

	/** Asks as the menus do; returns once the waiting dialog is dismissed. */
	private void askFromAbout() throws Exception {
		MaterialDialog md = waiting();
		CheckVersion.getInstance().requestNewVersion("about", activity, md);
		waitUntil(() -> !md.isShowing());
	}

	private MaterialDialog updateDialog() throws Exception {
		// The prompt is shown asynchronously, after the server answers.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.check_version_prompt_update), d.getTitleView().getText().toString());
		return d;
	}

	@Test
	public void upToDateToastsOnlyFromAbout() throws Exception {
		BaseConfig.VERSION = "4.5";
		MaterialDialog md = waiting();
		// the splash passes no dialog; one is passed here only to know when the answer came
		CheckVersion.getInstance().requestNewVersion("splash", activity, md);
		// The splash caller stays silent when up to date: no toast, and the latest dialog is still
		// the one passed in.
		waitUntil(() -> !md.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertSame(md, ShadowDialog.getLatestDialog());

		askFromAbout();
		assertEquals(activity.getString(R.string.check_version_mostnew_app), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionOkDownloadsAndDropsApkNotSignedAsApp() throws Exception {
		BaseConfig.VERSION = "4.4";
		// The splash passes no dialog, so the update dialog itself is what gets waited for.
		CheckVersion.getInstance().requestNewVersion("splash", activity, null);
		MaterialDialog d = updateDialog();
		// A newer but still allowed version can be dismissed.
		assertTrue(shadowOf(d).isCancelable());

		// the download runs at once on this thread; its end waits for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		d.getActionButton(DialogAction.POSITIVE).performClick();
		// Confirming dismisses the dialog before the download's result is checked.
		assertFalse(d.isShowing());
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification uses the download layout.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.layout.version_download_notify, n.contentView.getLayoutId());
		File apk = new File(Constant.APP_UPDATEPATH, "weidoor_product.apk");
		// The file is fully written, byte count equal to the stub's package.
		assertEquals(new File("stubs/jmportal/data/files/jmportal.apk").length(), apk.length());

		// not signed as the app: deleted, no installer, no notification left offering it
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apk.exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void belowMinimumGivesDialogThatCannotBeCancelled() throws Exception {
		// Below the minimum, the prompt cannot be cancelled and its negative button finishes the
		// activity.
		BaseConfig.VERSION = "3.9";
		askFromAbout();
		MaterialDialog d = updateDialog();
		assertFalse(shadowOf(d).isCancelable());
		d.getActionButton(DialogAction.NEGATIVE).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedDownloadStopsItsProgressTimer() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		long before = AppTestSupport.timerThreads();
		// The URL points at a file the stub does not serve, so the download is refused.
		new DownLoadApp(activity, BaseConfig.HTTP_URL + "files/missing.apk").execute();
		// The thread count returning to its earlier value shows the download's timer ended.
		waitUntil(() -> AppTestSupport.timerThreads() <= before);
	}

	@Test
	public void badAnswerToastsServerMessage() throws Exception {
		// An invalid version string gets the server's own message as a toast.
		BaseConfig.VERSION = "abc";
		askFromAbout();
		assertEquals("版本号无效", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noServerToastsDataError() throws Exception {
		AppTestSupport.serverDown();
		// With no server the generic data error toast is shown.
		askFromAbout();
		assertEquals(activity.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
	}
}
