/*
 * Holds one parsed payment response: an error code and message, order and signing fields, and an
 * optional nested WxInfo block of payment parameters. The fields are public and named after their
 * JSON keys, so Gson fills them by name, and toString prints every field, nested block included.
 */
package com.ralvodor.pay.bean;

import com.google.gson.annotations.SerializedName;

public class PayParseBean {

    /**
     * Starts at -1, so a response that never sets errcode can be told apart from one that sends 0.
     */
    public int errcode = -1;
    public String errmsg;

    public String signStr;
    public String order_id;
    public String presult;
    public String extra_msg;
    public WxInfo wx_info;

    @Override
    public String toString() {
        return "PayParseBean{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", signStr='" + signStr + '\'' +
                ", presult='" + presult + '\'' +
                ", extra_msg='" + extra_msg + '\'' +
                ", order_id='" + order_id + '\'' +
                ", wx_info=" + wx_info +
                '}';
    }

    public static class WxInfo{
        public String appid;
        public String body;
        /**
         * "package" is a Java keyword, so the JSON key "package" is mapped onto packageValue
         * instead.
         */
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;

        @Override
        public String toString() {
            return "WxInfo{" +
                    "appid='" + appid + '\'' +
                    ", body='" + body + '\'' +
                    ", packageValue='" + packageValue + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", sign='" + sign + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    '}';
        }
    }
}
