package com.cmcc.hemuyi.discovery;

import android.view.View;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.PrefsHelper;

/**
 * Handles retry on the scan failure page: clears the smart-config flag and sends the flow back to
 * an earlier step. On the smart-config connecting page it stops connecting and goes back to the
 * power or press-set step.
 */
class RetryClickListener implements View.OnClickListener {
	
	final AddCameraScanQrcodeFailedFragment fragment;
	final SmartConfigConnectingFragment connecting;
	
	RetryClickListener(AddCameraScanQrcodeFailedFragment fragment) {
		this.fragment = fragment;
		this.connecting = null;
	}
	
	RetryClickListener(SmartConfigConnectingFragment fragment) {
		this.fragment = null;
		this.connecting = fragment;
	}
	@Override
	public void onClick(View view) {
		if (connecting != null) {
			onConnectingClick();
			return;
		}
		PrefsHelper.open(fragment.activity, "GeneralInfo")
		.put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", false)
		.commit();
		// Type 7 restarts at the power step; every other type goes back to the press-set step.
		if(fragment.getHostState() == 7) {
			fragment.notifyHostMessage("connect_power");
		} else {
			fragment.notifyHostMessage("press_set");
		}
	}

  private void onConnectingClick()
  {
    this.connecting.uiHandler.removeMessages(2);
    this.connecting.stopConnecting();
    if (this.connecting.getController().isConnected())
    {
      Logger.debug("AddCameraSmartConfigConnectingFragment", "click retry goto connect power page , removeCallbacksAndMessages");
      this.connecting.notifyHostMessage("connect_power");
    }
    else
    {
      Logger.debug("AddCameraSmartConfigConnectingFragment", "click retry goto press set page , removeCallbacksAndMessages");
      this.connecting.notifyHostMessage("press_set");
    }
    this.connecting.dialog.dismiss();
  }
}
