/*
 * The event carries a single visibility flag.
 */
package com.ralvodor.sharelibrary.event;

/**
 * EventBus event: whether the kindergarten management screen shows the message monitor center row.
 */
public class MonitorCenterEvent {

    /**
     * true shows the row, false hides it.
     */
    public boolean visible;

    public MonitorCenterEvent(boolean visible) {
        this.visible = visible;
    }
}
