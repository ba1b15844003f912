/*
 * Holds one commercial insurance offer and lazily builds its display line: the name, a grey
 * separator, then the price per person.
 */
package com.ralvodor.bean;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;

/**
 * @Describe 商业保险数据
 */
public class InsuranceBean implements Serializable {

    public String name;//保险名称
    public String insurance_url;//保险介绍url
    public int price;//单位 分
    public String image_url;
    public String content;

    public boolean isExpanded; // 标记是否展开

    private SpannableStringBuilder showSpan;

    /**
     * Built once and cached; later changes to name or price are not shown. Integer division of fen
     * drops the remainder: price 2599 gives ￥25/人. The grey span covers the four separator
     * characters: two spaces, bar, space.
     */
    public CharSequence getShowSpan() {
        if (showSpan == null) {
            //￥25/人

            String priceString = String.format("￥%d/人", price / 100);
            showSpan = new SpannableStringBuilder(name == null ? "" : name);

            int start = showSpan.length();
            showSpan.append("  | ").append(priceString);

            showSpan.setSpan(new ForegroundColorSpan(0xffd8d8d8), start, start + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return showSpan;
    }

}
