/*
 * Finds the view with id recyclerView in the fragment's root view and assigns it to mRecyclerView,
 * failing if it is absent or not a RecyclerView. unbind nulls the field and throws if it is called
 * a second time.
 */
package com.privarex.fragment;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class TabContactListFragment_ViewBinding<T extends TabContactListFragment> implements Unbinder {
  protected T target;

  public TabContactListFragment_ViewBinding(T target, View view) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
