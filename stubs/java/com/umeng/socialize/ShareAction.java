// Stand-in for Umeng social's share panel: not shared (onCancel) unless a test set the result.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	/** For tests: the last opened share. */
	public static ShareAction last;
	/** For tests: the platform the user shares to; null: the user cancels. */
	public static SHARE_MEDIA result;

	public SHARE_MEDIA[] platforms;
	public String text, title, url;
	public UMImage image;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		platforms = list;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.url = url;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void open() {
		last = this;
		if (result == null) {
			listener.onCancel(null);
		} else {
			listener.onResult(result);
		}
	}
}
