/*
 * Passes a call's peer and call type between components as a Parcelable. writeToParcel and
 * createFromParcel must handle peerId and then callType in the same order, or the values shift.
 */
package com.privarex.videolib.remoteTools;

import android.os.Parcel;
import android.os.Parcelable;

/** The peer of a call session and the call type (1 = video call placed by this side). */
public class CLNetworkData implements Parcelable {
    public String peerId;
    public long callType;

    public CLNetworkData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null peer id is written as a null string and read back as null.
        dest.writeString(peerId);
        dest.writeLong(callType);
    }

    public static final Creator<CLNetworkData> CREATOR = new Creator<CLNetworkData>() {
        @Override
        public CLNetworkData createFromParcel(Parcel in) {
            CLNetworkData d = new CLNetworkData();
            d.peerId = in.readString();
            d.callType = in.readLong();
            return d;
        }

        @Override
        public CLNetworkData[] newArray(int size) {
            return new CLNetworkData[size];
        }
    };
}
