/*
 * Model for a special topic page. It holds a header (cover image, title and description) in a
 * TopicBean and a list of Article entries. The Javadoc on main describes the Article fields.
 * toString nests the header's and each article's own toString, so logging the whole bean prints
 * every field of every article.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * 专题
 */
public class SpecialTopicBean  extends BaseBean {
    /**
     * cover : 封面
     * title : 标题
     * des : 描述
     */
    public TopicBean topic;
    /**
     * pv : 浏览次数
     * hot : 是否设为热门
     * pic_count : 图片数
     * createdatetime : 发布时间
     * reply_date : 最后回复日期
     * mtype : 用户类型
     */

    public List<Article> main;



    /**
     * String concatenation calls TopicBean.toString and List.toString, which in turn calls
     * Article.toString per element. A null topic or list prints as "null".
     */
    @Override
    public String toString() {
        return "SpecialTopicBean{" +
                "topic=" + topic +
                ", main=" + main +
                '}';
    }

    /**
     * Header block of the topic. All three fields are plain strings and may be null if absent from
     * the data.
     */
    public static class TopicBean {
        public String cover;
        public String title;
        public String des;

        @Override
        public String toString() {
            return "TopicBean{" +
                    "cover='" + cover + '\'' +
                    ", title='" + title + '\'' +
                    ", des='" + des + '\'' +
                    '}';
        }
    }

    /**
     * One post listed under the topic. Numeric fields such as pv, hot, recommend and pic_count are
     * ints and stay 0 when not supplied, while string and list fields stay null.
     */
    public static class Article {
        public String plate_id;
        public String post_id;
        public String title;
        public int reply_data_count;
        public int pv;
        public int hot;
        public int recommend;
        public int pic_count;
        public int createdatetime;
        public int reply_date;
        public int memberid;
        public String nick;
        public String photo;
        public String imid;
        public int mtype;
        public String color;
        public String medal;
        public String index_lazy;
        public String share_in;
        public List<String> cover;//封面图列表
        public List<String> thumbnail;//缩略图列表

        /**
         * Quotes string fields in single quotes but leaves numbers and the cover and thumbnail
         * lists unquoted. The lists print in List.toString form, for example [a.jpg, b.jpg].
         */
        @Override
        public String toString() {
            return "Article{" +
                    "plate_id='" + plate_id + '\'' +
                    ", post_id='" + post_id + '\'' +
                    ", title='" + title + '\'' +
                    ", reply_data_count=" + reply_data_count +
                    ", pv=" + pv +
                    ", hot=" + hot +
                    ", recommend=" + recommend +
                    ", pic_count=" + pic_count +
                    ", createdatetime=" + createdatetime +
                    ", reply_date=" + reply_date +
                    ", memberid=" + memberid +
                    ", nick='" + nick + '\'' +
                    ", photo='" + photo + '\'' +
                    ", imid='" + imid + '\'' +
                    ", mtype=" + mtype +
                    ", color='" + color + '\'' +
                    ", medal='" + medal + '\'' +
                    ", index_lazy='" + index_lazy + '\'' +
                    ", share_in='" + share_in + '\'' +
                    ", cover=" + cover +
                    ", thumbnail=" + thumbnail +
                    '}';
        }
    }
}
