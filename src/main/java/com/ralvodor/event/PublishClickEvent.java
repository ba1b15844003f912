package com.ralvodor.event;

/** The publish entry on the class home was tapped. */
public class PublishClickEvent {
}
