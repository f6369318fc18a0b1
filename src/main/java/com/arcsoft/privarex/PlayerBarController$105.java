/*
 * Toggles the controller's dialogPanel from a TextView button. It resizes the bottom PTZ control
 * area to fit the new state and swaps the button's arrow drawable. The new height comes from the
 * controller's screenSize, controlLocation, displayMetrics and the status bar height.
 */
package com.arcsoft.privarex;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class PlayerBarController$105 implements View.OnClickListener {
  final PlayerBarController controller;
  final View view;

  PlayerBarController$105(final PlayerBarController paramPlayerBarController, View paramView) {
    this.controller = paramPlayerBarController;
    this.view = paramView;
  }

  @Override
  public void onClick(View paramView) {
    // i is 1 only while audio talk is active on a non-tablet device. Only in that case does the
    // layout drop the aspect-scaled offset or use the fixed 380 dp height.
    int i = 1;
    if ((!this.controller.audioTalkActive) || (DeviceUtils.isTablet(this.controller.activity)))
      i = 0;
    int j = DeviceUtils.getStatusBarHeight(this.controller.activity);
    View localView = this.controller.findView(R.id.bottom_ll_ptz_control);
    ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams) localView
        .getLayoutParams();
    // f2 is the shorter side over the longer side, so it never exceeds 1. For example, screenSize
    // 1080 by 1920 gives f1 = 0.5625 and f2 = 0.5625.
    float f1 = 1.0F * this.controller.screenSize[0] / this.controller.screenSize[1];
    float f2 = Math.min(f1, 1.0F / f1);
    View localView1 = this.view.findViewById(R.id.ll_favorite_ptz);
    Drawable localDrawable;
    if (this.controller.dialogPanel.isShown()) {
      int k = this.controller.controlLocation[0] - j;
      float f3 = this.controller.displayMetrics.density * 73.0F;
      int i1;
      if (i != 0)
        i1 = 0;
      else
        i1 = (int) (f2 * this.controller.controlLocation[1]);
      // Worked example: density 3, controlLocation {1500, 400}, status bar 60 and i = 0. Then k =
      // 1440, f3 = 219 and i1 = (int)(0.5625 × 400) = 225, so the height is 1440 - 444 = 996 px.
      localMarginLayoutParams.height = (k - (int) (f3 + i1));
      this.controller.dialogPanel.hide();
      localDrawable = this.controller.activity.getResources()
          .getDrawable(R.drawable.btn_ptz_up_arrow);
      localView1.setBackgroundResource(R.color.clr_white);
      ((TextView) paramView).setTextColor(this.controller.activity.getResources()
          .getColorStateList(R.color.text_ptz_bottom_style));
    } else {
      // With talk active on a phone, the panel opens at a fixed 380 dp, which is 1140 px at
      // density 3. Otherwise it uses the same formula as the closing branch.
      if (i != 0) {
        localMarginLayoutParams.height = (int) (380.0F * this.controller.displayMetrics.density);
      } else {
        int l = this.controller.controlLocation[0] - j;
        float f4 = this.controller.displayMetrics.density * 73.0F;
        int i2 = (int) (f2 * this.controller.controlLocation[1]);
        localMarginLayoutParams.height = (l - (int) (f4 + i2));
      }
      this.controller.dialogPanel.show();
      localDrawable = this.controller.activity.getResources()
          .getDrawable(R.drawable.btn_ptz_down_arrow);
      ((TextView) paramView).setTextColor(this.controller.activity.getResources()
          .getColorStateList(R.color.text_ptz_bottom_style));
    }
    // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to its
    // minimum size first.
    localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
        localDrawable.getMinimumHeight());
    ((TextView) paramView).setCompoundDrawables(null, null, localDrawable, null);
    // The new height takes effect only once the modified params are set back on the view.
    localView.setLayoutParams(localMarginLayoutParams);
  }
}
