/*
 * Converts dp to pixels, rounding to nearest: 28 dp at density 2.625 gives 73.5 + 0.5, so 74.
 */
package com.ixnelio.t2o.utils;

import android.content.Context;

public class To {
	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
