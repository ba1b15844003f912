/*
 * QR code result holding the code, the qrdyn flag and expiresec as strings, with helpers that
 * convert the flag and the expiry.
 */
package com.ralvodor.parseBean;

// 二维码
public class QrCodeParseBean extends ResultCodeParseBean {
	private static final long serialVersionUID = 1L;

	public String qrcode;
	public String qrdyn;
	public String expiresec;

	@Override
	public String toString() {
		return "QrCodeParseBean [qrcode=" + qrcode + ", qrdyn=" + qrdyn
				+ ", expiresec=" + expiresec + ", errcode=" + errcode
				+ ", errmsg=" + errmsg + "]";
	}

	public boolean isDynamicQrCode() {
		return QrCodeDynaParseBean.isDynamicQrCode(qrdyn);
	}

	/**
	 * Null or blank text gives 0 and "60" gives 60. " 60" also gives 0, because the blank test
	 * trims but the parse does not.
	 */
	public int getExpireSecond() {
		int second = 0;
		if (null != expiresec && !expiresec.trim().equals("")) {
			try {
				second = Integer.parseInt(expiresec);
			} catch (Exception e) {
			}
		}
		return second;
	}

}
