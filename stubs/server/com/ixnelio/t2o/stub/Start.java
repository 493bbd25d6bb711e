/*
 * The start command (see README): runs the app as a phone would, in Robolectric, against the
 * stub server, and writes a PNG of the screen on top. Not a test: surefire runs it only by name.
 */
package com.ixnelio.t2o.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixnelio.t2o.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("started " + top.getClass().getName());
		// Each activity that the app starts is started in turn, until three quiet seconds pass.
		for (int quiet = 0; quiet < 30; quiet++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				@SuppressWarnings("unchecked")
				Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
				top = Robolectric.buildActivity(screen, next)
						.setup().get();
				System.out.println("started " + top.getClass().getName());
				quiet = 0;
			}
		}
		View decor = top.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File png = new File("target/start.png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen of " + top.getClass().getSimpleName() + ": " + png);
	}
}
