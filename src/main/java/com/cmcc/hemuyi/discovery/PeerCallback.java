/*
 * Listens to P2P and XMPP events for the smart-config fragment and uses them to learn and confirm
 * the id of the camera being added. Add events set fragment.cameraId, which CheckCameraTask then
 * matches against the server list. A peer-connected callback for that id, or for any serial not in
 * the pre-add list, sends success to the fragment's handler once the camera also has a name or a
 * matching serial. Every entry point returns at once after stopConnecting sets released.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppRequest;

import java.util.Iterator;

import org.json.JSONObject;

class PeerCallback
  implements EventCallback
{
  final SmartConfigConnectingFragment fragment;
  
  PeerCallback(SmartConfigConnectingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onTitle(String srcId)
  {
    Logger.info("AddCameraSmartConfigConnectingFragment", "onPeerConnected srcId: " + srcId);
    // The whole srcId must be four word characters, then S_, then anything; for example ab12S_x
    // passes and abcS_x does not.
    if ((this.fragment.released) || (!srcId.matches("\\w{4}+S_.*"))) {
      return;
    }
    // With a known id, success also needs a non-empty cameraName, which handleCheckResult sets
    // when the server list shows the camera; otherwise nothing happens here and the task or the
    // timeout decides.
    if (!TextUtils.isEmpty(this.fragment.cameraId))
    {
      if (this.fragment.cameraId.equalsIgnoreCase(srcId))
      {
        Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Find new camera online message, id=[%s]", new Object[] { this.fragment.cameraId }));
        if (!TextUtils.isEmpty(this.fragment.cameraName))
        {
          this.fragment.uiHandler.removeMessages(2);
          Logger.debug("AddCameraSmartConfigConnectingFragment", "success, removeMessages RESULT_TIMEOUT");
          Message message = new Message();
          message.what = 0;
          message.arg1 = 5;
          this.fragment.uiHandler.sendMessage(message);
        }
      }
    }
    else if (this.fragment.cameraList != null)
    {
      boolean isNew = true;
      Iterator iterator = this.fragment.cameraList.iterator();
      for (;;)
      {
        if (!iterator.hasNext()) {
          break;
        }
        CameraInfo knownCamera = (CameraInfo)iterator.next();
        if (knownCamera.getSerialNumber().equalsIgnoreCase(srcId))
        {
          isNew = false;
          break;
        }
      }
      if (isNew)
      {
        this.fragment.cameraId = srcId;
        Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Received new camera online message, id=[%s]", new Object[] { this.fragment.cameraId }));
        String serialNumber = this.fragment.getController().getSerialNumber();
        // Success here needs either a name or the controller's serial number inside the new id;
        // otherwise the id is kept and the server-list check supplies the name later.
        if ((!TextUtils.isEmpty(this.fragment.cameraName)) || (this.fragment.cameraId.contains(serialNumber)))
        {
        this.fragment.uiHandler.removeMessages(2);
        Logger.debug("AddCameraSmartConfigConnectingFragment", "success, removeMessages RESULT_TIMEOUT");
        Message message = new Message();
        message.what = 0;
        message.arg1 = 5;
        this.fragment.uiHandler.sendMessage(message);
        return;
        }
      }
    }
  }
  
  @Override
  public void onError(String message)
  {
  }
  
  @Override
  public void onEvent(String name, int value, Object data)
  {
  }
  
  @Override
  public void onMessage(CameraEvent event, Object data)
  {
    if (this.fragment.released) {
      return;
    }
    if (event == CameraEvent.AddNewCamera)
    {
      // The first id wins; later add messages are logged and dropped, so an add in progress is not
      // switched to another camera.
      if (TextUtils.isEmpty(this.fragment.cameraId))
      {
        this.fragment.cameraId = String.valueOf(data);
        Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Received new camera xmpp message, id=[%s]", new Object[] { this.fragment.cameraId }));
      }
      else
      {
        Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Still in procss of add %s, skip to process %s", new Object[] { this.fragment.cameraId, data }));
      }
    }
    else if (event == CameraEvent.AddNewCameraError)
    {
      if (TextUtils.isEmpty(this.fragment.cameraId))
      {
        Logger.error("AddCameraSmartConfigConnectingFragment", "AddNewCameraError");
        
        // Error code 1112 does not end the attempt: its deviceid becomes cameraId and the normal
        // checks continue. Every other code sends what 1, which shows the already-registered
        // failure dialog.
        int errorCode = Integer.valueOf(((JSONObject)data).optString("errorcode")).intValue();
        if (errorCode == 1112)
        {
          this.fragment.cameraId = ((JSONObject)data).optString("deviceid");
          Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Received new camera error xmpp message, id=[%s]", new Object[] { this.fragment.cameraId }));
        }
        else
        {
          this.fragment.uiHandler.sendEmptyMessage(1);
        }
      }
      else
      {
        Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Still in procss of add %s, skip to process error %s", new Object[] { this.fragment.cameraId, data }));
      }
    }
    else if ((event == CameraEvent.CameraMessage) && ((data instanceof ScheduleFields)) && (((ScheduleFields)data).getValueId() == 1820))
    {
      XmppRequest request = (XmppRequest)data;
      if (request != null)
      {
        int value = Integer.parseInt(String.valueOf(request.getValue()));
        Logger.error("AddCameraSmartConfigConnectingFragment", "AddNewCameraError: value=" + value);
      }
    }
  }
}
