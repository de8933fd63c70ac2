/*
 * Lays the document out into a line table whenever the width or the document changes, whether
 * through onSizeChanged, setStringWsArrayObject or setMakePdfMode. layoutDocument walks each entry
 * item by item, measures each item at its font size, and breaks lines greedily at the right
 * padding. It records a rectangle for each line and gives each string entry one character range
 * per line. The results are read back through getLineTable and each entry's line ranges.
 */
package com.velrelor.sevennotesmini.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;

/**
 * The editor's view. It holds the document and lays it out into lines at its width. Font sizes
 * are in scaled pixels; padding is in units of the default font size; the line table is in pixels.
 */
public class MMJTextView extends View {

    /** A character of a font size takes this share of the line height before line spacing. */
    private static final float GLYPH_RATIO = 0.88f;

    private MMJEdUIStringWithStrokesArray m_doc = new MMJEdUIStringWithStrokesArray();
    /**
     * Both padding and the layout unit derive from this: one padding unit is 17 sp, which is 17
     * times scaledDensity in pixels.
     */
    private final float m_defaultFontSize = 17f;
    private final float m_lineSpacing = 0.5f;
    /**
     * Each inset of 1 is one default font size: at scaledDensity 2, 34 pixels on every side.
     */
    private final UIEdgeInsetsGetter m_padding = new UIEdgeInsetsGetter(1f, 1f, 1f, 1f);
    private MMJEdUITextRuledLineStyle m_ruledLineStyle = new MMJEdUITextRuledLineStyle(MMJEdUITextRuledLineStyle.Style.None);
    private final float m_scaledDensity;
    private final Paint m_paint = new Paint();
    private MMJEdUITextViewLineTable m_lineTable = new MMJEdUITextViewLineTable();
    /**
     * The width of the last layout, kept so a new document is laid out at the same width and so
     * setMakePdfMode can return it.
     */
    private int m_layoutWidth;

    public MMJTextView(Context context) {
        super(context);
        m_scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        setBackground(new ColorDrawable(Color.WHITE));
    }

    public MMJEdUIStringWithStrokesArray getStringWsArrayObject() {
        return m_doc;
    }

    /** Replaces the document and lays it out. */
    public void setStringWsArrayObject(MMJEdUIStringWithStrokesArray doc) {
        m_doc = doc;
        // Before the first onSizeChanged m_layoutWidth is 0, so this call leaves an empty line
        // table.
        layoutDocument(m_layoutWidth);
    }

    public float getDefaultFontSize() {
        return m_defaultFontSize;
    }

    /** Extra space between lines, as a share of the font size. */
    public float getLineSpacing() {
        return m_lineSpacing;
    }

    public UIEdgeInsetsGetter getPaddingRect() {
        return m_padding;
    }

    public MMJEdUITextRuledLineStyle getRuledLineStyle() {
        return m_ruledLineStyle;
    }

    public void setRuledLineStyle(MMJEdUITextRuledLineStyle style) {
        m_ruledLineStyle = style;
    }

    public float getScaledDensity() {
        return m_scaledDensity;
    }

    public MMJEdUITextViewLineTable getLineTable() {
        return m_lineTable;
    }

    /**
     * Lays the document out at width, for the PDF export (pdfMode true) or back at the view's
     * width after it (false).
     *
     * @return the width the document was laid out at before
     */
    public int setMakePdfMode(int width, boolean pdfMode) {
        // The old width is read here, before layoutDocument overwrites m_layoutWidth.
        int old = m_layoutWidth;
        layoutDocument(width);
        return old;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The PDF export draws the background outside of a draw pass.
        getBackground().setBounds(0, 0, w, h);
        layoutDocument(w);
    }

