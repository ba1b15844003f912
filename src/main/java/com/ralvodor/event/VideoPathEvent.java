/*
 * Carries the path of a recorded or chosen video file.
 */
package com.ralvodor.event;

/**
 * A recorded or chosen video is ready; name is its file path.
 */
public class VideoPathEvent {

    public String name;

    public VideoPathEvent(String name) {
        this.name = name;
    }
}
