/*
 * Save reply echoing name, photo, and integer province and city.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 用户信息保存 接口
 *
 */
public class MemberUpdateParseBean extends BaseBean{

	public String  name ;
	public String photo;
	public int province ;
	public int  city;
}
