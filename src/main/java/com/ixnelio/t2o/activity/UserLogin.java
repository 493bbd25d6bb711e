/*
 * Runs a sign-in screen that logs a member in with a phone number and password, or with a QQ,
 * WeChat or Weibo account obtained through UMShareAPI. Both routes end in postLogin, which sends
 * one login post at a time and, on a success reply, stores the profile in App.user_info and App.sp
 * and sets App.MEMBER_ID and App.user_feed. Outcomes reach the screen as messages on the handler:
 * ERROR and SUCCESS show toasts, and NEXT closes the screen or opens MainActivity, depending on
 * the launch extras. A member with no mobile number, outside html_login, is first sent to
 * AddPhone, and its return also sends NEXT.
 */
package com.ixnelio.t2o.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.UserDetail;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.To;
import com.ixnelio.t2o.utils.Util;
import com.ixnelio.t2o.view.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin extends BaseActivity implements View.OnClickListener {

	private Button user_login_button,user_register_button;
	private EditText skip_login,login_username,login_password;
	private Intent intent;
	/**
	 * Message codes read by handler. A bare new Message() has what 0, which equals ERROR, so
	 * messages built without setting what are shown as error toasts.
	 */
	protected static final int ERROR = 0;
	protected static final int SUCCESS = 1;
	protected static final int NEXT = 3;
	private CustomDialog cd;
	private Context context;
	/**
	 * Read from the "html_login" intent extra. When set, NEXT returns result code 2 to the caller,
	 * and a missing mobile number no longer routes through AddPhone.
	 */
	private boolean html_login;
	/**
	 * Read from the "finish" intent extra. When set, NEXT just closes this screen, and the flag is
	 * passed on to UserRegister.
	 */
	private boolean finish;
    private UMShareAPI mShareAPI = null;
    /**
     * Set by onClick just before getThirdUseInfor, which reads it to pick the platform to
     * authorize.
     */
    private SHARE_MEDIA platform  = null;
    private ImageView login_login_qq,login_login_wechat,login_login_weibo;
    /**
     * Guard against overlapping login posts. It is set when a post starts and cleared in both the
     * response and the error callback, so a second tap during a request does nothing.
     */
    private boolean LOGINING;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		mShareAPI = UMShareAPI.get( this );
		context = getApplicationContext();
		html_login = getIntent().getBooleanExtra("html_login", false);
		finish = getIntent().getBooleanExtra("finish", false);
		// Relaxes the thread policy for this thread so that StrictMode does not flag blocking work
		// run on it.
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
        initWidget();
        LinearLayout ll_login = (LinearLayout) findViewById(R.id.ll_login);
        // The form is given four fifths of the screen width; for example, App.screenWidth 1080
        // gives 864 pixels.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(App.screenWidth * 4 / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ll_login.setLayoutParams(ll);
	}

    private void initWidget() {
    	login_login_qq = (ImageView) findViewById(R.id.login_login_qq);
    	login_login_wechat = (ImageView) findViewById(R.id.login_login_wechat);
    	login_login_weibo = (ImageView) findViewById(R.id.login_login_weibo);
    	login_login_qq.setOnClickListener(this);
    	login_login_wechat.setOnClickListener(this);
    	login_login_weibo.setOnClickListener(this);
    	findViewById(R.id.forgot_pass).setOnClickListener(this);
    	login_username= (EditText) findViewById(R.id.login_username);
    	login_password= (EditText) findViewById(R.id.login_password);
        Drawable left = getResources().getDrawable(R.drawable.mess);
        int w = To.dip2px(getApplicationContext(), 26);
        int h = To.dip2px(getApplicationContext(), 26);
        // setCompoundDrawables draws nothing unless bounds are set, so both icons get explicit
        // bounds of w by h from the same value, which makes them square.
        left.setBounds(0, 0, w , h);
        Drawable left2 = getResources().getDrawable(R.drawable.lock);
        left2.setBounds(0, 0,  w , h);
        login_username.setCompoundDrawables(left, null, null, null);
        login_password.setCompoundDrawables(left2, null, null, null);
        user_login_button = (Button) findViewById(R.id.user_login_button);
        user_register_button = (Button) findViewById(R.id.user_register_button);
        user_login_button.setOnClickListener(this);
        user_register_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.login_login_qq:
    		StatService.onEvent(context, "login_third_qq", "QQ登录", 1);
    		platform = SHARE_MEDIA.QQ;
    		getThirdUseInfor();
    		break;
    	case R.id.login_login_weibo:
    		StatService.onEvent(context, "login_third_weibo", "微博登录", 1);
    		platform = SHARE_MEDIA.SINA;
    		getThirdUseInfor();
    		break;
    	case R.id.login_login_wechat:
    		StatService.onEvent(context, "login_third_wechat", "微信登录", 1);
    		platform = SHARE_MEDIA.WEIXIN;
    		getThirdUseInfor();
    		break;
    	// Password login runs only when checkEdit passes. All-null arguments tell postLogin to
    	// read the form fields instead of social data.
    	case R.id.user_login_button:
			if (checkEdit()) {
				postLogin(null,null,null,null,null);
			}
			break;
		case R.id.forgot_pass:
			StatService.onEvent(context, "login_btn_forget_pass", "忘记密码", 1);
			intent = new Intent(this,ForgetPass.class);
			startActivity(intent);
			finish();
			break;
		case R.id.user_register_button:
			// The event id carries a trailing space, so it is recorded as a separate id from one
			// without it.
			StatService.onEvent(context, "login_btn_regist ", "注册", 1);
			intent = new Intent(this,UserRegister.class);
			// Passes on the finish flag so that registration can end the same way this screen
			// would. ForgetPass is started without it.
			intent.putExtra("finish", finish);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
    }

	/**
	 * If the platform is already authorized, the profile is fetched directly; otherwise OAuth runs
	 * first and its onComplete fetches the profile. Either way, umAuthInforListener receives the
	 * profile data.
	 */
	private void getThirdUseInfor() {
        if (mShareAPI.isAuthorize( UserLogin.this, platform ) ) {
        	mShareAPI.getPlatformInfo( UserLogin.this, platform, umAuthInforListener);
        } else {
        	mShareAPI.doOauthVerify( UserLogin.this, platform, umAuthListener);
        }
	}

    /**
     * The checks run in order, and the first failure shows one toast and returns false. For
     * example, a valid phone number with password "abc " trims to "abc", whose length 3 is under
     * 4, so it is rejected.
     */
    private boolean checkEdit(){
	    boolean flag = false;
	    if (login_username.getText().toString().trim().equals("")) {
	    	show(GetRes.getS(context, R.string.none_username));
	    } else if (!Util.isMobileNum(login_username.getText().toString().trim())) {
	    	show(GetRes.getS(context, R.string.miss_phonetype));
	    } else if (login_password.getText().toString().trim().equals("")) {
	    	show(GetRes.getS(context, R.string.none_pass));
	    } else if (login_password.getText().toString().trim().length()<4) {
	    	show(GetRes.getS(context, R.string.missmatch_pass_length));
	    } else {
	    	flag = true;
	    }
	    return flag;
	}

    /**
     * Handles the OAuth step only. On success it chains to the profile fetch with the same
     * platform. Errors and cancellation only show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete( SHARE_MEDIA platform, int action, Map<String, String> data ) {
            mShareAPI.getPlatformInfo( UserLogin.this, platform, umAuthInforListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText( getApplicationContext(), GetRes.getS(App.sContext, R.string.authorize_fail), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( getApplicationContext(), GetRes.getS(App.sContext, R.string.authorize_cancel), Toast.LENGTH_SHORT).show();
        }
    };

    private UMAuthListener umAuthInforListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        	// One editor collects the platform id, name and avatar. It is committed after the
        	// switch, so the default branch commits an empty edit.
        	SharedPreferences.Editor edit = App.sp.edit();
	        switch (platform) {
			case QQ:
		        String qq_id = data.get("openid");
		        String qq_name = data.get("screen_name");
		        String qq_logo = data.get("profile_image_url");
		        String qq_sex = data.get("gender");
				// Gender becomes "1" only for this exact literal; any other value, including a
				// missing key (null), becomes "2".
				if ("男".equals(qq_sex)) {
					qq_sex = "1";
				} else {
					qq_sex = "2";
				}
		        // TYPE "4" marks QQ here; WeChat uses "1" and Weibo "2". postLogin is called
		        // before the profile is stored in App.sp.
		        postLogin(qq_id,"4",qq_name,qq_logo,qq_sex);
		        edit.putString("qq_id", qq_id);
		        edit.putString("qq_name", qq_name);
		        edit.putString("qq_logo", qq_logo);
				break;
			case WEIXIN:
		        String wechat_id = data.get("openid");
		        String wechat_name = data.get("nickname");
		        String wechat_logo = data.get("headimgurl");
		        String wechat_sex = data.get("sex");
		        if ("男".equals(wechat_sex)) {
		        	wechat_sex = "1";
				} else {
					wechat_sex = "2";
				}
		        postLogin(wechat_id,"1",wechat_name,wechat_logo,wechat_sex);
		        edit.putString("wechat_id", wechat_id);
		        edit.putString("wechat_name", wechat_name);
		        edit.putString("wechat_logo", wechat_logo);
				break;
			case SINA:
		        // Weibo reports its id under "uid" and gender as "1", unlike QQ and WeChat, which
		        // use "openid" and a gender literal.
		        String weibo_id = data.get("uid");
		        String weibo_name = data.get("screen_name");
		        String weibo_logo = data.get("profile_image_url");
		        String weibo_sex = data.get("gender");
		        if ("1".equals(weibo_sex)) {
		        	weibo_sex = "1";
				} else {
					weibo_sex = "2";
				}
		        postLogin(weibo_id,"2",weibo_name,weibo_logo,weibo_sex);
		        edit.putString("weibo_id", weibo_id);
		        edit.putString("weibo_name", weibo_name);
		        edit.putString("weibo_logo", weibo_logo);
				break;
			default:
				break;
			}
	        edit.commit();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText( getApplicationContext(), GetRes.getS(App.sContext, R.string.authorize_fail), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( getApplicationContext(), GetRes.getS(App.sContext, R.string.authorize_cancel), Toast.LENGTH_SHORT).show();
        }
    };

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there. The toast path
	 * goes through show in any case.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				String result = (String) msg.obj;
				// An error with no text, such as a JSON failure sent with sendEmptyMessageDelayed,
				// falls back to the generic failure string.
				if (result == null || "".equals(result)) {
					show(GetRes.getS(context, R.string.faile_login));
				} else {
					show(result);
				}
				break;
			case SUCCESS:
				show(GetRes.getS(context, R.string.success_login));
				break;
			case NEXT:
				// The extras are tested in order: finish wins over html_login, and only when both
				// are false is the login marked and MainActivity opened.
				if (finish) {
					finish();
				} else if (html_login) {
					setResult(2, getIntent());
					finish();
				} else {
					// The one-second delay leaves time for the success toast before the screen is
					// replaced; "loged" is written only on this path.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							SharedPreferences.Editor config=App.sp.edit();
							config.putBoolean("loged", true);
							config.commit();
							Intent intent = new Intent(UserLogin.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}, 1000);
				}
				break;
			default:
				break;
			}
		}
	};


    /**
     * KEY decides the mode. Non-null sends KEY, TYPE, NICKNAME, PHOTO and an optional SEX for
     * social login. Null sends the trimmed username and password from the form.
     */
    private void postLogin(String KEY,String TYPE , String NICKNAME , String PHOTO , String SEX) {
    	if (!LOGINING) {
    		LOGINING = true;
			String url = "http://www.login-host.example:8080/t2o/app/member/login";
			Map<String, String> postMap = new HashMap<String, String>();
			if (KEY != null) {
				postMap.put("KEY", KEY);
				postMap.put("TYPE", TYPE);
				postMap.put("NICKNAME", NICKNAME);
				postMap.put("PHOTO", PHOTO);
				if (SEX != null) {
					postMap.put("SEX", SEX);
				}
			} else {
				 postMap.put("MEMBER_NAME", login_username.getText().toString().trim());
				 postMap.put("PASSWORD", login_password.getText().toString().trim());
			}
			new MPost(url, new MPost.Listenner() {
				@Override
				public void response(String response) {
					LOGINING = false;
					try {
						JSONObject result = new JSONObject(response);
						SharedPreferences.Editor edit = App.user_info.edit();
						// result.get throws JSONException when "status" is missing. That goes to
						// the outer catch and sends a delayed ERROR with no text.
						if (result.get("status").equals("success")) {
							// The server's NICKNAME is stored under the MEMBER_NAME key here.
							// saveForNow also stores it under NICKNAME.
							edit.putString("MEMBER_NAME", result.getString("NICKNAME"));
							edit.putString("MEMBER_ID", result.getString("MEMBER_ID"));
							App.MEMBER_ID = result.getString("MEMBER_ID");
							edit.commit();
							Gson gson = new Gson();
							try {
								// The same response text is parsed a second time into UserDetail,
								// which feeds saveForNow and the mobile-number check.
								UserDetail feed = gson.fromJson(response, new TypeToken<UserDetail>(){}.getType());
								if (feed != null) {
									SharedPreferences.Editor third = App.sp.edit();
									third.putString("qq", feed.QQ_ID);
									third.putString("weibo", feed.WB_ID);
									third.putString("wechat", feed.WX_ID);
									third.commit();
									saveForNow(feed);
									// && binds tighter than ||, so this reads (MOBILE non-null and
									// non-empty) or html_login. Either condition skips AddPhone.
									if (feed.MOBILE != null && !"".equals(feed.MOBILE) || html_login) {
										handler.sendEmptyMessage(NEXT);
									} else {
										Intent intent = new Intent(UserLogin.this, AddPhone.class);
										// Request code 0 identifies this launch; onActivityResult
										// turns its return with result code 0 into NEXT.
										UserLogin.this.startActivityForResult(intent, 0);
									}
								} else {
									handler.sendEmptyMessageDelayed(ERROR, 1000);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						} else {
							// what stays 0 (ERROR), so handler shows this text as an error toast.
							Message msg = new Message();
							msg.obj = GetRes.getS(context, R.string.some_error);
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessageDelayed(ERROR, 1000);
						e.printStackTrace();
					}
				}
			}, new MPost.ErrorListenner() {
				@Override
				public void response(String error) {
					LOGINING = false;
					Message msg = new Message();
					msg.obj=error;
					// The server error text is delivered as an ERROR message after one second;
					// empty or null text falls back to the generic failure string.
					handler.sendMessageDelayed(msg, 1000);
				}
			}, postMap, context);
    	}
    }

	private void saveForNow(UserDetail feed) {
		SharedPreferences.Editor edit = App.user_info.edit();
		// SUCCESS is queued before the fields are written, but the toast appears only after this
		// method returns to the handler's looper.
		if ("success".equals(feed.status)) {
			handler.sendEmptyMessage(SUCCESS);
			edit.putString("NICKNAME", feed.NICKNAME);
			edit.putString("PHOTO", feed.PHOTO);
			edit.putString("LAST_LOGIN", feed.LAST_LOGIN);
			edit.putString("MEMBER_ID", feed.MEMBER_ID);
			edit.putString("BALANCE", feed.BALANCE);
			edit.putString("BANK_CARD", feed.BANK_CARD);
			edit.putString("SEX", feed.SEX);
			edit.putString("CORE", feed.CORE);
			edit.putString("LEVEL", feed.LEVEL);
			edit.putString("MOBILE", feed.MOBILE);
			edit.putString("GOLD_NUM", feed.GOLD_NUM);
			edit.putString("WX_ID", feed.WX_ID);
			edit.putString("WB_ID", feed.WB_ID);
			edit.putString("ZFB_ID", feed.ZFB_ID);
			edit.putString("QQ_ID", feed.QQ_ID);
			SharedPreferences.Editor third = App.sp.edit();
			third.putString("qq", feed.QQ_ID);
			third.putString("weibo", feed.WB_ID);
			third.putString("wechat", feed.WX_ID);
			third.commit();
			App.MEMBER_ID = feed.MEMBER_ID;
			edit.commit();
			App.user_feed = feed;
		} else {
			Message msg = new Message();
			msg.obj = GetRes.getS(context, R.string.some_error);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 0 for request code 0 (the AddPhone launch) moves on with NEXT; any
		// other combination only passes the result along.
		switch (resultCode) {
		case 0:
			if (requestCode == 0) {
				handler.sendEmptyMessage(NEXT);
			}
			break;
		default:
			break;
		}
		Log.d("auth","on activity re 2");
		// Every result is forwarded to the share API so that authorization flows it started can
		// deliver their callbacks.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		Log.d("auth","on activity re 3");
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Wraps the toast in runOnUiThread, so callers on any thread, such as the MPost listeners or
	 * handler, can use it.
	 */
	private void show(final String alert) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), alert, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
