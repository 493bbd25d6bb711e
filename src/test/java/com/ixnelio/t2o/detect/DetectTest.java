/*
 * Robolectric tests of sound detection: the home screen's detect mode and its bars, the vendor
 * receiver being refused, a red envelope with no score, a recognised programme opening its screen,
 * game mode, the background switch, the pops due for a programme, and questionnaire answers.
 * Recognition is simulated by calling the detector's MIT2Receive with the map heard builds; next
 * reads started intents off the application, and pop repeats a hearing until a pop opens. Results
 * are checked on screen, in started intents, and in the stub server's received_records and answers
 * arrays.
 */
package com.ixnelio.t2o.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.Activity_Activity_VoiceBack;
import com.ixnelio.t2o.activity.Activity_Received;
import com.ixnelio.t2o.activity.Activity_Setting;
import com.ixnelio.t2o.activity.DetectedTVActivity;
import com.ixnelio.t2o.activity.Game_Activity;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.activity.POP_Question;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.detector.MDetector2;
import com.ixnelio.t2o.detector.RSMITSounds;
import com.ixnelio.t2o.stub.StubServer;
import com.ixnelio.t2o.view.POPHongBao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

public class DetectTest extends AppCase {
	/** The app fetches its pops as it starts: the server must be up before. */

	/** App statics outlive a test (a game left open keeps game mode). */
	@Before
	public void clean() {
		// Both the detector model and the last recognised activity are reset, so each test starts
		// with nothing recognised.
		MDetector2.setModel(0);
		App.haveActivity = null;
	}

	/** The receiver's result for a recognised programme. */
	static HashMap<String, String> heard(String show) {
		HashMap<String, String> m = new HashMap<String, String>();
		// Every other key in the map is present but empty.
		for (String k : new String[] {"title", "action", "value2", "group", "type", "errorMessage"}) {
			m.put(k, "");
		}
		// value1 carries the programme JSON, with show as VID_NAME and both ACTIVITY_ID and
		// TV_SHOW_ID set to 2.
		m.put("value1", "{\"VID_NAME\":\"" + show + "\",\"TV_NAME\":\"电影频道\",\"ABSTRACT\":\"说茶\","
				+ "\"VID_LOGO\":\"upload/show2.png\",\"ACTIVITY_ID\":\"2\",\"TV_SHOW_ID\":\"2\"}");
		return m;
	}

	static Intent next() {
		// This reads from the application's shadow, so intents started by any activity are seen.
		// Each call consumes one intent and returns null when none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	MainActivity home() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home fragment may add its views after setup, so this waits until the detect button
		// exists.
		until(() -> a.findViewById(R.id.button_detect) != null);
		return a;
	}

