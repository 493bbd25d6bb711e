/*
 * Opens the system image picker once, then on its result decodes the chosen content and rewrites
 * App.path + "head.png" as a full-quality PNG, setting result 1. Cancel, a missing uri, an
 * undecodable picture or an exception all close the screen with the default result.
 */
package com.ixnelio.t2o.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Lets the user pick a picture and keeps it as the avatar (App.path + "head.png"); result 1 on success. */
public class AdjustUserIcon extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start, so a recreated activity does not open a second picker while the
		// first request is still pending.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap b = BitmapFactory.decodeStream(in);
				in.close();
				// decodeStream gives null for content it cannot read as an image; then nothing is
				// written and no result is set.
				if (b != null) {
					OutputStream out = new FileOutputStream(App.path + "head.png");
					b.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					setResult(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs whatever the outcome, including after an exception, so the screen closes once the
		// picker answers.
		finish();
	}
}
