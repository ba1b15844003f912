package com.ralvodor.event;

/** Posted after a new post reached the class timeline. */
public class TimelinePublishedEvent {
}
