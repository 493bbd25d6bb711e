/*
 * Hosts the main screen, with the bottom RadioGroup driving what the content area shows. Checking
 * a tab turns its id into an index: indexes 0 to 3 each get one fragment in R.id.content, created
 * on first use and afterwards only hidden or shown, while index 4 hides them all and reveals the
 * mine panel. onCreate also publishes the Love view as App.love and routes every mine-panel entry
 * to onClick. onClick opens each entry's screen, and only the settings entry skips the login check
 * against App.MEMBER_ID.
 */
package com.ixnelio.t2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseFragmentActivity;
import com.ixnelio.t2o.fragment.FeedsFragment_TongKuan;
import com.ixnelio.t2o.fragment.Fragment_FaXian;
import com.ixnelio.t2o.fragment.Fragment_TimeBuy;
import com.ixnelio.t2o.fragment.HomeFragment;
import com.ixnelio.t2o.utils.ShowLogIn;
import com.ixnelio.t2o.view.Love;

/**
 * The main screen: a title bar, the tab bar at the bottom and the part of the app that its tab
 * shows; the detection animation sits behind them.
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {
	public View ll_tital;
	public View ll_bottom_tab;
	public View iv_btn;
	private TextView tv_title;
	private View ll_mine;
	private TextView tv_mine_profile;
	/**
	 * The tab fragment now visible, or null while the mine panel is up; it is hidden before every
	 * switch.
	 */
	private Fragment shown;
	/**
	 * Slots for the first four tabs only, filled lazily and kept, so going back to a tab keeps its
	 * state.
	 */
	private Fragment[] tabs = new Fragment[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		App.love = (Love) findViewById(R.id.love);
		ll_tital = findViewById(R.id.ll_tital);
		ll_bottom_tab = findViewById(R.id.ll_bottom_tab);
		iv_btn = findViewById(R.id.iv_btn);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_mine = findViewById(R.id.ll_mine);
		tv_mine_profile = (TextView) findViewById(R.id.tv_mine_profile);
		// All eight entries share this listener, and onClick tells them apart by view id.
		int[] entries = { R.id.tv_mine_profile, R.id.tv_mine_setting, R.id.tv_mine_message, R.id.tv_mine_order,
				R.id.tv_mine_received, R.id.tv_mine_save, R.id.tv_mine_focus, R.id.tv_mine_ticket };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		RadioGroup tab = (RadioGroup) findViewById(R.id.ll_bottom_tab);
		tab.setOnCheckedChangeListener(this);
		// Checking the first tab fires onCheckedChanged when it changes the selection, which
		// builds the home fragment.
		tab.check(R.id.tab_home);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Logging in or out elsewhere shows here when the screen comes back.
		tv_mine_profile.setText(App.MEMBER_ID == null ? getString(R.string.mine_login)
				: App.user_feed != null && App.user_feed.NICKNAME != null && App.user_feed.NICKNAME.length() > 0
						? App.user_feed.NICKNAME : getString(R.string.mine_profile));
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int[] ids = { R.id.tab_home, R.id.tab_sale, R.id.tab_tongkuan, R.id.tab_faxian, R.id.tab_mine };
		int i = 0;
		// checkedId must be one of these ids, or the loop runs past the array end; tab_faxian, for
		// example, gives i = 3.
		while (ids[i] != checkedId) {
			i++;
		}
		// The title bar copies the label of the tab just chosen.
		tv_title.setText(((TextView) group.findViewById(checkedId)).getText());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (shown != null) {
			ft.hide(shown);
		}
		// Cleared before the branch so that the mine tab, index 4, beyond tabs.length, leaves
		// nothing marked as shown.
		shown = null;
		if (i < tabs.length) {
			if (tabs[i] == null) {
				// Index 0 gets HomeFragment, 1 Fragment_TimeBuy, 2 FeedsFragment_TongKuan for
				// "hot", and 3 Fragment_FaXian.
				tabs[i] = i == 0 ? new HomeFragment() : i == 1 ? new Fragment_TimeBuy()
						: i == 2 ? FeedsFragment_TongKuan.newInstance("hot") : new Fragment_FaXian();
				ft.add(R.id.content, tabs[i]);
			} else {
				ft.show(tabs[i]);
			}
			shown = tabs[i];
		}
		ft.commit();
		// The mine panel shows exactly when no tab fragment does, that is, for the fifth tab.
		ll_mine.setVisibility(shown == null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The screen for entries that need a login; the default case covers tv_mine_profile.
		Class<?> screen;
		switch (v.getId()) {
		case R.id.tv_mine_setting:
			// Settings open at once, with no login check.
			startActivity(new Intent(this, Activity_Setting.class));
			return;
		case R.id.tv_mine_message:
			screen = Activity_Message.class;
			break;
		case R.id.tv_mine_order:
			screen = Activity_Orders.class;
			break;
		case R.id.tv_mine_received:
			screen = Activity_Received.class;
			break;
		case R.id.tv_mine_save:
			screen = Activity_Save.class;
			break;
		case R.id.tv_mine_focus:
			screen = Activity_Focus.class;
			break;
		case R.id.tv_mine_ticket:
			screen = ActivityTickets.class;
			break;
		default:
			screen = Activity_MyInfo.class;
		}
		// With no member id, the login prompt appears instead of the chosen screen.
		if (App.MEMBER_ID == null) {
			ShowLogIn.showAlertDialog(this);
		} else {
			startActivity(new Intent(this, screen));
		}
	}
}
