/*
 * Pops up a one-question survey from the Whole_Question in App.pop, turning each answer into a
 * radio button that the button then submits. A positive END_TIME can close the popup by itself.
 * Whichever way it closes, onDestroy posts a received record of type wenjuan for the
 * questionnaire. Submitting, saving and toasting all end in finish, and show dismisses the shared
 * progress dialog.
 */
package com.ixnelio.t2o.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.base.BaseActivity;
import com.ixnelio.t2o.entity.TYPE;
import com.ixnelio.t2o.entity.Whole_Question;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.LoadImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class POP_Question extends BaseActivity implements View.OnClickListener {
	private ImageView logo;
	private TextView tital;
	private Whole_Question question;
	private RadioGroup cbs;
	private List<Whole_Question.Answer> answer;
	private ProgressDialog progersssDialog;
	/**
	 * Created while the activity is built on the main thread and kept in a field so onDestroy can
	 * cancel the timeout.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_question);
		if (App.blacklist != null)
			App.blacklist.acts.add(this);
		init();
	}

	private void init() {
		logo = (ImageView) findViewById(R.id.logo);
		tital = (TextView) findViewById(R.id.tital);
		findViewById(R.id.btn).setOnClickListener(this);
		cbs = (RadioGroup) findViewById(R.id.cbs);
		// App.pop must hold a Whole_Question here, or the cast throws.
		question = (Whole_Question) App.pop;
		LoadImage.load("http://www.t2o-api.example:8080/t2o/" + question.QUESTION_IMG_PATH, logo);
		tital.setText(question.QUESTION);
		answer = question.answer;
		// With no answer list, no timeout is scheduled and the button just closes the popup.
		if (answer == null) {
			return;
		}
		// The radio button id is the index of its answer in the list
		for (int i = 0; i < answer.size(); i++) {
			Whole_Question.Answer an = answer.get(i);
			RadioButton rb = (RadioButton) View.inflate(getApplicationContext(),
					R.layout.layout_radiobutton, null);
			rb.setId(i);
			rb.setText(an.ANSWER);
			cbs.addView(rb, i);
		}

		// END_TIME is read as a delay in milliseconds, so "30000" closes the popup after 30
		// seconds. Zero, negative or non-numeric values schedule nothing.
		if (question != null && question.END_TIME != null) {
			try {
				long time = Long.parseLong(question.END_TIME);
				if (time > 0)
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// onDestroy saves the record
							POP_Question.this.finish();
						}
					}, time);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			answer();
			break;
		}
	}

	private void answer() {
		if (answer == null) {
			finish();
			return;
		}
		// The dialog is shown before branching so that show() can dismiss it once a reply arrives.
		progersssDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		progersssDialog.setMessage(getResources().getString(
				R.string.title_progress));
		progersssDialog.show();
		int checkedRadioButtonId = cbs.getCheckedRadioButtonId();
		// -1 means nothing was picked, so only the received record is posted and the popup closes.
		if(checkedRadioButtonId == -1){
			save(TYPE.wenjuan, question.QUESTIONNAIRE_ID);
			finish();
			return;
		}
		// Because each button's id equals its index, the checked id maps straight back to its
		// Answer.
		Whole_Question.Answer an = answer.get(checkedRadioButtonId);
		final Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		postMap.put("QUESTION_ID", question.QUESTIONNAIRE_ID);
		postMap.put("ANSWERS", an.ANSWER_ID);
		new MPost("http://www.t2o-api.example:8080/t2o/app/questionnaire/submitAnswer", new MPost.Listenner() {
			@Override
			public void response(String response) {
				try {
					JSONObject jso = new JSONObject(response);
					// A result of 0 counts as success. Any other value, or a body that fails to
					// parse, shows the failure toast, and the popup closes in both cases.
					int result = jso.getInt("result");
					if (result == 0) {
						show(GetRes.getS(context, R.string.success_answer));
					} else {
						show(GetRes.getS(context, R.string.fail_answer));
					}
				} catch (JSONException e) {
					show(GetRes.getS(context, R.string.fail_answer));
					e.printStackTrace();
				}
				finish();
			}
		}, new MPost.ErrorListenner() {
			@Override
			public void response(String response) {
				progersssDialog.dismiss();
				show(GetRes.getS(context, R.string.fail_answer));
				finish();
			}
		}, postMap, context);
	}

	/**
	 * The TYPE parameter shadows the TYPE class inside this method. Success and error are handled
	 * the same way: both show the thanks toast and finish.
	 */
	private void save(String TYPE, String RELATED_ID) {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("MEMBER_ID", App.MEMBER_ID);
		postMap.put("RELATED_ID", RELATED_ID);
		postMap.put("TYPE", TYPE);
		new MPost("http://www.t2o-api.example:8080/t2o/app/received_records/save", new MPost.Listenner() {
			@Override
			public void response(String response) {
				show(GetRes.getS(context, R.string.thanks_for_anser));
				finish();
			}
		}, new MPost.ErrorListenner() {
			@Override
			public void response(String response) {
				show(GetRes.getS(context, R.string.thanks_for_anser));
				finish();
			}
		}, postMap, context);
	}

	/**
	 * Dismisses the progress dialog if one exists and posts the toast to the UI thread, so it can
	 * be called from network callbacks.
	 */
	private void show(final String msg) {
		if(progersssDialog != null)
			progersssDialog.dismiss();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending END_TIME finish, then records the questionnaire as received.
		handler.removeCallbacksAndMessages(null);
		save(TYPE.wenjuan, question.QUESTIONNAIRE_ID);
		if (App.blacklist != null)
			App.blacklist.acts.remove(this);
		super.onDestroy();
	}
}
