/*
 * Mutable colour and size, shared by reference with GardenColorSpan.
 */
package com.ralvodor.adapter;

/** The text style GardenColorSpan reads on every draw: colour and size, changed in place by their owner. */
class NearbyGardenStyle {
    int textColor;
    float textSize;
}
