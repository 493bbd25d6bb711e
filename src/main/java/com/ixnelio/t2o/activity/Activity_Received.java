/*
 * Lists records the member has received, paged 15 at a time, and opens the matching screen when a
 * row is tapped. Each record's TYPE string decides what the row shows and where a tap goes: an ad
 * URL, an activity, an article, a "similar" item, a questionnaire or a link. getData posts the
 * member ID, page size and current page, stores totalPage, parses the body into feed, and sends
 * message 0 to handler, which runs filldate to add the rows and advance page. Load-more asks for
 * later pages until totalPage is reached, and a swipe refresh reloads from page 1.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.Feed_received;
import com.ixnelio.t2o.entity.Feed_received.Received;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.LoadImage;
import com.ixnelio.t2o.view.MListView;
import com.ixnelio.t2o.view.MListView.LoadNextListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Received extends BaseActivity implements
		OnRefreshListener {

	private SwipeRefreshLayout mSwipeLayout;

	private MListView lv_list;
	private MAdapter adapter;
	/**
	 * Records behind the list; filldate replaces them for page 1 and appends for later pages, and
	 * both the adapter and the click listener index into it by position.
	 */
	private ArrayList<Feed_received.Received> messges = new ArrayList<Feed_received.Received>();

	private ProgressDialog pd;

	/**
	 * Until the first response sets it, 100 lets load-more request pages; an unreadable totalPage
	 * keeps the last value.
	 */
	private int totalPage = 100;
	/**
	 * Built with the activity, so it handles message 0 on the looper of the constructing thread
	 * and runs filldate there.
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
	 * Page to request next; it rises only in filldate and is reset by onRefresh.
	 */
	private int page = 1;
	private Feed_received feed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive);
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
				// With totalPage 5, page reaches 6 after five successful fills and no more
				// requests are made; a totalPage of 0 stops them at once.
				if (totalPage == 0 || page == totalPage + 1) {
				} else {
					loadNext();
				}
			}
		});

		adapter = new MAdapter();
		lv_list.setAdapter(adapter);

		// Reuses one Intent field across taps, creating a new Intent in each branch that starts a
		// screen.
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			private Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Received receive = messges.get(position);
				String type = receive.TYPE;

				// Type 1 opens the record's own URL in ActivityUrl.
				if ("1".equals(type)) {// url
					intent = new Intent(Activity_Received.this,
							ActivityUrl.class);
					intent.putExtra("url", receive.URL);
					startActivity(intent);
				} else if ("2".equals(type)) {
					intent = new Intent(Activity_Received.this,
							Activity_Activity_VoiceBack.class);
					intent.putExtra("MEMBER_ID", App.MEMBER_ID);
					intent.putExtra("ACTIVITY_ID", receive.RELATED_ID);
					startActivity(intent);
				} else if ("3.1".equals(type)) {// 文章
					intent = new Intent(Activity_Received.this,
							ActivityUrl.class);
					intent.putExtra("MEMBER_ID", App.MEMBER_ID);
					intent.putExtra("url", "http://www.app-host.example:8080/t2o/app/article/info?MEMBER_ID="
							+ App.MEMBER_ID + "&ARTICLE_ID=" + receive.RELATED_ID + "&PHONE_TYPE=android");
					intent.putExtra("pic", "http://www.app-host.example:8080/t2o/" + receive.ARTICLE_LIST_IMG);
					intent.putExtra("content", receive.ARTICLE_ABOUT);
					startActivity(intent);
				} else if ("3.2".equals(type)) {
					intent = new Intent(Activity_Received.this,
							ActivityUrl.class);
					intent.putExtra("MEMBER_ID", App.MEMBER_ID);
					intent.putExtra(
							"url",
							"http://www.app-host.example:8080/t2o/app/similar/info?MEMBER_ID=" + App.MEMBER_ID
									+ "&SIMILAR_ID=" + receive.RELATED_ID + "&PHONE_TYPE=android");
					intent.putExtra("pic", "http://www.app-host.example:8080/t2o/" + receive.SIMILAR_LIST_IMG);
					intent.putExtra("content", receive.SIMILAR_ABOUT);
					startActivity(intent);
				} else if ("3.3".equals(type)) {
					intent = new Intent(Activity_Received.this,
							ActivityUrl.class);
					intent.putExtra(
							"url",
							"http://www.app-host.example:8080/t2o/app/questionnaire/info?MEMBER_ID=" + App.MEMBER_ID
									+ "&QUESTIONNAIRE_ID=" + receive.RELATED_ID + "&ANSWER_ID=" + receive.ANSWER_ID + "&PHONE_TYPE=android");
					startActivity(intent);
				} else if ("3.4".equals(type)) {
				} else if ("3.5".equals(type)) {
				} else if ("3.6".equals(type)) {// link
					intent = new Intent(Activity_Received.this,
							ActivityUrl.class);
					intent.putExtra("url", receive.LINK);
					startActivity(intent);
				}

			}
		});
		getData();
	}

	protected void loadNext() {
		getData();
	}

	protected void filldate() {
		// A failed parse leaves rows, page and load state unchanged, so the same page is requested
		// next time.
		if (feed == null || feed.list == null) {
			return;
		}
		// Page 1 here means a first load or a refresh, so the previous rows are dropped first.
		if (page == 1) {
			messges.clear();
		}
		messges.addAll(feed.list);
		page++;
		adapter.notifyDataSetChanged();
		lv_list.setLoadState(false);
	}

	/**
	 * Inflates item_message and looks up the logo, title, date and content views once per new row;
	 * getView stores it as the row's tag.
	 */
	class Holder {
		View view = View.inflate(Activity_Received.this.getApplicationContext(),
				R.layout.item_message, null);

		ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
		TextView tv_tital = (TextView) view.findViewById(R.id.tv_tital);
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

			Received received = messges.get(position);
			Holder holder = null;
			View view = null;
			// New rows get a fresh Holder set as their tag; recycled rows return the Holder they
			// were created with.
			if (convertView == null) {
				holder = new Holder();
				view = holder.view;
				holder.view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}

			holder.tv_date.setText(received.CREATE_DATE);
			String type = received.TYPE;

			// Ads have no list image, so the logo is cleared, and a recycled row cannot show the
			// previous record's picture.
			if ("1".equals(type)) {
				// 广告
				holder.tv_tital.setText(received.AD_TITLE);
				holder.tv_content.setText(received.ABOUT);
				holder.iv_logo.setImageDrawable(null);
			} else if ("2".equals(type)) {
				// 活动
				holder.tv_tital.setText(received.ACTIVITY_TITLE);
				holder.tv_content.setText(received.ACTIVITY_ABOUT);
				LoadImage.load("http://www.app-host.example:8080/t2o/" + received.ACTIVITY_LIST_IMG,
						holder.iv_logo);
			} else if ("3.1".equals(type)) {
				// article
				holder.tv_tital.setText(received.ARTICLE_TITLE);
				holder.tv_content.setText(received.ARTICLE_ABOUT);
				LoadImage.load("http://www.app-host.example:8080/t2o/" + received.ARTICLE_LIST_IMG,
						holder.iv_logo);
			} else if ("3.2".equals(type)) {
				// similar
				holder.tv_tital.setText(received.SIMILAR_TITLE);
				holder.tv_content.setText(received.SIMILAR_ABOUT);
				LoadImage.load("http://www.app-host.example:8080/t2o/" + received.SIMILAR_LIST_IMG,
						holder.iv_logo);
			} else if ("3.3".equals(type)) {
				holder.tv_tital.setText(received.QUESTION);
				holder.tv_content.setText("");
				LoadImage.load("http://www.app-host.example:8080/t2o/" + received.QUESTION_IMG_PATH,
						holder.iv_logo);
			} else if ("3.4".equals(type)) {
			} else if ("3.5".equals(type)) {
			} else if ("3.6".equals(type)) {
				// link
				holder.tv_tital.setText("");
				holder.tv_content.setText(received.LINK_DESCRIPTION);
				LoadImage.load("http://www.app-host.example:8080/t2o/" + received.LINK_IMG, holder.iv_logo);
			}

			return view;
		}
	}

	/**
	 * Shows a progress dialog and posts MEMBER_ID, showCount 15 and currentPage. On success it
	 * updates totalPage and feed, then signals handler; on error it only dismisses the dialog.
	 */
	private void getData() {

		pd = new ProgressDialog(Activity_Received.this);
		pd.setMessage(getResources().getString(R.string.title_progress));
		pd.show();
		/**
		 * 绑定请求参数
		 */
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		postMap.put("showCount", "15");
		postMap.put("currentPage", String.valueOf(page));

		new MPost("http://www.app-host.example:8080/t2o/app/received_records/list",
				new MPost.Listenner() {

					@Override
					public void response(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							// A JSONException is only logged, so totalPage stays as before while
							// the Gson parse below still runs.
							totalPage = jo.getInt("totalPage");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Gson gs = new Gson();
						try {
							feed = gs.fromJson(response,
									new TypeToken<Feed_received>() {
									}.getType());
						} catch (JsonSyntaxException e) {
							// A body that is not received-list JSON adds no rows.
							feed = null;
						}
						pd.dismiss();
						// Sent even when feed was set to null, since filldate checks for null
						// itself.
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
		// Page 1 makes the following filldate clear the existing records before adding the fresh
		// ones.
		page = 1;
		getData();
		// Turns the refresh indicator off after refresh_continue_time, whether or not the request
		// has finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
	}
}
