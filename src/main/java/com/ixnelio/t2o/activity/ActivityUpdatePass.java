/*
 * Lets the member change their password through a form of old password, new password and
 * confirmation. commit first runs checked, and only then posts the member id with the old and new
 * passwords. A reply whose result is "0" sends SUCCESS, which shows a toast and closes the screen.
 * Any other result, or a network error, sends FAILUE, which shows a failure toast and keeps the
 * form open.
 */
package com.ixnelio.t2o.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUpdatePass extends BaseActivity {
	private PopupWindow window;
	private EditText old_pass;
	private EditText new_pass;
	private EditText confirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pass);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUpdatePass.this.finish();
			}
		});
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});
		old_pass = (EditText) findViewById(R.id.old_pass);
		new_pass = (EditText) findViewById(R.id.new_pass);
		confirm = (EditText) findViewById(R.id.confirm);
		// Only the first two fields get hints here; the confirm field keeps whatever its layout
		// gives it.
		old_pass.setHint(GetRes.getS(context, R.string.origin_pass));
		old_pass.setHintTextColor(Color.GRAY);
		new_pass.setHint(GetRes.getS(context, R.string.new_pass));
		new_pass.setHintTextColor(Color.GRAY);
	}

	/**
	 * Message codes shared between the network listeners and handler.
	 */
	protected static final int SUCCESS = 0;
	protected static final int FAILUE = -1;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(
						context,
						GetRes.getS(context,
								R.string.success_modify_pass),
						Toast.LENGTH_SHORT).show();
				ActivityUpdatePass.this.finish();
				break;
			case FAILUE:
				Toast.makeText(
						context,
						GetRes.getS(context,
								R.string.fail_modify_pass),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public void commit() {
		if (checked()) {
			Map<String, String> postMap = new HashMap<String, String>();
			postMap.put("MEMBER_ID", App.MEMBER_ID);
			// Sent from the confirm field; checked has already required it to equal the new
			// password after trimming.
			postMap.put("newPassword", confirm.getText().toString().trim());
			postMap.put("oldPassword", old_pass.getText().toString().trim());
			new MPost("http://www.app-server.example:8080/t2o/app/member/modifyPassword", new MPost.Listenner() {
				@Override
				public void response(String response) {
					System.out.println("change_pass_back...:" + response);
					JSONObject jo = null;
					try {
						jo = new JSONObject(response);
						// getString turns a numeric result into text as well, so a result of 0 in
						// either form counts as success.
						if ("0".equals(jo.getString("result"))) {
							handler.sendEmptyMessage(SUCCESS);
						} else
							handler.sendEmptyMessage(FAILUE);
					} catch (JSONException e) {
						// A body that is not JSON or has no result sends no message, so the member
						// sees no toast.
						e.printStackTrace();
					}
				}

			}, new MPost.ErrorListenner() {
				@Override
				public void response(String error) {
					handler.sendEmptyMessage(FAILUE);
				}
			}, postMap, context);
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows its own toast; all fields are
	 * trimmed first. A new password of "abc12" fails the length check before the match check is
	 * reached.
	 */
	protected boolean checked() {
		if (old_pass.getText().toString().trim().equals("")) {
			show(GetRes.getS(context, R.string.input_org_pass));
			return false;
		}
		if (new_pass.getText().toString().trim().equals("")) {
			show(GetRes.getS(context, R.string.input_new_pass));
			return false;
		}
		if (confirm.getText().toString().trim().equals("")) {
			show(GetRes.getS(context, R.string.confirm_pass));
			return false;
		}
		// The new password needs at least 6 characters after trimming.
		if (new_pass.getText().toString().trim().length() < 6) {
			show(GetRes.getS(context, R.string.upon_limit));
			return false;
		} else if (!confirm.getText().toString().trim()
				.equals(new_pass.getText().toString().trim())) {
			show(GetRes.getS(context, R.string.miss_pass));
			return false;
		}
		return true;
	}

	private void show(String alert) {
		Toast.makeText(context, alert, Toast.LENGTH_SHORT).show();
	}
}
