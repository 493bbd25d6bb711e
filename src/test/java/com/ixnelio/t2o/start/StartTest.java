/*
 * Covers startup: the splash routes to the guide on first start or to the main screen once
 * "guided" is stored, a newer published build shows its note first, screens left early open
 * nothing, and the guide shows the server's picture pages or its own pages when the server is
 * down. The main looper is advanced by hand, so delayed steps run only when a test idles long
 * enough; next polls the application until some screen is started.
 */
package com.ixnelio.t2o.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.GuideActivity;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.activity.SplashActivity;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.fragment.Fragment1;
import com.ixnelio.t2o.fragment.Fragment4;
import com.ixnelio.t2o.adapter.ViewPagerAdapter;
import com.ixnelio.t2o.stub.AccountApi;
import com.ixnelio.t2o.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import zaltenor.test.mark.start.Appstart;

public class StartTest extends AppCase {
	private static String next() throws Exception {
		final Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it found; each call takes one started intent
		// off the queue.
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	private static void splash() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Advances the main looper's clock 2 s so the splash's delayed work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void firstStartOpensTheGuideThenTheMainScreen() throws Exception {
		splash();
		assertEquals(GuideActivity.class.getName(), next());
		// commit writes synchronously, so the second splash already reads the flag.
		App.sp.edit().putBoolean("guided", true).commit();
		splash();
		assertEquals(MainActivity.class.getName(), next());
	}

	@Test
	public void aNewerBuildShowsItsNoteAndNoGoesOn() throws Exception {
		// Publishes build 2 with this note, which the splash is expected to show in a dialog.
		AccountApi.publish(2, "新版本说明");
		splash();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本说明", shadowOf(dialog).getMessage().toString());
		// Declining continues the normal start, here to the guide since nothing is stored yet.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(GuideActivity.class.getName(), next());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothingAndWithoutNetworkItOpensOnce() throws Exception {
		for (Class<? extends Activity> c : Arrays.asList(SplashActivity.class, Appstart.class)) {
			// Destroyed right after setup, before any delay has passed.
			Robolectric.buildActivity(c).setup().pause().stop().destroy();
			// Even 6 s of looper time later a destroyed screen may start nothing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		// With no active network Appstart still moves on, and only once, as the final null check
		// shows.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Robolectric.buildActivity(Appstart.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(GuideActivity.class.getName(), next());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theGuideShowsOnePageAPictureAndItsLastPageEndsIt() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		final ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager1);
		until(() -> pager.getAdapter() != null);
		ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();
		// The built-in pager stays hidden while the server's guide pages are used.
		assertEquals(View.GONE, guide.findViewById(R.id.viewpager).getVisibility());
		assertEquals(2, pages.getCount());
		assertTrue(pages.getItem(0) instanceof Fragment1 && pages.getItem(1) instanceof Fragment4);
		// Idling lets the pager attach its fragments, so the last page has a view with a button.
		shadowOf(Looper.getMainLooper()).idle();
		pages.getItem(1).getView().findViewById(R.id.btn).performClick();
		// Ending the guide stores the flag that makes later starts skip it.
		assertTrue(App.sp.getBoolean("guided", false));
		assertEquals(MainActivity.class.getName(), next());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void withTheServerDownTheGuideKeepsItsOwnPages() throws Exception {
		StubServer.down = true;
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Gives the failing request time to end; idle then runs main-thread work queued meanwhile.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.viewpager).getVisibility());
		// The fallback pager shows three pages and the server-fed pager never gets an adapter.
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(null, ((ViewPager) guide.findViewById(R.id.viewpager1)).getAdapter());
	}
}
