/*
 * Pops up an external-link card from the Whole_WaiLian in App.pop, showing its image, name and
 * description. The buy button hands wailian.LINK to ActivityUrl and closes the popup.
 * App.blacklist.acts holds the activity from onCreate until onDestroy.
 */
package com.ixnelio.t2o.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.Whole_WaiLian;
import com.ixnelio.t2o.utils.LoadImage;

public class POP_WAILIAN extends Activity implements View.OnClickListener {
	private ImageView logo;
	private TextView tital;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_wailian);
		if(App.blacklist != null)
			App.blacklist.acts.add(this);
		init();
	}

	private void init() {
		logo = (ImageView) findViewById(R.id.logo);
		tital = (TextView) findViewById(R.id.tital);
		content = (TextView) findViewById(R.id.content);
		findViewById(R.id.buy).setOnClickListener(this);
		// App.pop must hold a Whole_WaiLian here, or the cast throws.
		wailian = (Whole_WaiLian) App.pop;
		LoadImage.load("http://www.t2o-api.example:8080/t2o/"
				+ wailian.LINK_IMG, logo);
		tital.setText(wailian.VID_NAME);
		content.setText(wailian.LINK_DESCRIPTION);
	}

	private Whole_WaiLian wailian;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			Intent intent = new Intent(POP_WAILIAN.this, ActivityUrl.class);
			intent.putExtra("MEMBER_ID", App.MEMBER_ID);
			// The link is passed exactly as stored, not built from the server base the way the
			// other popups build their URLs.
			intent.putExtra("url", wailian.LINK);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(App.blacklist != null)
			App.blacklist.acts.remove(this);
		super.onDestroy();
	}
}
