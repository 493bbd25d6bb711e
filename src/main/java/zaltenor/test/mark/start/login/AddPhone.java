/*
 * Screen where a member enters a phone number to add to the profile. The button validates the
 * trimmed number, then posts MEMBER_ID and MOBILE with MPost behind a progress dialog. The reply's
 * result code picks a toast: "0" shows success and closes the screen, "3" shows the buss_phone_num
 * message, and anything else, a parse error or a network error shows failure.
 */
package zaltenor.test.mark.start.login;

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

public class AddPhone extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_addphone);
		// Sets this class's own private context field, which hides the public one inherited from
		// BaseActivity.
		context=this.getApplicationContext();
		this.findViewById(R.id.btn).setOnClickListener(this);
		this.edt_phone=(EditText)this.findViewById(R.id.edt_phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			this.changeMyinfo();
			break;

		default:
			break;
		}

	}
	
	/**
	 * Posts the toast to the UI thread, so the MPost response listeners can call it.
	 */
	private void show(final String msg) {
		if (msg==null||msg=="") return;
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private EditText edt_phone;

	private Context context;

	private ProgressDialog progressDialog;

	private void changeMyinfo() {
		// Trimmed so surrounding spaces don't make Util.isMobileNum reject an otherwise valid
		// number.
		String mobile=edt_phone.getText().toString().trim();
		if ( !Util.isMobileNum(mobile)) {
			show(GetRes.getS(context,R.string.miss_phonetype));
		} else {
			// A new dialog is created per request and dismissed by both the success and the error
			// listener.
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
			Map<String, String> postMap = new HashMap<String, String>();
			postMap.put("MEMBER_ID", App.MEMBER_ID);
			postMap.put("MOBILE", mobile);
			new MPost("http://www.server.example:8080/t2o/app/member/modifyInfo",new MPost.Listenner() {

				@Override
				public void response(String response) {
					progressDialog.dismiss();
					JSONObject jo;
					try {
						jo = new JSONObject(response);
						// Only the exact string "0" counts as success; a missing "result" key
						// throws JSONException and is reported as failure.
						if ("0".equals(jo.getString("result") )) {
							show(GetRes.getS(context,R.string.success_add));
							end();
						}else if("3".equals(jo.getString("result") )){
							show(GetRes.getS(context,R.string.buss_phone_num));
						} else {
							show(GetRes.getS(context,R.string.faile_add));
						}
					} catch (JSONException e) {
						show(GetRes.getS(context,R.string.faile_add));
						e.printStackTrace();
					}
				}
			},new MPost.ErrorListenner() {

				@Override
				public void response(String error) {
					// Transport errors dismiss the dialog and show the generic failure message;
					// the screen stays open for a retry.
					progressDialog.dismiss();
					show(GetRes.getS(context,R.string.faile_add));
				}
			},postMap, context);
		}
	}
	/**
	 * Both a successful add and the back key return RESULT_CANCELED with the launching intent, so
	 * the caller gets the same result code either way.
	 */
	private void end() {
		this.setResult(RESULT_CANCELED, getIntent());
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back goes through end(), and super.onKeyDown still runs afterwards.
		case KeyEvent.KEYCODE_BACK:
			end();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
