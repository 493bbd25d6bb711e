/*
 * Tests for the member's paged lists (messages, orders, received records and vouchers), mostly
 * through MineCase.paged, which leaves each list on the three records kept after a pull. Row texts
 * and badges are read from freshly inflated rows, and taps are checked through the Intent they
 * start. Two tests pass one row as convertView for a row of another kind to check that the first
 * row's fields are cleared. The last tests make the server fail or answer with HTML and expect the
 * progress dialog to close.
 */
package com.ixnelio.t2o.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityTicketDetail;
import com.ixnelio.t2o.activity.ActivityTickets;
import com.ixnelio.t2o.activity.ActivityUrl;
import com.ixnelio.t2o.activity.Activity_Activity_VoiceBack;
import com.ixnelio.t2o.activity.Activity_Message;
import com.ixnelio.t2o.activity.Activity_Orders;
import com.ixnelio.t2o.activity.Activity_Received;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.stub.StubServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PagedListsTest extends MineCase {
	@Test
	public void messagesPage() throws Exception {
		// CREATE_DATE of record i is 2016-01-0(i % 9 + 1), so record 2 gives 2016-01-03.
		ListView lv = paged(Activity_Message.class, "hs_messages",
				i -> rec("HS_MESSAGE_ID", "" + i, "SUB_TYPE", "104", "CONTENT", "m" + i, "CREATE_DATE", "2016-01-0" + (i % 9 + 1)));
		// SUB_TYPE 104 shows its CONTENT with an "@: " prefix.
		assertEquals("@: m0", text(lv, 0, R.id.tv_content));
		assertEquals("2016-01-03", text(lv, 2, R.id.tv_date));
	}

	@Test
	public void ordersPageWithTheirState() throws Exception {
		// ORDER_STATUS is 2 for even i and 1 for odd i.
		ListView lv = paged(Activity_Orders.class, "orders",
				i -> rec("MEMER_ORDER_ID", "" + i, "CONTENT", "o" + i, "UPDATE_DATE", "0", "ORDER_STATUS", "" + (2 - i % 2)));
		// Row 0 is o2, so the three kept orders are shown as o2, o1, o0.
		assertEquals("o2", text(lv, 0, R.id.tv_tital));
		// Statuses for o2, o1, o0 are 2, 1, 2, giving pay_wancheng, pay_daizhifu, pay_wancheng.
		int[] badge = {R.drawable.pay_wancheng, R.drawable.pay_daizhifu, R.drawable.pay_wancheng};
		for (int i = 0; i < 3; i++) {
			assertEquals(badge[i], shadowOf(row(lv, i).findViewById(R.id.state).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void orderRowRecycledForAnotherStateHasNoBadge() throws Exception {
		JsonArray all = new JsonArray();
		// Statuses 1, 3, 1 read the same in either order, so row 1 is the status-3 order however
		// the list is sorted.
		for (String s : new String[] {"1", "3", "1"}) {
			all.add(rec("MEMER_ORDER_ID", s, "CONTENT", "o", "UPDATE_DATE", "0", "ORDER_STATUS", s));
		}
		StubServer.data.add("orders", all);
		App.MEMBER_ID = "1";
		ListView lv = (ListView) Robolectric.buildActivity(Activity_Orders.class).setup().get().findViewById(R.id.lv_list);
		until(() -> rows(lv) == 3);
		// Row 0 (status 1, which has a badge) reused for the status-3 row must lose its
		// background.
		assertNull(lv.getAdapter().getView(1, row(lv, 0), lv).findViewById(R.id.state).getBackground());
	}

	@Test
	public void receivedRowRecycledForAnAdQuestionOrLinkShowsOnlyItsOwn() throws Exception {
		JsonArray all = new JsonArray();
		all.add(rec("TYPE", "2", "RELATED_ID", "1", "ACTIVITY_TITLE", "h", "ACTIVITY_ABOUT", "ha", "ACTIVITY_LIST_IMG", "upload/a.png"));
		all.add(rec("TYPE", "1", "RELATED_ID", "2", "AD_TITLE", "ad", "ABOUT", "aa"));
		all.add(rec("TYPE", "3.3", "RELATED_ID", "3", "QUESTION", "q"));
		all.add(rec("TYPE", "3.6", "RELATED_ID", "4", "LINK_DESCRIPTION", "l"));
		StubServer.data.add("received_records", all);
		App.MEMBER_ID = "1";
		ListView lv = (ListView) Robolectric.buildActivity(Activity_Received.class).setup().get().findViewById(R.id.lv_list);
		until(() -> rows(lv) == 4);
		// newest first: the link, the question and the ad, each on the activity's row (row 3)
		StringBuilder b = new StringBuilder();
		ImageView logo = null;
		for (int i = 0; i < 3; i++) {
			// The activity row (TYPE 2, index 3) is rebuilt each pass, and its logo is awaited, so
			// the reused view starts with an image that must be cleared.
			View act = row(lv, 3);
			ImageView l = logo = (ImageView) act.findViewById(R.id.iv_logo);
			until(() -> l.getDrawable() != null);
			// Reused in turn for row 0 (link), row 1 (question) and row 2 (ad).
			View r = lv.getAdapter().getView(i, act, lv);
			b.append(((TextView) r.findViewById(R.id.tv_tital)).getText()).append('/')
					.append(((TextView) r.findViewById(R.id.tv_content)).getText()).append(';');
		}
		// Title/content per row: the link shows only its description, the question only its text,
		// and the ad its title and about text.
		assertEquals("/l;q/;ad/aa;", b.toString());
		// logo is the image from the last pass; reusing that view for the ad must have cleared it.
		assertNull(logo.getDrawable());
	}

	@Test
	public void receivedPageAndOpenByType() throws Exception {
		String[] types = {"3.1", "2", "3.6"};
		// Record i gets types[i % 3]; rows 0, 1, 2 show records 2, 1, 0, so types 3.6 (link), 2
		// (activity) and 3.1 (article).
		ListView lv = paged(Activity_Received.class, "received_records",
				i -> rec("TYPE", types[i % 3], "RELATED_ID", "" + i, "ARTICLE_TITLE", "a" + i, "ARTICLE_LIST_IMG", "upload/a.png",
						"ACTIVITY_TITLE", "h" + i, "LINK", "http://link.example/" + i, "LINK_DESCRIPTION", "l" + i));
		assertEquals("l2", text(lv, 0, R.id.tv_content));
		assertEquals("h1", text(lv, 1, R.id.tv_tital));
		assertEquals("a0", text(lv, 2, R.id.tv_tital));
		Intent link = tap(lv, 0), act = tap(lv, 1), art = tap(lv, 2);
		// A link opens its own LINK as the url.
		assertEquals("http://link.example/2", link.getStringExtra("url"));
		assertEquals(Activity_Activity_VoiceBack.class.getName(), act.getComponent().getClassName());
		assertEquals("1", act.getStringExtra("ACTIVITY_ID"));
		assertEquals(ActivityUrl.class.getName(), art.getComponent().getClassName());
		// The article url carries MEMBER_ID 1 and ARTICLE_ID 0, and pic is the image path placed
		// under /t2o/.
		assertTrue(art.getStringExtra("url").contains("/t2o/app/article/info?MEMBER_ID=1&ARTICLE_ID=0&"));
		assertTrue(art.getStringExtra("pic").endsWith("/t2o/upload/a.png"));
	}

	@Test
	public void vouchersPageAndOpenTheirDetail() throws Exception {
		ListView lv = paged(ActivityTickets.class, "member_chits",
				i -> rec("MEMBER_CHIT_ID", "" + (i + 1), "SHOP_CHIT_ID", "" + (i % 2 + 1), "IS_USE", "" + i % 2, "UPDATE_DATE", "0"));
		assertEquals("西湖茶馆", text(lv, 0, R.id.tv_tital));
		assertEquals("未使用", text(lv, 0, R.id.state));
		assertEquals("已使用", text(lv, 1, R.id.state));
		Intent i = tap(lv, 1);
		assertEquals(ActivityTicketDetail.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("MEMBER_CHIT_ID"));
		// content is the shop name of SHOP_CHIT_ID 2, and MEMBER_CHIT_ID 2 confirms that row 1 is
		// record 1.
		assertEquals("老北京茶社", i.getStringExtra("content"));
		assertTrue(i.getBooleanExtra("isused", false));
	}

	@Test
	public void serverDownEndsTheProgress() throws Exception {
		StubServer.down = true;
		App.MEMBER_ID = "1";
		Robolectric.buildActivity(Activity_Orders.class).setup();
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirms that the awaited dialog is the loading progress and not some other dialog.
		assertTrue(d instanceof ProgressDialog);
		until(() -> !d.isShowing());
	}

	@Test
	public void nonJsonListsEndTheProgress() throws Exception {
		App.MEMBER_ID = "1";
		// Both list endpoints answer with HTML; each screen in turn must close its own progress
		// dialog.
		StubServer.route("memer_order/list", form -> "<html>error</html>");
		StubServer.route("LuckyDraw/memberChitList", form -> "<html>error</html>");
		for (Class<? extends Activity> c : Arrays.asList(Activity_Orders.class, ActivityTickets.class)) {
			Robolectric.buildActivity(c).setup();
			Dialog d = ShadowDialog.getLatestDialog();
			until(() -> !d.isShowing());
		}
	}
}
