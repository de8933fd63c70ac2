/*
 * Builds the editor's view tree: an MMJTextView filling a FrameLayout, and that layout added to
 * the activity's content during construction. Each construction adds one more layout to the
 * activity.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velrelor.sevennotesmini.textview.MMJTextView;

/**
 * The Titanium view of a TextViewProxy: the editor view tv in a layout filling the activity.
 */
public class TiUITextView {

    public final MMJTextView tv;

    public TiUITextView(Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        tv = new MMJTextView(activity);
        layout.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // addContentView adds the layout on top of the activity's existing content rather than
        // replacing it.
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
