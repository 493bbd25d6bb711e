/*
 * Posts a status-bar notification that opens the given intent when tapped and then cancels itself.
 * Each call uses notification id 0 and request code 0, so a new message replaces the previous one,
 * and FLAG_UPDATE_CURRENT refreshes the extras of the existing PendingIntent.
 */
package com.ixnelio.t2o.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.ixnelio.t2o.R;

public class ScreenTopMsg {	
	@SuppressWarnings("deprecation")
	public static void createNote(Context context, String tital, String content,Intent intent){
		//消息通知
		NotificationManager m_NotificationManager= (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
		PendingIntent m_PendingIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification m_Notification=new Notification();
		m_Notification.defaults |= Notification.DEFAULT_VIBRATE;
		m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
		m_Notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		m_Notification.icon = R.drawable.me_logo;
		m_Notification.tickerText = GetRes.getS(context, R.string.new_mess);
		// Assigning defaults here replaces the vibrate default set above, leaving only the default
		// sound.
		m_Notification.defaults = Notification.DEFAULT_SOUND;
		m_Notification.setLatestEventInfo(context, tital, content, m_PendingIntent);
		//调用系统的通知服务消息通知
		m_NotificationManager.notify(0, m_Notification);
}
}
