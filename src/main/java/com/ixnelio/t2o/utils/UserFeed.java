/*
 * Rebuilds the logged-in user's profile from the App.user_info preferences and returns null when
 * App.MEMBER_ID is null. Each field is copied from the preference key of the same name, and a
 * missing key gives an empty string.
 */
package com.ixnelio.t2o.utils;

import android.content.SharedPreferences;

import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.entity.UserDetail;

public class UserFeed {
    public  static UserDetail getLocalUserFeed() {
        UserDetail user_feed=null;
        SharedPreferences sp = App.user_info;
        if (App.MEMBER_ID != null) {
            user_feed = new UserDetail();
            user_feed.NICKNAME = sp.getString("NICKNAME", "");
            user_feed.PHOTO = sp.getString("PHOTO", "");
            user_feed.LAST_LOGIN = sp.getString("LAST_LOGIN", "");
            // This value comes from the preferences; App.MEMBER_ID only decides whether a profile
            // is built.
            user_feed.MEMBER_ID = sp.getString("MEMBER_ID", "");
            user_feed.BALANCE = sp.getString("BALANCE", "");
            user_feed.BANK_CARD = sp.getString("BANK_CARD", "");
            user_feed.SEX = sp.getString("SEX", "");
            user_feed.CORE = sp.getString("CORE", "");// 分數
            user_feed.LEVEL = sp.getString("LEVEL", "");
            user_feed.MOBILE = sp.getString("MOBILE", "");
            user_feed.GOLD_NUM = sp.getString("GOLD_NUM", "");
            user_feed.WX_ID = sp.getString("WX_ID", "");
            user_feed.WB_ID = sp.getString("WB_ID", "");
            user_feed.ZFB_ID = sp.getString("ZFB_ID", "");
            user_feed.QQ_ID = sp.getString("QQ_ID", "");
        }
      return   user_feed;
    }
}
