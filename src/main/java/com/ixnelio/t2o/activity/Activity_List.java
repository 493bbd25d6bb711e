/*
 * Shows the server-hosted program list for the TVSHOW_TYPE_ID extra in a WebView and links it to
 * native screens. The page calls FaTie to get a JSON context of member, phone type and show ID,
 * and also calls it to open a program's detail screen or an activity's H5 screen. The activity
 * screen opens only when a member is logged in. Back closes this screen. The WebViewClient opens
 * foreign http pages in ActivityUrl and loads every other link in this view.
 */
package com.ixnelio.t2o.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.utils.ShowLogIn;
import com.ixnelio.t2o.view.Loading;

import org.json.JSONException;
import org.json.JSONObject;

/** 界面上加载H5 */
public class Activity_List extends BaseActivity {
	private WebView webview;
	private String TV_SHOW_ID;
	private Loading loding;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);

		loding = new Loading(this);
		webview = (WebView) findViewById(R.id.webView1);

		init(webview);

		webview.getSettings().setJavaScriptEnabled(true);
		String TVSHOW_TYPE_ID=getIntent().getStringExtra("TVSHOW_TYPE_ID");
		// If the extra is missing, string concatenation puts the text "null" into the query.
		String url = "http://www.server.example:8080/t2o/app/Tv_show/findByTvProgram?TVSHOW_TYPE_ID="+TVSHOW_TYPE_ID+"&type=android";

		webview.addJavascriptInterface(new Back(), "Back");
		// "Back" and "FaTie" are the global object names the page uses to call these bridges.
		webview.addJavascriptInterface(new FaTie(), "FaTie");
		webview.loadUrl(url);
	}

	private void init(WebView webview) {
		webview.setWebChromeClient(new WebChromeClient());
		WebSettings settings = webview.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(true);
		webview.setDrawingCacheEnabled(true);
		settings.setJavaScriptEnabled(true); // Enable JavaScript
		settings.setSupportZoom(false);// 不支持放缩
		settings.setBuiltInZoomControls(false);// 不使用内置放缩工具
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {
			settings.setDisplayZoomControls(false);// 不显示放缩工具
		}
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http links that ActivityUrl.own rejects open in ActivityUrl. All other links,
				// including non-http ones, are loaded in this view, and true is returned because
				// the load is done here.
				if (url.startsWith("http") && !ActivityUrl.own(url)) {
					// 其他网站的页面不带接口，在自己的界面中打开
					startActivity(new Intent(Activity_List.this, ActivityUrl.class).putExtra("url", url));
					return true;
				}
				view.loadUrl(url);
				System.out.println("setWebViewClient:"+url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				System.out.println("onLoadResource:"+url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("onPageStarted:"+url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the loading indicator once the page has finished.
				loding.dismiss();
				super.onPageFinished(view, url);
			}
			
		});
	}

	@Override
	protected void onDestroy() {
		if (null != webview) {
			// Child views are removed before destroy. The field is then set to null so later
			// checks skip it.
			webview.removeAllViews();
			webview.destroy();
			webview = null;
		}
		super.onDestroy();
	}

	public class FaTie {

		@JavascriptInterface
		public String getData(String id) {
			JSONObject jo = null;
			try {
				if (id != null && !id.isEmpty()) {
					TV_SHOW_ID = id;
					jo = new JSONObject();
					jo.put("MEMBER_ID", App.MEMBER_ID);
					jo.put("PHONE_TYPE", "android");
					jo.put("TV_SHOW_ID", id);
				} else {
					jo = new JSONObject();
					jo.put("MEMBER_ID", App.MEMBER_ID);
					jo.put("PHONE_TYPE", "android");
					jo.put("TV_SHOW_ID", TV_SHOW_ID);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jo.toString();
		}

		/*
		 *点击圈子 ， 进入节目详情 
		 */
		@JavascriptInterface
		public void ativity_zone(String id) {
			Intent intent = new Intent(Activity_List.this, Activity_TvShow.class);
			intent.putExtra("TV_SHOW_ID", id);
			startActivity(intent);
		}

		// 点击报名進入活动详情
		@JavascriptInterface
		public void enterActivity(final String ACTIVITY_ID,final String TV_SHOW_ID){

			// A null App.MEMBER_ID means no one is logged in, so the login dialog is shown instead
			// of opening the activity.
			if (App.MEMBER_ID == null) {
				ShowLogIn.showAlertDialog(Activity_List.this);
			} else {
				Intent intent = new Intent(getApplicationContext(), Activity_Activity_VoiceBack.class);
				intent.putExtra("MEMBER_ID", App.MEMBER_ID);
				intent.putExtra("ACTIVITY_ID",ACTIVITY_ID);
				intent.putExtra("TV_SHOW_ID",TV_SHOW_ID);
				startActivity(intent);
			}
		}
		
		
	}

	// 返回键
	public class Back {
		@JavascriptInterface
		public void back() {
			// Closes the screen at once without stepping back through WebView history.
			finish();
		}
	}

}
