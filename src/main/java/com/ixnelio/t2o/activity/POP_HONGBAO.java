/*
 * Pops up an article card built from the Whole_ZiXun held in App.pop, showing its image, title and
 * summary. The buy button opens the article detail page in ActivityUrl and then closes the popup.
 * While alive the activity sits in App.blacklist.acts, added in onCreate and removed in onDestroy.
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
import com.ixnelio.t2o.entity.Whole_ZiXun;
import com.ixnelio.t2o.utils.LoadImage;

public class POP_HONGBAO extends Activity implements View.OnClickListener {
	private ImageView logo;
	private TextView tital;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_zixun);
		if(App.blacklist != null)
			App.blacklist.acts.add(this);
		init();
	}

	private void init() {
		logo = (ImageView) findViewById(R.id.logo);
		tital = (TextView) findViewById(R.id.tital);
		content = (TextView) findViewById(R.id.content);
		findViewById(R.id.buy).setOnClickListener(this);
		// App.pop must already hold a Whole_ZiXun when this activity starts, or the cast throws.
		zixun = (Whole_ZiXun) App.pop;
		LoadImage.load("http://www.t2o-api.example:8080/t2o/"
				+ zixun.ARTICLE_PUBLISH_IMG, logo);
		tital.setText(zixun.ARTICLE_TITLE);
		content.setText(zixun.ARTICLE_ABOUT);
	}

	private Whole_ZiXun zixun;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			Intent intent = new Intent(POP_HONGBAO.this, ActivityUrl.class);
			intent.putExtra("MEMBER_ID", App.MEMBER_ID);
			// The detail URL carries the member id, the article id and the platform tag as query
			// parameters.
			intent.putExtra("url", "http://www.t2o-api.example:8080/t2o/app/article/info?MEMBER_ID=" + App.MEMBER_ID
					+ "&ARTICLE_ID=" + zixun.ARTICLE_ID
					+ "&PHONE_TYPE=android");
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
