/*
 * Holds one camera of a device group as its device id and its order in the group, both kept as
 * text; the device id also serves as the camera's source id.
 */
package com.arcsoft.privarex.data;

/**
 * One camera entry of a device group: the camera's device id and its position in the group.
 */
public class GroupCameraRef {
	private String deviceId;
	/**
	 * Kept exactly as given; nothing here parses or checks it.
	 */
	private String orders;

	public GroupCameraRef(String deviceId, String orders) {
		this.deviceId = deviceId;
		this.orders = orders;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/** The group stores the camera by its source id, which is its device id. */
	public String getSrcId() {
		return deviceId;
	}

	public String getOrders() {
		return orders;
	}
}
