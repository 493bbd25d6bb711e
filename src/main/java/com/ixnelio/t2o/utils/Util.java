/*
 * Small stateless helpers: a network check, a mobile number check, a sleep, and a round crop for
 * bitmaps.
 */
package com.ixnelio.t2o.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the info is null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/** A mainland China mobile number: 11 digits starting 13-19. */
	public static boolean isMobileNum(String s) {
		// matches needs the whole string to fit, so "13912345678" passes while a leading "+86" or
		// any spaces fail.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	public static void sleep(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	/** The centre square of the bitmap cut to a circle; null stays null. */
	public static Bitmap toRoundBitmap(Bitmap b) {
		if (b == null) {
			return null;
		}
		// The diameter is the shorter side, so a 400×300 image gives a 300 px circle.
		int d = Math.min(b.getWidth(), b.getHeight());
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		// Shifts by half the surplus on each axis to centre the picture; for 400×300 that is (-50,
		// 0).
		m.setTranslate((d - b.getWidth()) / 2f, (d - b.getHeight()) / 2f);
		shader.setLocalMatrix(m);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setShader(shader);
		new Canvas(out).drawCircle(d / 2f, d / 2f, d / 2f, p);
		return out;
	}
}
