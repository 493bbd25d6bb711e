/*
 * Lets a logged-in member add a mobile number. The button validates the trimmed input with
 * Util.isMobileNum, shows a progress dialog and posts MEMBER_ID and MOBILE to the modify-info
 * endpoint through MPost. The reply picks the toast, and on success the screen closes with result
 * code 0.
 */
package com.ixnelio.t2o.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPhone extends BaseActivity implements View.OnClickListener {

	private EditText edt_phone;
	private Context context;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addphone);
		context = getApplicationContext();
		findViewById(R.id.btn).setOnClickListener(this);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			changeMyinfo();
			break;
		}
	}

	private void show(final String msg) {
		// Null messages are skipped; the toast is posted with runOnUiThread so the MPost callbacks
		// can call this.
		if (msg != null && msg != "") {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void changeMyinfo() {
		// An invalid number shows miss_phonetype and sends no request.
		if (!Util.isMobileNum(edt_phone.getText().toString().trim())) {
			show(GetRes.getS(context, R.string.miss_phonetype));
		} else {
			// A new dialog is made per request and dismissed in both the response and error
			// callbacks before any toast is shown.
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
			Map<String, String> postMap = new HashMap<String, String>();
			postMap.put("MEMBER_ID", App.MEMBER_ID);
			postMap.put("MOBILE", edt_phone.getText().toString().trim());
			new MPost("http://www.app-backend.example:8080/t2o/app/member/modifyInfo", new MPost.Listenner() {

				@Override
				public void response(String response) {
					progressDialog.dismiss();
					try {
						JSONObject jo = new JSONObject(response);
						// result "0" means saved and closes the screen; "3" shows buss_phone_num;
						// any other value, or a reply that is not JSON, shows faile_add.
						if ("0".equals(jo.getString("result"))) {
							show(GetRes.getS(context, R.string.success_add));
							end();
						} else if ("3".equals(jo.getString("result"))) {
							show(GetRes.getS(context, R.string.buss_phone_num));
						} else {
							show(GetRes.getS(context, R.string.faile_add));
						}

					} catch (JSONException e) {
						show(GetRes.getS(context, R.string.faile_add));
						e.printStackTrace();
					}

				}
			}, new MPost.ErrorListenner() {

				@Override
				public void response(String error) {
					progressDialog.dismiss();
					show(GetRes.getS(context, R.string.faile_add));
				}
			}, postMap, context);
		}
	}

	/**
	 * Returns result code 0 with the original intent; the back key also goes through here, so the
	 * caller gets 0 whether or not a number was saved.
	 */
	private void end() {
		setResult(0, this.getIntent());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			end();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
