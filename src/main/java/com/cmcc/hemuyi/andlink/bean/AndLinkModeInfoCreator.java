/*
 * Parcelable factory behind AndLinkModeInfo.CREATOR. It rebuilds objects through the Parcel
 * constructor and allocates typed arrays.
 */
package com.cmcc.hemuyi.andlink.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AndLinkModeInfoCreator implements Parcelable.Creator<AndLinkModeInfo> {

    @Override
    public AndLinkModeInfo createFromParcel(Parcel source) {
        return new AndLinkModeInfo(source);
    }

    @Override
    public AndLinkModeInfo[] newArray(int size) {
        return new AndLinkModeInfo[size];
    }
}
