/*
 * Shows the shop voucher held in Constants.Shops and lets the user pick one of its match offers to
 * buy. init fills in the shop name, validity dates and description, then builds one radio button
 * per chitMatch entry, using the entry's index as the button id, and checks the first. The buy
 * button stores the chosen offer in Constants.chitMatchEntity and opens PayActivity. The EventBus
 * registration lets a "finish" string event close this screen.
 */
package com.ixnelio.t2o.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.ShopsEntity;
import com.ixnelio.t2o.entity.ShopsEntity.ShopEntity.ShopChitEntity.ChitMatchEntity;
import com.ixnelio.t2o.utils.Constants;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BonusActivity extends Activity implements View.OnClickListener {
	private RadioGroup cbs;
	private ShopsEntity shops;
	private TextView buy;
	private List<ChitMatchEntity> chitMatch;
	private View rl_layout;
	private TextView back_code;
	private TextView tv_content;
	private TextView tv_valid_date;
	private TextView tv_bonus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus);
		// Reads the shop from a static field, so Constants.Shops must be set before this activity
		// starts; init dereferences it without a null check.
		shops = Constants.Shops;
		
		// Registered here and unregistered in onDestroy, so events reach the activity only while
		// it exists.
		EventBus.getDefault().register(this);
		init();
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
				BonusActivity.this.finish();
			}
		});
		back_code = (TextView) findViewById(R.id.back_code);
		rl_layout = findViewById(R.id.rl_layout);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(shops.shopEntity.shopName);
		tv_valid_date = (TextView) findViewById(R.id.tv_valid_date);
		tv_valid_date.setText("有效期："+shops.shopEntity.shopChit.startDate+"--"+shops.shopEntity.shopChit.endDate);
		tv_bonus = (TextView) findViewById(R.id.tv_bonus);
		tv_bonus.setText(shops.shopEntity.shopChit.about);
		
		buy = (TextView) findViewById(R.id.buy);
		buy.setVisibility(View.VISIBLE);
		buy.setOnClickListener(this);
		
		cbs = (RadioGroup) findViewById(R.id.cbs);
		
		chitMatch= shops.shopEntity.shopChit.chitMatch;
		
		
		// 每个选项的id就是它在chitMatch中的下标
		int size = chitMatch.size();
		for (int i = 0; i < size; i++) {
			ChitMatchEntity match = chitMatch.get(i);
			RadioButton tv = (RadioButton) View.inflate(getApplicationContext(), R.layout.layout_radiobutton, null);
			// Using index i as the view id lets onClick map the checked id straight back to
			// chitMatch; with three offers the ids are 0, 1 and 2.
			tv.setId(i);
			tv.setText(match.about);
			tv.setTextSize(18);
			cbs.addView(tv, i);
		}
		// Checking the first button means there is always a selection whenever at least one offer
		// exists.
		if (size > 0) {
			((RadioButton) cbs.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			int id = cbs.getCheckedRadioButtonId();
			// The first offer is checked in init; with no offer, -1 and nothing to buy.
			if (id < 0) {
				break;
			}
			ChitMatchEntity maitckEntity = chitMatch.get(id);
			// The full offer goes into Constants.chitMatchEntity, while its about text and
			// matchMoney go to PayActivity as extras.
			Constants.chitMatchEntity = maitckEntity;
			Intent intent = new Intent(BonusActivity.this, PayActivity.class);
			intent.putExtra("CONTENT", maitckEntity.about);
			intent.putExtra("PAY_MONEY", maitckEntity.matchMoney);
			intent.putExtra("MEMBER_ID", App.MEMBER_ID);
			startActivity(intent);
			break;
		}

	}
	
	/**
	 * EventBus calls this on the main thread for each posted String; only "finish" closes the
	 * screen and any other string is ignored.
	 */
	public void onEventMainThread(String event){
		if ("finish".equals(event)) {
			finish();
		}
	}
}
