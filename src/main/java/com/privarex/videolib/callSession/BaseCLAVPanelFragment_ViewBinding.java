/*
 * Wires the panel layout to BaseCLAVPanelFragment. The constructor finds each required view by id,
 * stores it in the fragment's fields, and attaches click listeners that forward to offMic,
 * offCamera, close and switchScreen. unbind reverses this by nulling the fragment fields and
 * detaching every listener. The four view fields exist so unbind can reach the clickable views.
 */
package com.privarex.videolib.callSession;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class BaseCLAVPanelFragment_ViewBinding<T extends BaseCLAVPanelFragment> implements Unbinder {
  protected T target;

  private View viewOffMic;

  private View viewOffCamera;

  private View viewHangup;

  private View viewSwitch;

  /**
   * Each findRequiredView call fails, using the quoted description, if the layout lacks that id.
   */
  public BaseCLAVPanelFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTimeLabel = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'mTimeLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_offMic, "field 'mMicSwitchText' and method 'offMic'");
    target.mMicSwitchText = Utils.castView(view, R.id.btn_offMic, "field 'mMicSwitchText'", TextView.class);
    viewOffMic = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap toggles once. castParam turns the clicked View into the TextView parameter offMic
    // expects.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.offMic(Utils.<TextView>castParam(p0, "doClick", 0, "offMic", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_offCamera, "field 'mCameraSwitchText' and method 'offCamera'");
    target.mCameraSwitchText = Utils.castView(view, R.id.btn_offCamera, "field 'mCameraSwitchText'", TextView.class);
    viewOffCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.offCamera(Utils.<TextView>castParam(p0, "doClick", 0, "offCamera", 0, TextView.class));
      }
    });
    target.mBootomView = Utils.findRequiredView(source, R.id.bottomLayout, "field 'mBootomView'");
    view = Utils.findRequiredView(source, R.id.btn_hangup, "method 'close'");
    viewHangup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch, "method 'switchScreen'");
    viewSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchScreen(Utils.<TextView>castParam(p0, "doClick", 0, "switchScreen", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTimeLabel = null;
    target.mMicSwitchText = null;
    target.mCameraSwitchText = null;
    target.mBootomView = null;

    // Detaching the listeners keeps the views from calling into a fragment whose fields are
    // already null.
    viewOffMic.setOnClickListener(null);
    viewOffMic = null;
    viewOffCamera.setOnClickListener(null);
    viewOffCamera = null;
    viewHangup.setOnClickListener(null);
    viewHangup = null;
    viewSwitch.setOnClickListener(null);
    viewSwitch = null;

    this.target = null;
  }
}
