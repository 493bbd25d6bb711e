/*
 * Shows one member voucher by its MEMBER_CHIT_ID. getData posts the id, and on state "000000" the
 * callback turns the shop object into a ShopChitEntity and fills the screen on the UI thread.
 * fillData shows the bonus text and adds one radio button per match option; for an unused voucher
 * it also shows the valid dates and the buy button. Buy stores the chosen option in
 * Constants.chitMatchEntity and starts PayActivity. A "finish" String posted on the EventBus
 * closes this screen.
 */
package com.ixnelio.t2o.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.entity.ShopsEntity;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.Constants;
import com.ixnelio.t2o.utils.GetRes;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTicketDetail extends Activity implements View.OnClickListener {
	private TextView tv_bonus;
	private ShopsEntity.ShopEntity.ShopChitEntity ticket;
	private TextView tv_valid_date;
	private List<ShopsEntity.ShopEntity.ShopChitEntity.ChitMatchEntity> chitMatch;
	private TextView buy;
	private RadioGroup cbs;
	private boolean isused;
	private String mEMBER_CHIT_ID;
	private Context context;
	private TextView tv_content;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket);
		// Registered here and unregistered in onDestroy, so events only arrive while the activity
		// exists.
		EventBus.getDefault().register(this);
		context = getApplicationContext();
		mEMBER_CHIT_ID = getIntent().getStringExtra("MEMBER_CHIT_ID");
		isused = getIntent().getBooleanExtra("isused", false);
		content = getIntent().getStringExtra("content");
		init();
		getData();

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(content);
		tv_valid_date = (TextView) findViewById(R.id.tv_valid_date);
		tv_bonus = (TextView) findViewById(R.id.tv_bonus);
		buy = (TextView) findViewById(R.id.buy);
		// Hidden until fillData runs, and shown then only when the voucher is not used.
		buy.setVisibility(View.INVISIBLE);
		buy.setOnClickListener(this);
		cbs = (RadioGroup) findViewById(R.id.cbs);

	}

	/**
	 * Needs ticket and ticket.chitMatch to be set; getData only schedules this after checking that
	 * both are non-null.
	 */
	protected void fillData() {
		if (isused == false) {
			buy.setVisibility(View.VISIBLE);
			tv_valid_date.setText(GetRes.getS(context, R.string.valid_day)
					+ ticket.startDate + "--" + ticket.endDate);
		}
		tv_bonus.setText(ticket.about);

		chitMatch = ticket.chitMatch;
		final int size = chitMatch.size();
		for (int i = 0; i < size; i++) {
			ShopsEntity.ShopEntity.ShopChitEntity.ChitMatchEntity chitMatchEntity = chitMatch.get(i);
			RadioButton rb = (RadioButton) View.inflate(
					getApplicationContext(), R.layout.layout_radiobutton, null);
			// The button id equals its index in chitMatch, which is how onClick maps the checked
			// id back to an option; for example, the third option gets id 2 and selects
			// chitMatch.get(2).
			rb.setId(i);
			rb.setText(chitMatchEntity.about);
			rb.setTextSize(18);
			cbs.addView(rb, i);
		}
		// Pre-checks the first option so buy has a selection by default.
		if (size > 0) {
			((RadioButton) cbs.getChildAt(0)).setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			final int checkedRadioButtonId = cbs.getCheckedRadioButtonId();
			// getCheckedRadioButtonId gives -1 when nothing is checked; ids outside the list are
			// ignored as well.
			if (checkedRadioButtonId < 0 || checkedRadioButtonId >= chitMatch.size()) {
				break;
			}
			ShopsEntity.ShopEntity.ShopChitEntity.ChitMatchEntity chitMatchEntity = chitMatch
					.get(checkedRadioButtonId);
			Constants.chitMatchEntity = chitMatchEntity;
			Intent intent = new Intent(this, com.ixnelio.t2o.PayActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void getData() {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_CHIT_ID", mEMBER_CHIT_ID);
		new MPost("http://www.shop-server.example:8080/t2o/app/LuckyDraw/findByChitId",

		new MPost.Listenner() {

			@Override
			public void response(String response) {
				System.out.println(response);
				try {
					JSONObject jo = new JSONObject(response);
					// Only state "000000" fills the screen; "100001" and any other state leave it
					// unfilled.
					if ("000000".equals(jo.getString("state"))) {
						Gson gson = new Gson();
						// The shop value is parsed as a JSON object first, so a shop that is not
						// an object throws JSONException, which is only printed.
						ticket = gson.fromJson(
								new JSONObject(jo.getString("shop")).toString(),
								ShopsEntity.ShopEntity.ShopChitEntity.class);
						if (ticket != null && ticket.chitMatch != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									fillData();

								}
							});

						}
					} else if ("100001".equals(jo.getString("state"))) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		},

		new MPost.ErrorListenner() {

			@Override
			public void response(String error) {

			}
		}, postMap, getApplicationContext());
	}

	/**
	 * EventBus calls onEventMainThread on the main thread for each posted String; only "finish"
	 * closes the screen.
	 */
	public void onEventMainThread(String bean) {
		if ("finish".equals(bean)) {
			finish();
		}
	}
}
