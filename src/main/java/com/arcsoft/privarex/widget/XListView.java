/*
 * Adds nothing to ExpandableListView beyond its three constructors, so all behaviour, group
 * selection included, comes from the base class.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** The list of date groups of the recorded-video pages: an expandable list with group selection. */
public class XListView extends ExpandableListView {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
