/*
 * Checks the home's column tabs against the stub server: the first module's TabLayout and pager,
 * the second module's indicator strip, the drawer fragments, a rotation, the column panel's add,
 * jump and reorder flow with the stored ColumnEntity rows, and an outage followed by a refresh
 * that keeps the user's order. startHome waits for the expected tab count and for the loading view
 * to be gone, so callers start from a finished load. The helpers tabs, page and names turn the tab
 * bar, the pager's current fragment and stored entities into plain strings. setUp keeps the
 * HTTP_URL pointing at the running server so a test can restore it after
 * AppTestSupport.serverDown.
 */
package com.eldero.android.product.base.column;

import static com.eldero.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.control.activity.HomeSlideActivity;
import com.eldero.android.product.application.control.fragment.ProductLeftFragment;
import com.eldero.android.product.application.control.fragment.ProductMineFragment;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragments;
import com.eldero.android.product.base.column.model.ColumnBlf;
import com.eldero.android.product.base.column.model.ColumnEntity;
import com.eldero.android.product.config.BaseConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.db.sqlite.WhereBuilder;

import jmportal.StubServer;

/** Jobs 5-7: the home, its two column modules, the column panel and the stored columns. */
@RunWith(RobolectricTestRunner.class)
public class ColumnTabsTest {

