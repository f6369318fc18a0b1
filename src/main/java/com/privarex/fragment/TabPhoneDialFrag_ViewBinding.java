/*
 * Adds btnAdd to the base dial fragment's binding; its debounced click calls onClickAdd. The base
 * binding is built first and is also released first in unbind. After that, the button's listener
 * is removed and its reference dropped.
 */
package com.privarex.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;
import com.privarex.videolib.fragment.BasePhoneDialFragment_ViewBinding;

public class TabPhoneDialFrag_ViewBinding<T extends TabPhoneDialFrag> extends BasePhoneDialFragment_ViewBinding<T> {
  private View viewBtnAdd;

  public TabPhoneDialFrag_ViewBinding(T target, View view) {
    super(target, view);

    View btnAddView = Utils.findRequiredView(view, R.id.btnAdd, "method 'onClickAdd'");
    viewBtnAdd = btnAddView;
    btnAddView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAdd();
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
  }
}
