/*
 * Sends one message to a camera and collects its reply inside a BaseAsyncTask. sendAndWait picks
 * the transport and registers cameraListener. If sending returns 0, it waits on the message's
 * monitor for up to getScheduleType milliseconds. cameraListener stores a matching reply in
 * response and wakes the waiter. handleResult then unregisters the listener and passes the outcome
 * to the ResponseListener.
 */
package com.arcsoft.privarex.xmpp;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.image.WebsocketManager;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.p2p.P2PWrapper;

public class XmppMessageSender {

	String srcId;
	ScheduleFields message;
	ResponseListener listener;
	RegionBounds response;
	
	public XmppMessageSender(String from, ScheduleFields msg) {
		srcId = from;
		message = msg;
	}
	
	public void send(ResponseListener l) {
		listener = l;
		sendInBackground();
	}
	
	public void sendInBackground() {
		new BaseAsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return sendAndWait((Void[]) params);
			}
			@Override
			protected void onPostExecute(Object result) {
				handleResult((RegionBounds)result);
			}
			
			@Override
			protected void onPreExecute() {
				Logger.info("SendXmppMessageTask", String.format("Send xmpp message task start: srcId=[%s]", srcId));
			}
			
			protected RegionBounds sendAndWait(Void[] params) {
				int ret;
				String to = P2pManager.getPeerFullId(srcId);
				P2PWrapper wrapper = P2pManager.getWrapper();
				String msg = message.getRemark();
				CameraInfo cam = CameraManager.getInstance().getCameraInfo(srcId);
				// Goes ahead when both configuration flags are on, or when a P2P wrapper and a
				// peer id exist; otherwise it sends nothing and returns code -1879048193.
				if ((AppConfig.supportSpecialModel && AppConfig.supportThirdPartyDevice) || (wrapper != null && !TextUtils.isEmpty(to))) {
					if (cam == null) {
						Logger.info("SendXmppMessageTask", String.format("Can not find camera by srcId [%s]", srcId));
						// This result is returned directly and is not stored in response.
						return new XmppResponse(-1, msg);
					}

					// The listener is registered before sending, so a reply that arrives right
					// after the send is not missed.
					P2pManager.addPeerListener(cameraListener);
					Logger.info("SendXmppMessageTask", String.format("Send xmpp message start: srcId=[%s]", to));
					// Websocket is used for supported special models or third-party devices,
					// otherwise P2P; when neither applies, ret takes the same code as the
					// invalid-arguments branch.
					if ((AppConfig.supportSpecialModel && cam.isSpecialModel())
							|| (cam.isThirdPartyDevice() && AppConfig.supportThirdPartyDevice)) {

						ret = WebsocketManager.getInstance().sendMessage(
								srcId, message);
					} else if (wrapper != null && !TextUtils.isEmpty(to)) {
						ret = wrapper.SendMessage(to, msg, 30000, true,
								false);
					} else {
						ret = -1879048193;
					}

					Logger.info("SendXmppMessageTask", String.format("Send xmpp message: srcId=[%s], result=[%s]", srcId, ret));
					if (ret == 0) {
						// For an XmppRequest built from codes this is 60000 ms. A zero or negative
						// value skips waiting and reports code 0.
						long timeout = message.getScheduleType();
						if (timeout > 0) {
							try {
								synchronized (message) {
									Logger.info("SendXmppMessageTask", String.format("start to wait timeout=[%s]", timeout));
									// This returns on timeout or when cameraListener calls
									// notifyAll. A reply stored before the wait starts is still
									// kept, because the finally block fills response only while it
									// is null.
									message.wait(timeout);
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								synchronized (message) {
									if (response == null) {
										// A timeout is reported with code -1879048194, plus the
										// session and request codes parsed from the sent text.
										response = new XmppResponse(
												-1879048194,
												msg);
									}
								}
							}
						} else {
							// This result parses the sent text, so it echoes the request's
							// session, request and subrequest.
							response = new XmppResponse(
									0, msg);
						}
					} else {
						response = new XmppResponse(ret, msg);
					}
				} else {
					Logger.info("SendXmppMessageTask", String.format("Send xmpp message invalid args: wrapper=[%s], srcId=[%s]", wrapper, to));
					response = new XmppResponse(-1879048193, msg);
				}
				return response;
			}
			
			protected void handleResult(RegionBounds response) {
	    		P2pManager.removePeerListener(cameraListener);
	    		Logger.info("SendXmppMessageTask", String.format("result: response=[%s], request=[%s], subrequest=[%s]", response.getLeft(), response.getTop(), response.getRight()));
				if (listener != null) {
					listener.onResponse(srcId, message, response);
				}
			}
		}.execute(new Void[0]);
	}
	
	final EventCallback cameraListener = new EventCallback() {
		
		@Override
		public void onTitle(String title) {}
		
		@Override
		public void onMessage(CameraEvent event, Object data) {
    		// A reply matches when the message's getRepeatType equals its getBottom and getValueId
    		// equals its getTop; for an XmppRequest and an XmppResponse that means the same
    		// session and request code.
    		if (event == CameraEvent.CameraMessage && data != null && data instanceof RegionBounds) {
    			RegionBounds resp = (RegionBounds)data;
    			if (message.getRepeatType() == resp.getBottom() && message.getValueId() == resp.getTop()) {
    				synchronized (message) {
    					response = resp;
    					message.notifyAll();
    				}
    			}
    		}
		}
		
		@Override
		public void onEvent(String target, int resCode, Object data) {}
		
		@Override
		public void onError(String error) {}
	};
}
