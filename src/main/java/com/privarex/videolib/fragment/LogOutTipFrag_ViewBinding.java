/*
 * Binder for the logout dialog that assigns its two text views and attaches debounced click
 * listeners. The logout button calls logout(), and the cancel button, which has no field, calls
 * cancel(). unbind nulls the fields, removes both listeners and clears the target, so a second
 * unbind throws IllegalStateException.
 */
package com.privarex.videolib.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class LogOutTipFrag_ViewBinding<T extends LogOutTipFrag> implements Unbinder {
    protected T target;
    private View logoutView;
    private View cancelView;

    public LogOutTipFrag_ViewBinding(final T target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.btnLogOut, "field 'btnLogOut' and method 'logout'");
        // castView checks that the found view is a TextView and fails with the given description
        // otherwise.
        target.btnLogOut = Utils.castView(view, R.id.btnLogOut, "field 'btnLogOut'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View finder) {
                target.logout();
            }
        });
        target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
        // btnCancel is looked up only for its click handler. It is kept in cancelView rather than
        // on the fragment so that unbind can detach it.
        view = Utils.findRequiredView(source, R.id.btnCancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View finder) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnLogOut = null;
        target.txtContent = null;

        logoutView.setOnClickListener(null);
        logoutView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        this.target = null;
    }
}
