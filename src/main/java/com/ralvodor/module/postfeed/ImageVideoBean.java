/*
 * Plain holder read by the media pager: isVideo decides whether a page plays videoUrl or only
 * shows coverUrl.
 */
package com.ralvodor.module.postfeed;

/**
 * One page of a feed post's media pager: a picture (its url in coverUrl) or the post's video (its
 * url, with the cover picture shown on the page).
 */
public class ImageVideoBean {
    public boolean isVideo;
    public String videoUrl;
    public String coverUrl;
}
