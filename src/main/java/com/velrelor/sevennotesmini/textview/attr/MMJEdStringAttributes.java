/*
 * Adds italic and a font weight to the handwriting attributes. The weight works like the font size
 * in the superclass: getUseFontWeight stays false until setFontWeight is called, which sets the
 * flag, and nothing clears it again.
 */
package com.velrelor.sevennotesmini.textview.attr;

/**
 * Attributes of a run of text: those of handwritten characters, plus italic and a font weight
 * (700 is bold).
 */
public class MMJEdStringAttributes extends MMJEdStrokeAttributes {

    private boolean m_italic;
    private boolean m_useFontWeight;
    private int m_fontWeight;

    public boolean getItalic() {
        return m_italic;
    }

    public void setItalic(boolean italic) {
        m_italic = italic;
    }

    public boolean getUseFontWeight() {
        return m_useFontWeight;
    }

    public int getFontWeight() {
        return m_fontWeight;
    }

    public void setFontWeight(int fontWeight) {
        m_fontWeight = fontWeight;
        m_useFontWeight = true;
    }
}
