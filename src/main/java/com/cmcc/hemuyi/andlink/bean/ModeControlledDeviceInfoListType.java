/*
 * Gson type token that keeps the element type for parseQueryList, so each list item comes out as a
 * ModeControlledDeviceInfo.
 */
package com.cmcc.hemuyi.andlink.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ModeControlledDeviceInfoListType extends TypeToken<List<ModeControlledDeviceInfo>> {
    ModeControlledDeviceInfoListType() {
    }
}
