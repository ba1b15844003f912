/*
 * Model for key-message monitoring results, one item per flagged chat message. getSpan turns an
 * item's content into display text: every keyword hit is colored red, and text over 1000
 * characters is cut to a window starting at the first hit. The window is marked with ellipses.
 */
package com.ralvodor.sharelibrary.bean.messagemonitor;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DailyMessageMonitorBean extends BaseBean {
    

    public List<ItemsBean> items;

    public static class ItemsBean {
        /**
         * id : 重点关注消息id，可用于定位
         * senderId : 消息发送者对应的老师、家长或无
         * senderName : 消息发送者在IM的名称
         * senderPhoto : 消息发送者头像
         * groupId : 消息载体的ID
         * groupName : 消息载体名称
         * mobile : 消息载体的手机号，用于系统群时标识班级，其他情况为空
         * sendTime : 消息发送时间戳
         * content : 消息内容
         * isRemove : 消息是否被删除 0——不是 1——是
         * keywordItems : 命中的关键词列表
         */


        private String ellipsis = "...";
        public int id;
        public int senderId;
        public String senderName;
        public String senderPhoto;
        public String groupId;
        public String groupName;
        public String mobile;
        public long sendTime;
        public String content;
        public int isRemove;
        public List<String> keywordItems;

        public boolean isExpanded;

        /**
         * isRemove 1 means the message was removed; any other value, including 0, counts as not
         * removed.
         */
        public boolean isRevoke() {
            return isRemove == 1;
        }

        public SpannableStringBuilder getSpan() {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            try {
                int color = Color.parseColor("#BE1D13");
                builder.append(content);
                StringBuilder patternBuilder = new StringBuilder();
                
                // Keywords are joined raw into one alternation such as (a)|(b), so regex
                // metacharacters inside a keyword act as pattern syntax.
                if (keywordItems != null) {
                    for (String keyword : keywordItems) {
                        if (patternBuilder.length() > 0) {
                            patternBuilder.append("|");
                        }
                        patternBuilder.append('(');
                        patternBuilder.append(keyword);
                        patternBuilder.append(')');
                    }
                }
                String regex = patternBuilder.toString();
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(content);
                // Start of the first keyword hit, used to place the truncation window; 0 also
                // serves as the not-yet-set value.
                int firstMatchIndex = 0;
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    if (firstMatchIndex == 0) {
                        firstMatchIndex = start;
                    }
                    // Spans are set on builder, whose text equals content, so matcher offsets line
                    // up with the builder.
                    builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                int maxSize = 1000;
                int contentLength = builder.length();
                if (contentLength > maxSize) {// 超过最大length 则需要截取

                    // Example: 1500 characters with the first hit at 200 gives 1200 < 1500, so
                    // [200, 1194) is kept and wrapped in ellipses, making 1000 characters.
                    int expectEndIndex = maxSize + firstMatchIndex;
                    if (contentLength > expectEndIndex) {// 预计endIndex < contentLength
                        builder = new SpannableStringBuilder(builder, firstMatchIndex, expectEndIndex - ellipsis.length() * 2).insert(0, ellipsis).append(ellipsis);
                    } else {
                        // Example: 1100 characters with the first hit at 300 gives 1300 >= 1100,
                        // so the last part [100, 1097) is kept with a leading ellipsis, making
                        // 1000 characters; the copy constructor keeps the spans in range.
                        builder = new SpannableStringBuilder(builder, (contentLength - maxSize), contentLength - ellipsis.length()).insert(0, ellipsis);
                    }

                }
                return builder;
            } catch (Exception e) {
                e.printStackTrace();
                return builder;
            }
        }
    }
}
