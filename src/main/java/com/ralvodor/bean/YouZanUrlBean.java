/*
 * BaseBean subclass carrying a single mall URL string.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class YouZanUrlBean extends BaseBean {
   public String youzanMallUrl;

}
