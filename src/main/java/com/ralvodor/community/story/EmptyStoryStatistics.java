/*
 * Statistics placeholder with no state; reset does nothing.
 */
package com.ralvodor.community.story;

public class EmptyStoryStatistics {

    public void reset() {
        // empty
    }
}
