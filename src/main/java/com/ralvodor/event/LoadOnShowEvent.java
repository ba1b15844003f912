package com.ralvodor.event;

/**
 * EventBus signal with no payload: posting it tells the subscribers to act (see onEvent(LoadOnShowEvent)).
 */
public class LoadOnShowEvent {
}
