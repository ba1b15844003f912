/*
 * Empty class with no fields; only its type tells instances apart.
 */
package com.ralvodor.event;

public class EmptyEventY{}
