/*
 * Runs a three-step phone sign-up screen: the user enters a mobile number, types a four-digit code
 * sent by SMS, then picks a password. One button reads the state field to decide which step
 * checkEdit validates and which views to swap in. Tapping the get-code label first posts the
 * number to the member server. Only an "ok" reply sets valid_phone, starts the 60-second countdown
 * and has sendMessage post a newly generated code to an SMS endpoint. The last step sends number
 * and password through regist, which on success stores the returned member fields in shared
 * preferences and leaves after one second, while every outcome is reported through one Handler
 * keyed on msg.what.
 */
package com.ixnelio.t2o.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.UserDetail;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.http.MPost_GB;
import com.ixnelio.t2o.utils.Constants;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.To;
import com.ixnelio.t2o.utils.Util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends BaseActivity {
	/**
	 * GOODNUM has no case in handleMessage, so a GOODNUM message falls to default and shows
	 * nothing.
	 */
	protected static final int BADNUM = -3;
	protected static final int GOODNUM = -9;
	protected static final int ERROR = 0;
	protected static final int SUCCESS = 1;
	/**
	 * Current step, one of the STATE_ constants; it starts at the phone step and only moves
	 * forward.
	 */
	private int state = 1;
	protected static final int STATE_PHONE = 1;
	protected static final int STATE_DEFINE_CODE = 2;
	protected static final int STATE_PASSWORD=3;
	String strResult = null;
	private EditText register_username, register_passwd;
	private EditText get_code, reregister_passwd;

	private Button register_submit;
	private Handler handler;
	private View define_code;
	/**
	 * Read from the "finish" extra; when true, a successful sign-up only closes this screen
	 * instead of opening MainActivity.
	 */
	private boolean finish;
	protected static final int ERROR_CODE = -2;
	protected static final int SUCCESS_CODE = 2;
	/**
	 * Outcome of the number check: 0 until a reply arrives, 1 for an "ok" result, -1 for any other
	 * result.
	 */
	private int valid_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);

		finish = getIntent().getBooleanExtra("finish", false);

		// Bound to the main looper, so sendMessage and sendEmptyMessage calls from network
		// callbacks are handled on the UI thread; the SMS callbacks call handleMessage directly on
		// their own thread, which is why several cases wrap the toast in runOnUiThread.
		handler = new Handler(getApplicationContext().getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BADNUM:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									GetRes.getS(context, R.string.some_error_register),
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case SUCCESS: {
					Toast.makeText(getApplicationContext(), GetRes.getS(context, R.string.success_register),
							Toast.LENGTH_SHORT).show();
				}
					break;

				case ERROR_CODE: {
					final String error = (String) msg.obj;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									GetRes.getS(context, R.string.faile_send),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
					break;
				case SUCCESS_CODE: {
					final String response = (String) msg.obj;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									GetRes.getS(context, R.string.success_send),
									Toast.LENGTH_SHORT).show();
						}
					});

				}
					break;
				// regist's error listener also lands here, because its Message leaves what at the
				// default 0; a null or empty text falls back to the generic failure string.
				case ERROR: {
					String strResult = (String) msg.obj;
					if (strResult == null || "".equals(strResult))
						Toast.makeText(getApplicationContext(), GetRes.getS(context, R.string.faile_register),
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(), strResult,
								Toast.LENGTH_SHORT).show();
				}
					break;

				default:
					break;
				}
			}

		};

		LinearLayout ll_register = (LinearLayout) findViewById(R.id.ll_register);
		// The panel is four fifths of the screen width, e.g. 1080 px gives 864 px.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(App.screenWidth * 4 / 5,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_register.setLayoutParams(ll);

		// Allows every thread-policy action on this thread, so StrictMode no longer flags work
		// such as network calls made on it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		get_code = (EditText) findViewById(R.id.get_code);
		define_code = findViewById(R.id.define_code);
		register_username = (EditText) findViewById(R.id.register_username);
		register_passwd = (EditText) findViewById(R.id.register_passwd);
		reregister_passwd = (EditText) findViewById(R.id.reregister_passwd);
		register_submit = (Button) findViewById(R.id.register_submit);
		register_submit.setText(GetRes.getS(context, R.string.next));

		Drawable left1 = this.getResources().getDrawable(R.drawable.phone);
		// The three icons share one 26dp square; setCompoundDrawables uses the bounds already set
		// on each drawable.
		int w = To.dip2px(this.getApplicationContext(), 26);
		int h = To.dip2px(this.getApplicationContext(), 26);
		left1.setBounds(0, 0, w, h);

		Drawable left2 = this.getResources().getDrawable(R.drawable.code);

		left2.setBounds(0, 0, w, h);
		Drawable left3 = this.getResources().getDrawable(R.drawable.lock);

		left3.setBounds(0, 0, w, h);

		register_username.setCompoundDrawables(left1, null, null, null);
		get_code.setCompoundDrawables(left2, null, null, null);
		reregister_passwd.setCompoundDrawables(left3, null, null, null);
		register_passwd.setCompoundDrawables(left3, null, null, null);

		register_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each press validates only the current step; a step is left only when checkEdit
				// returns true.
				switch (state) {
				case STATE_PHONE:
					if (checkEdit()) {
						state = STATE_DEFINE_CODE;
						register_username.setVisibility(View.GONE);

						define_code.setVisibility(View.VISIBLE);
					}
					break;
				case STATE_DEFINE_CODE:
					// checkEdit runs first, so a wrong code shows its own toast before any
					// valid_phone message; a value of 0 means the number check has not answered
					// yet.
					if (checkEdit() && valid_phone == 1) {
						state = STATE_PASSWORD;

						define_code.setVisibility(View.GONE);
						register_passwd.setVisibility(View.VISIBLE);
						register_submit.setText(GetRes.getS(context, R.string.confirm));

					} else if (valid_phone==-1) {
						Toast.makeText(getApplicationContext(),
								GetRes.getS(context, R.string.registed_phone), Toast.LENGTH_SHORT).show();
					}else if(valid_phone==0){
						Toast.makeText(getApplicationContext(),
								GetRes.getS(context, R.string.one_minute), Toast.LENGTH_SHORT).show();
					}
					break;
				case STATE_PASSWORD:
					if (checkEdit()) {
						regist();
					}
					break;
				}
			}
		});

		tv_getCode = (TextView) findViewById(R.id.tv_getCode);

		// 获取验证码后的60秒倒计时
		mRun = new Runnable() {

			@Override
			public void run() {
				// The first tick comes one second after the code is sent and shows 59; tick 60
				// shows 0, and tick 61 resets count and wait and restores the label.
				count++;
				if (count <= 60) {
					tv_getCode.setText((60 - count)
							+GetRes.getS(context, R.string.after_some_second));
					handler.postDelayed(mRun, 1000);
				} else {
					count = 0;
					handler.removeCallbacks(mRun);
					wait=false;
					tv_getCode.setText(GetRes.getS(context, R.string.get_identity_code));
				}
			}
		};
		tv_getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phone = register_username.getText().toString()
						.trim();
				if (phone.equals("")) {
					tost(GetRes.getS(context, R.string.none_phone));
				} else if (!Util.isMobileNum(phone)) {

					tost(GetRes.getS(context, R.string.miss_phonetype));
				} else {
					// wait stays true from sendMessage until the countdown ends, so taps in that
					// window only toast and send no request.
					if (wait) {
						Toast.makeText(getApplicationContext(), GetRes.getS(context, R.string.try_later),
								Toast.LENGTH_SHORT).show();
					} else {
						checkTheNum(phone);
					}
				}

			}
		});

	}

	private Runnable mRun;
	private TextView tv_getCode;
	int count = 0;
	private String code;

	private boolean wait;
	
	/**
	 * Posts the number to the member server and, on an "ok" result, marks it valid and triggers
	 * the SMS send.
	 */
	private void checkTheNum(final String phone){
		Map<String, String> postMap = new HashMap<>();
		String url = "http://www.appserver.example:8080/t2o/app/member/verifyTEL";

		postMap.put("MOBILE", phone);

		new MPost(url, new MPost.Listenner() {
			
			@Override
			public void response(String response) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					// A reply that is not JSON or lacks "result" only prints the stack trace and
					// leaves valid_phone unchanged.
					if ("ok".equals(json.getString("result"))) {
						valid_phone=1;
						handler.sendEmptyMessage(GOODNUM);
						sendMessage(phone);
					}else{
						valid_phone=-1;
						handler.sendEmptyMessage(BADNUM);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null, postMap, context);
	}
	private void sendMessage(String phone){
		// Set before the request, so the countdown and lock start whether or not the SMS post
		// succeeds.
		wait = true;
		handler.postDelayed(mRun, 1000);
		final String post = "http://www.smsadmin.cn/smsmarketing/wwwroot/api/post_send/";

		final String time = getTime(System.currentTimeMillis());

		// Held in the field for checkEdit to compare; asking again replaces it, so only the newest
		// code passes.
		code = getCode(4);

		String content = GetRes.getS(context, R.string.sms_1) + code
				+ GetRes.getS(context, R.string.sms_2);

		Map<String, String> postMap = new HashMap<>();
		postMap.put("uid", Constants.smsUID);
		postMap.put("pwd", "YOUR_SMS_PASSWORD");
		postMap.put("mobile", phone);
		postMap.put("msg", content);
		postMap.put("linkid", getCode(10));

		new MPost_GB(post, new MPost_GB.Success() {

			@Override
			public void response(String response) {

				System.out.println("*********json********" + response);
				Message msg = new Message();
				msg.what = SUCCESS_CODE;
				msg.obj = response;
				// Called directly rather than queued, so this runs on the callback's thread.
				handler.handleMessage(msg);
			}
		}, new MPost_GB.ErrorListener() {

			@Override
			public void response(String error) {

				System.out.println("*********error********" + error);
				Message msg = new Message();
				msg.what = ERROR_CODE;
				msg.obj =error;
				handler.handleMessage(msg);
			}
		}, postMap, context);
	
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 根据长度获取数字代码
	 * 
	 * @param num
	 *            数字个数
	 */
	private String getCode(int num) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < num; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	/** 将毫秒时间格式化为字符串 */
	public static String getTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		return formatter.format(d1);
	}

	/**
	 * Posts the trimmed number and password to the save endpoint and handles the JSON result.
	 */
	private void regist() {
		String url = "http://www.appserver.example:8080/t2o/app/member/save";

		Map<String, String> postMap = new HashMap<>();
		postMap.put("MOBILE", register_username.getText().toString().trim());
		postMap.put("PASSWORD", register_passwd.getText().toString().trim());
		new MPost(url, new MPost.Listenner() {
			@Override
			public void response(String response) {
				JSONObject user;
				try {
					user = new JSONObject(response);
					SharedPreferences.Editor edit = App.user_info.edit();
					if ("success".equals(user.get("result"))) {
						handler.sendEmptyMessage(SUCCESS);
						edit.putString("MEMBER_NAME", user
								.getString("MEMBER_NAME"));
						edit.putString("PASSWORD", user.getString("PASSWORD"));
						edit.putString("CREATE_DATE",
								user.getString("CREATE_DATE"));
						edit.putString("MOBILE", user.getString("MOBILE"));
						edit.putString("MEMBER_ID", user.getString("MEMBER_ID"));
						edit.commit();
						UserDetail ud = new UserDetail();
						
						ud.MEMBER_ID = user.getString("MEMBER_NAME");
						ud.MOBILE = user.getString("MOBILE");
						App.MEMBER_ID = user.getString("MEMBER_ID");
						
						SharedPreferences.Editor config = App.sp.edit();
							// The "loged" flag in App.sp marks the user as signed in.
							config.putBoolean("loged", true);
							config.commit();
						// The one-second delay lets the success toast appear before the screen
						// closes.
						if (finish) {
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									finish();
								}
							}, 1000);
						} else {
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent(
											UserRegister.this,
											MainActivity.class);
									startActivity(intent);
									finish();
								}
							}, 1000);
						}
					} else {
						// Results other than "success" and "fail" send no message, so no toast is
						// shown.
						if (user.get("result").equals("fail")) {
							Message msg = new Message();
							msg.what = ERROR;
							msg.obj = GetRes.getS(context, R.string.faile_registed);
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					// Any JSON failure, including a missing key in the success branch, ends here
					// with the generic failure string.
					Message msg = new Message();
					msg.what = ERROR;
					msg.obj = GetRes.getS(context, R.string.faile_register);
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}, new MPost.ErrorListenner() {
			@Override
			public void response(String error) {
				// what stays 0, which equals ERROR, so the handler shows the error text or the
				// generic failure string.
				Message msg = new Message();
				msg.obj = error;
				handler.sendMessage(msg);
			}
		}, postMap, context);
	}

	/**
	 * Returns true only when the current step's input passes; each failure shows its own toast and
	 * returns false, and the password step never reads reregister_passwd.
	 */
	private boolean checkEdit() {
		boolean result = false;
		switch (state) {
		case STATE_PHONE:
			if (!Util.isMobileNum(register_username.getText().toString()
					.trim())) {
				tost(GetRes.getS(context, R.string.miss_phonetype));
			} else if (register_username.getText().toString().trim()
					.equals("")) {
				tost(GetRes.getS(context, R.string.none_phone));
			} else {
				result = true;
			}
			break;
		case STATE_PASSWORD:
			if (register_passwd.getText().toString().trim().equals("")) {
				tost(GetRes.getS(context, R.string.none_pass));
			} else if (register_passwd.getText().toString().trim().length() < 6) {
				tost(GetRes.getS(context, R.string.upon_limit));
			} else {
				result = true;
			}
			break;
		case STATE_DEFINE_CODE:
			// code stays null until sendMessage runs, which happens only after the number check
			// returns "ok".
			if (code == null) {
				tost(GetRes.getS(context, R.string.none_identity_code));
			} else if (!code.equals(get_code.getText().toString().trim())) {
				tost(GetRes.getS(context, R.string.miss_identity_code));
			} else {
				result = true;
			}
			break;

		}
		return result;
	}

	/**
	 * Goes through runOnUiThread so it can be called from any thread.
	 */
	private void tost(final String alert) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), alert,
						Toast.LENGTH_SHORT).show();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to super.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
