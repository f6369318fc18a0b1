/*
 * Parcelable creator for DeviceStreamInfo, which Android calls through createFromParcel to rebuild
 * one object and through newArray to allocate typed arrays, each delegating to a helper here.
 */
package com.arcsoft.engine.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PeerMessage$DeviceStreamInfo$1 implements Parcelable.Creator<PeerMessage$DeviceStreamInfo> {

    @Override
    public PeerMessage$DeviceStreamInfo createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public PeerMessage$DeviceStreamInfo[] newArray(int size) {
        return newStreamInfoArray(size);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: channel, stream type, URL,
     * width, height, state, then the flags byte, and any mismatch shifts every later read.
     */
    public PeerMessage$DeviceStreamInfo readFromParcel(Parcel source) {
        PeerMessage$DeviceStreamInfo info = new PeerMessage$DeviceStreamInfo();
        info.channelId = source.readInt();
        info.streamType = source.readInt();
        info.streamUrl = source.readString();
        info.videoWidth = source.readInt();
        info.videoHeight = source.readInt();
        info.state = source.readInt();
        info.flags = source.readByte();
        return info;
    }

    public PeerMessage$DeviceStreamInfo[] newStreamInfoArray(int size) {
        return new PeerMessage$DeviceStreamInfo[size];
    }

}
