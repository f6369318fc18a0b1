/*
 * Holds a device's registration state on the server, its MAC and the phone number bound to it,
 * built from a JSON response by the static parse method. parse reads the keys flag, mac and
 * phoneNo. It returns null for empty input or malformed JSON, so callers must null-check the
 * result. Until a status is set, isRegistered stays -1, which differs from both the 0 and the 1
 * constant.
 */
package com.cmcc.hemuyi.andlink.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备注册状态信息
 *
 * @see <p>注册状态值（int flag）：  1为设备未注册至服务器， 0为设备已注册至服务器</p>
 * @see <p>当需要查询多个设备注册状态时，将查询的设备Mac地址通过（String mac）的格式传递，格式为mac1,mac2,mac3。</p>
 * @see <p>     返回的（String mac）为注册设备的Mac地址。</p>
 * @see <p>（String phoneNo）传递需要与设备绑定的手机号； 需要解+86。</p>
 */
public class AndLinkDeviceRegisterStatus {

    //需要登录，查询设备注册状态时，所需使用的常量
    public static int REGISTERED_TO_SERVER = 0; //已注册
    public static int UNREGISTERED_TO_SERVER = 1;//未注册

    private int isRegistered = -1; //默认为状态不可知
    private String mac;
    private String phoneNum;


    public void setRegisteStatus(int registeStatus) {
        isRegistered = registeStatus;
    }

    public int isRegistered() {
        return isRegistered;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }


    public static AndLinkDeviceRegisterStatus parse(String jsonString){
        AndLinkDeviceRegisterStatus entity = new AndLinkDeviceRegisterStatus();
        if (TextUtils.isEmpty(jsonString)){
            return null;
        }else{
            try {
                JSONObject json = new JSONObject(jsonString);
                if (json != null){

                    // optInt yields 0 when flag is missing or not numeric, so a response without
                    // flag reads the same as REGISTERED_TO_SERVER.
                    entity.setRegisteStatus(json.optInt("flag"));
                    // optString gives an empty string rather than null for a missing key, so mac
                    // and phoneNum are non-null after a successful parse.
                    entity.setMac(json.optString("mac"));
                    entity.setPhoneNum(json.optString("phoneNo"));
                    return entity;
                }else{
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
