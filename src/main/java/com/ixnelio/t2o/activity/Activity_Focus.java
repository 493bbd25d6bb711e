/*
 * Lists the programs (TYPE 4) and activities (TYPE 5) the member follows, and opens the matching
 * detail screen when a row is tapped. Each onResume posts App.MEMBER_ID to the attention list
 * service. The response is parsed with Gson into JieMu and HuoDong objects, and a second list
 * holds each row's type code at the same position. fillDate swaps both lists in on the UI thread
 * and refreshes the adapter. The adapter and the click listener then read index.get(position) to
 * choose the cast, the fields shown and the target screen.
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
import com.ixnelio.t2o.entity.Feed_Attention;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.LoadImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表：4，节目，5，活动
 */
public class Activity_Focus extends BaseActivity {
	private ListView lv_list;
	private MAdapter adapter;
	/**
	 * Holds JieMu and HuoDong objects mixed together. Element i has its type code at index.get(i).
	 */
	private ArrayList collect_list = new ArrayList();
	/**
	 * Type code, 4 or 5, for each position. It is assigned only in fillDate, at the same time as
	 * collect_list.
	 */
	private ArrayList<Integer> index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new MAdapter();
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The type at this position picks the cast. The two lists are built in step, so
				// the cast matches the element.
				switch (index.get(position)) {
				case 4:
					Feed_Attention.JieMu jiemu = (Feed_Attention.JieMu) collect_list.get(position);
					intent = new Intent(context,
							Activity_TvShow.class);
					intent.putExtra("MEMBER_ID", App.MEMBER_ID);
					intent.putExtra("TV_SHOW_ID", jiemu.TV_SHOW_ID);
					startActivity(intent);
					break;
				case 5:
					Feed_Attention.HuoDong huodong = (Feed_Attention.HuoDong) collect_list
							.get(position);
					// Passes MEMBER_ID and ACTIVITY_ID, the two extras the activity H5 screen
					// reads into its page address.
					intent = new Intent(context, Activity_Activity_VoiceBack.class);
					intent.putExtra("MEMBER_ID", App.MEMBER_ID);
					intent.putExtra("ACTIVITY_ID", huodong.ACTIVITY_ID);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	class MAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes from collect_list. index has the same length because both are
			// filled together.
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
			// A new row is inflated on every call. The same item_message layout is used for both
			// types.
			View view = View
					.inflate(getApplicationContext(), R.layout.item_message, null);
			ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			TextView tv_tital = (TextView) view.findViewById(R.id.tv_tital);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			TextView tv_enter = (TextView) view.findViewById(R.id.enter);
			switch (index.get(position)) {
			case 4:
				Feed_Attention.JieMu jiemu = (Feed_Attention.JieMu) collect_list.get(position);
				tv_content.setText(jiemu.TV_SHOW_TITLE);
				tv_tital.setText(jiemu.TV_SHOW_NAME);
				// The logo value is a path relative to the server root, so it is prefixed with the
				// server address before loading.
				LoadImage.load("http://www.server.example:8080/t2o/" + jiemu.TV_SHOW_LOGO, iv_logo);
				break;
			case 5:
				Feed_Attention.HuoDong huodong = (Feed_Attention.HuoDong) collect_list
						.get(position);
				tv_content.setText(huodong.ACTIVITY_TITLE);
				tv_tital.setText(huodong.SUBJECT);
				LoadImage.load("http://www.server.example:8080/t2o/" + huodong.ACTIVITY_PUBLISH_IMG, iv_logo);
				break;
			default:
				break;
			}
			return view;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made on a detail screen show up when the user
		// returns.
		getData();
	}

	private void getData() {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		new MPost("http://www.server.example:8080/t2o/app/member/attentionList", new MPost.Listenner() {

			@Override
			public void response(String response) {
				Gson gson = new Gson();
				try {
					JSONObject jo = new JSONObject(response);
					String result = jo.getString("result");

					// Only result "success" builds the lists. Any other value shows request_error
					// as a toast. A missing key throws JSONException, which is printed.
					if ("success".equals(result)) {
						JSONArray ja = jo.getJSONArray("attentionList");
						Feed_Attention fa = new Feed_Attention();
						fa.attentionList = new ArrayList();
						fa.index = new ArrayList<Integer>();
						if (ja != null) {
							// Each element is mapped by its TYPE. Other types and null Gson
							// results are skipped, so both lists grow together. For example, TYPEs
							// 4, 5, 7, 4 give three items with index [4, 5, 4].
							for (int i = 0; i < ja.length(); i++) {
								JSONObject sjo = ja.getJSONObject(i);
								String type = sjo.getString("TYPE");
								if ("4".equals(type)) {
									Feed_Attention.JieMu jiemu = gson.fromJson(
											sjo.toString(),
											new TypeToken<Feed_Attention.JieMu>() {
											}.getType());
									if (jiemu != null){
										fa.attentionList.add(jiemu);
										fa.index.add(4);
									}
								} else if ("5".equals(type)) {
									Feed_Attention.HuoDong huodong = gson.fromJson(
											sjo.toString(),
											new TypeToken<Feed_Attention.HuoDong>() {
											}.getType());
									if (huodong != null) {
										fa.attentionList.add(huodong);
										fa.index.add(5);
									}
								}
							}
							if (fa.attentionList != null)
								fillDate(fa);
						}
					} else {
						show(GetRes.getS(context,R.string.request_error));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new MPost.ErrorListenner() {

			// Network errors are ignored, so the list keeps what it showed before.
			@Override
			public void response(String error) {

			}
		}, postMap, context);
	}

	protected void fillDate(final Feed_Attention fa) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Both references are replaced together on the UI thread before the refresh, so
				// the adapter never reads lists of different lengths.
				if (fa.attentionList != null&&fa.index != null) {
					index = fa.index;
					collect_list = fa.attentionList;
					adapter.notifyDataSetChanged();
				} 
			}
		});
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from the response listener.
	 */
	private void show(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
