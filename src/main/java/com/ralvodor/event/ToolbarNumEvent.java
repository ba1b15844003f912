/*
 * Holds a toolbar count that defaults to 0 until it is set.
 */
package com.ralvodor.event;

public class ToolbarNumEvent {
	
	private int toolbarNum;

	
	public int getToolbarNum() {
		return toolbarNum;
	}

	/**
	 * Returns this so that creating and setting can be chained, as in new
	 * ToolbarNumEvent().setToolbarNum(3).
	 */
	public ToolbarNumEvent setToolbarNum(int toolbarNum) {
		this.toolbarNum = toolbarNum;
        return this;
	}

	@Override
	public String toString() {
		return "ToolbarNumEvent [toolbarNum1=" + toolbarNum + "]";
	}


	
}
