/*
 * Carries a title string; the no-argument constructor leaves the title null.
 */
package com.ralvodor.event;

public class TitleEvent {

    public String title;

    public TitleEvent(){

    }

    public TitleEvent(String title){
        this.title = title;
    }
}
