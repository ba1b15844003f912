/*
 * Empty class with no fields, so an instance carries nothing beyond its type.
 */
package com.ralvodor.event;

public class AdapterDataChangedEvent{}
