package com.ralvodor.event;

/**
 * Posted when the welcome (splash) screen should close; WelcomeActivity.onEvent finishes itself
 * on it.
 */
public class WelcomeFinishEvent {
}
