package com.ralvodor.event;

/** Asks the class timeline to show its "more" menu. */
public class MoreMenuEvent {
}
