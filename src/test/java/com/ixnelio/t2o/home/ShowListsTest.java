/*
 * Robolectric tests for ActivityHomeMore and ActivityPrevious, both started through start() with a
 * TV_SHOW_ID extra of "1", which also stores their lv_list in lv for the other helpers. Each list
 * loads a first page, then one more row when scrolled to the end: 20 then 21 products, 15 then 16
 * articles. Tapping a row starts ActivityUrl with a url carrying MEMBER_ID and the item's id. The
 * error tests set StubServer.down or a non-JSON route and expect a failure toast or the progress
 * dialog to close.
 */
package com.ixnelio.t2o.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityHomeMore;
import com.ixnelio.t2o.activity.ActivityPrevious;
import com.ixnelio.t2o.activity.ActivityUrl;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A show's more products and previous articles: paged lists that open their items. */
public class ShowListsTest extends AppCase {
	/**
	 * Set by start(); end and text read it, so start must run first in each test.
	 */
	AbsListView lv;

	<T extends Activity> T start(Class<T> c) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("TV_SHOW_ID", "1");
		T a = Robolectric.buildActivity(c, i).setup().get();
		lv = (AbsListView) a.findViewById(R.id.lv_list);
		return a;
	}

	/** Scrolls to the end and waits until n rows show. */
	void end(int n) throws Exception {
		// Selecting the last row is what makes the screen request the next page.
		lv.setSelection(lv.getCount() - 1);
		until(() -> lv.getCount() == n);
	}

	String text(int i, int id) {
		// Inflates row i fresh (no convertView) and reads the text of view id.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void moreProductsPageToTheEndAndOpen() throws Exception {
		// The member id is written into the opened url, which is checked at the end.
		App.MEMBER_ID = "1";
		Activity a = start(ActivityHomeMore.class);
		until(() -> lv.getCount() == 20);
		assertEquals("西湖龙井", text(0, R.id.tv_tital));
		end(21);
		// After all 21 rows have loaded, ten more selections at the end must create no new dialog,
		// so the latest dialog must stay the same object.
		Dialog last = ShadowDialog.getLatestDialog();
		for (int k = 0; k < 10; k++, Thread.sleep(50)) {
			lv.setSelection(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertSame(last, ShadowDialog.getLatestDialog());
		lv.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityUrl.class.getName(), i.getComponent().getClassName());
		// The url is also the assertion message, so a failure prints what was built.
		assertTrue(i.getStringExtra("url"), i.getStringExtra("url").contains("similar/info?MEMBER_ID=1&SIMILAR_ID=1&"));
	}

	@Test
	public void moreProductsServerErrorSaysSo() throws Exception {
		StubServer.down = true;
		start(ActivityHomeMore.class);
		until(() -> RuntimeEnvironment.getApplication().getString(R.string.loading_failed)
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void previousArticlesPageAndOpen() throws Exception {
		Activity a = start(ActivityPrevious.class);
		until(() -> lv.getCount() == 15);
		// The first row is issue 16, so 15 rows are issues 16 down to 2 and the 16th row is issue
		// 1.
		assertEquals("茶话第16期", text(0, R.id.tv_tital));
		end(16);
		lv.performItemClick(null, 15, 0);
		// MEMBER_ID was not set in this test, and the url carries it as the text null.
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("article/info?MEMBER_ID=null&ARTICLE_ID=1&"));
	}

	@Test
	public void previousArticlesNonJsonEndsTheProgress() throws Exception {
		StubServer.route("home/informationList", form -> "<html>error</html>");
		start(ActivityPrevious.class);
		// Captured at once so the check is on the dialog opened by setup.
		Dialog d = ShadowDialog.getLatestDialog();
		until(() -> !d.isShowing());
	}
}
