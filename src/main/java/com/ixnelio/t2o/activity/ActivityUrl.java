/*
 * Shows a web page in a WebView with a share button, back navigation through the page history, and
 * JavaScript hooks. Back is exposed to every page, while Bridge is exposed only when the starting
 * URL passes own. The WebViewClient stops links with other schemes and opens a link that crosses
 * between own and other pages in a fresh ActivityUrl. Bridge.pay stores a JavaScript callback
 * name; a later EventBus string event calls that function with '0' or '1'. A login result with
 * code 2 passes the member id into the page.
 */
package com.ixnelio.t2o.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.utils.ShareUtil;

import de.greenrobot.event.EventBus;

public class ActivityUrl extends BaseActivity {

	private String url;
	private WebView webView;
	private String content;
	private ProgressDialog progersssDialog;
	private String pic;
	private TextView tital;
	/**
	 * Set once the login screen returns code 2, and afterwards stops Bridge.Login from opening it
	 * again.
	 */
	private boolean loged;
	private String callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy so that events stop reaching a closed screen.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_url);
		progersssDialog = new ProgressDialog(this);
		progersssDialog.setMessage(getResources().getString(
				R.string.title_progress));
		// Stays up until the first onPageFinished.
		progersssDialog.show();

		content = getIntent().getStringExtra("content");
		pic = getIntent().getStringExtra("pic");
		url = getIntent().getStringExtra("url");

		if ((url != null) && (!url.startsWith("http"))) {
			url = "http://" + url;
		}
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the title and URL of the page shown now, not the starting URL, and adds
				// the image only when pic is non-empty.
				if ((pic != null) && !"".equals(pic)) {
					ShareUtil.share(ActivityUrl.this, tital.getText()
							.toString(), content, webView.getUrl(), pic);
				} else {
					ShareUtil.share(ActivityUrl.this, tital.getText()
							.toString(), content, webView.getUrl());
				}
			}
		});
		tital = (TextView) findViewById(R.id.tital);
		webView = (WebView) findViewById(R.id.webViewShow);
		init(webView);
		webView.addJavascriptInterface(new Back(), "Back");
		// Decided once from the starting URL and kept for the life of this screen.
		if (own(url)) {
			webView.addJavascriptInterface(new Bridge(), "Bridge");
		}
		webView.loadUrl(url);
	}

	/** A page of the app's own server (its hosts all lie under .example) or of its assets: only these get the bridge. */
	static boolean own(String url) {
		return url != null && (url.startsWith("file:///android_asset/")
				|| String.valueOf(Uri.parse(url).getHost()).endsWith(".example"));
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@SuppressWarnings("deprecation")
	private void init(WebView webview) {
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		WebSettings settings = webview.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(true);
		webview.setDrawingCacheEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// Hiding the zoom controls is done only above API 13, the HONEYCOMB_MR2 level.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {
			settings.setDisplayZoomControls(false);
		}

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels the load, so links with schemes other than http and https
				// do nothing.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					return true;
				}
				// From an own page, a link to another site gives false against true and opens a
				// new screen, while a link to another own page loads in place.
				if (own(url) != own(ActivityUrl.this.url)) {
					// the app's pages and other sites each open in a screen of their own
					startActivity(new Intent(ActivityUrl.this, ActivityUrl.class).putExtra("url", url));
					return true;
				}
				return false;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				System.out.println("onLoadResource:" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("onPageStarted:" + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progersssDialog.dismiss();
				// The title bar follows each page that finishes loading.
				tital.setText(view.getTitle());
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * Uses the same rule as the back key: step back in the page history, or close the screen when
	 * there is no history.
	 */
	public void btn_return(View view) {
		if ((webView != null) && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null)
				&& (webView.canGoBack())) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2 comes back from the login screen that Bridge.Login opens, and the page's
		// setMemberId is then called with the id.
		if (resultCode == 2) {
			loged = true;
			webView.loadUrl("javascript:setMemberId('" + App.MEMBER_ID + "')");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With greenrobot EventBus, this handles String events on the main thread. Until pay has
	 * stored a callback, events are ignored; "callback0" answers '0' and "callback1" answers '1'.
	 */
	public void onEventMainThread(String callBack) {
		if (callback != null) {
			if ("callback0".endsWith(callBack)) {
				webView.loadUrl("javascript:" + callback + "('0')");
			} else if ("callback1".endsWith(callBack)) {
				webView.loadUrl("javascript:" + callback + "('1')");
			}
		}

	}
	/**
	 * JavaScript interface methods run on a WebView background thread, so the WebView is touched
	 * only inside runOnUiThread.
	 */
	public class Back {
		@JavascriptInterface
		public void back(){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ((webView != null) && webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				}
			});
		}
	}

	public class Bridge {
		@JavascriptInterface
		public void Login() {
			if (!loged) {
				Intent intent = new Intent(ActivityUrl.this, UserLogin.class);
				intent.putExtra("html_login", true);
				startActivityForResult(intent, 1);
			}
		}

		@JavascriptInterface
		public void haveATea() {
			Intent intent = new Intent(ActivityUrl.this, Game_Activity.class);
			startActivity(intent);
		}

		@JavascriptInterface
		public void urlConnect(String url) {
			Intent intent = new Intent(ActivityUrl.this, ActivityUrl.class);
			// Adds the same scheme as in onCreate; the new screen then decides its own bridge from
			// this URL.
			if ((url != null) && (!url.startsWith("http"))) {
				url = "http://" + url;
			}
			intent.putExtra("url", url);
			startActivity(intent);
		}

		@JavascriptInterface
		public void toActivity(String ACTIVITY_ID) {
			Intent intent = new Intent(ActivityUrl.this,
					Activity_Activity_VoiceBack.class);
			intent.putExtra("MEMBER_ID", App.MEMBER_ID);
			intent.putExtra("ACTIVITY_ID", ACTIVITY_ID);
			startActivity(intent);
		}

		@JavascriptInterface
		public void pay(String MEMBER_ID, String CONTENT, String PAY_MONEY,
				String callback) {
			// Kept for onEventMainThread, which calls it once the pay screen's outcome arrives as
			// an event.
			ActivityUrl.this.callback = callback;
			Intent intent = new Intent(ActivityUrl.this, PayActivity.class);
			intent.putExtra("CONTENT", CONTENT);
			intent.putExtra("PAY_MONEY", PAY_MONEY);
			intent.putExtra("MEMBER_ID", MEMBER_ID);
			startActivity(intent);
		}
	}
}
