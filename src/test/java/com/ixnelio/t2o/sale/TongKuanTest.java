/*
 * Drives the same-style tab's product grid and its search: open builds the main screen and
 * switches to the tab before each test, and helpers count and read product rows past the grid's
 * header. Paging is brought in by selecting the last product row, and polling with until waits for
 * each page to arrive. search types a keyword, presses the search button and returns the screen it
 * started, which one test builds to check paged matches.
 */
package com.ixnelio.t2o.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivitySerchedTongKuan;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.fragment.FeedsFragment_TongKuan;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The same-style tab (24 products in the seed, 20 a page) and its search. */
public class TongKuanTest extends AppCase {
	private MainActivity main;
	private FeedsFragment_TongKuan feed;
	private ListView grid;

	@Before
	public void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_tongkuan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		feed = (FeedsFragment_TongKuan) main.getSupportFragmentManager().findFragmentById(R.id.content);
		grid = (ListView) feed.getView().findViewById(R.id.grid_view);
	}

	/** Products shown, less the grid's header and footer. */
	private int shown() {
		return grid.getCount() - 2;
	}

	private String title(int i) {
		// Row i + 1 skips the header, so title(0) is the first product.
		return ((TextView) grid.getAdapter().getView(i + 1, null, grid).findViewById(R.id.tital)).getText().toString();
	}

	private void scrollToEnd() {
		// Index count - 2 is the last product, just above the footer; selecting it is what brings
		// in the next page here.
		grid.setSelection(grid.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstPageIsStoredAndShownThenNextPagesUntilTheLast() throws Exception {
		until(() -> shown() == 20);
		assertEquals("西湖龙井", title(0));
		scrollToEnd();
		// 20 + 4 = 24, the whole seed.
		until(() -> shown() == 24);
		assertEquals("茶山同款草帽", title(23));
		scrollToEnd();
		// After the last page a further scroll must add nothing; the pause lets any request finish
		// before the count is checked again.
		Thread.sleep(500);
		until(() -> shown() == 24);
	}

	@Test
	public void pullToRefreshStartsAgainFromPageOne() throws Exception {
		until(() -> shown() == 20);
		scrollToEnd();
		until(() -> shown() == 24);
		((SwipeRefreshLayout) feed.getView().findViewById(R.id.swipe_container)).setRefreshing(true);
		// The refresh indicator was turned on first, as a user's pull would, since onRefresh is
		// called directly.
		feed.onRefresh();
		until(() -> shown() == 20);
	}

	private Intent search(String key) {
		((EditText) feed.getView().findViewById(R.id.et_serch)).setText(key);
		feed.getView().findViewById(R.id.tv_serch).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void aKeywordOpensItsMatchesPaged() throws Exception {
		// The keyword's spaces are trimmed before it reaches the result screen.
		ActivitySerchedTongKuan found = Robolectric.buildActivity(ActivitySerchedTongKuan.class, search(" 茶 ")).setup().get();
		assertEquals("茶", ((TextView) found.findViewById(R.id.tv_result)).getText().toString());
		ListView lv = (ListView) found.findViewById(R.id.lv_list);
		// Matches come 10 a page; selecting row 9 brings the rest, 18 in all.
		until(() -> lv.getAdapter().getCount() == 10);
		lv.setSelection(9);
		until(() -> lv.getAdapter().getCount() == 18);
		assertEquals("茶山同款草帽", ((TextView) lv.getAdapter().getView(17, null, lv).findViewById(R.id.tital)).getText());
	}

	@Test
	public void anEmptyKeywordDoesNotSearch() {
		// A keyword of spaces only opens nothing and shows a toast instead.
		assertNull(search("  "));
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
	}
}
