/*
 * Plain record for one hot similar-item entry, with every value kept as a string. Instances come
 * from JSON through Gson, either directly or from a cursor row that holds an "id" column and a
 * "json" column. Objects read through a cursor are kept in a static map, so later reads of the
 * same key return the same object. FeedRequestData holds one parsed page of entries along with the
 * next-page token.
 */
package com.ixnelio.t2o.entity;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import me.storm.ninegag.model.BaseModel;

public class Tongkuan_Hot extends BaseModel {
	public String SIMILAR_ID;// :"5",
	public String SUBJECT;// :"服饰",
	public String TITLE;// :"商品名称",
	public String PUBLISH_IMG;// :"font1.jpg",
	public String LIST_IMG;// :"缩略图font1.jpg",
	public String OLD_PRICE;
	public String NEW_PRICE;
	public String SUPPORT;// :"商家返现比例",

	public static class FeedRequestData {
		public ArrayList<Tongkuan_Hot> videos;
		public Paging paging;

		public String getPage() {
			return paging.next;
		}
	}

	private class Paging {
		public String next;
	}

	private static void addToCache(Tongkuan_Hot feed) {
		CACHE.put(feed.SIMILAR_ID, feed);
	}

	private static Tongkuan_Hot getFromCache(String id) {
		return CACHE.get(id);
	}

	/**
	 * Private and static, and nothing in this class removes entries, so every cached entry lives
	 * as long as the class does.
	 */
	private final static HashMap<String, Tongkuan_Hot> CACHE = new HashMap<String, Tongkuan_Hot>();

	public static Tongkuan_Hot fromJson(String json) {
		return new Gson().fromJson(json, Tongkuan_Hot.class);
	}

	public static Tongkuan_Hot fromCursor(Cursor cursor) {
		String id = cursor.getString(cursor.getColumnIndex("id"));
		// The lookup uses the row's "id" column, but addToCache stores the entry under its parsed
		// SIMILAR_ID.
		Tongkuan_Hot feed = getFromCache(id);
		if (feed == null) {
			feed = new Gson().fromJson(
					cursor.getString(cursor.getColumnIndex("json")),
					Tongkuan_Hot.class);
			addToCache(feed);
		}

		return feed;
	}
}
