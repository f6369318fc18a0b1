/*
 * Handles the close button of the failure dialog. It dismisses and forgets the dialog, drops every
 * pending handler message so no timeout or progress update fires afterwards, and sends the host
 * back to model selection.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

import com.arcsoft.privarex.Logger;

class CloseClickListener
  implements View.OnClickListener
{
  final SmartConfigConnectingFragment fragment;
  
  CloseClickListener(SmartConfigConnectingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.dialog.dismiss();
    this.fragment.dialog = null;
    
    this.fragment.uiHandler.removeCallbacksAndMessages(null);
    Logger.debug("AddCameraSmartConfigConnectingFragment", "failed, press close ,goto select model page, removeCallbacksAndMessages");
    this.fragment.notifyHostMessage("select_model");
  }
}
