/*
 * Tests for Activity_Save and Activity_Focus, which list the member's collects and attentions from
 * StubServer.data. Each test checks the first rows, taps them and reads the started Intent. It
 * then changes the stored array and runs pause and resume on the same controller, expecting the
 * list to reload with the new count.
 */
package com.ixnelio.t2o.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityUrl;
import com.ixnelio.t2o.activity.Activity_Activity_VoiceBack;
import com.ixnelio.t2o.activity.Activity_Focus;
import com.ixnelio.t2o.activity.Activity_Save;
import com.ixnelio.t2o.activity.Activity_TvShow;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SaveFocusTest extends MineCase {
	@Test
	public void savedListOpensItemsAndReloadsOnResume() throws Exception {
		App.MEMBER_ID = "1";
		ActivityController<Activity_Save> c = Robolectric.buildActivity(Activity_Save.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.lv_list);
		// The stored collects start with two entries.
		until(() -> rows(lv) == 2);
		assertEquals("春茶上市", text(lv, 0, R.id.tv_tital));
		assertEquals("茶话", text(lv, 1, R.id.tv_tital));
		// Row 0, an article, opens ActivityUrl; row 1, a show, opens Activity_TvShow with its id.
		Intent art = tap(lv, 0), show = tap(lv, 1);
		assertEquals(ActivityUrl.class.getName(), art.getComponent().getClassName());
		assertTrue(art.getStringExtra("url").contains("/t2o/app/article/info?MEMBER_ID=1&ARTICLE_ID=1&"));
		assertEquals(Activity_TvShow.class.getName(), show.getComponent().getClassName());
		assertEquals("1", show.getStringExtra("TV_SHOW_ID"));
		// Adds a third collect straight into the stored array; only the reload on resume can show
		// it.
		StubServer.data.getAsJsonArray("collects").add(rec("TYPE", "2", "SIMILAR_ID", "7", "SIMILAR_TITLE", "茶服"));
		c.pause().resume();
		until(() -> rows(lv) == 3);
		// A TYPE 2 collect opens similar/info with its SIMILAR_ID, here 7.
		assertTrue(tap(lv, 2).getStringExtra("url").contains("/t2o/app/similar/info?MEMBER_ID=1&SIMILAR_ID=7&"));
	}

	@Test
	public void followedListOpensItemsAndReloadsOnResume() throws Exception {
		App.MEMBER_ID = "1";
		ActivityController<Activity_Focus> c = Robolectric.buildActivity(Activity_Focus.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.lv_list);
		until(() -> rows(lv) == 2);
		assertEquals("茶话", text(lv, 0, R.id.tv_tital));
		assertEquals("品茶有礼", text(lv, 1, R.id.tv_content));
		assertEquals(Activity_TvShow.class.getName(), tap(lv, 0).getComponent().getClassName());
		Intent act = tap(lv, 1);
		assertEquals(Activity_Activity_VoiceBack.class.getName(), act.getComponent().getClassName());
		assertEquals("1", act.getStringExtra("ACTIVITY_ID"));
		// Removes the first attention, the show, so after resume only the activity remains, now as
		// row 0.
		StubServer.data.getAsJsonArray("attentions").remove(0);
		c.pause().resume();
		until(() -> rows(lv) == 1);
		assertEquals("品茶有礼", text(lv, 0, R.id.tv_content));
	}
}
