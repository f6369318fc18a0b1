/*
 * Connects CLCallingFragment's annotated view fields to views found by id in the inflated layout.
 * It also routes the close and accept buttons to the fragment's close() and accept() through
 * debouncing click listeners. unbind() reverses this by clearing the fields and listeners, and it
 * may be called only once.
 */
package com.privarex.videolib.callSession;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class CLCallingFragment_ViewBinding<T extends CLCallingFragment> implements Unbinder {
  protected T target;

  private View closeButtonView;
  private View acceptButtonView;

  public CLCallingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mIconHead = Utils.findRequiredViewAsType(source, R.id.icon_head, "field 'mIconHead'", ImageView.class);
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mNameLabel'", TextView.class);
    target.mInfoLabel = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'mInfoLabel'", TextView.class);
    // The button view is kept in closeButtonView so that unbind can detach its listener.
    // findRequiredView throws if the id is absent from the layout.
    View view = Utils.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'close'");
    target.mBtnClose = Utils.castView(view, R.id.btn_close, "field 'mBtnClose'", ImageButton.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accept, "field 'mBtnAccept' and method 'accept'");
    target.mBtnAccept = Utils.castView(view, R.id.btn_accept, "field 'mBtnAccept'", ImageButton.class);
    acceptButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.accept();
      }
    });
    target.mAcceptLabel = Utils.findRequiredViewAsType(source, R.id.text_accept, "field 'mAcceptLabel'", TextView.class);
    target.mCloseLabel = Utils.findRequiredViewAsType(source, R.id.text_close, "field 'mCloseLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIconHead = null;
    target.mNameLabel = null;
    target.mInfoLabel = null;
    target.mBtnClose = null;
    target.mBtnAccept = null;
    target.mAcceptLabel = null;
    target.mCloseLabel = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;

    this.target = null;
  }
}
