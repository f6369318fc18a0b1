/*
 * Shows device and scene icons in ImageViews. The device methods look a device up in
 * AndLinkDeviceManager's device map, take a bundled drawable from LocalDrawable for its type id,
 * and take a remote icon URL from the device type map or the device record. A non-empty URL is
 * loaded with Glide, with the bundled drawable as both placeholder and error image, so a failed
 * download still shows it. An empty or missing URL sets the bundled drawable directly.
 * getDefaultSceneIcon maps scene names to bundled icons.
 */
package com.cmcc.hemuyi.iot.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.model.AndLinkDeviceTypeInfo;
import com.bumptech.glide.Glide;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.LocalDrawable;

import java.util.Map;

public class ImgUtil {

    /**
     * 显示设备图标
     *
     * @param deviceId
     * @param imageView
     */
    public static void setDeviceIcon(final String deviceId, final ImageView imageView) {
        // An id with no device record shows the default device icon. A known device gets its
        // type's "on" URL, or just its bundled drawable when the type is not in the type map or
        // has no URL.
        final Context context = IPCamApplication.getContext();

        final Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.iot_icon_device_default);
        Map<String, AndLinkDeviceTypeInfo> mAndLinkDeviceTypeInfo = AndLinkDeviceManager.getInstance().getDeviceTypesById();

        final AndLinkDeviceInfo andLinkDeviceInfo = AndLinkDeviceManager.getInstance().getDevicesById().get(deviceId);

