/*
 * Three public strings, all null in the empty form; the constructor takes them in photo, name,
 * intro order, and toString prints all three, nulls included.
 */
package com.ralvodor.event;

/**
 * The user's profile changed. With photo and name set, listeners show them directly; an empty event
 * asks them to reload the profile.
 */
public class UserInfoEvent {
    public String photo;
    public String name;
    public String intro;

    public UserInfoEvent() {
    }

    public UserInfoEvent(String photo, String name, String intro) {
        this.photo = photo;
        this.name = name;
        this.intro = intro;
    }

    @Override
    public String toString() {
        return "UserInfoEvent{photo=" + photo + ", name=" + name + ", intro=" + intro + "}";
    }
}
