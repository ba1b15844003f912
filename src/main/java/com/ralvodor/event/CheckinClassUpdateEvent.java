/*
 * Carries an optional check-in class; the no-argument constructor leaves checkinClass null, so
 * readers must allow for that.
 */
package com.ralvodor.event;

import com.ralvodor.bean.CheckinClassBean;

public class CheckinClassUpdateEvent {

    public CheckinClassBean checkinClass;

    public CheckinClassUpdateEvent(){}
    public CheckinClassUpdateEvent(CheckinClassBean checkinClass) {
        this.checkinClass = checkinClass;
    }
}
