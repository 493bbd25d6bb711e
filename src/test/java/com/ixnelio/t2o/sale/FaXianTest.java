/*
 * Drives the discover tab of the main screen under Robolectric: open sets the member, switches to
 * the tab, reads the URL its WebView loaded and hands back the page's FaTie script bridge. Each
 * test then calls enterActivity on that bridge as the page's script would, checking the activity
 * screen opened for a member and the login prompt shown to a guest.
 */
package com.ixnelio.t2o.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.Activity_Activity_VoiceBack;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.fragment.Fragment_FaXian;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The discover tab: its H5 page, and the page's script calling FaTie.enterActivity. */
public class FaXianTest extends AppCase {
	private MainActivity main;
	private String url;

	private Fragment_FaXian.FaTie open(String member) {
		// App.MEMBER_ID is static and must be set before the activity is built; null is the guest
		// case.
		App.MEMBER_ID = member;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_faxian).performClick();
		// Runs the tab switch's queued fragment transaction so the content fragment has a view to
		// search.
		shadowOf(Looper.getMainLooper()).idle();
		View page = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		url = shadowOf(web).getLastLoadedUrl();
		// the main screen's title bar only: none of the page's own
		assertEquals(View.GONE, ((View) page.findViewById(R.id.back).getParent()).getVisibility());
		// Fires the client's page-start callback by hand, as a real load would, before the bridge
		// is read.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		return (Fragment_FaXian.FaTie) shadowOf(web).getJavascriptInterface("FaTie");
	}

	@Test
	public void aMemberSeesTheRecommendedPageAndEntersItsActivity() {
		// The first argument reaches the next screen as ACTIVITY_ID.
		open("1").enterActivity("2", "1");
		assertEquals("http://www.t2o-host.example:8080/t2o/app/article/list_All?IS_RECOMMEND=1&PARENT=0"
				+ "&showCount=10&currentPage=1&MEMBER_ID=1&PHONE_TYPE=android", url);
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_Activity_VoiceBack.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("MEMBER_ID"));
		assertEquals("2", in.getStringExtra("ACTIVITY_ID"));
	}

	@Test
	public void aGuestIsAskedToLogIn() {
		open(null).enterActivity("2", "1");
		// A guest starts no screen; the tab shows a dialog instead.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
