/*
 * Stand-in for the back end's account endpoints (member/..., advertisement images), the Pgyer
 * newest-build answer (/pgyer/latest) and the SMS gateway (smsmarketing/.../post_send).
 */
package com.ixnelio.t2o.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AccountApi {
	/** TYPE sent by the app (1 WeChat, 2 Weibo, 4 QQ) to the member field holding that open id. */
	private static String third(String type) {
		return "1".equals(type) ? "WX_ID" : "2".equals(type) ? "WB_ID" : "4".equals(type) ? "QQ_ID" : null;
	}

	static void register() {
		StubServer.route("advertisement/getImageByProgramId", form -> where("ads", "ad_program_id", form.get("programId")));
		StubServer.route("/pgyer/latest", form -> {
			JsonObject last = new JsonObject();
			for (JsonObject b : where("builds", null, null)) {
				if (!last.has("versionCode") || b.get("versionCode").getAsInt() > last.get("versionCode").getAsInt()) {
					last = b;
				}
			}
			return last;
		});
		StubServer.route("/smsmarketing/wwwroot/api/post_send", form -> {
			String mobile = form.get("mobile");
			if (mobile == null || mobile.isEmpty() || form.get("msg") == null) {
				throw new IllegalArgumentException("mobile and msg required");
			}
			JsonObject sms = obj(StubServer.data, "sms");
			if (!sms.has(mobile)) {
				sms.add(mobile, new JsonArray());
			}
			sms.getAsJsonArray(mobile).add(form.get("msg"));
			return "1"; // messages accepted
		});
		StubServer.route("member/verifyTEL", form -> {
			JsonObject m = first("members", "MOBILE", form.get("MOBILE"));
			JsonObject r = result(m == null ? "ok" : "fail");
			if (m != null) {
				r.add("MEMBER_ID", m.get("MEMBER_ID"));
			}
			return r;
		});
		StubServer.route("member/save", form -> {
			String mobile = form.get("MOBILE"), pass = form.get("PASSWORD");
			if (empty(mobile) || empty(pass) || first("members", "MOBILE", mobile) != null) {
				return result("fail");
			}
			JsonObject m = newMember();
			m.addProperty("MEMBER_NAME", mobile);
			m.addProperty("NICKNAME", mobile);
			m.addProperty("MOBILE", mobile);
			m.addProperty("PASSWORD", pass);
			JsonObject r = result("success");
			for (String k : new String[] {"MEMBER_NAME", "PASSWORD", "CREATE_DATE", "MOBILE", "MEMBER_ID"}) {
				r.add(k, m.get(k));
			}
			return r;
		});
		StubServer.route("member/login", form -> {
			String type = third(form.get("TYPE")), key = form.get("KEY");
			JsonObject m;
			if (type != null && !empty(key)) {
				m = first("members", type, key);
				if (m == null) {
					m = newMember();
					m.addProperty(type, key);
					m.addProperty("NICKNAME", form.get("NICKNAME") == null ? "" : form.get("NICKNAME"));
					m.addProperty("PHOTO", form.get("PHOTO"));
					m.addProperty("SEX", form.get("SEX"));
				}
			} else {
				m = first("members", "MOBILE", form.get("MEMBER_NAME"));
				String pass = m == null ? null : str(m, "PASSWORD");
				if (pass == null || !pass.equals(form.get("PASSWORD"))) {
					JsonObject r = new JsonObject();
					r.addProperty("status", "fail");
					r.addProperty("msg", m == null ? "用户不存在" : "密码错误");
					return r;
				}
			}
			m.addProperty("LAST_LOGIN", now());
			return detail(m);
		});
		StubServer.route("member/findById", form -> {
			JsonObject m = member(form);
			return m == null ? result("fail") : detail(m);
		});
		StubServer.route("member/modifyInfo", form -> {
			JsonObject m = member(form);
			if (m == null) {
				return fail("1", "用户不存在");
			}
			String mobile = form.get("MOBILE");
			JsonObject other = empty(mobile) ? null : first("members", "MOBILE", mobile);
			if (other != null && other != m) {
				return fail("3", "手机号已被使用");
			}
			for (String k : new String[] {"NICKNAME", "SEX", "MOBILE", "ADDRESS", "BIRTHDAY"}) {
				if (form.containsKey(k)) {
					m.addProperty(k, form.get(k));
				}
			}
			return result("0");
		});
		StubServer.route("member/modifyPassword", form -> {
			JsonObject m = member(form);
			String old = form.get("oldPassword"), pass = form.get("newPassword");
			if (m == null) {
				return fail("1", "用户不存在");
			}
			if (old != null && !old.equals(str(m, "PASSWORD"))) {
				return fail("2", "原密码错误");
			}
			if (empty(pass)) {
				return fail("1", "密码不能为空");
			}
			m.addProperty("PASSWORD", pass);
			return result("0");
		});
		StubServer.route("member/bindThirdAccount", form -> {
			JsonObject m = member(form);
			String type = third(form.get("TYPE")), id = form.get("OPEN_ID");
			if (m == null || type == null || empty(id)) {
				return result("1");
			}
			JsonObject other = first("members", type, id);
			if (other != null && other != m) {
				return result("11");
			}
			m.addProperty(type, id);
			return result("0");
		});
		StubServer.route("member/unBindThirdAccount", form -> {
			JsonObject m = member(form);
			String type = third(form.get("TYPE"));
			if (m == null || type == null || !m.has(type)) {
				return result("1");
			}
			int ways = empty(str(m, "MOBILE")) ? 0 : 1;
			for (String t : new String[] {"QQ_ID", "WX_ID", "WB_ID"}) {
				ways += m.has(t) ? 1 : 0;
			}
			if (ways < 2) {
				return result("6");
			}
			m.remove(type);
			return result("0");
		});
	}

	/** Test hook: publishes a build that the Pgyer stand-in then reports as the newest. */
	public static void publish(int versionCode, String releaseNote) {
		JsonObject b = new JsonObject();
		b.addProperty("versionCode", versionCode);
		b.addProperty("versionName", "1." + versionCode);
		b.addProperty("releaseNote", releaseNote);
		b.addProperty("downloadURL", "http://api.pgyer.example:8080/pgyer/t2o-" + versionCode + ".apk");
		list("builds").add(b);
	}

	/** Test hook: the text of the last SMS the gateway was asked to send to this number, or null. */
	public static String lastSms(String mobile) {
		JsonArray all = obj(StubServer.data, "sms").getAsJsonArray(mobile);
		return all == null ? null : all.get(all.size() - 1).getAsString();
	}

	private static JsonObject newMember() {
		int id = 0;
		for (JsonObject m : where("members", null, null)) {
			id = Math.max(id, Integer.parseInt(str(m, "MEMBER_ID")));
		}
		JsonObject m = new JsonObject();
		m.addProperty("MEMBER_ID", String.valueOf(id + 1));
		m.addProperty("CREATE_DATE", now());
		m.addProperty("CORE", "0");
		m.addProperty("LEVEL", "1");
		m.addProperty("SEX", "0");
		list("members").add(m);
		return m;
	}

	/** The member as UserDetail reads it: every field but the password, with status "success". */
	private static JsonObject detail(JsonObject m) {
		JsonObject r = m.deepCopy();
		r.remove("PASSWORD");
		r.addProperty("status", "success");
		return r;
	}

	private static JsonObject fail(String code, String msg) {
		JsonObject r = result(code);
		r.addProperty("msg", msg);
		return r;
	}

	static JsonObject result(String code) {
		JsonObject r = new JsonObject();
		r.addProperty("result", code);
		return r;
	}

	/** The member named by the form's MEMBER_ID, or null. */
	static JsonObject member(Map<String, String> form) {
		return first("members", "MEMBER_ID", form.get("MEMBER_ID"));
	}

	/** The array under key in the state, made empty when missing. */
	static JsonArray list(String key) {
		if (!StubServer.data.has(key)) {
			StubServer.data.add(key, new JsonArray());
		}
		return StubServer.data.getAsJsonArray(key);
	}

	static JsonObject obj(JsonObject o, String key) {
		if (!o.has(key)) {
			o.add(key, new JsonObject());
		}
		return o.getAsJsonObject(key);
	}

	/** The objects in list key whose field equals value (all of them when field is null). */
	static List<JsonObject> where(String key, String field, String value) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : list(key)) {
			if (field == null || value != null && value.equals(str(e.getAsJsonObject(), field))) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	static JsonObject first(String key, String field, String value) {
		List<JsonObject> r = where(key, field, value);
		return r.isEmpty() ? null : r.get(0);
	}

	static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
