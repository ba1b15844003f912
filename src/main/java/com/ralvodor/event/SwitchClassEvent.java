/*
 * Public mutable fields: the no-argument form leaves type 0 and checkinClassBean null, and only
 * the two-argument constructor sets the bean, so it stays null for types 1 and 2.
 */
package com.ralvodor.event;

import com.ralvodor.bean.CheckinClassBean;

/**
 * The class switcher changed state: type 1 opened, 2 closed, TYPE_SELECTED a class was chosen
 * (checkinClassBean); the no-argument form asks to show the switcher.
 */
public class SwitchClassEvent {

    public static final int TYPE_SELECTED = 3;

    public int type;

    public CheckinClassBean checkinClassBean;

    public SwitchClassEvent() {
    }

    public SwitchClassEvent(int type) {
        this.type = type;
    }

    public SwitchClassEvent(int type, CheckinClassBean checkinClassBean) {
        this.type = type;
        this.checkinClassBean = checkinClassBean;
    }
}