        if (andLinkDeviceInfo != null) {
            final Drawable drawable = IPCamApplication.getContext().getResources().
                    getDrawable(LocalDrawable.getLocalDrawable(andLinkDeviceInfo.getDeviceTypeId()));


            String deviceTypeIconUrl = "";
            AndLinkDeviceTypeInfo andLinkDeviceTypeInfo = mAndLinkDeviceTypeInfo.get(andLinkDeviceInfo.getDeviceTypeId());
            if (andLinkDeviceTypeInfo != null) {
                deviceTypeIconUrl = andLinkDeviceTypeInfo.getDeviceTypeOnUrl();
            }
            if (!TextUtils.isEmpty(deviceTypeIconUrl)) {
                // thumbnail(0.1f) makes Glide first show a copy at a tenth of the target size
                // while the full image loads.
                Glide.with(context).load(deviceTypeIconUrl).thumbnail(0.1f)
                        .placeholder(drawable).error(drawable).into(imageView);
            } else {
                imageView.setImageDrawable(drawable);
            }
        } else {
            imageView.setImageDrawable(defaultDrawable);
        }
    }


    /**
     * Same lookup as setDeviceIcon without the thumbnail pass, but an unknown device id leaves the
     * ImageView as it was instead of showing the default icon.
     */
    public static void setImageViewIcon(String deviceId, ImageView imageView) {
        Map<String, AndLinkDeviceTypeInfo> mAndLinkDeviceTypeInfo = AndLinkDeviceManager.getInstance().getDeviceTypesById();
        AndLinkDeviceInfo andLinkDeviceInfo = AndLinkDeviceManager.getInstance().getDevicesById().get(deviceId);

        if (andLinkDeviceInfo != null) {

            String deviceTypeIconUrl = "";

            // Logs the device record's own on-URL for one fixed type id; the URL loaded below
            // comes from the type map instead.
            if("e8a590dbc21743008e0c228a68dc1f8a".equals(andLinkDeviceInfo.getDeviceTypeId())){
                Logger.error("无线WIFI开关", "url=" + andLinkDeviceInfo.getDeviceTypeOnUrl());
            }

            final Drawable drawable = IPCamApplication.getContext().getResources().getDrawable(LocalDrawable.getLocalDrawable(andLinkDeviceInfo.getDeviceTypeId()));
            AndLinkDeviceTypeInfo andLinkDeviceTypeInfo = mAndLinkDeviceTypeInfo.get(andLinkDeviceInfo.getDeviceTypeId());
            if (andLinkDeviceTypeInfo != null) {
                deviceTypeIconUrl = andLinkDeviceTypeInfo.getDeviceTypeOnUrl();
            }

            if (!TextUtils.isEmpty(deviceTypeIconUrl)) {
                Glide.with(IPCamApplication.getContext()).load(deviceTypeIconUrl).placeholder(drawable).error(drawable).into(imageView);
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * status chooses between on and off images. It is passed to LocalDrawable for the bundled
     * drawable, and it picks getDeviceTypeOnUrl or getDeviceTypeOffUrl from the type info. Unknown
     * device ids leave the view unchanged.
     */
    public static void setImageViewIcon(String deviceId, ImageView imageView, boolean status) {
        Map<String, AndLinkDeviceTypeInfo> mAndLinkDeviceTypeInfo = AndLinkDeviceManager.getInstance().getDeviceTypesById();
        AndLinkDeviceInfo andLinkDeviceInfo = AndLinkDeviceManager.getInstance().getDevicesById().get(deviceId);

        if (andLinkDeviceInfo != null) {

            String deviceTypeIconUrl = "";

            final Drawable drawable = IPCamApplication.getContext().getResources().getDrawable(LocalDrawable.getLocalDrawable(andLinkDeviceInfo.getDeviceTypeId(), status));
            AndLinkDeviceTypeInfo andLinkDeviceTypeInfo = mAndLinkDeviceTypeInfo.get(andLinkDeviceInfo.getDeviceTypeId());
            if (andLinkDeviceTypeInfo != null) {
                if (status) {
                    deviceTypeIconUrl = andLinkDeviceTypeInfo.getDeviceTypeOnUrl();
                } else {
                    deviceTypeIconUrl = andLinkDeviceTypeInfo.getDeviceTypeOffUrl();
                }
            }

            if (!TextUtils.isEmpty(deviceTypeIconUrl)) {
                Glide.with(IPCamApplication.getContext()).load(deviceTypeIconUrl).placeholder(drawable).error(drawable).into(imageView);
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Takes the device record directly, so no manager lookup is made and the on or off URL is read
     * from the record rather than the type map; a null record does nothing.
     */
    public static void setImageViewIcon(AndLinkDeviceInfo andLinkDeviceInfo, ImageView imageView, boolean status) {

        if (andLinkDeviceInfo != null) {
            String deviceTypeIconUrl = "";

            final Drawable drawable = IPCamApplication.getContext().getResources().getDrawable(LocalDrawable.getLocalDrawable(andLinkDeviceInfo.getDeviceTypeId(), status));

            if (status) {
                deviceTypeIconUrl = andLinkDeviceInfo.getDeviceTypeOnUrl();
            } else {
                deviceTypeIconUrl = andLinkDeviceInfo.getDeviceTypeOffUrl();
            }

            if (!TextUtils.isEmpty(deviceTypeIconUrl)) {
                Glide.with(IPCamApplication.getContext()).load(deviceTypeIconUrl).placeholder(drawable).error(drawable).into(imageView);
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Loads deviceTypeIconUrl with drawable as placeholder and error image, or sets drawable
     * directly when the URL is null or empty.
     */
    public static void setImageViewIcon(String deviceTypeIconUrl,ImageView imageView,Drawable drawable){

        if (!TextUtils.isEmpty(deviceTypeIconUrl)) {
            Glide.with(IPCamApplication.getContext()).load(deviceTypeIconUrl).placeholder(drawable).error(drawable).into(imageView);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Same as the Drawable overload, after resolving the resource id to a drawable.
     */
    public static void setImageViewIcon(String deviceTypeIconUrl,ImageView imageView,int id){

        final Drawable drawable = IPCamApplication.getContext().getResources().getDrawable(id);
        if (!TextUtils.isEmpty(deviceTypeIconUrl)) {
            Glide.with(IPCamApplication.getContext()).load(deviceTypeIconUrl).placeholder(drawable).error(drawable).into(imageView);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Four fixed scene names each map to their own icon by exact equals, and any other name gets
     * the custom icon. A null name throws NullPointerException from equals.
     */
    public static Drawable getDefaultSceneIcon(String mSceneName) {

        Drawable drawable;
        if (mSceneName.equals("在家")) {
            drawable = IPCamApplication.getContext().getResources().getDrawable(R.drawable.level_backhome_ic);
        } else if (mSceneName.equals("离家")) {
            drawable = IPCamApplication.getContext().getResources().getDrawable(R.drawable.level_lefthome_ic);
        } else if (mSceneName.equals("早安")) {
            drawable = IPCamApplication.getContext().getResources().getDrawable(R.drawable.level_goodmorning_ic);
        } else if (mSceneName.equals("晚安")) {
            drawable = IPCamApplication.getContext().getResources().getDrawable(R.drawable.level_goodnight_ic);
        } else {
            drawable = IPCamApplication.getContext().getResources().getDrawable(R.drawable.level_custom_ic);
        }
        return drawable;
    }
}
