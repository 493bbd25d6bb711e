/*
 * Shows the member's tickets as a paged list with pull-to-refresh and load-more. getData posts the
 * member id, a page size and the current page. Its network callback reads totalPage and parses the
 * body into ticketentity, then sends message 0 to handler. The handler runs filldate, which
 * replaces rows on page 1 or appends them otherwise, and then advances page. The page and
 * totalPage fields are shared by the load-more guard, filldate and onRefresh. Tapping a row opens
 * the ticket detail screen with that row's used flag, id and shop name.
 */
package com.ixnelio.t2o.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.TicketEntity;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.FormatTime;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.view.MListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTickets extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private TicketEntity ticketentity;
	private ArrayList<TicketEntity.ListEntity> tickets=new ArrayList<>();
	private MAdapter adapter;
	private ProgressDialog pd;
	private MListView lv_list;
	/**
	 * Starts at 100 so load-more works before any reply, and each response overwrites it with the
	 * server's count.
	 */
	private int totalPage=100;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * filldate runs there and not on the network callback's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				filldate();
				break;
			default:
				break;
			}
		};
	};
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * One-based page to request next; filldate moves it on only after rows arrive, and onRefresh
	 * resets it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(GetRes.getS(context,
				R.string.ticket));
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv_list = (MListView) findViewById(R.id.lv_list);
		lv_list.setOnLoadMoreListener(new MListView.LoadNextListener() {
			@Override
			public void LoadNext() {
				// Loads stop once every page is in or the server reports zero pages: with
				// totalPage 3, three filled pages leave page at 4, which equals totalPage + 1.
				if ((totalPage != 0) && (page != totalPage + 1))
					loadNext();
			}
		});
		adapter = new MAdapter();
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TicketEntity.ListEntity listEntity = tickets.get(position);
				intent=new Intent(ActivityTickets.this, ActivityTicketDetail.class);
				// Only IS_USE 1 passes true; 0 or any other value passes false.
				boolean isused=listEntity.IS_USE == 1;
				intent.putExtra("isused",isused);
				intent.putExtra("MEMBER_CHIT_ID", listEntity.MEMBER_CHIT_ID);
				intent.putExtra("content", listEntity.SHOP_NAME);
				startActivity(intent);
			}
		});
		getData();
	}

	protected void loadNext() {
		getData();
	}

	protected void filldate() {
		// If parsing failed or the list is absent, rows, page and the load state all stay as they
		// were.
		if ((ticketentity != null) && (ticketentity.list != null)) {
			// Page 1 is the first load or a refresh, so old rows are dropped instead of doubled.
			if (page==1) {
				tickets.clear();
			}
			tickets.addAll(ticketentity.list);
			// Advanced here and not in getData, so a failed request asks for the same page again.
			page++;
			adapter.notifyDataSetChanged();
			lv_list.setLoadState(false);

		}
	}

	private void getData() {
		// Each call builds and shows a new dialog, which one of the two listeners below dismisses.
		pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.title_progress));
		pd.show();
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		// Page size of 15 rows per request.
		postMap.put("showCount", 15+"");
		postMap.put("currentPage", String.valueOf(page));
		new MPost("http://www.app-server.example:8080/t2o/app/LuckyDraw/memberChitList", new MPost.Listenner() {

			@Override
			public void response(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					// Read on its own, so a body without totalPage keeps the earlier value while
					// the list may still parse.
					totalPage = jo.getInt("totalPage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Gson gs = new Gson();
				try {
					ticketentity = gs.fromJson(response,TicketEntity.class);
				} catch (JsonSyntaxException e) {
					// A body that is not ticket JSON adds no rows.
					ticketentity = null;
				}
				pd.dismiss();
				// Message 0 is the only code handleMessage acts on.
				handler.sendEmptyMessage(0);
			}

		}, new MPost.ErrorListenner() {
			@Override
			public void response(String error) {
				// On error only the dialog closes, and page and rows are left unchanged.
				pd.dismiss();
			}
		}, postMap, context);
	}

	class MAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return tickets.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from tickets by position, both here and in the click
			// listener.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			TicketEntity.ListEntity listEntity = tickets.get(position);
			View v = convertView;
			// A new Holder inflates its own row; a recycled row carries its Holder in the tag.
			if (convertView == null) {
				holder = new Holder();
				v = holder.view;
				holder.view.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			try {
				String time = FormatTime.getTime(listEntity.UPDATE_DATE);
				holder.tv_time.setText(time);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.tv_tital.setText(listEntity.SHOP_NAME);

			if (listEntity.IS_USE == 0) {
				holder.state.setText(GetRes.getS(context,
						R.string.unused));
			} else if (listEntity.IS_USE == 1) {
				holder.state.setText(GetRes.getS(context, R.string.used));
			} else {
				// Any IS_USE other than 0 or 1 clears the label so recycled text does not linger.
				holder.state.setText("");
			}

			return v;
		}
	}

	/**
	 * The field initializers run in order, so the row is inflated before its three views are
	 * looked up.
	 */
	class Holder {
		View view = View.inflate(getApplicationContext(),
				R.layout.item_ticket, null);
		TextView tv_tital = (TextView) view.findViewById(R.id.tv_tital);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		TextView state = (TextView) view.findViewById(R.id.state);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes filldate clear the list when the reply arrives.
		page = 1;
		getData();
		// The spinner stops after a fixed resource delay, whether or not the reply has come.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
	}

}
