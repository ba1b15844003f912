package com.ralvodor.event;

/** Asks the class home to reload (after joining a kindergarten or a manual refresh). */
public class EnrollRegisterEvent {
}
