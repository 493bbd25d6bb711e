/*
 * Shows a paged grid of items for the show ID passed in the launching intent, fetched with a POST
 * request and drawn by an inner adapter. getData posts the current page, parses totalPage and the
 * list in the network callback, then signals the handler. The handler's FINISH case clears the
 * rows on page 1, appends the parsed feed, advances page and refreshes the adapter. Scrolling to
 * the end loads the next page until page passes totalPage, and pull-to-refresh resets page to 1.
 * Tapping an item opens ActivityUrl with a detail URL, an image URL and the item's description.
 */
package com.ixnelio.t2o.activity;

import android.app.ProgressDialog;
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

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.MoreSimiler;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.LoadImage;
import com.ixnelio.t2o.view.MGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.storm.ninegag.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeMore extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeLayout;
	private MGridView lv_goods;
	private String tV_SHOW_ID;
	private MAdapter mAdapter;
	/**
	 * Latest parsed page, written in the network callback and read by the handler's FINISH case.
	 */
	private ArrayList<MoreSimiler.ListEntity> feed;
	private ProgressDialog pd;
	private ArrayList<MoreSimiler.ListEntity> list_items = new ArrayList<MoreSimiler.ListEntity>();
	/**
	 * Next page to request, starting at 1; it is incremented only after a page is appended, so a
	 * failed request leaves it unchanged and the next load asks for the same page.
	 */
	private int page = 1;
	/**
	 * Stays zero until the first response arrives, which keeps LoadNext from fetching before the
	 * page count is known.
	 */
	private int totalPage = 0;
	protected static final int ERROR = -1;
	protected static final int FINISH = 0;
	
	/**
	 * Built with no looper argument, so messages run on the looper of the creating thread, the UI
	 * thread here, where the list and adapter may be touched.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what) {
			case FINISH:
				// A null feed leaves both the rows and page untouched.
				if (feed != null)
				{
					lv_goods.setLoadState(false);
					// Page 1 is either the first load or a refresh, so old rows are dropped first;
					// otherwise a refresh would duplicate them.
					if (page == 1)
					{
						list_items.clear();
					}
					page++;
					list_items.addAll(feed);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case ERROR:
				// Only a fixed toast is shown; page is unchanged, so the next scroll retries the
				// same page.
				ToastUtils.showShort(R.string.loading_failed);
				break;
			}
		}
	};
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_more);
		// Sent unchanged as TV_SHOW_ID in every request.
		tV_SHOW_ID = getIntent().getStringExtra("TV_SHOW_ID");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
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
		/*****
         * 初始化listview控件以及设置监听事件
         */
        lv_goods = (MGridView)findViewById(R.id.lv_list);
        //设置监听事件
        lv_goods.setOnLoadMoreListener(new MGridView.LoadNextListener() {
            @Override
            public void LoadNext() {
                if (totalPage != 0)
                {
                    // With totalPage 3, pages 1 to 3 load and page becomes 4, equal to totalPage +
                    // 1, after which scroll events request nothing.
                    if (page == totalPage + 1)
                    {
                    	
                    } else
                        //加载下一页数据
                        loadNext();
                }
            }
        });
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's count is list_items.size(), so the clicked position indexes
				// list_items directly.
				MoreSimiler.ListEntity item = list_items.get(position);
				Intent intent=new Intent(context,ActivityUrl.class);
				intent.putExtra("MEMBER_ID", App.MEMBER_ID);
				intent.putExtra("url", "http://www.shop-backend.example:8080/t2o/app/similar/info?MEMBER_ID="+App.MEMBER_ID+"&SIMILAR_ID="+item.getSIMILAR_ID()+"&PHONE_TYPE=android");
				intent.putExtra("pic", "http://www.shop-backend.example:8080/t2o/"+item.getLIST_IMG());
				intent.putExtra("content", item.getABOUT());
				startActivity(intent);
			}
		});
		mAdapter = new MAdapter();
		lv_goods.setAdapter(mAdapter);
		getData();
	}
	/**
     * 加载下一页数据
     */
    protected void loadNext() {
        getData();
    }
    /**
     * Inflates one row and caches its child views; the adapter creates one only when it has no
     * recycled view.
     */
    class Holder
	{
		public View view = View.inflate(context, R.layout.item_more_tongkuan, null);
		private ImageView iv_nomal;
		private TextView tv_content;
		private TextView tv_tital;
		private TextView tv_new_price;
		private TextView tv_old_price;
		public Holder()
		{
			iv_nomal = (ImageView) view.findViewById(R.id.iv_normal);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_tital = (TextView) view.findViewById(R.id.tv_tital);
			tv_new_price = (TextView) view.findViewById(R.id.tv_new_price);
			tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
			// Adds the strike-through flag to the old price's paint; the holder is reused, so this is
			// set only once per row view.
			tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

	}
	class MAdapter extends BaseAdapter
	{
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
			MoreSimiler.ListEntity similar = list_items.get(position);
			Holder holder = null;
			// Recycled rows keep their Holder in the tag, so inflation and view lookups happen
			// once per row view.
			if (convertView == null)
			{
				holder = new Holder();
				convertView = holder.view;
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();
			// Image paths are relative, so they are prefixed with the same server base as in the
			// click handler.
			LoadImage.load("http://www.shop-backend.example:8080/t2o/"+similar.getLIST_IMG(), holder.iv_nomal);
			holder.tv_content.setText(similar.getABOUT());
			holder.tv_tital.setText(similar.getTITLE());
			holder.tv_old_price.setText("￥"+similar.getOLD_PRICE());
			holder.tv_new_price.setText("￥"+similar.getNEW_PRICE());
			return convertView;
		}
		
	}
	private void getData() {
		// A new dialog is shown for each request, and both callbacks dismiss it.
		pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.title_progress));
		pd.show();
		String url = "http://www.shop-backend.example:8080/t2o/app/home/homeMoreList";
		Map<String, String> postMap = new HashMap<>();
		// Sends 20 rows per page and the current page number, both as strings.
		postMap.put("showCount", "20");
		postMap.put("currentPage", page+"");
		postMap.put("TV_SHOW_ID", tV_SHOW_ID);
		System.out.println(url+"/"+page+"/"+tV_SHOW_ID);
		new MPost(url, new MPost.Listenner() {
			@Override
			public void response(String response) {
				Gson gson = new Gson();
				pd.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(response);
					// getInt and getString throw JSONException when a key is missing; the catch
					// below then only prints it, so feed stays as it was and no message reaches
					// the handler.
					totalPage = json.getInt("totalPage");
					String array = json.getString("list");
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds ListEntity objects.
					Type listType = new TypeToken<ArrayList<MoreSimiler.ListEntity>>() {
					}.getType();
					gson = new Gson();
					feed = gson.fromJson(array, listType);
					// The feed travels through the field rather than the message, so the handler
					// reads whatever feed holds when it runs.
					handler.sendEmptyMessage(FINISH);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new MPost.ErrorListenner() {

			@Override
			public void response(String error) {
				// The error text rides in obj, though the ERROR case shows only a fixed string.
				Message msg = new Message();
				msg.what = ERROR;
				msg.obj = error;
				pd.dismiss();
				handler.sendMessage(msg);
			}

		}, postMap, context);
	}
	@Override
	public void onRefresh() {
		page=1;
		getData();
		// The spinner is hidden after a fixed delay from resources, not when the response arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
		
	}
}
