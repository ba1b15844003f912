package com.ralvodor.event;

/** Asks the class timeline to reload its list. */
public class ClassRefreshEvent {
}
