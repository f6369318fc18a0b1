/*
 * Process-wide cache of the user's cameras and of publicly shared devices, kept in step with local
 * database rows and server device lists. Local loads only add cameras not yet present. Server
 * loads update existing entries, add new ones, drop those the server no longer lists, persist the
 * result and notify listeners. Most camera methods lock on the instance, while the shared-device
 * list has its own lock on shareDevices. getCameraInfo loads the local list lazily on first use,
 * so lookups work before any explicit load.
 */
package com.arcsoft.privarex.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.GroupCameraRef;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.data.SharedDevice;
import com.arcsoft.privarex.database.CameraDao;
import com.arcsoft.privarex.database.CameraDbWriter;
import com.arcsoft.privarex.database.CameraGroupDao;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;
import com.arcsoft.esd.Ret_GetRelayIPList;
import com.arcsoft.esd.Ret_ShareDevice;
import com.arcsoft.esd.ShareDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CameraManager {

    private static CameraManager instance;
    /**
     * This is the live list handed out by getCameras and to listeners; callers that keep it
     * outside the lock see changes made later.
     */
    private final ArrayList<CameraInfo> cameras;
    /**
     * Guarded by its own monitor, not by the instance lock used for cameras.
     */
    private final ArrayList<SharedDevice> shareDevices;
    private ArrayList<CameraListListener> listeners;
    /**
     * Set at the start of loadLocalCameras; while it is false, getCameraInfo triggers a local load
     * using the stored username.
     */
    private boolean loaded = false;

    private CameraManager() {
        Logger.debug("CameraManager", "new camera manager");
        cameras = new ArrayList<CameraInfo>();
        shareDevices = new ArrayList<SharedDevice>();
    }

    /**
     * Creates the single instance lazily; after destroy, the next call builds a fresh, empty
     * manager.
     */
    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * Clears the camera list and listeners before dropping the instance, so holders of the old
     * instance see an empty camera list.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.clearData();
            instance = null;
        }
    }

    private synchronized void clearData() {
        Logger.debug("CameraManager", "clear data");
        loaded = false;
        cameras.clear();
        if (listeners != null) {
            listeners.clear();
        }
    }

    public synchronized ArrayList<CameraInfo> getCameras() {
        return cameras;
    }

    /**
     * Returns the manager's own list, not a copy, when groupId is empty, the group is unknown or
     * the group has no devices. Otherwise it returns a new list of the matching cameras in the
     * manager's order, matched case-insensitively on serial number; e.g. group refs [abc] with
     * cameras [ABC, XYZ] give [ABC].
     */
    public synchronized ArrayList<CameraInfo> getCamerasInGroup(ContentResolver cr, String groupId){
        synchronized (cameras) {
            ArrayList<CameraInfo> cams;
            // return the full list when groupId is not given
            if (!TextUtils.isEmpty(groupId)) {
                DeviceGroup cGroup = CameraGroupDao.getGroup(cr, groupId);
                if (cGroup != null) {
                    cams = new ArrayList<CameraInfo>();
                    ArrayList<GroupCameraRef> gc = cGroup.getDevices();
                    if ((gc==null) || (gc.size() <= 0)) {
                        return cameras;
                    } else {
                        for (CameraInfo cInfo : cameras) {
                            for (GroupCameraRef g : gc) {
                                if (g.getDeviceId().equalsIgnoreCase(cInfo.getSerialNumber())) {
                                    cams.add(cInfo);
                                    // The break stops at the first matching ref, so a camera
                                    // listed twice in a group is added only once.
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Logger.debug("CameraManager", "group is not exist");
                    return cameras;
                }
            } else {
                Logger.debug("CameraManager", "group is default");
                return cameras;
            }
            return cams;
        }
    }

    public synchronized int getCameraCount() {
        return cameras.size();
    }
    
    public synchronized ArrayList<CameraInfo> loadLocalCameras(Context context, String username) {
        Logger.debug("CameraManager", "load from local");
        // Set before the lookup loop because hasCamera calls getCameraInfo, which would otherwise
        // call back into this method.
        loaded = true;
        List<CameraInfo> cameraList = CameraDao.getCameras(context.getContentResolver(), username);
        ArrayList<CameraInfo> added = new ArrayList<CameraInfo>();
        synchronized (this) {
            for (CameraInfo cameraInfo : cameraList) {
                // Skips serial numbers already cached, so repeated local loads do not duplicate
                // cameras; the returned list holds only the newly added ones.
                if (!hasCamera(cameraInfo.getSerialNumber())) {
                    cameras.add(cameraInfo);
                    added.add(cameraInfo);
                }
            }
            notifyListeners();
            Logger.debug("CameraManager", String.format("Camera list udpated, add=[%s], total=[%s]",
                    added.size(), cameras.size()));
        }
        return added;
    }

    /**
     * Returns null when the server list is unavailable; otherwise returns the cameras newly added
     * by this call.
     */
    public ArrayList<CameraInfo> loadServerCameras() {
        Logger.debug("CameraManager", "load from server");
        LinkedHashMap<String, DeviceInfo> dcl = PurchaseManager.getDeviceInfoList(true);
        if (Logger.isEnabled()) {
            DeviceUtils.dumpDeviceList(dcl);
        }
        ArrayList<CameraInfo> added = null;
        synchronized (this) {
            if (dcl != null) {
                added = new ArrayList<CameraInfo>();
                for (DeviceInfo device : dcl.values()) {
                    if (device != null && !TextUtils.isEmpty(device.sDeviceID)
                            && device.sDeviceID.matches("\\w{4}+S_.*")) {
                        CameraInfo cameraInfo = CameraInfo.fromDeviceInfo(device);
                        if (cameraInfo != null) {
                            CameraInfo foundInfo = getCameraInfo(cameraInfo.getSerialNumber());
                            if (foundInfo != null) {
                                // Existing entries are updated in place, so references held
                                // elsewhere stay valid.
                                foundInfo.copyFrom(cameraInfo);
                            } else {
                                cameras.add(cameraInfo);
                                added.add(cameraInfo);
                            }
                            // With web socket support, a special model is reported to P2pManager
                            // with its isOwner flag; otherwise, a supported third-party device is
                            // reported online only when the server status is "available", ignoring
                            // case.
                            if (AppConfig.supportWebSocket && cameraInfo.isSpecialModel()) {
                                P2pManager.notifyOnlinePeer(cameraInfo.getSerialNumber(), cameraInfo.getSerialNumber(),
                                        cameraInfo.isOwner());
                            } else if (cameraInfo.isThirdPartyDevice() && AppConfig.supportThirdPartyDevice) {
                                boolean online = "available".equalsIgnoreCase(device.sOnlineStatus);
                                P2pManager.notifyOnlinePeer(cameraInfo.getSerialNumber(), cameraInfo.getSerialNumber(),
                                        online);
                            }
                        }
                    }
                }
                // Removal is checked against every server entry, including ids the filter above
                // skipped, so a cached camera with such an id is kept.
                List<CameraInfo> removed = new ArrayList<CameraInfo>();
                for (CameraInfo cameraInfo : cameras) {
                    boolean has = false;
                    for (DeviceInfo device : dcl.values()) {
                        if (cameraInfo.getSerialNumber().equalsIgnoreCase(device.sDeviceID)) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        removed.add(cameraInfo);
                    }
                }
                // After removal, listeners are notified and the whole list, not just the changes,
                // is handed to CameraDbWriter when one exists.
                cameras.removeAll(removed);
                notifyListeners();
                saveCameras(cameras);
                Logger.debug("CameraManager",
                        String.format("Camera list updated, add=[%s], remove=[%s], total=[%s]", added.size(), removed.size(), cameras.size()));
            }
        }
        return added;
    }

    /**
     * Does nothing unless web socket support is on. For each special-model camera, a match in the
     * relay list stores its relay host and port and enables it, while no match disables it. Each
     * such camera is then reported to P2pManager with its isOwner flag.
     */
    public void checkCameraOnlineStatus() {
        if (!AppConfig.supportWebSocket) {
            Logger.debug("CameraManager", "Only websocket can call checkCameraOnlineStatus.");
            return;
        }
        Ret_GetRelayIPList r = PurchaseManager.getRelayIPList();
        // A failed, empty or null relay response leaves every camera unchanged.
        if (r != null && r.ret == 0 && r.info != null && r.info.list != null) {
            // Websocket + special model online/offline checking.
            synchronized (this) {
                for (CameraInfo cameraInfo : cameras) {
                    if (cameraInfo.isSpecialModel()) {
                        boolean found = false;
                        for (LECAM_RelayIPInfo ri : r.info.list) {
                            if (cameraInfo.getSerialNumber().equalsIgnoreCase(ri.deviceId)) {
                                cameraInfo.setProductCode(ri.relayHost);
                                cameraInfo.setRelayPort(ri.relayPort);
                                found = true;
                                break;
                            }
                        }
                        cameraInfo.setEnabled(found);
                        P2pManager.notifyOnlinePeer(cameraInfo.getSerialNumber(), cameraInfo.getSerialNumber(),
                                cameraInfo.isOwner());
                    }
                }
            }
        }
    }

    /**
     * 根据序列号获取相机，
     * @param sn 相机序列号
     * @return 相机实体
     */
    public synchronized CameraInfo getCameraInfo(String sn) {
        CameraInfo cameraInfo = null;
        // The first lookup may load the local cameras for the username stored under
        // "com.cmcc.hemuyi.username"; with no context or no username, the search runs over
        // whatever is already cached.
        if (!loaded) {
            Context context = IPCamApplication.getContext();
            if (context != null) {
                PrefsHelper prefsHelper = PrefsHelper.open(context, "GeneralInfo");
                String username = prefsHelper.get("com.cmcc.hemuyi.username", null);
                if (!TextUtils.isEmpty(username)) {
                    loadLocalCameras(context, username);
                }
            }
        }
        if (cameras == null) {
            Logger.warn("CameraManager", "getCameraInfo failed, list is null");
        } else {
            try {
                for (CameraInfo camera : cameras) {
                    // equalsIgnoreCase returns false for a null argument, so a null sn yields null
                    // rather than a match.
                    if (camera.getSerialNumber().equalsIgnoreCase(sn)) {
                        cameraInfo = camera;
                        break;
                    }
                }
            } catch (NullPointerException npe) {
                Logger.warn("CameraManager", String.format("getCameraInfo NullPointer, why??? id=[%s]", sn));
                StackTraceElement elements[] = Thread.currentThread().getStackTrace();
                if (elements != null) {
                    StringBuilder trace = new StringBuilder();
                    trace.append("getCameraInfo:");
                    for (StackTraceElement element : elements) {
                        trace.append(String.format("\n    %s, %s, %s", element.getClassName(), element.getFileName(), element.getLineNumber()));
                    }
                    Logger.debug("CameraManager", trace.toString());
                }
                throw npe;
            }
        }
        return cameraInfo;
    }

    /**
     * Goes through getCameraInfo, so it can also trigger the lazy local load.
     */
    public synchronized boolean hasCamera(String sn) {
        return getCameraInfo(sn) != null;
    }

    /**
     * Updates a cached camera in place, or appends info itself when none matches; listeners are
     * notified in either case.
     */
    public synchronized void updateCamera(CameraInfo info) {
        CameraInfo cameraInfo = getCameraInfo(info.getSerialNumber());
        if (cameraInfo != null) {
            cameraInfo.copyFrom(info);
            notifyListeners();
        } else if (cameras != null) {
            cameras.add(info);
            notifyListeners();
        }
    }

    private void saveCameras(ArrayList<CameraInfo> cameraInfos) {
        CameraDbWriter writer = CameraDbWriter.getInstance();
        if (writer != null) {
            writer.saveCameraList(cameraInfos);
        }
    }

    /**
     * Duplicates, judged by equals, are ignored, so each listener is notified once per change.
     */
    public synchronized void addListener(CameraListListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<CameraListListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(CameraListListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Each listener gets the live cameras list, and an exception from one is printed while the
     * rest are still called. Callers hold the instance lock, so listeners run inside it.
     */
    private synchronized void notifyListeners() {
        if (listeners != null) {
            Iterator<CameraListListener> li = listeners.iterator();
            while (li.hasNext()) {
                CameraListListener cameraListListener = li.next();
                if (cameraListListener != null) {
                    try {
                        cameraListListener.onCameraListChanged(getCameras());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Merges the server's public share list into shareDevices the same way loadServerCameras does
     * and returns the server's ret code; when the response has no device array, the cached list is
     * left as it is.
     */
    public int loadShareDevices() {
        Ret_ShareDevice result = PurchaseManager.getPublicShareDevices();
        synchronized (shareDevices) {
            if (result.shareDevices != null) {
                for (ShareDeviceInfo shareDeviceInfo : result.shareDevices) {
                    SharedDevice device = SharedDevice.fromShareDeviceInfo(shareDeviceInfo);
                    if (device != null && device.getSerialNumber().matches("\\w{4}+S_.*")) {
                        boolean find = false;
                        Iterator<SharedDevice> iterator = shareDevices.iterator();
                        while (iterator.hasNext()) {
                            SharedDevice d = iterator.next();
                            if (d.getSerialNumber().equalsIgnoreCase(device.getSerialNumber())) {
                                d.copyFrom(device);
                                find = true;
                                break;
                            }
                        }
                        if (!find) {
                            shareDevices.add(device);
                        }
                    }
                }
                // Indices are gathered from highest to lowest, so removing them in that order
                // never shifts one still to be removed; e.g. with size 3 and entries 2 and 0
                // stale, 2 is removed before 0.
                ArrayList<Integer> removeSet = new ArrayList<Integer>();
                for (int i = shareDevices.size() - 1; i >= 0; i-- ) {
                    boolean needRemove = true;
                    for (ShareDeviceInfo di : result.shareDevices) {
                        if (di.deviceId.equalsIgnoreCase(shareDevices.get(i).getSerialNumber())) {
                            needRemove = false;
                            break;
                        }
                    }
                    if (needRemove) {
                        removeSet.add(i);
                    }
                }
                for (Integer i : removeSet) {
                    // intValue() selects remove(int), which removes by position; passing the
                    // Integer would call remove(Object) and search for an equal element instead.
                    shareDevices.remove(i.intValue());
                }
            }
        }
        return result.ret;
    }

    /**
     * Returns the live list; the lock covers only the return of the reference, not later reads.
     */
    public ArrayList<SharedDevice> getShareDevices() {
        synchronized (shareDevices) {
            return shareDevices;
        }
    }

    /**
     * Looks up a shared device by serial number, ignoring case; returns null when none matches.
     */
    public SharedDevice getShareDevice(String deviceId) {
        synchronized (shareDevices) {
            Iterator<SharedDevice> iterator = shareDevices.iterator();
            while (iterator.hasNext()) {
                SharedDevice d = iterator.next();
                if (d.getSerialNumber().equalsIgnoreCase(deviceId)) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * True while any cached camera is downloading or installing an update.
     */
    public boolean hasPendingCamera() {
        synchronized (this) {
            for (CameraInfo cameraInfo : cameras) {
                if (cameraInfo.isUpdateDownloading() || cameraInfo.isUpdateInstalling()) {
                    return true;
                }
            }
        }
        return false;
    }
}
