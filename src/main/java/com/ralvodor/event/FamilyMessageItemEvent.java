/*
 * Wraps one FamilyMessageItemParseBean privately; getItem returns the same reference the
 * constructor received.
 */
package com.ralvodor.event;

import com.ralvodor.parseBean.FamilyMessageItemParseBean;

public class FamilyMessageItemEvent {
	
	private FamilyMessageItemParseBean item;
	
	public FamilyMessageItemEvent(FamilyMessageItemParseBean item) {
		this.item = item;
	}
	
	public FamilyMessageItemParseBean getItem(){
		return this.item;
	}
}
