/*
 * delta is kept as text; check it for empty before parsing it as a number.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/** A reply that may carry a points reward for the action (delta: the points given, empty when none). */
public class RewardOpenAppParseBean extends BaseBean {
    public String delta;
}
