/*
 * Robolectric tests of the account flows: registering with an SMS code, logging in by phone or QQ,
 * resetting and changing a password, adding a phone, editing the profile, binding Weibo, replacing
 * the avatar, and keeping a login across a restart. Each helper drives a real activity: open
 * builds and starts a screen, next follows the intent the previous screen started, type and text
 * reach views by id, and toast waits for a message. Assertions check both the screens and the stub
 * server's members array, which the app's requests change.
 */
package com.ixnelio.t2o.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnelio.t2o.AppCase;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityUpdatePass;
import com.ixnelio.t2o.activity.Activity_MyInfo;
import com.ixnelio.t2o.activity.AddPhone;
import com.ixnelio.t2o.activity.AdjustUserIcon;
import com.ixnelio.t2o.activity.ForgetPass;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.activity.UserLogin;
import com.ixnelio.t2o.activity.UserRegister;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.stub.AccountApi;
import com.ixnelio.t2o.stub.StubServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AccountTest extends AppCase {
	@Before
	public void signedOut() {
		// Clears platform data that a previous test gave the share SDK, so every third-party
		// authorisation comes back cancelled unless a test supplies data.
		for (SHARE_MEDIA m : SHARE_MEDIA.values()) {
			UMShareAPI.setPlatformData(m, null);
		}
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup runs create, start, resume and visible, so the returned screen is ready for
		// clicks.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Opens the screen that a starts next. */
	static <T extends Activity> T next(Activity a, Class<T> c) {
		// This consumes the started intent, so a second call sees the one after it.
		Intent i = shadowOf(a).getNextStartedActivity();
		// The test fails here if the previous screen started anything other than c.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	/**
	 * The cast to TextView also covers EditText fields, since EditText extends TextView.
	 */
	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toast(int id) throws Exception {
		// The message is resolved once from its resource id, then polled through until, so a toast
		// raised after a server reply on another thread is still caught within the ten-second
		// limit.
		String s = RuntimeEnvironment.getApplication().getString(id);
		until(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Scans the stub server's members in order and returns the first whose field, read as a
	 * string, equals value. It returns null when no member matches or the field is absent.
	 */
	static JsonObject member(String field, String value) {
		for (JsonElement e : StubServer.data.getAsJsonArray("members")) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && value.equals(v.getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The login screen as ShowLogIn's dialog opens it. */
	static UserLogin login() {
		// mineEntry checks that the app opens login with this same extra set to true.
		return open(UserLogin.class, new Intent().putExtra("finish", true));
	}

	/**
	 * Fills in both fields and taps login without waiting; callers then wait for the toast or for
	 * the screen to finish.
	 */
	static UserLogin login(String phone, String pass) throws Exception {
		UserLogin a = login();
		type(a, R.id.login_username, phone);
		type(a, R.id.login_password, pass);
		a.findViewById(R.id.user_login_button).performClick();
		return a;
	}

	/** Asks for an SMS code on a register or reset screen; the code the gateway sent. */
	static String smsCode(Activity a, String phone) throws Exception {
		// The stub gateway records each SMS, and the wait lasts until one exists for this number.
		a.findViewById(R.id.tv_getCode).performClick();
		until(() -> AccountApi.lastSms(phone) != null);
		// The code is the recorded message with every non-digit character removed, so a message
		// holding a six-digit code yields just those six digits.
		return AccountApi.lastSms(phone).replaceAll("\\D", "");
	}

	static UserLogin qqLogin() throws Exception {
		// These are the details the stubbed share SDK returns when QQ authorisation succeeds;
		// thirdPartyLogin expects gender 男 to be stored as SEX 1.
		Map<String, String> qq = new HashMap<String, String>();
		qq.put("openid", "qq-7");
		qq.put("screen_name", "小青");
		qq.put("gender", "男");
		UMShareAPI.setPlatformData(SHARE_MEDIA.QQ, qq);
		UserLogin a = login();
		a.findViewById(R.id.login_login_qq).performClick();
		// A login counts as done once the app's static member id is set.
		until(() -> App.MEMBER_ID != null);
		return a;
	}

	@Test
	public void register() throws Exception {
		UserLogin l = login();
		l.findViewById(R.id.user_register_button).performClick();
		UserRegister a = next(l, UserRegister.class);
		type(a, R.id.register_username, "13900139000");
		// Submit is pressed before any code has been asked for, and nothing is asserted about the
		// result.
		a.findViewById(R.id.register_submit).performClick();
		type(a, R.id.get_code, smsCode(a, "13900139000"));
		// The send-success toast has to appear after the code has arrived.
		toast(R.string.success_send);
		// This submit has the code but no password yet, and nothing is asserted about it either.
		a.findViewById(R.id.register_submit).performClick();
		type(a, R.id.register_passwd, "abcdef");
		a.findViewById(R.id.register_submit).performClick();
		until(() -> App.MEMBER_ID != null);
		// The new member is looked up by mobile number; it stores the password as typed.
		JsonObject m = member("MOBILE", "13900139000");
		assertEquals("abcdef", m.get("PASSWORD").getAsString());
		// The new member's MEMBER_ID becomes the app's session id.
		assertEquals(m.get("MEMBER_ID").getAsString(), App.MEMBER_ID);
		// restart drops the in-memory login, so seeing the same id afterwards shows the login was
		// stored.
		restart();
		assertEquals(m.get("MEMBER_ID").getAsString(), App.MEMBER_ID);

		// 13800138000 already belongs to member 1, as logIn shows.
		UserRegister b = open(UserRegister.class, new Intent());
		type(b, R.id.register_username, "13800138000");
		b.findViewById(R.id.tv_getCode).performClick();
		// Asking for a code for that number is refused with a toast, and no SMS is recorded for
		// it.
		toast(R.string.some_error_register);
		assertNull(AccountApi.lastSms("13800138000"));
	}

	@Test
	public void logIn() throws Exception {
		// Each bad attempt has its own toast: an empty phone, a ten-digit number, then a right
		// number with a wrong password.
		login("", "123456");
		toast(R.string.none_username);
		login("1380013800", "123456");
		toast(R.string.miss_phonetype);
		login("13800138000", "654321");
		toast(R.string.some_error);
		// None of the failed attempts logs anyone in.
		assertNull(App.MEMBER_ID);
		UserLogin a = login("13800138000", "123456");
		// The stub member 1 has this number and password; after success the screen finishes and
		// the nickname 茶友 is loaded into App.user_feed.
		toast(R.string.success_login);
		until(a::isFinishing);
		assertEquals("1", App.MEMBER_ID);
		assertEquals("茶友", App.user_feed.NICKNAME);
	}

	@Test
	public void resetPassword() throws Exception {
		UserLogin l = login();
		l.findViewById(R.id.forgot_pass).performClick();
		// The forgot-password link opens the reset screen.
		ForgetPass a = next(l, ForgetPass.class);
		type(a, R.id.register_username, "13800138000");
		type(a, R.id.get_code, smsCode(a, "13800138000"));
		type(a, R.id.register_passwd, "888888");
		type(a, R.id.reregister_passwd, "888888");
		a.findViewById(R.id.register_submit).performClick();
		toast(R.string.success_reget_pass);
		// The reset screen closes itself once the reset succeeds.
		assertTrue(a.isFinishing());
		// The new password must now log in as member 1.
		login("13800138000", "888888");
		until(() -> "1".equals(App.MEMBER_ID));
		// a code asked for one number does not reset another
		ForgetPass b = open(ForgetPass.class, new Intent());
		type(b, R.id.register_username, "13900139000");
		// The code is issued for 13900139000.
		type(b, R.id.get_code, smsCode(b, "13900139000"));
		// The number is then changed after the code was issued, so the code no longer matches it.
		type(b, R.id.register_username, "13800138000");
		type(b, R.id.register_passwd, "777777");
		type(b, R.id.reregister_passwd, "777777");
		b.findViewById(R.id.register_submit).performClick();
		toast(R.string.miss_identity_code);
		// Member 1 keeps the password from the first reset.
		assertEquals("888888", member("MEMBER_ID", "1").get("PASSWORD").getAsString());
	}

	@Test
	public void changePassword() throws Exception {
		// The logged-in state is made by setting the static member id directly, so no login
		// request runs.
		App.MEMBER_ID = "1";
		Activity_MyInfo info = open(Activity_MyInfo.class, new Intent());
		info.findViewById(R.id.re_pass).performClick();
		ActivityUpdatePass a = next(info, ActivityUpdatePass.class);
		type(a, R.id.old_pass, "000000");
		type(a, R.id.new_pass, "654321");
		type(a, R.id.confirm, "654321");
		a.findViewById(R.id.commit).performClick();
		// A wrong old password is refused.
		toast(R.string.fail_modify_pass);
		// Only the old password is retyped; the new and confirm fields keep 654321.
		type(a, R.id.old_pass, "123456");
		a.findViewById(R.id.commit).performClick();
		toast(R.string.success_modify_pass);
		assertTrue(a.isFinishing());
		// The stub member's password now holds the new value.
		assertEquals("654321", member("MEMBER_ID", "1").get("PASSWORD").getAsString());
	}

	@Test
	public void thirdPartyLogin() throws Exception {
		// With platform data cleared in signedOut, WeChat authorisation comes back cancelled and
		// nobody is logged in.
		login().findViewById(R.id.login_login_wechat).performClick();
		toast(R.string.authorize_cancel);
		assertNull(App.MEMBER_ID);
		UserLogin c = login();
		shadowOf(c).callOnActivityResult(11101, Activity.RESULT_CANCELED, null); // the platform's screen, cancelled
		// idle runs whatever work the cancelled result posted; the login screen must stay open
		// after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(c.isFinishing());
		UserLogin a = qqLogin();
		// The QQ login creates a member keyed by QQ_ID, storing the screen name and gender 男 as
		// SEX 1.
		JsonObject m = member("QQ_ID", "qq-7");
		assertEquals(m.get("MEMBER_ID").getAsString(), App.MEMBER_ID);
		assertEquals("小青", m.get("NICKNAME").getAsString());
		assertEquals("1", m.get("SEX").getAsString());
		// no phone yet: the app asks for one
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		// peek leaves the intent in place; this checks that AddPhone is what got started.
		assertEquals(AddPhone.class.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addPhone() throws Exception {
		UserLogin l = qqLogin();
		until(() -> shadowOf(l).peekNextStartedActivity() != null);
		// qqLogin's member has no phone, so the login screen starts AddPhone.
		AddPhone a = next(l, AddPhone.class);
		type(a, R.id.edt_phone, "13800138000");
		a.findViewById(R.id.btn).performClick();
		// 13800138000 is member 1's number, so it is refused as already in use.
		toast(R.string.buss_phone_num);
		type(a, R.id.edt_phone, "13700137000");
		a.findViewById(R.id.btn).performClick();
		toast(R.string.success_add);
		assertTrue(a.isFinishing());
		// The number is saved on the QQ member, who is the current session.
		assertEquals("13700137000", member("MEMBER_ID", App.MEMBER_ID).get("MOBILE").getAsString());
		// AddPhone finishes with result code 0.
		assertEquals(0, shadowOf(a).getResultCode());
		// That result is delivered to the login screen by hand, and receiving it makes login
		// close.
		shadowOf(l).receiveResult(new Intent(l, AddPhone.class), 0, null);
		until(l::isFinishing);
	}

	@Test
	public void mineEntry() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.ll_bottom_tab)).check(R.id.tab_mine);
		// While signed out, the profile entry shows a dialog rather than opening the profile.
		main.findViewById(R.id.tv_mine_profile).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's negative button leads to the login screen.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), i.getComponent().getClassName());
		// Login is opened with the finish extra set to true.
		assertTrue(i.getBooleanExtra("finish", false));
		// Once a member id is set, the same entry opens the profile directly.
		App.MEMBER_ID = "1";
		main.findViewById(R.id.tv_mine_profile).performClick();
		next(main, Activity_MyInfo.class);
	}

	@Test
	public void profileShowAndSave() throws Exception {
		App.MEMBER_ID = "1";
		Activity_MyInfo a = open(Activity_MyInfo.class, new Intent());
		// The profile loads member 1's stub record; the wait lasts until the name has arrived.
		until(() -> "茶友".equals(text(a, R.id.tv_name)));
		assertEquals("13800138000", text(a, R.id.tv_phone));
		assertEquals("男", text(a, R.id.et_sex));
		assertEquals("1990-01-01", text(a, R.id.et_age));
		type(a, R.id.tv_name, "老茶");
		type(a, R.id.et_address, "上海");
		a.findViewById(R.id.tv_save).performClick();
		// Only the name and address are edited before saving.
		toast(R.string.success_modify);
		// The profile closes after a successful save.
		assertTrue(a.isFinishing());
		// A fresh screen reloads from the server, showing the edits and the fields left untouched.
		Activity_MyInfo b = open(Activity_MyInfo.class, new Intent());
		until(() -> "老茶".equals(text(b, R.id.tv_name)));
		assertEquals("上海", text(b, R.id.et_address));
		assertEquals("男", text(b, R.id.et_sex));
		assertEquals("1990-01-01", text(b, R.id.et_age));
	}

	@Test
	public void profileBindThird() throws Exception {
		App.MEMBER_ID = "1";
		Activity_MyInfo a = open(Activity_MyInfo.class, new Intent());
		// With no Weibo data set, the bind attempt is cancelled.
		a.findViewById(R.id.weibo).performClick();
		toast(R.string.authorize_cancel);
		Map<String, String> wb = new HashMap<String, String>();
		wb.put("uid", "wb-3");
		// With a uid supplied, the next tap binds it to member 1 as WB_ID.
		UMShareAPI.setPlatformData(SHARE_MEDIA.SINA, wb);
		a.findViewById(R.id.weibo).performClick();
		toast(R.string.success_bind);
		assertEquals("wb-3", member("MEMBER_ID", "1").get("WB_ID").getAsString());
		// The row's label switches to the unbind text.
		until(() -> a.getString(R.string.unbind).equals(text(a, R.id.tv_weibo)));
		// A tap on a bound row unbinds it, which removes WB_ID from the member and sets the label
		// back to bind.
		a.findViewById(R.id.weibo).performClick();
		toast(R.string.success_unbind);
		assertNull(member("MEMBER_ID", "1").get("WB_ID"));
		until(() -> a.getString(R.string.bind).equals(text(a, R.id.tv_weibo)));
	}

	/** In the graphics mode of the start command, where pictures are really decoded. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileAvatar() throws Exception {
		App.MEMBER_ID = "1";
		// The PHOTO field is removed from member 1 before the screen loads.
		member("MEMBER_ID", "1").remove("PHOTO");
		Activity_MyInfo a = open(Activity_MyInfo.class, new Intent());
		ImageView avatar = (ImageView) a.findViewById(R.id.iv_avatar);
		avatar.performClick();
		// Tapping the avatar starts AdjustUserIcon; that intent is kept so its result can be sent
		// back.
		Intent pick = shadowOf(a).getNextStartedActivity();
		AdjustUserIcon adjust = open(AdjustUserIcon.class, pick);
		// AdjustUserIcon opens a content picker at once; it is answered with the picture file.
		Intent picker = shadowOf(adjust).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(adjust).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/picture.png"))));
		// After the picked picture is handled, AdjustUserIcon reports result code 1 and head.png
		// exists under App.path.
		assertEquals(1, shadowOf(adjust).getResultCode());
		assertTrue(new File(App.path + "head.png").exists());
		// The avatar is cleared first, so the bitmap checked below must come from handling result
		// 1.
		avatar.setImageDrawable(null);
		shadowOf(a).receiveResult(pick, 1, null);
		// The bitmap the profile shows after result 1 must be 64 pixels wide.
		assertEquals(64, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void loginSurvivesRestart() throws Exception {
		UserLogin a = login("13800138000", "123456");
		// The login has to finish, saving its state, before the restart.
		until(a::isFinishing);
		restart();
		assertEquals("1", App.MEMBER_ID);
		assertEquals("茶友", App.user_feed.NICKNAME);
	}

	/** The process ends and the app starts again: memory is gone, stored preferences stay. */
	static void restart() {
		// Both statics are cleared first, so anything present afterwards comes from what onCreate
		// reloads from preferences.
		App.MEMBER_ID = null;
		App.user_feed = null;
		((App) RuntimeEnvironment.getApplication()).onCreate();
	}
}
