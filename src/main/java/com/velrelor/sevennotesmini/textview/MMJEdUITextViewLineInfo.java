/*
 * Records one line produced by MMJTextView's layout: its origin and size in pixels, plus
 * swsaOffset, the index of the document entry the line starts in, and textOffset, the index of the
 * character or handwritten character in that entry.
 */
package com.velrelor.sevennotesmini.textview;

/**
 * One laid out line of the text view: its rectangle in view pixels and where in the document it
 * starts.
 */
public class MMJEdUITextViewLineInfo {

    /** Where a line starts: the document entry, and the character or stroke group in it. */
    public static class Position {
        public int swsaOffset;
        public int textOffset;
    }

    public final CGPoint origin;
    public final CGSize size;
    public final Position position = new Position();

    public MMJEdUITextViewLineInfo(float x, float y, float width, float height, int swsaOffset, int textOffset) {
        origin = new CGPoint(x, y);
        size = new CGSize(width, height);
        position.swsaOffset = swsaOffset;
        position.textOffset = textOffset;
    }
}
