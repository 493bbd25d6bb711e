/*
 * Shows a pull-to-refresh list of home entries for one category. Each resume or pull posts a
 * request for the category held in the static type, parses each JSON entry into one of three item
 * classes with its children, and hands the finished lists through a Handler to fillData. items and
 * type_index are parallel lists: the adapter reads type_index at a position to choose the class
 * items is cast to and how a recycled row is filled. Each row holds a horizontal list whose
 * children carry their own parallel index list, which MListener reads again on a click. title and
 * type come from static fields, not the intent: title is read once in initView, type on each
 * request.
 */
package com.ixnelio.t2o.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.Home_Item1;
import com.ixnelio.t2o.entity.Home_Item2;
import com.ixnelio.t2o.entity.Home_Item3;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.LoadImage;
import com.ixnelio.t2o.utils.To;
import com.ixnelio.t2o.view.HorizontalListView;
import com.ixnelio.t2o.view.HorizontalListViewAdapter;
import com.ixnelio.t2o.view.RoundProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeType extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * what code of the only message the handler acts on; it is sent both after a full parse and
	 * after a parse failure.
	 */
	protected static final int FILLDATE =0;
	private TextView tv_title;
	private SwipeRefreshLayout mSwipeLayout;
	private ArrayList<Fragment> fragmentList;
	static String title;//标题
	/**
	 * Sent as BASETYPE_ID on every request, so a new value takes effect at the next resume or
	 * pull.
	 */
	public static String type;//类型编号
	private Madapter adapter;
	private ListView lv_list;
	private ProgressDialog progersssDialog;//进度条
	/**
	 * Bound to the looper of the thread that builds the activity, so fillData runs there and may
	 * touch the adapter, whatever thread the response listener is called on.
	 */
	Handler handler=new Handler(){public void handleMessage(Message msg) {
	switch (msg.what) {
	// obj is null when the message came from sendEmptyMessage, and fillData treats null as a
	// failed parse.
	case FILLDATE:
		//填充数据
		fillData((List<?>[]) msg.obj);
		break;
	}
	}};
	/**
	 * One entry per items element, 1, 2 or 3, giving which Home_Item class sits at the same
	 * position; swapped in together with items, on the main thread in fillData.
	 */
	List<Integer> type_index=new ArrayList<>();
	/**
	 * Entries of the last accepted response, read by the adapter at the same positions as
	 * type_index.
	 */
	List<Object> items=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_type);
		// Shown only here; later refreshes do not show it again, and it is dismissed by fillData
		// or the error listener.
		progersssDialog = new ProgressDialog(this);
		progersssDialog.setMessage(getResources().getString(R.string.title_progress));
		progersssDialog.show();
		initView();
	}
	@Override
	public void onResume() {
		// Runs after onCreate on first start and again each time the activity returns, so the
		// first request is sent from here and every return reloads the list.
		getPageData();
		super.onResume();
	}
	private void getPageData() {
		Map<String , String > postMap = new HashMap<String, String>();
		// The values are fixed, showCount 100 and currentPage 1; this class asks for no other
		// page.
		postMap.put("showCount", "100");
		postMap.put("currentPage", "1");
		postMap.put("BASETYPE_ID", type);
		new MPost("http://www.t2o-server.example:8080/t2o/app/home/typeList", new MPost.Listenner() {
			
			@Override
			public void response(String response) {
				System.out.println(response);
				Gson gson=new Gson();
				// Built afresh for each response and handed whole to fillData, so the adapter never
				// sees a half-built list nor a type_index of another length than items.
				List<Object> item_list=new ArrayList<>();
				List<Integer> type_index=new ArrayList<>();
				try {
					JSONObject jo=new JSONObject(response);
					 // The value is unused, but getString throws JSONException when "page" is
					 // absent, so such a response ends in the catch and no rows change.
					 jo.getString("page");
					 JSONArray list=jo.getJSONArray("list");
					
					 // Each entry's TYPE picks one of three branches that differ only in class and
					 // id field; any other TYPE is skipped. Example: TYPE "2" with children of
					 // TYPE "3" then "1" gives a Home_Item2 with index [3, 1].
					 for (int i = 0; i < list.length(); i++){
						 JSONObject obj=list.getJSONObject(i);
						 String type=obj.getString("TYPE");
						 if("1".equals(type)){
								Home_Item1 item1=new Home_Item1();
								item1.ACTIVITY_ID=obj.getString("ACTIVITY_ID");
								// getString returns the nested object as JSON text, which Gson
								// then parses into the top picture.
								item1.tv=gson.fromJson(obj.getString("tv"),Home_Item1.TopPic.class);
								item1.children=new ArrayList<>();
								item1.index=new ArrayList<>();
								JSONArray jsonArray=obj.getJSONArray("children");
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject child_jo=jsonArray.getJSONObject(j);
									if("1".equals(child_jo.getString("TYPE"))){
										Home_Item1.Child c1=gson.fromJson(child_jo.toString(), Home_Item1.Child.class);
										// A child is kept only when its tv parsed; it and its
										// number are added together, so children and index keep
										// one length.
										if(c1!=null&&c1.tv!=null){
											item1.children.add(c1);
											item1.index.add(1);
										}
									}else if("2".equals(child_jo.getString("TYPE"))){
										Home_Item2.Child c2=gson.fromJson(child_jo.toString(), Home_Item2.Child.class);
										if(c2!=null&&c2.tv!=null){
											item1.children.add(c2);
											item1.index.add(2);
										}
									}else if("3".equals(child_jo.getString("TYPE"))){
										Home_Item3.Child c3=gson.fromJson(child_jo.toString(), Home_Item3.Child.class);
										if(c3!=null&&c3.tv!=null){
											item1.children.add(c3);
											item1.index.add(3);
										}
									}
								}
								// The entry is kept only when its tv parsed; type_index and
								// item_list are appended together, so position i names the class
								// of entry i.
								if(item1!=null&&item1.tv!=null){
									type_index.add(1);
									item_list.add(item1);
								}
							}
							else if("2".equals(type)){
								Home_Item2 item2=new Home_Item2();
								item2.SIMILAR_ID=obj.getString("SIMILAR_ID");
								item2.tv=gson.fromJson(obj.getString("tv"),Home_Item2.TopPic.class);
								JSONArray jsonArray=obj.getJSONArray("children");
								item2.children=new ArrayList<>();
								item2.index=new ArrayList<>();
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject child_jo=jsonArray.getJSONObject(j);
									if("1".equals(child_jo.getString("TYPE"))){
										Home_Item1.Child c1=gson.fromJson(child_jo.toString(), Home_Item1.Child.class);
										if(c1!=null&&c1.tv!=null){
											item2.children.add(c1);
											item2.index.add(1);
										}
									}else if("2".equals(child_jo.getString("TYPE"))){
										Home_Item2.Child c2=gson.fromJson(child_jo.toString(), Home_Item2.Child.class);
										if(c2!=null&&c2.tv!=null){
											item2.children.add(c2);
											item2.index.add(2);
										}
									}else if("3".equals(child_jo.getString("TYPE"))){
										Home_Item3.Child c3=gson.fromJson(child_jo.toString(), Home_Item3.Child.class);
										if(c3!=null&&c3.tv!=null){
											item2.children.add(c3);
											item2.index.add(3);
										}
									}
								}
								if(item2!=null&&item2.tv!=null){
									type_index.add(2);
									item_list.add(item2);
								}
							}else if("3".equals(type)){
								Home_Item3 item3=new Home_Item3();
								item3.ARTICLE_ID=obj.getString("ARTICLE_ID");
								item3.tv=gson.fromJson(obj.getString("tv"),Home_Item3.TopPic.class);
								item3.children=new ArrayList<>();
								item3.index=new ArrayList<>();
								JSONArray jsonArray=obj.getJSONArray("children");
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject child_jo=jsonArray.getJSONObject(j);
									if("1".equals(child_jo.getString("TYPE"))){
										Home_Item1.Child c1=gson.fromJson(child_jo.toString(), Home_Item1.Child.class);
										if(c1!=null&&c1.tv!=null){
											item3.children.add(c1);
											item3.index.add(1);
										}
									}else if("2".equals(child_jo.getString("TYPE"))){
										Home_Item2.Child c2=gson.fromJson(child_jo.toString(), Home_Item2.Child.class);
										if(c2!=null&&c2.tv!=null){
											item3.children.add(c2);
											item3.index.add(2);
										}
									}else if("3".equals(child_jo.getString("TYPE"))){
										Home_Item3.Child c3=gson.fromJson(child_jo.toString(), Home_Item3.Child.class);
										if(c3!=null&&c3.tv!=null){
											item3.children.add(c3);
											item3.index.add(3);
										}
									}
								}
								if(item3!=null&&item3.tv!=null){
									type_index.add(3);
									item_list.add(item3);
								}
							}
					 }
					 // Only a list parsed to its end is handed over; a refresh then replaces the rows.
					 handler.obtainMessage(FILLDATE, new List<?>[]{item_list, type_index}).sendToTarget();
					 // Leaves before the failure message below, so each parsed response sends
					 // exactly one FILLDATE.
					 return;
				} catch (JSONException | JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Sent when parsing throws, so the progress dialog is still dismissed; fillData then
				// keeps the old rows.
				handler.sendEmptyMessage(FILLDATE);
			}
		}, new MPost.ErrorListenner() {
			
			// A network error only ends the dialog shown in onCreate; the rows shown stay.
			@Override
			public void response(String error) {
				progersssDialog.dismiss();
			}
		}, postMap, context);

	}
	private void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title=(TextView) findViewById(R.id.tv_title);
		// Read once, so a change to title after onCreate is not shown.
		tv_title.setText(title);
	
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		//找到listview
		lv_list = (ListView) findViewById(R.id.lv_list);
		// Created before any data arrives; it reads the activity's items and type_index directly,
		// so getCount starts at 0.
		adapter = new Madapter();
		lv_list.setAdapter(adapter);
	}
	
	/** lists holds a response's entries and their type_index, or is null when parsing failed. */
	@SuppressWarnings("unchecked")
	protected void fillData(List<?>[] lists) {
		progersssDialog.dismiss();
		// A response with no usable entries keeps the old rows, the same as a failure.
		if(lists!=null&&lists[0].size()>0){
			items.clear();
			items.addAll(lists[0]);
			// items is refilled in place and type_index swapped by reference, both on this thread
			// before the notify, so getView never sees lists of different lengths.
			type_index=(List<Integer>) lists[1];
			adapter.notifyDataSetChanged();
		}
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		// The spinner stops after the fixed delay from resources, not when the response arrives,
		// so data may land before or after it disappears.
		getPageData();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
	}
	private class Madapter extends BaseAdapter{
		private LinearLayout.LayoutParams ll;
		public Madapter(){
			ll=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Used only by case 1 rows; dip2px turns the dp margins into pixels for this screen.
			ll.rightMargin=To.dip2px(context, 60);
			ll.leftMargin=To.dip2px(context, 8);
			ll.gravity=Gravity.CENTER;
		}
		@Override
		public int getCount() {
			// getView reads type_index at the same position, so that list must hold at least this
			// many entries.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are not called anywhere in this class; rows read items
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			View view;
			// A new Holder inflates its row and tags it with itself; a recycled view hands back
			// that Holder through its tag.
			if (convertView==null) {
				holder=new Holder();
				view=holder.view;
			}else{
				view=convertView;
				holder=(Holder) view.getTag();
			}
			// Rows are recycled across types, so every case resets each view it shares with the
			// others.
			switch (type_index.get(position)) {
			case 1:
				final Home_Item1 h1=(Home_Item1) items.get(position);
				if(h1!=null&&h1.tv!=null){
					// PUBLISH_IMG is a path joined to the server base.
					LoadImage.load("http://www.t2o-server.example:8080/t2o/"+h1.tv.PUBLISH_IMG, holder.iv_act);
					holder.tv_name.setText(h1.tv.VID_NAME);
					holder.tv_content.setText(h1.tv.TITLE);
					holder.tv_time.setText(h1.tv.START_TIME);
					holder.tv_about.setText(h1.tv.ABOUT);
					// Case 1 hides the previous button and sets the time and narrowed title layout;
					// cases 2 and 3 show the button, clear the time and give the title its own
					// layout again because rows are recycled across types.
					holder.tv_previous.setVisibility(View.GONE);
					holder.tv_content.setLayoutParams(ll);
					// A new adapter and listener are made on every bind, given the same children
					// and index so positions match.
					holder.h_list.setAdapter(new HorizontalListViewAdapter(context, h1.children,h1.index));
					holder.h_list.setOnItemClickListener(new MListener(h1.children,h1.index));
					holder.iv_act.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								 Intent intent=new Intent(context,Activity_Activity_VoiceBack.class);
									intent.putExtra("MEMBER_ID", App.MEMBER_ID);
								 intent.putExtra("ACTIVITY_ID", h1.tv.ACTIVITY_ID);
								 // The flag lets the start go through with the stored context
								 // rather than the activity itself.
								 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								 startActivity(intent);
						}
					});
					// Rebound on every bind so a recycled row does not open another entry's pages.
					holder.h_more.setOnClickListener(new MOnclickMore(h1.tv.TV_SHOW_ID));
					holder.tv_previous.setOnClickListener(new MOnclickPrevious(h1.tv.TV_SHOW_ID,h1.tv.TITLE));
				}
				break;
			case 2:
				final Home_Item2 h2=(Home_Item2) items.get(position);
				if(h2!=null&&h2.tv!=null){
					LoadImage.load("http://www.t2o-server.example:8080/t2o/"+h2.tv.PUBLISH_IMG, holder.iv_act);
					holder.tv_name.setText(h2.tv.VID_NAME);
					holder.tv_content.setText(h2.tv.TITLE);
					holder.tv_about.setText(h2.tv.ABOUT);
					// Cleared because a recycled case 1 row may still show a time.
					holder.tv_time.setText("");
					holder.tv_content.setLayoutParams(holder.content_lp);
					holder.tv_previous.setVisibility(View.VISIBLE);
					holder.h_list.setAdapter(new HorizontalListViewAdapter(context, h2.children,h2.index));
					holder.h_list.setOnItemClickListener(new MListener(h2.children,h2.index));
					holder.iv_act.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 Intent intent=new Intent(context,ActivityUrl.class);
							 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 // The page address carries the member id and the entry's SIMILAR_ID;
							 // "pic" and "content" go along with it, and "notital" is set true.
							 intent.putExtra("url", "http://www.t2o-server.example:8080/t2o/app/similar/info?MEMBER_ID="+App.MEMBER_ID+"&SIMILAR_ID="+h2.tv.SIMILAR_ID+"&PHONE_TYPE=android");
							 intent.putExtra("pic", "http://www.t2o-server.example:8080/t2o/"+h2.tv.LIST_IMG);
							 intent.putExtra("content", h2.tv.TITLE);
							 intent.putExtra("notital", true);
							 context.startActivity(intent);
						}
					});
					holder.h_more.setOnClickListener(new MOnclickMore(h2.tv.TV_SHOW_ID));
					holder.tv_previous.setOnClickListener(new MOnclickPrevious(h2.tv.TV_SHOW_ID,h2.tv.TITLE));
				}
				break;
			case 3:
				final Home_Item3 h3=(Home_Item3) items.get(position);
				if(h3!=null&&h3.tv!=null){
					LoadImage.load("http://www.t2o-server.example:8080/t2o/"+h3.tv.PUBLISH_IMG, holder.iv_act);
					// The click is set before the texts here, unlike cases 1 and 2; the order has
					// no effect.
					holder.iv_act.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 Intent intent=new Intent(context,ActivityUrl.class);
							 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 intent.putExtra("url", "http://www.t2o-server.example:8080/t2o/app/article/info?MEMBER_ID="+App.MEMBER_ID+"&ARTICLE_ID="+h3.tv.ARTICLE_ID+"&PHONE_TYPE=android");
							 intent.putExtra("pic", "http://www.t2o-server.example:8080/t2o/"+h3.tv.LIST_IMG);
							 intent.putExtra("content", h3.tv.TITLE);
							 intent.putExtra("notital", true);
							 context.startActivity(intent);
						}
					});
					holder.tv_name.setText(h3.tv.VID_NAME);
					holder.tv_content.setText(h3.tv.TITLE);
					holder.tv_about.setText(h3.tv.ABOUT);
					holder.tv_time.setText("");
					holder.tv_content.setLayoutParams(holder.content_lp);
					holder.tv_previous.setVisibility(View.VISIBLE);
					holder.h_list.setAdapter(new HorizontalListViewAdapter(context, h3.children,h3.index));
					holder.h_list.setOnItemClickListener(new MListener(h3.children,h3.index));
					holder.h_more.setOnClickListener(new MOnclickMore(h3.tv.TV_SHOW_ID));
					holder.tv_previous.setOnClickListener(new MOnclickPrevious(h3.tv.TV_SHOW_ID,h3.tv.TITLE));
				}
				break;
			}
			return view;
		}
		
	}
	class Holder{
		/**
		 * Field initialisers run before the constructor body, so view already exists when it is
		 * tagged and searched.
		 */
		View view=View.inflate(context, R.layout.layout_horiz2, null);
		RoundProgressBar rpb;
		HorizontalListView h_list;
		private TextView h_more;
		TextView thumb_down,thumb_up;
		private ImageView iv_act;
		private TextView tv_previous;
		private TextView tv_about;
		private TextView tv_time;
		private TextView tv_name;
		private TextView tv_content;
		/** tv_content's layout as inflated, before case 1 narrows it. */
		private ViewGroup.LayoutParams content_lp;
		public Holder(){
			view.setTag(this);
			// Returns true for every event that reaches the row's root, so touches no child takes
			// end there; children such as the image and horizontal list get their touches first.
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			rpb=(RoundProgressBar) view.findViewById(R.id.round_progress);
			h_list=(HorizontalListView) view.findViewById(R.id.h_list);
			// The horizontal list is 32% of the screen width tall, e.g. 1080 px wide gives 345 px.
			LinearLayout.LayoutParams llp= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(App.screenWidth*0.32f));
			h_list.setLayoutParams(llp);
			thumb_down=(TextView) view.findViewById(R.id.thumb_down);
			thumb_up=(TextView) view.findViewById(R.id.thumb_up);
			iv_act=(ImageView) view.findViewById(R.id.iv_act);
			
			ViewGroup.LayoutParams lp=iv_act.getLayoutParams();
			lp.width=App.screenWidth;
			// The image fills the screen width at a 3:2 shape, e.g. 1080 px wide gives 720 px
			// high.
			lp.height=(int)(App.screenWidth/1.5f);
			iv_act.setLayoutParams(lp);
			tv_previous=(TextView) view.findViewById(R.id.tv_previous);
			tv_about=(TextView) view.findViewById(R.id.tv_about);
			tv_time=(TextView) view.findViewById(R.id.tv_time);
			tv_name=(TextView) view.findViewById(R.id.tv_name);
			tv_content=(TextView) view.findViewById(R.id.tv_content);
			// Kept so cases 2 and 3 can undo the narrowed layout case 1 sets.
			content_lp=tv_content.getLayoutParams();
			h_more=(TextView) view.findViewById(R.id.h_more);
		}
	}
	/**
	 * item监听器
	 * 点击横向列表条目进入对应详情页面
	 *
	 */
	class MListener implements AdapterView.OnItemClickListener{

		ArrayList children;
		ArrayList<Integer> index;
		private Intent intent;
		public MListener(ArrayList children, ArrayList<Integer> index) {
			this.children=children;
			this.index=index;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// index at the clicked position gives the class to cast children to, so both lists
			// must stay in the same order as built in the parser.
			switch (index.get(position)) {
			case 1:
					Home_Item1.Child c1=(Home_Item1.Child) children.get(position);
					 intent=new Intent(context, Activity_Activity_VoiceBack.class);
					intent.putExtra("MEMBER_ID", App.MEMBER_ID);
					 intent.putExtra("ACTIVITY_ID", c1.tv.ACTIVITY_ID);
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 context.startActivity(intent);
					break;
			case 2:
				Home_Item2.Child c2=(Home_Item2.Child) children.get(position);
				// This local hides the intent field for case 2; cases 1 and 3 store theirs in the
				// field.
				Intent intent=new Intent(context, ActivityUrl.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.putExtra("url", "http://www.t2o-server.example:8080/t2o/app/similar/info?MEMBER_ID="+App.MEMBER_ID+"&SIMILAR_ID="+c2.tv.SIMILAR_ID+"&PHONE_TYPE=android");
				 intent.putExtra("pic","http://www.t2o-server.example:8080/t2o/"+ c2.tv.LIST_IMG);
				 intent.putExtra("content", c2.tv.TITLE);
				 intent.putExtra("notital", true);
				 context.startActivity(intent);
				
				break;
			case 3:
				Home_Item3.Child c3=(Home_Item3.Child) children.get(position);
				 intent=new Intent(context, ActivityUrl.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", "http://www.t2o-server.example:8080/t2o/app/article/info?MEMBER_ID="+App.MEMBER_ID+"&ARTICLE_ID="+c3.tv.ARTICLE_ID+"&PHONE_TYPE=android");
				intent.putExtra("pic", "http://www.t2o-server.example:8080/t2o/"+c3.tv.LIST_IMG);
				intent.putExtra("content", c3.tv.TITLE);
				intent.putExtra("notital", true);
				 context.startActivity(intent);
				
				break;

			}
		
		
		}
		
	}
	/**
	 *更多监听器
	 *带id更多点击 进入更多页面
	 *
	 */
	class MOnclickMore implements View.OnClickListener{
		private String TV_SHOW_ID;
		public MOnclickMore(String tV_SHOW_ID) {
			super();
			TV_SHOW_ID = tV_SHOW_ID;
		}
		@Override
		public void onClick(View v) {
			 // Started with the activity's own startActivity, so no new-task flag is set here,
			 // unlike the item clicks.
			 Intent intent=new Intent(context, ActivityHomeMore.class);
			 intent.putExtra("TV_SHOW_ID", TV_SHOW_ID);
			 startActivity(intent);
		}
	}
	/**
	 *往期监听器
	 *点击往期按钮 进入往期页面
	 *
	 */
	class MOnclickPrevious implements View.OnClickListener{
		private String TV_SHOW_ID;
		private String tital;
		public MOnclickPrevious(String tV_SHOW_ID,String tital) {
			super();
			TV_SHOW_ID = tV_SHOW_ID;
			this.tital=tital;
		}
		@Override
		public void onClick(View v) {
			 Intent intent=new Intent(context, ActivityPrevious.class);
			 intent.putExtra("TV_SHOW_ID", TV_SHOW_ID);
			 // The row title goes under the key "TITAL" beside the TV_SHOW_ID.
			 intent.putExtra("TITAL",tital);
			startActivity(intent);
		}
	}
}
