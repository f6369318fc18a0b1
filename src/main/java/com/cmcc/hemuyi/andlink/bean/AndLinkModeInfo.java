/*
 * Describes one scene mode (name, id, on/off state, description, background and icon URLs, init
 * flag) and carries it between server JSON and Android Parcels. parse takes the models array out
 * of a JSON object and lets Gson fill each element's fields by matching their names. It uses the
 * AndLinkModeInfoListType token to get the generic list type. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, and CREATOR delegates to
 * AndLinkModeInfoCreator, which calls that constructor.
 */
package com.cmcc.hemuyi.andlink.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndLinkModeInfo implements Parcelable {

    /**
     * Values for isInit; an object that Gson parses without an isInit key keeps the int default 0,
     * which equals IS_INIT.
     */
    public static final int UN_INIT = 1;//未初始化过
    public static final int IS_INIT = 0;//已初始化过

    //以下是预置模式的相关信息
    public static final String MODE_AT_HOME = "在家";
    public static final String MODE_OUT_HOME = "离家";
    public static final String MODE_REST = "休息";
    public static final String MODE_CUSTOM = "自定义";

    /**
     * String values for onOff, the same values as AndlinkModeConstant.MODE_ON and MODE_OFF, so
     * compare with equals.
     */
    public static final String MODE_ON = "1";
    public static final String MODE_OFF = "2";

    /**
     * These field names double as the JSON keys Gson matches in parse, so renaming one leaves it
     * unfilled from the models array.
     */
    private String modelName;
    private String modelId;
    private String onOff;
    private String description;
    private String backgroundPicUrlOff;
    private String backgroundPicUrlOn;
    private String iconOffUrl;
    private String iconOnUrl;
    private int isInit;

    public void setModelName(String name) {
        modelName = name;
    }

    public void setModelId(String id) {
        modelId = id;
    }

    public void setOnOff(String status) {
        onOff = status;
    }

    public void setDescription(String des) {
        description = des;
    }

    public void setBackgroundPicUrlOff(String backPicUrlOff) {
        backgroundPicUrlOff = backPicUrlOff;
    }

    public void setBackgroundPicUrlOn(String backPicUrlOn) {
        backgroundPicUrlOn = backPicUrlOn;
    }

    public void setIconOffUrl(String iconUrlOff) {
        iconOffUrl = iconUrlOff;
    }

    public void setIconOnUrl(String iconUrlOn) {
        iconOnUrl = iconUrlOn;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelId() {
        return modelId;
    }

    public String getOnOff() {
        return onOff;
    }

    public String getDescription() {
        return description;
    }

    public String getBackgroundPicUrlOff() {
        return backgroundPicUrlOff;
    }

    public String getBackgroundPicUrlOn() {
        return backgroundPicUrlOn;
    }

    public String getIconOffUrl() {
        return iconOffUrl;
    }

    public String getIconOnUrl() {
        return iconOnUrl;
    }

    public int getIsInit() {
        return isInit;
    }

    public void setIsInit(int flag) {
        isInit = flag;
    }


    /**
     * Returns null for empty input, malformed JSON or a missing models array, otherwise Gson's
     * list, which is empty for an empty array. Example:
     * {"models":[{"modelName":"在家","onOff":"1"}]} gives one entry with those two fields set and
     * the other strings null. A type mismatch inside an element surfaces from Gson as an unchecked
     * exception, which the JSONException handler does not catch.
     */
    public static List<AndLinkModeInfo> parse(String jsonString) {
        if(TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            List<AndLinkModeInfo> list = null;
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                JSONArray array = jsonObj.optJSONArray("models");
                if (array != null) {
                    Gson gson = new Gson();
                    // The array is re-serialized with toString so Gson can read it, and the token
                    // subclass keeps the AndLinkModeInfo element type at runtime.
                    list = gson.fromJson(array.toString(), new AndLinkModeInfoListType().getType());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return list;
        }

    }

    /**
     * Reads in exactly the order writeToParcel writes (eight strings, then isInit), so adding a
     * field means adding it at the same position in both.
     */
    protected AndLinkModeInfo(Parcel in) {
        modelName = in.readString();
        modelId = in.readString();
        onOff = in.readString();
        description = in.readString();
        backgroundPicUrlOff = in.readString();
        backgroundPicUrlOn = in.readString();
        iconOffUrl = in.readString();
        iconOnUrl = in.readString();
        isInit = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modelName);
        dest.writeString(modelId);
        dest.writeString(onOff);
        dest.writeString(description);
        dest.writeString(backgroundPicUrlOff);
        dest.writeString(backgroundPicUrlOn);
        dest.writeString(iconOffUrl);
        dest.writeString(iconOnUrl);
        dest.writeInt(isInit);
    }


    /**
     * Android finds this field by name when unmarshalling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<AndLinkModeInfo> CREATOR = new AndLinkModeInfoCreator();
}
