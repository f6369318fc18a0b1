// Stand-in for the Sina Weibo SDK, which no Maven registry serves: a status parsed from JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Status {
    public String id;
    public String text;

    public static Status parse(String json) {
        try {
            return parse(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    static Status parse(JSONObject o) {
        Status s = new Status();
        s.id = o.optString("idstr", o.optString("id"));
        s.text = o.optString("text");
        return s;
    }
}
