/*
 * Robolectric tests of the home feed: each tab's card list, where a card's parts lead by card
 * type, pull to refresh, an empty refresh, a server failure, and a recreated screen. The home
 * fragment is the first in the activity's fragment manager, and tab fragments are found by tag in
 * its child manager; list returns null while a tab is missing or hidden. titles waits for rows,
 * skips the first and last adapter positions, and reads each card's content text.
 */
package com.ixnelio.t2o.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityHomeMore;
import com.ixnelio.t2o.activity.ActivityPrevious;
import com.ixnelio.t2o.activity.ActivityUrl;
import com.ixnelio.t2o.activity.Activity_Activity_VoiceBack;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.fragment.HomeChildFragment;
import com.ixnelio.t2o.stub.StubServer;
import com.ixnelio.t2o.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class HomeFeedTest extends AppCase {
	/**
	 * Each test sets this before calling the helpers.
	 */
	MainActivity a;

	ListView list(String tab) {
		Fragment home = a.getSupportFragmentManager().getFragments().get(0);
		Fragment f = home.getChildFragmentManager().findFragmentByTag(tab);
		// A missing or hidden tab gives null, so a wait on the tab keeps polling.
		return f == null || f.isHidden() ? null : (ListView) f.getView().findViewById(R.id.lv_list);
	}

	/** The card titles on a tab, waiting for its rows. */
	String titles(String tab) throws Exception {
		// More than two items means at least one card between the first and last positions, which
		// are skipped.
		until(() -> list(tab) != null && list(tab).getAdapter().getCount() > 2);
		ListView lv = list(tab);
		StringBuilder b = new StringBuilder();
		// With 5 items, for example, positions 1 to 3 are read.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			b.append(((TextView) row(lv, i).findViewById(R.id.tv_content)).getText()).append(';');
		}
		return b.toString();
	}

	View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void tabsListTheirCardsAndPullAsksAgain() throws Exception {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("品茶有礼;主持人同款茶服;春茶上市;", titles("TV"));
		// The first card's horizontal strip holds three items.
		HorizontalListView strip = (HorizontalListView) row(list("TV"), 1).findViewById(R.id.h_list);
		assertEquals(3, strip.getAdapter().getCount());
		// The first card shows a time of 20:00.
		View card = row(list("TV"), 1);
		assertEquals("20:00", ((TextView) card.findViewById(R.id.tv_time)).getText().toString());
		// Rebinding that same row view to position 2 clears the time, so a recycled view does not
		// keep a card's old time.
		list("TV").getAdapter().getView(2, card, list("TV"));
		assertEquals("", ((TextView) card.findViewById(R.id.tv_time)).getText().toString());
		a.findViewById(R.id.rb_mov).performClick();
		assertEquals("老茶馆同款长衫;老茶馆幕后;", titles("MOVE"));
		// The fourth stub card is removed before the refresh.
		StubServer.data.getAsJsonArray("cards").remove(3);
		// The list's parent takes the swipe.
		View swipe = (View) list("MOVE").getParent();
		long t = SystemClock.uptimeMillis();
		// A drag down from y 10 to y 300 is sent as down, move and up events with the same
		// timestamps to start a refresh.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 300}}) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		// Three items means one card plus the two skipped positions.
		until(() -> list("MOVE").getAdapter().getCount() == 3);
		assertEquals("老茶馆幕后;", titles("MOVE"));
	}

	@Test
	public void cardsOpenTheirPagesByType() throws Exception {
		App.MEMBER_ID = "1";
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		titles("TV");
		ListView lv = list("TV");
		ShadowActivity s = shadowOf(a);
		// The first card's image opens its activity with id 1 for the voice screen.
		row(lv, 1).findViewById(R.id.iv_act).performClick();
		Intent i = s.getNextStartedActivity();
		assertEquals(Activity_Activity_VoiceBack.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("ACTIVITY_ID"));
		// The second card's image opens a similar-item page for member 1 and item 14.
		row(lv, 2).findViewById(R.id.iv_act).performClick();
		i = s.getNextStartedActivity();
		assertEquals(ActivityUrl.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("url"), i.getStringExtra("url").contains("similar/info?MEMBER_ID=1&SIMILAR_ID=14&"));
		// The third card's image opens an article page for article 1.
		row(lv, 3).findViewById(R.id.iv_act).performClick();
		assertTrue(s.getNextStartedActivity().getStringExtra("url").contains("article/info?MEMBER_ID=1&ARTICLE_ID=1&"));
		HorizontalListView strip = (HorizontalListView) row(lv, 3).findViewById(R.id.h_list);
		// Clicking position 2 in the third card's strip opens activity 1.
		strip.performItemClick(null, 2, 1);
		assertEquals("1", s.getNextStartedActivity().getStringExtra("ACTIVITY_ID"));
		// The first card's more link opens the more list for show 1.
		row(lv, 1).findViewById(R.id.h_more).performClick();
		i = s.getNextStartedActivity();
		assertEquals(ActivityHomeMore.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("TV_SHOW_ID"));
		// The second card's previous link opens the past-shows screen.
		row(lv, 2).findViewById(R.id.tv_previous).performClick();
		assertEquals(ActivityPrevious.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmptyRefreshKeepsTheRowsAndAFailureClosesTheDialog() throws Exception {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		titles("TV");
		boolean[] asked = new boolean[1];
		// The list request is replaced with an empty page, and the flag records that it was asked.
		StubServer.route("home/typeList", form -> {
			asked[0] = true;
			return "{\"page\":{},\"list\":[]}";
		});
		((HomeChildFragment) a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
				.findFragmentByTag("TV")).onRefresh();
		until(() -> asked[0]);
		// The extra 300 ms gives the empty reply time to be applied before the rows are checked
		// again.
		Thread.sleep(300);
		// An empty refresh leaves the rows as they were.
		assertEquals("品茶有礼;主持人同款茶服;春茶上市;", titles("TV"));
		// With the server down, switching to the movie tab shows a loading dialog.
		StubServer.down = true;
		a.findViewById(R.id.rb_mov).performClick();
		// The wait lasts until that dialog exists and has been dismissed by the failure.
		until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRecreatedScreenKeepsItsTabs() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
		titles("TV");
		// recreate rebuilds the activity from its saved state, and the TV tab shows the same three
		// cards again.
		a = c.recreate().get();
		assertEquals("品茶有礼;主持人同款茶服;春茶上市;", titles("TV"));
	}
}
