/*
 * Holds the client start-up response: feature flags, upload provider codes, unread counters, push
 * switches and ban status. Helper methods turn raw integer and string codes into booleans or
 * uploader enums, so callers test those instead of comparing numbers.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.VersionBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.upload.BaseUploader;
import com.ralvodor.uploadvideo.VideoUploader;

import java.io.Serializable;

public class ClientRestartParseBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 3991032943273753875L;
    public Data data;
    public UserBan user_ban;
    public VersionBean version;
    public NoticeBean notice;
    public ContactBean contact;
    public int groupVersion;
    public String[] domain;
    public String[] schemas;
    public int update;
    public String ttf;
    public long time;
    public int register_from;
    // 3:阿里云，其他:七牛
    public int videotype;
    // 3:阿里云，其他:七牛
    public int uploadtype;
    /**
     * Starts at -1, so a bean that never had im set still reads -1 rather than the int default 0.
     */
    public int im = -1;

    //1 检查更新，0不检查
    public boolean needCheckUpdate() {
        // Only exactly 1 means check; 0, -1 or any other value returns false.
        return update == 1;
    }

    //是否是v4.0
    public boolean useVersion4_0() {
        // Only groupVersion 1 returns true; the default 0 counts as not v4.0.
        return groupVersion == 1;
    }

    /**
     * Only code 3 selects Aliyun. Every other value, including the 0 default, falls back to Qiniu.
     * For example, uploadtype 3 gives Aliyun and 1 gives Qiniu.
     */
    public BaseUploader.UploadType getImageType() {
        if (uploadtype != 3) {
            return BaseUploader.UploadType.Qiniu;
        }
        return BaseUploader.UploadType.Aliyun;
    }

    /**
     * Same rule as getImageType, but it reads videotype and returns VideoUploader's enum, so image
     * and video providers are chosen independently.
     */
    public VideoUploader.UploadType getVideoType() {
        if (videotype != 3) {
            return VideoUploader.UploadType.Qiniu;
        }
        return VideoUploader.UploadType.Aliyun;
    }


    /**
     * Non-static inner class, so each Data instance holds a reference to its enclosing
     * ClientRestartParseBean.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = -8356380366380482657L;
        //未读消息提醒
        public int ncn;
        public int nsn;
        public int nbn;

        public String cn;
        public String sn;

        public long tcn;
        public long tsn;

        // 推送开关，"2" 表示关闭
        public String ca;
        public String sa;
        public String ta;

        /**
         * Push stays allowed for null, empty or any value other than "2". Calling equals on the
         * literal avoids a NullPointerException when ca is missing.
         */
        public boolean canPushClass() {
            return !"2".equals(ca);
        }

        /**
         * Same rule as canPushClass, applied to sa.
         */
        public boolean canPushSocial() {
            return !"2".equals(sa);
        }

        /**
         * Same rule, applied to ta.
         */
        public boolean canPushChat() {
            return !"2".equals(ta);
        }

        @Override
        public String toString() {
            return "Data [ncn=" + ncn + ", nsn=" + nsn + ", nbn=" + nbn + ", cn="
                    + cn + ", sn=" + sn + ", tcn=" + tcn + ", tsn=" + tsn
                    + ", ca=" + ca + ", sa=" + sa + ", ta=" + ta + "]";
        }
    }

    /**
     * Fields start as empty strings, so toString and string checks see "" instead of null when
     * they are never filled.
     */
    public class UserBan implements Serializable {
        public String ban = "";
        public String reason = "";
        public String ban_type = "";
        public String ban_days = "";
        public float keywords_version;

        @Override
        public String toString() {
            return "UserBan[ban=" + ban + ", reason=" + reason + ",ban_type=" + ban_type + " keywords_version" + keywords_version + "ban_days" + ban_days + "]";

        }
    }

    /**
     * Leaves out domain, schemas, update, ttf, register_from, the upload codes and im, so the log
     * text does not show them.
     */
    public String toString() {
        return "ClientRestartParseBean [data=" + data + "UserBan" + user_ban + ", version=" + version + ", notice="
                + notice + ", contact=" + contact + ", time=" + time + "]";
    }
}
