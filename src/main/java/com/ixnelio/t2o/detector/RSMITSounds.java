package com.ixnelio.t2o.detector;

import android.content.Context;
import android.util.Log;

import com.priberio.rsmit.RSMIT2;

import java.util.HashMap;

/**
 * Wraps one RSMIT2 receive session on a background thread and reports its result or error through
 * the callbacks.
 */
public class RSMITSounds {

	private Thread recThread;
	public static final int STATE_NOTHING = 0;
	public static final int STATE_RECORD = 1;
	/**
	 * STATE_NOTHING or STATE_RECORD. StartReceive only proceeds when this is STATE_NOTHING, and
	 * StopReceive only acts when it is STATE_RECORD.
	 */
	public int state = STATE_NOTHING;
	/**
	 * Static, so it is shared by every instance. Each new receive run replaces it.
	 */
	private static RSMIT2 rsmit2;
	private OnError onError;
	private OnMIT2Receive onMIT2Receive;
	private Context context;

	public RSMITSounds(Context context, OnMIT2Receive onMIT2Receive,
			OnError onError) {
		this.onMIT2Receive = onMIT2Receive;
		this.onError = onError;
		this.context = context;
	}

	/**
	 * Does nothing unless the state is STATE_NOTHING. The state becomes STATE_RECORD only once the
	 * new thread begins running, not when this method returns.
	 */
	void StartReceive() {
		if (state == STATE_NOTHING) {
			recThread = new Thread() {
				@Override
				public void run() {
					state = STATE_RECORD;
					// A fresh RSMIT2 is built for every run, so no earlier receive's errorMessage
					// carries over.
					rsmit2 = new RSMIT2(context);
					HashMap<String, String> result = null;
					try {
						// An exception here leaves result null and becomes rsmit2.errorMessage,
						// which the branch below reports.
						result = rsmit2.receive();
					} catch (Exception e) {
						e.printStackTrace();
						rsmit2.errorMessage = String.valueOf(e);
					}
					if (result != null) {
						// The error callback fires even on success. It carries either
						// rsmit2.errorMessage or the map's "errorMessage" entry, and that entry
						// may be null.
						if (rsmit2.errorMessage != null) {
							error(rsmit2.errorMessage);
						} else {
							error(result.get("errorMessage"));
						}
						// Log.e needs a non-null message, and a refusal or an ID result lacks some
						// of these keys.
						Log.e("tital:", String.valueOf(result.get("title")));
						Log.e("action", String.valueOf(result.get("action")));
						Log.e("value1", String.valueOf(result.get("value1")));
						Log.e("value2", String.valueOf(result.get("value2")));
						Log.e("group", String.valueOf(result.get("group")));
						Log.e("type", String.valueOf(result.get("type")));

						if (onMIT2Receive != null) {
							onMIT2Receive.MIT2Receive(result);
						}
						StopReceive();
					} else {
						// With no result and no errorMessage the receive was interrupted (StopReceive
						// has reset the state) or timed out; neither callback fires.
						if (rsmit2.errorMessage != null) {
							error(rsmit2.errorMessage);
							StopReceive();
						}
					}
				}
			};
			recThread.start();
		}
	}

	/**
	 * Does nothing when onError is null. The error is logged only when a listener exists.
	 */
	protected void error(String error) {
		if (onError != null) {
			onError.error(error);
			Log.e("error", String.valueOf(error));
		}
	}

	public void StopReceive() {
		if (state == STATE_RECORD) {
			// The state is reset before interrupting, so a repeated StopReceive call does nothing.
			state = STATE_NOTHING;
			if (rsmit2 != null)
				rsmit2.interruptReceive();
			try {
				if (recThread != null && recThread != Thread.currentThread()) {
					// Waits for the receive thread to finish, so rsmit2 is not reused while
					// receive() is still running; the thread itself, ending a receive, does not wait.
					recThread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	public interface OnMIT1Receive {
		abstract void MIT1Receive(String value);
	}

	public interface OnMIT2Receive {
		abstract void MIT2Receive(HashMap<String, String> value);
	}

	public interface OnError {
		abstract void error(String error);
	}
}
