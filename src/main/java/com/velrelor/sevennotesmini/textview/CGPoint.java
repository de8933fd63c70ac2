/*
 * A mutable x, y pair; set replaces both coordinates, and CGRect.set moves a rectangle's origin in
 * place through it.
 */
package com.velrelor.sevennotesmini.textview;

/**
 * A point: the origin of a CGRect.
 */
public class CGPoint {

    private float m_x;
    private float m_y;

    public CGPoint(float x, float y) {
        set(x, y);
    }

    public float getX() {
        return m_x;
    }

    public float getY() {
        return m_y;
    }

    public void set(float x, float y) {
        m_x = x;
        m_y = y;
    }
}
