/*
 * Runs once per process before any screen and fills the static fields other classes read: three
 * preference files, the screen size in pixels, the private files folder, the saved member id with
 * its cached profile, and the detection setting. It then builds the blacklist, the whole-screen
 * pop that uses it, and the detector last. The detector reads isdetectforever in its constructor,
 * and a received programme calls App.whole_pop, so both must be set before it is made.
 */
package com.ixnelio.t2o.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.ixnelio.t2o.detector.MDetector2;
import com.ixnelio.t2o.entity.DetectActivity;
import com.ixnelio.t2o.entity.UserDetail;
import com.ixnelio.t2o.utils.BlackList;
import com.ixnelio.t2o.utils.UserFeed;
import com.ixnelio.t2o.view.Love;
import com.ixnelio.t2o.view.Whole_Pop;

/**
 * The application: shared state that every screen reads, set up once at start.
 */
public class App extends Application {
	public static Context sContext;
	public static SharedPreferences sp;
	public static SharedPreferences user_info;
	public static SharedPreferences user_creat_info;
	public static int screenWidth;
	public static int screenHeight;
	/** A folder that exists, ending in '/'. */
	public static String path;
	/** null while nobody is logged in. */
	public static String MEMBER_ID;
	public static UserDetail user_feed;
	/**
	 * Whether detection runs beyond the foreground; it is true unless the "whole_detector" key in
	 * config was saved as false.
	 */
	public static boolean isdetectforever;
	public static boolean inActivity;
	public static BlackList blacklist;
	public static MDetector2 md;
	public static Whole_Pop whole_pop;
	public static Love love;
	public static Object pop;
	public static DetectActivity.HaveActivity haveActivity;

	public static Context getContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		sp = getSharedPreferences("config", MODE_PRIVATE);
		user_info = getSharedPreferences("user_info", MODE_PRIVATE);
		user_creat_info = getSharedPreferences("user_creat_info", MODE_PRIVATE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		path = getFilesDir().getPath() + "/";
		// A stored id keeps a login across restarts; with none, the field stays null, which means
		// logged out.
		MEMBER_ID = user_info.getString("MEMBER_ID", null);
		user_feed = UserFeed.getLocalUserFeed();
		isdetectforever = sp.getBoolean("whole_detector", true);
		blacklist = new BlackList();
		whole_pop = new Whole_Pop(this, new Handler(), blacklist);
		md = new MDetector2(this);
	}
}
