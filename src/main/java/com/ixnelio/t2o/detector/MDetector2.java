package com.ixnelio.t2o.detector;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixnelio.t2o.activity.DetectedTVActivity;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.DetectActivity;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * Runs RSMITSounds while foreground detection is on or App.isdetectforever is set, and hands each
 * recognised programme on: "game" on EventBus in game mode, else App.haveActivity, the detected
 * screen (foreground only) and the timed pops.
 */
public class MDetector2 implements RSMITSounds.OnMIT2Receive, RSMITSounds.OnError {
	/**
	 * 1 sends every result to EventBus as "game"; static, so setModel needs no instance.
	 */
	private static int model;
	private Context context;
	private boolean fore;
	private RSMITSounds rs;
	private OnreceivedInforgrounddetector listener;
	private Handler handler = new Handler(Looper.getMainLooper());
	// posted, so a caller sets its listener before the receive starts
	private Runnable listen = new Runnable() {
		@Override
		public void run() {
			// Checked when the post runs, so a stop that came in between wins.
			if (fore || App.isdetectforever) {
				// A fresh receiver each round; the latest is kept so that stop can end it.
				rs = new RSMITSounds(context, MDetector2.this, MDetector2.this);
				rs.StartReceive();
			}
		}
	};
	private Runnable stop = new Runnable() {
		@Override
		public void run() {
			// Whole-app detection keeps listening even when the foreground asks to stop.
			if (!fore && !App.isdetectforever && rs != null)
				rs.StopReceive();
		}
	};

	public MDetector2(Context context) {
		this.context = context;
		if (App.isdetectforever)
			handler.post(listen);
	}

	public static void setModel(int m) {
		model = m;
	}

	public void setForgroudDete(boolean on) {
		fore = on;
		handler.post(on ? listen : stop);
	}

	public void setOnreceivedInforgrounddetector(OnreceivedInforgrounddetector l) {
		listener = l;
	}

	// "" on success; else the receiver failed (e.g. the vendor's refusal) and the listening ends
	@Override
	public void error(String error) {
		// A failure reaches the foreground listener through the same call it gets for a result.
		if (error != null && error.length() > 0 && fore && listener != null)
			listener.onReceived();
	}

	// value1 carries the programme as DetectActivity.HaveActivity JSON
	@Override
	public void MIT2Receive(HashMap<String, String> value) {
		// A missing errorMessage counts as an error too: the result is dropped and no new round is
		// posted.
		if (!"".equals(value.get("errorMessage")))
			return;
		if (model == 1) {
			EventBus.getDefault().post("game");
		} else if (fore || App.isdetectforever) {
			App.haveActivity = new Gson().fromJson(value.get("value1"), DetectActivity.HaveActivity.class);
			if (fore) {
				if (listener != null)
					listener.onReceived();
				context.startActivity(new Intent(context, DetectedTVActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			App.whole_pop.show(App.haveActivity.VID_NAME);
		}
		// Listening starts again one second after each handled result.
		handler.postDelayed(listen, 1000);
	}

	public interface OnreceivedInforgrounddetector {
		void onReceived();
	}
}
