/*
 * Shows an HTML snippet from the "html" extra in a WebView, after form rewrites its image tags to
 * fit the width. When the extra is missing, a no-data string is shown instead. The title comes
 * from the "tital" extra, or from the loaded page's own title when that extra is absent. http and
 * https links load inside the same WebView, Back steps through its history before closing the
 * screen, and onDestroy releases the WebView.
 */
package com.ixnelio.t2o.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.utils.GetRes;

public class LoadHtmlTextActivity extends BaseActivity {
	private WebView webView;
	private TextView tv_tital;
	private TextView tv_button_addin;
	private SharedPreferences sp;
	private ProgressDialog progersssDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tvaction_detail);
		progersssDialog = new ProgressDialog(LoadHtmlTextActivity.this);
		sp = this.getSharedPreferences("state_btn", MODE_PRIVATE);
		tv_tital = (TextView) findViewById(R.id.tital);
		String html = this.getIntent().getStringExtra("html");
		if (html != null) {
			html = form(html);
		}
		String tital = this.getIntent().getStringExtra("tital");
		tv_tital.setText(tital);
		this.tv_button_addin = (TextView) findViewById(R.id.tv_button_addin);
		tv_button_addin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		webView = (WebView) findViewById(R.id.webViewShow);
		init(webView);
		if (html != null) {
			// With a null base URL, relative links in the snippet resolve against about:blank.
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		} else {
			webView.loadDataWithBaseURL(null,
					GetRes.getS(context, R.string.no_data), "text/html", "utf-8",
					null);
		}
	}
	
	// Scales every <img> to the full view width with automatic height
	 public String form(String content) {
	        // The passes run in order: a numeric width becomes 100%, a numeric height becomes
	        // auto, an existing style value is replaced, and then everything after src is replaced
	        // by a fixed style. For <img src="a.png" width="300"> the result is <img src="a.png"
	        // style="width:100%;height:auto;">. The last pass only matches tags where src is the
	        // first attribute.
	        return content.replaceAll("(<\\s*img[^>]+)(width=\")\\d+(\"[^>]*>)", "$1$2100%$3")
	                .replaceAll("(<\\s*img[^>]+)(height=\")\\d+(\"[^>]*>)", "$1$2auto$3")
	                .replaceAll("(<\\s*img[^>]+)(style=\")[^\"]+(\")", "$1$2width:100%;height:auto;$3")
	                .replaceAll("(<\\s*img\\s+)(src=\"[^\"]+)([^>]+)", "$1$2\" style=\"width:100%;height:auto;\"");
	    }

	private void init(WebView webview) {
		WebSettings settings = webview.getSettings();
		webview.setWebChromeClient(new WebChromeClient());
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(false);
		webview.setDrawingCacheEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Returning false lets the WebView load http and https URLs itself; any other scheme
		// returns true and so causes no navigation.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progersssDialog.dismiss();
				// The document's own <title> is used only when the caller supplied no title.
				if (getIntent().getStringExtra("tital") == null) {
					tv_tital.setText(view.getTitle());
				}
				super.onPageFinished(view, url);
			}
		});
	}
	
	/**
	 * Closes the screen; its public View signature allows it to be bound as a click handler.
	 */
	public void btn_return(View view){
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Child views are removed first and then the WebView's resources are released before the
		// activity goes away.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

        case KeyEvent.KEYCODE_BACK:
            // Back is consumed while the WebView has history to step through. Without history it
            // falls through to the default handling, which closes the activity.
            if (webView.canGoBack()) {
            	webView.goBack(); 
                return true;
            } 
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
	
}
