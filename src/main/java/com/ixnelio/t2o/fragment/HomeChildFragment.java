/*
 * Shows one home-screen tab as a pull-to-refresh list whose rows each carry a cover picture, a few
 * texts and a horizontal strip of child entries. On each onResume and each pull-down, getPageData
 * sends the tab's BASETYPE_ID to the server. Its response callback parses the JSON "list" into
 * item_list and type_index, then sends FILLDATE to the handler. fillData then copies both lists
 * into items and item_types and makes Madapter redraw. The adapter picks a Home_Item class per row
 * from item_types, and the listener classes open other activities with the ids of the tapped
 * entry.
 */
package com.ixnelio.t2o.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivityHomeMore;
import com.ixnelio.t2o.activity.ActivityPrevious;
import com.ixnelio.t2o.activity.ActivityUrl;
import com.ixnelio.t2o.activity.Activity_Activity_VoiceBack;
import com.ixnelio.t2o.activity.MainActivity;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.Home_Item1;
import com.ixnelio.t2o.entity.Home_Item2;
import com.ixnelio.t2o.entity.Home_Item3;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.Enums;
import com.ixnelio.t2o.utils.LoadImage;
import com.ixnelio.t2o.utils.To;
import com.ixnelio.t2o.view.HorizontalListView;
import com.ixnelio.t2o.view.HorizontalListViewAdapter;
import com.ixnelio.t2o.view.RoundProgressBar;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首页的子fragment

public class HomeChildFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnClickListener{

	/**
	 * view is the whole tab layout, inflated once in onCreate and returned by onCreateView. head
	 * carries the detect button, and foot stays hidden until fillData first gets a non-empty list.
	 */
	private View view,head,foot;
	private SwipeRefreshLayout mSwipeLayout;
	private Madapter adapter;
	private ListView lv_list;
	private MainActivity activity;
	/**
	 * Shown in onCreate and dismissed either by fillData after a response or by the error listener
	 * after a failed request.
	 */
	private ProgressDialog progersssDialog;
	private ImageView button_detect;
	/**
	 * The only message code the handler acts on; the response callback sends it once parsing ends.
	 */
	protected static final int FILLDATE = 0;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Selects the BASETYPE_ID sent in getPageData; onCreate reads it back from the arguments.
	 */
	private Enums.HomeFragment type;
	/**
	 * A no-argument Handler uses the looper of the thread that constructs the fragment. fillData
	 * runs there and so does the delayed Runnable from onRefresh.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			switch (msg.what) {
			case FILLDATE:
				fillData();
				break;
			}
		}
	};
	/**
	 * The tab type is kept in the fragment's arguments, so that the system can re-create the tab
	 * with the no-argument constructor.
	 */
	public HomeChildFragment(Enums.HomeFragment type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putSerializable("type", type);
		setArguments(args);
	}

