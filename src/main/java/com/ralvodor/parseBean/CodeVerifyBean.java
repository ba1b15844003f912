/*
 * BaseBean response listing CheckinClassBean classes together with the user's role, roleid and the
 * qrcode string; toString prints all four fields.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

// 二维码返回数据
public class CodeVerifyBean extends BaseBean implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * 班级列表
     */
    public ArrayList<CheckinClassBean> classes;

    /**
     * 用户角色
     */
    public String role;

    /**
     * 当前用户角色id
     */
    public String roleid;

    public String qrcode;


    @Override
    public String toString() {
        return "CodeVerifyBean [qrcode=" + qrcode + ", roleid=" + roleid + ", role=" + role + ", classes=" + classes + "]";
    }

}
