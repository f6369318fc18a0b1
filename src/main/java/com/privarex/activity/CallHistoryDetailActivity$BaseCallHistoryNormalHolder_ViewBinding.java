/*
 * Binds the call entry holder's icon and its two time texts to their ids in the row view. The
 * holder's constructor uses this class through ButterKnife.bind. Each lookup is required, so a row
 * missing any of the three ids fails at construction. Unbind nulls the fields and may run only
 * once.
 */
package com.privarex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class CallHistoryDetailActivity$BaseCallHistoryNormalHolder_ViewBinding<T extends CallHistoryDetailActivity.BaseCallHistoryNormalHolder> implements Unbinder {
  protected T target;

  public CallHistoryDetailActivity$BaseCallHistoryNormalHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imgFlag = Utils.findRequiredViewAsType(source, R.id.imgFlag, "field 'imgFlag'", ImageView.class);
    target.txtLastTime = Utils.findRequiredViewAsType(source, R.id.txtLastTime, "field 'txtLastTime'", TextView.class);
    target.txtStartTime = Utils.findRequiredViewAsType(source, R.id.txtStartTime, "field 'txtStartTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so repeating unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgFlag = null;
    target.txtLastTime = null;
    target.txtStartTime = null;

    this.target = null;
  }
}
