package com.ixnelio.t2o.fragment;

import android.graphics.Color;

/**
 * The second built-in guide page.
 */
public class Fragment2 extends Fragment1 {
	public Fragment2() {
		// Set in the constructor so onCreateView already uses it.
		color = Color.rgb(60, 150, 110);
	}
}
