/*
 * Carries a remark string; the no-argument constructor leaves it null, and getRemark then returns
 * null.
 */
package com.ralvodor.event;

public class RemarkEvent {

    String remark;

    public RemarkEvent(){

    }

    public RemarkEvent(String remark){
        this.remark = remark;
    }

    public String getRemark(){
        return remark;
    }
}
