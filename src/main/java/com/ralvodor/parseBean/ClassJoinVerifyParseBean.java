/*
 * Result bean that adds a reviewrequired string and exposes it only as a boolean through
 * isClassJoinVerify. The static form lets other beans apply the same rule to their own strings.
 */
package com.ralvodor.parseBean;

// 二维码加班
public class ClassJoinVerifyParseBean extends ResultCodeParseBean {
    private static final long serialVersionUID = 1L;
    // 二维码加班需要验证标示
    private String reviewrequired;

    @Override
    public String toString() {
        return "ResultCodeParseBean [reviewrequired = " + reviewrequired + ", errcode="
                + errcode + ", errmsg=" + errmsg + "]";
    }

    public boolean isClassJoinVerify() {
        return isClassJoinVerify(reviewrequired);
    }

    /**
     * Returns true only when the text parses to exactly 1: "1" and "01" give true. Null, "2",
     * "abc" and " 1" give false, because the text is not trimmed and a parse failure is swallowed.
     */
    public static boolean isClassJoinVerify(String reviewRequired) {
        boolean result = false;
        if (null != reviewRequired) {
            try {
                int status = Integer.parseInt(reviewRequired);
                if (1 == status) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
