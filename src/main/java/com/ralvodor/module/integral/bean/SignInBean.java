/*
 * Sign-in reply: two integers, delta and reward, on top of BaseBean's fields.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class SignInBean extends BaseBean {
    public int delta;
    public int reward;
}
