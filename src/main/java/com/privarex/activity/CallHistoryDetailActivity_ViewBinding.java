/*
 * Connects CallHistoryDetailActivity's annotated fields and click methods to its layout. The
 * constructor finds each required view by id and stores it in the activity. It also wraps the four
 * button methods in ButterKnife's debouncing click listener, which drops a click that comes right
 * after another. Unbind clears the fields and listeners and may run only once; a second call
 * throws.
 */
package com.privarex.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class CallHistoryDetailActivity_ViewBinding<T extends CallHistoryDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Button views kept only so unbind can remove their listeners. btnCall, btnBack and btnDel have
   * no activity field, only a click method.
   */
  private View btnActionView;

  private View btnCallView;

  private View btnBackView;

  private View btnDelView;

  public CallHistoryDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // layStick is looked up as a plain View, so its layout type is not checked.
    target.layStick = Utils.findRequiredView(source, R.id.layStick, "field 'layStick'");
    target.txtGroup = Utils.findRequiredViewAsType(source, R.id.txtGroup, "field 'txtGroup'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    View view;
    // This single lookup both sets the btnAction field and hooks onClickAction, so the error text
    // names both.
    view = Utils.findRequiredView(source, R.id.btnAction, "field 'btnAction' and method 'onClickAction'");
    target.btnAction = Utils.castView(view, R.id.btnAction, "field 'btnAction'", ImageButton.class);
    btnActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCall, "method 'onClickCall'");
    btnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClickBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDel, "method 'onClickDel'");
    btnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDel();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.layStick = null;
    target.txtGroup = null;
    target.txtName = null;
    target.txtPhone = null;
    target.txtTitle = null;
    target.btnAction = null;

    // Listeners are removed before the references are dropped, so the buttons no longer point back
    // to the activity.
    btnActionView.setOnClickListener(null);
    btnActionView = null;
    btnCallView.setOnClickListener(null);
    btnCallView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnDelView.setOnClickListener(null);
    btnDelView = null;

    this.target = null;
  }
}
