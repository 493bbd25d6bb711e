/*
 * Works like a form POST helper, but encodes the form as GB2312. It sends postMap on a new thread
 * as soon as the object is built. A 200 response body goes to Success. ErrorListener gets
 * connect_error for request or status failures and data_error for an unreadable body. Both
 * listeners run on the worker thread.
 */
package com.ixnelio.t2o.http;

import android.content.Context;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.utils.GetRes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class MPost_GB {
	private Context context;
	/**
	 * Set by the worker thread when it starts, and cleared on its exit paths; post() returns at
	 * once while it is true.
	 */
	private boolean wait;
	private String url;
	private Map<String, String> postMap;
	private Success listenner;
	private ErrorListener error;

	public MPost_GB(String url, Success listenner, ErrorListener error, Map<String, String> postMap, Context context) {
		this.context = context;
		this.postMap = postMap;
		this.url = url;
		this.listenner = listenner;
		this.error = error;
		// Constructing the object sends the request; a later post() call sends the same url and
		// map again.
		post();
	}

	public void post() {
		if (!wait) {
			new Thread(new Runnable() {
				// Rebuilt on every run from the current contents of postMap.
				private List<NameValuePair> params;

				@Override
				public void run() {
					wait = true;
					HttpPost httpRequest = new HttpPost(url);
					params = new ArrayList<NameValuePair>();
					// A null or empty map still sends a request, with an empty form body.
					if (postMap != null && postMap.size() > 0) {
						Set<Map.Entry<String, String>> entrys = postMap.entrySet();
						for (Iterator<Map.Entry<String, String>> iterator = entrys.iterator(); iterator.hasNext();) {
							Map.Entry<String, String> entry = iterator.next();
							params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
						}
					}

					HttpEntity httpentity = null;
					try {
						// Values are percent-encoded as GB2312 bytes rather than UTF-8. For
						// example, 中 is sent as %D6%D0, where UTF-8 would give %E4%B8%AD.
						httpentity = new UrlEncodedFormEntity(params, "gb2312");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						if (error != null) {
							error.response(GetRes.getS(context, R.string.connect_error));
							return;
						}
					}
					httpRequest.setEntity(httpentity);
					HttpClient httpclient = new DefaultHttpClient();
					// Both the connect and the read timeouts are 8 seconds.
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 8000);
					HttpResponse httpResponse;
					try {
						// A protocol error and an I/O failure are both reported as connect_error,
						// and the run ends before the status is looked at.
						httpResponse = httpclient.execute(httpRequest);
					} catch (ClientProtocolException e2) {
						wait = false;
						if (error != null) {
							error.response(GetRes.getS(context, R.string.connect_error));
						}
						e2.printStackTrace();
						return;
					} catch (IOException e2) {
						wait = false;
						if (error != null) {
							error.response(GetRes.getS(context, R.string.connect_error));
						}
						e2.printStackTrace();
						return;
					}

					// Only status 200 reads the body; any other status gives connect_error.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult;
						try {
							// The form is sent as GB2312, but the reply is decoded with whatever
							// charset the response declares, or ISO-8859-1 if it declares none.
							strResult = EntityUtils.toString(httpResponse.getEntity());
							if (listenner != null) {
								listenner.response(strResult);
							}
						} catch (ParseException e) {
							if (error != null) {
								error.response(GetRes.getS(context, R.string.data_error));
								wait = false;
							}
							e.printStackTrace();
						} catch (IOException e) {
							if (error != null) {
								error.response(GetRes.getS(context, R.string.data_error));
								wait = false;
							}
							e.printStackTrace();
						} finally {
							// Clears the flag on every path through the 200 branch, including the
							// read-failure paths.
							wait = false;
						}
					} else {
						if (error != null) {
							error.response(GetRes.getS(context, R.string.connect_error));
							wait = false;
						}
					}
					// Closes this request's connection, read or not.
					httpclient.getConnectionManager().shutdown();
				}
			}).start();
		}
	}

	public interface Success {
		public void response(String response);
	}

	public interface ErrorListener {
		public void response(String error);
	}
}
