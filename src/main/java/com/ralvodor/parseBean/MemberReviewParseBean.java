/*
 * Join-class response carrying targetid and a status string. getStatusType converts that string
 * into one of the STATUS_TYPE constants.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 加入班级返回数据
 */
public class MemberReviewParseBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    public static final int STATUS_TYPE_PASS = 1; // 已加入
    public static final int STATUS_TYPE_PENDING = 2; // 待审核
    public static final int STATUS_TYPE_REFUSE = 3; // 被拒绝
    public static final int STATUS_TYPE_OUT = 4; // 退出
    public static final int STATUS_TYPE_UNKNOWN = 0; // 未知

    public String targetid;

    /**
     * 加入班级状态
     */
    public String status;

    @Override
    public String toString() {
        return " [targetid=" + targetid + ", status=" +
                status + ", errcode=" + errcode + ", errmsg=" + errmsg + "]";
    }

    /**
     * Null or blank text gives 0, STATUS_TYPE_UNKNOWN. "3" gives STATUS_TYPE_REFUSE, and
     * out-of-range values pass through, so "7" gives 7. " 2" gives 0, because the blank test trims
     * but the parse does not.
     */
    public int getStatusType() {
        int type = 0;
        if (null != status && !status.trim().equals("")) {
            try {
                type = Integer.parseInt(status);
            } catch (Exception e) {
            }
        }
        return type;
    }
}
