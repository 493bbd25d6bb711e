/*
 * Builds Feed_TongKuan records from JSON with Gson, either straight from a string or from a
 * database cursor row. Records built from a cursor are kept in a static map keyed by ARTICLE_ID,
 * so a later row with the same key returns the same object without parsing again. FeedRequestData
 * wraps a list of records with a paging token.
 */
package com.ixnelio.t2o.entity;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import me.storm.ninegag.model.BaseModel;

/***
 * 动态推送返回数据
 * 
 * */

@SuppressWarnings("serial")
public class Feed_TongKuan extends BaseModel {
	/**
	 * The map is shared by every caller in the process, and within this class entries are only
	 * ever added, never removed.
	 */
	private static final HashMap<String, Feed_TongKuan> CACHE = new HashMap<String, Feed_TongKuan>();

    public String TITLE;
    public String ABOUT;
    public String IMGPATH;
    public String CREATE_DATE;
    public String ARTICLE_ID;
    public String TV_SHOW_ID;
    public String DESCRIBES;

    private static void addToCache(Feed_TongKuan feed) {
        CACHE.put(feed.ARTICLE_ID, feed);
    }

    private static Feed_TongKuan getFromCache(String id) {
        return CACHE.get(id);
    }

    public static Feed_TongKuan fromJson(String json) {
        return new Gson().fromJson(json, Feed_TongKuan.class);
    }

	public static Feed_TongKuan fromCursor(Cursor cursor) {
		String id = cursor.getString(cursor.getColumnIndex("id"));
		// The lookup uses the row's id column, but addToCache stores under the parsed ARTICLE_ID,
		// so a cache hit needs those two values to be equal.
		Feed_TongKuan feed = getFromCache(id);
		if (feed == null) {
			feed = new Gson().fromJson(
					cursor.getString(cursor.getColumnIndex("json")),
					Feed_TongKuan.class);
			addToCache(feed);
		}
		return feed;
	}

	public static class FeedRequestData {
		public Paging paging;
		public ArrayList<Feed_TongKuan> videos;

		/**
		 * Reads paging.next directly, so it throws NullPointerException when the response had no
		 * paging object.
		 */
		public String getPage() {
			return paging.next;
		}
	}

	private class Paging {
		public String next;
	}

}
