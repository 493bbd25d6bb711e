/*
 * Tests the location game and its voucher screen: play sets the device's last GPS fix, opens the
 * game, optionally waits for the voucher answer to fill Constants.Shops, then posts the "game"
 * event and advances the main looper 2 s. The voucher screen reads its shop from Constants.Shops,
 * and buying an offer opens the pay screen with its price. One test holds the voucher answer back
 * until after the event, one uses a spot with no voucher, and one fills Constants.Shops by hand
 * with no offers.
 */
package com.ixnelio.t2o.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.BonusActivity;
import com.ixnelio.t2o.activity.Game_Activity;
import com.ixnelio.t2o.activity.PayActivity;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.ShopsEntity;
import com.ixnelio.t2o.stub.StubServer;
import com.ixnelio.t2o.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GameTest extends WebCase {
	@Before
	public void sound() {
		// Gives every data source default media info so the shadow player accepts the game's
		// sounds.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		App.MEMBER_ID = "1";
	}

	/** Opens the game at lat, lng, waits for the voucher query's answer (if wait) and hears the signal. */
	Game_Activity play(double lat, double lng, boolean wait) throws Exception {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The spot is set as the last known GPS fix before the activity starts.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		Game_Activity g = start(Game_Activity.class, new Intent());
		if (wait) {
			// Without this wait the event can come before the voucher answer, the case the
			// held-answer test builds on purpose.
			until(() -> Constants.Shops != null);
		}
		EventBus.getDefault().post("game");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return g;
	}

	@Test
	public void voucherNearbyIsShownAndAnOfferOpensPay() throws Exception {
		Game_Activity g = play(30.26, 120.16, true);
		Intent i = next(g);
		assertEquals(BonusActivity.class.getName(), i.getComponent().getClassName());
		BonusActivity b = start(BonusActivity.class, i);
		assertEquals("西湖茶馆", ((TextView) b.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("有效期：2016-01-01--2030-12-31", ((TextView) b.findViewById(R.id.tv_valid_date)).getText().toString());
		((RadioGroup) b.findViewById(R.id.cbs)).check(1);
		// The radio with id 1, checked just above, picks the offer whose price reaches pay as
		// 19.9.
		b.findViewById(R.id.buy).performClick();
		i = next(b);
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("19.9", i.getStringExtra("PAY_MONEY"));
	}

	@Test
	public void aVoucherAnsweredAfterTheTeaIsStillShown() throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		JsonObject r = new JsonObject();
		r.addProperty("state", "000000");
		// The seed's first shop goes into the answer as a JSON string.
		r.addProperty("shop", StubServer.data.getAsJsonArray("shops").get(0).toString());
		StubServer.route("LuckyDraw/findVoucher", form -> {
			// Blocks until the latch opens, at most 10 s, so the answer arrives after play's event
			// and idle.
			answer.await(10, TimeUnit.SECONDS);
			return r;
		});
		Game_Activity g = play(30.26, 120.16, false);
		answer.countDown();
		Intent[] i = new Intent[1];
		until(() -> {
			// Each poll advances the looper 120 ms so delayed main-thread work can run until the
			// voucher screen starts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
			return (i[0] = next(g)) != null;
		});
		assertEquals(BonusActivity.class.getName(), i[0].getComponent().getClassName());
		// The late answer leads to the voucher, not to the no-coupon dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aVoucherWithNoOfferOpensAndBuysNothing() throws Exception {
		// A shop whose chitMatch list is empty, so the voucher screen has no offer to buy.
		Constants.Shops = new Gson().fromJson("{\"shopEntity\":{\"shopName\":\"西湖茶馆\",\"shopChit\":{\"chitMatch\":[]}}}", ShopsEntity.class);
		BonusActivity b = start(BonusActivity.class, new Intent());
		b.findViewById(R.id.buy).performClick();
		assertNull(next(b));
	}

	@Test
	public void noVoucherShowsNoCoupon() throws Exception {
		// No voucher near this spot; the dialog's title says so.
		play(31.23, 121.47, false);
		assertEquals("谢谢参与！暂无优惠券", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
