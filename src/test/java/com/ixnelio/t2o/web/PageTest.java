/*
 * Tests the in-app web screens: ActivityUrl, which loads its url extra, shares it, steps back
 * through history and gives the page's script Back and Bridge objects, and the activity page,
 * which loads a local or configured HTML file and stores messages the script sends. Link handling
 * is checked on both: the server's own links load in place, other sites open in a new ActivityUrl
 * without a Bridge. The bridge's login and pay calls start their screens, and the login result
 * comes back into the page as a script call.
 */
package com.ixnelio.t2o.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityUrl;
import com.ixnelio.t2o.activity.Activity_Activity_VoiceBack;
import com.ixnelio.t2o.activity.PayActivity;
import com.ixnelio.t2o.activity.UserLogin;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.db.MessageDao;
import com.umeng.socialize.ShareAction;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PageTest extends WebCase {
	ActivityUrl page() {
		return start(ActivityUrl.class, new Intent().putExtra("url", "www.t2o.example/a").putExtra("content", "好茶")
				.putExtra("pic", "http://www.t2o.example/p.png"));
	}

	@Test
	public void pageLoadsGoesBackAndShares() {
		ActivityUrl a = page();
		WebView wv = a.findViewById(URL_VIEW);
		assertEquals("http://www.t2o.example/a", shadowOf(wv).getLastLoadedUrl());
		a.findViewById(R.id.share).performClick();
		// Share takes its text, link and picture from the screen's extras; the cancelled share
		// then shows a toast.
		assertEquals("好茶", ShareAction.last.text);
		assertEquals("http://www.t2o.example/a", ShareAction.last.url);
		assertEquals("http://www.t2o.example/p.png", ShareAction.last.image.url);
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		shadowOf(wv).pushEntryToHistory("http://www.t2o.example/a");
		shadowOf(wv).pushEntryToHistory("http://www.t2o.example/b");
		// With two history entries the first return goes back in the WebView and keeps the screen;
		// the second finishes it.
		a.btn_return(null);
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(a.isFinishing());
		a.btn_return(null);
		assertTrue(a.isFinishing());
	}

	/** The page's script calls Back on the bridge's own thread; the WebView is used on the main thread. */
	static void backFromBridgeThread(Runnable back, WebView wv) throws Exception {
		// Counting from the current total lets the helper run on a view that has gone back before.
		int before = shadowOf(wv).getGoBackInvocations();
		Thread t = new Thread(back);
		t.start();
		t.join();
		// Still unchanged after the thread ended: back only queued the work for the main thread.
		assertEquals(before, shadowOf(wv).getGoBackInvocations());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, shadowOf(wv).getGoBackInvocations());
	}

	@Test
	public void bridgeBackGoesBackOnTheMainThread() throws Exception {
		ActivityUrl a = page();
		WebView wv = a.findViewById(URL_VIEW);
		shadowOf(wv).pushEntryToHistory("http://www.t2o.example/a");
		shadowOf(wv).pushEntryToHistory("http://www.t2o.example/b");
		backFromBridgeThread(((ActivityUrl.Back) js(a, URL_VIEW, "Back"))::back, wv);
		Activity_Activity_VoiceBack v = start(Activity_Activity_VoiceBack.class, new Intent());
		wv = v.findViewById(R.id.webView1);
		// The same check on the activity page, whose history starts at the local asset.
		shadowOf(wv).pushEntryToHistory("file:///android_asset/haisheng/activity.html");
		shadowOf(wv).pushEntryToHistory("http://www.t2o-server.example:8080/t2o/app/article/info");
		backFromBridgeThread(((Activity_Activity_VoiceBack.Back) js(v, R.id.webView1, "Back"))::back, wv);
	}

	@Test
	public void otherSitesOpenWithoutTheBridge() {
		ActivityUrl a = page();
		WebView wv = a.findViewById(URL_VIEW);
		WebViewClient c = shadowOf(wv).getWebViewClient();
		// The server's own article link loads in place and opens no screen.
		assertFalse(c.shouldOverrideUrlLoading(wv, "http://www.t2o-server.example:8080/t2o/app/article/info?ARTICLE_ID=1"));
		assertNull(next(a));
		// Another site is taken over and opened in a new ActivityUrl.
		assertTrue(c.shouldOverrideUrlLoading(wv, "http://www.qq.com/"));
		ActivityUrl q = start(ActivityUrl.class, next(a));
		assertEquals("http://www.qq.com/", loaded(q, URL_VIEW));
		// The new screen gives the other site's script no Bridge.
		assertNull(js(q, URL_VIEW, "Bridge"));
		wv = q.findViewById(URL_VIEW);
		// Inside that screen further links load in place.
		assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://news.qq.com/"));
		Activity_Activity_VoiceBack v = start(Activity_Activity_VoiceBack.class, new Intent());
		wv = v.findViewById(R.id.webView1);
		c = shadowOf(wv).getWebViewClient();
		// The activity page follows the same rule and passes the foreign link as the url extra.
		assertFalse(c.shouldOverrideUrlLoading(wv, "http://www.t2o-server.example:8080/t2o/app/article/info?ARTICLE_ID=1"));
		assertTrue(c.shouldOverrideUrlLoading(wv, "http://www.qq.com/"));
		assertEquals("http://www.qq.com/", next(v).getStringExtra("url"));
	}

	@Test
	public void bridgeLogsInThenPays() throws Exception {
		ActivityUrl a = page();
		ActivityUrl.Bridge b = (ActivityUrl.Bridge) js(a, URL_VIEW, "Bridge");
		b.Login();
		// The login intent is kept so its result can be handed back to the page below.
		Intent i = next(a);
		UserLogin login = start(UserLogin.class, i);
		((EditText) login.findViewById(R.id.login_username)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.user_login_button).performClick();
		// Login replies asynchronously; polling waits until the screen closes.
		until(login::isFinishing);
		// Delivers the login screen's result to the page as the system would on finish.
		shadowOf(a).receiveResult(i, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// The page's script is told the new member id.
		assertEquals("javascript:setMemberId('1')", loaded(a, URL_VIEW));
		b.pay("1", "活动报名", "0.01", "payResult");
		i = next(a);
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		// Title and amount come from the script's call, the member from the login.
		assertEquals("活动报名|0.01|1", i.getStringExtra("CONTENT") + "|" + i.getStringExtra("PAY_MONEY") + "|" + i.getStringExtra("MEMBER_ID"));
	}

	@Test
	public void activityPageLoadsLocalOrConfiguredPageAndStoresMessages() throws Exception {
		Intent in = new Intent().putExtra("MEMBER_ID", "1").putExtra("ACTIVITY_ID", "5");
		Activity_Activity_VoiceBack a = start(Activity_Activity_VoiceBack.class, in);
		String q = "?MEMBER_ID=1&ACTIVITY_ID=5&PHONE_TYPE=android";
		// The member, the activity and the platform form the query after the local asset's path.
		assertEquals("file:///android_asset/haisheng/activity.html" + q, loaded(a, R.id.webView1));
		assertTrue(RuntimeEnvironment.getApplication().getAssets().open("haisheng/activity.html").available() > 0);
		((Activity_Activity_VoiceBack.Bridge) js(a, R.id.webView1, "Bridge")).message("{\"POP_TYPE\":\"2\",\"TITLE\":\"问卷\"}");
		// The script's message is stored with its POP_TYPE as type and the whole JSON text.
		Cursor c = new MessageDao(a).getReadableDatabase().rawQuery("SELECT type, json FROM message", null);
		assertTrue(c.moveToFirst());
		assertEquals("2", c.getString(0));
		assertTrue(c.getString(1).contains("问卷"));
		// A config.xml under App.path naming a version path replaces the local asset for screens
		// started afterwards.
		Files.write(new File(App.path + "config.xml").toPath(),
				"<versions><version><path>http://h5.t2o.example/act.html</path></version></versions>".getBytes());
		a = start(Activity_Activity_VoiceBack.class, in);
		assertEquals("http://h5.t2o.example/act.html" + q, loaded(a, R.id.webView1));
	}
}
