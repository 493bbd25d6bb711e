/*
 * Tests for Activity_Setting. The background-detection switch is stored in App.sp and
 * App.isdetectforever. Logging out or clearing the cache forgets the member and sets result code
 * 1, and the microphone entry's dialog opens the system settings. setting() builds a new activity
 * on each call, so the switch test reads the stored state back from a second instance.
 */
package com.ixnelio.t2o.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.Activity_Setting;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.base.App;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingTest extends MineCase {
	Activity_Setting setting() {
		return Robolectric.buildActivity(Activity_Setting.class).setup().get();
	}

	@Test
	public void switchStoresBackgroundDetection() {
		CompoundButton sb = (CompoundButton) setting().findViewById(R.id.sb_ios);
		// The switch starts checked when nothing is stored yet.
		assertTrue(sb.isChecked());
		sb.performClick();
		assertFalse(App.sp.getBoolean("whole_detector", true));
		assertFalse(App.isdetectforever);
		// A new instance shows the stored false, not a state kept in memory.
		assertFalse(((CompoundButton) setting().findViewById(R.id.sb_ios)).isChecked());
	}

	@Test
	public void logoutFromTheMineTabForgetsTheMember() throws Exception {
		// The member is stored in user_info and App.MEMBER_ID, and head.png is created under
		// App.path, so logout can be seen clearing all three.
		App.user_info.edit().putString("MEMBER_ID", "1").commit();
		App.MEMBER_ID = "1";
		File head = new File(App.path + "head.png");
		head.createNewFile();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(R.id.tv_mine_setting).performClick();
		// The settings screen is built from the Intent the mine tab started, as in the app.
		Activity_Setting s = Robolectric.buildActivity(Activity_Setting.class, shadowOf(main).getNextStartedActivity()).setup().get();
		s.findViewById(R.id.re_logout).performClick();
		assertEquals(1, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
		assertNull(App.MEMBER_ID);
		assertNull(App.user_info.getString("MEMBER_ID", null));
		assertFalse(head.exists());
		// Resuming MainActivity makes the mine tab show the login text again.
		c.pause().resume();
		assertEquals(main.getString(R.string.mine_login), ((TextView) main.findViewById(R.id.tv_mine_profile)).getText().toString());
	}

	@Test
	public void clearCacheEmptiesPreferencesAndLogsOut() {
		App.MEMBER_ID = "1";
		// guided stands for any key in App.sp; clearing the cache must remove it.
		App.sp.edit().putBoolean("guided", true).commit();
		App.user_info.edit().putString("MEMBER_ID", "1").commit();
		Activity_Setting s = setting();
		s.findViewById(R.id.re_clear).performClick();
		assertFalse(App.sp.contains("guided"));
		assertNull(App.user_info.getString("MEMBER_ID", null));
		assertNull(App.MEMBER_ID);
		assertEquals(1, shadowOf(s).getResultCode());
	}

	@Test
	public void micDialogOpensSystemSettings() throws Exception {
		Activity_Setting s = setting();
		s.findViewById(R.id.open_mic_permission).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.close_permission), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The settings screen may start after the click returns, so the test waits for it.
		until(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals("android.settings.SETTINGS", shadowOf(s).getNextStartedActivity().getAction());
	}
}
