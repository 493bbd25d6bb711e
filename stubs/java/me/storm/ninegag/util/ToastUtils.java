// Stand-in for NineGag's toast helper: short toasts on the application context.
package me.storm.ninegag.util;

import android.widget.Toast;

import com.ixnelio.t2o.base.App;

public class ToastUtils {
	public static void showShort(int resId) {
		Toast.makeText(App.getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(String text) {
		Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
