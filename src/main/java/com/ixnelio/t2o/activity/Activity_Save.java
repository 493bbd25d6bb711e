/*
 * Shows the member's saved items in a list and opens the matching detail screen when one is
 * tapped. Each onResume posts MEMBER_ID to the collect-list endpoint through MPost. A reply whose
 * result is "success" is parsed with Gson into Feed_Save, and fillDate swaps collect_list on the
 * UI thread and tells MAdapter to redraw. The click listener and MAdapter both read collect_list
 * by position and branch on the same TYPE codes, so a new type has to be added in both places.
 */
package com.ixnelio.t2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.Feed_Save;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.LoadImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Save extends BaseActivity {

	private ListView lv_list;
	private MAdapter adapter;
	/**
	 * Starts empty so the adapter reports zero rows before the first reply arrives; fillDate
	 * replaces this reference rather than copying into it.
	 */
	private ArrayList<Feed_Save.Collect> collect_list = new ArrayList<Feed_Save.Collect>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Save.this.finish();
			}
		});
		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new MAdapter();
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes collect_list directly, which lines up because MAdapter draws
				// one row per entry in list order with no header.
				Feed_Save.Collect collect = collect_list.get(position);
				// TYPE "1" and "2" open a web page built from ARTICLE_ID or SIMILAR_ID plus the
				// member id and PHONE_TYPE=android; "4" opens the TV show screen with TV_SHOW_ID;
				// any other TYPE does nothing.
				if ("1".equals(collect.TYPE)) {
					Intent intent = new Intent(context, ActivityUrl.class);
					intent.putExtra("MEMBER_ID", App.MEMBER_ID);
					intent.putExtra("url",
							"http://www.app-backend.example:8080/t2o/app/article/info?MEMBER_ID=" + App.MEMBER_ID + "&ARTICLE_ID="
									+ collect.ARTICLE_ID + "&PHONE_TYPE=" + "android");
					startActivity(intent);
				} else if ("2".equals(collect.TYPE)) {
					Intent intent = new Intent(context, ActivityUrl.class);
					intent.putExtra("MEMBER_ID", App.MEMBER_ID);
					intent.putExtra("url",
							"http://www.app-backend.example:8080/t2o/app/similar/info?MEMBER_ID=" + App.MEMBER_ID + "&SIMILAR_ID="
									+ collect.SIMILAR_ID + "&PHONE_TYPE=" + "android");
					startActivity(intent);
				} else if ("4".equals(collect.TYPE)) {
					Intent intent = new Intent(context, Activity_TvShow.class);
					intent.putExtra("MEMBER_ID", App.MEMBER_ID);
					intent.putExtra("TV_SHOW_ID", collect.TV_SHOW_ID);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches the list again each time the screen returns
		// to the foreground, so changes made while another screen was on top show up.
		getData();
	}

	private void getData() {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		new MPost("http://www.app-backend.example:8080/t2o/app/member/collectList", new MPost.Listenner() {

			@Override
			public void response(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The result field is checked with JSONObject before Gson runs; only "success"
					// is parsed, anything else shows the request_error toast, and a reply that is
					// not JSON or lacks result lands in the catch and is only logged.
					if ("success".equals(jsonObject.getString("result"))) {
						Gson gson = new Gson();
						Feed_Save feed = gson.fromJson(response, new TypeToken<Feed_Save>() {
						}.getType());
						if (feed != null) {
							fillDate(feed);
						}
					} else {
						show(GetRes.getS(context, R.string.request_error));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new MPost.ErrorListenner() {

			// Network errors are not reported, so the rows already on screen stay as they are.
			@Override
			public void response(String error) {
			}
		}, postMap, context);
	}

	/**
	 * Posts the swap to the UI thread with runOnUiThread, since adapter data must change on that
	 * thread; a null collectList leaves the current rows in place.
	 */
	protected void fillDate(final Feed_Save feed) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (feed.collectList != null) {
					collect_list = feed.collectList;
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Posts the toast through runOnUiThread so the MPost response callback can call it.
	 */
	private void show(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(Activity_Save.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Row count follows collect_list; getView inflates item_message for each row and fills the
	 * title, summary and image from the fields that belong to that row's TYPE.
	 */
	class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collect_list.size();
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
			View view = View.inflate(Activity_Save.this.getApplicationContext(), R.layout.item_message, null);
			Feed_Save.Collect collect = collect_list.get(position);
			ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			TextView tv_tital = (TextView) view.findViewById(R.id.tv_tital);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			TextView tv_enter = (TextView) view.findViewById(R.id.enter);
			// Server image paths are relative and get the backend base prefixed; a row with an
			// unrecognised TYPE keeps the layout's default texts and image.
			if ("1".equals(collect.TYPE)) {
				tv_content.setText(collect.ARTICLE_ABOUT);
				tv_tital.setText(collect.ARTICLE_TITLE);
				LoadImage.load("http://www.app-backend.example:8080/t2o/" + collect.ARTICLE_LIST_IMG, iv_logo);
			} else if ("2".equals(collect.TYPE)) {
				tv_content.setText(collect.SIMILAR_ABOUT);
				tv_tital.setText(collect.SIMILAR_TITLE);
				LoadImage.load("http://www.app-backend.example:8080/t2o/" + collect.SIMILAR_LIST_IMG, iv_logo);
			} else if ("4".equals(collect.TYPE)) {
				tv_content.setText(collect.TV_SHOW_ABOUT);
				tv_tital.setText(collect.TV_SHOW_NAME);
				LoadImage.load("http://www.app-backend.example:8080/t2o/" + collect.TV_SHOW_LIST_IMG, iv_logo);
			}
			return view;
		}
	}
}
