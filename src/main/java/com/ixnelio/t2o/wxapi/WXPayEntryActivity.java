/*
 * Receives the WeChat payment result and rebroadcasts it as plain string events on the default
 * EventBus, then closes. Subscribers elsewhere in the app act on those strings.
 */
package com.ixnelio.t2o.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/** WeChat hands the pay result here: "callback0" paid, "callback1" not paid; "finish" closes the offer screens after payment. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The SDK reads the result from the launching intent and reports it to this activity
		// through onResp.
		api.handleIntent(getIntent(), this);
		// The screen has nothing of its own to show, so it closes right after handing the intent
		// over.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// In the WeChat SDK an errCode of 0 means success, and any other code, cancelled or failed
		// alike, posts only the not-paid event.
		if (resp.errCode == 0) {
			EventBus.getDefault().post("callback0");
			EventBus.getDefault().post("finish");
		} else {
			EventBus.getDefault().post("callback1");
		}
	}
}
