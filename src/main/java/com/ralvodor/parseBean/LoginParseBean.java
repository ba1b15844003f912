/*
 * Holds login results: openid, access token, profile fields, city and province codes, cpwd and IM
 * credentials. useVersion4_0 reports whether groupVersion equals 1.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;

/**
 * 登录返回实体
 */
public class LoginParseBean extends BaseBean implements Serializable{
	private static final long serialVersionUID = -4235698137909803255L;
	public String openid;
	public String accesstoken;
	public String mobile;
	public String deviceid;
	public String platform;
	public String photo;
	public String name;
	
	/**
	 * 1 : use version 4.0
	 */
	public int groupVersion;
	
	public int city;
	public int province;
	/**
	 * cpwd 客户端用的密码
	 */
	public String cpwd;
	/**
	 * IM-id
	 */
	public String imid;
	/**
	 * IM-password
	 */
	public String impwd;

	public String title;//称谓

	/**
	 * Only the value 1 counts; the default 0 and any other value return false.
	 */
	public boolean useVersion4_0(){
		return groupVersion==1;
	}
	
	/**
	 * Leaves groupVersion, city, province, cpwd, imid, impwd and title out of the printed text.
	 */
	@Override
	public String toString() {
		return "LoginParseBean [openid=" + openid + ", accesstoken="
				+ accesstoken + ", mobile=" + mobile + ", deviceid=" + deviceid
				+ ", platform=" + platform + ", photo=" + photo + ", name="
				+ name + ", errcode=" + errcode + ", errmsg=" + errmsg + "]";
	}

}