	/**
	 * Leaves type unset; onCreate must find a "type" entry in the arguments, so arguments have to
	 * be set before the fragment is created.
	 */
	public HomeChildFragment() {
	}
	/**
	 * Returns the view built in onCreate, so onCreate must have run first; each call hands back
	 * the same view object, with its header and footer already added.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading type here, not only in the constructor, gives a re-created fragment the same tab
		// as before.
		type = (Enums.HomeFragment) getArguments().getSerializable("type");
		// The dialog is shown at once, before any request is made, and stays up until a response
		// or error arrives.
		progersssDialog = new ProgressDialog(getActivity());
		progersssDialog.setMessage(getResources().getString(
				R.string.title_progress));
		progersssDialog.show();
		view = View.inflate(getActivity(), R.layout.fragment_home, null);
		// The host activity must be a MainActivity or this cast throws. activity must be set
		// before initView, because the Madapter constructor uses it to compute its margins.
		activity =  ((MainActivity)getActivity());
		initView();
	}
	
	@Override
	public void onResume() {
		// Reloading on every resume means coming back from any of the activities opened below
		// fetches the list again.
		getPageData();
		super.onResume();
	}
	/**
	 * 加载首页的数据, 下拉刷新也调用
	 */
	private void getPageData() {
		// Asks for page 1 with 100 entries; no later page is ever requested.
		Map<String,String> map = new HashMap<String,String>();
		map.put("showCount", "100");
		map.put("currentPage", "1");
		//判断tab的类型
		switch (type) {
			case TV:
				map.put("BASETYPE_ID", "1");
				break;
			case MOVE:
				map.put("BASETYPE_ID", "2");
				break;
			case SIHAI:
				map.put("BASETYPE_ID", "3");
				break;
			case TREVEL:
				map.put("BASETYPE_ID", "4");
				break;
		}
		//获取首页的数据
		new MPost("http://www.api-host.example:8080/t2o/app/home/typeList", new MPost.Listenner() {
			@Override
			public void response(String response) {
				System.out.println(response);
				Gson gson = new Gson();
				try {
					JSONObject jo = new JSONObject(response);
					// The returned value is discarded. The call only makes a response with no
					// "page" key throw and go to the catch.
					jo.getString("page");
					JSONArray list = jo.getJSONArray("list");
					
					//需要把之前的数据给清除
					if(item_list != null){
						item_list.clear();
					}else{
						item_list = new ArrayList<Object>();
					}
					if(type_index != null){
						type_index.clear();
					}else{
						type_index = new ArrayList<Integer>();
					}
					// Each top-level entry's TYPE picks Home_Item1, 2 or 3. An entry with any
					// other TYPE is skipped, and so is one whose "tv" parses to null. Every kept
					// entry is appended to type_index and item_list together, so type_index.get(i)
					// names the class of item_list.get(i).
					for(int i=0;i<list.length();i++){
						JSONObject obj = list.getJSONObject(i);
						String type = obj.getString("TYPE");
						if("1".equals(type)){
							Home_Item1 item1 = new Home_Item1();
							item1.ACTIVITY_ID = obj.getString("ACTIVITY_ID");
							// "tv" is read as a JSON string and handed to Gson as text.
							item1.tv = gson.fromJson(obj.getString("tv"), Home_Item1.TopPic.class);
							item1.children = new ArrayList<>();
							item1.index = new ArrayList<Integer>();
							JSONArray jsonArray = obj.getJSONArray("children");
							//找到Children 然后遍历它的子内容
							for(int j=0;j<jsonArray.length();j++){
								JSONObject child_jo = jsonArray.getJSONObject(j);
								// These are separate ifs rather than else-if, but a TYPE string
								// equals at most one of "1", "2" and "3", so at most one branch
								// runs.
								if("1".equals(child_jo.getString("TYPE"))){
									Home_Item1.Child c1 = gson.fromJson(child_jo.toString(), Home_Item1.Child.class);
									if(c1!=null && c1.tv != null){
										item1.children.add(c1);
										item1.index.add(1);
									}
								}
								if("2".equals(child_jo.getString("TYPE"))){
									Home_Item2.Child c2 = gson.fromJson(child_jo.toString(), Home_Item2.Child.class);
									if(c2!=null && c2.tv != null){
										item1.children.add(c2);
										item1.index.add(2);
									}
								}
								if("3".equals(child_jo.getString("TYPE"))){
									Home_Item3.Child c3 = gson.fromJson(child_jo.toString(), Home_Item3.Child.class);
									if(c3!=null && c3.tv != null){
										item1.children.add(c3);
										item1.index.add(3);
									}

								}
							}
							// A row is kept only when its own tv parsed; otherwise its children
							// are discarded with it.
							if(item1 != null && item1.tv != null){
								type_index.add(1);
								item_list.add(item1);
							}
						}else if("2".equals(type)){
							// Type-2 rows carry SIMILAR_ID; their child parsing matches the type-1
							// branch.
							Home_Item2 item2 = new Home_Item2();
							item2.SIMILAR_ID = obj.getString("SIMILAR_ID");
							item2.tv = gson.fromJson(obj.getString("tv"), Home_Item2.TopPic.class);
							JSONArray jsonArray = obj.getJSONArray("children");
							item2.children = new ArrayList<>();
							item2.index = new ArrayList<Integer>();
							for(int j=0;j<jsonArray.length();j++){
								JSONObject child_jo = jsonArray.getJSONObject(j);
								String childType = child_jo.getString("TYPE");
								if("1".equals(childType)){
									Home_Item1.Child c1 = gson.fromJson(child_jo.toString(), Home_Item1.Child.class);
									if(c1!=null && c1.tv != null){
										item2.children.add(c1);
										item2.index.add(1);
									}
								}else if("2".equals(childType)){
									Home_Item2.Child c2 = gson.fromJson(child_jo.toString(), Home_Item2.Child.class);
									if(c2!=null && c2.tv != null){
										item2.children.add(c2);
										item2.index.add(2);
									}
								}else if("3".equals(childType)){
									Home_Item3.Child c3 = gson.fromJson(child_jo.toString(), Home_Item3.Child.class);
									if(c3!=null && c3.tv != null){
										item2.children.add(c3);
										item2.index.add(3);
									}
								}
							}
							if(item2 != null && item2.tv != null){
								type_index.add(2);
								item_list.add(item2);
							}
						}else if("3".equals(type)){
							
							// Type-3 rows carry ARTICLE_ID; their child parsing matches the other
							// branches.
							Home_Item3 item3 = new Home_Item3();
							item3.ARTICLE_ID = obj.getString("ARTICLE_ID");
							item3.tv = gson.fromJson(obj.getString("tv"), Home_Item3.TopPic.class);
							item3.children = new ArrayList<>();
							item3.index = new ArrayList<Integer>();
							JSONArray jsonArray = obj.getJSONArray("children");
							for(int j=0;j<jsonArray.length();j++){
								JSONObject child_jo = jsonArray.getJSONObject(j);
								if("1".equals(child_jo.getString("TYPE"))){
									Home_Item1.Child c1 = gson.fromJson(child_jo.toString(), Home_Item1.Child.class);
									if(c1!=null && c1.tv != null){
										item3.children.add(c1);
										item3.index.add(1);
									}
								}else if("2".equals(child_jo.getString("TYPE"))){
									Home_Item2.Child c2 = gson.fromJson(child_jo.toString(), Home_Item2.Child.class);
									if(c2!=null && c2.tv != null){
										item3.children.add(c2);
										item3.index.add(2);
									}
								}else if("3".equals(child_jo.getString("TYPE"))){
									Home_Item3.Child c3 = gson.fromJson(child_jo.toString(), Home_Item3.Child.class);
									if(c3!=null && c3.tv != null){
										item3.children.add(c3);
										item3.index.add(3);
									}
								}
							}
							if(item3 != null && item3.tv != null){
								type_index.add(3);
								item_list.add(item3);
							}
						}
					}
				} catch (JSONException e) {
					// type_index keeps whatever was parsed before the exception. fillData checks
					// only item_list, so the empty item_list means nothing is copied.
					item_list.clear();
					e.printStackTrace();
				}
				// This is sent even after a JSONException, so the progress dialog is always
				// dismissed; a list that could not be read in full is dropped, and the rows
				// already on screen stay.
				handler.sendEmptyMessage(FILLDATE);
			}
		}, new MPost.ErrorListenner() {
			@Override
			public void response(String response) {
				// No FILLDATE is sent on error, so both the shown rows and the working lists stay
				// as they were.
				progersssDialog.dismiss();
			}
		}, map, getActivity());
	}

