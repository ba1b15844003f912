/*
 * Serializable with a fixed version of 1, so stored copies still read back while the fields stay
 * compatible. Both lists start empty rather than null.
 */
package com.ralvodor.parseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The contact book in the client restart reply: one item per class (i = class id, a = class name),
 * each member a row of strings: user id, phone, nick, IM id, head icon.
 */
public class ContactBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<ContactItem> contact = new ArrayList<>();

    public static class ContactItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public int i;
        public String a;
        /**
         * Each row is a positional list of strings; a row with fewer than five items lacks the
         * later fields.
         */
        public List<ArrayList<String>> c = new ArrayList<>();
    }
}
