// Stand-in for the Pgyer SDK's update listener; result is the JSON of /pgyer/latest.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	public static AppBean getAppBeanFromString(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			return new AppBean(jo.optString("releaseNote"), jo.optString("downloadURL"));
		} catch (JSONException e) {
			return null;
		}
	}

	public static void startDownloadTask(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
