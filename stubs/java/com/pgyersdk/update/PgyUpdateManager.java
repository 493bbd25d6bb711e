// Stand-in for the Pgyer SDK's update check: asks the stub server for the newest published build.
package com.pgyersdk.update;

import android.app.Activity;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public class PgyUpdateManager {
	static final String LATEST = "http://api.pgyer.example:8080/pgyer/latest";

	public static void register(final Activity activity, final UpdateManagerListener listener) {
		new Thread() {
			@Override
			public void run() {
				String newer = null;
				try (Scanner in = new Scanner(new URL(LATEST).openStream(), "UTF-8")) {
					String s = in.useDelimiter("\\A").next();
					int mine = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					if (new JSONObject(s).optInt("versionCode") > mine) {
						newer = s;
					}
				} catch (Exception e) {
					// no answer: no update
				}
				final String result = newer;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							listener.onUpdateAvailable(result);
						} else {
							listener.onNoUpdateAvailable();
						}
					}
				});
			}
		}.start();
	}
}
