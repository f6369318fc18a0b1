/*
 * Describes one device video stream (channel, main or sub stream, URL, frame size, activity state
 * and flags) and flattens it to a Parcel, with the companion creator class reading it back.
 */
package com.arcsoft.engine.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PeerMessage$DeviceStreamInfo implements Parcelable {
	public static int STATE_UNKNOWN = -1;
	public static int STATE_INACTIVE = 0;
	public static int STATE_ACTIVE = 1;
	
	public int channelId;   //设备唯一表示
	public int streamType;  //0:main, 1:sub
	public String streamUrl;
	public int videoWidth;
	public int videoHeight;
	public int state = STATE_UNKNOWN;
	public byte flags;      //是否采用数据通道获取摄像头流，码流格式等标志

	public final static Parcelable.Creator<PeerMessage$DeviceStreamInfo> CREATOR = new PeerMessage$DeviceStreamInfo$1();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(channelId);
		dest.writeInt(streamType);
		dest.writeString(streamUrl);
		dest.writeInt(videoWidth);
		dest.writeInt(videoHeight);
		dest.writeInt(state);
		dest.writeByte(this.flags);
	}

}
