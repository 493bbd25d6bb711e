/*
 * Opens a share panel offering five social platforms with a title, text, target URL and image, and
 * reports the outcome through one shared listener that shows a success, failure or cancel toast.
 * The two share overloads differ only in the image: one loads it from a picture URL, the other
 * decodes the app logo resource, and both pass it on to open.
 */
package com.ixnelio.t2o.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtil {
    /**
     * Read from App.sContext when the class is initialized, so App.sContext must be set before
     * ShareUtil is first used; all the toasts use this context.
     */
    private static Context context = App.sContext;

    /**
     * Every share call uses this one listener, so a callback can only tell calls apart by
     * platform.
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, GetRes.getS(context, R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, GetRes.getS(context, R.string.share_fail), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, GetRes.getS(context, R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }
    };


    //带图片地址的
    public static void share(Activity act, String tital, String content, String url, String pic_url) {
        UMImage image = new UMImage(context, pic_url);
        open(act, image, tital, content, url);
    }

    //使用默认logo图片的
    public static void share(Activity act, String tital, String content, String url) {
        UMImage image = new UMImage(context, BitmapFactory.decodeResource(act.getResources() ,R.drawable.me_logo));
        open(act, image, tital, content, url);
    }
    
    private static  void open(Activity act, UMImage image, String tital, String content, String url) {
        // setDisplayList limits the panel to these platforms, in this order, and setCallback sends
        // the results to umShareListener.
        new ShareAction(act).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(content)
                .withMedia(image)
                .withTitle(tital)
                .withTargetUrl(url)
                .setCallback(umShareListener).open();
    }
}
