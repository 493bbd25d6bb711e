/*
 * Registers the app ID with the WeChat SDK whenever this receiver gets any broadcast, using an API
 * object that is created without an app ID.
 */
package com.ixnelio.t2o;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WXAPIFactory.createWXAPI(context, null).registerApp("WX_APP_ID_PLACEHOLDER");
    }
}
