/*
 * Wraps a FamilyMessageItemParseBean in a package-private field and exposes it read-only through
 * getItem.
 */
package com.ralvodor.event;

import com.ralvodor.parseBean.FamilyMessageItemParseBean;

public class FamilyMessageEvent {
    
    FamilyMessageItemParseBean item;
    
    public FamilyMessageEvent(FamilyMessageItemParseBean item) {
        this.item = item;
    }
    
    public FamilyMessageItemParseBean getItem(){
        return this.item;
    }

}
