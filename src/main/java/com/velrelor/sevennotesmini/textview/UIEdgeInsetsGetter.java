/*
 * Four immutable insets, passed to the constructor in the order top, left, bottom, right;
 * MMJTextView reads them as multiples of its default font size, not as pixels.
 */
package com.velrelor.sevennotesmini.textview;

/**
 * Insets of the four edges.
 */
public class UIEdgeInsetsGetter {

    private final float m_top;
    private final float m_left;
    private final float m_bottom;
    private final float m_right;

    public UIEdgeInsetsGetter(float top, float left, float bottom, float right) {
        m_top = top;
        m_left = left;
        m_bottom = bottom;
        m_right = right;
    }

    public float getTop() {
        return m_top;
    }

    public float getLeft() {
        return m_left;
    }

    public float getBottom() {
        return m_bottom;
    }

    public float getRight() {
        return m_right;
    }
}
