/*
 * Hosts four tabbed child panes under a radio group, plus a shell that can slide away and come
 * back. onCreate registers with EventBus and inflates the whole layout once into `view`, which
 * onCreateView hands back. Checking a radio button hides every tagged child pane, then creates the
 * chosen pane on first use and shows it. A posted "open" string runs open(), which hides the
 * activity's bars, slides the shell off, calls App.love.open() and turns on App.md foreground
 * detection. close() undoes these steps, either from the close button or from the detector
 * callback.
 */
package com.ixnelio.t2o.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.detector.MDetector2;
import com.ixnelio.t2o.utils.Enums;

import de.greenrobot.event.EventBus;

public class HomeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Set only when a pane is first created; selection always finds panes by tag in the child
	 * fragment manager, not through these fields.
	 */
	private HomeChildFragment tv, sihai, trevel, mov;
	private FragmentManager fragmentManager;
	private ImageView close;
	private RadioGroup rb_tabs;
	private View rl_shell;
	private View view;
	private MainActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		activity = (MainActivity) getActivity();
		fragmentManager = getChildFragmentManager();
		// Inflated here rather than in onCreateView, so open() and close() can reach these views
		// as soon as the fragment is created.
		view = View.inflate(getActivity(), R.layout.fragment_home_root, null);
		rl_shell = view.findViewById(R.id.rl_shell);
		rb_tabs = (RadioGroup) view.findViewById(R.id.rb_tabs);
		// The listener is attached before the first button is checked, so that check fires
		// onCheckedChanged and builds the first pane.
		rb_tabs.setOnCheckedChangeListener(this);
		((RadioButton) rb_tabs.getChildAt(0)).setChecked(true);
		initAction();
	}

	private void initAction() {
		close = (ImageView) view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the same instance inflated in onCreate on every call instead of inflating a new
		// one.
		return view;
	}

	/**
	 * 設置Fragment
	 */
	private void setSelectedFragment(Enums.HomeFragment tabName) {
		// Hides all four panes first, each in its own committed transaction; any pane not yet
		// added is skipped because its lookup returns null.
		hideFragment(fragmentManager.findFragmentByTag(Enums.HomeFragment.MOVE.name()));
		hideFragment(fragmentManager.findFragmentByTag(Enums.HomeFragment.TV.name()));
		hideFragment(fragmentManager.findFragmentByTag(Enums.HomeFragment.SIHAI.name()));
		hideFragment(fragmentManager.findFragmentByTag(Enums.HomeFragment.TREVEL.name()));
		switch (tabName) {
		case TV:
			// Creates a pane only when its tag is missing. For example, choosing SIHAI for the
			// first time hides TV, adds a new SIHAI pane and shows it, while later SIHAI
			// selections only hide and show.
			if (fragmentManager.findFragmentByTag(Enums.HomeFragment.TV.name()) == null) {
				tv = new HomeChildFragment(Enums.HomeFragment.TV);
				addFragment(R.id.rl_content, tv, Enums.HomeFragment.TV.name());
			}
			// A pane added just above starts out visible, so this show matters most for a pane
			// that an earlier selection hid.
			showFragment(fragmentManager.findFragmentByTag(Enums.HomeFragment.TV.name()));
			break;
		case MOVE:
			if (fragmentManager.findFragmentByTag(Enums.HomeFragment.MOVE.name()) == null) {
				mov = new HomeChildFragment(Enums.HomeFragment.MOVE);
				addFragment(R.id.rl_content, mov, Enums.HomeFragment.MOVE.name());
			}
			showFragment(fragmentManager.findFragmentByTag(Enums.HomeFragment.MOVE.name()));
			break;
		case SIHAI:
			if (fragmentManager.findFragmentByTag(Enums.HomeFragment.SIHAI.name()) == null) {
				sihai = new HomeChildFragment(Enums.HomeFragment.SIHAI);
				addFragment(R.id.rl_content, sihai, Enums.HomeFragment.SIHAI.name());
			}
			showFragment(fragmentManager.findFragmentByTag(Enums.HomeFragment.SIHAI.name()));
			break;
		case TREVEL:
			if (fragmentManager.findFragmentByTag(Enums.HomeFragment.TREVEL.name()) == null) {
				trevel = new HomeChildFragment(Enums.HomeFragment.TREVEL);
				addFragment(R.id.rl_content, trevel, Enums.HomeFragment.TREVEL.name());
			}
			showFragment(fragmentManager.findFragmentByTag(Enums.HomeFragment.TREVEL.name()));
			break;

		default:
			break;
		}
	}

	/**
	 * 隐藏 Fragment
	 */
	protected void hideFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.hide(fragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * 顯示 Fragment
	 */
	protected void showFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.show(fragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * 添加Fragment【将Fragment添加到指定位置】
	 * 
	 * @param containerId
	 *            添加的位置,父类的ID,
	 * @param fragment
	 *            添加的Fragment
	 * @param tag
	 *            这个Fragment的tag
	 */
	protected void addFragment(int containerId, Fragment fragment, String tag) {
		if (fragment != null || view.findViewById(containerId) == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// The tag given here is the one setSelectedFragment searches for later.
			fragmentTransaction.add(containerId, fragment, tag);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio ids map one to one onto enum values; any other id is ignored.
		switch (checkedId) {
		case R.id.rb_tv:
			setSelectedFragment(Enums.HomeFragment.TV);
			break;
		case R.id.rb_mov:
			setSelectedFragment(Enums.HomeFragment.MOVE);
			break;
		case R.id.rb_sihai:
			setSelectedFragment(Enums.HomeFragment.SIHAI);
			break;
		case R.id.rb_travel:
			setSelectedFragment(Enums.HomeFragment.TREVEL);
			break;

		default:
			break;
		}
	}

	public void open() {
		try {
			// Moves the shell from its place down by twice the screen height over 800 ms. On a
			// 1920 px screen it ends 3840 px down. fillAfter keeps it drawn at that end point.
			TranslateAnimation t = new TranslateAnimation(0, 0, 0, App.screenHeight * 2);
			t.setDuration(800);
			t.setFillAfter(true);
			// The activity's title bar, bottom tabs and button, and this fragment's tabs, are
			// hidden before the slide starts.
			activity.ll_tital.setVisibility(View.GONE);
			activity.ll_bottom_tab.setVisibility(View.GONE);
			activity.iv_btn.setVisibility(View.GONE);
			rb_tabs.setVisibility(View.GONE);
			t.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Once the slide ends, the close button appears and the shell is removed from
					// layout.
					close.setVisibility(View.VISIBLE);
					rl_shell.setVisibility(View.GONE);
				}
			});
			rl_shell.startAnimation(t);
			App.love.open();
			// Detection is switched on before its callback is set; when the callback fires it runs
			// close().
			App.md.setForgroudDete(true);
			App.md.setOnreceivedInforgrounddetector(new MDetector2.OnreceivedInforgrounddetector() {

				@Override
				public void onReceived() {
					close();
				}
			});
		} catch (Exception e) {
			// Any exception is printed and dropped, and whatever steps ran before it stay in
			// effect.
			e.printStackTrace();
		}
	}

	public void close() {
		// Detection is switched off at once on the calling thread, while the view changes below
		// are posted to the UI thread, so close() can be called from outside the main thread.
		App.md.setForgroudDete(false);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				rb_tabs.setVisibility(View.VISIBLE);
				rl_shell.setVisibility(View.VISIBLE);
				activity.ll_tital.setVisibility(View.VISIBLE);
				activity.ll_bottom_tab.setVisibility(View.VISIBLE);
				activity.iv_btn.setVisibility(View.VISIBLE);
				App.love.close();
				close.setVisibility(View.GONE);
				rl_shell.setVisibility(View.VISIBLE);
				// Slides the shell up from half a screen height to its normal place. On a 1920 px
				// screen it starts 960 px down.
				TranslateAnimation t = new TranslateAnimation(0, 0, App.screenHeight / 2, 0);
				t.setDuration(800);
				t.setFillAfter(true);

				rl_shell.startAnimation(t);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so events stop arriving once the fragment is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * greenrobot EventBus delivers each posted String to this method on the main thread.
	 */
	public void onEventMainThread(String game) {
		// Only the string "open" triggers open().
		if ("open".equals(game)) {
			open();
		}
	}
}
