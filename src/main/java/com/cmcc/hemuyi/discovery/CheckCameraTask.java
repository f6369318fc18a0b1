/*
 * Polls the server camera list in the background until the camera being added shows up, then
 * reports it to whichever connecting fragment built the task. Each constructor fills exactly one
 * of the two fragment fields. doInBackground and onPostExecute branch on thirdPart being non-null,
 * so the smart-config path runs findNewCamera then handleCheckResult, and the third-party path
 * runs findThirdPartCamera then handleThirdPartResult. Both loops compare against the fragment's
 * pre-add cameraList and write the found serial back into the fragment, where PeerCallback and the
 * fragment's handler also read it. A found camera ends the flow only if it is online over P2P;
 * otherwise the fragment's timeout or peer listener decides.
 */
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

/**
 * Polls the server camera list every 15 s for the camera being added: 90 s for the smart-config
 * page, 120 s for the third-party page; returns the added camera, or null.
 */
class CheckCameraTask
  extends BaseAsyncTask<Void, Void, CameraInfo>
{
  /**
   * Set only by the smart-config constructor and null in third-party mode, where findNewCamera and
   * handleCheckResult are never chosen.
   */
  final SmartConfigConnectingFragment fragment;
  /**
   * Set only by the third-party constructor; its being non-null is what selects the third-party
   * path in doInBackground and onPostExecute.
   */
  final AddCameraThirdPartConnectingFragment thirdPart;
  
  CheckCameraTask(SmartConfigConnectingFragment fragment)
  {
    this.fragment = fragment;
    this.thirdPart = null;
  }
  
  CheckCameraTask(AddCameraThirdPartConnectingFragment fragment)
  {
    this.fragment = null;
    this.thirdPart = fragment;
  }
  
  /**
   * Sleeps 15 s, reloads the server list, then looks for the target camera. It repeats until the
   * camera is found, the task is cancelled, the baseline list is gone or 90 s have passed. Without
   * a cameraId yet, the first camera whose serial is not in the fragment's pre-add list (ignoring
   * case) is taken, and its serial is stored in fragment.cameraId. Because the deadline is tested
   * only after a full round, instant loads give fetches near 15, 30, 45, 60, 75 and 90 s, and the
   * round at 90 s is the last.
   */
  protected CameraInfo findNewCamera(Void... params)
  {
    long sessionId = System.currentTimeMillis();
    // A fixed 90 s window from the start, the same length as the fragment's long timeout.
    long deadline = sessionId + 90000L;


        Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Do in background to check camera list, session=[%s]", new Object[] { Long.valueOf(sessionId) }));

        CameraManager cameraManager = CameraManager.getInstance();
        while (true) {
            SystemClock.sleep(15000L);
            Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Get camera list start, session=[%s]", new Object[]{Long.valueOf(sessionId)}));
            cameraManager.loadServerCameras();
            Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Get camera list end, session=[%s]", new Object[]{Long.valueOf(sessionId)}));
            // Cancellation is tested only after the sleep and fetch return, so a cancel issued
            // during them takes effect up to one round later.
            if (isCancelled()) {
                Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Check camera list is cancelled, session=[%s]", new Object[]{Long.valueOf(sessionId)}));

                break;
            }
            // stopConnecting sets cameraList to null, so a null baseline means the attempt was
            // torn down and there is nothing to compare against.
            if (this.fragment.cameraList == null) {
                Logger.debug("AddCameraSmartConfigConnectingFragment", String.format("Break because current camera list is null, session=[%s]", new Object[]{Long.valueOf(sessionId)}));

                break;
            }
            Iterator cameraIterator = cameraManager.getCameras().iterator();
            while (cameraIterator.hasNext()) {
                CameraInfo cameraInfo = (CameraInfo) cameraIterator.next();
                // The id may already come from PeerCallback or from an earlier round; in that case
                // only an exact serial match, ignoring case, counts.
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
                        // Stored before returning so PeerCallback and handleCheckResult see the
                        // same id, even though onPostExecute has not yet run.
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
  protected CameraInfo doInBackground(Void... params)
  {
    // Exactly one fragment field is set, so this picks the polling loop for whichever constructor
    // was used.
    return this.thirdPart != null ? findThirdPartCamera() : findNewCamera(params);
  }
  
  /**
   * Runs on the main thread after findNewCamera. A found camera gives the fragment its cameraName.
   * Success (what 0, arg1 5, which ConnectHandler turns into a full progress ring and
   * add_camera_success) is sent only when the stored cameraId is online over P2P, and the pending
   * timeout is removed first so it cannot fire later. If the camera is not yet online, nothing is
   * sent. PeerCallback.onTitle can still succeed once it connects, because cameraName is now set;
   * otherwise the timeout ends the attempt.
   */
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
        // A null result sends nothing; the fragment's timeout message, if still pending, ends the
        // attempt.
        Logger.debug("AddCameraSmartConfigConnectingFragment", "check camera list end, camera info is null");
      }
    }
  }
  
  @Override
  protected void onPostExecute(CameraInfo result)
  {
    // Mirrors the dispatch in doInBackground so each mode handles its own result type of outcome.
    if (this.thirdPart != null) {
      handleThirdPartResult(result);
    } else {
      handleCheckResult(result);
    }
  }

	/**
	 * Uses the same polling scheme as findNewCamera, but against the third-party fragment's
	 * cameraList and srcId and with a 120 s window. With instant loads, fetches happen about every
	 * 15 s, and the round near 120 s is the last.
	 */
	private CameraInfo findThirdPartCamera() {
		// The start time doubles as a session id in the logs, so runs that overlap after a restart
		// can be told apart.
		long sessionId = System.currentTimeMillis();
		long endTime = sessionId + 120 * 1000;
		Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Do in background to check camera list, session=[%s]", sessionId));
		CameraManager cameraManager = CameraManager.getInstance();
		
		while(true){
			// It sleeps before the first fetch, so the earliest result comes 15 s after starting.
			SystemClock.sleep(15 * 1000);
			Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Get camera list start, session=[%s]", sessionId));
			cameraManager.loadServerCameras();
			Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Get camera list end, session=[%s]", sessionId));
			
			// Checked after the blocking load, because cancel cannot cut the network call short.
			if(isCancelled()){
				Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Check camera list is cancelled, session=[%s]", sessionId));
				break;
			}
			
			//没有摄像头列表
			if(thirdPart.cameraList == null){
				Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Break because current camera list is null, session=[%s]", sessionId));
				break;
			}
			
			for(CameraInfo item : cameraManager.getCameras()){
				
				//还没有摄像头 id 时，与添加前的列表对比找新摄像头
				if(TextUtils.isEmpty(thirdPart.srcId))  {
					boolean newCamera = true;
					for(CameraInfo item2 : thirdPart.cameraList){
						if(item.getSerialNumber().equalsIgnoreCase(item2.getSerialNumber())){
							newCamera = false;
							break;
						}
					}
					if(newCamera){
						Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Find new camera, session=[%s], name=[%s], id=[%s]", sessionId, item.getAddress(), item.getSerialNumber()));
						thirdPart.srcId = item.getSerialNumber();
						return item;
					}
				}else {
					// With a known srcId, success also needs the account to own that camera.
					thirdPart.currentCamera = CameraManager.getInstance().getCameraInfo(thirdPart.srcId);
					if(thirdPart.srcId.equalsIgnoreCase(item.getSerialNumber()) && thirdPart.currentCamera != null && thirdPart.currentCamera.isOwner()){
						Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Find new camera, name=[%s], id=[%s]", item.getAddress(), thirdPart.srcId));
						return item;
					}
				}
			}
			
			Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Have not found new camera -_-!!, session=[%s]", sessionId));
			
			if(isCancelled()){
				break;
			}
			//已经超时
			if(System.currentTimeMillis() >= endTime){
				break;
			}
		}
		
		return null;
	}
	
	/**
	 * Runs on the main thread. Every branch is skipped once the task is cancelled, so a result
	 * that arrives after cancellation sends no message.
	 */
	private void handleThirdPartResult(CameraInfo result) {  
		if(!isCancelled()){
			if(result != null) {
                // Host state 6 counts as a success without the online check; other states also
                // need the camera online via P2P.
                if(thirdPart.getHostState() == 6) {
                    Logger.debug("AddCameraThirdPartConnectingFragment", "third part camera, find new , return ok");
                    thirdPart.handler.removeMessages(2);
                    thirdPart.handler.sendEmptyMessage(0);
				} else {
					// If the camera is not online, no message is sent here and the fragment waits
					// for PeerListener or the timeout.
					if(P2pManager.isOnline(thirdPart.srcId)){
                        Logger.debug("AddCameraThirdPartConnectingFragment", "find new camera and this camera is online");
                        thirdPart.cameraName = result.getAddress();
						thirdPart.handler.removeMessages(2);
                        thirdPart.handler.sendEmptyMessage(0);	
					}
				}
			} else {
				Logger.debug("AddCameraThirdPartConnectingFragment", "check camera list end, camera info is null");
				// On a null result, success can still be sent if srcId came from a listener and
				// the camera is online with a name.
				if(!TextUtils.isEmpty(thirdPart.srcId)){
					CameraInfo camera = CameraManager.getInstance().getCameraInfo(thirdPart.srcId);
    				if (camera != null) {
    					thirdPart.cameraName = camera.getAddress();
    				}
                    if(!TextUtils.isEmpty(thirdPart.cameraName) && P2pManager.isOnline(thirdPart.srcId)){
                        thirdPart.handler.sendEmptyMessage(0);
                    }
				}
			}
		}
	}
}
