// Stand-in for Baidu Mobile Statistics (mobstat): records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String id, String label, int acc) {
	}
}
