/*
 * Builds a home feed screen that loads entries from a server and lists them, with a detection mode
 * that slides the list away. Creating the fragment inflates the layout, shows a progress dialog
 * and registers with EventBus. Resuming the fragment or pulling to refresh calls getPageData,
 * which parses the response into Home_Item1/2/3 objects and their typed children, staged in
 * item_list and temp_type_index. It then sends FILLDATE to the handler, whose fillData copies the
 * staged lists into items and type_index for Madapter. The open and close methods hide or restore
 * MainActivity's bars and switch foreground detection in App.md.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.ixnelio.t2o.detector.MDetector2;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home1 extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * view is inflated once in onCreate and returned by onCreateView, head carries the detect
	 * button, and foot stays hidden until a load succeeds.
	 */
	private View view,head,foot;
	private Madapter adapter;
	private ArrayList<Fragment> fragmentList;
	private MainActivity activity;
	private ListView lv_list ;
	private SwipeRefreshLayout mSwipeLayout;
	private ProgressDialog progersssDialog;
	/**
	 * Message code sent by the response listener so the handler runs fillData.
	 */
	protected static final int FILLDATE = 0;
	private ImageView button_detect,close;
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case FILLDATE:
				fillData();
				break;
			}
		}
	};
	/**
	 * Parallel to items: type_index.get(p) holds 1, 2 or 3 and tells getView which Home_Item class
	 * items.get(p) is.
	 */
	List<Integer> type_index=new ArrayList<Integer>();
	/**
	 * Staging pair filled by the parser, kept apart from the adapter's lists so those change only
	 * when fillData copies these.
	 */
	List<Integer> temp_type_index=new ArrayList<Integer>();
	List<Object> item_list=new ArrayList<Object>();
	List<Object> items=new ArrayList<Object>();
	/*
	 * on create
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view inflated in onCreate, which the fragment lifecycle always runs before
		// onCreateView.
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with unregister in onDestroy, and lets onEventMainThread receive posted strings.
		EventBus.getDefault().register(this);
		progersssDialog=new ProgressDialog(getActivity());
		progersssDialog.setMessage(getResources().getString(R.string.title_progress));
		// The dialog stays up until fillData or the error listener dismisses it.
		progersssDialog.show();
		view=View.inflate(getActivity(), R.layout.fragment_home, null);
		activity=(MainActivity) getActivity();
		// Runs after view and activity are set, because Madapter's constructor converts dips with
		// activity.
		initView();
	}
	/*
	 * resume refrash
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		// Every resume fetches the list again, so returning to the screen shows current data.
		getPageData();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/*
	 * http post get JsonObject Data
	 */
