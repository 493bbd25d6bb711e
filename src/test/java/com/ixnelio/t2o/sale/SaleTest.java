/*
 * Checks the sale tab: the strip of time slots with their states, each slot's paged list of
 * discounted goods, the links a row opens, and survival across recreation and an early exit.
 * Before each test the default time zone is shifted so that local midnight falls inside the seed's
 * slot window, the stub server is reset in that zone, and the tab is opened on a fresh main
 * screen; restore puts the zone back. Lists are read through page, which polls until the pager and
 * the wanted rows exist.
 */
package com.ixnelio.t2o.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityUrl;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.stub.StubServer;
import com.ixnelio.t2o.view.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The sale tab: slots at now-5h (over), now-1h (on) and now+2h (waiting), in the seed. */
public class SaleTest extends AppCase {
	/**
	 * Captured at construction, before zone() changes the default, so restore can put it back for
	 * later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private ActivityController<MainActivity> screen;
	private MainActivity main;
	private View sale;

	/**
	 * A zone whose date is not UTC's (as UTC+8 before 08:00), at an hour whose slots reach past
	 * midnight: local 23:45 yesterday (the last slot tomorrow) or 04:45 tomorrow (the first yesterday).
	 */
	@Before
	public void zone() {
		// m is the minutes past midnight UTC, and the offset moves local time to 23:45 or 04:45.
		// E.g. m = 600 (10:00 UTC) gives -615, so local is -15 minutes, 23:45 the day before; m =
		// 900 gives +825, so local is 1725 minutes, 04:45 the next day.
		long m = System.currentTimeMillis() / 60000 % 1440, offset = m < 720 ? -15 - m : 1725 - m;
		// Builds a custom zone ID such as GMT-10:15 from the offset's sign, hours and minutes.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		// Again, so that the seed's clock starts in this zone even if App's first request came first.
		StubServer.reset();
		App.MEMBER_ID = "1";
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		main.findViewById(R.id.tab_sale).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		sale = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	private String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Any view not VISIBLE reads as null, so an assertion can check that a price is not shown.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	/** Page i's list, once its goods (and the footer) are in. */
	private ListView page(int i, int goods) throws Exception {
		ViewPager vp = (ViewPager) sale.findViewById(R.id.view_pager);
		until(() -> vp.getAdapter() != null);
		Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
		// The list has one footer row beyond the goods, so page(1, 3) waits for a count of 4.
		until(() -> f.getView() != null && ((ListView) f.getView().findViewById(R.id.lv_list)).getCount() == goods + 1);
		return (ListView) f.getView().findViewById(R.id.lv_list);
	}

	@Test
	public void stripShowsSlotStatesAndPagesTheirDiscountedGoods() throws Exception {
		HorizontalListView strip = (HorizontalListView) sale.findViewById(R.id.h_list);
		until(() -> strip.getAdapter() != null);
		ListAdapter a = strip.getAdapter();
		String[] states = new String[a.getCount()];
		for (int i = 0; i < states.length; i++) {
			states[i] = text(a.getView(i, null, strip), R.id.tv_state);
		}
		// The three seed slots in order: ended, on sale, not yet started.
		assertEquals("[已结束, 抢购中, 即将开始]", java.util.Arrays.toString(states));
		View row = page(1, 3).getAdapter().getView(0, null, null);
		assertEquals("西湖龙井", text(row, R.id.tv_content));
		assertEquals("￥198", text(row, R.id.tv_new_price));
		assertEquals("6.6折", text(row, R.id.tv_zhekou));
		assertEquals("￥298", text(row, R.id.tv_old_price));
	}

	@Test
	public void rowOpensTheProductAndBuyItsLink() throws Exception {
		ListView lv = page(1, 3);
		View row = lv.getAdapter().getView(2, null, lv);
		// Clicking the row opens the product with the member in its query; the buy button of the
		// same row opens it without the member.
		lv.performItemClick(row, 2, 0);
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityUrl.class.getName(), in.getComponent().getClassName());
		assertEquals("http://www.shop.example:8080/t2o/app/similar/info?MEMBER_ID=1&SIMILAR_ID=9", in.getStringExtra("url"));
		row.findViewById(R.id.ll_buy).performClick();
		in = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityUrl.class.getName(), in.getComponent().getClassName());
		assertEquals("http://www.shop.example:8080/t2o/app/similar/info?SIMILAR_ID=9", in.getStringExtra("url"));
	}

	@Test
	public void anEndedSlotHidesItsSalePrices() throws Exception {
		// Page 0 is the ended slot: only the original price stays visible.
		View row = page(0, 2).getAdapter().getView(0, null, null);
		assertEquals("青瓷盖碗", text(row, R.id.tv_content));
		assertEquals(null, text(row, R.id.tv_new_price));
		assertEquals(null, text(row, R.id.tv_zhekou));
		assertEquals("￥158", text(row, R.id.tv_old_price));
	}

	@Test
	public void aRecreatedTabShowsItsSlotsGoods() throws Exception {
		page(1, 3);
		// recreate destroys and rebuilds the activity, so the tab and its pages come back from
		// saved state.
		main = screen.recreate().get();
		// The sale tab as the system restored it, with its pages.
		Fragment restored = main.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
		// Three goods plus the footer, the same rows as before recreation.
		until(() -> restored.getView() != null && ((ListView) restored.getView().findViewById(R.id.lv_list)).getCount() == 4);
	}

	@Test
	public void leavingBeforeTheSlotsArriveDoesNotCrash() throws Exception {
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Any exception that reaches the default handler is recorded instead of ending the run.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		CountDownLatch gate = new CountDownLatch(1);
		// Holds the slot query's answer until the gate opens, up to 5 s; a timed-out wait answers
		// an empty body.
		StubServer.route("similar/time_list", form -> gate.await(5, TimeUnit.SECONDS) ? "{\"timeslist\":[]}" : "");
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		left.get().findViewById(R.id.tab_sale).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is gone before any slot has arrived.
		left.pause().stop().destroy();
		gate.countDown();
		// Gives the held answer time to reach the destroyed tab; a crash while handling it would
		// land in crash.
		Thread.sleep(500);
		// Restored before asserting, so a failed assertion does not leave the recording handler
		// installed.
		Thread.setDefaultUncaughtExceptionHandler(was);
		assertNull(crash[0]);
	}
}
