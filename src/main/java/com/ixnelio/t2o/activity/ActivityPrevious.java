/*
 * Lists past articles for one show in pages of 15, with pull-to-refresh and load-more at the end
 * of the list. getData posts TV_SHOW_ID and the current page. Its callback stores totalPage and
 * the parsed PreviousEntity in fields, then messages the handler, whose filldate appends the rows
 * and advances page. The fields page, totalPage, feed and messges are shared across these steps,
 * so page always names the next page to fetch. Tapping a row opens ActivityUrl on that article's
 * page.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.PreviousEntity;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.LoadImage;
import com.ixnelio.t2o.view.MListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPrevious extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeLayout;
	private MListView lv_list;
	private ProgressDialog pd;
	private PreviousEntity feed;
	private MAdapter adapter;
	private int totalPage = 1;;
	/**
	 * Built during activity construction on the main thread, so filldate, which touches the
	 * adapter and list, runs on the UI thread whatever thread sends message 0.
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
		}
	};

	private int page = 1;
	private String tV_SHOW_ID;
	private String TITAL;

	protected void loadNext() {
		getData();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tV_SHOW_ID = getIntent().getStringExtra("TV_SHOW_ID");
		TITAL = getIntent().getStringExtra("TITAL");
		TITAL = "往期";
		setContentView(R.layout.activity_previous);
		TextView tv_tital = (TextView) findViewById(R.id.tv_title);
		if (TITAL == null) {
			tv_tital.setText("往期");
		} else {
			tv_tital.setText(TITAL);
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		// 设置刷新图标的颜色
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv_list = (MListView) findViewById(R.id.lv_list);
		lv_list.setOnLoadMoreListener(new MListView.LoadNextListener() {

			@Override
			public void LoadNext() {
				// Stops once every page is loaded. page is bumped after each filled page, so with
				// totalPage 3 it reaches 4 after page 3 and further calls return. A totalPage of 0
				// means there is nothing to page.
				if (totalPage == 0 || page == totalPage + 1) {
					return;
				}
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
				PreviousEntity.InformationListEntity receive = messges.get(position);
				intent = new Intent(ActivityPrevious.this, ActivityUrl.class);
				intent.putExtra("MEMBER_ID", App.MEMBER_ID);
				intent.putExtra(
						"url",
						"http://www.shop-server.example:8080/t2o/app/article/info?MEMBER_ID="
								+ App.MEMBER_ID + "&ARTICLE_ID="
								+ receive.getTVSHOW_ARTICLE_ID()
								+ "&PHONE_TYPE=android");
				intent.putExtra("pic",
						"http://www.shop-server.example:8080/t2o/"
								+ receive.getNAME());
				intent.putExtra("content", receive.getTITLE());
				startActivity(intent);
			}
		});
		getData();
	}

	/**
	 * Returns early when the response did not parse into a list. page stays as it is, so the next
	 * load asks for the same page again.
	 */
	protected void filldate() {
		if (feed == null || feed.getInformationList() == null) {
			return;
		}
		// Page 1 means a first load or a refresh, so the old rows are dropped before the new ones
		// go in.
		if (page == 1) {
			messges.clear();
		}
		messges.addAll(feed.getInformationList());
		page++;
		adapter.notifyDataSetChanged();
		lv_list.setLoadState(false);

	}

	private void getData() {

		// A new dialog is made for each request and dismissed in either callback.
		pd = new ProgressDialog(ActivityPrevious.this);
		pd.setMessage(getResources().getString(R.string.title_progress));
		pd.show();
		String url = "http://www.shop-server.example:8080/t2o/app/home/informationList";
		Map<String, String> postMap = new HashMap<String, String>();

		postMap.put("TV_SHOW_ID", tV_SHOW_ID);
		postMap.put("showCount", "15");
		// currentPage is 1-based and is read from page when the request is built.
		postMap.put("currentPage", page + "");
		new MPost(url,

		new MPost.Listenner() {

			@Override
			public void response(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					// If totalPage is missing, the exception is only printed and the earlier value
					// stays, while the body is still parsed below.
					totalPage = jo.getInt("totalPage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Gson gs = new Gson();
				try {
					feed = gs.fromJson(response,
							new TypeToken<PreviousEntity>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					// A body that is not list JSON adds no rows.
					feed = null;
				}
				pd.dismiss();
				handler.sendEmptyMessage(0);
			}
		},

		new MPost.ErrorListenner() {

			@Override
			public void response(String error) {
				pd.dismiss();
			}
		}, postMap, context);
	}

	@Override
	public void onRefresh() {
		// Resetting page makes filldate clear the list when the first page arrives.
		page = 1;
		getData();
		// The spinner is hidden after a fixed delay taken from resources, not when the response
		// arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
	}

	/**
	 * Backing list for both the adapter and the item click listener; rows are only added or
	 * cleared in filldate.
	 */
	private ArrayList<PreviousEntity.InformationListEntity> messges = new ArrayList<PreviousEntity.InformationListEntity>();

	class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messges.size();
		}

		/**
		 * getItem returns null and getItemId returns 0, so the click listener reads rows from
		 * messges by position instead.
		 */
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
			PreviousEntity.InformationListEntity received = messges.get(position);
			Holder hold = null;

			if (convertView == null) {
				hold = new Holder();
				// Storing the holder as the row's tag lets a recycled convertView hand back its
				// child views without another lookup.
				hold.view.setTag(hold);
				convertView = hold.view;

			} else {
				hold = (Holder) convertView.getTag();
			}
			hold.tv_date.setText(received.getCREATE_DATE());
			hold.tv_tital.setText(received.getTITLE());
			hold.tv_content.setText(received.getABOUT());
			LoadImage.load("http://www.shop-server.example:8080/t2o/"
					+ received.getNAME(), hold.iv_logo);
			return convertView;
		}

	}

	/**
	 * Inflates one item_message row and looks up its child views once, when the holder is built.
	 */
	class Holder {
		View view = View.inflate(
				ActivityPrevious.this.getApplicationContext(),
				R.layout.item_message, null);

		ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
		TextView tv_tital = (TextView) view.findViewById(R.id.tv_tital);

		TextView tv_date = (TextView) view.findViewById(R.id.tv_date);;

		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

	}

}
