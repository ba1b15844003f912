/*
 * Maps the static productKey to a product tag. Four known keys have their own tags, and any other
 * value, including an unset null key, falls back to the default tag.
 */
package com.ralvodor.tracker.support;

public class ProductConfig {

    public static String productKey;

    public static String getProductTag() {
        if ("hongying".equals(productKey)) {
            return "hoing";
        } else if ("aile".equals(productKey)) {
            return "aile";
        } else if ("yojo".equals(productKey)) {
            return "yojo";
        } else if ("beiying".equals(productKey)) {
            return "babylab";
        }
        return "beiliao";
    }
}
