/*
 * Binder that finds the dial fragment's grid, input field and two image buttons in the source view
 * and assigns them to the fragment's fields. It attaches debounced click listeners that invoke
 * call() and delete(). unbind reverses this once: it nulls the fields, detaches both listeners and
 * clears the target, so a second unbind throws IllegalStateException.
 */
package com.privarex.videolib.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class BasePhoneDialFragment_ViewBinding<T extends BasePhoneDialFragment> implements Unbinder {
    protected T target;
    private View dialView;
    private View deleteView;

    public BasePhoneDialFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.gridView = Utils.findRequiredViewAsType(source, R.id.fragment_dial_phone_gv_numbers, "field 'gridView'", GridView.class);
        target.edtInput = Utils.findRequiredViewAsType(source, R.id.fragment_dial_phone_et_input, "field 'edtInput'", EditText.class);
        // findRequiredView fails when the id is absent. The raw view is also kept in dialView so
        // that unbind can remove its listener after the fragment's field is cleared.
        View view = Utils.findRequiredView(source, R.id.fragment_dial_phone_iv_dial, "field 'ivDial' and method 'call'");
        target.ivDial = Utils.castView(view, R.id.fragment_dial_phone_iv_dial, "field 'ivDial'", ImageView.class);
        dialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View finder) {
                target.call();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_dial_phone_iv_delete, "field 'ivDelete' and method 'delete'");
        target.ivDelete = Utils.castView(view, R.id.fragment_dial_phone_iv_delete, "field 'ivDelete'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View finder) {
                target.delete();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A cleared target marks this binder as already unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gridView = null;
        target.edtInput = null;
        target.ivDial = null;
        target.ivDelete = null;

        dialView.setOnClickListener(null);
        dialView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        this.target = null;
    }
}
