/*
 * Sends a single GET request at a time on a new thread. It passes the response body to OnFinish,
 * or passes the connect_error text to OnError. Both callbacks run on that worker thread, not on
 * the UI thread.
 */
package com.ixnelio.t2o.http;

import android.content.Context;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.utils.GetRes;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class GetHttp {
	private Context context;
	private OnError onError;
	private OnFinish onFinish;
	/**
	 * Volatile so the caller's thread sees the worker clear it; while it is true, doGet does
	 * nothing.
	 */
	private volatile boolean wait;
	private String url;

	public GetHttp(String url, OnError error, OnFinish finish, Context context) {
		this.context = context;
		this.url = url;
		onError = error;
		onFinish = finish;
	}

	public void doGet() {
		// A call made while a request is in flight is dropped, not queued.
		if (!wait) {
			wait = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpParams httpParameters = new BasicHttpParams();
					// Connecting and each read may each wait up to 5 seconds before an
					// IOException.
					HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
					HttpConnectionParams.setSoTimeout(httpParameters, 5000);
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					HttpGet httpGet = new HttpGet(url);
					HttpResponse httpResponse;
					try {
						httpResponse = httpClient.execute(httpGet);
						// Any status other than 200 (for example 404 or 302) is reported as
						// connect_error, and the body is not read.
						if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							wait = false;
							if (onError != null) {
								onError.error(GetRes.getS(context, R.string.connect_error));
							}
							return;
						} else {
							// The flag is cleared before the body is read, so a new doGet can
							// start while this one is still reading.
							wait = false;

							// EntityUtils decodes with the charset the response declares, or
							// ISO-8859-1 if it declares none.
							String retSrc = EntityUtils.toString(httpResponse.getEntity());

							if (onFinish != null) {
								onFinish.finish(retSrc);
							}
						}

					} catch (IOException e1) {
						// An I/O failure clears the flag and reports the connect_error string.
						e1.printStackTrace();
						wait = false;
						if (onError != null) {
							onError.error(GetRes.getS(context, R.string.connect_error));
						}
					}
				}
			}).start();
		}
	}


	public interface OnError {
		public void error(String error);
	}

	public interface OnFinish {
		public void finish(String jsonStr);
	}
}
