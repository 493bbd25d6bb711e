package com.ixnelio.t2o.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatTime {
	/** A server time in epoch milliseconds as local "yyyy-MM-dd HH:mm". */
	public static String getTime(long time) {
		// A new format per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
