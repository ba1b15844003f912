/*
 * Carries one CheckinClassBean in a public field assigned by the constructor.
 */
package com.ralvodor.event;

import com.ralvodor.bean.CheckinClassBean;

public class CheckinClassEvent {

    public CheckinClassBean checkinClass;

    public CheckinClassEvent(CheckinClassBean checkinClass) {
        this.checkinClass = checkinClass;
    }
}
