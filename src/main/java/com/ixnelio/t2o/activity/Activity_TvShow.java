/*
 * Hosts a WebView for the TV show screen. onCreate creates the loading view, wires the back button
 * to step back through web history before closing, configures the WebView in init and then loads
 * the no_data string as inline HTML. When any page finishes loading, the WebViewClient dismisses
 * the loading view and sets the title text.
 */
package com.ixnelio.t2o.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.view.Loading;

public class Activity_TvShow extends BaseActivity {

	private WebView webview;
	private Loading loading;
	private TextView tital;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);
		loading = new Loading(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back first walks the WebView history; only when there is nothing left to go back
				// to does the activity close.
				if (webview != null && webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});
		tital = (TextView) findViewById(R.id.tital);
		webview = (WebView) findViewById(R.id.webView1);
		init(webview);
		// The no_data string is rendered as HTML with no base URL, so relative links in it have no
		// origin to resolve against.
		webview.loadDataWithBaseURL(null, GetRes.getS(context, R.string.no_data), "text/html", "utf-8", null);
	}

	@SuppressLint("NewApi")
	private void init(WebView webview) {

		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		// 以下代码的作用是开启H5缓存
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants double the requested space each time the app cache fills; for example a 2
				// MB request raises the quota to 4 MB.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}
		});

		WebSettings settings = webview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		// 启用H5DOM
		settings.setDomStorageEnabled(true);// html5特性 允许WebView使用javascript本地储存
		settings.setDatabaseEnabled(true);// 启用h5数据库特性
		settings.setAppCacheMaxSize(1024 * 1024 * 100); // 设置可使用的app cache内存的大小
		// One private directory named "cache" serves both the app cache and the web database.
		String appCachePath = getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCachePath);
		settings.setDatabasePath(appCachePath);// 保存离线缓存
		settings.setAllowFileAccess(true);// 允许文件存储
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 以上代码的作用是开启H5缓存

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		// 允许访问文件
		settings.setAllowFileAccess(true);
		webview.setDrawingCacheEnabled(true);
		settings.setSupportZoom(false);
		// 设置是否支持缩放
		settings.setBuiltInZoomControls(false);
		// Parses the SDK string because setDisplayZoomControls exists only above HONEYCOMB_MR2
		// (API 13); older devices skip the call.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {
			settings.setDisplayZoomControls(false);
		}
		webview.setWebViewClient(new WebViewClient() {
			// 只让webview自己加载http和https链接
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load http and https itself; returning true
				// swallows every other scheme, so such links do nothing.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, including the inline no_data page, so the loading
				// view is dismissed and the title set after the first load.
				loading.dismiss();
				tital.setText(GetRes.getS(context, R.string.no_data));
				super.onPageFinished(view, url);
			}

		});

	}

	protected void onDestroy() {
		// Removes child views and drops the reference before super.onDestroy; the back button
		// checks webview for null for this reason.
		if (webview != null) {
			webview.removeAllViews();
			webview = null;
		}
		super.onDestroy();
	}

}
