package com.ixnelio.t2o.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads a picture on a worker thread and shows it on the main thread. */
public class LoadImage {
	/**
	 * At most three downloads at a time; the rest wait in the queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler main = new Handler(Looper.getMainLooper());
	// The url each view waits for, so that a recycled row keeps only its latest picture.
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	// Rows are bound again on every scroll and refresh: keep recent pictures in memory.
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static void load(final String url, final ImageView iv) {
		Bitmap b = cache.get(url);
		if (b != null) {
			// Clears an older wait, so a download still running for this view cannot replace the
			// cached picture.
			wanted.remove(iv);
			iv.setImageBitmap(b);
			return;
		}
		wanted.put(iv, url);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = get(url);
				// A failed download is not cached, so the next load tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						// Only the url the view waits for now is shown; a late answer for an older
						// url is dropped.
						if (url.equals(wanted.get(iv))) {
							wanted.remove(iv);
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
