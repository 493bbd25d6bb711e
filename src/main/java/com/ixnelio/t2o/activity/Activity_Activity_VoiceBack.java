/*
 * Shows the H5 page for one activity in a WebView and links it to native screens through two
 * JavaScript bridges. onCreate takes MEMBER_ID and ACTIVITY_ID from the intent, builds the page
 * address from config.xml under App.path (or from the bundled asset page), and loads it once init
 * has set up the WebView. The page calls Back to step back or close, and calls Bridge to open
 * links, store pushed messages, start login or start payment. Bridge.pay keeps the page's callback
 * name in the callback field. Payment results later come in as EventBus String events, and
 * onEventMainThread uses them to call that function in the page. A login result with code 2 sends
 * App.MEMBER_ID to the page through setMemberId.
 */
package com.ixnelio.t2o.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.db.DBADD;
import com.ixnelio.t2o.db.MessageDao;
import com.ixnelio.t2o.entity.MessageType;
import com.ixnelio.t2o.entity.Version;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.MPullParser;
import com.ixnelio.t2o.view.Loading;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 界面上加载H5 */
public class Activity_Activity_VoiceBack extends BaseActivity {
	private TextView tital;
	private WebView webview;
	private MPullParser parser;
	private List<Version> versions;
	private String MEMBER_ID;
	private String ACTIVITY_ID;
	private Loading loding;
	private static final String TAG = null;
	/**
	 * Message store that Bridge.message writes into through DBADD.
	 */
	private MessageDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers so onEventMainThread gets payment result strings. onDestroy unregisters before
		// the WebView is destroyed.
		EventBus.getDefault().register(this);

