/*
 * Copies a CheckCameraRet through updateFrom and answers update questions from the copied flags.
 * reported lets a caller mark the update as handled, so hasPendingUpdate and isUpdateRequired
 * return false until the next updateFrom. It moves between components as a Parcelable, written and
 * read field by field in the same order.
 */
package com.arcsoft.privarex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.arcsoft.esd.CheckCameraRet;

/**
 * Result of a camera firmware check: the camera's own firmware and embedded app versions, the new
 * firmware version and the package to send, and whether an update is pending (update type not 0),
 * required (type 2) or must first be activated on the server (call-update-status flag).
 */
public class CameraUpdateInfo implements Parcelable {
	private String downloadUrl;
	private String md5;
	private String firmwareVersion;
	private String embeddedAppVersion;
	private String cameraFirmwareVersion;
	private String description;
	private int updateType;
	private int failFlag;
	private int callUpdateStatus;
	private long packageSize;
	private boolean reported;

	public CameraUpdateInfo() {
	}

	public void updateFrom(CheckCameraRet ret) {
		downloadUrl = ret.sUrl;
		md5 = ret.sChecksum;
		firmwareVersion = ret.sNFirmwareVersion;
		embeddedAppVersion = ret.sCCameraAppVersion;
		cameraFirmwareVersion = ret.sCFirmwareVersion;
		description = ret.sNCameraDescription;
		updateType = ret.iUpdateType;
		failFlag = ret.iFailFlag;
		callUpdateStatus = ret.iCallUpdateCameraStatus;
		// Each new check result clears the mark, so the update shows as pending again.
		reported = false;
	}

	public boolean hasPendingUpdate() {
		// Pending needs a check that did not fail, an update type other than 0 and no mark. For
		// example, failFlag 0 with type 2 and no mark is pending and required, while type 1 is
		// only pending.
		return failFlag == 0 && updateType != 0 && !reported;
	}

	public boolean isUpdateRequired() {
		return hasPendingUpdate() && updateType == 2;
	}

	/**
	 * Depends only on the call-update-status value, not on failFlag or reported.
	 */
	public boolean needsDownload() {
		return callUpdateStatus != 0;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void markReported() {
		reported = true;
	}

	/**
	 * Returns the last path segment of the download URL with any query removed. For example, a URL
	 * ending /fw/cam_1.2.bin?sig=x gives cam_1.2.bin, and a URL with no slash is returned whole.
	 */
	public String getFileName() {
		if (downloadUrl == null) {
			return null;
		}
		String path = downloadUrl;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Returns the newly offered firmware version; getFirmwareVersion returns the camera's current
	 * one.
	 */
	public String getVersion() {
		return firmwareVersion;
	}

	public String getFirmwareVersion() {
		return cameraFirmwareVersion;
	}

	public String getEmbeddedAppVersion() {
		return embeddedAppVersion;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public long getPackageSize() {
		return packageSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(downloadUrl);
		dest.writeString(md5);
		dest.writeString(firmwareVersion);
		dest.writeString(embeddedAppVersion);
		dest.writeString(cameraFirmwareVersion);
		dest.writeString(description);
		dest.writeInt(updateType);
		dest.writeInt(failFlag);
		dest.writeInt(callUpdateStatus);
		dest.writeLong(packageSize);
		// The boolean is written with writeInt: 1 means true, and any nonzero value reads back as
		// true.
		dest.writeInt(reported ? 1 : 0);
	}

	public static final Parcelable.Creator<CameraUpdateInfo> CREATOR = new Parcelable.Creator<CameraUpdateInfo>() {
		@Override
		public CameraUpdateInfo createFromParcel(Parcel source) {
			CameraUpdateInfo info = new CameraUpdateInfo();
			info.downloadUrl = source.readString();
			info.md5 = source.readString();
			info.firmwareVersion = source.readString();
			info.embeddedAppVersion = source.readString();
			info.cameraFirmwareVersion = source.readString();
			info.description = source.readString();
			info.updateType = source.readInt();
			info.failFlag = source.readInt();
			info.callUpdateStatus = source.readInt();
			info.packageSize = source.readLong();
			info.reported = source.readInt() != 0;
			return info;
		}

		@Override
		public CameraUpdateInfo[] newArray(int size) {
			return new CameraUpdateInfo[size];
		}
	};
}
