/*
 * Base for the web-screen tests. Before each test it drops the EventBus singleton and resets the
 * shared static state of the WeChat stub and of Constants.Shops. The static helpers start an
 * activity through Robolectric and read back the last URL a WebView loaded, the JavaScript
 * interface registered under a name, and the next activity the screen started.
 */
package com.ixnelio.t2o.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.utils.Constants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Fresh EventBus (screens of earlier tests stay registered otherwise) and stand-in state. */
abstract class WebCase extends AppCase {
	@Before
	public void fresh() throws Exception {
		// The field is private, so it is cleared by reflection; with it null, the next
		// EventBus.getDefault() builds a new bus that has no subscribers.
		java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null);
		WXAPIFactory.lastReq = null;
		// Setting -2 again matters because the value is static and a test that set 0 would
		// otherwise leave payments succeeding in the tests after it.
		WXAPIFactory.payErrCode = -2;
		Constants.Shops = null;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() drives create, start, postCreate, resume and visible in turn, so the layout's
		// WebViews exist and a URL loaded during onCreate or onResume is already recorded.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String loaded(Activity a, int id) {
		// The view under id must be a WebView, or the cast throws ClassCastException.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	static Object js(Activity a, int id, String name) {
		return shadowOf((WebView) a.findViewById(id)).getJavascriptInterface(name);
	}

	static Intent next(Activity a) {
		// Each call removes the intent it returns from Robolectric's queue, so repeated calls step
		// through the started activities in order.
		return shadowOf(a).getNextStartedActivity();
	}

	static final int URL_VIEW = R.id.webViewShow;
}
