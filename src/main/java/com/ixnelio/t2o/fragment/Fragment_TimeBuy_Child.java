/*
 * Shows the goods for one time slot in a swipe-to-refresh list and reloads them on demand. The
 * date comes from the constructor or, after re-creation, from the arguments bundle, and is sent as
 * TIME in the request. Responses go through a Handler that swaps in the new list and refreshes the
 * adapter, or shows a toast on failure. The passed flag decides whether sale prices and discounts
 * are shown, and it is recomputed on each refresh.
 */
package com.ixnelio.t2o.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityUrl;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.TongKuan_TimeBuy;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.LoadImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.storm.ninegag.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_TimeBuy_Child extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private View view;
	private ListView lv_goods;
	/**
	 * Starts empty so the adapter can report zero rows before the first response; the handler
	 * replaces it with the whole parsed list.
	 */
	private ArrayList<TongKuan_TimeBuy> list_tongkuan = new ArrayList<TongKuan_TimeBuy>();
	private MAdapter mAdapter;
	private String date;
	private Fragment_TimeBuy fragment_TimeBuy;

	/**
	 * The system re-creates the page with this constructor; onCreateView then reads the date
	 * from the arguments that the other constructor set.
	 */
	public Fragment_TimeBuy_Child() {
	}

	private ArrayList<TongKuan_TimeBuy> feed;

	/**
	 * The date is also stored in the arguments so that a page rebuilt through the empty
	 * constructor can recover it in onCreateView.
	 */
	public Fragment_TimeBuy_Child(String date, Fragment_TimeBuy timebuy) {
		this.date = date;
		fragment_TimeBuy = timebuy;
		// passed is fixed for the page's lifetime here (or, when re-created, in onCreateView) and
		// is only recomputed in onRefresh.
		passed = passed(date);
		Bundle args = new Bundle();
		args.putString("date", date);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only a page re-created through the empty constructor has a null date here; it reads the
		// date back and recomputes passed.
		if (date == null && getArguments() != null) {
			date = getArguments().getString("date");
			passed = passed(date);
		}
		view = inflater.inflate(R.layout.layout_list_timebuy, null);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);  
        mSwipeLayout.setOnRefreshListener(this);  
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,   
        		android.R.color.holo_green_light, android.R.color.holo_orange_light,   
                android.R.color.holo_red_light);  
		lv_goods = (ListView) view.findViewById(R.id.lv_list);

		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer occupies the position just after the last item, so this guard keeps
				// clicks on it from indexing past the list.
				if (position < list_tongkuan.size()) {
					TongKuan_TimeBuy th = list_tongkuan.get(position);
					Intent intent = new Intent(getActivity(), ActivityUrl.class);
					intent.putExtra("url", "http://www.shop.example:8080/t2o/app/similar/info?MEMBER_ID="
							+ App.MEMBER_ID + "&SIMILAR_ID=" + th.SIMILAR_ID);
					intent.putExtra("pic", "http://www.shop.example:8080/t2o/"
							+ th.LIST_IMG);
					startActivity(intent);
				}

			}
		});
		// 页脚
		foot = View.inflate(getActivity(), R.layout.layout_foot, null);
		foot.setBackgroundColor(Color.parseColor("#dfdfdf"));
		// The footer is added before setAdapter, an order that older ListView versions require.
		lv_goods.addFooterView(foot);

		mAdapter = new MAdapter();
		lv_goods.setAdapter(mAdapter);
		getData();
		return view;
	}

	/**
	 * Same endpoint as the parent screen, narrowed by TIME=date. A JSON failure and a request
	 * error both send ERROR, and a successful parse sends FINISH, so all list changes happen on
	 * the handler's thread.
	 */
	private void getData() {
		String url = "http://www.shop.example:8080/t2o/app/similar/time_list";
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("showCount", "100");
		postMap.put("currentPage", "1");
		postMap.put("TIME", date);
		new MPost(url, new MPost.Listenner() {

			@Override
			public void response(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String string = jsonObject.getString("similar_list");
					Gson gson = new Gson();
					feed = gson.fromJson(string,
							new TypeToken<ArrayList<TongKuan_TimeBuy>>() {
							}.getType());
					handler.sendEmptyMessage(FINISH);
				} catch (JSONException e) {
					handler.sendEmptyMessage(ERROR);
					e.printStackTrace();
				}
			}
		}, new MPost.ErrorListenner() {

			@Override
			public void response(String error) {

				Message mes = new Message();
				mes.what = ERROR;
				mes.obj = error;
				handler.sendMessage(mes);
			}
		}, postMap, getActivity());

	}

	class Holder {
		public View view;
		private ImageView iv_nomal;
		private TextView tv_content;
		private TextView tv_new_price;
		private TextView tv_zhekou;
		private TextView tv_old_price;
		private TextView kucun;
		private TextView tv_buynow;
		private LinearLayout ll_buy;

		public Holder() {
			view = View.inflate(getActivity(), R.layout.item_xianshi, null);
			iv_nomal = (ImageView) view.findViewById(R.id.iv_nomal);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_new_price = (TextView) view.findViewById(R.id.tv_new_price);
			tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
			tv_zhekou = (TextView) view.findViewById(R.id.tv_zhekou);
			kucun = (TextView) view.findViewById(R.id.kucun);
			tv_buynow = (TextView) view.findViewById(R.id.tv_buynow);
			ll_buy = (LinearLayout) view.findViewById(R.id.ll_buy);
		}
	}

	class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_tongkuan.size();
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
			final TongKuan_TimeBuy tk = list_tongkuan.get(position);
			if (convertView == null) {
				holder = new Holder();
				view = holder.view;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}
			// / 是否过期
			if (passed) {
				holder.tv_new_price.setVisibility(View.GONE);
				holder.tv_zhekou.setVisibility(View.GONE);
			} else {
				holder.tv_new_price.setVisibility(View.VISIBLE);
				String zhekou = getZheKou(tk.NEW_PRICE, tk.OLD_PRICE);
				// A null discount means a price did not parse, so the label is hidden instead of
				// showing stale text from a recycled row.
				if (zhekou != null) {
					holder.tv_zhekou.setVisibility(View.VISIBLE);
					holder.tv_zhekou.setText(zhekou);
				} else {
					holder.tv_zhekou.setVisibility(View.GONE);
				}
			}

			LoadImage.load(("http://www.shop.example:8080/t2o/" + tk.LIST_IMG),
					holder.iv_nomal);
			holder.tv_content.setText(tk.TITLE);
			holder.tv_old_price.setText("￥" + tk.OLD_PRICE);
			holder.tv_new_price.setText("￥" + tk.NEW_PRICE);
			holder.kucun.setText(GetRes.getS(getActivity(),R.string.pass_buy) + tk.SUPPORT);

			// A new listener is set on each bind, so a recycled row opens the link of the item it
			// currently shows.
			holder.ll_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ActivityUrl.class);
					intent.putExtra("url", tk.LINK_ADDRESS);
					startActivity(intent);
				}
			});
			return view;
		}

	}

	private SwipeRefreshLayout mSwipeLayout;  
    private boolean passed;
	private View foot;
    
	@Override  
    public void onRefresh() { 
		//重新计算是否过期
		passed = passed(date);
		// The spinner is stopped after a fixed delay from resources, not when the reload finishes.
		getData();
        // UI刷新完成后调用 setRefreshing(false)  
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);	
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
    } 

	/**
	 * 计算折扣数字符串
	 * 
	 * @param string_new 现价
	 * @param string_old 原价
	 * @return 折扣字符串，价格无法解析时为 null
	 */
	private String getZheKou(String string_new, String string_old) {
		try {
			Float p_new = Float.parseFloat(string_new);
			Float p_old = Float.parseFloat(string_old);
			// Discount in tenths of the original price: new 59 and old 99 give 590/99 ≈ 5.96,
			// formatted as "6.0". Because the pattern ".0" has no required integer digit, 0.4
			// becomes ".4".
			float zhekou = (p_new * 10) / p_old;
			DecimalFormat decimalFormat = new DecimalFormat(".0"); // 保留一位小数
			String zhe = decimalFormat.format(zhekou); // format 返回的是字符串
			return zhe + GetRes.getS(getActivity(), R.string.zhe);
		} catch (final NumberFormatException e) {
			Log.e("num_parse_exception", e.toString());
			return null;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH:
				// A null feed leaves the current list in place, so an empty or missing parse
				// result does not clear the rows already shown.
				if (feed != null) {
					list_tongkuan = feed;
					mAdapter.notifyDataSetChanged();
				}
				break;
			case ERROR:
				ToastUtils.showShort(R.string.loading_failed);
				break;
			}
		};
	};
	protected static final int FINISH = 0;
	protected static final int ERROR = -1;
	
	/*****
	 * 判断时间是否已经过去
	 */
	public boolean passed(String date_index) {
		boolean res = false;
		// A null date yields false, so a page without a date is treated as not passed.
		if (date_index != null && date_index != "") {
			try {
				long now = System.currentTimeMillis();// 标准时间
				// This uses the same time basis and 4-hour window as Fragment_TimeBuy.passed.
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
		}
		return res;
	}

}
