/*
 * Shows a fullscreen start screen, then routes the user to GuideActivity or MainActivity depending
 * on the stored guided flag. Two delayed tasks race: after 2 seconds the update check runs, or
 * entry happens at once when there is no network, and after 5 seconds a fallback enters
 * regardless. An available update cancels the fallback and waits on a dialog. The enter flag makes
 * only the first caller launch the next screen, and the stop flag set in onDestroy keeps late
 * update callbacks from showing a dialog or entering.
 */
package com.ixnelio.t2o.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.Util;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

@SuppressLint("HandlerLeak")
public class SplashActivity extends Activity {

	/**
	 * Latch set on the first enter() call, so later calls from the fallback timer, the no-update
	 * callback or the dialog do nothing.
	 */
	private boolean enter;
	private Handler handler;
	private Runnable run;
	private boolean loged;
	private boolean guided;
	private boolean stop;

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.appstart);
		// Its handleMessage is empty; it is used only to schedule and cancel the 5-second fallback
		// run.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		run = new Runnable() {
			@Override
			public void run() {
				enter();
			}
		};
		// Fallback: enter after 5 seconds if the update check gives no answer
		handler.postDelayed(run, 5000);
		mHandler.postDelayed(mRun = new Runnable() {

			@Override
			public void run() {
				if (!Util.isNetAvailable(getApplicationContext())) {
					enter();
				} else {
					PgyUpdateManager.register(
							SplashActivity.this,
							new UpdateManagerListener() {

								@Override
								public void onUpdateAvailable(String result) {
									// Cancelling the fallback here keeps the app on this screen
									// until the user answers the dialog.
									handler.removeCallbacks(run);
									if (!stop) {
										final AppBean appBean = getAppBeanFromString(result);
										new AlertDialog.Builder(
												SplashActivity.this)
												.setTitle(
														GetRes.getS(
																getApplicationContext(),
																R.string.update))
												.setMessage(
														appBean.getReleaseNote())
												.setPositiveButton(
														GetRes.getS(
																getApplicationContext(),
																R.string.yes),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Unlike the negative button, this path never calls
																// enter(), so the splash stays open while the
																// download runs.
																startDownloadTask(
																		SplashActivity.this,
																		appBean.getDownloadURL());
															}
														})
												.setNegativeButton(
														GetRes.getS(
																getApplicationContext(),
																R.string.no),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																enter();
															}
														}).show()
												.setCancelable(false);
									}
								}

								@Override
								public void onNoUpdateAvailable() {
									if (!stop) {
										handler.removeCallbacks(run);
										enter();
									}
								}
							});
				}
			}
		}, 2000);
	}

	/**
	 * Created by the field initializer, which runs before onCreate, so it already exists when
	 * onCreate posts the update check to it.
	 */
	private Handler mHandler = new Handler();
	Runnable mRun;

	@Override
	protected void onDestroy() {
		// Set first so that update callbacks arriving after destruction skip the dialog and
		// enter().
		stop = true;
		handler.removeCallbacks(run);
		if (mHandler != null) {
			mHandler.removeCallbacks(mRun);
		}
		super.onDestroy();
	}

	private void enter() {
		if (!enter) {
			enter = true;
			// Only the guided preference decides the target screen; with no stored value it
			// defaults to false and the guide is shown.
			guided = App.sp.getBoolean("guided", false);
			loged = App.sp.getBoolean("loged", false);
			if (!guided) {
				Intent intent = new Intent(this, GuideActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			}
		}
	}
}
