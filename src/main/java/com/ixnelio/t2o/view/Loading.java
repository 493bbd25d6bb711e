/*
 * Constructing an instance immediately shows a progress dialog with the loading_data message, and
 * dismiss() hides that same dialog.
 */
package com.ixnelio.t2o.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.utils.GetRes;

public class Loading {
	private Context context;
	private ProgressDialog pd;
	
	public Loading(Context c) {
		pd = new ProgressDialog(c);
		pd.setMessage(GetRes.getS(c, R.string.loading_data));
		pd.show();
	}
	
	public void dismiss() {
		pd.dismiss();
	}
}
