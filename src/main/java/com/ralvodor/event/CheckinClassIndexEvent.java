/*
 * Carries either an index or a check-in class: each constructor sets just one, leaving the other
 * at 0 or null.
 */
package com.ralvodor.event;

import com.ralvodor.bean.CheckinClassBean;

public class CheckinClassIndexEvent {

    public CheckinClassBean checkinClass;
    public int index;
    public CheckinClassIndexEvent(int index){
        this.index = index;
    }
    public CheckinClassIndexEvent(CheckinClassBean checkinClass) {
        this.checkinClass = checkinClass;
    }
}
