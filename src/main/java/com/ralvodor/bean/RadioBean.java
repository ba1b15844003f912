/*
 * Serializable holder of sixteen public string fields describing one record, with no behavior of
 * its own.
 */
package com.ralvodor.bean;

import java.io.Serializable;

public class RadioBean implements Serializable {

    private static final long serialVersionUID = -7066171377359384276L;
    public String kindergartenid, calendarid, classid, checkinid, roleid,
            title, role, content, photo, nick, datetime, createdatetime,
            topstart, topend, views, replys;
}
