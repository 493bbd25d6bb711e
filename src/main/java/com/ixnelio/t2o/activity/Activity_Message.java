/*
 * Shows a paged list of the current member's messages, fetched from the server 15 rows at a time.
 * getData posts the member ID, page size and current page. Its success callback reads totalPage,
 * parses the body into feed with Gson and sends message 0 to handler, which calls filldate to add
 * the rows and advance page. Scrolling to the end calls loadNext for the following page until the
 * page count is reached. A swipe refresh resets page to 1, so the next filldate replaces the list
 * instead of appending to it.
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
import com.ixnelio.t2o.entity.Feed_Mess;
import com.ixnelio.t2o.entity.Feed_Mess.Mess;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.view.MListView;
import com.ixnelio.t2o.view.MListView.LoadNextListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Message extends BaseActivity implements
		OnRefreshListener {

	private SwipeRefreshLayout mSwipeLayout;

	private MListView lv_list;
	private MAdapter adapter;
	/**
	 * Rows rendered by MAdapter; filldate clears it only when page is 1 and otherwise appends, so
	 * it grows one page at a time.
	 */
	private ArrayList<Feed_Mess.Mess> messges = new ArrayList<Feed_Mess.Mess>();

	private ProgressDialog pd;

	/**
	 * Page count from the last response. Until one arrives, the 100 here lets load-more go ahead,
	 * and a body without a readable totalPage keeps the previous value.
	 */
	private int totalPage = 100;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, and filldate runs there when the response callback sends message 0.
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
	 * Next page to request, starting at 1; filldate increments it after rows are added, and
	 * onRefresh sets it back to 1.
	 */
	private int page = 1;
	private Feed_Mess feed;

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
				// Stops when the server reported no pages or every page is loaded: with totalPage
				// 3, loading pages 1, 2 and 3 leaves page at 4, which equals 3 + 1.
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
				Mess mess = messges.get(position);
			}
		});
		getData();
	}

	protected void loadNext() {
		getData();
	}

	protected void filldate() {
		// A missing or unparsed body leaves the rows, page and load state as they were.
		if (feed == null || feed.list == null) {
			return;
		}
		// Page 1 comes from the first load or a refresh, so the old rows are dropped before the
		// new ones go in.
		if (page == 1) {
			messges.clear();
		}
		messges.addAll(feed.list);
		// Because page advances only after a successful fill, a page that failed is asked for
		// again on the next load.
		page++;
		adapter.notifyDataSetChanged();
		lv_list.setLoadState(false);
	}

	/**
	 * Inflates one item_message row when constructed and looks up its date and content views once;
	 * getView keeps it as the row's tag so recycled rows reuse these references.
	 */
	class Holder {
		View view = View.inflate(Activity_Message.this.getApplicationContext(),
				R.layout.item_message, null);

		TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
	}

	class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return messges.size();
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

			Mess received = messges.get(position);
			Holder holder = null;
			View view = null;
			// A new row gets a new Holder stored as its tag, and a recycled convertView hands back
			// the Holder stored when that row was first made.
			if (convertView == null) {
				holder = new Holder();
				view = holder.view;
				holder.view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}

			holder.tv_date.setText(received.CREATE_DATE);
			String type = received.SUB_TYPE;

			// Replies are prefixed with the localized reply string; any other SUB_TYPE, null
			// included, gets "@: " instead.
			if ("reply".equals(type)) {
				holder.tv_content.setText(GetRes.getS(context,
						R.string.reply)
						+ received.CONTENT);
			} else {
				holder.tv_content.setText("@: " + received.CONTENT);
			}

			return view;
		}
	}

	/**
	 * Shows a progress dialog, then posts the member ID, a page size of 15 and the current page.
	 * Both callbacks dismiss the dialog, but only success sends message 0 to fill the list.
	 */
	private void getData() {

		pd = new ProgressDialog(Activity_Message.this);
		pd.setMessage(getResources().getString(R.string.title_progress));
		pd.show();
		/**
		 * 绑定请求参数
		 */
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		postMap.put("showCount", "15");
		postMap.put("currentPage", String.valueOf(page));

		new MPost("http://www.app-host.example:8080/t2o/app/hs_message/list",
				new MPost.Listenner() {

					@Override
					public void response(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							// A JSONException here is only logged: totalPage keeps its old value
							// and Gson still parses the body below.
							totalPage = jo.getInt("totalPage");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Gson gs = new Gson();
						feed = gs.fromJson(response,
								new TypeToken<Feed_Mess>() {
								}.getType());
						pd.dismiss();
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
		// Back to page 1, so the next filldate replaces the rows instead of appending to them.
		page = 1;
		getData();
		// Hides the refresh spinner after the delay in refresh_continue_time, whether or not the
		// response has arrived by then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
	}
}
