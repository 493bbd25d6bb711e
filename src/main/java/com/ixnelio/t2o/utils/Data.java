package com.ixnelio.t2o.utils;

import android.content.Context;

import java.io.File;

public class Data {
	/** Deletes everything inside the folder. */
	public static void cleanCustomCache(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children first: File.delete removes only an empty folder.
				cleanCustomCache(f.getPath());
			}
			f.delete();
		}
	}

	/** Empties every preferences file of the app, on disk and in memory. */
	public static void cleanSharedPreference(Context context) {
		String[] names = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
		if (names == null) {
			return;
		}
		for (String name : names) {
			// "config.xml" opens as "config"; clearing through the API also empties the copy held
			// in memory.
			if (name.endsWith(".xml")) {
				context.getSharedPreferences(name.substring(0, name.length() - 4),
						Context.MODE_PRIVATE).edit().clear().commit();
			}
		}
	}
}
