/*
 * Binds render_container and the two overlay frames into CLAVRenderFragment's fields, and makes
 * the landscape overlay frame clickable, forwarding clicks to onClickSwitch. unbind nulls those
 * fields and detaches the listener; a second unbind throws.
 */
package com.privarex.videolib.callSession;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class CLAVRenderFragment_ViewBinding<T extends CLAVRenderFragment> implements Unbinder {
  protected T target;

  private View viewLandscapeFlow;

  public CLAVRenderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.render_container, "field 'mContainer'", FrameLayout.class);
    target.mPortraitFlowFrame = Utils.findRequiredViewAsType(source, R.id.portraitFlow, "field 'mPortraitFlowFrame'", FrameLayout.class);
    // One lookup serves both the field and the click handler, so its error description names both.
    view = Utils.findRequiredView(source, R.id.landScapeFlow, "field 'mLandscapeFlowFrame' and method 'onClickSwitch'");
    target.mLandscapeFlowFrame = Utils.castView(view, R.id.landScapeFlow, "field 'mLandscapeFlowFrame'", FrameLayout.class);
    viewLandscapeFlow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitch();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContainer = null;
    target.mPortraitFlowFrame = null;
    target.mLandscapeFlowFrame = null;

    // The listener is removed so clicks after unbinding cannot reach the fragment.
    viewLandscapeFlow.setOnClickListener(null);
    viewLandscapeFlow = null;

    this.target = null;
  }
}
