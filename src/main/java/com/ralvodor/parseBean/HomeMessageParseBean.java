/*
 * Wraps a list of HomeMessageBean notices in the field notice, which is null until assigned.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.HomeMessageBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

public class HomeMessageParseBean extends BaseBean {

    public ArrayList<HomeMessageBean> notice;
}
