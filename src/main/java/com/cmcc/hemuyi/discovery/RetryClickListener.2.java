package com.cmcc.hemuyi.discovery;

import android.view.View;

import com.arcsoft.privarex.Logger;

class RetryClickListener
  implements View.OnClickListener
{
  final SmartConfigConnectingFragment fragment;
  
  RetryClickListener(SmartConfigConnectingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.uiHandler.removeMessages(2);
    this.fragment.stopConnecting();
    if (this.fragment.getHost().isConnected())
    {
      Logger.debug("AddCameraSmartConfigConnectingFragment", "click retry goto connect power page , removeCallbacksAndMessages");
      this.fragment.notifyHostMessage("connect_power");
    }
    else
    {
      Logger.debug("AddCameraSmartConfigConnectingFragment", "click retry goto press set page , removeCallbacksAndMessages");
      this.fragment.notifyHostMessage("press_set");
    }
    this.fragment.dialog.dismiss();
  }
}
