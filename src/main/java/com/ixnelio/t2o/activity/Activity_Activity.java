/*
 * Runs a two-button tug-of-war: progress starts at 50, a tap on za raises it by 1 and a tap on
 * shang lowers it by 1. It is clamped to 0..100 and shown on the round bar and as progress% and
 * (100 - progress)% labels. A za tap also animates an egg from a random point near the top toward
 * the button. A shang tap animates a coin to the button's centre.
 */
package com.ixnelio.t2o.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.utils.To;
import com.ixnelio.t2o.view.MAnim;
import com.ixnelio.t2o.view.RoundProgressBar;

public class Activity_Activity extends BaseActivity {

	private ImageView iv_act;
	private int progress;
	private RoundProgressBar rpb;
	private TextView thumb_down;
	private TextView thumb_up;
	private Bitmap broken_egg;
	private MAnim manim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);
		progress = 50;
		init();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		manim = (MAnim) findViewById(R.id.manim);
		To.dip2px(getApplicationContext(), 64);
		iv_act = (ImageView) findViewById(R.id.iv_act);
		rpb = (RoundProgressBar) findViewById(R.id.round_progress);
		rpb.setProgress(progress);
		thumb_down = (TextView) findViewById(R.id.thumb_down);
		thumb_up = (TextView) findViewById(R.id.thumb_up);
		findViewById(R.id.za).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				progress += 1;
				// At 100, further za taps keep it at 100, and the labels read 100% and 0%.
				if (progress > 100) {
					progress = 100;
				}
				rpb.setProgress(progress);
				thumb_down.setText(new StringBuilder(String.valueOf(progress))
						.append("%").toString());
				thumb_up.setText((new StringBuilder(String.valueOf(100
						- progress)).append("%").toString()));

				// The start point lies anywhere across the width and in the top fifth of the
				// height: (random * height) / 5.
				final float start_x = (float) (Math.random() * App.screenWidth);
				final float start_y = (float) (Math.random() * App.screenHeight
						/ 5);
				// Integer math: a button 101 wide on a 1080 screen gives 1080 - 151 = 929.
				final int end_x = App.screenWidth - view.getWidth() * 3 / 2;
				final int end_y = App.screenHeight - view.getHeight() / 2;
				manim.draw_egg(start_x, start_y, end_x, end_y);
			}
		});
		findViewById(R.id.shang).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progress -= 1;
				// Clamped at 0, so the labels then stay at 0% and 100%.
				if (progress < 0) {
					progress = 0;
				}
				rpb.setProgress(progress);
				thumb_down.setText(new StringBuilder(String.valueOf(progress))
						.append("%").toString());
				thumb_up.setText((new StringBuilder(String.valueOf(100
						- progress)).append("%").toString()));

				// The coin lands at the button's horizontal and vertical centre, measured from the
				// screen's right and bottom edges.
				final int end_x = App.screenWidth - v.getWidth() / 2;
				final int end_y = App.screenHeight - v.getHeight() / 2;
				manim.draw_Coin(end_x, end_y);
			}
		});
	}
}
