/*
 * Wraps one FriendshipBean as the data of a BaseBean response.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class GetFriendShipBean extends BaseBean {

	public FriendshipBean data;
	
}
