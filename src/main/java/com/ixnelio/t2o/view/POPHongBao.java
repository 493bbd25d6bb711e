/*
 * Shows a popup that asks a server for a random score and displays the result. The constructor
 * shows a progress dialog, inflates the popup layout, posts App.MEMBER_ID to the randomCore
 * endpoint and shows the popup while the request is still pending. The request callbacks never
 * touch views. They send messages to handler, which dismisses the progress dialog and writes
 * either the score or "您来晚了" into tv_score. showAlertDialog sends its answer through the same
 * handler, and the YES and NO messages close the popup.
 */
package com.ixnelio.t2o.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.EncodingHandler;
import com.ixnelio.t2o.utils.To;
import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class POPHongBao implements View.OnClickListener {

	/**
	 * YES and NO come from the give-up dialog; SCORE and NOHONGBAO come from the score request.
	 */
	protected static final int YES = 1;
	protected static final int NO = 0;
	protected static final int SCORE = 3;
	protected static final int NOHONGBAO = 4;
	private Activity activity;
	private Activity context;
	private final PopupWindow popupWindow;
	private ImageView iv;
	private TextView tv_score;
	private ProgressDialog progersssDialog;

	/**
	 * Created without a Looper, so it runs on the thread that built this object. The progress
	 * dialog is dismissed for every message, including the ones from the give-up dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progersssDialog.dismiss();
			switch (msg.what) {
			case YES:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();

				}
				break;
			case NO:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();

				}
				Toast.makeText(context, "已领取", Toast.LENGTH_SHORT).show();
				break;
			case SCORE:
				// The surplusScore string that the response callback put in msg.obj.
				String scores = (String) msg.obj;
				tv_score.setText("获得积分:" + scores);
				break;
			case NOHONGBAO:
				tv_score.setText("您来晚了");
				break;
			}
		};

	};

	@SuppressWarnings("deprecation")
	public POPHongBao(ImageView ancher, Activity mParent, String MEMBER_ID) {
		this.context = mParent;
		// Shown before the request starts; whichever message reaches handler first closes it.
		progersssDialog = new ProgressDialog(mParent);
		progersssDialog
				.setMessage(mParent.getResources().getString(
						R.string.title_progress));
		progersssDialog.show();
		// The layout is inflated before the request goes out, so tv_score already exists when a
		// SCORE or NOHONGBAO message arrives.
		View menu = initMenuView(mParent);
		popupWindow = new PopupWindow(menu, To.dip2px(mParent, 265),
				To.dip2px(mParent, 368));
		Map<String, String> postMap = new HashMap<String, String>();
		// The request sends App.MEMBER_ID as the member id.
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		new MPost("http://www.server.example:8080/t2o/app/core/randomCore", new MPost.Listenner() {

			@Override
			public void response(String response) {

				try {
					JSONObject jobject = new JSONObject(response);
					// getString throws when "surplusScore" is missing, which shows "您来晚了"; an
					// empty value shows it too.
					String score = jobject.getString("surplusScore");
					if (score != null && !"".equals(score)) {
						Message msg = new Message();
						msg.what = SCORE;
						msg.obj = score;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(NOHONGBAO);
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing surplusScore ends here and shows "您来晚了".
					handler.sendEmptyMessage(NOHONGBAO);
					e.printStackTrace();
				}

			}
		}, new MPost.ErrorListenner() {

			@Override
			public void response(String error) {
				// A request failure also shows "您来晚了" and closes the progress dialog.
				handler.sendEmptyMessage(NOHONGBAO);
			}
		}, postMap, this.context);
		// Centred in the anchor's window right away; the score text is filled in later by handler.
		popupWindow.showAtLocation(ancher, Gravity.CENTER, 0, 0);
	}

	/**
	 * Stores the activity that showAlertDialog uses to build its dialog. It keeps references to
	 * the image and the score text, and routes the buttons to onClick.
	 */
	private View initMenuView(Activity mParent) {
		activity = mParent;
		View menuView = mParent.getLayoutInflater().inflate(R.layout.pop, null);
		iv = (ImageView) menuView.findViewById(R.id.iv_hongbao);
		tv_score = (TextView) menuView.findViewById(R.id.textView1);
		menuView.findViewById(R.id.iv_hongbao).setOnClickListener(this);// 添加监听事件
		menuView.findViewById(R.id.tv_got).setOnClickListener(this);// 添加监听事件
		menuView.findViewById(R.id.dele).setOnClickListener(this);// 添加监听事件

		// A tap on the popup's root view also dismisses it.
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果popwindow处于显示状态则在点击空白处时隐藏掉popwindow
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		return menuView;
	}

	/**
	 * tv_got closes the popup and shows the "已领取" toast. dele only closes it.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_got:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Toast.makeText(context, "已领取", Toast.LENGTH_SHORT).show();
			break;

		case R.id.dele:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		}
	}

	/**
	 * Relies on activity, which the constructor sets through initMenuView. "是" sends YES, which
	 * only closes the popup. "否" sends NO, which closes the popup and shows "已领取".
	 */
	public void showAlertDialog() {
		CustomDialog.Builder builder = new com.ixnelio.t2o.view.CustomDialog.Builder(
				activity);
		builder.setMessage("确定放弃红包？");
		builder.setTitle("提示");
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handler.sendEmptyMessage(YES);
					}
				});
		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handler.sendEmptyMessage(NO);
					}
				});
		builder.create().show();
	}

	public PopupWindow getMenu() {
		return popupWindow;
	}

	/**
	 * Does nothing when the layout gave no iv_hongbao view.
	 */
	public void setImage(Bitmap bitmap) {
		if (iv != null) {
			iv.setImageBitmap(bitmap);
		}
	}

	public void setImage(int resID) {
		if (iv != null) {
			iv.setImageResource(resID);
		}
	}

	/**
	 * Passes code to EncodingHandler.createQRCode with 350 as the size argument. A WriterException
	 * is printed and otherwise ignored.
	 */
	public void createErwei(String code) {

		try {
			EncodingHandler.createQRCode(code, 350);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
