/*
 * Serializable holder for a link card. Its field names match the JSON keys as they are, and the
 * four-argument constructor fills everything except url and fakeID.
 */
package com.ralvodor.sharelibrary.bean.message;

import java.io.Serializable;

/**
 * The link card of a chat message, sent as JSON in the message's "ln" attribute: title, content,
 * tail text (the line under the content), image and the link itself; fakeID marks the local copy
 * of a link sent by a public account.
 */
public class MpLnBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    /**
     * The field keeps the underscore name tail_text rather than camel case, matching the key it
     * maps to.
     */
    public String tail_text;
    public String img;
    public String url;
    public String fakeID;

    public MpLnBean() {
    }

    /**
     * Leaves url and fakeID null. Note the argument order: tailText comes first, before title.
     */
    public MpLnBean(String tailText, String title, String content, String img) {
        this.tail_text = tailText;
        this.title = title;
        this.content = content;
        this.img = img;
    }
}
