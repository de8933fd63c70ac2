/*
 * Wraps one colour int and splits it into red, green and blue fractions from 0 to 1; the alpha
 * stays in the int and has no component getter.
 */
package com.velrelor.sevennotesmini.textview;

import android.graphics.Color;

/**
 * A colour, read as components from 0 to 1 or as an android.graphics.Color int.
 */
public class MMJEdColorComponentGetter {

    private final int m_color;

    public MMJEdColorComponentGetter(int color) {
        m_color = color;
    }

    public float getRed() {
        // A channel of 255 gives 1.0 and 128 gives about 0.502.
        return Color.red(m_color) / 255f;
    }

    public float getGreen() {
        return Color.green(m_color) / 255f;
    }

    public float getBlue() {
        return Color.blue(m_color) / 255f;
    }

    public int getColor() {
        return m_color;
    }
}
