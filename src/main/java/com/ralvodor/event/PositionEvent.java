/*
 * Carries one int position in a public field set by the constructor.
 */
package com.ralvodor.event;

public class PositionEvent {
    public int position;
    
    public PositionEvent(int position){
    	super();
    	this.position = position;
    }
}
