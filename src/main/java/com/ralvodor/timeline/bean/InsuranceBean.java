/*
 * Holds an insurance offer shown in the timeline and builds its one-line label, the name followed
 * by a gray separator and a per-person price in yuan.
 */
package com.ralvodor.timeline.bean;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;

public class InsuranceBean implements Serializable {

  public String insurance_url;
  public String image_url;
  public String name;
  public String content;
  /**
   * Price in cents, as getShowSpan divides it by 100.
   */
  public int price;
  public boolean isExpanded;

  private SpannableStringBuilder showSpan;

  /**
   * The label is built on the first call and cached, so later changes to name or price are not
   * shown. For example, name "A" and price 1999 give "A  | ￥19/人", since the integer division
   * drops the remaining 99 cents. Only the 4 characters "  | " are colored gray.
   */
  public CharSequence getShowSpan() {

    if (showSpan == null) {
      String priceStr = String.format("￥%d/人", price/100);
      showSpan = new SpannableStringBuilder(name==null?"":name);
      int start = showSpan.length();
      showSpan.append("  | ").append(priceStr);

      showSpan.setSpan(new ForegroundColorSpan(0xffd8d8d8), start, start+4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    return showSpan;
  }
}
