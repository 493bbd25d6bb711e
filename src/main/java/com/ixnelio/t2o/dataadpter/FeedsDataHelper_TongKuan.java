package com.ixnelio.t2o.dataadpter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ixnelio.t2o.entity.Tongkuan_Hot;
import com.google.gson.Gson;

import java.util.List;

/** The same-style feed's local copy: rows of id and json per category, in arrival order. */
public class FeedsDataHelper_TongKuan extends SQLiteOpenHelper {
	private final Context context;
	private final String[] category;
	/**
	 * Set by getCursorLoader; until then inserts notify nobody.
	 */
	private Loader<Cursor>.ForceLoadContentObserver observer;
	private boolean changed;

	public FeedsDataHelper_TongKuan(Context context, String category) {
		super(context, "feeds.db", null, 1);
		this.context = context;
		// String.valueOf turns a null category into "null", so the where-argument is never null.
		this.category = new String[] { String.valueOf(category) };
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE feeds (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, id TEXT, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The loader hears of it with the next bulkInsert, so a refresh shows no empty list between. */
	public synchronized void deleteAll() {
		// Counts only when rows went, so clearing an already empty category alone triggers no
		// reload.
		changed |= getWritableDatabase().delete("feeds", "category=?", category) > 0;
	}

	public synchronized void bulkInsert(List<Tongkuan_Hot> feeds) {
		SQLiteDatabase db = getWritableDatabase();
		Gson gson = new Gson();
		// One transaction: a reader never sees half a batch, and there is one commit instead of
		// one per row.
		db.beginTransaction();
		try {
			for (Tongkuan_Hot feed : feeds) {
				ContentValues v = new ContentValues();
				v.put("category", category[0]);
				v.put("id", feed.SIMILAR_ID);
				v.put("json", gson.toJson(feed));
				db.insert("feeds", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Nothing changed, nothing to reload: an empty answer does not start another request.
		if ((changed || !feeds.isEmpty()) && observer != null) {
			observer.dispatchChange(false);
		}
		// Reset after each batch, so a deletion is reported once.
		changed = false;
	}

	public Loader<Cursor> getCursorLoader() {
		CursorLoader loader = new CursorLoader(context) {
			@Override
			public Cursor loadInBackground() {
				// Ordered by _id, which is insertion order.
				Cursor c = getReadableDatabase().query("feeds", null, "category=?", category, null, null, "_id");
				// Fills the cursor on the worker thread, so the main thread does not run the
				// query.
				c.getCount();
				return c;
			}
		};
		observer = loader.new ForceLoadContentObserver();
		return loader;
	}
}
