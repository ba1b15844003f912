/*
 * Data model for a discovery page response: optional trial, coupon and community blocks, each made
 * of display strings, plus a list of hot topic entries. Each HotTopicItem holds an article or an
 * ad and reports a view type for a multi-type list. Articles split on whether they have a usable
 * first thumbnail, and ads split on their numeric type. The nested beans carry only public fields
 * and toString text dumps.
 */
package com.ralvodor.bean.itembean;

import android.text.TextUtils;

import com.ralvodor.bean.HotTopicAd;
import com.ralvodor.multitype.MultiTypeItem;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class DiscoveryItemBean extends BaseBean {

    // 试用中心
    public TryCenterBean trial;

    //优惠券
    public CouponBean coupon;
    //用户社区
    public CommunityBean community;


    //热门话题文章
    public List<HotTopicItem> data;

    public static class TryCenterBean {
        public String plate_id;
        public String name;
        public String desc;
        public String photo;
        public String link;

        @Override
        public String toString() {
            return "TryCenterBean{" +
                    "plate_id='" + plate_id + '\'' +
                    ", name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    ", photo='" + photo + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }
    }

    public static class CouponBean {

        public String name;
        public String desc;
        public String photo;
        public String link;

        @Override
        public String toString() {
            return "CouponBean{" +
                    "desc='" + desc + '\'' +
                    ", link='" + link + '\'' +
                    ", name='" + name + '\'' +
                    ", photo='" + photo + '\'' +
                    '}';
        }
    }

    public static class CommunityBean {

        public String name;
        public String desc;
        public String photo;

        @Override
        public String toString() {
            return "CommunityBean{" +
                    "name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    ", photo='" + photo + '\'' +
                    '}';
        }
    }

    public static class HotTopicItem implements MultiTypeItem {

        /**
         * Two fixed article view types; ad view types are derived from the item's own type field
         * instead.
         */
        private static final int TYPE_NO_IMG = 0;
        private static final int TYPE_IMG = 1;

        public HotTopicArticle post;
        public HotTopicAd ad;
        public int type; //广告类型

        @Override
        public int getItemViewType(int position) {
            // An article counts as having an image only if thumbnail is non-null, non-empty and
            // its first entry is non-empty; later entries are not checked. For example, thumbnail
            // ["", "b.jpg"] gives TYPE_NO_IMG.
            if (post != null) {
                if (post.thumbnail != null
                        && post.thumbnail.size() > 0
                        && !TextUtils.isEmpty(post.thumbnail.get(0))) {
                    return TYPE_IMG;
                } else {
                    return TYPE_NO_IMG;
                }
            } else if (ad != null){
                // Ad types are shifted up by one, so an ad with type 2 reports view type 3.
                return type + 1;
            } else {
                // An item with neither post nor ad falls back to the text-only article type.
                return TYPE_NO_IMG;
            }
        }
    }

    public static class HotTopicArticle {
        public String post_id;
        public String plate_id;
        public String title;

        public int create_time;
        public int replys;
        public int likeCount;
        public int pv;

        public int memberid;
        public int source;
        public String medal;
        public String color;

        public String nick;
        public String avatar;

        public String index_lazy;
        public String share_in;

        public List<String> cover;
        public List<String> thumbnail;

        @Override
        public String toString() {
            // likeCount does not appear in this text.
            return "HotTopicArticle{" +
                    "post_id='" + post_id + '\'' +
                    ", plate_id='" + plate_id + '\'' +
                    ", title='" + title + '\'' +
                    ", create_time=" + create_time +
                    ", replys=" + replys +
                    ", pv=" + pv +
                    ", memberid=" + memberid +
                    ", source=" + source +
                    ", medal='" + medal + '\'' +
                    ", color='" + color + '\'' +
                    ", nick='" + nick + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", index_lazy='" + index_lazy + '\'' +
                    ", share_in='" + share_in + '\'' +
                    ", cover=" + cover +
                    ", thumbnail=" + thumbnail +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The text starts with the DiscoveryHotTopicListBean label and prints only trial and data,
        // not coupon or community.
        return "DiscoveryHotTopicListBean{" +
                "trial=" + trial +
                ", data=" + data +
                '}';
    }

}
