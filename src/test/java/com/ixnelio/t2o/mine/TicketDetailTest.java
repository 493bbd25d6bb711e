/*
 * Tests for ActivityTicketDetail, built from a voucher Intent carrying MEMBER_CHIT_ID, isused and
 * content; detail() waits until the offer RadioGroup holds the expected number of buttons. The buy
 * test picks the second offer and pays through PayActivity with WXAPIFactory.payErrCode at 0. It
 * then checks the order stored in StubServer.data and shows that the detail closes only once
 * WXPayEntryActivity runs. The @After method sets payErrCode back to -2 so that no test starts
 * from a paid state.
 */
package com.ixnelio.t2o.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixnelio.t2o.PayActivity;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityTicketDetail;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.stub.StubServer;
import com.ixnelio.t2o.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TicketDetailTest extends MineCase {
	@After
	public void unpaid() {
		WXAPIFactory.payErrCode = -2;
	}

	Activity detail(String id, boolean used, int offers) throws Exception {
		App.MEMBER_ID = "1";
		Intent i = new Intent().putExtra("MEMBER_CHIT_ID", id).putExtra("isused", used).putExtra("content", "店");
		Activity a = Robolectric.buildActivity(ActivityTicketDetail.class, i).setup().get();
		RadioGroup cbs = (RadioGroup) a.findViewById(R.id.cbs);
		// Offers arrive asynchronously; the child count shows when they are in.
		until(() -> cbs.getChildCount() == offers);
		return a;
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void buyPaysTheChosenOfferAndPaidClosesIt() throws Exception {
		Activity a = detail("1", false, 2);
		assertEquals("有效期：2016-01-01--2030-12-31", text(a, R.id.tv_valid_date));
		assertEquals("下午茶代金券", text(a, R.id.tv_bonus));
		RadioGroup cbs = (RadioGroup) a.findViewById(R.id.cbs);
		assertEquals("四人下午茶 19.9元", ((RadioButton) cbs.getChildAt(1)).getText().toString());
		// The second offer is chosen; its label becomes the order's CONTENT.
		cbs.getChildAt(1).performClick();
		a.findViewById(R.id.buy).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		Activity pay = Robolectric.buildActivity(PayActivity.class, i).setup().get();
		// In WeChat's codes 0 means success; it is set just before paying.
		WXAPIFactory.payErrCode = 0;
		pay.findViewById(R.id.appay_btn).performClick();
		until(() -> pay.isFinishing());
		// The new order is at index 1, after the order already stored, with the chosen offer's
		// content and price of 19.9.
		JsonElement order = StubServer.data.getAsJsonArray("orders").get(1);
		assertEquals("四人下午茶 19.9元", order.getAsJsonObject().get("CONTENT").getAsString());
		assertEquals(19.9f, order.getAsJsonObject().get("PAY_MONEY").getAsFloat(), 0);
		// Paying alone leaves the detail open; running WXPayEntryActivity with the Intent the pay
		// screen started is what finishes it.
		assertFalse(a.isFinishing());
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
		assertTrue(a.isFinishing());
	}

	@Test
	public void usedVoucherHidesBuying() throws Exception {
		// A used voucher with one offer hides the buy button (INVISIBLE) and shows no validity
		// dates.
		Activity a = detail("2", true, 1);
		assertEquals("盖碗茶券", text(a, R.id.tv_bonus));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.buy).getVisibility());
		assertEquals("", text(a, R.id.tv_valid_date));
	}
}
