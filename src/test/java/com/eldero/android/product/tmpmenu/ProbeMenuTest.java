package com.eldero.android.product.tmpmenu;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.os.SystemClock;
import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.HomeSlideActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ProbeMenuTest {
	@Test public void probe() throws Exception {
		AppTestSupport.serverDown();
		HomeSlideActivity a = Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
		System.out.println("PROBE up=" + SystemClock.uptimeMillis() + " cur=" + System.currentTimeMillis());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		System.out.println("PROBE up=" + SystemClock.uptimeMillis() + " cur=" + System.currentTimeMillis());
		android.view.View v = a.findViewById(R.id.home_left_drawer).findViewById(R.id.guanyuwomeng_rela);
		System.out.println("PROBE v=" + v + " hasL=" + v.hasOnClickListeners());
		System.out.println("PROBE click=" + v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("PROBE next=" + shadowOf(a).getNextStartedActivity());
	}
}
