/*
 * Class information returned for a QR code, with role fields and a list of ClassLiteBean. Both
 * boolean checks read only the first class in the list.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.ClassLiteBean;

import java.util.ArrayList;

/**
 * 班级二维码返回数据(班级信息)
 */
public class ClassMoreInfoBean extends ResultCodeParseBean {

    private static final long serialVersionUID = 1L;

    /**
     * 用户角色
     */
    public String role;
    public String roleid; // 当前用户角色id
    public String qrcode;
    /**
     * 该二维码所属的班级
     */
    public ArrayList<ClassLiteBean> classinfo;

    @Override
    public String toString() {
        return " [errcode =" + errcode + ", errmsg=" + errmsg + ", classinfo="
                + classinfo + "]";
    }

    /**
     * 是否为动态二维码
     * */
    public boolean isDynamicQrCode() {
        // False when classinfo is null or empty; otherwise the first entry's answer is used and
        // later entries are ignored.
        boolean result = false;
        if (null != classinfo && classinfo.size() > 0) {
            // 和二维码信息合到一起了
            result = classinfo.get(0).isDynamicQrCode();
        }
        return result;
    }

    /**
     * 是否需要班级加入二次验证
     */
    public boolean isClassJoinVerify() {
        // Follows the same rule as isDynamicQrCode: false on a null or empty list, otherwise the
        // first entry decides.
        boolean result = false;
        if (null != classinfo && classinfo.size() > 0) {
            // 和二维码信息合到一起了
            result = classinfo.get(0).isClassJoinVerify();
        }
        return result;
    }
}
