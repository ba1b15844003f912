/*
 * Bundles a kindergarten and a class from the contacts beans into one event.
 */
package com.ralvodor.event;

import com.ralvodor.sharelibrary.bean.contacts.ContactsClassBean;
import com.ralvodor.sharelibrary.bean.contacts.ContactsKindergartenBean;

public class ContactsSelectEvent {

    /**
     * Both fields are public and mutable; the constructor stores whatever it is given, including
     * null, without checks.
     */
    public ContactsKindergartenBean kindergarten;

    public ContactsClassBean contactsClass;

    public ContactsSelectEvent(ContactsKindergartenBean kindergarten, ContactsClassBean contactsClass) {
        this.kindergarten = kindergarten;
        this.contactsClass = contactsClass;
    }
}
