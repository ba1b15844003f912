/*
 * Wraps a list of FriendBean entries as the data of a BaseBean response.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class FriendListBean extends BaseBean {

	public List<FriendBean> data;
	
}
