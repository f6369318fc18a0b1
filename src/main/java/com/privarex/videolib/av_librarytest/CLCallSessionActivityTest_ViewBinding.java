/*
 * Binds the call screen's connection tip text view from the inflated layout and clears it on
 * unbind. The lookup is required, so a layout without that id fails at bind time. A second unbind
 * throws because the target is already cleared.
 */
package com.privarex.videolib.av_librarytest;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class CLCallSessionActivityTest_ViewBinding<T extends CLCallSessionActivityTest> implements Unbinder {
    protected T target;

    public CLCallSessionActivityTest_ViewBinding(T target, View source) {
        this.target = target;

        target.txtConnectTip = Utils.findRequiredViewAsType(source, R.id.txtConnectTip, "field 'txtConnectTip'", TextView.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtConnectTip = null;

        this.target = null;
    }
}
