/*
 * Shows and edits the signed-in member's profile and links or unlinks QQ, WeChat and Weibo
 * accounts against the t2o member service. On creation it wires the click handlers, fills the
 * fields from the cached `App.user_feed`, then refetches the member by `MEMBER_ID` and refills
 * them through `handler`. Linking runs in three steps: UMeng OAuth, then a platform profile fetch,
 * then `bindThirdAccount` posts the platform id. Unlinking posts the stored id to `unbind`. Linked
 * ids live in `App.sp` under the keys "qq", "wechat" and "weibo", and `setThird` turns them into
 * bind or unbind labels. Saving posts every field's text to `modifyInfo` and closes the screen on
 * success.
 */
package com.ixnelio.t2o.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.UserDetail;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.GetUserLogo;
import com.ixnelio.t2o.utils.ShowLogIn;
import com.ixnelio.t2o.view.circle_iv.CircularImage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <br>
 * 个人信息
 * <p>
 * <br>
 */
public class Activity_MyInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Profile widgets: `tv_sex`, `et_age` and `et_address` hold sex, birthday and address, and
     * `changeMyinfo` reads them back as the values to save.
     */
    private TextView tv_name, tv_phone, tv_sex, et_age, et_address, tv_weibo,tv_qq,tv_wechat;
    private ProgressDialog progressDialog;
    private CircularImage iv_avatar;
    /**
     * `handler` switches only on the numeric value, so codes that share a value are handled alike:
     * `FILL_USER_DATA` and `ERROR` are both 0, and `SUCCESS` and `BINDSUCCESS` are both 1.
     */
    protected static final int FILL_USER_DATA = 0;
    protected static final int SUCCESS = 1;
    protected static final int ERROR = 0;
    protected static final int BINDSUCCESS = 1;
    protected static final int UNBINDSUCCESS = -1;
    protected static final int NEXT = 3;
    private boolean modifyLogo;
    private UMShareAPI mShareAPI = null;
    /**
     * Request code for the avatar editor, matched again in `onActivityResult`.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Set by each platform click handler just before `getThirdUseInfor` reads it, so it always
     * names the platform the user tapped last.
     */
    private SHARE_MEDIA platform  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);

        mShareAPI = UMShareAPI.get(this) ;
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.re_avatar).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        iv_avatar = (CircularImage) findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_sex = (TextView) findViewById(R.id.et_sex);
        et_age = (TextView) findViewById(R.id.et_age);
        et_address = (TextView) findViewById(R.id.et_address);
        findViewById(R.id.re_pass).setOnClickListener(this);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        // A tap unlinks when an id is stored under "qq", and links otherwise. A null value, an
        // empty value and the literal text "null" all count as not linked.
        findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(App.sp.getString("qq", null)!=null&&App.sp.getString("qq", null)!=""&&!"null".equals(App.sp.getString("qq", null))){
    				unbind("4",App.sp.getString("qq", null));
    			}else{
    				//添加百度统计
    	    		StatService.onEvent(context, "login_third_qq", "QQ登录", 1);
    				platform = SHARE_MEDIA.QQ;
    				getThirdUseInfor();
    			}
            }
        });
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Same toggle as QQ, with the "wechat" preference key and server type code "1".
            	if(App.sp.getString("wechat", null)!=null&&App.sp.getString("wechat", null)!=""&&!"null".equals(App.sp.getString("wechat", null))){
    				unbind("1",App.sp.getString("wechat", null));
    			}else{
    				//添加百度统计
    				StatService.onEvent(context, "login_third_wechat", "微信登录", 1);
    				platform = SHARE_MEDIA.WEIXIN;
    				getThirdUseInfor();
    			}
                }
        });
        tv_weibo = (TextView) findViewById(R.id.tv_weibo);
        findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Same toggle as QQ, with the "weibo" preference key and server type code "2".
            	if(App.sp.getString("weibo", null)!=null&&App.sp.getString("weibo", null)!=""&&!"null".equals(App.sp.getString("weibo", null))){
    				unbind("2",App.sp.getString("weibo", null));
    			}else{
    				//添加百度统计
    				StatService.onEvent(context, "login_third_weibo", "微博登录", 1);
    				platform = SHARE_MEDIA.SINA;
    				getThirdUseInfor();
    			}
            }
        });
        // Fills the profile from the cache and the server, then sets the three link labels from
        // whatever ids are already stored.
        getUserDetail();
        setThird();
    }
    /**
     * A successful OAuth does not bind anything by itself; it requests the platform profile, and
     * binding happens in `umAuthInforListener`.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			mShareAPI.getPlatformInfo(Activity_MyInfo.this, share_media, umAuthInforListener);
		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			Toast.makeText(getApplicationContext(), GetRes.getS(App.sContext, R.string.authorize_fail),Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {
			Toast.makeText(getApplicationContext(), GetRes.getS(App.sContext, R.string.authorize_cancel),Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Skips the OAuth screen when UMeng already holds an authorization for `platform`. In either
	 * case the flow ends in `umAuthInforListener`.
	 */
	private void getThirdUseInfor(){
		if(mShareAPI.isAuthorize(this, platform)){
			mShareAPI.getPlatformInfo(this, platform, umAuthInforListener);
		}else{
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
		}
	}
	/**
	 * Picks the account id out of the platform profile and sends it with its type code. Weibo uses
	 * "uid" with code "2", QQ uses "openid" with code "4", and WeChat uses "openid" with code "1".
	 */
	private UMAuthListener umAuthInforListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			switch (share_media) {
			case SINA:
				String weibo = map.get("uid");
				bindThirdAccount(weibo, "2");
				break;
			case QQ:
				String qq = map.get("openid");
				bindThirdAccount(qq, "4");
				break;
			case WEIXIN:
				String wechat = map.get("openid");
				bindThirdAccount(wechat, "1");
				break;
			// Any other platform is ignored, so nothing is bound.
			default:
				break;
			}

		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			Toast.makeText(getApplicationContext(), GetRes.getS(App.sContext, R.string.authorize_fail),Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {
			Toast.makeText(getApplicationContext(), GetRes.getS(App.sContext, R.string.authorize_cancel),Toast.LENGTH_SHORT).show();
		}
	};
    
    /**
     * A stored non-null, non-empty id shows the unbind text in `#ff9900`. Otherwise the label
     * shows the bind text in translucent black (`#66000000`).
     */
    public void setThird(){
    	if(App.sp.getString("qq", null)!=null&&App.sp.getString("qq", null)!=""){
			tv_qq.setText(GetRes.getS(context,R.string.unbind));
			tv_qq.setTextColor(Color.parseColor("#ff9900"));
		}else{
			tv_qq.setText(GetRes.getS(context,R.string.bind));
			tv_qq.setTextColor(Color.parseColor("#66000000"));
		}
		if(App.sp.getString("wechat", null)!=null&&App.sp.getString("wechat", null)!=""){
			tv_wechat.setText(GetRes.getS(context,R.string.unbind));
			tv_wechat.setTextColor(Color.parseColor("#ff9900"));
		}else{
			tv_wechat.setText(GetRes.getS(context,R.string.bind));
			tv_wechat.setTextColor(Color.parseColor("#66000000"));
		}
		if(App.sp.getString("weibo", null)!=null&&App.sp.getString("weibo", null)!=""){
			tv_weibo.setText(GetRes.getS(context,R.string.unbind));
			tv_weibo.setTextColor(Color.parseColor("#ff9900"));
		}else{
			tv_weibo.setText(GetRes.getS(context,R.string.bind));
			tv_weibo.setTextColor(Color.parseColor("#66000000"));
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                changeMyinfo();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_avatar:
            	
            	// Guests get the login prompt instead of the avatar editor, because the editor's
            	// result is tied to a member.
            	if(App.MEMBER_ID==null){//判断是否用户登录,未登录则弹出提示
    				ShowLogIn.showAlertDialog(this);
    				break;
    			}
            	StatService.onEvent(this, "modifylogo", "修改头像", 1);
				Intent intent = new Intent(this,AdjustUserIcon.class);
				// The editor's result comes back to `onActivityResult` under `REQUEST_CODE`.
				startActivityForResult(intent, REQUEST_CODE);
				
                break;
            case R.id.re_pass:
            	StatService.onEvent(context, "modifypass", "修改密码", 1);
                startActivity(new Intent(this, ActivityUpdatePass.class));
                break;
        }
    }

    /**
     * 获取个人详细信息
     */
    private void getUserDetail() {
    	
		// Nothing happens without a member id. The first `FILL_USER_DATA` fills the screen at once
		// from the cached `App.user_feed`; a second one refills it after the fetch succeeds.
		if (App.MEMBER_ID != null) {
			handler.sendEmptyMessage(FILL_USER_DATA);
			Map<String, String> postMap = new HashMap<String, String>();
			postMap.put("MEMBER_ID", App.MEMBER_ID);
			new MPost("http://www.t2o-server.example:8080/t2o/app/member/findById", new MPost.Listenner() {
				@SuppressWarnings("serial")
				@Override
				public void response(String response) {

					try {
						Gson gs = new Gson();
						UserDetail feed = gs.fromJson(response, new TypeToken<UserDetail>() {
                        }.getType());
						if (feed != null) {
							System.out.println(feed.toString());
						}
						if (feed != null) {
							// The parsed member replaces the app-wide cache, so other screens
							// reading `App.user_feed` see the fresh data.
							App.user_feed = feed;
							handler.sendEmptyMessage(FILL_USER_DATA);
						} else {
							// When the body is empty or not valid JSON, the fields keep their
							// cached values and only the avatar falls back to the local image.
							setUserLogo(null);
						}
					} catch (JsonSyntaxException e) {
						setUserLogo(null);
						e.printStackTrace();
					}
				}
			}, new MPost.ErrorListenner() {

				@Override
				public void response(String error) {
					// A failed request also shows the local avatar.
					setUserLogo(null);
				}
			}, postMap, context);
		}

	}

    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on the activity's thread, where the views can be touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A bind result and an unbind result both end by redrawing the link labels from the
            // updated preferences.
            case BINDSUCCESS:
            	setThird();
            	
            case UNBINDSUCCESS:
            	setThird();
            	break;

            case FILL_USER_DATA:

                // The user data is only drawn when a cached member exists. `SEX` "1" shows male,
                // "2" shows female and "0" shows the keep-private text; any other value leaves the
                // sex label unchanged.
                if (App.user_feed != null) {
                    if (App.user_feed.NICKNAME != null) {
                        tv_name.setText(App.user_feed.NICKNAME);
                    } else {
                        tv_name.setHint(GetRes.getS(context,R.string.have_no_name));
                    }
                    tv_phone.setText(App.user_feed.MOBILE);
                    if ("0".equals(App.user_feed.SEX)) {
                        tv_sex.setText(GetRes.getS(context,R.string.keep_it));
                    } else if("1".equals(App.user_feed.SEX)){
                        tv_sex.setText(GetRes.getS(context,R.string.male));
                    }else if("2".equals(App.user_feed.SEX)){
                        tv_sex.setText(GetRes.getS(context,R.string.female));
					}
                    et_age.setText(App.user_feed.BIRTHDAY);
                    et_address.setText(App.user_feed.ADDRESS);
                    // The avatar is loaded from the network; on error the locally stored logo is
                    // shown instead.
                    GetUserLogo gul = new GetUserLogo();
                    gul.setOnerror(new GetUserLogo.OnErrorLogo() {
						
						@Override
						public void onerror() {
							setUserLogo(GetUserLogo.getLocalUserLogo());
						}
					});
                    gul.setOnGetLogoListener(new GetUserLogo.OnGetLogo() {

                        @Override
                        public void ongetLogo(Bitmap bitmap) {
                        	setUserLogo(bitmap);
                        }
                    });

                    gul.getNetLogo();
                }
                break;

            default:
                break;
            }
        };
    };
    /**
     * 设置用户头像
     * @param bitmap
     */
    private void setUserLogo(Bitmap bitmap){
    	// Posted to the UI thread so that network callbacks can call it; a null bitmap means
    	// showing the local logo.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (bitmap != null) {
                	iv_avatar.setImageBitmap(bitmap);
                } else {
                	iv_avatar.setImageBitmap(GetUserLogo.getLocalUserLogo());
                }
			}
		});
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    	// Set for every returned result, whatever its request code.
    	modifyLogo = true;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE) {
            // Result code 1 means the editor saved a new icon, so the locally stored logo is
            // reloaded into the view.
            if (1 == resultCode) {
            	iv_avatar.setImageBitmap(GetUserLogo.getLocalUserLogo());
            }
        }
    }

    /**
	 * 解除绑定
	 */
	protected void unbind(final String TYPE,final String openid) {
		// The dialog is created and shown on the caller's thread; every reply path below dismisses
		// it.
		progressDialog = new ProgressDialog(this);
		progressDialog.show();
		Map<String, String> postMap = new HashMap<String, String>();
		// The server identifies the link by member, platform type code and the stored open id.
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		postMap.put("TYPE", TYPE);
		postMap.put("OPEN_ID", openid);
		new MPost("http://www.t2o-server.example:8080/t2o/app/member/unBindThirdAccount", new MPost.Listenner() {
			@Override
			public void response(String response) {
				progressDialog.dismiss();
				try {
					JSONObject jo = new JSONObject(response);
					// Result "0" means the link was removed, "6" maps to the `login_count`
					// message, and any other result is a failure.
					if ("0".equals(jo.getString("result"))) {
						// Type code "4" clears "qq", "1" clears "wechat" and "2" clears "weibo",
						// so `setThird` then shows the bind label again.
						if("4".endsWith(TYPE)){
							SharedPreferences.Editor edit = App.sp.edit();
							edit.putString("qq", null);
							edit.commit();
						}else if("1".endsWith(TYPE)){
							SharedPreferences.Editor edit = App.sp.edit();
							edit.putString("wechat", null);
							edit.commit();
						}else if("2".endsWith(TYPE)){
							SharedPreferences.Editor edit = App.sp.edit();
							edit.putString("weibo", null);
							edit.commit();
						}
						show(GetRes.getS(context,R.string.success_unbind));
						handler.sendEmptyMessage(UNBINDSUCCESS);
					} else if ("6".equals(jo.getString("result"))) {
						show(GetRes.getS(context,R.string.login_count));
					}else{
						show(GetRes.getS(context,R.string.fail_unbind));
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed only prints the stack trace; no message is
					// shown.
					e.printStackTrace();
				}
			}
		}, new MPost.ErrorListenner() {

			@Override
			public void response(String error) {
				progressDialog.dismiss();
				show(GetRes.getS(context,R.string.fail_unbind));
			}
		}, postMap, context);
	}

	/**
	 * 绑定第三方账号
	 * 
	 * @param OPEN_ID
	 * @param TYPE
	 */
	private void bindThirdAccount(final String OPEN_ID, final String TYPE) {
		// Called from a UMeng callback, so the dialog is created on the UI thread. `response`
		// dismisses whatever dialog `progressDialog` refers to at that time.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressDialog = new ProgressDialog(Activity_MyInfo.this);
				progressDialog.show();
			}
		});
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		postMap.put("OPEN_ID", OPEN_ID);
		postMap.put("TYPE", TYPE);
		new MPost("http://www.t2o-server.example:8080/t2o/app/member/bindThirdAccount", new MPost.Listenner() {
			@Override
			public void response(String response) {
				progressDialog.dismiss();
				try {
					JSONObject jo = new JSONObject(response);
					// On "0" the new id is saved under the platform's key and the labels are
					// redrawn; "11" maps to the `untouch_count` message.
					if ("0".equals(jo.getString("result"))) {
						SharedPreferences.Editor edit = App.sp.edit();
						if("1".equals(TYPE)){
							edit.putString("wechat", OPEN_ID);
						}else if("2".equals(TYPE)){
							edit.putString("weibo", OPEN_ID);
						}else if("4".equals(TYPE)){
							edit.putString("qq", OPEN_ID);
						}
						// One commit writes whichever key was set; an unknown type code commits no
						// change.
						edit.commit();
						show(GetRes.getS(context,R.string.success_bind));
						handler.sendEmptyMessage(BINDSUCCESS);
					} else if ("11".equals(jo.getString("result"))) {
						show(GetRes.getS(context,R.string.untouch_count));
					}else{
						show(GetRes.getS(context,R.string.fail_bind));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new MPost.ErrorListenner() {

			@Override
			public void response(String error) {
				progressDialog.dismiss();
				show(GetRes.getS(context,R.string.fail_bind));
			}
		}, postMap, context);
	}
	private void show(final String msg){
		// Null or empty messages are dropped. The toast is posted to the UI thread because callers
		// include network callbacks.
		if(msg!=null&&msg!=""){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(Activity_MyInfo.this.context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

    private void changeMyinfo() {
    	// The dialog stays up until the request answers, either way.
    	progressDialog = new ProgressDialog(this);
		progressDialog.show();
    	Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("MEMBER_ID", App.MEMBER_ID);
        // Each field's current text is sent, so an untouched field resends its loaded value.
        if (tv_name.getText() != null) {
        	//添加百度统计
        	StatService.onEvent(context, "modifynick", "修改昵称", 1);
            postMap.put("NICKNAME", tv_name.getText().toString());
        }
        if (tv_sex.getText() != null) {
        	//添加百度统计
        	StatService.onEvent(context, "modifysex", "修改性别", 1);
            String sex = tv_sex.getText().toString();
            // The shown sex text becomes a server code: "男" becomes "1", "女" becomes "2", and any
            // other text, including the keep-private label, becomes "0".
            if("男".equals(sex)){
            	sex = "1";
            }else if("女".equals(sex)){
            	sex = "2";
            }else{
            	sex = "0";
            }
            postMap.put("SEX", sex);
        }
        if (tv_phone.getText() != null) {
        	//添加百度统计
        	StatService.onEvent(context, "modifyphone", "修改电话", 1);
            postMap.put("MOBILE", tv_phone.getText().toString());
        }
        if (et_address.getText() != null) {
            postMap.put("ADDRESS", et_address.getText().toString());
        }
        if (et_age.getText() != null) {
            postMap.put("BIRTHDAY", et_age.getText().toString());
        }

        new MPost("http://www.t2o-server.example:8080/t2o/app/member/modifyInfo", new MPost.Listenner() {
            @Override
            public void response(String response) {
            	progressDialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(response);
                    // On success the screen closes. Otherwise the server's "msg" is shown; if
                    // "msg" is missing, `getString` throws `JSONException` and the generic failure
                    // text is shown instead.
                    if ("0".equals(jo.getString("result"))) {
                    	show(GetRes.getS(context,R.string.success_modify));
                        finish();
                    } else {
                    	String msg = jo.getString("msg");
                    	if(msg!=null){
                    		show(msg);
                    	}else{
                    		show(GetRes.getS(context,R.string.fail_modify));
                    	}
                    }
                } catch (JSONException e) {
                	show(GetRes.getS(context,R.string.fail_modify));
                    e.printStackTrace();
                }
            }
        }, new MPost.ErrorListenner() {

            @Override
            public void response(String error) {
            	progressDialog.dismiss();
            	show(GetRes.getS(context,R.string.fail_modify));
            }
        }, postMap, context);
    }
}
