package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.ArrayList;

/**
 * Keyword lists, with the lists created up front so they are never null on a fresh instance.
 */
public class KeyWordParseBean extends BaseBean {
    public ArrayList<String> remove_keywords = new ArrayList<String>();
    public ArrayList<String> audit_keywords = new ArrayList<String>();
    public float version;

    @Override
    public String toString() {
        // Reads index 1 of each list, printing null when either list has
        // fewer than two entries.
        return "KeyWordParseBean["
                + "=" + (remove_keywords.size() > 1 ? remove_keywords.get(1) : null)
                + "==" + (audit_keywords.size() > 1 ? audit_keywords.get(1) : null) + "version"+version+"]";
    }

}
