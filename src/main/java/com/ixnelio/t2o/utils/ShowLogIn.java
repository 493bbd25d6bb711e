/*
 * Shows a dialog asking the user to log in and logs a statistics event for either choice. The
 * positive button only dismisses the dialog, while the negative button dismisses it and starts
 * UserLogin with the finish extra set to true.
 */
package com.ixnelio.t2o.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.mobstat.StatService;
import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.UserLogin;
import com.ixnelio.t2o.view.CustomDialog;

public class ShowLogIn {
	public static void showAlertDialog(final Activity context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(GetRes.getS(context, R.string.login_please));
		builder.setTitle(GetRes.getS(context, R.string.note));
		// The positive slot holds the cancel action and the negative slot holds the confirm
		// action, matching the labels passed in.
		builder.setPositiveButton(GetRes.getS(context, R.string.cancel_login), new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog,int which) {
				dialog.dismiss();
				StatService.onEvent(context, "login_btn_no", "提示登录取消", 1);//登录按钮  1
			}
		});

		builder.setNegativeButton(GetRes.getS(context, R.string.yes_login), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				StatService.onEvent(context, "login_btn_yes", "提示登录确定", 1);//登录按钮  1
                Intent intent  = new Intent(context, UserLogin.class);
                intent.putExtra("finish",true);
                // setFlags replaces any earlier flags, leaving FLAG_ACTIVITY_NEW_TASK as the only
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		builder.create().show();

	}
}
