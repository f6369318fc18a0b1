/*
 * Looks up the pager, the bottom radio group and the three title-bar views in the home layout and
 * assigns them to the fragment's fields; no click listeners are attached. Each lookup throws with
 * the quoted field description if a view is missing or of another type. unbind nulls those fields
 * and the target, so a second unbind throws IllegalStateException.
 */
package com.privarex.fragment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privarex.videolib.R;
import com.privarex.videolib.utils.ScrollableViewPager;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
	protected T target;

	public HomeFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ScrollableViewPager.class);
		target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.al_main_bottom_rg, "field 'mRadioGroup'", RadioGroup.class);
		target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", TextView.class);
		target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", TextView.class);
		target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mViewPager = null;
		target.mRadioGroup = null;
		target.btnBack = null;
		target.btnRight = null;
		target.txtTitle = null;

		this.target = null;
	}
}
