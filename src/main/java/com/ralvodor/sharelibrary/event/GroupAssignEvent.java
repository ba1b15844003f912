package com.ralvodor.sharelibrary.event;

/**
 * Posted when the user was assigned to a group chat (its member list changed), so screens that
 * list group chats reload them.
 */
public class GroupAssignEvent {
}
