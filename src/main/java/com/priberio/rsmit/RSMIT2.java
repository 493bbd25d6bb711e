package com.priberio.rsmit;

import android.content.Context;

import com.priberio.mit2globaldemo.Mit2GlobalDemo;

/**
 * The vendor's receiver under the name RSMITSounds uses.
 */
public class RSMIT2 extends Mit2GlobalDemo {
	public String errorMessage;

	/**
	 * Java runs the vendor class's no-argument constructor first; only then is the context set.
	 */
	public RSMIT2(Context context) {
		mContext = context;
	}
}
