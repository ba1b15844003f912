/*
 * Carries a mobile number and an access token on top of BaseBean's fields, with a toString that
 * lists both.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class UpdateMobileParseBean extends BaseBean{
	
	public String mobile;
	public String accesstoken; 
	
	@Override
	public String toString() {
		return "UpdateMobileParseBean{" +
				"mobile='" + mobile + '\'' +
				", accesstoken='" + accesstoken + '\'' +
				'}';
	}
}
