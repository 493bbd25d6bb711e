package com.ixnelio.t2o;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnelio.t2o.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Every test runs the app against a fresh stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	/** Up before the first App starts: App asks the server for the day's pops. */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void resetServer() {
		// Each test starts from the server's initial data, so a test may change that data freely.
		StubServer.reset();
	}

	/** Idles the main looper until the condition holds (requests answer on their own threads). */
	public static void until(Callable<Boolean> done) throws Exception {
		// Polls every 20 ms for at most 10 s. The condition is checked after each idle, so work
		// posted by answered requests has run first.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
		}
		fail("timed out");
	}
}
