/*
 * A mutable width and height; the fields are public, and CGRect.set writes them directly.
 */
package com.velrelor.sevennotesmini.textview;

/**
 * A width and a height: the size of a CGRect.
 */
public class CGSize {

    public float width;
    public float height;

    public CGSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
