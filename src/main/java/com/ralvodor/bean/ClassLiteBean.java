/*
 * Lightweight serializable summary of a class and its kindergarten. It carries raw flag strings
 * for QR code mode and join review, which are interpreted only through the two check methods.
 */
package com.ralvodor.bean;

import com.ralvodor.parseBean.ClassJoinVerifyParseBean;
import com.ralvodor.parseBean.QrCodeDynaParseBean;

import java.io.Serializable;

public class ClassLiteBean implements Serializable{

	private static final long serialVersionUID = 1L;
    
	public String kindergartenid;
	public String classid;
	public String kindergartenname;
	public String classname;
	public String classphoto;
	public String qrdyn;
	public String reviewrequired;

	@Override
	public String toString() {
		return " [ kindergartenid=" + kindergartenid + ", classid=" + classid
				+ ", kindergartenname=" + kindergartenname + ", classname="
				+ classname + ", classphoto=" + classphoto + ", classphoto="
				+ classphoto + "qydyn="+qrdyn+"reviewrequired="+reviewrequired+"]";
	}

	//是否动态二维码
	public boolean isDynamicQrCode() {
		// Delegates so the rule for reading the raw qrdyn string lives in one place, shared with
		// the parse bean.
		return QrCodeDynaParseBean.isDynamicQrCode(qrdyn);
	}
	//是否是入班审核
	public boolean isClassJoinVerify() {
		// Same delegation for reviewrequired, so the meaning of its values is decided by the parse
		// bean.
		return ClassJoinVerifyParseBean.isClassJoinVerify(reviewrequired);
	}
	
}