private void getPageData(){
	// Asks for page 1 with up to 100 entries, parses each entry by its TYPE into an item and its
	// children, then signals FILLDATE.
	Map<String, String> postMap=new HashMap<String,String>();
	postMap.put("showCount", "100");
	postMap.put("currentPage", "1");
	new MPost("http://www.t2o-host.example:8080/t2o/app/home/list",
			new MPost.Listenner() {
				@Override
				public void response(String s) {
					Gson gson=new Gson();
					try {
						JSONObject jo=new JSONObject(s);
						// The value is unused, but getString throws JSONException when "page" is
						// missing, which sends control to the catch block.
						jo.getString("page");
						JSONArray list= jo.getJSONArray("list");
						// Staging lists are emptied so a reload replaces rather than appends.
						if (item_list!=null)
						item_list.clear();
						else
							item_list=new ArrayList<Object>();
						if (temp_type_index!=null) {
							temp_type_index.clear();
						}else {
							temp_type_index =new ArrayList<Integer>();
						}
						// TYPE "1", "2" or "3" picks the item class, and entries with any other
						// TYPE are skipped.
						for (int i = 0; i < list.length(); i++) {
							JSONObject obj = list.getJSONObject(i);
							String type = obj.getString("TYPE");
							if ("1".equals(type)) {
								Home_Item1 item1=new Home_Item1();
								item1.ACTIVITY_ID=obj.getString("ACTIVITY_ID");
								item1.PARENT=obj.getString("PARENT");
								item1.HOME_ID=obj.getString("HOME_ID");
								// The nested tv object is read as JSON text and parsed by Gson
								// into the top picture holder.
								item1.tv=gson.fromJson(obj.getString("tv"),Home_Item1.TopPic.class);
								// children and index grow together: for child TYPEs 2 then 1,
								// index becomes [2, 1], letting the adapters cast children.get(j)
								// correctly.
								item1.children=new ArrayList();
								item1.index=new ArrayList<Integer>();
								JSONArray jsonArray = obj.getJSONArray("children");
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject child_jo = jsonArray.getJSONObject(j);
									// A child whose Gson result or tv is null is dropped from both
									// lists, keeping their lengths equal.
									if("1".equals(child_jo.getString("TYPE"))){
										
										Home_Item1.Child c1=gson.fromJson(child_jo.toString(),Home_Item1.Child.class);
										if (c1==null||c1.tv==null) {
										
										}else {
											item1.children.add(c1);
											item1.index.add(1);
										}
									}else if("2".equals(child_jo.getString("TYPE"))){
										Home_Item2.Child c2=gson.fromJson(child_jo.toString(),Home_Item2.Child.class);
										if (c2!=null&&c2.tv!=null) {
											item1.children.add(c2);
											item1.index.add(2);
										}
									
									}else if("3".equals(child_jo.getString("TYPE"))){
										Home_Item3.Child  c3=gson.fromJson(child_jo.toString(),Home_Item3.Child.class);
										if (c3==null||c3.tv==null) {
									
										}else {
											item1.children.add(c3);
											item1.index.add(3);
										}	
									}
								}
								// Only items whose tv parsed are kept, and temp_type_index and
								// item_list gain one element each, so their positions stay
								// aligned.
								if (item1==null||item1.tv==null) {
									
								}else {
										temp_type_index.add(1);
									item_list.add(item1);
								}
								// Skips the later TYPE checks for this entry.
								continue;
							}
							// Same parsing as type 1, but the item keeps SIMILAR_ID instead of
							// ACTIVITY_ID.
							if ("2".equals(type)) {
								Home_Item2 item2=new Home_Item2();
								item2.SIMILAR_ID=obj.getString("SIMILAR_ID");
								item2.PARENT=obj.getString("PARENT");
								item2.HOME_ID=obj.getString("HOME_ID");
								item2.tv=gson.fromJson(obj.getString("tv"),Home_Item2.TopPic.class);
								JSONArray jsonArray = obj.getJSONArray("children");
								item2.children=new ArrayList();
								item2.index=new ArrayList<Integer>();
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject child_jo = jsonArray.getJSONObject(j);
									if("1".equals(child_jo.getString("TYPE"))){
										
										Home_Item1.Child c1=gson.fromJson(child_jo.toString(),Home_Item1.Child.class);
										if (c1==null||c1.tv==null) {
								
										}else {
												item2.children.add(c1);
											item2.index.add(1);
										}
									}else if("2".equals(child_jo.getString("TYPE"))){
										Home_Item2.Child c2=gson.fromJson(child_jo.toString(),Home_Item2.Child.class);
										if (c2==null||c2.tv==null) {
										
										}else {
												item2.children.add(c2);
											item2.index.add(2);
										}
									
									}else if("3".equals(child_jo.getString("TYPE"))){
										Home_Item3.Child  c3=gson.fromJson(child_jo.toString(),Home_Item3.Child.class);
										if (c3==null||c3.tv==null) {
										
										}else {
												item2.children.add(c3);
											item2.index.add(3);
										}
									}
								}
								if (item2==null||item2.tv==null) {
								
								}else {
									temp_type_index.add(2);
									item_list.add(item2);
								}
								continue;
							}
							// Same parsing again, keyed by ARTICLE_ID.
							if ("3".equals(type)) {
								Home_Item3 item3=new Home_Item3();
								item3.ARTICLE_ID=obj.getString("ARTICLE_ID");
								item3.PARENT=obj.getString("PARENT");
								item3.HOME_ID=obj.getString("HOME_ID");
								item3.tv=gson.fromJson(obj.getString("tv"),Home_Item3.TopPic.class);
								item3.children=new ArrayList();
								item3.index=new ArrayList<Integer>();
								JSONArray jsonArray = obj.getJSONArray("children");
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject child_jo = jsonArray.getJSONObject(j);
									if("1".equals(child_jo.getString("TYPE"))){
										Home_Item1.Child c1=gson.fromJson(child_jo.toString(),Home_Item1.Child.class);
										if (c1==null||c1.tv==null) {	
										}else {
											item3.children.add(c1);
											item3.index.add(1);
										}
									}else if("2".equals(child_jo.getString("TYPE"))){
										Home_Item2.Child c2=gson.fromJson(child_jo.toString(),Home_Item2.Child.class);
										if (c2==null||c2.tv==null) {
											
										}else {
											item3.children.add(c2);
											item3.index.add(2);
										}
										
									}else if("3".equals(child_jo.getString("TYPE"))){
										Home_Item3.Child  c3=gson.fromJson(child_jo.toString(),Home_Item3.Child.class);
										if (c3==null||c3.tv==null) {										
										}else {
											item3.children.add(c3);
											item3.index.add(3);
										}	
									}
								}
								if (item3==null||item3.tv==null) {					
								}else {
									temp_type_index.add(3);
									item_list.add(item3);
								}
							}
						}
					} catch (JSONException e) {
						// On any parse error the staged items are emptied, so fillData leaves the
						// rows already shown untouched.
						item_list.clear();
						e.printStackTrace();
					}
					//reflash thread
					handler.sendEmptyMessage(FILLDATE);
				}
			},
			new MPost.ErrorListenner() {
				
				@Override
				public void response(String s) {
					// A failed request only dismisses the dialog, and the list keeps its earlier
					// rows.
					progersssDialog.dismiss();
				}
			}
			, postMap,getActivity());
}

	/*
	 * init UI
	 */
	private void initView() {
		// Wires the refresh layout, the list with its header and footer, and the detect and close
		// buttons.
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		lv_list = (ListView) view.findViewById(R.id.lv_list);
		adapter=new Madapter();
		head = View.inflate(getActivity(), R.layout.layout_home_detector, null);
		foot=View.inflate(getActivity(), R.layout.layout_foot, null);
		foot.setVisibility(View.GONE);
		button_detect = (ImageView) head.findViewById(R.id.button_detect);
		// close lives in the fragment layout, not the header, so it stays reachable while the list
		// is hidden.
		close = (ImageView) view.findViewById(R.id.close);
		button_detect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs a statistics event before starting detection.
				StatService.onEvent(getActivity(), "home_btn_detec_top", "首页上部检测按钮", 1);
				open();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Header and footer are added before setAdapter, which older ListView versions require.
		lv_list.addHeaderView(head);
		lv_list.addFooterView(foot);
		lv_list.setAdapter(adapter);
	}
	
	
	//M adapter Get item view
	private class Madapter extends BaseAdapter{
		/**
		 * Shared params applied to tv_content in type 1 rows; dip2px turns 60 and 8 dips into
		 * pixels for the device density.
		 */
		private android.widget.LinearLayout.LayoutParams ll;
		public Madapter() {
			ll=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.rightMargin=To.dip2px(activity, 60);
			ll.leftMargin=To.dip2px(activity, 8);
			ll.gravity=Gravity.CENTER;
		}
		@Override
		public int getCount() {
			// items and type_index are replaced together in fillData, so both have this length.
			return items.size();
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
		View view=null;
		Holder holder;
			// ListView passes adapter positions without the header, so position indexes items
			// directly.
			switch (type_index.get(position)) {
			case 1: {
				final Home_Item1 h1 = (Home_Item1) items.get(position);
				//better performance   Reduce findViewById
				if (convertView==null) {
				holder=new Holder();
				view=holder.view;
				}else {
					view=convertView;
					holder=(Holder) view.getTag();
				}
					if (h1==null||h1.tv==null) {
					
					}else {
						//set param
						LoadImage.load("http://www.t2o-host.example:8080/t2o/"+h1.tv.PUBLISH_IMG,holder.iv_act);
						holder.tv_name.setText(h1.tv.VID_NAME);
						holder.tv_content.setText(h1.tv.TITLE);
						holder.tv_time.setText(h1.tv.START_TIME);
						holder.tv_about.setText(h1.tv.ABOUT);
						holder.tv_content.setLayoutParams(ll);
						
						// A new adapter per bind feeds the horizontal list from the item's
						// parallel children and index.
						holder.h_list.setAdapter(new HorizontalListViewAdapter(getActivity(), h1.children,h1.index));
						MListener ml=new MListener(h1.children,h1.index);
						holder.h_list.setOnItemClickListener(ml);
						holder.iv_act.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), Activity_Activity_VoiceBack.class);
								intent.putExtra("MEMBER_ID", App.MEMBER_ID);
								// The activity id comes from the top picture tv, not from the
								// item's own ACTIVITY_ID field.
								intent.putExtra("ACTIVITY_ID", h1.tv.ACTIVITY_ID);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
						// More and previous both key on the show id of the top picture.
						holder.h_more.setOnClickListener(new MOnclickMore(h1.tv.TV_SHOW_ID));
						holder.tv_previous.setOnClickListener(new MOnclickPrevious(h1.tv.TV_SHOW_ID,h1.tv.TITLE));
					}
				break;
			}
			case 2: {
				final Home_Item2 h2 = (Home_Item2) items.get(position);
				//better performance   Reduce findViewById
				if (convertView==null) {
					holder=new Holder();
					view=holder.view;
				}else {
					view=convertView;
					holder=(Holder) view.getTag();
				}
				if (h2==null||h2.tv==null) {
				
			}else {
				//set param
				LoadImage.load("http://www.t2o-host.example:8080/t2o/"+h2.tv.PUBLISH_IMG,holder.iv_act);
				holder.tv_name.setText(h2.tv.VID_NAME);
				holder.tv_content.setText(h2.tv.TITLE);
				holder.tv_about.setText(h2.tv.ABOUT);
				// Cleared because a recycled type 1 row may still show a start time.
				holder.tv_time.setText("");
				holder.h_list.setAdapter(new HorizontalListViewAdapter(getActivity(), h2.children,h2.index));
				MListener ml=new MListener(h2.children,h2.index);
				holder.h_list.setOnItemClickListener(ml);
				holder.iv_act.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ActivityUrl.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The web page gets the member id, this item's SIMILAR_ID and the
						// platform, and the image, title and no-title flag ride along as extras.
						intent.putExtra("url", "http://www.t2o-host.example:8080/t2o/app/similar/info?MEMBER_ID=" + App.MEMBER_ID + "&SIMILAR_ID=" + h2.tv.SIMILAR_ID + "&PHONE_TYPE=android");
						intent.putExtra("pic", "http://www.t2o-host.example:8080/t2o/"+h2.tv.LIST_IMG);
						intent.putExtra("content", h2.tv.TITLE);
						intent.putExtra("notital", true);
						getActivity().startActivity(intent);
					}
				});
				holder.h_more.setOnClickListener(new MOnclickMore(h2.tv.TV_SHOW_ID));
				holder.tv_previous.setOnClickListener(new MOnclickPrevious(h2.tv.TV_SHOW_ID,h2.tv.TITLE));
			}
				break;
			}
			case 3: {
				final Home_Item3 h3 = (Home_Item3) items.get(position);
				//better performance   Reduce findViewById
				if (convertView==null) {
					holder=new Holder();
					view=holder.view;
				}else {
					view=convertView;
					holder=(Holder) view.getTag();
				}
					if (h3==null||h3.tv==null) {
					
				}else {
					//set param
					LoadImage.load("http://www.t2o-host.example:8080/t2o/"+h3.tv.PUBLISH_IMG,holder.iv_act);
					// Type 3 opens the article page, built the same way with ARTICLE_ID.
					holder.iv_act.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), ActivityUrl.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("url", "http://www.t2o-host.example:8080/t2o/app/article/info?MEMBER_ID=" + App.MEMBER_ID + "&ARTICLE_ID=" + h3.tv.ARTICLE_ID + "&PHONE_TYPE=android");
							intent.putExtra("pic", "http://www.t2o-host.example:8080/t2o/"+h3.tv.LIST_IMG);
							intent.putExtra("content", h3.tv.TITLE);
							intent.putExtra("notital", true);
							getActivity().startActivity(intent);
						}
					});
					holder.tv_name.setText(h3.tv.VID_NAME);
					holder.tv_content.setText(h3.tv.TITLE);
					holder.tv_about.setText(h3.tv.ABOUT);
					holder.tv_time.setText("");
					holder.h_list.setAdapter(new HorizontalListViewAdapter(getActivity(), h3.children,h3.index));
					MListener ml=new MListener(h3.children,h3.index);
					holder.h_list.setOnItemClickListener(ml);
					holder.h_more.setOnClickListener(new MOnclickMore(h3.tv.TV_SHOW_ID));
					holder.tv_previous.setOnClickListener(new MOnclickPrevious(h3.tv.TV_SHOW_ID,h3.tv.TITLE));
				}
				break;
			}
			default:
				break;
			}
			//return view
		return view;
		}
	}
