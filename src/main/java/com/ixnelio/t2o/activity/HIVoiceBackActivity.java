/*
 * Shows a web page whose URL and optional title come from the starting intent's "url" and "tital"
 * extras. init sets up the WebView with JavaScript on, file access off and zoom disabled, and
 * keeps link navigation inside the same view. When the activity is destroyed, the WebView is torn
 * down and the member's details are fetched again. A successful parse replaces App.user_feed. The
 * refresh is skipped when App.MEMBER_ID is null.
 */
package com.ixnelio.t2o.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.UserDetail;
import com.ixnelio.t2o.http.MPost;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class HIVoiceBackActivity extends BaseActivity  {
    
	private WebView webView = null;
	/**
	 * Passed straight to loadUrl, so a missing "url" extra reaches it as null.
	 */
	String Murl;
	private String tital;
	private TextView tv_tital;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_back);
		Murl = getIntent().getStringExtra("url");
		tital = getIntent().getStringExtra("tital");
		tv_tital = (TextView) findViewById(R.id.tital);
		// Without a "tital" extra, the layout's own text stays.
		if(tital!=null){
			tv_tital.setText(tital);
		}
		webView = (WebView) findViewById(R.id.webViewShow);
		init(webView);
		System.out.println("******urlurlurl**********" + Murl);
		webView.loadUrl(Murl);
	}

	/**
	 * Called before loadUrl so the settings and clients apply from the first page on.
	 */
	private void init(WebView webview) {
		webview.setWebChromeClient(new WebChromeClient());
		WebSettings settings = webview.getSettings();
		// A wide viewport with overview mode fits the page's width to the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(false);
		webview.setDrawingCacheEnabled(true);

		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// Build.VERSION.SDK is the API level as a string. The display zoom controls are hidden
		// only on levels above HONEYCOMB_MR2 (13), for example 14 and up.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2)
			settings.setDisplayZoomControls(false);
		webview.setWebViewClient(new WebViewClient() {
			// Loading the URL in this same view and returning true keeps the navigation in this
			// WebView instead of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				System.out.println("setWebViewClient:" + url);
				return true;
			}

			public void onLoadResource(WebView view, String url) {
				System.out.println("onLoadResource:" + url);
				super.onLoadResource(view, url);
			};

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("onPageStarted:" + url);
				super.onPageStarted(view, url, favicon);
			};
		});
	}
	/**
	 * Public and taking a View, the form that an android:onClick attribute uses.
	 */
	public void btn_return(View view){
		finish();
	}

	/**
	 * The WebView is removed and destroyed first. The member refresh is then fired from here, so
	 * leaving this page updates the cached user data.
	 */
	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		getUserDetail();
		super.onDestroy();
	}
	
	/**
	 * A null or unparsable response leaves App.user_feed unchanged, and the empty error listener
	 * ignores network failures.
	 */
	private void getUserDetail() {
		if (App.MEMBER_ID != null) {

			Map<String, String> postMap = new HashMap<String, String>();
			postMap.put("MEMBER_ID", App.MEMBER_ID);
			new MPost("http://api.shop-server.example:8080/t2o/app/member/findById", new MPost.Listenner() {

				@Override
				public void response(String response) {
					try {
						Gson gs = new Gson();
						UserDetail  feed = gs.fromJson(response,new TypeToken<UserDetail>() {}.getType());
						if(feed!=null){
						System.out.println("*****user_detail***"+feed.toString());
						}
						if (feed != null) {
							App.user_feed = feed;
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}, new MPost.ErrorListenner() {

				@Override
				public void response(String error) {

				}
			}, postMap, context);

		}
	}
}
