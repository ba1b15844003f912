/*
 * Two plain fields read from the publish reply; delta is a whole number of points.
 */
package com.ralvodor.parseBean;

/**
 * The server's answer to publishing (or sharing) a quick letter: the new timeline post's id and the points
 * earned by it (delta).
 */
public class KuaixinPublishParseBean {
    public String timelineId;
    public int delta;
}