    /**
     * Fills the line table: entries follow each other, and a line breaks before the character or
     * handwritten character that passes the right padding. Each string gets one line range per
     * line it lies on.
     */
    private void layoutDocument(int width) {
        // The width is recorded, and the table replaced, before the check, so a zero or negative
        // width leaves an empty table.
        m_layoutWidth = width;
        m_lineTable = new MMJEdUITextViewLineTable();
        if (width <= 0) {
            return;
        }
        // Example: 17 sp at scaledDensity 2 is 34 pixels, so on a 720 pixel width the text runs
        // from x 34 to x 686.
        float unit = m_defaultFontSize * m_scaledDensity;
        float left = m_padding.getLeft() * unit;
        float right = width - m_padding.getRight() * unit;
        float y = m_padding.getTop() * unit;
        float x = left;
        // The largest font size on the open line; 0 while the line is empty.
        float lineFontSize = 0;
        int lineEntry = 0;
        int lineOffset = 0;
        for (int e = 0; e < m_doc.count(); e++) {
            MMJEdUIStringWithStrokes entry = m_doc.textsAt(e);
            // Line ranges are rebuilt from scratch on every layout; handwritten entries get none.
            entry.clearLineRanges();
            int rangeStart = 0;
            for (int k = 0; k < entry.length(); k++) {
                float fontSize = itemFontSize(entry, k);
                float w = itemWidth(entry, k, fontSize);
                // The lineFontSize > 0 guard keeps at least one item on every line, so an item
                // wider than the free space is still placed and overflows to the right, instead of
                // closing an empty line of height 0.
                if (lineFontSize > 0 && x + w > right) {
                    // The closed line's height moves y down for the next line; the line's width is
                    // the space its items used.
                    y += addLine(lineEntry, lineOffset, left, y, x - left, lineFontSize);
                    // Only strings get ranges; k > rangeStart skips an empty range when the break
                    // falls before the entry's first character, which happens when an earlier
                    // entry opened the line.
                    if (!entry.renderStrokes() && k > rangeStart) {
                        entry.addLineRange(new NSRange(rangeStart, k - rangeStart));
                    }
                    rangeStart = k;
                    x = left;
                    lineFontSize = 0;
                }
                // The first item on an empty line records where the line starts, which may be in a
                // later entry than the previous line's items.
                if (lineFontSize == 0) {
                    lineEntry = e;
                    lineOffset = k;
                }
                x += w;
                // A line's height follows its largest font: items at 12 and 24 give a line sized
                // for 24.
                lineFontSize = Math.max(lineFontSize, fontSize);
            }
            // Closes the string's last range; the open line itself stays open because the next
            // entry continues on it.
            if (!entry.renderStrokes() && entry.length() > rangeStart) {
                entry.addLineRange(new NSRange(rangeStart, entry.length() - rangeStart));
            }
        }
        // The last open line is added after all entries; an empty document adds no line.
        if (lineFontSize > 0) {
            addLine(lineEntry, lineOffset, left, y, x - left, lineFontSize);
        }
    }

    private float addLine(int entry, int offset, float x, float y, float width, float fontSize) {
        // Example: font size 17, scaledDensity 2, spacing 0.5 give 17 * 2 * 1.5 / 0.88, about
        // 57.95 pixels.
        float height = fontSize * m_scaledDensity * (1f + m_lineSpacing) / GLYPH_RATIO;
        m_lineTable.addLineInfo(new MMJEdUITextViewLineInfo(x, y, width, height, entry, offset));
        return height;
    }

    private float itemFontSize(MMJEdUIStringWithStrokes entry, int index) {
        MMJEdStrokeAttributes attr;
        if (entry.renderStrokes()) {
            // A handwritten character's attributes come from a one-element range; a null
            // attributes object falls back to the default size.
            attr = entry.getStrokeAttributes(new NSRange(index, 1)).get(0);
        } else {
            // A string character outside every run has null attributes and gets the default size.
            attr = entry.getStringAttributes(index);
        }
        // The result is in sp; a set size replaces the default only while getUseFontSize is true.
        return attr != null && attr.getUseFontSize() ? attr.getFontSize() : m_defaultFontSize;
    }

    /** A character's measured width, or a handwritten one's width with its guide lines at the font size. */
    private float itemWidth(MMJEdUIStringWithStrokes entry, int index, float fontSize) {
        if (entry.renderStrokes()) {
            MMJHandwriteStrokes strokes = entry.getStrokes(new NSRange(index, 1)).get(0);
            // Scales the ink so that the gap between the top and base lines is GLYPH_RATIO of the
            // font size. Example: lines at 0 and 100 with font 20 give scale 20 * 0.88 / 100 =
            // 0.176; a right bound of 80 then gives 14.08 sp, which is 28.16 pixels at
            // scaledDensity 2.
            float scale = fontSize * GLYPH_RATIO / (strokes.yBaseLine() - strokes.yTopLine());
            // The right edge, not the width of the box, is used, so blank space left of the ink in
            // the entry's own coordinates counts as width.
            return strokes.bounds().right * scale * m_scaledDensity;
        }
        // Paint's text size is in pixels, so the sp size is multiplied by scaledDensity before
        // measuring.
        m_paint.setTextSize(fontSize * m_scaledDensity);
        return m_paint.measureText(entry.substring(new NSRange(index, 1)));
    }
}
