/*
 * Robolectric tests for three older list screens: the Home1 fragment added onto MainActivity,
 * ActivityHomeType set up through its static type and title fields, and FeedsFragment_TongKuan.
 * The shared helpers work together: home1 attaches a fragment and waits for its view, and titles
 * waits until the adapter holds enough rows before joining their tv_content texts with ';'.
 * Several tests pass one row view back as convertView for another row to check that fields set for
 * the first row are reset. Others set StubServer.down or replace a route, then check that the
 * progress dialog closes or that an empty refresh leaves the rows as they were.
 */
package com.ixnelio.t2o.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityHomeType;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.dataadpter.FeedsFragment_TongKuan;
import com.ixnelio.t2o.fragment.Home1;
import com.ixnelio.t2o.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** The older single-list home, the activity copy of one home tab and the older same-style feed. */
public class OldCopiesTest extends AppCase {
	/**
	 * Joins the tv_content text of rows from (inclusive) to to (exclusive), each inflated fresh
	 * with a null convertView; titles(lv, 1, 5) reads rows 1 to 4 after waiting for at least 5
	 * rows, so the loop never indexes past the adapter.
	 */
	static String titles(ListView lv, int from, int to) throws Exception {
		until(() -> lv.getAdapter().getCount() >= to);
		StringBuilder b = new StringBuilder();
		for (int i = from; i < to; i++) {
			b.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_content)).getText()).append(';');
		}
		return b.toString();
	}

	/** Adds an older single-list home to the main screen and gives its list. */
	static ListView home1(MainActivity a) throws Exception {
		Home1 h = new Home1();
		a.getSupportFragmentManager().beginTransaction().add(R.id.content, h).commit();
		// commit() only schedules the transaction, so the fragment's view exists only once it has
		// run; reading the list before then would give a null view.
		until(() -> h.getView() != null);
		return (ListView) h.getView().findViewById(R.id.lv_list);
	}

	@Test
	public void home1ListsEveryCard() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = home1(a);
		// Row 0 is skipped; rows 1 to 4 must hold these four card titles in this order.
		assertEquals("品茶有礼;主持人同款茶服;春茶上市;老茶馆同款长衫;", titles(lv, 1, 5));
		assertEquals(11, lv.getAdapter().getCount());
	}

	@Test
	public void homeTypeListsItsType() throws Exception {
		// type and title are static and read when the activity is built, so they must be set
		// before buildActivity.
		ActivityHomeType.type = "3";
		// title is not reachable from here, so reflection sets it on the class (null receiver
		// because it is static).
		Field f = ActivityHomeType.class.getDeclaredField("title");
		f.setAccessible(true);
		f.set(null, "四海");
		Activity a = Robolectric.buildActivity(ActivityHomeType.class).setup().get();
		assertEquals("四海", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("四海品鉴会;英国下午茶;", titles((ListView) a.findViewById(R.id.lv_list), 0, 2));
	}

	@Test
	public void homeTypeRowsOfEachTypeAndARefreshWithNone() throws Exception {
		ActivityHomeType.type = "1";
		ActivityHomeType a = Robolectric.buildActivity(ActivityHomeType.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		String shown = titles(lv, 0, 3);
		// the activity row (time, narrowed title) recycled for the product and the article rows
		for (int i = 1; i < 3; i++) {
			// Row 0 is built fresh and then handed in as convertView for rows 1 and 2, so each
			// pass starts from the activity row's layout.
			View r = lv.getAdapter().getView(i, lv.getAdapter().getView(0, null, lv), lv);
			assertEquals("", ((TextView) r.findViewById(R.id.tv_time)).getText().toString());
			assertEquals(0, r.findViewById(R.id.tv_content).getLayoutParams().width);
		}
		boolean[] asked = {false};
		// The typeList response becomes an empty list, and asked records that the refresh really
		// reached the server.
		StubServer.route("home/typeList", form -> {
			asked[0] = true;
			return "{\"page\":{},\"list\":[]}";
		});
		a.onRefresh();
		until(() -> asked[0]);
		// asked only shows that the request left; the pause lets the empty answer reach the
		// adapter before checking that the first three rows are unchanged.
		Thread.sleep(300);
		assertEquals(shown, titles(lv, 0, 3));
	}

	@Test
	public void homeTypeServerDownEndsTheProgress() throws Exception {
		StubServer.down = true;
		Robolectric.buildActivity(ActivityHomeType.class).setup();
		// The dialog shown during setup is captured at once, so a later dialog cannot take its
		// place in the check.
		Dialog d = ShadowDialog.getLatestDialog();
		until(() -> !d.isShowing());
	}

	@Test
	public void home1ClearsARecycledRowsTimeAndItsDialogWhenTheServerIsDown() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = home1(a);
		titles(lv, 1, 3);
		View card = lv.getAdapter().getView(1, null, lv);
		// A fresh row 1 shows its time, 20:00.
		assertEquals("20:00", ((TextView) card.findViewById(R.id.tv_time)).getText().toString());
		// Reusing row 1's view for row 2 must blank tv_time, which the next line checks on the
		// same view.
		lv.getAdapter().getView(2, card, lv);
		assertEquals("", ((TextView) card.findViewById(R.id.tv_time)).getText().toString());
		StubServer.down = true;
		// A second Home1 added with the server down must close its own progress dialog.
		home1(a);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void oldFeedRefreshedWhileAPageIsStoredGoesOnWithPageTwo() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		FeedsFragment_TongKuan f = FeedsFragment_TongKuan.newInstance("old");
		a.getSupportFragmentManager().beginTransaction().add(R.id.content, f).commit();
		until(() -> f.getView() != null);
		ListView grid = (ListView) f.getView().findViewById(R.id.grid_view);
		// The first page gives 12 rows; the pause lets its loading settle before tasks are held
		// back.
		until(() -> grid.getCount() == 12);
		Thread.sleep(300);
		PausedExecutorService tasks = new PausedExecutorService();
		// From here on, AsyncTasks queue in tasks and run only when runAll is called, so page 2's
		// storing can be held mid-way.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// Selecting near the end asks for page 2; waiting for a queued task shows its storing has
		// started but not finished.
		grid.setSelection(grid.getCount() - 2);
		until(tasks::hasQueuedTasks);
		grid.setSelection(0);
		Thread.sleep(100);
		// Pulled down while page 2 is still being stored; at the end of page 1 comes page 2.
		f.loadFirstAndScrollToTop();
		Thread.sleep(500);
		// Releases the held tasks, then drains the main looper so their results are delivered
		// before scrolling again.
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		grid.setSelection(grid.getCount() - 2);
		// runAll in the condition runs any task queued since the last poll; 22 rows means page 1's
		// 12 plus 10 from page 2.
		until(() -> tasks.runAll() >= 0 && grid.getCount() == 22);
	}
}
