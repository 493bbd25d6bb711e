/*
 * Opens the mine tab on MainActivity as a guest: each of six entries must show the login_please
 * alert and start nothing, while the settings entry opens Activity_Setting.
 */
package com.ixnelio.t2o.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.Activity_Setting;
import com.ixnelio.t2o.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MineTabTest extends MineCase {
	@Test
	public void guestGetsTheLoginPromptExceptForSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_mine).performClick();
		int[] entries = {R.id.tv_mine_message, R.id.tv_mine_order, R.id.tv_mine_received, R.id.tv_mine_save,
				R.id.tv_mine_focus, R.id.tv_mine_ticket};
		for (int id : entries) {
			// Reset so that getLatestAlertDialog returns this entry's dialog and not the one from
			// the entry before.
			ShadowAlertDialog.reset();
			main.findViewById(id).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			assertEquals(main.getString(R.string.login_please), shadowOf(d).getMessage().toString());
			// getNextStartedActivity takes the Intent off the queue, so null here means this click
			// started no screen.
			assertNull(shadowOf(main).getNextStartedActivity());
			d.dismiss();
		}
		main.findViewById(R.id.tv_mine_setting).performClick();
		assertEquals(Activity_Setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
