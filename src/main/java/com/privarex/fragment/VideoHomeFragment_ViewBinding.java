/*
 * Wires the fragment's annotated view fields to views found in the inflated layout, and clears
 * them again on unbind. Each lookup is required, so a missing id or wrong view type fails at bind
 * time rather than later as a null field.
 */
package com.privarex.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privarex.videolib.R;
import com.privarex.videolib.utils.ScrollableViewPager;

/**
 * Binds the five views of VideoHomeFragment from the inflated source view.
 */
public class VideoHomeFragment_ViewBinding<T extends VideoHomeFragment> implements Unbinder {
    protected T target;

    public VideoHomeFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ScrollableViewPager.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.al_main_bottom_rg, "field 'mRadioGroup'", RadioGroup.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", Button.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewPager = null;
        target.mRadioGroup = null;
        target.btnBack = null;
        target.btnRight = null;
        target.txtTitle = null;

        // Dropping the target reference marks this binding as used up.
        this.target = null;
    }
}
