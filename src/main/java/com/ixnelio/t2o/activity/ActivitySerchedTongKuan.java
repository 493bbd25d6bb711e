/*
 * Searches hot similar-product items for a keyword passed in the intent and shows them in a paged
 * list of 10 per page, with pull-to-refresh and load-more. getData posts KEY and currentPage. Its
 * callback reads totalPage and the hot_list array into feed and sends FINISH, and the handler then
 * appends feed to list_items and advances page. A failed request sends ERROR, which shows a toast.
 * Tapping an item opens ActivityUrl on that item's page.
 */
package com.ixnelio.t2o.activity;

import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.Tongkuan_Hot;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.LoadImage;
import com.ixnelio.t2o.utils.To;
import com.ixnelio.t2o.view.MListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.storm.ninegag.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySerchedTongKuan extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private String key_word;
	private MListView lv_goods;
	private MAdapter mAdapter;
	private int width;
	/**
	 * Rows shown by the adapter and read by the click listener; only the FINISH branch of the
	 * handler changes this list.
	 */
	private ArrayList<Tongkuan_Hot> list_items = new ArrayList<Tongkuan_Hot>();
	private SwipeRefreshLayout mSwipeLayout;
	private int page = 1;
	/**
	 * Starts at 0, so load-more does nothing until the first response has set the page count.
	 */
	private int totalPage = 0;
	protected static final int FINISH = 0;
	protected static final int ERROR = -1;
	private ArrayList<Tongkuan_Hot> feed;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH:
				// A null feed skips the update and leaves page unchanged, so the same page is
				// requested again next time.
				if (feed != null) {
					lv_goods.setLoadState(false);
					if (page == 1) {
						list_items.clear();
					}
					// page names the next page to fetch; after page 1 fills it becomes 2.
					page++;
					list_items.addAll(feed);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case ERROR:
				ToastUtils.showShort(R.string.loading_failed);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serched_tongkuan);
		key_word = getIntent().getStringExtra("key_word");
		// Width of an item image: half of what is left after subtracting To.dip2px(context, 28)
		// from the screen width. With a screen width of 1080 and 84 from that call, it is (1080 -
		// 84) / 2 = 498.
		width = (App.screenWidth - To.dip2px(context, 28)) / 2;
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		TextView tv_result = (TextView) findViewById(R.id.tv_result);
		tv_result.setText(key_word);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		// 设置刷新图标的颜色
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv_goods = (MListView) findViewById(R.id.lv_list);
		lv_goods.setOnLoadMoreListener(new MListView.LoadNextListener() {

			@Override
			public void LoadNext() {
				// With totalPage 2, page reaches 3 after the second page fills and further calls
				// return; totalPage 0 blocks loading entirely.
				if (totalPage == 0 || page == totalPage + 1) {
					return;
				}
				loadNext();
			}
		});
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Tongkuan_Hot th = list_items.get(position);
				Intent intent = new Intent(context, ActivityUrl.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(
						"url",
						"http://www.shop-server.example:8080/t2o/app/similar/info?MEMBER_ID="
								+ App.MEMBER_ID + "&SIMILAR_ID="
								+ th.SIMILAR_ID);
				intent.putExtra("content", th.TITLE);
				intent.putExtra("pic", "http://www.shop-server.example:8080/t2o/"
						+ th.LIST_IMG);
				context.startActivity(intent);
			}
		});
		mAdapter = new MAdapter();
		lv_goods.setAdapter(mAdapter);
		getData();
	}

	protected void loadNext() {
		getData();
	}

	private void getData() {
		String url = "http://www.shop-server.example:8080/t2o/app/similar/hot_list";
		Map<String, String> postMap = new HashMap<String, String>();

		postMap.put("KEY", key_word);
		postMap.put("showCount", "10");
		postMap.put("currentPage", page + "");
		// Shows the keyword as a toast on every request, including refresh and load-more.
		Toast.makeText(context, key_word, Toast.LENGTH_SHORT).show();
		new MPost(url,

		new MPost.Listenner() {

			@Override
			public void response(String response) {
				System.out.println(response);
				Gson gson = new Gson();
				try {
					JSONObject jo = new JSONObject(response);
					// A missing totalPage or hot_list throws JSONException, which is only printed;
					// FINISH is then not sent and the list stays as it was. If only hot_list is
					// missing, totalPage has already been updated.
					totalPage = jo.getInt("totalPage");
					feed = gson.fromJson(jo.getString("hot_list"),
							new TypeToken<ArrayList<Tongkuan_Hot>>() {
							}.getType());
					handler.sendEmptyMessage(FINISH);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		},

		new MPost.ErrorListenner() {

			@Override
			public void response(String error) {
				Message msg = new Message();
				msg.what = ERROR;
				// The error text goes into obj, but the ERROR branch shows a fixed string resource
				// instead.
				msg.obj = error;
				handler.sendMessage(msg);
			}
		}, postMap, context);
	}

	@Override
	public void onRefresh() {
		// Resetting page makes the FINISH branch clear the list before adding the first page
		// again.
		page = 1;
		getData();
		// The refresh spinner stops after a fixed delay from resources, whatever the outcome of
		// the request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
	}

	class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_items.size();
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
			// This local feed hides the field of the same name and holds the row at position.
			Tongkuan_Hot feed = list_items.get(position);
			Holder hold = null;
			if (convertView == null) {
				hold = new Holder();
				convertView = hold.view;
				convertView.setTag(hold);
			} else {
				hold = (Holder) convertView.getTag();
			}
			LoadImage.load("http://www.shop-server.example:8080/t2o/" + feed.LIST_IMG,
					hold.image);
			// The first row's image is 1.5 times as tall as the others; with width 498 it is 747
			// pixels against 498.
			if (position == 0) {
				hold.image.setMinimumHeight((int) (width * 1.5f));
				hold.image.setMaxHeight((int) (width * 1.5f));
			} else {
				hold.image.setMinimumHeight(width);
				hold.image.setMaxHeight(width);
			}
			hold.tv_tital.setText(feed.TITLE);
			hold.tv_new_price.setText("￥" + feed.NEW_PRICE);
			hold.tv_old_pirce.setText("￥" + feed.OLD_PRICE);
			hold.suport.setText(feed.SUPPORT);
			return convertView;
		}

	}

	/**
	 * Field initializers run before the constructor body, so view and both price views already
	 * exist when the constructor strikes through the old price.
	 */
	class Holder {
		View view = View.inflate(context, R.layout.item_tongkuan, null);
		TextView tv_tital = (TextView) view.findViewById(R.id.tital);
		ImageView image = (ImageView) view.findViewById(R.id.iv_normal);
		private TextView tv_new_price = (TextView) view
				.findViewById(R.id.tv_new_price);
		private TextView tv_old_pirce = (TextView) view
				.findViewById(R.id.tv_old_pirce);
		private TextView suport;

		public Holder() {
			tv_old_pirce.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			suport = (TextView) view.findViewById(R.id.suport);
		}

	}

}
