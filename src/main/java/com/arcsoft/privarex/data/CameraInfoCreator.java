/*
 * Rebuilds a CameraInfo from a Parcel by reading values in the exact order
 * CameraInfo.writeToParcel writes them. Fields are assigned directly instead of through setters,
 * so no listener events fire and the third-party flag that setHwModel would derive stays false.
 */
package com.arcsoft.privarex.data;

import android.os.Parcel;
import android.os.Parcelable;

final class CameraInfoCreator
        implements Parcelable.Creator<CameraInfo>
{
    @Override
    public CameraInfo createFromParcel(Parcel source) {
        return parseCameraInfo(source);
    }


    @Override
    public CameraInfo[] newArray(int size) {
        return newCameraArray(size);
    }


    /**
     * internalId and sourceType are read first because the constructor needs them; updateInfo and
     * smbInfo are read with their own class loaders and may come back null.
     */
    public CameraInfo parseCameraInfo(Parcel source) {
        String internalId = source.readString();
        CameraInfo camera = new CameraInfo(internalId, source.readInt());
        camera.type = source.readString();
        camera.did = source.readString();
        camera.deviceName = source.readString();
        camera.ownerName = source.readString();
        camera.serviceId = source.readInt();
        camera.serviceName = source.readString();

        camera.productCode = source.readString();
        camera.relayPort = source.readString();
        camera.featureFlags = source.readInt();
        camera.hwDeviceId = source.readString();
        camera.hwModel = source.readString();
        camera.updateInfo = source.readParcelable(CameraUpdateInfo.class.getClassLoader());

        camera.status = source.readInt();
        camera.mode = source.readInt();
        camera.timeZone = source.readString();
        camera.dvrDays = source.readInt();
        camera.hdVideo = source.readString();
        camera.standby = source.readInt();
        camera.standbyStartTime = source.readString();
        camera.standbyEndTime = source.readString();
        camera.standbyServiceId = source.readInt();
        camera.sysTime = source.readString();
        camera.smbInfo = source.readParcelable(CameraInfo.SmbAdditionCameraInfo.class.getClassLoader());
        return camera;
    }


    public CameraInfo[] newCameraArray(int size) {
        return new CameraInfo[size];
    }

}
