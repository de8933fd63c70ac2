/*
 * An ordered list of document entries that MMJTextView lays out in index order; entries are only
 * appended, and textsAt throws for an index outside 0 to count minus 1.
 */
package com.velrelor.sevennotesmini.textview;

import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;

import java.util.ArrayList;

/**
 * The document of the text view: its entries in order.
 */
public class MMJEdUIStringWithStrokesArray {

    private final ArrayList<MMJEdUIStringWithStrokes> m_entries = new ArrayList<MMJEdUIStringWithStrokes>();

    public void add(MMJEdUIStringWithStrokes entry) {
        m_entries.add(entry);
    }

    public int count() {
        return m_entries.size();
    }

    public MMJEdUIStringWithStrokes textsAt(int index) {
        return m_entries.get(index);
    }
}
