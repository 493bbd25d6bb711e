/*
 * Fetches a list of timed pop-ups from the listAllByTime endpoint and starts the activity matching
 * each one when its video reaches its time of day. The constructor starts the fetch. The response
 * callback replaces list with maps holding "type" (POP_TYPE 1 to 5), the Gson-parsed entity in
 * "obj" and the raw JSONObject in "jo". show(vID_NAME) launches at most one due entry for that
 * video: it closes the activities in App.blacklist, puts the entity in App.pop, records it with
 * save, starts the activity and removes the entry, so each entry fires once. schedulePop instead
 * posts delayed runnables on the caller's handler, and differ turns an "HH:mm:ss" time into
 * milliseconds from now.
 */
package com.ixnelio.t2o.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixnelio.t2o.activity.POP_Question;
import com.ixnelio.t2o.activity.POP_TONGKUAN;
import com.ixnelio.t2o.activity.POP_WAILIAN;
import com.ixnelio.t2o.activity.POP_ZIXUN;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.TYPE;
import com.ixnelio.t2o.entity.Whole_HongBao;
import com.ixnelio.t2o.entity.Whole_Question;
import com.ixnelio.t2o.entity.Whole_TongKuan;
import com.ixnelio.t2o.entity.Whole_WaiLian;
import com.ixnelio.t2o.entity.Whole_ZiXun;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.BlackList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 按时间点弹出的各个POP
 */
public class Whole_Pop {
	private List<HashMap<String, Object>> list;
	private Context context;
	private Handler handler;
	private Intent intent;
	/**
	 * Scratch field that holds the entry currently being built in getData.
	 */
	private HashMap<String, Object> map;
	/**
	 * Shared by show and schedulePop; it holds only the last differ result.
	 */
	private long delay;
	private BlackList bl;

	public Whole_Pop(Context context, Handler handler, BlackList bl) {
		super();
		this.bl = bl;
		this.context = context;
		this.handler = handler;
		list = new ArrayList<HashMap<String, Object>>();
		getData();

	}