		setContentView(R.layout.activity_h5);
		dao = new MessageDao(getApplicationContext());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header button steps back through WebView history first and closes the screen
				// only when there is no history left. onKeyDown and Back.back follow the same
				// rule.
				if (webview != null && webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}

			}
		});
		// Both extras go into the page query string as they are. If an extra is missing, string
		// concatenation writes the text "null".
		MEMBER_ID = getIntent().getStringExtra("MEMBER_ID");
		ACTIVITY_ID = getIntent().getStringExtra("ACTIVITY_ID");
		loding = new Loading(this);
		tital = (TextView) findViewById(R.id.tital);
		webview = (WebView) findViewById(R.id.webView1);

		// init must run before the bridges are added and the page is loaded, so JavaScript and the
		// clients are ready before the first load.
		init(webview);

		webview.addJavascriptInterface(new Back(), "Back");
		webview.addJavascriptInterface(new Bridge(), "Bridge");
		String url = "file:///android_asset/haisheng/activity.html";
		String path = null;
		// try-with-resources closes the stream. If reading or parsing fails, the error is logged
		// and path stays null, so the bundled page is used.
		try (InputStream is = new FileInputStream(App.path + "config.xml")) {
			parser = new MPullParser();
			versions = parser.parse(is);
			// Each Version overwrites path, so the last entry wins. An empty list leaves path
			// null.
			for (Version version : versions) {
				path = version.path;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		// 配置文件中有页面地址时使用它，否则使用内置页面
		if (path != null) {
			url = path;
		}
		// For example, MEMBER_ID 12 and ACTIVITY_ID 7 with the bundled page give
		// activity.html?MEMBER_ID=12&ACTIVITY_ID=7&PHONE_TYPE=android.
		url += "?MEMBER_ID=" + MEMBER_ID + "&ACTIVITY_ID=" + ACTIVITY_ID
				+ "&PHONE_TYPE=android";
		System.out
				.println("*******************************************" + url);
		webview.loadUrl(url);
		// Runs once, 1000*60*60 = 3,600,000 ms (one hour) after creation, on the main thread. It
		// posts App.MEMBER_ID with no response listeners.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Map<String, String> postMap = new HashMap<String, String>();
				postMap.put("MEMBER_ID", App.MEMBER_ID);
				new MPost("http://www.server.example:8080/t2o/app/core/loginGetCore", null, null, postMap,
						context);
			}
		}, 1000 * 60 * 60);
	}

	@Override
	protected void onResume() {
		// App.inActivity is true only between onResume and onStop of this screen.
		App.inActivity = true;
		super.onResume();
	}

	@Override
	protected void onStop() {
		App.inActivity = false;
		super.onStop();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(WebView webview) {
		// 滚动条
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);

		webview.setWebChromeClient(new WebChromeClient() {
			/*
			 * HTML5 API(离线应用缓存)：缓存空间不足时扩大配额
			 */
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Each time the app cache is full, the quota becomes twice the space requested.
				// For example, 5 MB needed gives a 10 MB quota.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		});
		WebSettings settings = webview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		// Enable Local Storage
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// 1024*1024*100 = 104,857,600 bytes, or 100 MB.
		settings.setAppCacheMaxSize(1024 * 1024 * 100);
		// 设置 Application Caches 缓存目录
		String appCacheDir = this.getDir("cache", Context.MODE_PRIVATE)
				.getPath();
		settings.setAppCachePath(appCacheDir);
		// 设置数据库缓存路径
		settings.setDatabasePath(appCacheDir);

		// 设置可以访问文件
		settings.setAllowFileAccess(true);
		// 开启 Application Caches 功能
		settings.setAppCacheEnabled(true);
		// 设置缓存模式
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(true);
		webview.setDrawingCacheEnabled(true);

		settings.setSupportZoom(false);// 不支持放缩
		settings.setBuiltInZoomControls(false);// 不使用内置放缩工具
		// Build.VERSION.SDK is a string, so it is parsed first. Display zoom controls are only
		// switched off above API level 13.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {
			settings.setDisplayZoomControls(false);// 不显示放缩工具
		}
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any link that is not http or https is consumed here and loads nothing.
				if (!(url.startsWith("http:") || url.startsWith("https:") )) {
					return true;
				}
				// External http pages open in ActivityUrl. Own pages return false so they load in
				// this WebView and keep the bridges.
				if (!ActivityUrl.own(url)) {
					// 其他网站的页面不带接口，在自己的界面中打开
					startActivity(new Intent(Activity_Activity_VoiceBack.this, ActivityUrl.class).putExtra("url", url));
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// When the page finishes, the loading indicator is hidden and the page title is
				// copied into the header.
				loding.dismiss();
				tital.setText(view.getTitle());
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果时返回键
			if (webview != null && webview.canGoBack()) {// 如果还可以回退就回退否则就被关闭了
				webview.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before destroying the WebView so no payment event can reach a destroyed
		// view.
		EventBus.getDefault().unregister(this);
		if (null != webview) {
			webview.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Name of the page's payment function, set by Bridge.pay. It stays null until pay is called,
	 * and until then onEventMainThread ignores events.
	 */
	String callback;

	public class Bridge {
		@JavascriptInterface
		public void urlConnect(String url) {
			Intent intent = new Intent(Activity_Activity_VoiceBack.this,
					ActivityUrl.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}

		@JavascriptInterface
		public void message(String json) {
			try {
				JSONObject jo = new JSONObject(json);
				// POP_TYPE "1" stores as MessageType.type[2], "2" as type[1] and "3" as type[3].
				// Other values are dropped. Bad JSON or a missing POP_TYPE throws JSONException,
				// which is printed.
				String type = jo.getString("POP_TYPE");
				if ("1".equals(type)) {
					DBADD.add(dao, json, MessageType.type[2]);
				} else if ("2".equals(type)) {
					DBADD.add(dao, json, MessageType.type[1]);
				} else if ("3".equals(type)) {
					DBADD.add(dao, json, MessageType.type[3]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void Login() {
			Intent intent = new Intent(Activity_Activity_VoiceBack.this,
					UserLogin.class);
			intent.putExtra("html_login", true);
			// Request code 1. onActivityResult acts on result code 2 only and does not check the
			// request code.
			startActivityForResult(intent, 1);
		}

		@JavascriptInterface
		public void pay(String MEMBER_ID, String CONTENT, String PAY_MONEY,
				String callback) {
			// Saved so the payment result can be reported to this page function after PayActivity
			// finishes.
			Activity_Activity_VoiceBack.this.callback = callback;
			Intent intent = new Intent(Activity_Activity_VoiceBack.this,
					PayActivity.class);
			intent.putExtra("CONTENT", CONTENT);
			intent.putExtra("PAY_MONEY", PAY_MONEY);
			intent.putExtra("MEMBER_ID", MEMBER_ID);
			startActivity(intent);
		}
	}

	// 返回键
	public class Back {
		@JavascriptInterface
		public void back() {
			// JavaScript bridge calls arrive off the UI thread, so the WebView is touched only
			// inside the posted runnable.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webview != null && webview.canGoBack()) {// 如果还可以回退就回退否则就被关闭了
						webview.goBack();
					} else {
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from login pushes the new App.MEMBER_ID into the page by calling
		// setMemberId.
		if (resultCode == 2) {
			webview.loadUrl("javascript:setMemberId('" + App.MEMBER_ID + "')");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onEventMainThread(String callBack) {
		if (callback != null) {
			// The first branch runs when the event string is a suffix of "callback0", such as
			// "callback0". With a saved callback named onPay, it runs onPay('0'). The second
			// branch does the same with "callback1" and '1'.
			if ("callback0".endsWith(callBack)) {
				webview.loadUrl("javascript:" + callback + "('0')");
			} else if ("callback1".endsWith(callBack)) {
				webview.loadUrl("javascript:" + callback + "('1')");
			}
		}
	}
}
