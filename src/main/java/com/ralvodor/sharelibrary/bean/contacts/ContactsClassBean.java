/*
 * Serializable holder for one class entry; it can be built empty or with all three strings at
 * once.
 */
package com.ralvodor.sharelibrary.bean.contacts;

import java.io.Serializable;

/**
 * One class of a kindergarten in the contacts picker: its name, class id and check-in id.
 */
public class ContactsClassBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String name;
    public String classid;
    public String checkinid;

    /**
     * Copies the three values as given, with no null or format checks.
     */
    public ContactsClassBean(String name, String classid, String checkinid) {
        this.name = name;
        this.classid = classid;
        this.checkinid = checkinid;
    }

    /**
     * Leaves name, classid and checkinid null.
     */
    public ContactsClassBean() {
    }
}