	private StubServer server;
	private String serverUrl;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		serverUrl = BaseConfig.HTTP_URL;
		// Static, so a previous test could have left it false; the panel test checks it is true
		// again after closing.
		BaseConfig.CanClick = true;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static List<String> tabs(TabLayout tabs) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// String.valueOf turns a missing tab text into "null" instead of throwing.
			names.add(String.valueOf(tabs.getTabAt(i).getText()));
		}
		return names;
	}

	private static String page(ViewPager pager) {
		// Asks the adapter for the item at the current index, which returns that position's
		// fragment; its root view is cast to TextView and its text is the page name.
		Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return ((TextView) f.getView()).getText().toString();
	}

	private static List<String> names(List<ColumnEntity> list) {
		List<String> names = new ArrayList<>();
		for (ColumnEntity e : list) {
			names.add(e.getResourceName());
		}
		return names;
	}

	private ActivityController<HomeSlideActivity> startHome(int tabCount) throws Exception {
		ActivityController<HomeSlideActivity> controller = Robolectric.buildActivity(HomeSlideActivity.class).setup();
		HomeSlideActivity home = controller.get();
		TabLayout tabs = home.findViewById(R.id.ac_tab_layout);
		// Both conditions are needed: tabs may already be there while loading is still visible.
		waitUntil(() -> tabs.getTabCount() == tabCount && home.findViewById(R.id.loading).getVisibility() == View.GONE);
		return controller;
	}

	@Test
	public void homeShowsBothModulesAndDrawers() throws Exception {
		ActivityController<HomeSlideActivity> controller = startHome(4);
		HomeSlideActivity home = controller.get();
		TabLayout tabs = home.findViewById(R.id.ac_tab_layout);
		ViewPager pager = home.findViewById(R.id.pager);
		assertEquals(Arrays.asList("要闻", "本地", "政务", "视频"), tabs(tabs));
		assertEquals("要闻", page(pager));
		// Selecting a tab moves the pager, and setting the pager selects the tab: the two stay in
		// step both ways.
		tabs.getTabAt(2).select();
		assertEquals("政务", page(pager));
		pager.setCurrentItem(1);
		assertEquals(1, tabs.getSelectedTabPosition());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_left_drawer) instanceof ProductLeftFragment);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_right_drawer) instanceof ProductMineFragment);

		// Switching to the second module swaps the content fragment and hides the first module's
		// tab bar.
		home.findViewById(R.id.home_tab_two).performClick();
		waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof ColumnScrollFragments);
		Fragment second = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
		assertTrue(second.getView().isShown() && !home.findViewById(R.id.ac_tab_layout).isShown());
		// The indicator's first child is the strip whose children are the column labels.
		ViewGroup strip = (ViewGroup) ((ViewGroup) second.getView().findViewById(R.id.indicator)).getChildAt(0);
		waitUntil(() -> strip.getChildCount() == 4);
		assertEquals("财经", ((TextView) strip.getChildAt(2)).getText().toString());
		// Clicking a label shows its page and marks that label selected.
		strip.getChildAt(2).performClick();
		assertEquals("财经", page((ViewPager) second.getView().findViewById(R.id.pager)));
		assertTrue(strip.getChildAt(2).isSelected());

		// a rotation keeps one of each part and the module that was shown
		RuntimeEnvironment.setQualifiers("+land");
		// configurationChange recreates the activity, so the returned instance is used from here
		// on.
		HomeSlideActivity turned = controller.configurationChange().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, turned.getSupportFragmentManager().getFragments().size());
		// The second module is still the one shown after the rotation.
		assertFalse(turned.findViewById(R.id.ac_tab_layout).isShown());
		Thread.sleep(350); // xutils drops a click within 300 ms of the last one
		turned.findViewById(R.id.home_tab_one).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(turned.findViewById(R.id.ac_tab_layout).isShown() && !turned.findViewById(R.id.indicator).isShown());
		// Opens the column panel; its grid appears asynchronously.
		turned.findViewById(R.id.rl_choose_column).performClick();
		waitUntil(() -> turned.findViewById(R.id.dy_shown_grid) != null);
		// Back closes the panel and brings back the bottom bar without finishing the activity.
		turned.onBackPressed();
		assertEquals(View.VISIBLE, turned.findViewById(R.id.home_bottom).getVisibility());
		assertFalse(turned.isFinishing());
	}

	@Test
	public void panelJumpsAddsReordersAndClosesOnBack() throws Exception {
		HomeSlideActivity home = startHome(4).get();
		TabLayout tabs = home.findViewById(R.id.ac_tab_layout);
		ViewPager pager = home.findViewById(R.id.pager);
		View bottom = home.findViewById(R.id.home_bottom);
		View drop = home.findViewById(R.id.rl_choose_column);
		// An open panel hides the bottom bar, and the module tab click below is ignored while it
		// is open.
		drop.performClick();
		waitUntil(() -> home.findViewById(R.id.dy_shown_grid) != null);
		assertEquals(View.GONE, bottom.getVisibility());
		home.findViewById(R.id.home_tab_two).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof ColumnScrollFragments);

		GridView shown = home.findViewById(R.id.dy_shown_grid);
		GridView other = home.findViewById(R.id.dy_other_grid);
		assertEquals(3, other.getCount());
		// Tapping the first of the three other columns appends it to the tabs and moves it from
		// the other grid to the shown grid (3 to 2, 4 to 5).
		other.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("要闻", "本地", "政务", "视频", "体育"), tabs(tabs));
		assertEquals(5, shown.getCount());
		assertEquals(2, other.getCount());
		ColumnBlf blf = new ColumnBlf(home, null);
		// The second argument selects stored rows by isshow, as its later use with "0" for hidden
		// columns shows; the added column is stored fifth.
		assertEquals("体育", names(blf.getColumns("1", "1")).get(4));

		// Tapping a shown column closes the panel and jumps to its page.
		shown.performItemClick(null, 4, 4);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals("体育", page(pager));

		drop.performClick();
		// Edit mode is switched on; the caption changes to the drag-sorting prompt.
		home.findViewById(R.id.toggle_edit).performClick();
		assertEquals(home.getString(R.string.drag_sorting), ((TextView) home.findViewById(R.id.tv_change)).getText());
		// In edit mode the taps reorder only the grid; the tabs keep their old order until edit
		// mode ends.
		shown.performItemClick(null, 2, 2);
		shown.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("要闻", "本地", "政务", "视频", "体育"), tabs(tabs));
		// Leaving edit mode applies the grid order to the tabs and the store, with 政务 moved to the
		// front and its page selected.
		home.findViewById(R.id.toggle_edit).performClick();
		List<String> edited = Arrays.asList("政务", "要闻", "本地", "视频", "体育");
		assertEquals(edited, tabs(tabs));
		assertEquals("政务", page(pager));
		assertEquals(edited, names(blf.getColumns("1", "1")));

		// The first back only closes the panel; the second one finishes the activity.
		home.onBackPressed();
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertTrue(BaseConfig.CanClick);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void serverDownStopsSpinnerAndRefreshKeepsUserOrder() throws Exception {
		AppTestSupport.serverDown();
		HomeSlideActivity home = Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
		View bar = home.findViewById(R.id.content_progressbarloading);
		// With the server down the spinner ends INVISIBLE and no tabs are created.
		waitUntil(() -> bar.getVisibility() == View.INVISIBLE);
		assertEquals(0, ((TabLayout) home.findViewById(R.id.ac_tab_layout)).getTabCount());

		BaseConfig.HTTP_URL = serverUrl;
		List<Integer> messages = new ArrayList<>();
		ColumnBlf blf = new ColumnBlf(home, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});
		// Loads the columns of module "1" from the server; RESOURCE_INFO marks the answer being
		// handled.
		blf.requestAllcolUrl("1");
		waitUntil(() -> messages.contains(ColumnBlf.RESOURCE_INFO));
		// the user's own order and an added column; 科技 is new on the server
		List<ColumnEntity> shown = blf.getColumns("1", "1");
		// Orderid 9 sorts this column after the others; only that column is written.
		shown.get(0).setOrderId(9);
		blf.updateColumn(shown.get(0), "orderid");
		// The first hidden column is made shown, writing only isshow.
		ColumnEntity sport = blf.getColumns("1", "0").get(0);
		sport.setIsShow("1");
		blf.updateColumn(sport, "isshow");
		// Removed from the store so the refresh finds it missing locally.
		MyApplication.getDb().delete(ColumnEntity.class, WhereBuilder.b("resourceid", "=", "106"));

		messages.clear();
		blf.requestAllcolUrl("1");
		waitUntil(() -> messages.contains(ColumnBlf.RESOURCE_INFO));
		// The refresh keeps 要闻 last and 体育 shown, as the user set them, and the hidden list ends
		// with 科技 and 文化.
		List<String> mine = Arrays.asList("本地", "政务", "视频", "体育", "要闻");
		assertEquals(mine, names(blf.getColumns("1", "1")));
		assertEquals(Arrays.asList("科技", "文化"), names(blf.getColumns("1", "0")));

		AppTestSupport.serverDown();
		// With the server down again the home builds its five tabs from the store, in the user's
		// order.
		HomeSlideActivity again = startHome(5).get();
		assertEquals(mine, tabs((TabLayout) again.findViewById(R.id.ac_tab_layout)));
	}
}
