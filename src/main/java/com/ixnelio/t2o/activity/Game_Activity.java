/*
 * Runs a short game: a string event from EventBus starts looping music and a frame animation.
 * Meanwhile, a voucher request made when a location arrives decides what the player sees when the
 * animation ends. BONUS_STATE carries the request's outcome to gotopage, which opens BonusActivity
 * for a found voucher and otherwise shows a dialog. A player without MEMBER_ID is first sent to
 * log in, and on return the request is repeated and navigates by itself. The static game field and
 * MDetector2 model are set in onCreate and reset in onDestroy.
 */
package com.ixnelio.t2o.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.detector.MDetector2;
import com.ixnelio.t2o.entity.ShopsEntity;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.Constants;
import com.ixnelio.t2o.utils.LocationUtils;
import com.ixnelio.t2o.view.CustomDialog;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Game_Activity extends BaseActivity {
	private ImageView animationIV;
	private TextView tv_tital;
	int i= 0;
	/**
	 * Shows Constants.ids one frame per message, 120 ms apart. After the last frame it keeps
	 * polling while asking is set, then calls gotopage and stops the music.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(i<Constants.ids.length){
				animationIV.setBackgroundResource(Constants.ids[i]);
				i++;
				handler.sendEmptyMessageDelayed(0, 120);
			}else if(asking){
				// The voucher answer is still on its way: keep the last frame until it comes.
				handler.sendEmptyMessageDelayed(0, 120);
			}else{
				gotopage();
				running = false;
				if(mp != null){
					if(mp.isPlaying()){
						mp.stop();
					}
				}
			}
		}
	};
	 private LocationUtils locationUtils;
	private ShopsEntity shops;
	 private double lon;
	 private double lat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MDetector2.setModel(1);
		game = this;
		setContentView(R.layout.activity_game_);
		locationUtils = new LocationUtils();
		// Each location fix stores the coordinates and prefetches the voucher without navigating.
		locationUtils.init(context, new LocationUtils.OnGetLocation() {
			@Override
			public void getLocation(double lon, double lat) {
				Game_Activity.this.lon = lon;
				Game_Activity.this.lat = lat;
				getBounds(false);
			}
		});
		EventBus.getDefault().register(this); 
		tv_tital = (TextView) findViewById(R.id.tv_tital);
		tv_tital.setText("喝茶");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	private boolean stop;
	public void onEventMainThread(String game) {
		// Matches when the posted string is a suffix of "game", such as "game" itself; stop lets
		// only the first match start the game in this instance.
		if ("game".endsWith(game)&&!stop) {
			stop = true;
			haveATea(); 
         }
	}
	public static Game_Activity  game;
	private boolean running;
	private MediaPlayer mp;
protected void haveATea(){
	// running keeps a second player and animation from starting while one is active.
	if(!running){
		running =true;
		mp = MediaPlayer.create(this, R.raw.game);
		mp.setLooping(true);
		mp.start();
		animationIV = (ImageView) findViewById(R.id.animationIV);
		handler.sendEmptyMessageDelayed(0, 10);	
	}

}
@Override
protected void onDestroy() {
	MDetector2.setModel(0);
	game = null;
	EventBus.getDefault().unregister(this); 
	// Drops pending frame messages so the handler cannot run gotopage or touch mp after release.
	handler.removeMessages(0);
	if(mp != null){
		mp.release();
	}
	running = false;
	super.onDestroy();
}
/**
 * 0 means no answer yet, 1 a voucher found, -1 no voucher or a failed request, and -2 state
 * 100001; any other state leaves it unchanged.
 */
private int  BONUS_STATE = 0;
protected static final int MESSAGE = 0;
/**
 * Lets the login screen open once per instance; after that, a player still without MEMBER_ID gets
 * the result dialog.
 */
private boolean first = true;
/** Set while a voucher request has not answered, so the game waits for it instead of saying none. */
private volatile boolean asking;
private void getBounds(final  boolean toPage){
	Map<String, String> postMap = new HashMap<String, String>();
	postMap.put("MEMBER_ID",App.MEMBER_ID);
	postMap.put("lat",String.valueOf(lat));
	postMap.put("lng",String.valueOf(lon));
	String url = "http://api.example:8080/t2o/app/LuckyDraw/findVoucher";
	// Cleared in both listeners so the animation's wait for the answer ends.
	asking = true;
	new MPost(url, new MPost.Listenner() {
		@Override
		public void response(String response) {
			System.out.println(response);
			try {
				JSONObject jo = new JSONObject(response);
				if("000000".equals(jo.getString("state"))){
					
					Gson gson = new Gson();
					shops = gson.fromJson(response, ShopsEntity.class);
					if(shops!=null&&shops.shop!=null){
						JSONObject jso = new JSONObject(shops.shop);
						// The nested shop value is mapped again into ShopEntity. A voucher counts
						// only when shopChit and its chitMatch are present, and then it is shared
						// through Constants.Shops.
						shops.shopEntity = gson.fromJson(jso.toString(),ShopsEntity.ShopEntity.class);
						if(shops.shopEntity!=null&&shops.shopEntity.shopChit!=null&&shops.shopEntity.shopChit.chitMatch!=null){
							BONUS_STATE = 1;
							Constants.Shops = shops;
							// Only the request made after login navigates here; the prefetch
							// leaves that to the end of the animation.
							if(toPage){
								gotopage();
							}
						}else{
							BONUS_STATE = -1;
						}
					}else{
						BONUS_STATE = -1;
					}
				}else if("100001".equals(jo.getString("state"))){
					BONUS_STATE = -2;
				}
				
			} catch (JSONException e) {
				BONUS_STATE = -1;
				e.printStackTrace();
			}
			asking = false;
		}
	}, new MPost.ErrorListenner() {
		@Override
		public void response(String error) {
			BONUS_STATE = -1;
			asking = false;
		}
	}, postMap, context);
}
private void gotopage() {
	if(App.MEMBER_ID == null&&first){
		first = false;
		Intent intent = new Intent(this,UserLogin.class);
		intent.putExtra("html_login", true);
		// Request code 0 is what onActivityResult checks before fetching again with toPage set.
		startActivityForResult(intent, 0);
	}else{
		// States 0, -1 and -2 show the same dialog, while 1 moves on to BonusActivity and closes
		// the game.
		switch (BONUS_STATE) {
		case 0:
      runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					CustomDialog customDialog = new CustomDialog(Game_Activity.this);
					customDialog.setTitle("谢谢参与！暂无优惠券");
					customDialog.show();
				}
			});
			break;
		case 1:
			Intent intent = new Intent(Game_Activity.this,BonusActivity.class);
			startActivity(intent);
			finish();
			break;
		case -1:
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					CustomDialog customDialog = new CustomDialog(Game_Activity.this);
					customDialog.setTitle("谢谢参与！暂无优惠券");
					customDialog.show();
				}
			});
			break;
		case -2:
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					CustomDialog customDialog = new CustomDialog(Game_Activity.this);
					customDialog.setTitle("谢谢参与！暂无优惠券");
					customDialog.show();
				}
			});
			break;

		default:
			break;
		}
	}
	
}

protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Fetches again only when login produced a MEMBER_ID, whatever the result code.
	if(requestCode == 0 && App.MEMBER_ID != null){
		getBounds(true);
	}
	super.onActivityResult(requestCode, resultCode, data);
}
}
