/*
 * Downloads the current user's avatar on a worker thread, passes the bitmap to the OnGetLogo
 * listener, then writes it as head.png under App.path on another thread; getLocalUserLogo reads
 * that file back as a round bitmap. getNetLogo reads App.user_feed.PHOTO, using values that start
 * with http as full URLs and resolving others against a fixed server base. Set both listeners
 * before calling getNetLogo, and note that they are called on the worker thread, not the UI
 * thread.
 */
package com.ixnelio.t2o.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixnelio.t2o.base.App;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetUserLogo {

	Bitmap bitmap, logo;
	private OnGetLogo onGetLogoListener;
	private OnErrorLogo onerror;

	public  void getNetLogo() {
		if (App.user_feed == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// A null or empty PHOTO reports an error and downloads nothing.
				if (App.user_feed.PHOTO == null || App.user_feed.PHOTO.isEmpty()) {
					if (onerror != null) {
						onerror.onerror();
					}
					return;
				}

				if (App.user_feed.PHOTO != null) {
					if (App.user_feed.PHOTO.startsWith("http")) {
						save(getbitmap(App.user_feed.PHOTO));
					} else {
						save(getbitmap("http://www.t2o-server.example:8080/t2o/"
								+ App.user_feed.PHOTO));
					}

				}
			}
		}).start();
	}
	public  static Bitmap getLocalUserLogo() {
		Bitmap bitmap = BitmapFactory.decodeFile(App.path+"head.png");
		return Util.toRoundBitmap(bitmap);
	}

	/**
	 * Returns null when connecting or reading throws IOException; decodeStream also returns null
	 * for data it cannot decode.
	 */
	public  Bitmap getbitmap(String imageUri) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(imageUri);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * A null bitmap from a failed download goes to onerror; otherwise the listener gets the bitmap
	 * before the file write even starts.
	 */
	private  void save(final Bitmap bitmap) {
		if (bitmap == null) {
			if (onerror != null) {
				onerror.onerror();
			}
			return;
		}
		if (onGetLogoListener != null) {
			onGetLogoListener.ongetLogo(bitmap);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream outputStream = new FileOutputStream(App.path + "head.png");
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void setOnGetLogoListener(OnGetLogo onGetLogoListener) {
		this.onGetLogoListener = onGetLogoListener;
	}

	public interface OnGetLogo {
		public void ongetLogo(Bitmap bitmap);
	}
	public interface OnErrorLogo{
		public void onerror();
	}
	public void setOnerror(OnErrorLogo onerror) {
		this.onerror = onerror;
	}
}
