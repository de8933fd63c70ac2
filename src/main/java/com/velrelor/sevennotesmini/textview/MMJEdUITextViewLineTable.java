/*
 * Appends line records in layout order; MMJTextView builds a new table on every layout instead of
 * clearing this one, so a table fetched earlier keeps its old lines.
 */
package com.velrelor.sevennotesmini.textview;

import java.util.ArrayList;

/**
 * The lines of the text view, top to bottom.
 */
public class MMJEdUITextViewLineTable {

    private final ArrayList<MMJEdUITextViewLineInfo> m_lines = new ArrayList<MMJEdUITextViewLineInfo>();

    public void addLineInfo(MMJEdUITextViewLineInfo info) {
        m_lines.add(info);
    }

    public int getLineCount() {
        return m_lines.size();
    }

    public MMJEdUITextViewLineInfo getLineInfo(int index) {
        return m_lines.get(index);
    }
}
