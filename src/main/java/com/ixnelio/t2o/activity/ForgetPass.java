/*
 * Resets a forgotten password. The user first gets a random four-digit code by SMS for a phone
 * number. The form is then checked against that code and number, the server confirms the number
 * belongs to a member, and the new password is posted for that member. Network answers come back
 * through one main-looper Handler whose message codes pick a toast or the next step. CANCAHNGE
 * from the number check is what runs regist. A countdown Runnable on the same handler blocks new
 * codes for about a minute.
 */
package com.ixnelio.t2o.activity;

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

import com.baidu.mobstat.StatService;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.http.MPost_GB;
import com.ixnelio.t2o.utils.Constants;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.To;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPass extends BaseActivity {
	String strResult = null;
	/**
	 * Message what values for handler; ERROR is 0, which is also the what of a freshly created
	 * Message.
	 */
	protected static final int SUCCESS = 1;
	protected static final int ERROR = 0;
	private EditText get_code;
	private SharedPreferences sp,sp_config;
	private Button register_submit;
	private EditText register_username, register_passwd,
			reregister_passwd;
	protected static final int SUCCESS_CODE = 2;
	protected static final int ERROR_CODE = -2;
	protected static final int UNCHANGE = 4;
	protected static final int CANCAHNGE = 3;
	private Handler handler;
	/**
	 * Last generated SMS code; null until sendMessage runs, which checkEdit reports as no code
	 * sent.
	 */
	private String code;
	/**
	 * Number the code was sent to; checkEdit rejects a form whose phone differs, so a code only
	 * works for that number.
	 */
	private String codeMobile;
	/**
	 * Taken from the number check response and posted by regist.
	 */
	private String MEMBER_ID;

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reget_pass);
		LinearLayout ll_getpass = (LinearLayout) findViewById(R.id.ll_getpass);
		// The form is 4/5 of App.screenWidth wide, e.g. 1080 px gives 864 px.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				App.screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_getpass.setLayoutParams(ll);

		// Bound to the main looper so messages sent from network callbacks run on the UI thread
		// and can toast or call finish.
		handler = new Handler(getApplicationContext().getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case SUCCESS:
					Toast.makeText(getApplicationContext(),
							GetRes.getS(context, R.string.success_reget_pass),
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				case ERROR:
					String result = (String) msg.obj;
					// Falls back to the generic failure text when no message text came with the
					// error.
					if (result == null || "".equals(result)) {
						Toast.makeText(getApplicationContext(),
								GetRes.getS(context, R.string.fail_reget_pass),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case SUCCESS_CODE:
					final String object = (String) msg.obj;
					// SUCCESS_CODE and ERROR_CODE arrive through a direct handleMessage call from
					// the SMS callback rather than through the queue, so the toast is posted to
					// the UI thread here.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									GetRes.getS(context, R.string.success_send),
									Toast.LENGTH_SHORT).show();

						}
					});
					break;
				case ERROR_CODE:
					final String error = (String) msg.obj;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									GetRes.getS(context, R.string.faile_send),
									Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case UNCHANGE:
					Toast.makeText(
							getApplicationContext(),
							GetRes.getS(context, R.string.unregisted_phone), Toast.LENGTH_SHORT)
							.show();
					break;
				case CANCAHNGE:
					// A registered number goes straight on to posting the new password.
					regist();
					break;
				}
			};
		};

		sp = getSharedPreferences("user_creat_info", MODE_PRIVATE);
		sp_config = getSharedPreferences("config", MODE_PRIVATE);
		// Permits every operation on this thread under StrictMode, so disk or network access from
		// the main thread is not flagged.
		StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(tp);

		get_code = (EditText) findViewById(R.id.get_code);
		register_username = (EditText) findViewById(R.id.register_username);
		register_passwd = (EditText) findViewById(R.id.register_passwd);
		reregister_passwd = (EditText) findViewById(R.id.reregister_passwd);
		register_submit = (Button) findViewById(R.id.register_submit);

		Drawable left1 = getResources().getDrawable(R.drawable.phone);
		// setCompoundDrawables draws with the bounds already set on each drawable, so every left
		// icon gets the same 26 dp square; the lock icon is shared by both password fields.
		int w = To.dip2px(getApplicationContext(), 26);
		int h = To.dip2px(getApplicationContext(), 26);
		left1.setBounds(0, 0, w, h);
		Drawable left2 = getResources().getDrawable(R.drawable.code);
		left2.setBounds(0, 0, w, h);
		Drawable left3 = getResources().getDrawable(R.drawable.lock);
		left3.setBounds(0, 0, w, h);
		register_username.setCompoundDrawables(left1, null, null, null);
		get_code.setCompoundDrawables(left2, null, null, null);
		reregister_passwd.setCompoundDrawables(left3, null, null, null);
		register_passwd.setCompoundDrawables(left3, null, null, null);

		register_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a form that passes checkEdit reaches the number check, whose answer decides
				// whether regist runs.
				if (checkEdit()) {
					checkTheNum(register_username.getText().toString().trim());
				}
			}

		});
		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		 // Ticks once a second on handler. i counts ticks, so the label shows 59 after the first
		 // tick and 0 at the sixtieth. The sixty-first tick resets i, clears wait and restores the
		 // label.
		 mRun = new Runnable() {     
	            public void run() {     
	                i++; 
	                if(i<=60){
		                tv_getCode.setText((60-i)+GetRes.getS(context, R.string.after_some_second));  
	                	handler.postDelayed(mRun, 1000);  
	                }else{
	                	i=0;
	                	handler.removeCallbacks(mRun);
	                	wait=false;
		                tv_getCode.setText(GetRes.getS(context, R.string.get_identity_code));  
	                }
	            }
	        };     
		tv_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = register_username.getText().toString().trim();
				if (mobile.equals("")) {
					tost(GetRes.getS(context, R.string.none_phone));
				} else if (!isMobileNum(mobile)) {
					tost(GetRes.getS(context, R.string.miss_phonetype));
				} else {
					// wait stays true from a send until the countdown ends, so taps in that window
					// only get a toast.
					if(wait){
						Toast.makeText(getApplicationContext(), GetRes.getS(context, R.string.try_later), Toast.LENGTH_SHORT).show();
					}else{
					sendMessage(mobile);
					}
				}
			}
		});
	}
	
	private Runnable mRun;
	int i = 0;
	private boolean wait;
	private TextView tv_getCode;
	private void sendMessage(String mobile) {
		// The lock and countdown start before the request, so they hold whether or not the SMS
		// send succeeds.
		wait = true; 
		handler.postDelayed(mRun, 1000);
		 String post= "http://www.smsadmin.cn/smsmarketing/wwwroot/api/post_send/";
		 getTime(System.currentTimeMillis());
		  // The code and number are stored before the SMS goes out, so checkEdit compares against
		  // them regardless of delivery.
		  code = getCode(4);
		  codeMobile = mobile;
		 String content = GetRes.getS(context, R.string.sms_1)+code+GetRes.getS(context, R.string.sms_2);
		 Map<String, String> postMap= new HashMap<String, String>();
		 postMap.put("uid", Constants.smsUID);
		 postMap.put("pwd", "SMS_PASSWORD");
		 postMap.put("mobile", mobile);
		 postMap.put("msg", content);
		 postMap.put("linkid", getCode(10));
		new MPost_GB(post,new MPost_GB.Success() {
			@Override
			public void response(String response) {
				System.out.println("*********json********" + response);
				Message msg = new Message();
				msg.what = SUCCESS_CODE;
				msg.obj = response;
				handler.handleMessage(msg);
			}
		}, new MPost_GB.ErrorListener() {
			@Override
			public void response(String error) {
				System.out.println("*********error********" + error);
				Message msg = new Message();
				msg.what = ERROR_CODE;
				msg.obj = error;
				handler.handleMessage(msg);
			}
		  
		}, postMap, context);
	
	}

	/**
	 * Appends num random decimal digits from SecureRandom; as a string leading zeros stay, e.g. 4
	 * digits may give 0831.
	 */
	private String getCode(int num){
		StringBuffer sb = new StringBuffer();
		SecureRandom random = new SecureRandom();
		for(int i = 0; i < num; i++){
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone.
	 */
	public static String getTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		return format.format(d1);
	}
		 
	private void regist() {
		Map<String, String> postMap = new HashMap<String, String>();
		// MEMBER_ID comes from the preceding checkTheNum response; the password is trimmed,
		// matching what checkEdit validated.
		postMap.put("MEMBER_ID", MEMBER_ID);
		postMap.put("newPassword", register_passwd.getText().toString()
				.trim());
		String url = "http://api.example:8080/t2o/app/member/modifyPassword";
		new MPost(url, new MPost.Listenner() {
			@Override
			public void response(String response) {
				try {
					JSONObject result = new JSONObject(response);
					// Success needs result to equal the string "0"; any other value is treated as
					// failure.
					if ("0".equals(result.get("result"))) {
						handler.sendEmptyMessage(SUCCESS);
					} else {
						// A missing msg key makes get throw, so that case lands in the catch with
						// the generic failure text.
						if (result.get("msg") != null) {
							Message msg = new Message();
							msg.what = ERROR;
							msg.obj = result.getString("msg");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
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
				// what is left at 0, which is ERROR, so the error text reaches the ERROR branch.
				Message msg = new Message();
				msg.obj = error;
				handler.sendMessage(msg);
			}
		}, postMap, context);
	}

	/**
	 * Accepts 11 digits grouped 3-3-5 or 3-4-4, with optional parentheses round the first three
	 * and an optional dash or space between groups. For example, 13812345678 and (138) 1234-5678
	 * pass, while the ten-digit 1381234567 fails.
	 */
	public static boolean isMobileNum(String phoneNumber) {
		boolean isValid = false;
		String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
		String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		Pattern pattern2 = Pattern.compile(expression2);
		Matcher matcher2 = pattern2.matcher(inputStr);
		if (matcher.matches() || matcher2.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Tests in order and toasts only the first failure: a code was sent, the entered code and
	 * phone match the sent ones, the phone format, then non-empty, equal passwords of at least six
	 * characters after trimming.
	 */
	private boolean checkEdit() {
		boolean flag = false;
		if(code == null){
			tost(GetRes.getS(context, R.string.none_identity_code));
		}else if(!code.equals(get_code.getText().toString().trim())
				|| !register_username.getText().toString().trim().equals(codeMobile)){
			tost(GetRes.getS(context, R.string.miss_identity_code));
		}else if(!isMobileNum(register_username.getText().toString().trim())){
			tost(GetRes.getS(context, R.string.miss_phonetype));
		}else if (register_username.getText().toString().trim().equals("")) {
			tost(GetRes.getS(context, R.string.none_phone));
		} else if (register_passwd.getText().toString().trim().equals("")) {
			tost(GetRes.getS(context, R.string.none_pass));
		} else if (!register_passwd.getText().toString().trim()
				.equals(reregister_passwd.getText().toString().trim())) {
			tost(GetRes.getS(context, R.string.miss_pass));
		} else if (register_passwd.getText().toString().trim().length() < 6) {
			tost(GetRes.getS(context, R.string.upon_limit));
		} else {
			flag = true;
		}
		return flag;
	}
	private void tost(final String alert){
		// Posted to the UI thread so tost can be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), alert, Toast.LENGTH_SHORT).show();
			}
		});
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back finishes the activity, and the default key handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A "fail" result carries the MEMBER_ID and leads to regist via CANCAHNGE, and any other
	 * result shows the unregistered-phone toast. A malformed response is only logged, and no error
	 * listener is given.
	 */
	private void checkTheNum(String name) {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MOBILE", name);
		 new MPost("http://api.example:8080/t2o/app/member/verifyTEL", new MPost.Listenner() {
				@Override
				public void response(String response) {
					try {
						JSONObject jo = new JSONObject(response);
						if("fail".equals(jo.getString("result"))){
							MEMBER_ID = jo.getString("MEMBER_ID");
							handler.sendEmptyMessage(CANCAHNGE);
						}else{
							handler.sendEmptyMessage(UNCHANGE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, null, postMap, context);
	}
}
