/*
 * Abstract base for a camera entry that supplies a name, a device id and camera info, and passes
 * state events on to listeners kept as keys of a map. Each notify method walks the listener keys
 * and calls the matching callback with this model. notifyDone does nothing once finished is true,
 * notifyPaused fires only while paused is true, and notifyStateChanged fires every time.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.HashMap;
import java.util.Iterator;

public abstract class CameraModel {
    
    public int status = -2;
    /**
     * Only the key set is read when notifying, so a listener put in twice is still called once per
     * event.
     */
    private HashMap<CameraModelListener, Object> listeners = new HashMap<CameraModelListener, Object>();
    
    protected boolean running;
    
    protected boolean paused = false;
    
    private boolean released = false;
    
    private boolean finished = false;
    
    public abstract String getName();
    
    public abstract String getDeviceId();
    
    public abstract CameraInfo getCameraInfo();
    
    /**
     * Notify every listener that the work is done, unless already finished.
     * 
     */
    public final void notifyDone() {
        if (!this.finished) {
            Iterator<CameraModelListener> iter = listeners.keySet().iterator();
            while (iter.hasNext()) {
                CameraModelListener listener = iter.next();
                listener.onDone(this);
            }
        }
    }
    
    /**
     * Notify every listener that the model is paused.
     * 
     */
    public final void notifyPaused() {
        if (this.paused) {
            Iterator<CameraModelListener> iter = listeners.keySet().iterator();
            while (iter.hasNext()) {
                CameraModelListener listener = iter.next();
                listener.onPaused(this);
            }
        }
        
    }
    
    /**
     * Unlike the other two notify methods, this one has no state guard.
     */
    public final void notifyStateChanged() {
        
        Iterator<CameraModelListener> iter = listeners.keySet().iterator();
        while (iter.hasNext()) {
            CameraModelListener listener = iter.next();
            listener.onStateChanged(this);

        }
    }

    
}
