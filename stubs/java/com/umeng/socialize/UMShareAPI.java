// Stand-in for Umeng social's sign-in API: not signed in (onCancel) unless a test set the platform's user data.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static final UMShareAPI API = new UMShareAPI();
	private static final Map<SHARE_MEDIA, Map<String, String>> DATA = new HashMap<SHARE_MEDIA, Map<String, String>>();

	public static UMShareAPI get(Context context) {
		return API;
	}

	/** For tests: the user data the platform gives (keys as the app reads them); null signs out. */
	public static void setPlatformData(SHARE_MEDIA platform, Map<String, String> data) {
		DATA.put(platform, data);
	}

	public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
		return DATA.get(platform) != null;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> data = DATA.get(platform);
		if (data == null) {
			listener.onCancel(platform, 0);
		} else {
			listener.onComplete(platform, 0, data);
		}
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		doOauthVerify(activity, platform, listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
