/*
 * Shows a paged guide. onCreate first fills the pager with three fixed fragments, then posts
 * programId 1 to the advertisement endpoint. If the JSON reply parses into a non-empty list of Ad,
 * the first pager is hidden and a second pager is built with one fragment per ad image. Both
 * pagers drive the same RadioGroup of dots through MyPagerChangeListener. initView(0) has to run
 * before any reply arrives, because loadImage hides viewPage and only initView(0) assigns it.
 */
package com.ixnelio.t2o.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.adapter.ViewPagerAdapter;
import com.ixnelio.t2o.base.BaseFragmentActivity;
import com.ixnelio.t2o.entity.Ad;
import com.ixnelio.t2o.fragment.Fragment1;
import com.ixnelio.t2o.fragment.Fragment2;
import com.ixnelio.t2o.fragment.Fragment4;
import com.ixnelio.t2o.http.MPost;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideActivity extends BaseFragmentActivity {
	private PagerAdapter mPgAdapter;
	private ViewPagerAdapter mPgAdapter1;
	private List<Fragment> mListFragment = new ArrayList<Fragment>();
	/**
	 * Pages shown until the advertisement list arrives, or for good if it never does;
	 * Arrays.asList fixes the size at three.
	 */
	private List<Fragment> builtInPages = Arrays.<Fragment>asList(new Fragment1(), new Fragment2(), new Fragment4());
	private ViewPager viewPage;
	private SharedPreferences sp;
	private RadioGroup dotLayout;
	private ViewPager viewPage1;
	private ArrayList<Ad> feeds;
	private Fragment4 f4;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume is reported to the statistics library and paired with the pause report in
		// onPause.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		sp = this.getSharedPreferences("guidurl", MODE_PRIVATE);
		initView(0);
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("programId", "1");
		// The error listener is empty, so a failed request simply leaves the built-in pages on
		// screen.
		new MPost("http://www.t2o-api.example:8080/t2o/app/advertisement/getImageByProgramId", new MPost.Listenner() {
			@Override
			public void response(String response) {
				try {
					Gson gson = new Gson();
					// A body that is not a JSON array of Ad throws JsonSyntaxException, which is
					// caught, so the built-in pages stay.
					feeds = gson.fromJson(response,new TypeToken<ArrayList<Ad>>() {}.getType());
					if (feeds != null) {
						// The view work is posted to the UI thread so that it runs there whichever
						// thread delivers the response.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadImage();
							}
						});
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			};}, new MPost.ErrorListenner() {@Override public void response(String response) {}},
			postMap, context);
	}
	
	// Replaces the built-in guide pages with one page per downloaded advertisement image
	private void loadImage() {
		if(feeds != null && feeds.size() > 0){
			viewPage.setVisibility(View.GONE);
			// Every ad but the last gets a Fragment1 and the last gets a Fragment4. With 3 ads the
			// pages are Fragment1, Fragment1, Fragment4; a single ad yields only a Fragment4.
			for(int i = 0; i < feeds.size() - 1; i++){
				mListFragment.add(new Fragment1());
			}
			mListFragment.add(new Fragment4());
			// The adapter is built after the list is filled so that it sees every page, and images
			// are requested only after that.
			initView(1);
			for(int i = 0; i < feeds.size() - 1; i++){
				// Each image URL is the server base plus the ad's relative urlpath, and fragment i
				// receives ad i because the pages were added in ad order.
				String imageUri = "http://www.t2o-api.example:8080/t2o/" + feeds.get(i).urlpath;
				((Fragment1)mListFragment.get(i)).LoadBitmap(imageUri);
			}
			// The last ad's image goes to the Fragment4 page at the end of the list.
			String imageUri = "http://www.t2o-api.example:8080/t2o/" + feeds.get(feeds.size() - 1).urlpath;
			((Fragment4)mListFragment.get(mListFragment.size() - 1)).LoadBitmap(imageUri);
		}
	}

	/**
	 * Type 0 wires the built-in pager and any other value wires the ad pager over mListFragment.
	 * Each pager keeps up to four pages on either side alive, so the fragments are not torn down
	 * while the user swipes.
	 */
	private void initView(int type) {
		dotLayout = (RadioGroup) findViewById(R.id.advertise_point_group);
		if(type == 0){
			viewPage = (ViewPager) findViewById(R.id.viewpager);
			viewPage.setOffscreenPageLimit(4);
			mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), builtInPages);
			viewPage.setAdapter(mPgAdapter);
			viewPage.setOnPageChangeListener(new MyPagerChangeListener());
		}else{
			viewPage1 = (ViewPager) findViewById(R.id.viewpager1);
			viewPage1.setOffscreenPageLimit(4);
			mPgAdapter1 = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
			viewPage1.setAdapter(mPgAdapter1);
			viewPage1.setOnPageChangeListener(new MyPagerChangeListener());
		}
	}

	/**
	 * Keeps the dot row in step with the pager by checking the dot at the page's index. This needs
	 * the RadioGroup to have at least as many children as there are pages.
	 */
	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		/**
		 * onPageScrolled fires continuously during a swipe with the leftmost visible page as
		 * position, so the dot moves once the next page has fully settled.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			((RadioButton) dotLayout.getChildAt(position)).setChecked(true);
		}
	}
}
