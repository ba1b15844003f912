/*
 * Immutable event carrying the kindergarten id.
 */
package com.ralvodor.sharelibrary.event;

/** The selected kindergarten changed, so its skin (nav colour, tab icon) applies now. */
public class ThemeChangedEvent {

    /**
     * final; subscribers read the id directly.
     */
    public final int kindergartenId;

    public ThemeChangedEvent(int kindergartenId) {
        this.kindergartenId = kindergartenId;
    }
}
