/*
 * Wraps AlertDialog with a builder that configures one dialog as it goes: each setter writes
 * straight to that instance, and create returns the same object every time.
 */
package com.ixnelio.t2o.view;

import android.app.AlertDialog;
import android.content.Context;

/** The app's message dialog: a title, a message and up to two buttons. */
public class CustomDialog extends AlertDialog {
	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		/**
		 * Made once in the constructor; setting the same button again replaces its text and
		 * listener.
		 */
		private final CustomDialog dialog;

		public Builder(Context context) {
			dialog = new CustomDialog(context);
		}

		public void setTitle(String title) {
			dialog.setTitle(title);
		}

		public void setMessage(String message) {
			dialog.setMessage(message);
		}

		public void setPositiveButton(String text, OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, text, listener);
		}

		public void setNegativeButton(String text, OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, text, listener);
		}

		public CustomDialog create() {
			return dialog;
		}
	}
}
