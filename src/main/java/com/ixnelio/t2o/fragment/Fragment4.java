/*
 * Ends the guide: it wraps the inherited colour or picture page in a frame and places an enter
 * button at the bottom centre. Tapping it stores guided = true in App.sp, starts MainActivity and
 * finishes the hosting activity, so back does not lead into the guide again.
 */
package com.ixnelio.t2o.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.base.App;

/**
 * The last guide page: its button ends the guide for good and opens the main screen.
 */
public class Fragment4 extends Fragment1 {
	public Fragment4() {
		// Set in the constructor, before Fragment1's onCreateView reads color for the background.
		color = Color.rgb(200, 120, 50);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout page = new FrameLayout(getActivity());
		page.addView(super.onCreateView(inflater, container, savedInstanceState));
		Button enter = new Button(getActivity());
		enter.setId(R.id.btn);
		enter.setText(R.string.enter);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is on disk before the guide closes.
				App.sp.edit().putBoolean("guided", true).commit();
				startActivity(new Intent(getActivity(), MainActivity.class));
				getActivity().finish();
			}
		});
		page.addView(enter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		return page;
	}
}
