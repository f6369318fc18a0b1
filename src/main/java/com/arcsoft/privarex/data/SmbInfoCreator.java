/*
 * Rebuilds a CameraInfo.SmbAdditionCameraInfo from a Parcel in the order its writeToParcel writes
 * the fields: type, index, ip, username, password, mac, port, HTTP port, RTSP port and mode.
 */
package com.arcsoft.privarex.data;

import android.os.Parcel;
import android.os.Parcelable;

final class SmbInfoCreator implements Parcelable.Creator<CameraInfo.SmbAdditionCameraInfo> {

	@Override
	public CameraInfo.SmbAdditionCameraInfo createFromParcel(Parcel source) {
		return parseSmbInfo(source);
	}

	@Override
	public CameraInfo.SmbAdditionCameraInfo[] newArray(int size) {
		return newSmbArray(size);
	}

	/**
	 * The setters only store values, so the result matches what copyFrom would produce from the
	 * written object.
	 */
	public CameraInfo.SmbAdditionCameraInfo parseSmbInfo(Parcel source) {
		CameraInfo.SmbAdditionCameraInfo smbInfo = new CameraInfo.SmbAdditionCameraInfo();
		smbInfo.setType(source.readInt());
		smbInfo.setIndex(source.readInt());
		smbInfo.setIp(source.readString());
		smbInfo.setUsername(source.readString());
		smbInfo.setPassword(source.readString());
		smbInfo.setMac(source.readString());
		smbInfo.setPort(source.readInt());
		smbInfo.setHttpPort(source.readInt());
		smbInfo.setRtspPort(source.readInt());
		smbInfo.setMode(source.readInt());
		return smbInfo;
	}

	public CameraInfo.SmbAdditionCameraInfo[] newSmbArray(int size) {
		return new CameraInfo.SmbAdditionCameraInfo[size];
	}

}
