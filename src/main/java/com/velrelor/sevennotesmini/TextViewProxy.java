/*
 * A Titanium KrollProxy that owns one TiUITextView and builds it on the first getTextView call,
 * from the context's activity.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

/**
 * Titanium proxy of the editor's text view.
 */
public class TextViewProxy extends KrollProxy {

    private TiUITextView m_view;

    public TextViewProxy(TiContext context) {
        super(context);
    }

    /** The view, created on the context's activity on first use. */
    public TiUITextView getTextView() {
        // Every later call returns the same view; building it adds a layout to the activity, so a
        // second build would add a second layout.
        if (m_view == null) {
            m_view = new TiUITextView(context.getActivity());
        }
        return m_view;
    }
}
