/*
 * Loads an account's recent logins through CoreCloudAPI.lastLogin on the background thread and
 * parses the JSON reply into LoginRecord objects. It passes the list and the hasMore flag to the
 * callback on completion. hasMore is filled in while parsing and read when the list is delivered.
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

public class LoginLogLoader extends BaseAsyncTask {
    private static final String TAG = LoginLogLoader.class.getSimpleName();

    private String account;
    private String token;
    private LoginLogCallback callback;
    /**
     * Assigned only when the reply's logs array has entries; otherwise it stays null.
     */
    private List<LoginRecord> logs;
    private boolean hasMore = false;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadLoginLogs();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is null on a failed call, a non-zero code or an empty or missing logs array.
        deliverLogs((List<LoginRecord>) result);
    }

    public LoginLogLoader(String account, String token, LoginLogCallback callback) {
        this.account = account;
        this.token = token;
        this.callback = callback;
    }

    protected List<LoginRecord> loadLoginLogs(Void... args) {
        List<LoginRecord> result = null;
        CoreCloudInfo info = CoreCloudAPI.getInstance().lastLogin(account, token);
        // Parsing happens only when info is non-null, ret is 0 and sData is non-empty; otherwise
        // null is returned.
        if (info != null && info.ret == 0 && !TextUtils.isEmpty(info.sData)) {
            try {
                JSONObject jObj = new JSONObject(info.sData);

                // A missing code field counts as 0, that is success.
                int code = jObj.optInt("code", 0);

                // Taken from the reply before the code check, so even an error reply can set
                // hasMore.
                hasMore = jObj.optBoolean("hasMore", false);
                if (code == 0) {
                    JSONArray arrayLogs = jObj.optJSONArray("logs");

                    if (arrayLogs != null && arrayLogs.length() != 0) {
                        logs = new ArrayList<LoginRecord>();

                        for (int i = 0; i < arrayLogs.length(); i++) {

                            JSONObject jLog = arrayLogs.getJSONObject(i);
                            // A non-null telName becomes the label, otherwise type; for example
                            // {"telName":"A","loginTime":"9"} gives LoginRecord("A", "9"); absent
                            // fields fall back to "Unknow" and "0".
                            if(!jLog.isNull("telName")){
                                LoginRecord log = new LoginRecord(jLog.optString("telName", "Unknow"), jLog.optString("loginTime", "0"));
                                logs.add(log);

                            } else {
                                LoginRecord log = new LoginRecord(jLog.optString("type", "Unknow"), jLog.optString("loginTime", "0"));
                                logs.add(log);

                            }
                        }
                    }
                } else {
                    Log.e(TAG, "CloudSDK lastLogin: return " + code + " error: "
                            + jObj.optString("error"));
                    return null;
                }
            } catch (JSONException e) {
                // On a bad entry, parsing stops and the records collected so far are still
                // returned through logs.
                e.printStackTrace();
            }
            result = logs;
        }
        return result;
    }

    protected void deliverLogs(List<LoginRecord> logs) {
        // Nothing is delivered when no callback was given.
        if (callback != null) {
            callback.onLogsLoaded(logs, hasMore);
        }
    }
}
