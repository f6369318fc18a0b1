package com.cmcc.hemuyi.discovery;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;

import java.util.Iterator;

class CheckCameraTask
  extends BaseAsyncTask
{
  final SmartConfigConnectingFragment fragment;
  
  CheckCameraTask(SmartConfigConnectingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  protected CameraInfo findNewCamera(Void... params)
  {
    long sessionId = System.currentTimeMillis();
    long deadline = sessionId + 90000L;


        Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Do in background to check camera list, session=[%s]", new Object[] { Long.valueOf(sessionId) }));

        CameraManager cameraManager = CameraManager.getInstance();
        while (true) {
            SystemClock.sleep(15000L);
            Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Get camera list start, session=[%s]", new Object[]{Long.valueOf(sessionId)}));
            cameraManager.loadServerCameras();
            Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Get camera list end, session=[%s]", new Object[]{Long.valueOf(sessionId)}));
            if (isCancelled()) {
                Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Check camera list is cancelled, session=[%s]", new Object[]{Long.valueOf(sessionId)}));

                break;
            }
            if (this.fragment.cameraList == null) {
                Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Break because current camera list is null, session=[%s]", new Object[]{Long.valueOf(sessionId)}));

                break;
            }
            Iterator cameraIterator = cameraManager.getCameras().iterator();
            while (cameraIterator.hasNext()) {
                CameraInfo cameraInfo = (CameraInfo) cameraIterator.next();
                if (TextUtils.isEmpty(this.fragment.cameraId)) {
                    Iterator knownIterator = this.fragment.cameraList.iterator();

                    boolean isNew = true;
                    while (knownIterator.hasNext()) {
                        CameraInfo knownCamera = (CameraInfo) knownIterator.next();
                        if (cameraInfo.getSerialNumber().equalsIgnoreCase(knownCamera.getSerialNumber())) {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew == true) {
                        Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Find new camera, session=[%s], name=[%s], id=[%s]", new Object[]{Long.valueOf(sessionId), cameraInfo.getAddress(), cameraInfo.getSerialNumber()}));
                        this.fragment.cameraId = cameraInfo.getSerialNumber();
                        return cameraInfo;
                    }
                } else if (this.fragment.cameraId.equalsIgnoreCase(cameraInfo.getSerialNumber())) {
                    Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Find new camera, name=[%s], id=[%s]", new Object[]{cameraInfo.getAddress(), this.fragment.cameraId}));
                    return cameraInfo;
                }
            }
            Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Have not found new camera -_-!!, session=[%s]", new Object[] { Long.valueOf(sessionId) }));
            boolean beforeDeadline = System.currentTimeMillis() < deadline;
            if (isCancelled() || !beforeDeadline)
            {
                break;
            }
        }




    return null;
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    return findNewCamera((Void[])params);
  }
  
  protected void handleCheckResult(CameraInfo cameraInfo)
  {
    if (!isCancelled())
    {
      if (cameraInfo != null)
      {
        this.fragment.cameraName = cameraInfo.getAddress();
        if (P2pManager.isOnline(this.fragment.cameraId))
        {
          Logger.debug("AddCameraSmartConfigConnectingFragment", "success onPostExecute, removeMessages RESULT_TIMEOUT");
          this.fragment.uiHandler.removeMessages(2);
          Message message = new Message();
          message.what = 0;
          message.arg1 = 5;
          this.fragment.uiHandler.sendMessage(message);
        }
      }
      else
      {
        Logger.debug("AddCameraSmartConfigConnectingFragment", "check camera list end, camera info is null");
      }
    }
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    handleCheckResult((CameraInfo)result);
  }
}