	/**
	 * Asynchronous: show returns false until the response arrives. Each response clears list
	 * first, so a later fetch replaces the entries. POP_TYPE values outside 1 to 5 are skipped. A
	 * JSONException stops the loop at the failing item, and the entries added before it are kept.
	 */
	private void getData() {
		MPost.Listenner listen = new MPost.Listenner() {

			@Override
			public void response(String response) {
				list.clear();
				Gson gs = new Gson();
				try {
					JSONArray ja = new JSONArray(response);
					if (ja != null) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							int type = jo.getInt("POP_TYPE");
							Object obj;
							switch (type) {
							case 1:
								obj = gs.fromJson(jo.toString(),
										new TypeToken<Whole_ZiXun>() {
										}.getType());
								if (obj != null) {
									map = new HashMap<String, Object>();
									map.put("type", 1);
									map.put("obj", obj);
									map.put("jo", jo);
									list.add(map);
								}
								break;
							case 2:
								obj = gs.fromJson(jo.toString(),
										new TypeToken<Whole_TongKuan>() {
										}.getType());
								if (obj != null) {
									map = new HashMap<String, Object>();
									map.put("type", 2);
									map.put("obj", obj);
									map.put("jo", jo);
									list.add(map);
								}
								break;
							case 3:
								obj = gs.fromJson(jo.toString(),
										new TypeToken<Whole_Question>() {
										}.getType());
								if (obj != null) {
									map = new HashMap<String, Object>();
									map.put("type", 3);
									map.put("obj", obj);
									map.put("jo", jo);
									list.add(map);
								}
								break;
							case 4:
								obj = gs.fromJson(jo.toString(),
										new TypeToken<Whole_HongBao>() {
										}.getType());
								if (obj != null) {
									map = new HashMap<String, Object>();
									map.put("type", 4);
									map.put("obj", obj);
									map.put("jo", jo);
									list.add(map);
								}
								break;
							case 5:
								obj = gs.fromJson(jo.toString(),
										new TypeToken<Whole_WaiLian>() {
										}.getType());
								if (obj != null) {
									map = new HashMap<String, Object>();
									map.put("type", 5);
									map.put("obj", obj);
									map.put("jo", jo);
									list.add(map);
								}
								break;
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
		MPost.ErrorListenner error = new MPost.ErrorListenner() {

			@Override
			public void response(String error) {

			}
		};
		// Posts no parameters. The error listener does nothing, so a failed fetch leaves list
		// unchanged.
		new MPost("http://www.server.example:8080/t2o/app/home/listAllByTime", listen, error, null,
				context);
	}

	/**
	 * Window for show: an entry fires once differ returns less than 10000 ms. With the time at
	 * 20:15:30, a call at 20:15:25 gives 5000 and fires, a call at 20:15:00 gives 30000 and waits,
	 * and a call at 20:16:00 gives -1 and fires.
	 */
	private static final long ADJUST = 1000 * 10;// 毫秒

	/**
	 * vID_NAME must not be null once any entity has a VID_NAME, because equals is called on it.
	 * Returning right after remove(i) keeps the loop from skipping the entry that shifts into slot
	 * i.
	 */
	public boolean show(String vID_NAME) {
		int size = list.size();
		if (list == null || list.size() == 0) {
			return false;
		} else {
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, Object> item = list.get(i);
				int type = (Integer) item.get("type");
				switch (type) {
				case 1:
					final Whole_ZiXun zixun = (Whole_ZiXun) item.get("obj");
					if (zixun.VID_NAME != null
							&& vID_NAME.equals(zixun.VID_NAME)) {
						delay = differ(zixun.TIME_POINT);
						if (delay < ADJUST
								&& !bl.contain(zixun.ARTICLE_ID)) {
							// Closes the pop activities already open before the new one starts.
							dismissOld();
							// Set before startActivity so App.pop holds this entity when the
							// activity is launched.
							App.pop = zixun;
							save(TYPE.zixun, zixun.ARTICLE_ID);
							intent = new Intent(context, POP_ZIXUN.class);
							// Needed because context may not be an Activity; starting an activity
							// from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							list.remove(i);
							return true;
						}
					}
					break;
				case 2:
					final Whole_TongKuan tongkuan = (Whole_TongKuan) item
							.get("obj");
					if (tongkuan.VID_NAME != null
							&& vID_NAME.equals(tongkuan.VID_NAME)) {
						delay = differ(tongkuan.TIME_POINT);
						if (delay < ADJUST
								&& !bl.contain(tongkuan.SIMILAR_ID)) {
							dismissOld();
							App.pop = tongkuan;
							save(TYPE.tongkuan, tongkuan.SIMILAR_ID);
							intent = new Intent(context, POP_TONGKUAN.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							list.remove(i);
							return true;
						}
					}
					break;
				case 3:
					final Whole_Question wenjuan = (Whole_Question) item
							.get("obj");
					if (wenjuan.VID_NAME != null
							&& vID_NAME.equals(wenjuan.VID_NAME)) {
						delay = differ(wenjuan.TIME_POINT);
						// Questionnaires are checked against the blacklist but are not recorded
						// through save here.
						boolean contain = bl.contain(wenjuan.QUESTIONNAIRE_ID);
						if (delay < ADJUST && !contain) {
							dismissOld();
							App.pop = wenjuan;
							intent = new Intent(context, POP_Question.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							list.remove(i);
							return true;
						}
					}
					break;
				case 4:
					// Red-packet entries are never launched by show and stay in the list.
					final Whole_HongBao bao = (Whole_HongBao) item.get("obj");
					break;
				case 5:
					final Whole_WaiLian wailian = (Whole_WaiLian) item
							.get("obj");
					if (wailian.VID_NAME != null
							&& vID_NAME.equals(wailian.VID_NAME)) {
						delay = differ(wailian.TIME_POINT);
						if (delay < ADJUST
								&& !bl.contain(wailian.POPLAYER_ID)) {
							dismissOld();
							App.pop = wailian;
							save(TYPE.wailian, wailian.POPLAYER_ID);
							intent = new Intent(context, POP_WAILIAN.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							list.remove(i);
							return true;
						}
					}

					break;
				}
			}

			return false;
		}
	}

	/**
	 * Finishes every activity in App.blacklist.acts, or returns at once when the blacklist is null
	 * or empty. The acts list itself is not cleared.
	 */
	private void dismissOld() {
		if (App.blacklist == null || App.blacklist.acts.size() <= 0) {
			return;
		}
		for (int i = 0, size = App.blacklist.acts.size(); i < size; i++) {
			App.blacklist.acts.get(i).finish();
		}
	}

	/**
	 * Fire-and-forget: with no listeners, the server's reply and any failure are ignored. Inside
	 * this method the parameter TYPE hides the TYPE class.
	 */
	private void save(String TYPE, String RELATED_ID) {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		postMap.put("RELATED_ID", RELATED_ID);
		postMap.put("TYPE", TYPE);
		new MPost("http://www.server.example:8080/t2o/app/received_records/save", null, null, postMap, context);
	}

	/**
	 * Posts one delayed runnable per entry, with no video or blacklist check. The entries are not
	 * removed. The first entry whose time has already passed (differ returns -1) ends the whole
	 * loop, so later entries are not scheduled. Types 4 and 5 post empty runnables.
	 */
	protected void schedulePop() {
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> item = list.get(i);
			int type = (Integer) item.get("type");
			switch (type) {
			case 1:
				final Whole_ZiXun zixun = (Whole_ZiXun) item.get("obj");
				delay = differ(zixun.TIME_POINT);
				if (delay >= 0) {
					handler.postDelayed(new Runnable() {
						public void run() {
							App.pop = zixun;
							intent = new Intent(context, POP_ZIXUN.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}, delay);
				} else {
					return;
				}
				break;
			case 2:
				final Whole_TongKuan tongkuan = (Whole_TongKuan) item
						.get("obj");
				delay = differ(tongkuan.TIME_POINT);
				if (delay >= 0) {
					handler.postDelayed(new Runnable() {
						public void run() {
							App.pop = tongkuan;
							intent = new Intent(context, POP_TONGKUAN.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}, delay);
				} else {
					return;
				}
				break;
			case 3:
				final Whole_Question wenjuan = (Whole_Question) item.get("obj");
				delay = differ(wenjuan.TIME_POINT);
				if (delay >= 0) {
					handler.postDelayed(new Runnable() {
						public void run() {
							App.pop = wenjuan;
							intent = new Intent(context, POP_Question.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}, delay);
				} else {
					return;
				}
				break;
			case 4:
				final Whole_HongBao hongbao = (Whole_HongBao) item.get("obj");
				delay = differ(hongbao.TIME_POINT);
				if (delay >= 0) {
					handler.postDelayed(new Runnable() {
						public void run() {
						}
					}, delay);
				} else {
					return;
				}
				break;
			case 5:
				final Whole_WaiLian wailian = (Whole_WaiLian) item.get("obj");
				delay = differ(wailian.TIME_POINT);
				if (delay >= 0) {
					handler.postDelayed(new Runnable() {
						public void run() {
						}
					}, delay);
				} else {
					return;
				}
				break;
			}
		}

	}

	/**
	 * Adds today's "yyyy-MM-dd " prefix (11 characters, trailing space) to time and parses it in
	 * the default time zone. At 08:00:00, "08:00:30" gives 30000 and "07:59:00" gives -1. Every
	 * earlier time today becomes -1, and an unparsable time, including a null one (which appends
	 * "null"), gives 0.
	 */
	private long differ(String time) {
		long l;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long now = System.currentTimeMillis();
			String profix = sdf.format(new Date(now)).substring(0, 11); // 当天日期 "yyyy-MM-dd "
			Date date = sdf.parse(profix + time);
			long start = date.getTime();
			l = start - now;
			l = l < 0 ? -1 : l;
		} catch (ParseException e) {
			e.printStackTrace();
			l = 0;
		}
		return l;
	}

}