	@Test
	public void detectHidesBarsCloseAndRefusalBringThemBack() throws Exception {
		MainActivity a = home();
		View detect = a.findViewById(R.id.button_detect);
		// Starting detection hides both the title bar and the bottom tab bar.
		detect.performClick();
		assertEquals(View.GONE, a.ll_tital.getVisibility());
		assertEquals(View.GONE, a.ll_bottom_tab.getVisibility());
		// HomeFragment's own close, over its tabs (a tab's list has another)
		((ViewGroup) a.findViewById(R.id.rb_tabs).getParent().getParent()).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, a.ll_tital.getVisibility());
		assertEquals(View.VISIBLE, a.ll_bottom_tab.getVisibility());
		detect.performClick();
		assertEquals(View.GONE, a.ll_tital.getVisibility());
		// the vendor's licence check refuses the receive: listening ends, the screen comes back
		until(() -> a.ll_tital.getVisibility() == View.VISIBLE && a.ll_bottom_tab.getVisibility() == View.VISIBLE);
	}

	@Test
	public void refusedReceiveEndsItsThreadAndTheRingsComeBackWithTheirSurface() throws Exception {
		// the background receive (on by default) starts with the app; the vendor's check refuses it
		home();
		// Both fields are private, so reflection reads the receiver held by App.md and that
		// receiver's thread.
		Field rs = MDetector2.class.getDeclaredField("rs"), t = RSMITSounds.class.getDeclaredField("recThread");
		rs.setAccessible(true);
		t.setAccessible(true);
		Thread receive = (Thread) t.get(rs.get(App.md));
		// join waits at most five seconds; the thread having ended shows the refusal stopped the
		// receive.
		receive.join(5000);
		assertFalse(receive.isAlive());
		// Destroying and recreating App.love's surface must clear its stop flag; the last destroy
		// ends the drawing before the test finishes.
		SurfaceHolder h = App.love.getHolder();
		App.love.surfaceDestroyed(h);
		App.love.surfaceCreated(h);
		assertFalse(App.love.stop);
		App.love.surfaceDestroyed(h);
	}

	@Test
	public void anEnvelopeWithAnEmptyScoreSaysTooLateAndEndsTheProgress() throws Exception {
		App.MEMBER_ID = "1";
		// The envelope request's reply is replaced with one whose surplusScore is empty.
		StubServer.route("core/randomCore", form -> "{\"result\":\"success\",\"surplusScore\":\"\"}");
		MainActivity a = home();
		// Building the envelope pop starts the request and shows a progress dialog, which is read
		// just after.
		POPHongBao p = new POPHongBao(new ImageView(a), a, "1");
		Dialog progress = ShadowDialog.getLatestDialog();
		// The wait lasts until the reply has dismissed the progress dialog; the pop's menu must
		// then read 您来晚了.
		until(() -> !progress.isShowing());
		assertEquals("您来晚了", ((TextView) p.getMenu().getContentView().findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void recognisedProgrammeShowsItAndConfirmOpensItsActivity() throws Exception {
		App.MEMBER_ID = "1";
		MainActivity a = home();
		a.findViewById(R.id.button_detect).performClick();
		// A hearing while detection is on records the programme's activity id 2 from value1 and
		// brings the title bar back.
		App.md.MIT2Receive(heard("老茶馆"));
		assertEquals("2", App.haveActivity.ACTIVITY_ID);
		assertEquals(View.VISIBLE, a.ll_tital.getVisibility());
		// The recognition opens DetectedTVActivity.
		Intent i = next();
		assertEquals(DetectedTVActivity.class.getName(), i.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(DetectedTVActivity.class, i).setup().get();
		// The three labels take VID_NAME, TV_NAME and ABSTRACT from value1.
		assertEquals("当前频道：老茶馆", text(d, R.id.tv_tital));
		assertEquals("当前节目：电影频道", text(d, R.id.tv_show));
		assertEquals("节目简介：说茶", text(d, R.id.tv_intro));
		// Confirm passes on the member id and the programme's activity and show ids, then closes.
		d.findViewById(R.id.confirm).performClick();
		Intent v = shadowOf(d).getNextStartedActivity();
		assertEquals(Activity_Activity_VoiceBack.class.getName(), v.getComponent().getClassName());
		assertEquals("1", v.getStringExtra("MEMBER_ID"));
		assertEquals("2", v.getStringExtra("ACTIVITY_ID"));
		assertEquals("2", v.getStringExtra("TV_SHOW_ID"));
		assertTrue(d.isFinishing());
	}

	@Test
	public void soundInGameStartsTheGame() throws Exception {
		// Every data source gets media info, so the shadow MediaPlayer accepts the game's sounds.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		ActivityController<Game_Activity> c = Robolectric.buildActivity(Game_Activity.class).setup();
		App.md.MIT2Receive(heard("茶话"));
		// Running 200 ms of the main looper's clock advances the frame animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// the tea animation runs: its second frame
		assertEquals(R.drawable.game_2, shadowOf(c.get().findViewById(R.id.animationIV).getBackground()).getCreatedFromResId());
		// A hearing in game mode records no activity.
		assertNull(App.haveActivity);
		// The game is destroyed so it does not hold game mode into the next test.
		c.destroy();
	}

	@Test
	public void backgroundDetectionFollowsTheSwitch() throws Exception {
		Activity s = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		View sw = s.findViewById(R.id.sb_ios);
		// on: the pop, not the detected screen
		pop("POP_ZIXUN");
		// The switch starts on; one tap turns background detection off.
		sw.performClick();
		assertFalse(App.isdetectforever);
		App.haveActivity = null;
		// With the switch off, a hearing records nothing and starts no screen.
		App.md.MIT2Receive(heard("茶话"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(App.haveActivity);
		assertNull(next());
	}

	/** The received records of member 1, as "TYPE/RELATED_ID;". */
	static String received() {
		// Joins every record in the stub's array in stored order, without filtering by member.
		StringBuilder b = new StringBuilder();
		for (com.google.gson.JsonElement e : StubServer.data.getAsJsonArray("received_records")) {
			JsonObject r = e.getAsJsonObject();
			b.append(r.get("TYPE").getAsString()).append('/').append(r.get("RELATED_ID").getAsString()).append(';');
		}
		return b.toString();
	}

	/** The list of 我收到的, once its n rows are in. */
	static ListView receivedList(int n) throws Exception {
		ListView lv = (ListView) Robolectric.buildActivity(Activity_Received.class).setup().get().findViewById(R.id.lv_list);
		// The rows come from a server request, so the wait lasts until the adapter holds exactly
		// n.
		until(() -> lv.getAdapter().getCount() == n);
		return lv;
	}

	/** Each row's title and summary, as "title/summary;". */
	static String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each index, so rows can
			// be read without layout.
			View r = lv.getAdapter().getView(i, null, lv);
			b.append(((TextView) r.findViewById(R.id.tv_tital)).getText()).append('/')
					.append(((TextView) r.findViewById(R.id.tv_content)).getText()).append(';');
		}
		return b.toString();
	}

	/** Hears the programme until a pop opens; checks its screen, builds it; then the 60 s id hold ends. */
	static Activity pop(String screen) throws Exception {
		// The one-element array lets the lambda keep the intent it found.
		Intent[] i = new Intent[1];
		until(() -> {
			// Each poll hears the programme again, and the loop ends on the first started intent.
			App.md.MIT2Receive(heard("茶话"));
			return (i[0] = next()) != null;
		});
		// The intent must name the expected screen in the app's activity package.
		assertEquals("com.ixnelio.t2o.activity." + screen, i[0].getComponent().getClassName());
		// A single hearing must start only one screen.
		assertNull(next());
		// The pop is built from the exact intent, so it sees the extras the app put there.
		@SuppressWarnings("unchecked")
		Activity p = Robolectric.buildActivity((Class<Activity>) Class.forName(i[0].getComponent().getClassName()), i[0])
				.setup().get();
		// Advancing the looper 61 seconds runs the delayed work that ends the hold, so the next
		// hearing can open the next pop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		return p;
	}

	@Test
	public void duePopsOpenOnceForTheirProgrammeAndAreRecorded() throws Exception {
		App.MEMBER_ID = "1";
		// The first pop due for 茶话 is a news one titled 春茶上市.
		assertEquals("春茶上市", text(pop("POP_ZIXUN"), R.id.tital));
		// another programme: none of its pops
		App.md.MIT2Receive(heard("老茶馆"));
		assertNull(next());
		// The pops come one per hold in this order: a same-style item, a questionnaire, then a
		// link whose text is in its content view.
		assertEquals("主持人同款茶服", text(pop("POP_TONGKUAN"), R.id.tital));
		assertEquals("您最喜欢哪种茶？", text(pop("POP_Question"), R.id.tital));
		assertEquals("茶友社区", text(pop("POP_WAILIAN"), R.id.content));
		// Once all four have opened, another hearing opens nothing.
		App.md.MIT2Receive(heard("茶话"));
		assertNull(next());
		// Records are written by requests, so the wait lasts until the three arrive; the
		// questionnaire pop adds no record just by opening.
		until(() -> received().equals("3.1/1;3.2/14;3.6/4;"));
		// The received list shows newest first, and the link row has an empty title.
		assertEquals("/茶友社区;主持人同款茶服/棉麻透气;春茶上市/新茶品鉴;", rows(receivedList(3)));
	}

	/** Answers a questionnaire pop; it is closed after its toast. */
	void answer(int choice, int toast) throws Exception {
		// The questionnaire is built without an intent.
		ActivityController<POP_Question> c = Robolectric.buildActivity(POP_Question.class).setup();
		((RadioGroup) c.get().findViewById(R.id.cbs)).check(choice);
		c.get().findViewById(R.id.btn).performClick();
		// The pop is closed only after the expected toast appears.
		until(() -> c.get().getString(toast).equals(ShadowToast.getTextOfLatestToast()));
		c.destroy();
	}

	@Test
	public void questionnaireAnswerIsSubmittedRefusedOrOnlyRecorded() throws Exception {
		App.MEMBER_ID = "1";
		pop("POP_ZIXUN");
		pop("POP_TONGKUAN");
		pop("POP_Question");
		// With nothing chosen, the thanks toast shows and a 3.3/1 record is added, but no answer
		// is stored.
		answer(-1, R.string.thanks_for_anser);
		assertEquals("3.1/1;3.2/14;3.3/1;", received());
		assertEquals("[]", StubServer.data.get("answers").toString());
		// Choosing 0 stores an answer with ANSWER_ID 1 for question 1.
		answer(0, R.string.success_answer);
		assertEquals("[{\"MEMBER_ID\":\"1\",\"QUESTION_ID\":\"1\",\"ANSWER_ID\":\"1\"}]", StubServer.data.get("answers").toString());
		ListView lv = receivedList(3);
		// The questionnaire's row is now first, newest first, with an empty summary.
		assertTrue(rows(lv), rows(lv).startsWith("您最喜欢哪种茶？/;"));
		lv.performItemClick(null, 0, 0);
		// Clicking it opens a page whose url carries the questionnaire and the chosen answer.
		assertTrue(next().getStringExtra("url").contains("QUESTIONNAIRE_ID=1&ANSWER_ID=1&"));
		// The stub questionnaire's second answer option is removed, so the next answer is refused.
		StubServer.data.getAsJsonArray("questionnaires").get(0).getAsJsonObject().getAsJsonArray("answer").remove(1);
		answer(1, R.string.fail_answer);
		// The refused answer leaves the answers array at one entry.
		assertEquals(1, StubServer.data.getAsJsonArray("answers").size());
	}
}
