/*
 * Declares an activity that inherits all behavior from the Umeng share callback activity.
 */
package com.ixnelio.t2o;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
	
}
