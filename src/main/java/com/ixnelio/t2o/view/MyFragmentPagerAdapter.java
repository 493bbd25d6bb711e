/*
 * Exposes the shared fragment-list pager adapter in the view package, handing the fragment manager
 * and fragment list straight to its superclass.
 */
package com.ixnelio.t2o.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixnelio.t2o.adapter.ViewPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends ViewPagerAdapter {
	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
