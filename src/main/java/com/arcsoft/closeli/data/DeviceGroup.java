/*
 * Named group of devices whose membership is stored as a JSON array string and read back as
 * GroupCameraRef entries on each getDevices call. An ordered id list set through setDeviceIds is
 * turned into that JSON by toDeviceIdsJson, and syncDeviceListJson writes the result into the
 * stored string, so ids must be set before syncing.
 */
package com.arcsoft.closeli.data;

import android.database.Cursor;

import com.arcsoft.privarex.data.GroupCameraRef;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGroup {

	private String groupId;
	private String groupName;
	private String deviceListJson;
	private ArrayList<GroupCameraRef> devices;
	private ArrayList<String> deviceIds;

	public DeviceGroup() {

	}

	/**
	 * Falls back to parsing the stored JSON, so a null or unparsable list gives 0.
	 */
	public int getDeviceCount() {
		if (devices != null)
			return devices.size();
		else if (getDevices() != null)
			return getDevices().size();
		else
			return 0;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setDeviceListJson(String deviceListJson) {
		this.deviceListJson = deviceListJson;
	}

	public ArrayList<GroupCameraRef> getDevices() {
		return parseDevices(deviceListJson);
	}

	/**
	 * Orders are 1-based by list position: ids a, b give
	 * [{"deviceId":"a","orders":1},{"deviceId":"b","orders":2}]. A null or empty id list returns
	 * null.
	 */
	public String toDeviceIdsJson() {
		String cameraListJson = null;
		if (this.deviceIds != null && this.deviceIds.size() > 0) {
			JSONArray array = new JSONArray();

			for (int i = 0; i < this.deviceIds.size(); i++) {
				JSONObject json = new JSONObject();
				try {
					json.put("deviceId", this.deviceIds.get(i));
					json.put("orders", i + 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				array.put(json);
			}

			cameraListJson = array.toString();
		}

		return cameraListJson;
	}

	public void setDeviceIds(ArrayList deviceIds) {
		this.deviceIds = deviceIds;
	}

	/**
	 * Keeps the existing JSON when there are no ids, so syncing with an empty list never clears
	 * the group.
	 */
	public String syncDeviceListJson() {
		String listJson = toDeviceIdsJson();
		if (listJson == null) {
			return deviceListJson;
		} else {
			this.deviceListJson = listJson;
			return deviceListJson;
		}
	}

	/**
	 * Reads id, name and device JSON from columns 1 to 3; column 0 is not read.
	 */
	public static DeviceGroup fromCursor(Cursor cursor) {
		if (cursor != null) {
			DeviceGroup item = new DeviceGroup();

			item.setGroupId(cursor.getString(1));
			item.setGroupName(cursor.getString(2));
			item.setDeviceListJson(cursor.getString(3));

			return item;
		}

		return null;
	}

	/**
	 * Returns null for null or invalid JSON; each entry's "orders" value is passed on as a string.
	 */
	public ArrayList<GroupCameraRef> parseDevices(String json) {

		if (json != null) {
			JSONArray array = null;

			try {
				array = new JSONArray(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
				array = null;
			}

			if (array != null) {
				ArrayList<GroupCameraRef> deviceList = new ArrayList<GroupCameraRef>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = null;

					try {
						obj = array.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();

						obj = null;
					}

					GroupCameraRef camera = new GroupCameraRef(obj.optString("deviceId"), obj.optString("orders"));

					deviceList.add(camera);
				}

				return deviceList;
			}
		}

		return null;
	}
}
