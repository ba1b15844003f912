package com.ralvodor.event;

/** Asks the class timeline to reload (after a post changed elsewhere). */
public class TimelineRefreshEvent {
}
