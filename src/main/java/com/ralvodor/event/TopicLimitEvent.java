package com.ralvodor.event;

/**
 * EventBus signal with no payload: posting it tells the subscribers to act (see onEvent(TopicLimitEvent)).
 */
public class TopicLimitEvent {
}
