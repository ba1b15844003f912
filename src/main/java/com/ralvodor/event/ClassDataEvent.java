package com.ralvodor.event;

/** Posted when the class data changed; the home tab reloads it if it has no classes yet. */
public class ClassDataEvent {
}
