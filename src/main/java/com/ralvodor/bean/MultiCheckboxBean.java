/*
 * Pairs a CheckinClassBean with a tick flag; the class is fixed and only the flag changes, through
 * setSelected.
 */
package com.ralvodor.bean;

/**
 * A class in a multi-choice list, with whether it is ticked.
 */
public class MultiCheckboxBean {

    private CheckinClassBean classBean;
    private boolean selected;

    public MultiCheckboxBean(CheckinClassBean classBean, boolean selected) {
        this.classBean = classBean;
        this.selected = selected;
    }

    public CheckinClassBean getClassBean() {
        return classBean;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only this entry changes; the flags on other entries are untouched.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
