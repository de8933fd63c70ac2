/*
 * Mutable formatting for one handwritten character or one text run. Font size and colour each have
 * a test for whether they are set: the size flag is turned on by setFontSize and never cleared,
 * while the colour counts as set exactly while it is non-null. Underline and strikeout default to
 * false. In MMJTextView's layout only the size part is read.
 */
package com.velrelor.sevennotesmini.textview.attr;

import com.velrelor.sevennotesmini.textview.MMJEdColorComponentGetter;

/**
 * Attributes of a handwritten character: a font size and a colour that replace the view's default
 * size and the strokes' own colour when set, underline and strikeout.
 */
public class MMJEdStrokeAttributes {

    private boolean m_useFontSize;
    /**
     * Zero until setFontSize is called, so callers check getUseFontSize before using it.
     */
    private float m_fontSize;
    private MMJEdColorComponentGetter m_color;
    private boolean m_underline;
    private boolean m_strikeout;

    public boolean getUseFontSize() {
        return m_useFontSize;
    }

    public float getFontSize() {
        return m_fontSize;
    }

    public void setFontSize(float fontSize) {
        m_fontSize = fontSize;
        m_useFontSize = true;
    }

    public boolean getUseColor() {
        return m_color != null;
    }

    public MMJEdColorComponentGetter getColor() {
        return m_color;
    }

    /** A null colour unsets it. */
    public void setColor(MMJEdColorComponentGetter color) {
        m_color = color;
    }

    public boolean getUnderline() {
        return m_underline;
    }

    public void setUnderline(boolean underline) {
        m_underline = underline;
    }

    public boolean getStrikeout() {
        return m_strikeout;
    }

    public void setStrikeout(boolean strikeout) {
        m_strikeout = strikeout;
    }
}
