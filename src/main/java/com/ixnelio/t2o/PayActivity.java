/*
 * Lets the user pay through WeChat for the chit match that was stored in Constants.chitMatchEntity
 * before this activity started. onCreate takes that entity and registers a WeChat API client. The
 * pay button posts the member ID, the amount and the description to the order endpoint. A response
 * with state "000000" is parsed into a PayEntity, and its wx fields fill a PayReq that is sent to
 * WeChat before the activity closes. Any other state, a parse error or a network error shows a
 * failure toast.
 */
package com.ixnelio.t2o;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.PayEntity;
import com.ixnelio.t2o.entity.ShopsEntity;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.Constants;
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
	/**
	 * Created and registered in onCreate, then used by openWechat to send the payment request.
	 */
	private IWXAPI api;
	/**
	 * Copied from Constants.chitMatchEntity in onCreate. Its matchMoney and about become PAY_MONEY
	 * and CONTENT, so a null entity fails as soon as the pay button is pressed.
	 */
	private ShopsEntity.ShopEntity.ShopChitEntity.ChitMatchEntity chitMatchEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		chitMatchEntity = Constants.chitMatchEntity;
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		// The app ID is registered before any sendReq, so later payment requests go out under it.
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		Button appayBtn = (Button) findViewById(R.id.appay_btn);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayActivity.this.finish();
			}
		});
		appayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getPrePay();
        	}
		});
	}
	
	/**
	 * Failures are reported through show(), which posts the toast onto the UI thread, so it works
	 * from any callback thread.
	 */
	private void getPrePay(){
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		postMap.put("PAY_MONEY",chitMatchEntity.matchMoney);
		postMap.put("CONTENT",chitMatchEntity.about);
		new MPost("http://api.shop-server.example:8080/t2o/app/pay/wxOrder", new MPost.Listenner() {

			@Override
			public void response(String response) {
				System.out.println("-------" + response);
				try {
					JSONObject jo = new JSONObject(response);
					Gson go = new Gson();
					// Only state "000000" counts as success. The whole response body, not just the
					// state field, is then mapped onto PayEntity.
					if("000000".equals(jo.getString("state"))){
						PayEntity fromJson = go.fromJson(response, PayEntity.class);
						openWechat(fromJson);
					}else {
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
	/**
	 * Copies the server-supplied fields from fromJson.wx into a PayReq, while packageValue and
	 * extData are fixed strings. The activity finishes right after sendReq, so no payment result
	 * is handled here.
	 */
	protected void openWechat(PayEntity fromJson) {
	       PayReq req = new PayReq();
	       req.appId			= fromJson.wx.appid;
	       req.partnerId		= fromJson.wx.partnerid;
	       req.prepayId		= fromJson.wx.prepayid;
	       req.nonceStr		= fromJson.wx.noncestr;
	       req.timeStamp		= fromJson.wx.timestamp;
	       req.packageValue	= "Sign=WXPay";
	       req.sign			= fromJson.wx.sign;
	       req.extData			= "app data";
	       api.sendReq(req);
	       finish();
	}
	/**
	 * msg is final so the Runnable can capture it, and the application context keeps the toast
	 * from holding this activity.
	 */
	private void show(final String msg){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
