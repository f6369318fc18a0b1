/*
 * Connects a contact row holder to its layout. The constructor finds the detail icon, the phone
 * and name text views and the bottom divider by id, and stores them in the holder's fields. It
 * fails at once if any of them is absent or has the wrong type. unbind nulls those fields and then
 * drops the target.
 */
package com.privarex.fragment;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class TabContactListFragment$ContactHolder_ViewBinding<T extends TabContactListFragment.ContactHolder> implements Unbinder {
  protected T target;

  public TabContactListFragment$ContactHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.imgDetail = Utils.findRequiredViewAsType(view, R.id.imgDetail, "field 'imgDetail'", ImageView.class);
    target.txtPhone = Utils.findRequiredViewAsType(view, R.id.txtPhone, "field 'txtPhone'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(view, R.id.txtName, "field 'txtName'", TextView.class);
    target.viewDivideBottom = Utils.findRequiredView(view, R.id.viewDivideBottom, "field 'viewDivideBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgDetail = null;
    target.txtPhone = null;
    target.txtName = null;
    target.viewDivideBottom = null;

    this.target = null;
  }
}
