/*
 * Stand-in for the back end's shop and "mine" endpoints: WeChat pay orders, vouchers (LuckyDraw),
 * points (core), messages, orders, received records, saved and followed items.
 */
package com.ixnelio.t2o.stub;

import static com.ixnelio.t2o.stub.AccountApi.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShopApi {
	private static final Random random = new Random();
	/** The FeedApi item type whose id received_records/save's RELATED_ID is, by TYPE (else a pop's id). */
	private static final String[][] related = {{"3.1", "3"}, {"3.2", "2"}, {"3.3", "4"}};

	static void register() {
		StubServer.route("pay/wxOrder", form -> {
			JsonObject m = member(form), r = new JsonObject();
			float money;
			try {
				money = Float.parseFloat(form.get("PAY_MONEY"));
			} catch (RuntimeException e) {
				money = 0;
			}
			if (m == null || money <= 0) {
				r.addProperty("state", "100001");
				r.addProperty("msg", "下单失败");
				return r;
			}
			long time = System.currentTimeMillis();
			JsonObject o = new JsonObject();
			o.addProperty("MEMER_ORDER_ID", String.valueOf(list("orders").size() + 1));
			o.addProperty("ORDER_CODE", String.valueOf(time) + random.nextInt(1000));
			o.add("MEMBER_ID", m.get("MEMBER_ID"));
			o.addProperty("PAY_MONEY", money);
			o.addProperty("CONTENT", form.get("CONTENT"));
			o.addProperty("UPDATE_DATE", time);
			o.addProperty("ORDER_STATUS", 1);
			list("orders").add(o);
			JsonObject wx = new JsonObject();
			wx.addProperty("appid", "WX_APP_ID");
			wx.addProperty("partnerid", "PARTNER_ID");
			wx.addProperty("prepayid", "wx" + str(o, "ORDER_CODE"));
			wx.addProperty("noncestr", Long.toHexString(random.nextLong()));
			wx.addProperty("timestamp", String.valueOf(time / 1000));
			wx.addProperty("package", "Sign=WXPay");
			// The sign here is just the upper-case hex of the hash code of the JSON text built so
			// far, so no merchant key is involved and it cannot be verified; WeChat Pay instead
			// derives the sign cryptographically from these fields and the merchant's key.
			wx.addProperty("sign", Integer.toHexString(wx.toString().hashCode()).toUpperCase());
			r.addProperty("state", "000000");
			r.addProperty("msg", "操作成功");
			r.add("wx", wx);
			return r;
		});
		StubServer.route("memer_order/list", form -> paged(form, "orders", true));
		StubServer.route("hs_message/list", form -> paged(form, "hs_messages", false));
		StubServer.route("received_records/list", form -> paged(form, "received_records", true));
		StubServer.route("LuckyDraw/memberChitList", form -> {
			JsonObject r = paged(form, "member_chits", false);
			for (JsonElement e : r.getAsJsonArray("list")) {
				JsonObject c = e.getAsJsonObject(), shop = shopOf(str(c, "SHOP_CHIT_ID"));
				c.addProperty("SHOP_NAME", shop == null ? "" : str(shop, "shopName"));
			}
			return r;
		});
		StubServer.route("received_records/save", form -> {
			JsonObject m = member(form);
			String type = form.get("TYPE"), id = form.get("RELATED_ID");
			if (m == null || empty(type) || empty(id)) {
				return result("fail");
			}
			JsonObject r = new JsonObject(), item = first("pops", "POPLAYER_ID", id);
			for (String[] t : related) {
				item = t[0].equals(type) ? FeedApi.prefixed(Integer.parseInt(t[1]), id) : item;
			}
			if (item != null) {
				for (Map.Entry<String, JsonElement> e : item.entrySet()) {
					if (e.getValue().isJsonPrimitive()) {
						r.add(e.getKey(), e.getValue());
					}
				}
			}
			if ("3.3".equals(type)) {
				for (JsonObject a : where("answers", "QUESTION_ID", id)) {
					if (str(m, "MEMBER_ID").equals(str(a, "MEMBER_ID"))) {
						r.add("ANSWER_ID", a.get("ANSWER_ID"));
					}
				}
			}
			List<JsonObject> records = where("received_records", "MEMBER_ID", str(m, "MEMBER_ID"));
			for (JsonObject old : records) {
				if (type.equals(str(old, "TYPE")) && id.equals(str(old, "RELATED_ID"))) {
					list("received_records").remove(old);
				}
			}
			r.addProperty("RECEIVED_RECORDS_ID", String.valueOf(System.nanoTime()));
			r.add("MEMBER_ID", m.get("MEMBER_ID"));
			r.addProperty("TYPE", type);
			r.addProperty("RELATED_ID", id);
			r.addProperty("CREATE_DATE", now());
			list("received_records").add(r);
			return result("success");
		});
		StubServer.route("member/collectList", form -> owned(form, "collects", "collectList"));
		StubServer.route("member/attentionList", form -> owned(form, "attentions", "attentionList"));
		StubServer.route("LuckyDraw/findVoucher", form -> {
			JsonObject r = new JsonObject(), near = null;
			double best = 5; // km
			try {
				double lat = Double.parseDouble(form.get("lat")), lng = Double.parseDouble(form.get("lng"));
				for (JsonObject s : where("shops", null, null)) {
					String[] c = str(s, "coords").split(",");
					double d = Math.hypot((Double.parseDouble(c[0]) - lng) * Math.cos(Math.toRadians(lat)),
							Double.parseDouble(c[1]) - lat) * 111.2;
					if (d < best && s.has("shopChit")) {
						best = d;
						near = s;
					}
				}
			} catch (RuntimeException e) {
				near = null;
			}
			r.addProperty("state", near == null ? "100001" : "000000");
			r.addProperty("msg", near == null ? "暂无优惠券" : "操作成功");
			if (near != null) {
				r.addProperty("shop", near.toString());
			}
			return r;
		});
		StubServer.route("LuckyDraw/findByChitId", form -> {
			JsonObject r = new JsonObject(), c = first("member_chits", "MEMBER_CHIT_ID", form.get("MEMBER_CHIT_ID"));
			JsonObject shop = c == null ? null : shopOf(str(c, "SHOP_CHIT_ID"));
			r.addProperty("state", shop == null ? "100001" : "000000");
			if (shop != null) {
				JsonObject chit = shop.getAsJsonObject("shopChit").deepCopy();
				chit.addProperty("code", str(c, "CODE"));
				chit.addProperty("isUse", str(c, "IS_USE"));
				r.addProperty("shop", chit.toString());
			}
			return r;
		});
		StubServer.route("core/loginGetCore", form -> addCore(form, 10));
		StubServer.route("core/randomCore", form -> addCore(form, 1 + random.nextInt(20)));
	}

	/** Test hook: the WeChat pay notice for a prepay id: its order becomes paid (status 2). */
	public static void paid(String prepayId) {
		for (JsonObject o : where("orders", null, null)) {
			if (prepayId.equals("wx" + str(o, "ORDER_CODE"))) {
				o.addProperty("ORDER_STATUS", 2);
				o.addProperty("UPDATE_DATE", System.currentTimeMillis());
			}
		}
	}

	/** Adds points to the member's CORE; answers the points given and the new total. */
	private static JsonObject addCore(Map<String, String> form, int points) {
		JsonObject m = member(form);
		if (m == null) {
			return result("fail");
		}
		m.addProperty("CORE", String.valueOf(Integer.parseInt(str(m, "CORE")) + points));
		JsonObject r = result("success");
		r.addProperty("surplusScore", String.valueOf(points));
		r.add("CORE", m.get("CORE"));
		return r;
	}

	/** One page (showCount, currentPage from 1) of the member's records in list key. */
	private static JsonObject paged(Map<String, String> form, String key, boolean newestFirst) {
		JsonObject m = member(form);
		List<JsonObject> all = where(key, "MEMBER_ID", m == null ? null : str(m, "MEMBER_ID"));
		if (newestFirst) {
			Collections.reverse(all);
		}
		JsonArray copies = new JsonArray();
		for (JsonObject o : all) {
			copies.add(o.deepCopy());
		}
		JsonObject r = FeedApi.page(copies, form, "list");
		r.addProperty("state", "000000");
		r.addProperty("msg", "操作成功");
		r.addProperty("totalResult", all.size());
		r.addProperty("MEMBER_ID", form.get("MEMBER_ID"));
		return r;
	}

	/** All the member's records in list key under name, with result "success"; "fail" for no member. */
	private static JsonObject owned(Map<String, String> form, String key, String name) {
		JsonObject m = member(form);
		if (m == null) {
			return result("fail");
		}
		JsonObject r = result("success");
		r.add(name, StubServer.tree(where(key, "MEMBER_ID", str(m, "MEMBER_ID"))));
		return r;
	}

	private static JsonObject shopOf(String shopChitId) {
		for (JsonObject s : where("shops", null, null)) {
			if (s.has("shopChit") && shopChitId != null && shopChitId.equals(str(s.getAsJsonObject("shopChit"), "shopChitId"))) {
				return s;
			}
		}
		return null;
	}
}
