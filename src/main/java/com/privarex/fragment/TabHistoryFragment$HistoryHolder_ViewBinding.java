/*
 * Binds the history row's views to HistoryHolder and routes their clicks. The delete flag icon and
 * btnDel both call onClickDel, the detail icon calls onClickDetail, and the whole layItem area
 * calls onClickItem. Each click goes through a debouncing listener. The views that carry listeners
 * are also kept in private fields, so unbind can detach the listeners after clearing the holder's
 * view fields.
 */
package com.privarex.fragment;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class TabHistoryFragment$HistoryHolder_ViewBinding<T extends TabHistoryFragment.HistoryHolder> implements Unbinder {
  protected T target;

  private View viewImgDelFlag;

  private View viewBtnDel;

  private View viewImgDetail;

  private View viewLayItem;

  public TabHistoryFragment$HistoryHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.imgFlag = Utils.findRequiredViewAsType(view, R.id.imgFlag, "field 'imgFlag'", ImageView.class);
    // imgDelFlag is fetched as a plain View first, so one reference can be cast into the holder's
    // field and also receive the click listener.
    View imgDelFlagView = Utils.findRequiredView(view, R.id.imgDelFlag, "field 'imgDelFlag' and method 'onClickDel'");
    target.imgDelFlag = Utils.castView(imgDelFlagView, R.id.imgDelFlag, "field 'imgDelFlag'", ImageView.class);
    viewImgDelFlag = imgDelFlagView;
    imgDelFlagView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDel();
      }
    });
    target.txtPhone = Utils.findRequiredViewAsType(view, R.id.txtPhone, "field 'txtPhone'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(view, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtStartTime = Utils.findRequiredViewAsType(view, R.id.txtStartTime, "field 'txtStartTime'", TextView.class);
    View imgDetailView = Utils.findRequiredView(view, R.id.imgDetail, "field 'imgDetail' and method 'onClickDetail'");
    // The holder declares imgDetail as a View, so no cast is needed here.
    target.imgDetail = imgDetailView;
    viewImgDetail = imgDetailView;
    imgDetailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDetail();
      }
    });
    // btnDel and layItem only carry click handlers, so they are kept here and never assigned to
    // the holder.
    viewBtnDel = Utils.findRequiredView(view, R.id.btnDel, "method 'onClickDel'");
    viewBtnDel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDel();
      }
    });
    viewLayItem = Utils.findRequiredView(view, R.id.layItem, "method 'onClickItem'");
    viewLayItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgFlag = null;
    target.imgDelFlag = null;
    target.txtPhone = null;
    target.txtName = null;
    target.txtStartTime = null;
    target.imgDetail = null;

    // Listeners are detached before the references are dropped, so later clicks on these views no
    // longer call into the cleared holder.
    viewImgDelFlag.setOnClickListener(null);
    viewImgDelFlag = null;
    viewImgDetail.setOnClickListener(null);
    viewImgDetail = null;
    viewBtnDel.setOnClickListener(null);
    viewBtnDel = null;
    viewLayItem.setOnClickListener(null);
    viewLayItem = null;

    this.target = null;
  }
}
