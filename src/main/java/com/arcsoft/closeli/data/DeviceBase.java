/*
 * Abstract device model: subclasses report type, online state, sharing, ownership, address, serial
 * and model, while the base holds id and name, starts enabled with mode 1, and reports playback,
 * snapshot and audio support as false unless overridden.
 */
package com.arcsoft.closeli.data;

public abstract class DeviceBase {
	public String deviceId;
	public String deviceName;
	public String type = "Device";
	public boolean enabled = true;
	public int mode = 1;
	public abstract String getType();
	public abstract boolean isOnline();
	public abstract boolean isShared();
	public abstract boolean isOwner();
    public boolean isPlaybackSupported() {
        return false;
    }
    public boolean isSnapshotSupported() {
        return false;
    }
    public boolean isAudioCamera() {
        return false;
    }
	public abstract void setEnabled(boolean enabled);
	public abstract String getAddress();
	public abstract String getSerialNumber();
	public abstract String getModelName();
}
