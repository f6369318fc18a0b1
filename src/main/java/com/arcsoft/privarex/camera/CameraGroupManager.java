/*
 * Loads camera groups either from the local database or from the server's group list, and reads
 * the current group id from preferences. loadServerGroups turns the server's JSON into DeviceGroup
 * objects, each holding its device list as raw JSON text.
 */
package com.arcsoft.privarex.camera;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.database.CameraGroupDao;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.esd.Ret_CourseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraGroupManager {

    /**
     * 获取所有本地群组信息
     */
    public static synchronized List<DeviceGroup> loadLocalGroups(Context context) {
        Logger.debug("CameraGroupManager", "load from local");
        List<DeviceGroup> list = CameraGroupDao.getAllGroups(context.getContentResolver());
        return list;
    }

    /**
     * 从服务器获取群组信息
     */
    public static List<DeviceGroup> loadServerGroups(String userId) {
        Logger.debug("CameraGroupManager", "load from server");
        if (!TextUtils.isEmpty(userId)) {
            Ret_CourseInfo ci = PurchaseManager.getGroupList(userId);
            if (ci != null) {
                String data = ci.sData;
                if (ci.ret == 0 && !TextUtils.isEmpty(data)) {
                    List<DeviceGroup> groupList = new ArrayList<DeviceGroup>();
                    try {
                        JSONObject j = new JSONObject(data);
                        if (j != null) {
                            // The expected shape is an object whose "data" array holds group
                            // objects; if "data" is missing, the empty list is returned.
                            JSONArray array = j.optJSONArray("data");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject job = array.getJSONObject(i);
                                    JSONArray jarray = job.optJSONArray("details");
                                    DeviceGroup sharedGroup = new DeviceGroup();
                                    sharedGroup.setGroupId(job.optString("name"));
                                    sharedGroup.setGroupName(job.optString("groupId"));
                                    // A group without a "details" array keeps no device list.
                                    if (jarray != null) {
                                        sharedGroup.setDeviceListJson(jarray.toString());
                                    }
                                    groupList.add(sharedGroup);
                                }
                                return groupList;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return groupList;
                }
            }
        }
        return null;
    }

    public static String getGroupId(Context context) {
        // Returns an empty string when no group id is stored under "GroupId".
        PrefsHelper prefsHelper = PrefsHelper.open(context, "GeneralInfo");
        return prefsHelper.get("GroupId", "");
    }

}
