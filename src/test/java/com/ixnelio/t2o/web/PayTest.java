/*
 * Tests the pay screen and its WeChat step: pay presses the button, waits for the request
 * WXAPIFactory records and starts WXPayEntryActivity from the intent the pay screen started. One
 * test starts from the web bridge and checks the stored order, the request's fields and the result
 * told to the page; one starts from the voucher screen, which closes after paying; one checks that
 * a zero amount or a down server ends in a failure toast with no order or no request.
 */
package com.ixnelio.t2o.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityUrl;
import com.ixnelio.t2o.activity.BonusActivity;
import com.ixnelio.t2o.activity.PayActivity;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.ShopsEntity;
import com.ixnelio.t2o.stub.StubServer;
import com.ixnelio.t2o.utils.Constants;
import com.ixnelio.t2o.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends WebCase {
	/** Presses pay, waits for WeChat's request and hands its answer to the pay-result screen. */
	static PayActivity pay(Intent i) throws Exception {
		PayActivity p = start(PayActivity.class, i);
		p.findViewById(R.id.appay_btn).performClick();
		until(() -> WXAPIFactory.lastReq != null);
		// The intent the pay screen started carries the WeChat answer to the result screen.
		start(WXPayEntryActivity.class, next(p));
		return p;
	}

	@Test
	public void orderIsCreatedAndThePageIsToldNotPaid() throws Exception {
		ActivityUrl a = start(ActivityUrl.class, new Intent().putExtra("url", "http://www.t2o.example/a"));
		((ActivityUrl.Bridge) js(a, URL_VIEW, "Bridge")).pay("1", "活动报名", "0.01", "payResult");
		PayActivity p = pay(next(a));
		JsonArray orders = StubServer.data.getAsJsonArray("orders");
		// The newest order is the one just created.
		JsonObject o = orders.get(orders.size() - 1).getAsJsonObject();
		assertEquals("活动报名|1|1", o.get("CONTENT").getAsString() + "|" + o.get("MEMBER_ID").getAsString() + "|" + o.get("ORDER_STATUS"));
		PayReq r = (PayReq) WXAPIFactory.lastReq;
		// The prepay id is the order code with "wx" in front.
		assertEquals("wx" + o.get("ORDER_CODE").getAsString(), r.prepayId);
		assertEquals("Sign=WXPay", r.packageValue);
		assertTrue(p.isFinishing());
		// The callback named in the bridge call receives the result.
		assertEquals("javascript:payResult('1')", loaded(a, URL_VIEW));
	}

	@Test
	public void paidOfferClosesTheOfferScreen() throws Exception {
		App.MEMBER_ID = "1";
		Constants.Shops = new ShopsEntity();
		Constants.Shops.shopEntity = new Gson().fromJson(StubServer.data.getAsJsonArray("shops").get(0), ShopsEntity.ShopEntity.class);
		BonusActivity b = start(BonusActivity.class, new Intent());
		b.findViewById(R.id.buy).performClick();
		// The answer's error code is set before paying; with it the voucher screen finishes.
		WXAPIFactory.payErrCode = 0;
		pay(next(b));
		assertTrue(b.isFinishing());
	}

	@Test
	public void refusalOrNoServerShowsFailPay() throws Exception {
		Intent i = new Intent().putExtra("MEMBER_ID", "1").putExtra("CONTENT", "x").putExtra("PAY_MONEY", "0");
		int orders = StubServer.data.getAsJsonArray("orders").size();
		start(PayActivity.class, i).findViewById(R.id.appay_btn).performClick();
		// A zero amount fails before any order is stored.
		until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(orders, StubServer.data.getAsJsonArray("orders").size());
		ShadowToast.reset();
		// With the server down no order is made and WeChat gets no request.
		StubServer.down = true;
		start(PayActivity.class, i.putExtra("PAY_MONEY", "1")).findViewById(R.id.appay_btn).performClick();
		until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(WXAPIFactory.lastReq);
	}
}
