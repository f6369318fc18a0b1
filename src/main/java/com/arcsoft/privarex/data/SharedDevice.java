/*
 * Maps a ShareDeviceInfo record onto the DeviceBase fields and overrides the base getters to read
 * them back. It also holds a thumbnail bitmap and a selection flag for display.
 * fromShareDeviceInfo fills the fields, and copyFrom refreshes an existing instance through the
 * same getters.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.closeli.data.DeviceBase;
import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.esd.ShareDeviceInfo;

public class SharedDevice extends DeviceBase {
    private String deviceStatus;
    private String shareId;
    private String shareUrl;
    private String timeZone;
    private Bitmap thumbnail;
    private String thumbnailUrls;
    private boolean selected = false;

    /**
     * The field mapping is as written: d.deviceName goes into type, which getAddress returns, and
     * d.deviceId goes into deviceName, which getSerialNumber returns. timeZone is returned by
     * getModelName. enabled is true only when onlineStatus equals available, ignoring case.
     */
    public static SharedDevice fromShareDeviceInfo(ShareDeviceInfo d) {
        if (d == null) {
            return null;
        }

        SharedDevice device = new SharedDevice();
        device.type = d.deviceName;
        device.deviceName = d.deviceId;
        device.deviceStatus = d.deviceStatus;
        device.enabled = "available".equalsIgnoreCase(d.onlineStatus);
        device.shareId = d.shareId;
        device.shareUrl = d.shareURL;
        device.thumbnailUrls = d.thumbnailUrlList;
        device.timeZone = d.timeZone;
        return device;
    }
    
    /**
     * Each getter used here returns the field it is assigned to: getAddress returns type, isOwner
     * returns enabled, getType returns shareId and getModelName returns timeZone. So this copies
     * field for field, while deviceName, thumbnail and selected stay unchanged.
     */
    public void copyFrom(SharedDevice source) {
        if (source == null) {
            return;
        }

        this.type = source.getAddress();
        this.deviceStatus = source.getDeviceStatus();
        this.enabled = source.isOwner();
        this.shareId = source.getType();
        this.shareUrl = source.getShareUrl();
        this.thumbnailUrls = source.getThumbnailUrls();
        this.timeZone = source.getModelName();
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    @Override
    public boolean isShared() {
        // Matches deviceStatus against On ignoring case, so a null status counts as not shared.
        return "On".equalsIgnoreCase(deviceStatus);
    }

    @Override
    public String getType() {
        return shareId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getThumbnailUrls() {
        return thumbnailUrls;
    }

    @Override
    public String getModelName() {
        return timeZone;
    }

    public Bitmap getThumbnail() {
        // A recycled bitmap cannot be drawn, so it is reported as no thumbnail.
        return thumbnail != null && !thumbnail.isRecycled() ? thumbnail : null;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLocalizedName(Context context) {
        // Joins the thumbnail directory directly to the display name of deviceName; no separator
        // is added here.
        return DeviceUtils.getThumbnailDir(context) + DeviceUtils.getDisplayName(context, this.deviceName);
    }

    @Override
    public String getSerialNumber() {
        return deviceName;
    }

    @Override
    public String getAddress() {
        return type;
    }

    @Override
    public boolean isOwner() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isOnline() {
        // enabled holds the online state taken from onlineStatus.
        return enabled;
    }
}
