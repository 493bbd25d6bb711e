/*
 * Splash screen that decides when to leave for the guide or main screen. A 5-second fallback timer
 * calls enter() if nothing else does first. After 2 seconds a second task checks the network. With
 * no network it enters at once; otherwise it asks the update manager. An available update cancels
 * the fallback and shows a dialog, while no update enters directly. The stop flag, set in
 * onDestroy, stops callbacks that arrive late from opening a dialog or a new screen.
 */
package zaltenor.test.mark.start;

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
import com.ixnelio.t2o.activity.GuideActivity;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.Util;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class Appstart extends Activity {
	/**
	 * handler and run form the timeout fallback; every path that enters early removes run from
	 * handler first, so enter() is not called twice.
	 */
	private Handler handler;
	private Runnable run;
	private boolean guided;
	private boolean loged;
	/**
	 * mHandler and mRun hold the delayed network and update check, so onDestroy can cancel it
	 * before it starts.
	 */
	private Handler mHandler=new Handler();
	Runnable mRun;

	@Override  
	   protected void onResume() {  
	   super.onResume();  
	   // Lifecycle hooks report page resume and pause to the Baidu statistics service.
	   StatService.onResume(this);  
	    }  
	    @Override  
	   protected void onPause() {  
	   super.onPause();  
	   StatService.onPause(this); 
	    }  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.appstart);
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
		// 超时后直接进入
		handler.postDelayed(run, 5 * 1000);
				// Runs 2 seconds after creation, 3 seconds before the fallback would fire.
				mHandler.postDelayed(mRun = new Runnable() {

					@Override
					public void run() {
						if (!Util.isNetAvailable(getApplicationContext())) {
							// Without a network the update check is skipped; the fallback is
							// cancelled and the next screen opens right away.
							handler.removeCallbacks(run);
							Appstart.this.enter();
						} else {
							PgyUpdateManager.register(Appstart.this,
									new UpdateManagerListener() {

										@Override
										public void onUpdateAvailable(
												final String result) {
											// Cancelled before the stop check, so even a destroyed
											// activity won't later run enter() from the timer.
											handler.removeCallbacks(run);
											if (!stop) {
												// The result string is parsed for the release note
												// shown as the message and the download URL used by
												// the Yes button.
												final AppBean appBean = getAppBeanFromString(result);
												new AlertDialog.Builder(
														Appstart.this)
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
																		// Yes starts the download and does not call enter(),
																		// so the splash stays until the user leaves it.
																		startDownloadTask(
																				Appstart.this,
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
																		// No skips the update and continues to the normal
																		// next screen.
																		enter();
																	}
																}).show()
														.setCancelable(false);
											}
										}

										@Override
										public void onNoUpdateAvailable() {
											// A late answer after onDestroy is ignored; otherwise
											// the fallback is cancelled and the app continues.
											if (!stop) {
												handler.removeCallbacks(run);
												enter();
											}
										}
									});
						}
					}
				}, 2 * 1000);
	}

	@Override
	protected void onDestroy() {
		// Set before removing callbacks so update-listener calls still in flight see it and do
		// nothing.
		stop = true;
		handler.removeCallbacks(run);
		if (mHandler != null)
			mHandler.removeCallbacks(mRun);
		super.onDestroy();
	}

	private boolean stop;


	/**
	 * Reads the "guided" flag from shared preferences on every call; its default of false sends a
	 * first launch to GuideActivity, later launches to MainActivity, both with a fade and
	 * finishing the splash.
	 */
	private void enter() {
		guided = App.sp.getBoolean("guided", false);
		loged = App.sp.getBoolean("loged", false);
		// 判断是否已经引导过
		if (!guided) {
			Intent intent = new Intent(this, GuideActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			this.finish();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			this.finish();
		}

	}
}
