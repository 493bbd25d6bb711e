/*
 * Shows a popup with two 24-hour time pickers for choosing a start and an end time, and saves them
 * in the "config" shared preferences. popAwindow inflates the window and attaches its listeners
 * only on the first call, then shows the same window on each later call. The confirm button calls
 * checked, which copies both pickers into h1, m1, h2 and m2; the click handler then formats those
 * fields, stores them as "start" and "end", and passes "start--end" to the Onseted callback.
 */
package com.ixnelio.t2o.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.utils.To;

public class MTimerPicker {
	private Integer h1;
	private Integer m1;
	private Integer h2;
	private Integer m2;
	private TimePicker timePick1;
	private TimePicker timePick2;
	private PopupWindow window;
	private EditText old_pass;
	private EditText new_pass;
	private EditText confirm;
	private Context context;
	private SharedPreferences sp;

	public void popAwindow(View parent, final Context context,
			final Onseted seted) {
		this.context = context;
		// Preferences are reopened on every call, but the click listeners below are only built on
		// the first call, so they keep the context and seted passed then.
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		if (window == null) {
			LayoutInflater flater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popview = (View) flater.inflate(R.layout.layout_timer_modify,
					null);
			window = new PopupWindow(popview, To.dip2px(context, 360),
					To.dip2px(context, 420));
			timePick1 = (TimePicker) popview.findViewById(R.id.timePic1);
			timePick2 = (TimePicker) popview.findViewById(R.id.timePic2);
			timePick1.setIs24HourView(true);
			timePick2.setIs24HourView(true);
			TimeListener times1 = new TimeListener();
			timePick1.setOnTimeChangedListener(times1);
			TimeListener times2 = new TimeListener();
			timePick2.setOnTimeChangedListener(times2);
			TextView view1 = (TextView) popview.findViewById(R.id.start_time);
			TextView view2 = (TextView) popview.findViewById(R.id.end_time);

			TextView yes = (TextView) popview.findViewById(R.id.yes);
			TextView cancel = (TextView) popview.findViewById(R.id.cancel);

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					window.dismiss();
				}
			});
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (checked()) {
						SharedPreferences.Editor edit = sp.edit();
						// No zero padding is added: h1 = 9, m1 = 5 gives "9:5:00".
						String start = new StringBuilder(h1 + "").append(":")
								.append(m1).append(":").append("00").toString();
						String end = new StringBuilder(h2 + "").append(":")
								.append(m2).append(":").append("00").toString();
						edit.putString("start", start);
						edit.putString("end", end);
						edit.commit();
						System.out.println("免打扰时间:" + start + "----" + end);
						window.dismiss();
						if (seted != null) {
							seted.seted(start + "--" + end);
						}
					} else {
						Toast.makeText(context, "开始时间大于结束时间", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		// Background, focus and outside touch are set on every show; with a background and outside
		// touch enabled, a tap outside the window dismisses it.
		ColorDrawable dw = new ColorDrawable(0xff99ccff);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.update();
		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Returns true only when the start is strictly before the end on the same day; equal times
	 * give false, and 22:00 to 06:00 gives false, so the range cannot cross midnight. It also
	 * fills h1..m2, which the confirm handler reads afterwards.
	 */
	protected boolean checked() {
		boolean msg = true;
		h1 = timePick1.getCurrentHour();
		m1 = timePick1.getCurrentMinute();
		h2 = timePick2.getCurrentHour();
		m2 = timePick2.getCurrentMinute();
		if (h1 < h2) {
			msg = true;
		} else if (h1 == h2) {
			msg = m1 < m2 ? true : false;
		} else if (h1 > h2) {
			msg = false;
		}
		return msg;
	}

	class OnChangeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int h = timePick1.getCurrentHour();
			int m = timePick1.getCurrentMinute();
			System.out.println("h:" + h + "   m:" + m);
		}

	}

	/**
	 * Only logs the new time; h1..m2 change only when checked runs.
	 */
	class TimeListener implements TimePicker.OnTimeChangedListener {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			System.out.println("h:" + hourOfDay + " m:" + minute);
		}
	}

	/**
	 * Receives the saved range as "start--end", for example "9:5:00--17:30:00".
	 */
	public interface Onseted {
		void seted(String msg);
	}
}
