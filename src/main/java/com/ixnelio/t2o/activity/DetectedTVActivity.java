/*
 * Shows the current channel, show and introduction held in App.haveActivity, with the channel logo
 * loaded from the server. The confirm button hands the member, activity and show ids to
 * Activity_Activity_VoiceBack. The intent extras read in onCreate are only stored in fields, and
 * the screen content comes from the shared App.haveActivity. Each use of App.haveActivity is
 * null-guarded: a null value leaves texts and logo as the layout defines them, and the next screen
 * starts without ids.
 */
package com.ixnelio.t2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.LoadImage;

public class DetectedTVActivity extends BaseActivity {
	private Context context;
	private TextView tv_tital, tv_show,tv_intro;
	private ImageView iv_logo;
	private String tital, url;
	private boolean fromvoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, since window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detected_tv);
		context = getApplicationContext();
		fromvoice = getIntent().getBooleanExtra("fromvoice", false);
		tital = getIntent().getStringExtra("tital");
		url = getIntent().getStringExtra("url");
		initView();
	}

	private void initView() {
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_tital = (TextView) findViewById(R.id.tv_tital);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		if (App.haveActivity!=null) {
			tv_tital.setText(GetRes.getS(context, R.string.now_channel) + App.haveActivity.VID_NAME);
			tv_show.setText(GetRes.getS(context, R.string.now_show) + App.haveActivity.TV_NAME);
			tv_intro.setText(GetRes.getS(context, R.string.now_intro) + App.haveActivity.ABSTRACT);
			// VID_LOGO is a path appended to the server base, so a value like logo.png loads from
			// .../t2o/logo.png.
			LoadImage.load("http://api.example:8080/t2o/" + App.haveActivity.VID_LOGO, iv_logo);
		}
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_Activity_VoiceBack.class);
				if (App.haveActivity!=null) {
					intent.putExtra("MEMBER_ID", App.MEMBER_ID);
					intent.putExtra("ACTIVITY_ID", App.haveActivity.ACTIVITY_ID);
					intent.putExtra("TV_SHOW_ID", App.haveActivity.TV_SHOW_ID);
				}
				startActivity(intent);
				// The event is logged after the next screen is launched and before this one
				// closes, so confirm always leaves this screen.
				StatService.onEvent(DetectedTVActivity.this, "shengwen_huodong", "\u58f0\u7eb9\u8fdb\u5165\u6d3b\u52a8", 1);
				finish();
			}
		});
	}
}
