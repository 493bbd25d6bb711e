/*
 * Stand-in for the back end's home feed, "more" and "previous" lists, time-limited sale,
 * same-style products, timed pops, questionnaire answers and the H5 pages the app opens.
 */
package com.ixnelio.t2o.stub;

import static com.ixnelio.t2o.stub.AccountApi.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FeedApi {
	/** Item tables by the app's TYPE code (1 activity, 2 product, 3 article; 4 questionnaire). */
	private static final String[] TABLES = {"activities", "products", "articles", "questionnaires"};
	private static final String[] KEYS = {"ACTIVITY_ID", "SIMILAR_ID", "ARTICLE_ID", "QUESTIONNAIRE_ID"};
	/** The item table of each POP_TYPE (1 article, 2 product, 3 questionnaire; 5 link has none). */
	private static final int[] POP_ITEM = {0, 3, 2, 4, 0, 0};
	private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
	private static JsonObject clockOf;
	private static LocalDateTime clock;

	static void register() {
		StubServer.route("home/typeList", form -> cards(form, form.get("BASETYPE_ID")));
		StubServer.route("home/list", form -> cards(form, null));
		StubServer.route("home/homeMoreList", form -> {
			JsonArray l = new JsonArray();
			for (JsonObject p : where("products", "TV_SHOW_ID", form.get("TV_SHOW_ID"))) {
				l.add(item(2, str(p, "SIMILAR_ID")));
			}
			JsonObject r = page(l, form, "list");
			r.addProperty("state", "200");
			r.addProperty("msg", "获取成功");
			return r;
		});
		StubServer.route("home/informationList", form -> {
			List<JsonObject> all = where("articles", "TV_SHOW_ID", form.get("TV_SHOW_ID"));
			Collections.reverse(all);
			JsonArray l = new JsonArray();
			for (JsonObject a : all) {
				JsonObject o = new JsonObject();
				for (String k : new String[] {"TITLE", "ABOUT", "CREATE_DATE", "TV_SHOW_ID"}) {
					o.add(k, a.get(k));
				}
				// The app shows NAME as the row's picture.
				o.add("NAME", a.get("LIST_IMG"));
				o.add("LINK_ID", a.get("ARTICLE_ID"));
				o.add("TVSHOW_ARTICLE_ID", a.get("ARTICLE_ID"));
				l.add(o);
			}
			JsonObject r = page(l, form, "informationList");
			r.addProperty("TV_SHOW_ID", form.get("TV_SHOW_ID"));
			return r;
		});
		StubServer.route("home/listAllByTime", form -> {
			JsonArray l = new JsonArray();
			for (JsonObject p : where("pops", null, null)) {
				int t = p.get("POP_TYPE").getAsInt();
				JsonObject o = POP_ITEM[t] == 0 ? new JsonObject() : prefixed(POP_ITEM[t], str(p, "POP_OBJ_ID"));
				for (Map.Entry<String, JsonElement> e : p.entrySet()) {
					o.add(e.getKey(), e.getValue());
				}
				o.remove("OFFSET");
				show(o);
				o.addProperty("TIME_POINT", popTime(p.get("OFFSET").getAsLong()));
				l.add(o);
			}
			return l;
		});
		StubServer.route("questionnaire/submitAnswer", form -> {
			JsonObject q = first("questionnaires", "QUESTIONNAIRE_ID", form.get("QUESTION_ID"));
			JsonObject r = new JsonObject();
			boolean ok = q != null && answer(q, form.get("ANSWERS")) != null;
			if (ok) {
				for (JsonObject a : where("answers", "QUESTION_ID", form.get("QUESTION_ID"))) {
					if (String.valueOf(form.get("MEMBER_ID")).equals(str(a, "MEMBER_ID"))) {
						list("answers").remove(a);
					}
				}
				JsonObject a = new JsonObject();
				a.addProperty("MEMBER_ID", form.get("MEMBER_ID"));
				a.addProperty("QUESTION_ID", form.get("QUESTION_ID"));
				a.addProperty("ANSWER_ID", form.get("ANSWERS"));
				list("answers").add(a);
			}
			r.addProperty("result", ok ? 0 : 1);
			return r;
		});
		StubServer.route("similar/time_list", form -> {
			String time = form.get("TIME");
			JsonArray l = new JsonArray();
			List<String> times = new ArrayList<String>();
			for (JsonObject s : where("sales", null, null)) {
				String start = slotTime(s.get("OFFSET").getAsLong());
				if (!times.contains(start)) {
					times.add(start);
				}
				if (start.equals(time)) {
					for (JsonElement g : s.getAsJsonArray("GOODS")) {
						l.add(item(2, g.getAsString()));
					}
				}
			}
			if (form.containsKey("TIME")) {
				return page(l, form, "similar_list");
			}
			Collections.sort(times);
			for (String t : times) {
				JsonObject o = new JsonObject();
				o.addProperty("START_TIME", t);
				l.add(o);
			}
			return page(l, form, "timeslist");
		});
		StubServer.route("similar/hot_list", form -> {
			String key = form.get("KEY");
			JsonArray l = new JsonArray();
			for (JsonObject p : where("products", null, null)) {
				if (key == null || str(p, "TITLE").contains(key) || str(p, "SUBJECT").contains(key)) {
					l.add(item(2, str(p, "SIMILAR_ID")));
				}
			}
			return page(l, form, "hot_list");
		});
		// H5 pages, a few lines naming the item.
		StubServer.route("Tv_show/findByTvProgram", form -> {
			List<String> l = new ArrayList<String>();
			for (JsonObject p : where("programmes", "BASETYPE_ID", form.get("TVSHOW_TYPE_ID"))) {
				l.add(str(p, "VID_NAME") + " " + str(p, "TV_NAME"));
			}
			return html("节目", l.toArray(new String[0]));
		});
		StubServer.route("similar/info", form -> {
			JsonObject p = item(2, form.get("SIMILAR_ID"));
			return html(str(p, "TITLE"), "￥" + str(p, "NEW_PRICE") + " 原价￥" + str(p, "OLD_PRICE"), str(p, "ABOUT"));
		});
		StubServer.route("article/info", form -> {
			JsonObject a = item(3, form.get("ARTICLE_ID"));
			return html(str(a, "TITLE"), str(a, "ABOUT"));
		});
		StubServer.route("questionnaire/info", form -> {
			JsonObject q = item(4, form.get("QUESTIONNAIRE_ID")), a = answer(q, form.get("ANSWER_ID"));
			return html(str(q, "QUESTION"), a == null ? null : "您的回答：" + str(a, "ANSWER"));
		});
		StubServer.route("article/list_All", form -> {
			List<String> l = new ArrayList<String>();
			for (JsonElement a : page(list("articles"), form, "list").getAsJsonArray("list")) {
				l.add(str(a.getAsJsonObject(), "TITLE"));
			}
			return html("推荐文章", l.toArray(new String[0]));
		});
		// The root of any host, e.g. the network clock www.bjtime.cn, read for its Date header.
		StubServer.route("", form -> html(LocalDateTime.now().withNano(0).toString()));
	}

	/** Home cards (of one programme type, or all when base is null) with their children. */
	private static JsonObject cards(Map<String, String> form, String base) {
		JsonArray l = new JsonArray();
		for (JsonObject c : where("cards", null, null)) {
			JsonObject card = entry(c, "0");
			if (base != null && !base.equals(str(card.getAsJsonObject("tv"), "BASETYPE_ID"))) {
				continue;
			}
			card.add("HOME_ID", c.get("HOME_ID"));
			JsonArray children = new JsonArray();
			for (JsonElement k : c.getAsJsonArray("children")) {
				children.add(entry(k.getAsJsonObject(), str(c, "HOME_ID")));
			}
			card.add("children", children);
			l.add(card);
		}
		return page(l, form, "list");
	}

	/** A card or child as the feed sends it: TYPE, RELATE_ID, the item's id and the item as tv. */
	private static JsonObject entry(JsonObject ref, String parent) {
		int t = ref.get("TYPE").getAsInt();
		JsonObject o = new JsonObject();
		o.add("TYPE", ref.get("TYPE"));
		o.addProperty("PARENT", parent);
		o.add("RELATE_ID", ref.get("RELATE_ID"));
		o.add(KEYS[t - 1], ref.get("RELATE_ID"));
		o.add("tv", item(t, str(ref, "RELATE_ID")));
		return o;
	}

	/** A copy of the item of TYPE t with this id, with its programme's fields; none: an error. */
	static JsonObject item(int t, String id) {
		JsonObject o = first(TABLES[t - 1], KEYS[t - 1], id);
		if (o == null) {
			throw new IllegalArgumentException("no " + KEYS[t - 1] + " " + id);
		}
		o = o.deepCopy();
		if (o.has("LIST_IMG") && !o.has("PUBLISH_IMG")) {
			o.add("PUBLISH_IMG", o.get("LIST_IMG"));
		}
		if (t == 2) {
			o.add("PRICE", o.get("NEW_PRICE"));
			o.addProperty("LINK_ADDRESS", "http://www.shop.example:8080/t2o/app/similar/info?SIMILAR_ID=" + id);
		}
		if (t == 4) {
			for (JsonElement a : o.getAsJsonArray("answer")) {
				a.getAsJsonObject().addProperty("QUESTION_ID", id);
			}
		}
		return show(o);
	}

	/** The item with its own fields also under its table's prefix (ARTICLE_TITLE, SIMILAR_LIST_IMG...). */
	static JsonObject prefixed(int t, String id) {
		JsonObject o = item(t, id), p = first("programmes", "TV_SHOW_ID", str(o, "TV_SHOW_ID"));
		String prefix = KEYS[t - 1].replace("ID", "");
		for (String k : new ArrayList<String>(o.keySet())) {
			if (!k.startsWith(prefix) && (p == null || !p.has(k)) && o.get(k).isJsonPrimitive()) {
				o.add(prefix + k, o.get(k));
			}
		}
		return o;
	}

	/** Adds the fields of o's programme (VID_NAME, TV_NAME, LOGO, BASETYPE_ID). */
	private static JsonObject show(JsonObject o) {
		JsonObject p = first("programmes", "TV_SHOW_ID", str(o, "TV_SHOW_ID"));
		if (p != null) {
			for (Map.Entry<String, JsonElement> e : p.entrySet()) {
				o.add(e.getKey(), e.getValue());
			}
		}
		return o;
	}

	private static JsonObject answer(JsonObject q, String id) {
		for (JsonElement a : q.getAsJsonArray("answer")) {
			if (a.getAsJsonObject().get("ANSWER_ID").getAsString().equals(id)) {
				return a.getAsJsonObject();
			}
		}
		return null;
	}

	/** One page (showCount, currentPage from 1; all when absent) of l under key, with totalPage. */
	static JsonObject page(JsonArray l, Map<String, String> form, String key) {
		String c = form.get("showCount"), p = form.get("currentPage");
		int count = empty(c) ? Math.max(1, l.size()) : Integer.parseInt(c), at = empty(p) ? 1 : Integer.parseInt(p);
		JsonArray slice = new JsonArray();
		for (int i = (at - 1) * count; i >= 0 && i < Math.min(l.size(), at * count); i++) {
			slice.add(l.get(i));
		}
		JsonObject r = new JsonObject(), info = new JsonObject();
		info.addProperty("showCount", count);
		info.addProperty("currentPage", at);
		info.addProperty("totalResult", l.size());
		r.add("page", info);
		r.addProperty("totalPage", (l.size() + count - 1) / count);
		r.add(key, slice);
		return r;
	}

	/** The seed's OFFSETs count from the first timed answer after a reset. */
	private static synchronized LocalDateTime clock() {
		if (clockOf != StubServer.data) {
			clockOf = StubServer.data;
			clock = LocalDateTime.now().withNano(0);
		}
		return clock;
	}

	/** A pop's time point, OFFSET seconds from the clock, kept within the clock's day. */
	private static String popTime(long offset) {
		LocalDateTime c = clock();
		LocalDate day = c.toLocalDate();
		LocalDateTime t = c.plusSeconds(offset);
		return (t.toLocalDate().isBefore(day) ? LocalTime.MIN : t.toLocalDate().isAfter(day) ? LocalTime.of(23, 59, 59) : t.toLocalTime()).format(HMS);
	}

	/** A sale slot's start, OFFSET minutes from the clock's minute, kept within the clock's day. */
	private static String slotTime(long offset) {
		return popTime(offset * 60 - clock().getSecond());
	}

	private static String html(String title, String... lines) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h3>").append(title).append("</h3>");
		for (String l : lines) {
			if (l != null) {
				b.append("<p>").append(l).append("</p>");
			}
		}
		return b.append("</body></html>").toString();
	}
}
