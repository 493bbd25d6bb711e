/*
 * Serves as the base for fragment screens: it drops the window title during super.onCreate, before
 * any subclass sets its content, and keeps the application context in context.
 */
package com.ixnelio.t2o.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 所有FragmentActivity基础类
 *
 */
public class BaseFragmentActivity extends FragmentActivity {
	public Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this.getApplicationContext();
	}
}
