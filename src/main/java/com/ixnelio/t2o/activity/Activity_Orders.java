/*
 * Shows the member's orders as a paged list with a status badge on each row. It reuses the message
 * screen layout and sets the title to the order string. getData posts the member ID, a page size
 * of 15 and the current page. The success callback stores totalPage, parses the body into order,
 * and sends message 0 to handler. The handler calls filldate to add the page's entries to orders
 * and move page forward. Load-more requests the following page until totalPage is reached, and a
 * swipe refresh starts over from page 1.
 */
package com.ixnelio.t2o.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.OrderEntity;
import com.ixnelio.t2o.entity.OrderEntity.ListEntity;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.FormatTime;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.view.MListView;
import com.ixnelio.t2o.view.MListView.LoadNextListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Orders extends BaseActivity implements
		OnRefreshListener {

	private SwipeRefreshLayout mSwipeLayout;

	private MListView lv_list;
	private MAdapter adapter;
	/**
	 * Entries shown by MAdapter, filled by filldate: replaced when page is 1, appended otherwise.
	 */
	private ArrayList<OrderEntity.ListEntity> orders = new ArrayList<OrderEntity.ListEntity>();

	private ProgressDialog pd;

	/**
	 * Starts at 100 so load-more is allowed before the first response; a response without a
	 * readable totalPage leaves it unchanged.
	 */
	private int totalPage = 100;
	/**
	 * Bound to the looper of the thread that constructs the activity, so filldate runs on that
	 * thread after the response callback posts message 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				filldate();

				break;

			default:
				break;
			}

		}

	};
	/**
	 * Page number sent as currentPage; filldate raises it by one after each page is added, and
	 * onRefresh resets it to 1.
	 */
	private int page = 1;
	private OrderEntity order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(GetRes.getS(context,
				R.string.order));
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		/**
		 * 获得listview实体，设置加载更多
		 */
		lv_list = (MListView) findViewById(R.id.lv_list);
		lv_list.setOnLoadMoreListener(new LoadNextListener() {

			@Override
			public void LoadNext() {
				// No request when totalPage is 0 or all pages are in: with totalPage 2, pages 1
				// and 2 bring page to 3, which equals 2 + 1.
				if (totalPage == 0 || page == totalPage + 1) {
				} else {
					loadNext();
				}
			}
		});

		adapter = new MAdapter();
		lv_list.setAdapter(adapter);

		lv_list.setOnItemClickListener(new OnItemClickListener() {
			private Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		getData();
	}

	protected void loadNext() {
		getData();
	}

	protected void filldate() {
		// Null when the callback could not parse the body, in which case nothing changes and page
		// stays put for a retry.
		if (order == null || order.list == null) {
			return;
		}
		// Page 1 means a first load or a refresh, so existing entries are replaced rather than
		// kept.
		if (page == 1) {
			orders.clear();
		}
		orders.addAll(order.list);
		page++;
		adapter.notifyDataSetChanged();
		lv_list.setLoadState(false);
	}

	/**
	 * Inflates an item_orders row once and keeps its title, time and status views, so a recycled
	 * row needs no new view lookups.
	 */
	class Holder {
		View view = View.inflate(Activity_Orders.this.getApplicationContext(),
				R.layout.item_orders, null);

		TextView tv_tital = (TextView) view.findViewById(R.id.tv_tital);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		TextView state = (TextView) view.findViewById(R.id.state);
	}

	class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return orders.size();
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

			ListEntity order = orders.get(position);
			Holder holder = null;
			View view = null;
			// A recycled convertView already carries the Holder set as its tag when it was
			// created.
			if (convertView == null) {
				holder = new Holder();
				view = holder.view;
				holder.view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}
			// Any exception from formatting UPDATE_DATE is only logged, and the time view keeps
			// whatever text it held before.
			try {
				String time = FormatTime.getTime(order.UPDATE_DATE);
				holder.tv_time.setText(time);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.tv_tital.setText(order.CONTENT);

			// Status 1 and 2 each get their own badge drawable; any other status clears the text
			// and passes resource 0, which removes the background.
			if (order.ORDER_STATUS == 1) {
				holder.state.setBackgroundResource(R.drawable.pay_daizhifu);
			} else if (order.ORDER_STATUS == 2) {
				holder.state.setBackgroundResource(R.drawable.pay_wancheng);
			} else {
				holder.state.setText("");
				holder.state.setBackgroundResource(0);
			}

			return view;
		}
	}

	/**
	 * Shows a progress dialog and posts the member ID, a page size of 15 and the current page. The
	 * error callback only dismisses the dialog, so a failed request adds no rows and leaves page
	 * unchanged.
	 */
	private void getData() {

		pd = new ProgressDialog(Activity_Orders.this);
		pd.setMessage(getResources().getString(R.string.title_progress));
		pd.show();
		/**
		 * 绑定请求参数
		 */
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		postMap.put("showCount", "15");
		postMap.put("currentPage", String.valueOf(page));

		new MPost("http://www.app-host.example:8080/t2o/app/memer_order/list",
				new MPost.Listenner() {

					@Override
					public void response(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							// Parsed on its own, so a missing totalPage only logs and Gson still
							// reads the entries.
							totalPage = jo.getInt("totalPage");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Gson gs = new Gson();
						try {
							order = gs.fromJson(response,
									OrderEntity.class);
						} catch (JsonSyntaxException e) {
							// A body that is not order JSON adds no rows.
							order = null;
						}

						pd.dismiss();
						// Runs after the dialog is dismissed; even with order set to null, the
						// message is sent and filldate returns early.
						handler.sendEmptyMessage(0);
					}
				}, new MPost.ErrorListenner() {

					@Override
					public void response(String error) {
						pd.dismiss();
					}
				}, postMap, context);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the next filldate clear the old entries.
		page = 1;
		getData();
		// The spinner stops after the refresh_continue_time delay, independent of when the request
		// completes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
	}
}
