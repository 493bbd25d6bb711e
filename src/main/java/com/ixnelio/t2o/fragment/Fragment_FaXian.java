/*
 * Shows a list of recommended articles in a WebView and lets that page open an activity screen
 * through a JavaScript bridge named "FaTie". The view is inflated and the page starts loading in
 * onCreate, so onCreateView only returns the view that was already built. onPageStarted records
 * the host of each page as it begins to load. The bridge acts only while that host matches the
 * host of the starting URL. When it acts, it either prompts the user to log in or starts
 * Activity_Activity_VoiceBack with ids passed in from the script.
 */
package com.ixnelio.t2o.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.Activity_Activity_VoiceBack;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.utils.ShowLogIn;
import com.ixnelio.t2o.view.Loading;

public class Fragment_FaXian extends Fragment {
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private View view;
	private WebView webview;
	private Loading loading;
	private String appHost;
	/**
	 * Marked volatile because the WebViewClient writes it and the JavaScript bridge reads it;
	 * WebView runs the bridge on a thread other than the UI thread.
	 */
	private volatile String pageHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view built in onCreate; this method inflates nothing itself.
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loading = new Loading(getActivity());
		view = View.inflate(getActivity(), R.layout.activity_h5, null);
		((View) view.findViewById(R.id.back).getParent()).setVisibility(View.GONE);
		webview = (WebView) view.findViewById(R.id.webView1);
		init(webview);
		// App.MEMBER_ID is joined into the URL by string concatenation, so a null id sends the
		// text "null".
		String url="http://www.t2o-host.example:8080/t2o/app/article/list_All?IS_RECOMMEND=1&PARENT=0&showCount=10&currentPage=1&MEMBER_ID="+App.MEMBER_ID+"&PHONE_TYPE=android";
		// This host is the fixed value that the bridge compares against.
		appHost = Uri.parse(url).getHost();
		// The bridge is registered before loadUrl, so the first page can already call it.
		webview.addJavascriptInterface(new FaTie(), "FaTie");
		webview.loadUrl(url);
	}
	
	private void init(WebView webview) {
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Each time the cache quota is reached, the page gets twice the space it asked
				// for; for example, a request for 5 MB grants 10 MB.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}
		});
		WebSettings settings = webview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// Sets the cache limit to 100 MB, that is 1024 × 1024 × 100 bytes.
		settings.setAppCacheMaxSize(1024 * 1024 * 100);
		// One private "cache" directory holds both the app cache and the database storage.
		String appCachePath = getActivity().getDir("cache", Context.MODE_PRIVATE)
				.getPath();
		settings.setAppCachePath(appCachePath);
		settings.setDatabasePath(appCachePath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(true);
		webview.setDrawingCacheEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// The SDK string is parsed as a number, so the display zoom controls are turned off only
		// on API levels above 13.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {
			settings.setDisplayZoomControls(false);
		}
		webview.setWebViewClient(new WebViewClient() {
			// Every navigation loads in this same WebView; returning true marks the URL as handled
			// here.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				System.out.println("setWebViewClient:" + url);
				return true;
			}

			public void onLoadResource(WebView view, String url) {
				System.out.println("onLoadResource:" + url);
				super.onLoadResource(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("onPageStarted:" + url);
				// A null URL clears the host, and then the bridge refuses every call.
				pageHost = url == null ? null : Uri.parse(url).getHost();
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				// Dismisses the dialog each time a page finishes loading.
				loading.dismiss();
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog in case it is still showing when the fragment is destroyed.
		if (loading != null) {
			loading.dismiss();
		}
		super.onDestroy();
	}

	public class FaTie {
		@JavascriptInterface
		public void enterActivity(String ACTIVITY_ID,String TV_SHOW_ID) {
			// The volatile field is read once, so the check below and the rest of the method see
			// the same value.
			String host = pageHost;
			// The hosts are compared ignoring case; if the page is on any other host, or either
			// host is null, the call is ignored.
			if (appHost == null || host == null
					|| !appHost.equalsIgnoreCase(host)) {
				return;
			}
			// When no member id is set, a login prompt is shown and no activity is started.
			if (App.MEMBER_ID == null) {
				ShowLogIn.showAlertDialog(getActivity());
			} else {
				Intent intent = new Intent(getActivity(),
						Activity_Activity_VoiceBack.class);
				intent.putExtra("MEMBER_ID", App.MEMBER_ID);
				intent.putExtra("ACTIVITY_ID", ACTIVITY_ID);
				intent.putExtra("TV_SHOW_ID", TV_SHOW_ID);
				startActivity(intent);
			}
		}
	}

	
}
