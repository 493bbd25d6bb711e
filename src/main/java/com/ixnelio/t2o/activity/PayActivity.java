/*
 * Collects a payment's content, amount and member id from the launching intent and, when the pay
 * button is tapped, posts them to the server to get a WeChat prepay order. If the JSON reply has
 * state "000000", Gson maps it onto PayEntity and openWechat copies its wx fields into a PayReq
 * sent through the IWXAPI registered in onCreate, then closes the screen. Any other state, a parse
 * error or a request error shows the fail_pay toast.
 */
package com.ixnelio.t2o.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.PayEntity;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

	String CONTENT, PAY_MONEY, MEMBER_ID;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		CONTENT = getIntent().getStringExtra("CONTENT");
		PAY_MONEY = getIntent().getStringExtra("PAY_MONEY");
		MEMBER_ID = getIntent().getStringExtra("MEMBER_ID");

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		Button appayBtn = (Button) findViewById(R.id.appay_btn);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPrePay();
			}
		});

	}

	/**
	 * Builds the post body from the three intent values, which are sent under the same names. The
	 * result arrives only through the two listeners, never as a return value.
	 */
	private void getPrePay() {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", MEMBER_ID);
		postMap.put("PAY_MONEY", PAY_MONEY);
		postMap.put("CONTENT", CONTENT);

		new MPost("http://api.example:8080/t2o/app/pay/wxOrder",
				new MPost.Listenner() {

					@Override
					public void response(String response) {
						System.out.println("-------" + response);
						try {
							// The reply is parsed twice: org.json only to read state, where
							// getString throws JSONException if it is absent, then Gson for the
							// whole body.
							JSONObject jo = new JSONObject(response);
							Gson go = new Gson();
							if ("000000".equals(jo.getString("state"))) {
								PayEntity fromJson = go.fromJson(response,
										PayEntity.class);
								openWechat(fromJson);
							} else {
								show(GetRes.getS(context, R.string.fail_pay));
							}
						} catch (JsonSyntaxException e) {
							show(GetRes.getS(context, R.string.fail_pay));
							e.printStackTrace();
						} catch (JSONException e) {
							show(GetRes.getS(context, R.string.fail_pay));
							e.printStackTrace();
						}
					}

				}, new MPost.ErrorListenner() {

					@Override
					public void response(String error) {
						show(GetRes.getS(context, R.string.fail_pay));
					}
				}, postMap, context);

	}

	protected void openWechat(PayEntity fromJson) {

		PayReq req = new PayReq();
		req.appId = fromJson.wx.appid;
		req.partnerId = fromJson.wx.partnerid;
		req.prepayId = fromJson.wx.prepayid;
		req.nonceStr = fromJson.wx.noncestr;
		req.timeStamp = fromJson.wx.timestamp;
		// This value is fixed here, unlike the other fields, which all come from the server's wx
		// object.
		req.packageValue = "Sign=WXPay";
		req.sign = fromJson.wx.sign;
		req.extData = "app data";
		api.sendReq(req);
		// Closes right after handing off to WeChat, so this screen never sees the payment outcome.
		finish();

	}

	/**
	 * Posts the toast to the UI thread so the network callbacks can call it directly.
	 */
	private void show(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
