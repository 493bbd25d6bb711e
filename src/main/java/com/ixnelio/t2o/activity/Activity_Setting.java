/*
 * Settings screen with a switch for the background-detection flag, a shortcut to the system
 * settings for the microphone permission, and logout and clear-cache rows. The switch writes both
 * App.isdetectforever and the whole_detector key in App.sp, so the flag takes effect at once and
 * is read back on the next visit. Logout and clear-cache both null App.MEMBER_ID and App.user_feed
 * and finish with result code 1 for the calling screen.
 */
package com.ixnelio.t2o.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.utils.Data;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.ShowLogIn;
import com.kyleduo.switchbutton.SwitchButton;

public class Activity_Setting extends BaseActivity {

	private SwitchButton backgroud_detector;
	private PackageManager pm;
	private TextView tv_permission;
	/**
	 * Application context, used for GetRes string lookups and the dialog button labels.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetting);
		context = getApplicationContext();
		pm = getPackageManager();
		// Defaults to true when the key has never been written, so detection is on until the user
		// turns it off.
		boolean whole_detector = App.sp.getBoolean("whole_detector", true);
		tv_permission = (TextView) findViewById(R.id.tv_permission);
		backgroud_detector = (SwitchButton) findViewById(R.id.sb_ios);
		backgroud_detector.setChecked(whole_detector);
		backgroud_detector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				App.isdetectforever = isChecked;
				SharedPreferences.Editor edit = App.sp.edit();
				edit.putBoolean("whole_detector", isChecked);
				// commit writes synchronously, so the stored value is in place before the listener
				// returns.
				edit.commit();
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Setting.this.finish();
			}
		});
		findViewById(R.id.open_mic_permission).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", "com.ixnelio.t2o")) {
				}
				// Asks the user to confirm before leaving the app for the system settings screen.
				dialog(GetRes.getS(context, R.string.close_permission));
			}
		});
		initView();
	}

	private void dialog(String msg) {
		// Built with this activity rather than the application context, because an AlertDialog
		// needs an activity window to attach to.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(msg);
		builder.setPositiveButton(GetRes.getS(context, R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The generic settings action opens the top page of the system settings; the user
				// reaches the app's permissions from there.
				Intent intent = new Intent("android.settings.SETTINGS");
				startActivity(intent);
			}
		});
		builder.setNegativeButton(GetRes.getS(context, R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// 关闭对话框
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", "com.ixnelio.t2o")) {
		}

		tv_permission.setText(GetRes.getS(context, R.string.about_permission));
	}

	private void initView() {

		findViewById(R.id.re_logout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no logged-in member a login prompt is shown instead of logging out.
				if (App.MEMBER_ID == null) {
					ShowLogIn.showAlertDialog(Activity_Setting.this);
				} else {
					StatService.onEvent(Activity_Setting.this, "logout", "退出登录", 1);
					// Deletes cached files under App.path, then empties App.user_creat_info,
					// App.sp and App.user_info; emptying App.sp also drops whole_detector, so the
					// switch reads its default true on the next visit.
					Data.cleanCustomCache(App.path);
					SharedPreferences.Editor edit = App.user_creat_info.edit();// 拿到自己文件的编辑器
					edit.clear();
					edit.commit();
					edit = App.sp.edit();// 拿到自己文件的编辑器
					edit.clear();
					edit.commit();
					edit = App.user_info.edit();// 拿到自己文件的编辑器
					edit.clear();
					edit.commit();
					App.MEMBER_ID = null;
					App.user_feed = null;
					// Result code 1 with the original intent tells the caller the session has
					// ended.
					setResult(1, getIntent());
					finish();
				}
			}
		});

		// 清除缓存
		findViewById(R.id.re_clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends the in-memory session and clears shared preferences through
				// Data.cleanSharedPreference, then returns the same result code 1 as logout.
				App.MEMBER_ID = null;
				App.user_feed = null;
				Data.cleanSharedPreference(Activity_Setting.this.getApplicationContext());
				setResult(1);
				finish();
			}
		});

	}

}
