/*
 * Holds one album with its name, image count and images, plus the newest date-added value seen,
 * which makes sorting put the newest bucket first.
 */
package com.ralvodor.mediathum;

import com.ralvodor.bean.Image;

import java.util.List;

/**
 * 相册实体
 */
public class ImageBucket implements Comparable<ImageBucket> {
    public int count = 0;
    public String bucketName;
    public List<Image> images;

    @Override
    public int compareTo(ImageBucket another) {
        return compareByDate(another);
    }


    private long lastDateAdded;

    /**
     * Keeps the maximum; because it starts at 0, dates of 0 or less never change it.
     */
    public void updateLastDateAdded(long dateAdded) {
        if (dateAdded > lastDateAdded) {
            lastDateAdded = dateAdded;
        }
    }

    @Override
    public String toString() {
        return "ImageBucket [count=" + count + ", bucketName=" + bucketName + ", lastDataAdded=" + lastDateAdded + ", imageList.size()="
                + (images == null ? "null" : images.size()) + "]";
    }

    /**
     * Example: dates 200 against 100 give -1, so the 200 bucket sorts first; a null argument
     * counts as equal.
     */
    public int compareByDate(ImageBucket another) {
        if (another == null || (another != null && another.lastDateAdded == lastDateAdded)) {
            return 0;
        }
        return lastDateAdded > another.lastDateAdded ? -1 : 1;
    }
}
