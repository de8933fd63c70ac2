/*
 * One document entry in one of two forms, chosen by the constructor: text with attribute runs, or
 * handwritten characters with one attributes object each. The fields of the other form stay null.
 * renderStrokes tells the two forms apart, and the form decides which accessors may be called: the
 * string accessors on a handwritten entry, or the stroke accessors on a string, throw a
 * NullPointerException. MMJTextView clears and refills the line ranges on every layout.
 */
package com.velrelor.sevennotesmini.textview.stringws;

import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.NSRange;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;

import java.util.ArrayList;

/**
 * One entry of the document: either a string with attribute runs, or a row of handwritten
 * characters, each with its attributes. The text view sets the line ranges of a string, one for
 * each line it lies on.
 */
public class MMJEdUIStringWithStrokes {

    private final String m_text;
    /**
     * Parallel lists: index i of the ranges belongs to index i of the attributes.
     */
    private final ArrayList<NSRange> m_runRanges;
    private final ArrayList<MMJEdStringAttributes> m_runAttributes;
    private final ArrayList<MMJHandwriteStrokes> m_strokes;
    private final ArrayList<MMJEdStrokeAttributes> m_strokeAttributes;
    private final ArrayList<NSRange> m_lineRanges = new ArrayList<NSRange>();

    /** A string; its runs are added with addRun. */
    public MMJEdUIStringWithStrokes(String text) {
        m_text = text;
        m_runRanges = new ArrayList<NSRange>();
        m_runAttributes = new ArrayList<MMJEdStringAttributes>();
        m_strokes = null;
        m_strokeAttributes = null;
    }

    /** Handwritten characters, with one attributes object for each. */
    public MMJEdUIStringWithStrokes(ArrayList<MMJHandwriteStrokes> strokes, ArrayList<MMJEdStrokeAttributes> attributes) {
        m_text = null;
        m_runRanges = null;
        m_runAttributes = null;
        // Both lists are copied, and index i of the attributes belongs to handwritten character i,
        // so the two lists need the same length.
        m_strokes = new ArrayList<MMJHandwriteStrokes>(strokes);
        m_strokeAttributes = new ArrayList<MMJEdStrokeAttributes>(attributes);
    }

    /** Gives the characters of range these attributes; runs are added in order. */
    public void addRun(NSRange range, MMJEdStringAttributes attributes) {
        m_runRanges.add(range);
        m_runAttributes.add(attributes);
    }

    /** True for handwritten characters. */
    public boolean renderStrokes() {
        return m_strokes != null;
    }

    /** The characters of a string, or the handwritten characters. */
    public int length() {
        return renderStrokes() ? m_strokes.size() : m_text.length();
    }

    public ArrayList<MMJHandwriteStrokes> getStrokes(NSRange range) {
        // subList takes a start and an end, so the end is location plus length; the returned list
        // is new, but its elements are the entry's own objects.
        return new ArrayList<MMJHandwriteStrokes>(m_strokes.subList(range.location, range.location + range.length));
    }

    public ArrayList<MMJEdStrokeAttributes> getStrokeAttributes(NSRange range) {
        return new ArrayList<MMJEdStrokeAttributes>(m_strokeAttributes.subList(range.location, range.location + range.length));
    }

    /** The attribute runs of a string; null for handwritten characters. */
    public ArrayList<NSRange> getRunRangeArray() {
        return m_runRanges;
    }

    /** The attributes of the run holding the character at location, or null. */
    public MMJEdStringAttributes getStringAttributes(int location) {
        // Scans runs in the order they were added and returns the first one that holds location,
        // so with overlapping runs the earlier one wins. Example: with runs (0,3) and (2,4),
        // location 2 gets the first run's attributes.
        for (int i = 0; i < m_runRanges.size(); i++) {
            NSRange r = m_runRanges.get(i);
            if (r.location <= location && location < r.location + r.length)
                return m_runAttributes.get(i);
        }
        return null;
    }

    public String substring(NSRange range) {
        // Uses the same location-and-length conversion as getStrokes: range (5,1) gives the single
        // character at index 5.
        return m_text.substring(range.location, range.location + range.length);
    }

    public void clearLineRanges() {
        m_lineRanges.clear();
    }

    public void addLineRange(NSRange range) {
        m_lineRanges.add(range);
    }

    public int getLineRangeCount() {
        return m_lineRanges.size();
    }

    public NSRange getLineRangeAt(int index) {
        return m_lineRanges.get(index);
    }
}
