/*
 * Immutable after construction; img is an int, so the icon is passed as a resource id.
 */
package com.ralvodor.bean;

/**
 * One target in a share sheet: its id (what the click handler switches on), its label and its
 * icon.
 */
public class ShareForm {

    /**
     * The click handler switches on this value, so ids must be unique within one sheet.
     */
    private int id;
    private String name;
    private int img;

    public ShareForm(int id, String name, int img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
