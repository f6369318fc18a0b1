/*
 * Waits on a background thread for a new device to appear after the control request succeeds. It
 * first records the ids of the devices currently online. Then, every 5 seconds for up to 120
 * seconds, it queries the device list for the fragment's selected device. A match is any entry
 * whose type id is outside three excluded types and whose id, ignoring case, was not already
 * recorded. A match is stored through the fragment's callback and message 1 is posted; on timeout
 * message 2 is posted instead.
 */
package com.cmcc.hemuyi.discovery;

import android.os.SystemClock;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;

import java.util.ArrayList;
import java.util.List;

class SensorRegisterWaiter
{
	private Thread waitingThread;
	/**
	 * Shared between the caller and the polling thread. start returns early while it is true, so
	 * one waiter runs at most one thread; stop clears it.
	 */
	boolean active;
	final AddDeviceConnectingFragment fragment;
	
	SensorRegisterWaiter(AddDeviceConnectingFragment fragment) {
	    this.fragment = fragment;
		this.active = false;
	}
	
	/*
	 * Wait for any registered device that's not reported as online.
	 */
	public void start() {
		if (active) {
			return;
		}
		active = true;

		waitingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean added = false;
				long sessionFlag = System.currentTimeMillis();
				long beginTime = sessionFlag;
				// The deadline is 120 * 1000 = 120000 ms after start, so with a 5-second sleep the
				// loop polls about 24 times at most.
				long timeout = beginTime + 120 * 1000;
				
				ArrayList<String> lastSensors = new ArrayList<String>();
                List<AndLinkDeviceInfo> lastList = AndLinkDeviceManager.getInstance().getOnlineDevices();
                for(AndLinkDeviceInfo device : lastList) {
                    lastSensors.add(device.getDeviceId().toLowerCase());
                }
				
				do {
					SystemClock.sleep(5 * 1000);
					// A stop takes effect only after the current sleep ends, up to 5 seconds
					// later, and then returns without posting anything.
					if (!active) {
						Logger.debug("AddDeviceConnectingHub" , String.format("Check sensor list is cancelled, session=[%s]", sessionFlag));
						return;
					}
					
					List<AndLinkDeviceInfo> list = AndLinkManager.queryDeviceList("", fragment.getCallback().getSelectedDevice().getDeviceId(), 0);
					if(list == null || list.isEmpty()) {
						Logger.debug("AddDeviceConnectingHub" , "Check sensor list is null or empty");
						// In a do-while loop, continue jumps to the loop condition, so the
						// deadline is still checked after an empty result.
						continue;
					}
					int index = 0;
					String logMessage = "";
					
					for(AndLinkDeviceInfo device : list) {
						index++;
						logMessage += String.format("(%s) %s,%s;", index, device.getDeviceId(), device.getDeviceName());
						String typeId = device.getDeviceTypeId();
						if(!typeId.equalsIgnoreCase("d0cde6a5bb9c11e68b820050569d3255") 
								&& !typeId.equalsIgnoreCase("d1021038bb9c11e68b820050569d3255") 
								&& !typeId.equalsIgnoreCase("d107cd4bbb9c11e68b820050569d3255")) {
						    if(!lastSensors.contains(device.getDeviceId().toLowerCase())) {
							    Logger.debug("AddDeviceConnectingHub", String.format("Check sensor list register new device success,mac:%s", device.getMac()));
							    added = true;
							    // The new sensor becomes the callback's added device before the
							    // success message is sent.
							    fragment.getCallback().setDevice(device);
							    // success message of the fragment's handler
					            fragment.handler.sendEmptyMessage(1);
							    break;
						    }
						}
					}
					Logger.debug("AddDeviceConnectingHub" , "Check sensor list:" + logMessage);
				} while (!added && active && System.currentTimeMillis() < timeout);
				
				// The check of active is repeated here, so a stop made during the last poll posts
				// no timeout message.
				if (!added && active && System.currentTimeMillis() >= timeout) {
                    //timeout notify
					fragment.handler.sendEmptyMessage(2);
					Logger.debug("AddDeviceConnectingHub" , "Check sensor list search new device failed:timeout.");
				}
			}
		}, "WaitingSensorRegisterTask");

		waitingThread.start();
	}
	
	public void stop() {
		if (active) {
			active = false;
			waitingThread = null;
		}
	}
}
