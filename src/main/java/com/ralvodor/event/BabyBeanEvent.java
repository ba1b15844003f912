/*
 * Holds one baby record in a public field that the constructor sets and anyone can read.
 */
package com.ralvodor.event;

import com.ralvodor.parseBean.FamilyBaby2InfoParseBean;

public class BabyBeanEvent{
    public FamilyBaby2InfoParseBean.BabyBean baby;
    public BabyBeanEvent(FamilyBaby2InfoParseBean.BabyBean baby){
        this.baby = baby;
    }
}
