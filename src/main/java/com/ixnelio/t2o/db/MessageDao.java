package com.ixnelio.t2o.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local store of the messages that the H5 pages hand over: rows of type and json. */
public class MessageDao extends SQLiteOpenHelper {
	static final String TABLE = "message";

	public MessageDao(Context context) {
		super(context, "message.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, json TEXT, time INTEGER)");
	}

	/**
	 * Never called while the version passed to the constructor stays 1; raising it with this body
	 * keeps the old table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