//Hold  Detailed elements
	class Holder {
		/**
		 * The field initializer runs before the constructor body, so view exists when setTag and
		 * findViewById run.
		 */
		View view = View.inflate(getActivity(), R.layout.layout_horiz, null);
		RoundProgressBar rpb;
		TextView thumb_down;
		TextView thumb_up;
		private TextView h_more, tv_about, tv_time, tv_content, tv_name,
				tv_previous;
		private ImageView iv_act;
		HorizontalListView h_list;
		public Holder() {
			view.setTag(this);
			// Returning true marks touches that reach the row root as handled.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			rpb = (RoundProgressBar) view.findViewById(R.id.round_progress);
			h_list = (HorizontalListView) view.findViewById(R.id.h_list);
			// Strip height is 32% of screen width, e.g. 1080 px wide gives (int)345.6 = 345 px.
			LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(App.screenWidth*0.32f));
			h_list.setLayoutParams(llp);
			
			thumb_down = (TextView) view.findViewById(R.id.thumb_down);
			thumb_up = (TextView) view.findViewById(R.id.thumb_up);
			iv_act = (ImageView) view.findViewById(R.id.iv_act);
			ViewGroup.LayoutParams lp=iv_act.getLayoutParams();
			// Image fills the screen width at 3:2: 1080 px wide gives 720 px high.
			lp.width=App.screenWidth;
			lp.height=(int)(App.screenWidth/1.5f);
			iv_act.setLayoutParams(lp);
			tv_about = (TextView) view.findViewById(R.id.tv_about);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			h_more = (TextView) view.findViewById(R.id.h_more);
			tv_previous = (TextView) view.findViewById(R.id.tv_previous);
		}
	}
	//  Horizontal ListView OnItemClickListener
	class MListener implements AdapterView.OnItemClickListener{
		private Intent intent;
		ArrayList children;
		ArrayList<Integer> index;
		
		public MListener(ArrayList children, ArrayList<Integer> index) {
			super();
			this.children = children;
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// index.get(position) selects the cast, and a mismatched list would throw
			// ClassCastException here.
			switch (index.get(position)) {
			case 1:
				Home_Item1.Child c1=(Home_Item1.Child) children.get(position);
				intent = new Intent(getActivity(), Activity_Activity_VoiceBack.class);
				intent.putExtra("MEMBER_ID", App.MEMBER_ID);
				intent.putExtra("ACTIVITY_ID", c1.tv.ACTIVITY_ID);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
				break;
			case 2:
				Home_Item2.Child c2=(Home_Item2.Child) children.get(position);
				intent = new Intent(getActivity(), ActivityUrl.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", "http://www.t2o-host.example:8080/t2o/app/similar/info?MEMBER_ID=" + App.MEMBER_ID + "&SIMILAR_ID=" + c2.tv.SIMILAR_ID + "&PHONE_TYPE=android");
				intent.putExtra("pic", "http://www.t2o-host.example:8080/t2o/"+c2.tv.LIST_IMG);
				intent.putExtra("content", c2.tv.TITLE);
				intent.putExtra("notital", true);
				getActivity().startActivity(intent);
				break;
			case 3:
				Home_Item3.Child c3=(Home_Item3.Child) children.get(position);
				intent = new Intent(getActivity(), ActivityUrl.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", "http://www.t2o-host.example:8080/t2o/app/article/info?MEMBER_ID=" + App.MEMBER_ID + "&ARTICLE_ID=" + c3.tv.ARTICLE_ID + "&PHONE_TYPE=android");
				intent.putExtra("pic", "http://www.t2o-host.example:8080/t2o/"+c3.tv.LIST_IMG);
				intent.putExtra("content", c3.tv.TITLE);
				intent.putExtra("notital", true);
				getActivity().startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	//close
	public void close() {
		// Detection is switched off first, then view changes go through runOnUiThread, whichever
		// thread calls close, including the detector callback set in open.
		App.md.setForgroudDete(false);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.ll_tital.setVisibility(View.VISIBLE);
				activity.ll_bottom_tab.setVisibility(View.VISIBLE);
				activity.iv_btn.setVisibility(View.VISIBLE);
				App.love.close();
				close.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				// Starts the list half a screen lower and slides it to rest, e.g. 1920 px tall
				// gives a start offset of 960 px.
				TranslateAnimation anim=new TranslateAnimation(0,0,App.screenHeight/2,0);
				anim.setDuration(800);
				// fillAfter keeps the list at its final position once the 800 ms run ends.
				anim.setFillAfter(true);
				lv_list.startAnimation(anim);
			}
		});
	}
	
	/*
	 * reflash 
	 */
	protected void fillData() {
		// Always dismisses the dialog, but replaces rows only when parsing staged at least one
		// item, so an empty or failed load keeps the old rows.
		progersssDialog.dismiss();
		if (item_list!=null&&item_list.size()>0) {
			// Copies make the shown lists independent of the staging lists that the next load
			// clears.
			items=new ArrayList<Object>(item_list);
			type_index=new ArrayList<Integer>(temp_type_index);
			adapter.notifyDataSetChanged();
			foot.setVisibility(View.VISIBLE);
		}
		

	}
		//swip Up down refrash
	@Override
	public void onRefresh() {
		getPageData();
		// The spinner stops after a fixed delay from resources, not when the response arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
        
	}



	/**
	 * Slides the list down, hides MainActivity's bars, starts App.love and turns on foreground
	 * detection, whose callback calls close; exceptions are printed and swallowed.
	 */
	public void open() {
		try {
		
			// Integer math: a 1920 px screen gives 1920*2/3 = 1280 px of downward travel.
			TranslateAnimation anim=new TranslateAnimation(0, 0, 0, App.screenHeight*2/3);
			anim.setDuration(800);
			anim.setFillAfter(true);
			
			activity.ll_tital.setVisibility(View.GONE);
			activity.ll_bottom_tab.setVisibility(View.GONE);
			activity.iv_btn.setVisibility(View.GONE);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// After the slide ends, close is shown and the refresh layout is hidden.
					close.setVisibility(View.VISIBLE);
					mSwipeLayout.setVisibility(View.GONE);
				}
			});
			lv_list.startAnimation(anim);
			App.love.open();
			App.md.setForgroudDete(true);
			App.md.setOnreceivedInforgrounddetector(new MDetector2.OnreceivedInforgrounddetector() {
				@Override
				public void onReceived() {
					close();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}

/**
 * EventBus delivers posted strings here on the main thread, and only the exact string "open"
 * starts detection.
 */
public void onEventMainThread(String open){
	if ("open".equals(open)) {
		open();
	}
}
	//MOnclick go to more
	class MOnclickMore implements View.OnClickListener{
		/**
		 * Carries one show id into ActivityHomeMore.
		 */
		private String TV_SHOW_ID;
		
		public MOnclickMore(String TV_SHOW_ID) {
			this.TV_SHOW_ID=TV_SHOW_ID;
		}

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(getActivity(), ActivityHomeMore.class);
			intent.putExtra("TV_SHOW_ID", TV_SHOW_ID);
			startActivity(intent);
		}

	}
	//MOnclick go to Previous
	class MOnclickPrevious implements View.OnClickListener{
		/**
		 * Carries the show id and title, sent under the "TITAL" key.
		 */
		private String TV_SHOW_ID;
		private String tital;
		
		public MOnclickPrevious(String TV_SHOW_ID,String tital) {
			this.TV_SHOW_ID=TV_SHOW_ID;
			this.tital=tital;
		}

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(getActivity(), ActivityPrevious.class);
			intent.putExtra("TV_SHOW_ID", TV_SHOW_ID);
			intent.putExtra("TITAL", tital);
			startActivity(intent);
		}

}
	/**
	 * Opens ActivityHomeMore without a show id extra.
	 */
	private View.OnClickListener onclickMore=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(getActivity(), ActivityHomeMore.class);
			startActivity(intent);
		}
	};
}
