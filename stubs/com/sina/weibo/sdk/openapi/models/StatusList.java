// Stand-in for the Sina Weibo SDK, which no Maven registry serves: a list of statuses parsed from JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class StatusList {
    public ArrayList<Status> statusList = new ArrayList<>();
    public int total_number;

    public static StatusList parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            StatusList list = new StatusList();
            list.total_number = o.optInt("total_number");
            JSONArray statuses = o.optJSONArray("statuses");
            for (int i = 0; statuses != null && i < statuses.length(); i++) {
                list.statusList.add(Status.parse(statuses.getJSONObject(i)));
            }
            return list;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
