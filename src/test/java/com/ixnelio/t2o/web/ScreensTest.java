/*
 * Checks several smaller web screens: an HTML text screen, the TV show list page and its FaTie
 * bridge, a profile page that reloads the user when closed, the vote buttons of the activity
 * screen and the empty TV show screen. text reads a TextView, data the HTML last passed to a
 * WebView with a base URL.
 */
package com.ixnelio.t2o.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.Activity_Activity;
import com.ixnelio.t2o.activity.Activity_Activity_VoiceBack;
import com.ixnelio.t2o.activity.Activity_List;
import com.ixnelio.t2o.activity.Activity_TvShow;
import com.ixnelio.t2o.activity.HIVoiceBackActivity;
import com.ixnelio.t2o.activity.LoadHtmlTextActivity;
import com.ixnelio.t2o.base.App;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends WebCase {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String data(Activity a, int id) {
		// Reads the HTML the screen passed with loadDataWithBaseURL.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void htmlTextFitsImagesToWidth() {
		LoadHtmlTextActivity a = start(LoadHtmlTextActivity.class,
				new Intent().putExtra("html", "<p>茶</p><img src=\"a.png\" width=\"640\">").putExtra("tital", "茶事"));
		assertEquals("茶事", text(a, R.id.tital));
		// The HTML carries a style that scales images to the screen width whatever their width
		// attribute says.
		assertTrue(data(a, URL_VIEW).contains("width:100%;height:auto;"));
		WebView wv = a.findViewById(URL_VIEW);
		// The title set from the extra survives the page's finish callback.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, null);
		assertEquals("茶事", text(a, R.id.tital));
	}

	@Test
	public void listPageGivesItsDataAndEntersActivities() throws Exception {
		App.MEMBER_ID = "1";
		Activity_List a = start(Activity_List.class, new Intent().putExtra("TVSHOW_TYPE_ID", "2"));
		assertEquals("http://www.server.example:8080/t2o/app/Tv_show/findByTvProgram?TVSHOW_TYPE_ID=2&type=android", loaded(a, R.id.webView1));
		Activity_List.FaTie f = (Activity_List.FaTie) js(a, R.id.webView1, "FaTie");
		// The first call stores the show id; a later call with an empty id still returns 7 in its
		// JSON.
		f.getData("7");
		JSONObject d = new JSONObject(f.getData(""));
		assertEquals("1|android|7", d.get("MEMBER_ID") + "|" + d.get("PHONE_TYPE") + "|" + d.get("TV_SHOW_ID"));
		// ACTIVITY_ID 5 reaches the activity page.
		f.enterActivity("5", "7");
		Intent i = next(a);
		assertEquals(Activity_Activity_VoiceBack.class.getName(), i.getComponent().getClassName());
		assertEquals("5", i.getStringExtra("ACTIVITY_ID"));
		WebView wv = a.findViewById(R.id.webView1);
		String own = "http://www.server.example:8080/t2o/app/Tv_show/findByTvProgram?TVSHOW_TYPE_ID=3&type=android";
		// The server's own list link loads in the same view.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, own);
		assertEquals(own, loaded(a, R.id.webView1));
		// A foreign link leaves the view as it was and opens in a new screen.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.qq.com/");
		assertEquals(own, loaded(a, R.id.webView1));
		assertEquals("http://www.qq.com/", next(a).getStringExtra("url"));
	}

	@Test
	public void webPageRefreshesTheProfileWhenClosed() throws Exception {
		App.MEMBER_ID = "1";
		App.user_feed = null;
		Intent i = new Intent().putExtra("url", "http://www.t2o.example/me").putExtra("tital", "资料");
		ActivityController<HIVoiceBackActivity> c = Robolectric.buildActivity(HIVoiceBackActivity.class, i).setup();
		HIVoiceBackActivity a = c.get();
		assertEquals("资料", text(a, R.id.tital));
		assertEquals("http://www.t2o.example/me", loaded(a, URL_VIEW));
		// Closing the screen starts the profile reload; polling waits for its reply.
		c.destroy();
		until(() -> App.user_feed != null);
		assertEquals("13800138000", App.user_feed.MOBILE);
	}

	@Test
	public void eggAndCoinMoveTheVote() {
		Activity_Activity a = start(Activity_Activity.class, new Intent());
		a.findViewById(R.id.shang).performClick();
		// One click on shang moves the split to 51:49.
		assertEquals("51%|49%", text(a, R.id.thumb_up) + "|" + text(a, R.id.thumb_down));
		a.findViewById(R.id.za).performClick();
		a.findViewById(R.id.za).performClick();
		// Two clicks on za from there move it two points the other way.
		assertEquals("49%|51%", text(a, R.id.thumb_up) + "|" + text(a, R.id.thumb_down));
	}

	@Test
	public void tvShowSaysNoData() {
		// With no data the screen shows this text as its HTML.
		assertEquals("暂无数据", data(start(Activity_TvShow.class, new Intent()), R.id.webView1));
	}
}
