/*
 * Holds a mutable text string, set by the constructor and replaceable through setText.
 */
package com.ralvodor.event;

public class EditTextEvent {
	
	private String text;
	
	public EditTextEvent(String text) {
		this.text = text;
	}
	
	public String getText() {
		return this.text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
}
