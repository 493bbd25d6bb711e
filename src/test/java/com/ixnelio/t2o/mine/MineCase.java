/*
 * Shared helpers for the member-area tests. rec builds a record for member 1 from key/value pairs;
 * row, rows and text read adapter rows inflated without a recycled view; tap clicks a row and
 * returns the Intent it started; pull drags a view downward with touch events. paged combines
 * them: it seeds StubServer.data with 21 records, opens a screen, checks the first page and the
 * rest loaded by scrolling, then replaces the data and pulls to refresh.
 */
package com.ixnelio.t2o.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.stub.StubServer;

import java.util.function.IntFunction;

import org.robolectric.Robolectric;

abstract class MineCase extends AppCase {
	/**
	 * kv holds key, value pairs; addProperty replaces an existing key, so a MEMBER_ID pair
	 * overrides the default of 1.
	 */
	static JsonObject rec(String... kv) {
		JsonObject o = new JsonObject();
		o.addProperty("MEMBER_ID", "1");
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	static int rows(ListView lv) {
		return lv.getAdapter().getCount();
	}

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(ListView lv, int i, int id) {
		return ((TextView) row(lv, i).findViewById(id)).getText().toString();
	}

	/** Taps row i; the screen it starts. */
	static Intent tap(ListView lv, int i) {
		lv.performItemClick(null, i, 0);
		// The list's context is cast to Activity, so the list must belong to an activity and not a
		// wrapped context.
		return shadowOf((Activity) lv.getContext()).getNextStartedActivity();
	}

	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// One drag at x 50 and a single timestamp: down at y 10, move to 200, up at 300, a
		// 290-pixel pull downward.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 300}}) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/**
	 * The member has 20 records made by make (another member one): page 1 lists 15, reaching the end
	 * loads the other 5, and after the server keeps only the first 3 a pull lists those 3.
	 */
	static ListView paged(Class<? extends Activity> screen, String key, IntFunction<JsonObject> make) throws Exception {
		JsonArray all = new JsonArray(), kept = new JsonArray();
		// i runs 0 to 20, giving 21 records; only record 20 belongs to member 2, so 20 belong to
		// member 1.
		for (int i = 0; i <= 20; i++) {
			JsonObject o = make.apply(i);
			if (i == 20) {
				o.addProperty("MEMBER_ID", "2");
			}
			all.add(o);
			// kept is records 0, 1 and 2 plus the member-2 record, so after the refresh member 1
			// has exactly 3.
			if (i < 3 || i == 20) {
				kept.add(o);
			}
		}
		StubServer.data.add(key, all);
		App.MEMBER_ID = "1";
		ListView lv = (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.lv_list);
		until(() -> rows(lv) == 15);
		// Row 14 is the last of the first 15; selecting it loads records 15 to 19.
		lv.setSelection(14);
		until(() -> rows(lv) == 20);
		lv.setSelection(0);
		// The pull is sent only once the list is back at its first row.
		until(() -> lv.getFirstVisiblePosition() == 0);
		StubServer.data.add(key, kept);
		// The touches go to the list's parent, which handles the pull.
		pull((View) lv.getParent());
		until(() -> rows(lv) == 3);
		return lv;
	}
}
