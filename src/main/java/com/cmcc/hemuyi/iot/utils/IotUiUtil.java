/*
 * Shows toasts and reads strings and colours through the application context; lookups that throw
 * are printed and give a fallback value.
 */
package com.cmcc.hemuyi.iot.utils;

import android.widget.Toast;

import com.arcsoft.privarex.IPCamApplication;
import com.growingio.android.sdk.agent.VdsAgent;

public class IotUiUtil {

    public static void toast(String msg) {
        Toast toast = Toast.makeText(IPCamApplication.getContext(), msg, Toast.LENGTH_LONG);
        // makeText returns a Toast, so this test is false and the toast is shown through
        // VdsAgent.showToast.
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Gives "" when the lookup throws.
     */
    public static String getString(int res){
        String strResult = "";
        try {
            strResult = IPCamApplication.getContext().getString(res);
        }catch (Exception e){
            e.printStackTrace();
        }

        return strResult;
    }

    /**
     * Gives 0 when the lookup throws, which as a colour is fully transparent.
     */
    public static int getColor(int res){
        int clr = 0;
        try {
            clr = IPCamApplication.getContext().getResources().getColor(res);
        }catch (Exception e){
            e.printStackTrace();
        }

        return clr;
    }
}
