/*
 * Read-only holder: data has no setter, so it is set only by deserialization, and getData returns
 * the list itself, possibly null.
 */
package com.ralvodor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Public-account text card ("dp" attribute of a chat message): rows of strings, the first string
 * of the first row being the summary text.
 */
public class MpDpBean implements Serializable {

    private List<String[]> data;

    public List<String[]> getData() {
        return data;
    }
}
