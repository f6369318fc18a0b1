/*
 * Binds the day header holder's text view to the txtGroup view in the row it is given, and clears
 * that field again on unbind. The lookup is required, so a row without that id fails at
 * construction. Unbind may run only once: a second call throws.
 */
package com.privarex.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class CallHistoryDetailActivity$BaseCallHistoryGroupedHeadHolder_ViewBinding<T extends CallHistoryDetailActivity.BaseCallHistoryGroupedHeadHolder> implements Unbinder {
  protected T target;

  public CallHistoryDetailActivity$BaseCallHistoryGroupedHeadHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtGroup, "field 'txtDate'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtDate = null;

    this.target = null;
  }
}
