package com.ralvodor.parseBean;

/**
 * Result bean exposing its qrdyn string only through isDynamicQrCode; QrCodeParseBean reuses the
 * static form.
 */
public class QrCodeDynaParseBean extends ResultCodeParseBean {

	private static final long serialVersionUID = 1L;

	// 是否需要进行二次验证
	private String qrdyn;

	@Override
	public String toString() {
		return "ResultCodeParseBean [qrdyn = " + qrdyn + ", errcode=" + errcode
				+ ", errmsg=" + errmsg + "]";
	}

	public boolean isDynamicQrCode() {
		return isDynamicQrCode(qrdyn);
	}

	/**
	 * True only when the text parses to exactly 1, so "1" gives true. Null, "0", "x" and " 1" give
	 * false, because the text is untrimmed and parse errors are swallowed.
	 */
	public static boolean isDynamicQrCode(String qrdyn) {
		boolean result = false;
		if (null != qrdyn) {
			try {
				int status = Integer.parseInt(qrdyn);
				if (1 == status) {
					result = true;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
}
