/*
 * Carries an x and y float coordinate pair in two public fields.
 */
package com.ralvodor.event;

public class PointEvent {
    public float posX;
    public float posY;
    public PointEvent(float x,float y){
        this.posX = x;
        this.posY = y;
    }
}
