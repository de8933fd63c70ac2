/*
 * Wraps one Style value in a mutable public field; MMJTextView keeps one and replaces it through
 * setRuledLineStyle.
 */
package com.velrelor.sevennotesmini.textview;

/**
 * The ruled lines drawn behind the text.
 */
public class MMJEdUITextRuledLineStyle {

    /** No lines, or one of the line designs. */
    public enum Style { None, L10, L11, L12, L13, L14, L15, L16, L17, L20, L22 }

    public Style style;

    public MMJEdUITextRuledLineStyle(Style style) {
        this.style = style;
    }
}
