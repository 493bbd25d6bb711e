/*
 * Looks up a string resource by id through the given Context's resources.
 */
package com.ixnelio.t2o.utils;

import android.content.Context;

public class GetRes {
	public static  String getS(Context context, int id){
		return context.getResources().getString(id);
	}
}
