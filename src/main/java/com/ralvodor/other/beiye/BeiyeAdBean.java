/*
 * Holds the parsed ad-server reply: a status code and message plus a list of impressions, each
 * carrying creatives (images, videos, text), tracking-URL lists and click behaviour. Every class
 * is a plain Serializable holder with public fields. ExtDownloadBean is a separate reply that
 * BeiyeAdHelper parses with GsonUtil, so its field names must match the reply keys. It yields a
 * click id and the real download link for an app ad. ImpBean adds two helpers that read its
 * channel and adsource fields.
 */
package com.ralvodor.other.beiye;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.sharelibrary.R;

import java.io.Serializable;
import java.util.List;

public class BeiyeAdBean implements Serializable {
    public int code;
    public List<ImpBean> imp;
    public int matrix;
    public String msg;
    public int tcost;

    public static class ExtDownloadBean implements Serializable {
        public DataBean data;

        public static class DataBean implements Serializable {
            public String clickid;
            public String dstlink;
        }
    }

    public static class ImpBean implements Serializable {
        /**
         * These fields share names with the __DOWN_X__-style URL macros, but BeiyeAdHelper fills
         * those macros from its own recorded touch coordinates, not from these fields.
         */
        public int __DOWN_X__;
        public int __DOWN_Y__;
        public int __UP_X__;
        public int __UP_Y__;
        public int action;
        public String adid;
        public String adsource;
        public String channel;
        public List<String> clicktk;
        public String deeplink;
        public List<String> deeplinktk;
        public ExtBean ext;
        public List<ImageBean> image;
        public List<String> imptk;
        public String link;
        public String sid;
        public List<VideoBean> video;
        public List<WordBean> word;

        /**
         * Tracking lists for the app-download flow: BeiyeAdHelper reports ds when a download
         * starts and df and is when it finishes. It stores inst to be sent after installation.
         * ptype 1 selects the two-step download that first fetches an ExtDownloadBean.
         */
        public static class ExtBean implements Serializable {
            public List<String> df;
            public List<String> ds;
            public List<String> inst;
            public List<String> is;
            public int ptype;
        }

        public static class ImageBean implements Serializable {
            public String iurl;
            public int type;
        }

        /**
         * Extends ImageBean, so a video also has iurl and type, plus its own click, deeplink and
         * tracking fields.
         */
        public static class VideoBean extends ImageBean {
            public int __DOWN_X__;
            public int __DOWN_Y__;
            public int __UP_X__;
            public int __UP_Y__;
            public int action;
            public List<String> actiontk;
            public List<String> clicktk;
            public String deeplink;
            public List<String> deeplinktk;
            public int duration;
            public List<String> endtk;
            public List<String> firsttk;
            public String image;
            public List<String> imptk;
            public String link;
            public List<String> midtk;
            public List<String> starttk;
            public List<String> thirdtk;
            public long timestamp;
            public String vurl;
        }

        public static class WordBean implements Serializable {
            public String text;
            public int type;
        }

        public boolean isXunFei() {
            // True only when channel is exactly the string "6"; a null channel gives false.
            return "6".equals(this.channel);
        }

        public String getAdsource(Context context) {
            String string = context.getString(R.string.timeline_ad);
            // Let L be the timeline_ad string. Returns L alone when adsource is empty, already
            // equals L, or isXunFei is false. Otherwise it strips L out of adsource and appends L
            // after a bar, e.g. adsource "XL" becomes "X|L".
            return (TextUtils.isEmpty(this.adsource) || string.equals(this.adsource) || !isXunFei()) ? string : String.format("%s|%s", this.adsource.replaceAll(string, ""), string);
        }
    }
}
