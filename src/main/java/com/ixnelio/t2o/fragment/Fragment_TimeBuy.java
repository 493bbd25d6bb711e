/*
 * Builds a time-slot screen: a horizontal strip of start times above a ViewPager holding one
 * Fragment_TimeBuy_Child page per slot. onCreate inflates the layout and posts for the slot list.
 * The response callback posts setupAdapter to the UI thread, which builds the pages and the strip
 * entries in the same order. Each entry is labelled over, waiting or on by comparing the local
 * time of day with the slot's start and a 4-hour window. The field currentindex is shared by the
 * pager listener and the strip adapter, so selecting either one highlights the matching strip
 * item.
 */
package com.ixnelio.t2o.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.adapter.ViewPagerAdapter;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.TongKuan_Time;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.view.HorizontalListView;
import com.ixnelio.t2o.view.MyFragmentPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_TimeBuy extends Fragment {
	/**
	 * Inflated once in onCreate and returned unchanged by onCreateView, so the view exists before
	 * the data request completes.
	 */
	private View view;
	private ViewPager mViewPager;
	/**
	 * ViewPager 预加载的页面数目
	 */
	private int mNumFragments = 2;
	// ###### Fragment集合：
	private ArrayList<Fragment> fragmentList;
	// ###### 适配器
	private ViewPagerAdapter mAdapter;
	private HorizontalListView h_list;
	/**
	 * Slot list parsed from the "timeslist" response; it stays null until the first successful
	 * parse, and Holder uses its size for item widths.
	 */
	private ArrayList<StartTime> feed;
	private MHAdapter mhAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(getActivity(), R.layout.frame_timebuy, null);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// Returning false consumes nothing, so the pager still handles its own swipes.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		h_list = (HorizontalListView) view.findViewById(R.id.h_list);
		// The request starts here, before onCreateView, and its callback touches mViewPager and
		// h_list, which is why both are looked up first.
		getData();
	}

	/**
	 * Posts showCount=100 and currentPage=1, then Gson maps the "timeslist" JSON string to
	 * StartTime objects; a JSONException is only printed, and the error listener does nothing, so
	 * in either case no pages are built.
	 */
	public void getData() {
		String url = "http://www.shop.example:8080/t2o/app/similar/time_list";
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("showCount", "100");
		postMap.put("currentPage", "1");
		new MPost(url, new MPost.Listenner() {

			@Override
			public void response(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String timeslist = jsonObject.getString("timeslist");
					Gson gson = new Gson();
					feed = gson.fromJson(timeslist,
							new TypeToken<ArrayList<StartTime>>() {
							}.getType());
					// The listener may run off the main thread, so the UI work is posted. Once the
					// fragment is detached (getActivity() is null) there is nothing to show.
					android.app.Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (getActivity() != null) {
								setupAdapter();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new MPost.ErrorListenner() {

			@Override
			public void response(String error) {

			}
		}, postMap, getActivity());

	}

	/**
	 * Index of the selected slot, used as both a pager page and a strip position; it starts at 0,
	 * matching setCurrentItem(0).
	 */
	private int currentindex;

	/**
	 * 设置适配器
	 */
	private void setupAdapter() {

		if (feed != null) {
			fragmentList = new ArrayList<Fragment>();
			List<TongKuan_Time> list = new ArrayList<TongKuan_Time>();
			// Entries with a null START_TIME are skipped for both the page list and the strip
			// list, so position i in the pager and in the strip always refer to the same slot.
			for (int i = 0; i < feed.size(); i++) {
				StartTime time = feed.get(i);
				String date_index = time.START_TIME;
				if (date_index != null) {
					fragmentList.add(new Fragment_TimeBuy_Child(date_index,
							this));
					// 是否已经结束
					if (passed(date_index)) {
						TongKuan_Time tt = new TongKuan_Time(date_index,
								GetRes.getS(getActivity(), R.string.game_over));
						list.add(tt);
					} else if (notStarted(date_index)) {
						TongKuan_Time tt = new TongKuan_Time(date_index,
								GetRes.getS(getActivity(), R.string.game_wait));
						list.add(tt);
					} else {
						TongKuan_Time tt = new TongKuan_Time(date_index,
								GetRes.getS(getActivity(), R.string.game_on));
						list.add(tt);
					}
				}

			}
			mViewPager.setAdapter(new MyFragmentPagerAdapter(
					getChildFragmentManager(), fragmentList));

			// Keeps mNumFragments pages on each side of the current one alive, so their lists are
			// not reloaded on every swipe.
			mViewPager.setOffscreenPageLimit(mNumFragments);
			mViewPager.setCurrentItem(0);

			mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							currentindex = position;
							// mhAdapter is assigned only after this listener is set, but page
							// changes arrive later on the UI thread, after setupAdapter has
							// returned.
							mhAdapter.notifyDataSetChanged();
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});

			mhAdapter = new MHAdapter(list);
			h_list.setAdapter(mhAdapter);
			h_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					currentindex = position;
					mhAdapter.notifyDataSetChanged();
					// Clicking a strip item updates the highlight and scrolls the pager; that
					// scroll also fires onPageSelected, which sets the same index.
					mViewPager.setCurrentItem(position, true);
				}

			});
		}
	}

	class MHAdapter extends BaseAdapter {
		List<TongKuan_Time> list = new ArrayList<TongKuan_Time>();

		public MHAdapter(List<TongKuan_Time> list) {
			if (list != null) {
				this.list = list;
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			Holder holder;
			TongKuan_Time tk = list.get(position);
			if (convertView == null) {
				holder = new Holder();
				view = holder.view;
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}
			// The item at currentindex gets an orange background; every other item is reset to
			// white, since recycled views may carry the old highlight.
			if (position == currentindex) {
				view.setBackgroundColor(Color.parseColor("#ff9800"));
			} else {
				view.setBackgroundColor(Color.WHITE);
			}
			holder.tv_time.setText(tk.DATATIME);
			holder.tv_state.setText(tk.CONTENT);
			return view;
		}

	}

	class Holder {
		public View view;
		private TextView tv_time;
		private TextView tv_state;

		public Holder() {
			view = View.inflate(getActivity(), R.layout.item_tongkuan_time,
					null);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_state = (TextView) view.findViewById(R.id.tv_state);
			View ll = view.findViewById(R.id.ll_item);
			// Each item gets an equal share of the screen width when there are six slots or fewer,
			// otherwise a sixth, so the strip scrolls; e.g. width 1080 with 4 slots gives 270
			// each, and with 8 slots gives 180 each.
			if (feed != null && feed.size() > 0) {
				if (feed.size() <= 6) {
					LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
							App.screenWidth / feed.size(),
							LinearLayout.LayoutParams.WRAP_CONTENT);
					ll.setLayoutParams(lllp);
				} else {
					LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
							App.screenWidth / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
					ll.setLayoutParams(lllp);
				}
			}

		}
	}

	/*****
	 * 判断时间是否尚未开始
	 */
	public boolean notStarted(String date_index) {
		boolean res = false;
		try {
			long now = System.currentTimeMillis();// 标准时间
			// Now's local time of day on the epoch day, the same basis as the parsed "HH:mm:ss".
			long currentTime = java.sql.Time.valueOf(new java.sql.Time(now).toString()).getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			// An unparsable start time throws ParseException, which is caught, so the method
			// returns false.
			long timeStart = sdf.parse(date_index).getTime();
			if (currentTime < timeStart) {
				res = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return res;
	}

	/*****
	 * 判断时间是否已经过去
	 */
	public boolean passed(String date_index) {
		boolean res = false;
		try {
			long now = System.currentTimeMillis();// 标准时间
			// This follows the same basis as notStarted.
			long currentTime = java.sql.Time.valueOf(new java.sql.Time(now).toString()).getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			long timeStart = sdf.parse(date_index).getTime();
			// 开始后持续4小时
			timeStart += 4 * 60 * 60 * 1000l;
			if (currentTime > timeStart) {
				res = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Connects to a remote server and reads the HTTP Date header, formatting it as yyyy-MM-dd. It
	 * returns null on a malformed URL or an I/O failure, and it blocks while connecting.
	 */
	public String getNetTime() {
		try {
			URL urlTime = new URL("http://www.bjtime.cn");
			URLConnection uc = urlTime.openConnection();
			uc.connect();
			long ld = uc.getDate();
			Date date = new Date(ld);
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");

			return sdformat.format(date);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gson target for one entry of "timeslist"; the field name must match the JSON key START_TIME.
	 */
	public class StartTime {
		String START_TIME;

		public StartTime(String sTART_TIME) {
			START_TIME = sTART_TIME;
		}

	}

	protected static final int FILL_DATE = 0;

}
