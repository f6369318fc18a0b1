/*
 * Generic base over XListView whose type parameter names the kind of adapter a subclass shows.
 * Each constructor passes its arguments to the matching XListView constructor and adds no state of
 * its own.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

import com.arcsoft.privarex.widget.XListView;

/** Base of the project's grouped list views; T is the kind of adapter the view shows. */
public abstract class AdapterViewExt<T extends Adapter> extends XListView {

    public AdapterViewExt(Context context) {
        super(context);
    }

    public AdapterViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
