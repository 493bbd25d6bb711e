package com.ixnelio.t2o.db;

import android.content.ContentValues;

public class DBADD {
	/** Stores one message with its type code (MessageType.type). */
	public static void add(MessageDao dao, String json, String type) {
		ContentValues v = new ContentValues();
		v.put("type", type);
		v.put("json", json);
		// The time of storing, in epoch milliseconds.
		v.put("time", System.currentTimeMillis());
		dao.getWritableDatabase().insert(MessageDao.TABLE, null, v);
	}
}
