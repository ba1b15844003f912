/*
 * The name and number of one picked contact. It is Serializable so it can travel in an intent
 * extra.
 */
package com.ralvodor.sharelibrary.bean;

import java.io.Serializable;

/** A contact picked from the phone's address book ("SELECTED_CONTACT" result). */
public class ContactSelectedBean implements Serializable {
    public String name;
    public String mobileNumber;
}
