/*
 * Carries one string value in a public field set by the constructor.
 */
package com.ralvodor.event;

public class ValueEvent {
  public String value;

  public ValueEvent(String value) {
    this.value = value;
  }
}
