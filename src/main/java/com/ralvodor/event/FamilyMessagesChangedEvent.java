/*
 * Empty marker: subscribers match on the class alone, as it has no fields.
 */
package com.ralvodor.event;

public class FamilyMessagesChangedEvent{}
