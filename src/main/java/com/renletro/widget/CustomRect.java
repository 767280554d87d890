/*
 * Holds four float edges and derives width as right minus left and height as bottom minus top, so
 * edges given in reverse order give negative sizes.
 */
package com.renletro.widget;

/**
 * A rectangle of float edges, for the picture area before and after a zoom.
 */
public class CustomRect {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }
}
