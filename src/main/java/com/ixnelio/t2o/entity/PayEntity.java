package com.ixnelio.t2o.entity;

import com.google.gson.annotations.SerializedName;

/**
 * {"wx":{"appid":"WX_APP_ID","noncestr":"NONCE_STR","package":"Sign=WXPay","partnerid":"PARTNER_ID","prepayid":"PREPAY_ID","timestamp":"1448438421","sign":"SIGNATURE"},"state":"200","msg":"操作成功"}
 */
public class PayEntity {

    /**
     * appid : WX_APP_ID
     * noncestr : NONCE_STR
     * package : Sign=WXPay
     * partnerid : PARTNER_ID
     * prepayid : PREPAY_ID
     * timestamp : 1448438421
     * sign : SIGNATURE
     */

    public WxEntity wx;

    /**
     * Holds status codes such as "200" as text.
     */
    public String state;
    public String msg;

    public static class WxEntity {
        public String appid;
        public String noncestr;
        public String partnerid;
        public String prepayid;
        public String timestamp;
        public String sign;
        /**
         * The sample's key is "package", a Java reserved word, so the field cannot use that name
         * and takes the key through @SerializedName.
         */
        @SerializedName("package")
        public String packageX;
    }

}
