/*
 * Wraps one selected-baby record in the field baby, which is null until assigned.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class FamilySelectParseBean extends BaseBean {
    public FamilySelectBabyInfoParseBean baby;
}
