/*
 * Plain public fields, set by whoever builds the contact list.
 */
package com.ralvodor.bean;

/** One phone contact in the parents' contact list: name, number, the key it sorts under, and whether it is selected (1). */
public class ParentsContactBean {
    public String displayName;
    public String phoneNum;
    public String sortKey;
    public int selected;
}
