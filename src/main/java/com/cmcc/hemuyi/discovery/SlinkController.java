/*
 * Runs the Slink sender on its own thread during wireless setup. The thread opens the shared Slink
 * instance, encodes the Wi-Fi content from the fragment's callback as UTF-8, and starts sending
 * it. start does nothing while the controller is running, and stop clears the flag and stops
 * Slink.
 */
package com.cmcc.hemuyi.discovery;

import com.arcsoft.privarex.Logger;
import com.arcsoft.slink.Slink;

import java.io.UnsupportedEncodingException;

class SlinkController {
    Slink slink;
    final DeviceConnectingFragment owner;

    SlinkController(DeviceConnectingFragment addDeviceConnectingFragment) {
        owner = addDeviceConnectingFragment;
        running = false;
    }

    private boolean running;
    private Thread thread;

    public void start() {
        // The running flag allows only one worker thread per controller until stop clears it.
        if (!running) {
            running = true;
            thread = new Thread(new Runnable() {
                public void run() {
                    slink = Slink.getInstance();
                    slink.open();
                    Logger.debug("AddDeviceConnectingFragment","mSlink open end!");
                    byte[] ssidByte;
                    try {
                        ssidByte = owner.getCallback().getWifiInfo().getContent().getBytes("UTF8");
                        if (ssidByte != null) {
                            slink.setTransportMode(1, 1);
                            slink.setContent(ssidByte);
                            slink.start();
                            Logger.debug("AddDeviceConnectingFragment","start mSlink!");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Logger.debug("AddDeviceConnectingFragment","UnsupportedEncodingException");
                    }
                }  
            });
            thread.start();
        }
    }

    public void stop() {

        if (running) {
            running = false;
            // The worker thread is neither joined nor interrupted; only the reference to it is
            // dropped.
            thread = null;
        }

        // slink is assigned by the worker thread, so Slink is stopped only once that thread has
        // fetched the instance.
        if (slink != null)
        {
            Logger.debug("AddDeviceConnectingFragment","mSlink stop!");
            slink.stop();
        }
    }
}
