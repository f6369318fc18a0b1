// Stand-in for the Sina Weibo SDK, which no Maven registry serves: an OpenAPI error parsed from JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
    public String error;
    public String error_code;
    public String request;

    public static ErrorInfo parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ErrorInfo info = new ErrorInfo();
            info.error = o.optString("error");
            info.error_code = o.optString("error_code");
            info.request = o.optString("request");
            return info;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
