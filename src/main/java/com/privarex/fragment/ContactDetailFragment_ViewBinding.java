/*
 * Binds the detail layout's name, phone, title and right-button views into the fragment's fields.
 * Clicks on the right button go to onClickEdit, and clicks on the back button go to onClickBack.
 * unbind clears those fields, removes both listeners and drops the target. Because the fields
 * become null, the fragment's null check on txtName treats the views as unbound again.
 */
package com.privarex.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class ContactDetailFragment_ViewBinding<T extends ContactDetailFragment> implements Unbinder {
	protected T target;

	private View viewBtnRight;
	private View viewBtnBack;

	public ContactDetailFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
		target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", TextView.class);
		target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
		// The right button is looked up once and serves as both the btnRight field and the click
		// source. castView throws if it is not a TextView.
		view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onClickEdit'");
		target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", TextView.class);
		viewBtnRight = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickEdit();
			}

		});
		view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClickBack'");
		viewBtnBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickBack();
			}

		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind fails here instead of silently clearing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.txtName = null;
		target.txtPhone = null;
		target.txtTitle = null;
		target.btnRight = null;

		// Removing the listeners stops later clicks from reaching a fragment whose fields are
		// already null.
		viewBtnRight.setOnClickListener(null);
		viewBtnRight = null;
		viewBtnBack.setOnClickListener(null);
		viewBtnBack = null;

		this.target = null;
	}
}
