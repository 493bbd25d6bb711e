/*
 * Adds nothing to WXCallbackActivity, so all of its behavior comes from that base class.
 */
package com.ixnelio.t2o.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
