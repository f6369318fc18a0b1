/*
 * Main-thread handler that turns the what codes sent by the connect thread, the camera-list task
 * and the peer callback into UI work on the fragment. Code 0 succeeds, 1 shows the
 * already-registered failure dialog, 2 is the timeout, 3 and 4 advance the dot and ring progress,
 * and 5 finishes the activity. The codes must stay in step with the fragment's MSG constants,
 * because the senders use bare literals.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

class ConnectHandler
  extends Handler
{
  final SmartConfigConnectingFragment fragment;
  
  ConnectHandler(SmartConfigConnectingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0: 
      IPCamApplication.getInstance().logEvent("1_AddCamera_SmartLinkSuccess");
      // Casts the elapsed milliseconds to int before dividing, so a 45300 ms attempt is tracked as
      // 45.
      IPCamApplication.getInstance().trackEventValue("2_AddCamera_SmartLinkSuccessDuration", null, (int)(System.currentTimeMillis() - this.fragment.getStartTime()) / 1000);
      
      // stopConnecting runs first so the socket thread, the broadcast and the peer listener are
      // gone before the host switches pages.
      this.fragment.stopConnecting();
      this.fragment.updateCircleProgress(message.arg1);
      this.fragment.uiHandler.removeCallbacksAndMessages(null);
      Logger.debug("AddCameraSmartConfigConnectingFragment", "ok, removeCallbacksAndMessages");
      BaseCameraFragment.setDeviceId(this.fragment.cameraId);
      BaseCameraFragment.setDeviceName(this.fragment.cameraName);
      this.fragment.notifyHostMessage("add_camera_success");
      
      break;
    case 1: 
      IPCamApplication.getInstance().logEvent("1_AddCamera_SmartLinkFail");
      this.fragment.stopConnecting();
      this.fragment.uiHandler.removeMessages(2);
      Logger.debug("AddCameraSmartConfigConnectingFragment", "error, removeMessages RESULT_TIMEOUT");
      
      this.fragment.showFailedDialog(this.fragment.getString(R.string.uh_oh), this.fragment.getString(R.string.already_registered));
      
      break;
    case 2: 
      IPCamApplication.getInstance().logEvent("1_AddCamera_SmartLinkFail");
      this.fragment.stopConnecting();
      Logger.debug("AddCameraSmartConfigConnectingFragment", "timeout, removeCallbacksAndMessages");
      this.fragment.uiHandler.removeCallbacksAndMessages(null);
      this.fragment.notifyHostMessage("smart_config_failed");
      break;
    case 3: 
      this.fragment.updateDotsProgress(message.arg1);
      break;
    case 4: 
      this.fragment.updateCircleProgress(message.arg1);
      break;
    case 5: 
      this.fragment.activity.finish();
    }
  }
}
