package com.eldero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.application.control.activity.HelpGuidActivity;
import com.eldero.android.product.application.control.activity.SplashActivity;
import com.eldero.android.product.config.BaseConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jmportal.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a device would, against the stub server, and prints each screen that opens
 * until the home screen: `mvn -q test -Dtest=StartApp`. It only plays host (and, on the help guide
 * that waits for the user, taps its enter button).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static Dialog dialog;

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		BaseConfig.HTTP_URL = "http://127.0.0.1:" + server.port() + "/jmportalnew/";
		System.out.println("stub server: " + BaseConfig.HTTP_URL);
		try {
			Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
			long end = System.currentTimeMillis() + 30000;
			while (!screen.getClass().getName().equals(BaseConfig.HOME_PACKAGE_URL) && System.currentTimeMillis() < end) {
				run(100);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null) {
					screen = open(next);
				} else if (screen instanceof HelpGuidActivity) {
					System.out.println("  (tap: enter)");
					screen.findViewById(R.id.help_guid_enter).performClick();
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Builds and shows the started activity, lets it work for 2 s, prints its visible texts. */
	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		run(2000);
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println(type.getSimpleName() + ": " + texts);
		if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {
			dialog = ShadowDialog.getLatestDialog();
			texts.clear();
			collect(dialog.getWindow().getDecorView(), texts);
			System.out.println("  dialog: " + texts);
		}
		return screen;
	}

	/** Lets the main looper and the app's timers run for that much real time. */
	private static void run(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
