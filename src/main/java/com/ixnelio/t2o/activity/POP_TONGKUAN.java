/*
 * Pops up a same-style product card from the Whole_TongKuan in App.pop, showing its image, title,
 * price and summary. It closes itself after END_TIME milliseconds when that value is a positive
 * number. The buy button opens the product detail page in ActivityUrl and finishes. The activity
 * is a member of App.blacklist.acts from onCreate until onDestroy.
 */
package com.ixnelio.t2o.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.Whole_TongKuan;
import com.ixnelio.t2o.utils.LoadImage;

public class POP_TONGKUAN extends Activity implements View.OnClickListener {
	private ImageView logo;
	private TextView tital;
	private TextView price;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_tongkuan);
		if(App.blacklist != null)
			App.blacklist.acts.add(this);
		init();
	}

	private void init() {
		logo = (ImageView) findViewById(R.id.logo);
		tital = (TextView) findViewById(R.id.tital);
		price = (TextView) findViewById(R.id.price);
		content = (TextView) findViewById(R.id.content);
		findViewById(R.id.buy).setOnClickListener(this);
		// App.pop must hold a Whole_TongKuan here, or the cast throws.
		tongkuan = (Whole_TongKuan) App.pop;
		LoadImage.load("http://www.t2o-api.example:8080/t2o/"
				+ tongkuan.SIMILAR_PUBLISH_IMG, logo);
		tital.setText(tongkuan.SIMILAR_TITLE);
		// The price is shown as the server sends it, after a yuan sign and two spaces.
		price.setText("￥  " + tongkuan.PRICE);
		content.setText(tongkuan.SIMILAR_ABOUT);
		
		// Close the popup automatically after END_TIME milliseconds
		if (tongkuan != null && tongkuan.END_TIME != null) {
			try {
				long time = Long.parseLong(tongkuan.END_TIME);
				// Zero, negative or unparsable values leave the popup open. The Handler is not
				// stored, so nothing cancels this callback later.
				if (time > 0)
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							POP_TONGKUAN.this.finish();
						}
					}, time);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private Whole_TongKuan tongkuan;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			Intent intent = new Intent(POP_TONGKUAN.this, ActivityUrl.class);
			intent.putExtra("MEMBER_ID", App.MEMBER_ID);
			// The URL follows the article popups' query layout, with SIMILAR_ID in place of
			// ARTICLE_ID.
			intent.putExtra("url", "http://www.t2o-api.example:8080/t2o/app/similar/info?MEMBER_ID=" + App.MEMBER_ID
					+ "&SIMILAR_ID=" + tongkuan.SIMILAR_ID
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
