/*
 * Turns an error code into a display message by looking up the string resource named error_code_
 * plus the code, then appending the code in full-width brackets.
 */
package com.cmcc.hemuyi.iot.utils;

import android.content.Context;
import android.content.res.Resources;

import com.arcsoft.privarex.IPCamApplication;

public class ErrorUtil {
    public static String getErrorMsg(String errorcode){
        String result = "";
        Context context = IPCamApplication.getContext();
        String mPackageName = context.getPackageName();
        Resources mResources = context.getResources();
        try {
            // A missing name gives id 0, so getString throws and the empty result is returned.
            int resId = mResources.getIdentifier("error_code_" + errorcode, "string", mPackageName);
            result = context.getString(resId);
            result += "（"+errorcode+"）";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
