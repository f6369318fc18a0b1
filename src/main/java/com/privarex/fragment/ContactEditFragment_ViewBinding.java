/*
 * Binds the edit layout's delete button, two input fields, title and right button into the
 * fragment. Clicks on the delete, right and back buttons go to onClickDel, onClickSave and
 * onClickBack. Each lookup throws with the quoted description if the view is missing or of the
 * wrong type. unbind nulls all five fields, removes the three listeners and clears the target.
 */
package com.privarex.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class ContactEditFragment_ViewBinding<T extends ContactEditFragment> implements Unbinder {
	protected T target;

	private View viewBtnDel;
	private View viewBtnRight;
	private View viewBtnBack;

	public ContactEditFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// The delete and right buttons are both field and click source. The found View is cast for
		// the field and also kept so its listener can be removed later.
		view = Utils.findRequiredView(source, R.id.btnDel, "field 'btnDel' and method 'onClickDel'");
		target.btnDel = Utils.castView(view, R.id.btnDel, "field 'btnDel'", Button.class);
		viewBtnDel = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickDel();
			}

		});
		target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
		target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", EditText.class);
		target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
		view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onClickSave'");
		target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", TextView.class);
		viewBtnRight = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickSave();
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
		// A second unbind fails here because the target was cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.btnDel = null;
		target.edtName = null;
		target.edtPhone = null;
		target.txtTitle = null;
		target.btnRight = null;

		// With the listeners removed, clicks after unbind cannot reach fields that are now null.
		viewBtnDel.setOnClickListener(null);
		viewBtnDel = null;
		viewBtnRight.setOnClickListener(null);
		viewBtnRight = null;
		viewBtnBack.setOnClickListener(null);
		viewBtnBack = null;

		this.target = null;
	}
}
