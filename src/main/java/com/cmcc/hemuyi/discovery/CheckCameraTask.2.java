package com.cmcc.hemuyi.discovery;

import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;

/**
 * Polls the server camera list every 15 s for up to 120 s and returns the added camera, or null.
 */
class CheckCameraTask extends BaseAsyncTask<Void, Void, CameraInfo> {
	
	final AddCameraThirdPartConnectingFragment fragment;
	
	CheckCameraTask(AddCameraThirdPartConnectingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected CameraInfo doInBackground(Void... params) {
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
			if(fragment.cameraList == null){
				Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Break because current camera list is null, session=[%s]", sessionId));
				break;
			}
			
			for(CameraInfo item : cameraManager.getCameras()){
				
				//还没有摄像头 id 时，与添加前的列表对比找新摄像头
				if(TextUtils.isEmpty(fragment.srcId))  {
					boolean newCamera = true;
					for(CameraInfo item2 : fragment.cameraList){
						if(item.getSerialNumber().equalsIgnoreCase(item2.getSerialNumber())){
							newCamera = false;
							break;
						}
					}
					if(newCamera){
						Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Find new camera, session=[%s], name=[%s], id=[%s]", sessionId, item.getAddress(), item.getSerialNumber()));
						fragment.srcId = item.getSerialNumber();
						return item;
					}
				}else {
					// With a known srcId, success also needs the account to own that camera.
					fragment.currentCamera = CameraManager.getInstance().getCameraInfo(fragment.srcId);
					if(fragment.srcId.equalsIgnoreCase(item.getSerialNumber()) && fragment.currentCamera != null && fragment.currentCamera.isOwner()){
						Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Find new camera, name=[%s], id=[%s]", item.getAddress(), fragment.srcId));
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
	
	@Override
	protected void onPostExecute(CameraInfo result) {  
		if(!isCancelled()){
			if(result != null) {
                // Host state 6 counts as a success without the online check; other states also
                // need the camera online via P2P.
                if(fragment.getHostState() == 6) {
                    Logger.debug("AddCameraThirdPartConnectingFragment", "third part camera, find new , return ok");
                    fragment.handler.removeMessages(2);
                    fragment.handler.sendEmptyMessage(0);
				} else {
					// If the camera is not online, no message is sent here and the fragment waits
					// for PeerListener or the timeout.
					if(P2pManager.isOnline(fragment.srcId)){
                        Logger.debug("AddCameraThirdPartConnectingFragment", "find new camera and this camera is online");
                        fragment.cameraName = result.getAddress();
						fragment.handler.removeMessages(2);
                        fragment.handler.sendEmptyMessage(0);	
					}
				}
			} else {
				Logger.debug("AddCameraThirdPartConnectingFragment", "check camera list end, camera info is null");
				// On a null result, success can still be sent if srcId came from a listener and
				// the camera is online with a name.
				if(!TextUtils.isEmpty(fragment.srcId)){
					CameraInfo camera = CameraManager.getInstance().getCameraInfo(fragment.srcId);
    				if (camera != null) {
    					fragment.cameraName = camera.getAddress();
    				}
                    if(!TextUtils.isEmpty(fragment.cameraName) && P2pManager.isOnline(fragment.srcId)){
                        fragment.handler.sendEmptyMessage(0);
                    }
				}
			}
		}
	}
}
