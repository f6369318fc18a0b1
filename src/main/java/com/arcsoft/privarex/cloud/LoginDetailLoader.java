/*
 * Fetches login detail records for an account through CoreCloudAPI.loginDetail on the background
 * thread and parses the JSON reply into LoginRecord objects. It hands them to the callback in
 * onPostExecute. The hasMore flag is set during parsing and read at delivery, so delivery relies
 * on loading having finished first.
 */
package com.arcsoft.privarex.cloud;

import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.privarex.data.LoginRecord;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDetailLoader extends BaseAsyncTask {
    private static final String TAG = LoginLogLoader.class.getSimpleName();

    private String account;
    private String token;
    private LoginDetailCallback callback;
    /**
     * Assigned only when the reply holds a non-empty logs array; otherwise it stays null and null
     * is delivered.
     */
    private List<LoginRecord> details;
    private boolean hasMore;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadLoginDetails();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is null when the call failed, the code was non-zero or the reply had no logs.
        deliverDetails((List<LoginRecord>) result);
    }

    public LoginDetailLoader(String account, String token, LoginDetailCallback callback) {
        this.account = account;
        this.token = token;
        this.callback = callback;
        this.hasMore = false;
    }

    protected List<LoginRecord> loadLoginDetails(Void... args) {
        List<LoginRecord> result = null;
        // Null is returned unless the call gives a non-null info with ret 0 and a non-empty sData.
        CoreCloudInfo info = CoreCloudAPI.getInstance().loginDetail(account, token);

        if (info != null && info.ret == 0 && !TextUtils.isEmpty(info.sData)) {
            try {
                JSONObject jObj = new JSONObject(info.sData);

                // A reply with no code field defaults to 0 and is treated as success.
                int code = jObj.optInt("code", 0);

                // Read before the code check, so the callback gets the reply's hasMore value even
                // when the code is an error.
                hasMore = jObj.optBoolean("hasMore", false);
                if (code == 0) {
                    JSONArray arrayLogs = jObj.optJSONArray("logs");

                    if (arrayLogs != null && arrayLogs.length() != 0) {
                        details = new ArrayList<LoginRecord>();
                        for (int i = 0; i < arrayLogs.length(); i++) {
                            JSONObject jLog = arrayLogs.getJSONObject(i);
                            // The label is telName when it is present and not JSON null, otherwise
                            // type; for example {"type":"web","loginTime":"5"} gives
                            // LoginRecord("web", "5"); a missing field gives "Unknow", and a
                            // missing time gives "0".
                            if(!jLog.isNull("telName")){
                                LoginRecord log = new LoginRecord(jLog.optString("telName", "Unknow"), jLog.optString("loginTime", "0"));
                                details.add(log);
                            } else {
                                LoginRecord log = new LoginRecord(jLog.optString("type", "Unknow"), jLog.optString("loginTime", "0"));
                                details.add(log);
                            }

                        }
                    }
                } else {
                    Log.e(TAG, "CloudSDK lastLogin: return " + code + " error: "
                            + jObj.optString("error"));
                    return null;
                }
            } catch (JSONException e) {
                // A malformed entry stops the loop; records added before it are still returned
                // through details below.
                e.printStackTrace();
            }
            result = details;
        }
        return result;
    }

    protected void deliverDetails(List<LoginRecord> logs) {
        // With no callback the loaded records are dropped.
        if (callback != null) {
            callback.onDetailsLoaded(logs, hasMore);
        }
    }
}
