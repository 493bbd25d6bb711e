/*
 * Throttles repeated ids: contain tells whether an id was seen in the last 60 seconds, records
 * each new id and posts an MRun that removes it later on the Handler of the constructing thread.
 */
package com.ixnelio.t2o.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.Vector;

public class BlackList {

	public Vector<Activity> acts = new Vector<Activity>();
	public Vector<String>ids = new Vector<String>();
	
	Handler handler=new Handler();
	/**
	 * Returns false on an id's first call; later calls return true until MRun removes the id 60000
	 * ms afterwards.
	 */
	public boolean contain(String id){
		boolean result = ids.contains(id);
		if(!result){
			ids.add(id);
			handler.postDelayed(new MRun(id), 60000);
		}else{
			Log.e("谅你60000秒", "hello world!");
		}
		return result;
		
	}
	
	class MRun implements Runnable{
		private String id;
		public MRun(String id) {
			this.id=id;
		}
		@Override
		public void run() {
			ids.remove(id);
		}
		
	}
}
