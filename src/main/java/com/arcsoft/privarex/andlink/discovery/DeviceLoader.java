/*
 * Loads cameras, AndLink devices or both in the background and reports them to a LoadListener in
 * one onResult call. start() first cancels earlier loads through stop(), then creates a
 * CameraListLoader and/or a SensorListTask, and both report into the shared callback field. In a
 * combined load, the first list to arrive is kept in cameraList or deviceList and its flag is set.
 * The second arrival then calls the listener with both lists. Single-type loads pass the other
 * list as null.
 */
package com.arcsoft.privarex.andlink.discovery;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

import java.util.List;

public class DeviceLoader {
    public static int TYPE_CAMERA = 0;
    public static int TYPE_SENSOR = 1;
    public static int TYPE_ALL = 2;
    private final String tag = getClass().getSimpleName();
    private CameraListLoader cameraTask;
    private SensorListTask sensorTask;
    /**
     * The constructor overwrites this value. Any value other than TYPE_CAMERA or TYPE_SENSOR is
     * handled as the combined load, both in start() and in the callback.
     */
    int deviceType = TYPE_ALL;
    private CameraManager cameraContext;
    LoadListener resultListener;
    /**
     * Set only by the callback for the first list to arrive in a combined load. stop() clears it,
     * so a restart waits for two fresh lists.
     */
    boolean cameraLoaded = false;
    boolean deviceLoaded = false;
    List<CameraInfo> cameraList;
    List<AndLinkDeviceInfo> deviceList;

    public DeviceLoader(int type, CameraManager context, LoadListener listener) {
        deviceType = type;
        cameraContext = context;
        resultListener = listener;
    }

    // With TYPE_ALL the result is reported once both cameras and devices have arrived
    private ResultCallback callback = new ResultCallback() {
        @Override
        public void onCamerasLoaded(List<CameraInfo> cameras) {
            if (deviceType == TYPE_CAMERA) {
                resultListener.onResult(deviceType, cameras, null);
            }else {
                if (deviceLoaded) {
                    resultListener.onResult(deviceType, cameras, deviceList);
                } else {
                    cameraLoaded = true;
                    cameraList = cameras;
                }
            }
        }

        @Override
        public void onDevicesLoaded(List<AndLinkDeviceInfo> devices) {
            if (deviceType == TYPE_SENSOR) {
                resultListener.onResult(deviceType, null, devices);
            }else {
                if (cameraLoaded) {
                    resultListener.onResult(deviceType, cameraList, devices);
                } else {
                    deviceLoaded = true;
                    deviceList = devices;
                }
            }
        }
    };

    /**
     * Takes effect at the next start(). A change during a running load alters how the callback
     * branches for lists still to arrive.
     */
    public void setDeviceType(int type) {
        deviceType = type;
    }

    public void start() {
        Logger.debug(tag, String.format("Start task, device type is: %s", deviceType));
        // Cancelling first keeps loaders from a previous start() from feeding the same callback.
        stop();
        if (deviceType == TYPE_CAMERA) {
            cameraTask = new CameraListLoader(cameraContext, callback);
            cameraTask.load();
        }else if(deviceType == TYPE_SENSOR){
            sensorTask = new SensorListTask(callback);
            sensorTask.execute2();
        }else {
            cameraTask = new CameraListLoader(cameraContext, callback);
            cameraTask.load();
            sensorTask = new SensorListTask(callback);
            sensorTask.execute2();
        }
    }

    public void stop() {
        Logger.debug(tag, String.format("Stop task, device type is: %s", deviceType));
        cameraLoaded = false;
        deviceLoaded = false;
        if (cameraTask != null) {
            cameraTask.cancel();
            cameraTask = null;
        }
        if (sensorTask != null) {
            sensorTask.cancel();
            sensorTask = null;
        }
    }
}
