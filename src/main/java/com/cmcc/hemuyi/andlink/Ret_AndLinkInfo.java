/*
 * Parses a two-level JSON response. The outer object's sdkCode is checked first, and only when it
 * is zero is the nested sdkData JSON string read for resultCode, data, resultMsg and flag.
 */
package com.cmcc.hemuyi.andlink;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Ret_AndLinkInfo {

    public int ret;
    public int flag;
    public String sData;
    public String resultMsg;

    /**
     * For {"sdkCode":0,"sdkData":"{\"resultCode\":\"0\",\"data\":\"x\"}"}, ret is 0 and sData is
     * "x". For {"sdkCode":5}, ret is 5 and sData is null. Null or empty input gives ret 0 and
     * sData null.
     */
    public static Ret_AndLinkInfo parse(String result) {
        int iResult = 0;
        String sData = null;
        Ret_AndLinkInfo retinfo = new Ret_AndLinkInfo();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                iResult = object.optInt("sdkCode");
                if (iResult == 0) {
                    sData = object.optString("sdkData");
                    if (!TextUtils.isEmpty(sData)) {
                        JSONObject sdkJson = new JSONObject(sData);
                        String resultCode = sdkJson.optString("resultCode");
                        // resultCode arrives as a string and replaces the outer code; a missing or
                        // non-numeric value throws NumberFormatException, which gives ret -1.
                        iResult = Integer.parseInt(resultCode);
                        sData = sdkJson.optString("data");
                        String resultMsg=sdkJson.optString("resultMsg");
                        int flag =sdkJson.optInt("flag");
                        retinfo.resultMsg=resultMsg;
                        retinfo.flag = flag;
                    }
                }
            } catch (JSONException e) {
                // On any parse failure ret becomes -1, but sData keeps whatever was assigned
                // before the throw, such as the raw sdkData string.
                iResult = -1;
                e.printStackTrace();
            } catch (NumberFormatException e) {
                iResult = -1;
                e.printStackTrace();
            }
        }
        retinfo.ret = iResult;
        retinfo.sData = sData;
        return retinfo;
    }
}
