/*
 * Base activity that hides the window title bar and keeps the application context for subclasses.
 */
package com.ixnelio.t2o.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * 所有Activity基础类
 *
 */
public class BaseActivity extends Activity{
	public Context context;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any subclass calls setContentView after super.onCreate, or the title
		// feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context=this.getApplicationContext();
	}
    
}
