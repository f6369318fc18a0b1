/*
 * Finds the EmptyRecyclerView with id recyclerView and the emptyView in the history fragment's
 * root view and assigns both to its fields. It fails if either is absent or recyclerView has
 * another type. unbind nulls both fields and throws if it is called twice.
 */
package com.privarex.fragment;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privarex.videolib.R;
import com.privarex.videolib.utils.EmptyRecyclerView;

public class TabHistoryFragment_ViewBinding<T extends TabHistoryFragment> implements Unbinder {
  protected T target;

  public TabHistoryFragment_ViewBinding(T target, View view) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.emptyView = Utils.findRequiredView(view, R.id.emptyView, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.emptyView = null;

    this.target = null;
  }
}
