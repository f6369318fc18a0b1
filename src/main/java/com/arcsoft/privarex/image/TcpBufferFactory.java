/*
 * Static helpers that choose which TcpBufferSource builds a buffer. Camera sources differ by tag;
 * device sources are keyed by getDeviceKey.
 */
package com.arcsoft.privarex.image;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.SharedDevice;

public class TcpBufferFactory {

    public static TcpBufferSource createTcpBuffer(Context context, CameraInfo info) {
        return createDefaultTcpBuffer(context, info);
    }

    public static TcpBufferSource createQvgaTcpBuffer(Context context, CameraInfo info) {
        // Category 5 gets the "qvga" tag, giving it a cache key distinct from the default-tag
        // entry of the same camera.
        String tag = (info.getDeviceCategory() == 5) ?
            "qvga" : AppConfig.defaultTag;
        return new QvgaTcpBufferSource(info, context, tag);
    }

    public static TcpBufferSource createDefaultTcpBuffer(Context context, CameraInfo info) {
        return new DefaultTcpBufferSource(info, context, AppConfig.defaultTag);
    }

    public static TcpBufferSource createDeviceTcpBuffer(Context context, SharedDevice device) {
        return new DeviceTcpBufferSource(context, device);
    }

    public static String getDeviceKey(SharedDevice device) {
        String value = device.getSerialNumber();
        // TextUtils.isEmpty also treats null as empty, so a device without a serial is keyed by
        // its type.
        if (TextUtils.isEmpty(value))
            value = device.getType();
        return value;
    }

}