	private void initView() {
		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		// The fragment itself handles the pull-down through onRefresh.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		lv_list = (ListView) view.findViewById(R.id.lv_list);
		adapter = new Madapter();
		// Header and footer are inflated once per fragment and survive every reload.
		head = View.inflate(getActivity(), R.layout.layout_home_detector, null);
		foot = View.inflate(getActivity(), R.layout.layout_foot, null);
		foot.setVisibility(View.GONE);
		button_detect = (ImageView)head.findViewById(R.id.button_detect);
		button_detect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records a statistics event, then posts the plain string "open" on the default
				// EventBus. Whichever subscriber takes String events reacts to it.
				StatService.onEvent(getActivity(), "home_btn_detec_top", "首页上部检测按钮", 1);
				EventBus.getDefault().post("open");
			}
		});
		// Header and footer go in before setAdapter, which older ListView versions require for
		// headers. Adapter positions exclude the header.
		lv_list.addHeaderView(head);
		lv_list.addFooterView(foot);
		lv_list.setAdapter(adapter);
	}
	
	// 各条目的类型及数据
	List<Integer> type_index = new ArrayList<Integer>();
	/**
	 * item_list and type_index are rebuilt by the response callback; items and item_types are what
	 * the adapter reads.
	 */
	List<Object> item_list = new ArrayList<Object>();
	List<Object> items = new ArrayList<Object>();
	// The types of the rows in items, copied with them in fillData.
	List<Integer> item_types = new ArrayList<Integer>();
	/**
	 * One row per entry of items, each drawn from a Holder view chosen by the row's type number.
	 */
	private class Madapter extends BaseAdapter {
		/**
		 * Used only by type-1 rows for tv_content: wrap width, match height, centered. Its margins
		 * come from To.dip2px with 60 on the right and 8 on the left.
		 */
		private LinearLayout.LayoutParams ll;
		
		public Madapter() {
			ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.rightMargin = To.dip2px(activity, 60);
			ll.leftMargin = To.dip2px(activity, 8);
			ll.gravity = Gravity.CENTER;
		}

		@Override
		public int getCount() {
			// The count comes from items and the row type from item_types; fillData replaces both
			// together.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are addressed only by position; getItem and getItemId carry no data.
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
			// A new row view gets a fresh Holder stored as its tag, and a recycled view gets its
			// Holder back from the tag. Each branch below resets texts and listeners, since a
			// recycled view still carries the previous row's.
			if (convertView == null) {
				holder = new Holder();
				view = holder.view;
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}
			// item_types and items are filled in parallel: item_types.get(position) picks which
			// Home_Item class items.get(position) is cast to. The two lists must stay the same
			// length and in the same order, or the cast fails.
			int index = item_types.get(position);
			//按照 type 加载自己内容
			switch (index) {
			// Type-1 rows: tapping the picture opens Activity_Activity_VoiceBack with the member
			// id and the row's ACTIVITY_ID.
			case 1:{
				final Home_Item1 h1 = (Home_Item1) items.get(position);
				if(h1 != null && h1.tv != null){
					// The image address is the server base path followed by PUBLISH_IMG.
					LoadImage.load("http://www.api-host.example:8080/t2o/" + h1.tv.PUBLISH_IMG, holder.iv_act);
					holder.tv_name.setText(h1.tv.VID_NAME);
					holder.tv_content.setText(h1.tv.TITLE);
					holder.tv_time.setText(h1.tv.START_TIME);
					holder.tv_about.setText(h1.tv.ABOUT);
					// Only type-1 rows hide tv_previous, show a time and set the content layout
					// params. Types 2 and 3 show tv_previous and clear tv_time but leave those
					// params as a recycled view had them.
					holder.tv_previous.setVisibility(View.GONE);
					holder.tv_content.setLayoutParams(ll);
					holder.h_list.setAdapter(new HorizontalListViewAdapter(
							getActivity(), h1.children, h1.index));
					holder.h_list.setOnItemClickListener(new MListener(h1.children, h1.index));
					//语音活动 监听事件
					holder.iv_act.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(), Activity_Activity_VoiceBack.class);
							intent.putExtra("MEMBER_ID", App.MEMBER_ID);
							intent.putExtra("ACTIVITY_ID", h1.tv.ACTIVITY_ID);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							startActivity(intent);
						}
					});
					// The tv_previous listener is set here even though the view was just hidden.
					holder.h_more.setOnClickListener(new MOnclickMore(h1.tv.TV_SHOW_ID));
					holder.tv_previous.setOnClickListener(new MOnclickPrevious(h1.tv.TV_SHOW_ID, h1.tv.TITLE));
				}
				}break;
			// Type-2 rows: tapping the picture opens ActivityUrl with a similar-info address built
			// from MEMBER_ID and SIMILAR_ID, the LIST_IMG picture, the title and notital set to
			// true.
			case 2:{
				final Home_Item2 h2 = (Home_Item2) items.get(position);
				if(h2 != null && h2.tv != null){
					LoadImage.load("http://www.api-host.example:8080/t2o/" + h2.tv.PUBLISH_IMG, holder.iv_act);
					holder.tv_name.setText(h2.tv.VID_NAME);
					holder.tv_content.setText(h2.tv.TITLE);
					holder.tv_about.setText(h2.tv.ABOUT);
					holder.tv_time.setText("");
					holder.tv_previous.setVisibility(View.VISIBLE);
					holder.h_list.setAdapter(new HorizontalListViewAdapter(
							getActivity(), h2.children, h2.index));
					holder.h_list.setOnItemClickListener(new MListener(h2.children, h2.index));
					holder.iv_act.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(), ActivityUrl.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("url", "http://www.api-host.example:8080/t2o/app/similar/info?MEMBER_ID=" +App.MEMBER_ID
									+ "&SIMILAR_ID="+h2.tv.SIMILAR_ID+ "&PHONE_TYPE=android");
							intent.putExtra("pic", "http://www.api-host.example:8080/t2o/"
									+ h2.tv.LIST_IMG);
							intent.putExtra("content", h2.tv.TITLE);
							intent.putExtra("notital", true);
							getActivity().startActivity(intent);
						}
					});
					holder.h_more.setOnClickListener(new MOnclickMore(h2.tv.TV_SHOW_ID));
					holder.tv_previous.setOnClickListener(new MOnclickPrevious(h2.tv.TV_SHOW_ID, h2.tv.TITLE));
				}
				}break;
			// Type-3 rows work like type 2, but the address is the article-info one built from
			// ARTICLE_ID.
			case 3:{
				final Home_Item3 h3 = (Home_Item3) items.get(position);
				if(h3 != null && h3.tv != null){
					LoadImage.load("http://www.api-host.example:8080/t2o/" + h3.tv.PUBLISH_IMG, holder.iv_act);
					holder.iv_act.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), ActivityUrl.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra(
									"url",
									"http://www.api-host.example:8080/t2o/app/article/info?MEMBER_ID="+ App.MEMBER_ID
											+ "&ARTICLE_ID=" + h3.tv.ARTICLE_ID
											+ "&PHONE_TYPE=android");
							intent.putExtra("pic","http://www.api-host.example:8080/t2o/" + h3.tv.LIST_IMG);
							intent.putExtra("content",h3.tv.TITLE);
							intent.putExtra("notital", true);
							getActivity().startActivity(intent);
						}
					});
					holder.tv_name.setText(h3.tv.VID_NAME);
					holder.tv_content.setText(h3.tv.TITLE);
					holder.tv_about.setText(h3.tv.ABOUT);
					holder.tv_time.setText("");
					holder.tv_previous.setVisibility(View.VISIBLE);
					holder.h_list.setAdapter(new HorizontalListViewAdapter(
							getActivity(), h3.children, h3.index));
					holder.h_list.setOnItemClickListener(new MListener(h3.children, h3.index));
					holder.h_more.setOnClickListener(new MOnclickMore(h3.tv.TV_SHOW_ID));
					holder.tv_previous.setOnClickListener(new MOnclickPrevious(h3.tv.TV_SHOW_ID, h3.tv.TITLE));
				}
				}break;
			}
			return view;
		}
	}

	/**
	 * 容器类
	 * 
	 */
	class Holder {
		/**
		 * Inflates one row layout and stores this Holder as its tag, which is how getView finds it
		 * again on recycling.
		 */
		public Holder() {
			view = View.inflate(getActivity(), R.layout.layout_horiz, null);
			view.setTag(this);
			// Returning true consumes each touch that reaches the row's own view instead of
			// letting it go further.
			view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			rpb = (RoundProgressBar) view.findViewById(R.id.round_progress);
			h_list = (HorizontalListView) view.findViewById(R.id.h_list);
			// The strip is 32% of the screen width high. For example, a width of 1080 gives 345.6,
			// which is cut to 345.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (App.screenWidth * 0.32f));
			h_list.setLayoutParams(llp);
			thumb_down = (TextView) view.findViewById(R.id.thumb_down);
			thumb_up = (TextView) view.findViewById(R.id.thumb_up);
			iv_act = (ImageView) view.findViewById(R.id.iv_act);
			// The picture spans the full screen width at a 3:2 ratio, so a width of 1080 gives a
			// height of 720.
			ViewGroup.LayoutParams lp = iv_act.getLayoutParams();
			lp.width = App.screenWidth;
			lp.height = (int) (App.screenWidth / 1.5f);
			iv_act.setLayoutParams(lp);
			tv_previous = (TextView) view.findViewById(R.id.tv_previous);
			tv_about = (TextView) view.findViewById(R.id.tv_about);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			h_more = (TextView) view.findViewById(R.id.h_more);
		}

		View view;
		private TextView tv_previous;
		private TextView tv_about,tv_time,tv_name,tv_content,h_more;
		RoundProgressBar rpb;
		HorizontalListView h_list;
		TextView thumb_down;
		TextView thumb_up;
		private ImageView iv_act;
	}

	/**
	 * The dialog is dismissed on every call. A null or empty item_list leaves the shown rows and
	 * the footer untouched.
	 */
	protected void fillData() {
		progersssDialog.dismiss();
		if(item_list!= null && item_list.size()>0 ){
			// The adapter reads items and item_types, not item_list and type_index, so the
			// on-screen rows change only here, on the handler's thread, right before
			// notifyDataSetChanged.
			items.clear();
			items.addAll(item_list);
			item_types.clear();
			item_types.addAll(type_index);
			adapter.notifyDataSetChanged();
			foot.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The spinner is hidden after the fixed refresh_continue_time delay, whether or not the
		// response has arrived by then.
		getPageData();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
	}
	/**
	 * Holds one row's child lists, where index.get(p) names the Home_Item Child class of
	 * children.get(p), the same pairing the parser builds.
	 */
	class MListener implements AdapterView.OnItemClickListener{
		private Intent intent;
		ArrayList children;
		ArrayList<Integer> index;
		public MListener(ArrayList children, ArrayList<Integer> index) {
			this.children = children;
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The strip's position is used directly as an index into both lists. A type number
			// outside 1 to 3 does nothing.
			int i = index.get(position);
			switch (i) {
			case 1:
				Home_Item1.Child c1 = (Home_Item1.Child) children.get(position);
				intent = new Intent(getActivity(),
						Activity_Activity_VoiceBack.class);
				intent.putExtra("MEMBER_ID", App.MEMBER_ID);
				intent.putExtra("ACTIVITY_ID", c1.tv.ACTIVITY_ID);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
				break;
			case 2:
				Home_Item2.Child c2 = (Home_Item2.Child) children.get(position);
				intent = new Intent(getActivity(),
						ActivityUrl.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", "http://www.api-host.example:8080/t2o/app/similar/info?MEMBER_ID="
						 +App.MEMBER_ID + "&SIMILAR_ID="+c2.tv.SIMILAR_ID
						 + "&PHONE_TYPE=android");
				intent.putExtra("pic",
						"http://www.api-host.example:8080/t2o/" + c2.tv.LIST_IMG);
				intent.putExtra("content", c2.tv.TITLE);
				intent.putExtra("notital", true);
				getActivity().startActivity(intent);
				break;
			case 3:
				Home_Item3.Child c3 = (Home_Item3.Child) children.get(position);
				intent = new Intent(getActivity(),
						ActivityUrl.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(
						"url",
						"http://www.api-host.example:8080/t2o/app/article/info?MEMBER_ID="
								 +App.MEMBER_ID + "&ARTICLE_ID="+c3.tv.ARTICLE_ID
								+ "&PHONE_TYPE=android");
				intent.putExtra("pic",
						"http://www.api-host.example:8080/t2o/" + c3.tv.LIST_IMG);
				intent.putExtra("content", c3.tv.TITLE);
				intent.putExtra("notital", true);
				getActivity().startActivity(intent);
				break;
			}
		}
		
	}
	/**
	 * Opens ActivityHomeMore for the row's TV_SHOW_ID.
	 */
	class MOnclickMore implements OnClickListener {
		private String TV_SHOW_ID;

		public MOnclickMore(String TV_SHOW_ID) {
			this.TV_SHOW_ID = TV_SHOW_ID;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ActivityHomeMore.class);
			intent.putExtra("TV_SHOW_ID", TV_SHOW_ID);
			startActivity(intent);
		}

	}
	/**
	 * Opens ActivityPrevious with the row's TV_SHOW_ID and its title under the key "TITAL".
	 */
	class MOnclickPrevious implements OnClickListener {
		private String TV_SHOW_ID, tital;

		public MOnclickPrevious(String TV_SHOW_ID, String tital) {
			this.TV_SHOW_ID = TV_SHOW_ID;
			this.tital = tital;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ActivityPrevious.class);
			intent.putExtra("TV_SHOW_ID", TV_SHOW_ID);
			intent.putExtra("TITAL", tital);
			startActivity(intent);
		}

	}
	/**
	 * Empty; every click this tab handles goes through the listeners set on individual views.
	 */
	@Override
	public void onClick(View v) {
	}
}
