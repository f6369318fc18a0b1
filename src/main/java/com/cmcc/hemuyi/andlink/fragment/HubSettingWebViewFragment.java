/*
 * Shows a web page in a JS-bridge WebView where the user picks a value for one hub device
 * parameter, either a lamp colour or an alert sound, and stores the chosen value. onCreateView
 * sets up the WebView and calls updateData. updateData reads the current strategy, command, action
 * and device from the base fragment, resolves the device parameter and any existing control entry,
 * then posts the page URL with the token, device, language and preselected value. Values the page
 * sends back reach the default bridge handler. With no strategy, updateCtrlDevice uploads the
 * whole controlled-device list on a background task and rolls back the local change if the upload
 * fails; with a strategy, updateAction edits the first rule in memory.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo.DeviceParam;
import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.cmcc.hemuyi.andlink.AndLinkManager.SimpleMessage;
import com.cmcc.hemuyi.andlink.bean.ModeControlledDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.ModeControlledDeviceInfo.Command;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo.StrategyRuleAction;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HubSettingWebViewFragment extends StrategyBaseFragment {
    private static final String TAG = "HubSettingWebView";
    private BridgeWebView mBridgeWebView;
    /**
     * Value the page should show as already selected; updateData fills it from the current
     * command, else from the current action, else leaves it empty.
     */
    private String valueStr = "";
    //灯光颜色h5网页地址
    private static final String HUB_LIGHT_POST_URL = ServerConfig.getSuiteH5PagesUrl()+"/andlink/hubLampColor";
    //提示音h5网页地址
    private static final String HUB_ALERT_RINGTONE_URL = ServerConfig.getSuiteH5PagesUrl()+"/andlink/hubWarnSound";

    AndLinkDeviceInfo mDeviceInfo;
    AndLinkDeviceInfo.DeviceParam mDeviceParam;
    StrategyInfo mStrategyInfo;
    /**
     * Controlled-device entry already in the list for this device; updateSavedValue resets it on
     * every updateData and looks it up only when no strategy is being edited.
     */
    ModeControlledDeviceInfo existedCtrlInfo;

    /**
     * newCtrlInfo and newCommand remember what doInBackground added to the shared list, so that
     * onPostExecute can remove exactly that object when the upload fails.
     */
    ModeControlledDeviceInfo newCtrlInfo;
    ModeControlledDeviceInfo.Command newCommand;
    private StrategyInfo.StrategyRuleAction mAction;
    /**
     * At most one upload is kept here; updateCtrlDevice and onStop cancel it and clear it.
     */
    BaseAsyncTask<Void, Void, AndLinkManager.SimpleMessage> updateCtrlDeviceTask = null;
    /**
     * Value ctrlCommand held before the background task overwrote it, restored when the upload
     * fails.
     */
    String oldValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.al_fragment_hub_light_color_setting, container, false);
        mBridgeWebView = (BridgeWebView) view.findViewById(R.id.bwv_hub_light_color);
        mBridgeWebView.setBackgroundColor(getResources().getColor(R.color.homepage_background_color));
        mBridgeWebView.getSettings().setDomStorageEnabled(true);
        mBridgeWebView.getSettings().setDatabaseEnabled(true);
        // Below KitKat, setDatabaseEnabled only takes effect once the WebView has an explicit
        // database path, here under the app's data directory; later API levels ignore this
        // setting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String databasePath = mBridgeWebView.getContext().getPackageName() + "/databases/";
            mBridgeWebView.getSettings().setDatabasePath("/data/data/" + databasePath);
        }
        mBridgeWebView.setWebViewClient(new AndLinkClient(mBridgeWebView));
        mBridgeWebView.setWebChromeClient(new AndLinkChromeClient());
        // The default handler receives every message the page sends without naming a specific
        // handler.
        mBridgeWebView.setDefaultHandler(new AndLinkSensorDetailsHandler());
        // The clients and handler must already be set when updateData starts the page load, so
        // that load errors and replies are caught; updateViews runs afterwards because it reads
        // the mDeviceParam that updateData resolves.
        updateData();
        updateViews();
        return view;
    }

    class AndLinkClient extends BridgeWebViewClient {
        AndLinkClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error replaces the page with the local network error asset.
            showNetWorkError();
        }
    }

    final void showNetWorkError() {
        mBridgeWebView.loadUrl("file:///android_asset/network_error.html");
    }

    public class AndLinkChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Without this check the error page's own title would be tested as well and could load
            // the error page again.
            if ("file:///android_asset/network_error.html".equals(view.getUrl())) {
                return;
            }
            // When the device is offline the error page is shown, whatever the title says.
            if (NetworkUtils.isNetworkAvailable()) {
                if (TextUtils.isEmpty(title)) {
                    showNetWorkError();
                } else {
                    // A title such as "404 Not Found" or "500 Internal Error" contains one of
                    // these markers and is treated as a failed load.
                    if (title.contains("40") || title.contains("50") || title.contains("Error")) {
                        showNetWorkError();
                    }
                }
            } else {
                showNetWorkError();
            }
        }
    }

    class AndLinkSensorDetailsHandler implements BridgeHandler {
        AndLinkSensorDetailsHandler() {
        }


        @Override
        public void handler(String data, CallBackFunction function) {
            Logger.info(TAG, "data = " + data);
            try {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jo = new JSONObject(data);
                    // For example {"action":"hubWarnSound","sound":"s1"} gives value "s1"; any
                    // action other than these two leaves value as the empty string.
                    String action = jo.optString("action");
                    String value = "";
                    if (action.equalsIgnoreCase("lampColor")) {
                        value = jo.optString("color");
                    } else if (action.equalsIgnoreCase("hubWarnSound")) {
                        value = jo.optString("sound");
                    }
                    Logger.debug(TAG, String.format("get from h5 %s:%s", action, value));
                    // Without a strategy, the value goes to the mode's controlled-device list on
                    // the server. Otherwise only the in-memory strategy action changes, and the
                    // user returns to the strategy detail screen.
                    if (mStrategyInfo == null) {
                        updateCtrlDevice(value);
                    } else {
                        updateAction(value);
                        showFragment("STRATEGY_ADD_DETAIL");
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed; nothing is sent back to the page through the
                // callback.
                e.printStackTrace();
            }
        }
    }

    /**
     * Command being edited: either handed over by the base fragment, or adopted by
     * updateSavedValue from the device's existing entry when that entry has the same parameter.
     */
    ModeControlledDeviceInfo.Command ctrlCommand = null;

    final void setCommandValue(ModeControlledDeviceInfo.Command cmd, String color) {
        // The value is stored lowercased, so "ABC" is saved as "abc".
        cmd.setValue(color.toLowerCase());
    }


    final void updateCtrlDevice(final String color) {
        // Cancelling the earlier task keeps two uploads of the same shared list from running at
        // once.
        if (updateCtrlDeviceTask != null) {
            updateCtrlDeviceTask.cancel(true);
            updateCtrlDeviceTask = null;
        }
        updateCtrlDeviceTask = new BaseAsyncTask<Void, Void, AndLinkManager.SimpleMessage>() {
            @Override
            protected void onPreExecute() {
                showProgressCircle(null, getString(R.string.loading_message), false);
            }

            @Override
            protected AndLinkManager.SimpleMessage doInBackground(Void[] params) {
                // The shared list is changed in place in one of three ways: overwrite the existing
                // command, append a command to the device's existing entry, or add a new entry for
                // the device. The whole list is then serialized and sent for the current mode.
                List<ModeControlledDeviceInfo> ctrlList = getControlledDeviceList();
                if (ctrlCommand != null) {
                    // Kept so onPostExecute can restore the command if the server rejects the
                    // list.
                    oldValue =  ctrlCommand.getValue();
                    setCommandValue(ctrlCommand, color);
                } else {
                    if (existedCtrlInfo != null) {
                        List<ModeControlledDeviceInfo.Command> commands = existedCtrlInfo.getCommands();
                        newCommand = new ModeControlledDeviceInfo.Command();
                        newCommand.setParamId(mDeviceParam.getParamId());
                        setCommandValue(newCommand, color);
                        commands.add(newCommand);
                    } else {
                        newCtrlInfo = new ModeControlledDeviceInfo();
                        newCtrlInfo.setDeviceId(mDeviceInfo.getDeviceId());
                        List<ModeControlledDeviceInfo.Command> commands = new ArrayList<ModeControlledDeviceInfo.Command>();
                        ModeControlledDeviceInfo.Command cmd = new ModeControlledDeviceInfo.Command();
                        cmd.setParamId(mDeviceParam.getParamId());
                        setCommandValue(cmd, color);
                        commands.add(cmd);
                        newCtrlInfo.setCommands(commands);
                        ctrlList.add(newCtrlInfo);
                    }
                }
                String ctrlListStr = StrategyInfo.objectToStr(ctrlList);
                Logger.debug(TAG, "andlink add controlled device:" + ctrlListStr);
                return AndLinkManager.updateDeviceControlList(getModeInfo().getModelId(), ctrlListStr);
            }

            @Override
            protected void onPostExecute(AndLinkManager.SimpleMessage result) {
                hideProgressCircle();
                // A null result or a nonzero resultCode counts as failure.
                if (result != null && result.resultCode == 0) {
                    // On success a StatusResult is posted on the default EventBus and the strategy
                    // list is shown.
                    EventBus.getDefault().post(new StatusResult(11));
                    showFragment("STRATEGY_LIST");
                } else {
                    String resultMsg;
                    if (result != null && result.resultMsg != null) {
                        resultMsg = result.resultMsg;
                    } else {
                        // The server's own message is preferred; the local string is used only
                        // when there is none.
                        resultMsg = getResources().getString(R.string.al_strategy_add_mode_controlled_device_failure);
                    }
                    Toast.makeText(mContext, resultMsg, Toast.LENGTH_SHORT).show();
                    // The rollback checks the same three cases in the same order as
                    // doInBackground, so the local list again matches what the server last
                    // accepted.
                    if (ctrlCommand != null) {
                        if (oldValue!=null){
                            ctrlCommand.setValue(oldValue);
                        }
                    } else if (existedCtrlInfo != null && newCommand != null) {
                        existedCtrlInfo.getCommands().remove(newCommand);
                    } else if (newCtrlInfo != null) {
                        getControlledDeviceList().remove(newCtrlInfo);
                    }
                }
                // Cleared so that a later updateCtrlDevice or onStop does not cancel a task that
                // has already finished.
                updateCtrlDeviceTask = null;
            }
        };
        updateCtrlDeviceTask.execute();
    }

    final void updateAction(String color) {
        // Only the first rule of the strategy is touched. For example, with two actions and none
        // for this device and parameter, a new action gets num 3 and execTime 0 and is appended.
        StrategyInfo.StrategyRuleAction action = getCurrentAction();
        if (action == null) {
            // Reusing an action that has the same device and parameter, and telling the user it is
            // being updated, keeps one action per device parameter in the rule.
            for (StrategyInfo.StrategyRuleAction act : mStrategyInfo.getRules().get(0).getActions()) {
                // 如果之前存在相同的设备参数指令
                if (act.getaDeviceId().equals(mDeviceInfo.getDeviceId()) && act.getaParamId().equals(mDeviceParam.getParamId())) {
                    action = act;
                    Toast.makeText(mContext, R.string.al_strategy_update_existed_action, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if (action == null) {
                action = new StrategyInfo.StrategyRuleAction();
                action.setNum(mStrategyInfo.getRules().get(0).getActions().size() + 1);
                action.setExecTime(0);
                action.setaDeviceId(mDeviceInfo.getDeviceId());
                action.setaParamId(mDeviceParam.getParamId());
                mStrategyInfo.getRules().get(0).getActions().add(action);
            }
        }
        // Unlike setCommandValue, the value is stored here as the page sent it, without
        // lowercasing.
        action.setaParamValue(color);
    }

    @Override
    public void updateData() {
        mStrategyInfo = getCurrentStrategyInfo();
        ctrlCommand = getCurrentCtrlCommand();
        mAction = getCurrentAction();
        mDeviceInfo = getCurrentDeviceInfo();
        // The preselected value comes first from a command, then from a strategy action, and
        // otherwise is empty.
        if (ctrlCommand != null) {
            valueStr = ctrlCommand.getValue();
        } else if (mAction != null) {
            valueStr = mAction.getaParamValue();
        } else {
            valueStr = "";
        }
        // Must run before the post, because getPostUrl and generatePostData both read the
        // mDeviceParam set here.
        updateSavedValue();
        mBridgeWebView.postUrl(getPostUrl(), generatePostData());
    }

    private void updateSavedValue() {
        if (ctrlCommand != null) {
            boolean isNull = true;
            // When an existing command is edited, the device parameter with the same id is made
            // current in the base fragment. If none matches, a toast is shown and the previous
            // current parameter stays.
            for (AndLinkDeviceInfo.DeviceParam deviceParam : mDeviceInfo.getParamList()) {
                if (ctrlCommand.getParamId().equals(deviceParam.getParamId())) {
                    setCurrentDeviceParam(deviceParam);
                    isNull = false;
                    break;
                }
            }
            if (isNull) {
                Toast.makeText(mContext, R.string.al_mode_ctrl_device_command_empty, Toast.LENGTH_SHORT).show();
            }
        }
        mDeviceParam = getCurrentDeviceParam();
        existedCtrlInfo = null;
        if (mStrategyInfo == null) {
            // There is no break, so if several entries share the device id, the last one wins.
            for (ModeControlledDeviceInfo ctrlInfo : getControlledDeviceList()) {
                if (ctrlInfo.getDeviceId().equals(mDeviceInfo.getDeviceId())) {
                    existedCtrlInfo = ctrlInfo;
                }
            }
        }
        // When no command was handed over but the device's entry already has one for this
        // parameter, that command is adopted, so a later upload overwrites it instead of adding a
        // second command for the same parameter.
        if (ctrlCommand == null && mDeviceParam != null && existedCtrlInfo != null) {
            for (ModeControlledDeviceInfo.Command ctrlCmd : existedCtrlInfo.getCommands()) {
                if (ctrlCmd.getParamId().equals(mDeviceParam.getParamId())) {
                    ctrlCommand = ctrlCmd;
                    break;
                }
            }
        }
    }

    @Override
    public void onMenuSaveClick() {
        saveLampColor();
    }

    @Override
    public void updateViews() {
        // The save button is shown for the parameter that getPostUrl maps to the lamp colour page
        // and hidden for the alert sound parameter; any other parameter leaves it unchanged.
        if (mDeviceParam!=null){
            if (mDeviceParam.getParamId().equals("2418696189c14dab88c45236ea50a078")){
                getTvSave().setVisibility(View.VISIBLE);
            }else if (mDeviceParam.getParamId().equals("cc512a15b9d44594a6267ff009283a91")){
                getTvSave().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackKeyPress() {
        // Creating a new entry (no command or action handed over) goes back to the parameter
        // picker; editing an existing one goes back to the list or the strategy detail.
        if (mStrategyInfo == null) {
            if (getCurrentCtrlCommand() == null) {
                showFragment("ADD_CTRL_DEVICE_PARAM");
            } else {
                showFragment("STRATEGY_LIST");
            }
        } else {
            if (getCurrentAction() == null) {
                showFragment("ADD_STRATEGY_DEVICE_PARAM");
            } else {
                showFragment("STRATEGY_ADD_DETAIL");
            }
        }
    }

    /**
     * Maps the current parameter id to its page URL; a missing or unrecognised parameter gives the
     * empty string.
     */
    private String getPostUrl() {
        if (mDeviceParam == null) {
            return "";
        } else if (mDeviceParam.getParamId().equals("2418696189c14dab88c45236ea50a078")) {
            return HUB_LIGHT_POST_URL;
        }else if (mDeviceParam.getParamId().equals("cc512a15b9d44594a6267ff009283a91")){
            return HUB_ALERT_RINGTONE_URL;
        }
        return "";
    }


    private byte[] generatePostData() {
        String deviceId = mDeviceInfo.getDeviceId();
        String lang = Locale.getDefault().toString();
        String token = UserSession.getHemuToken();
        // Form-encoded body. With deviceId "d1", locale en_US and valueStr "v", the lamp parameter
        // gives "hemuToken=<token>&deviceId=d1&lang=en_US&color=v"; the sound parameter instead
        // appends "&from=strategy&sound=v".
        String postData = "hemuToken=" + token + "&deviceId=" + deviceId + "&lang=" + lang;
        if (mDeviceParam.getParamId().equals("2418696189c14dab88c45236ea50a078")){
            postData += "&color=" + valueStr;
        }else if (mDeviceParam.getParamId().equals("cc512a15b9d44594a6267ff009283a91")){
            postData += "&from=strategy&sound=" + valueStr;
        }
        // the token is masked so it does not end up in the log
        Logger.debug(TAG, "postData:" + postData.replace("hemuToken=" + token, "hemuToken=***"));
        // The platform default charset is used, which on Android is UTF-8.
        return postData.getBytes();
    }

    private String getColorFromStr(String str) {
        Pattern p = Pattern.compile("(0[xX][0-9a-fA-F]{1,8})");

        Matcher m = p.matcher(str);//用m接收目标串
        //用匹配器对象查找目标串中符合正则表达式的值
        if (m.find()) {
            return m.group(1);//m.group(1)获取正则表达式分组的结果(extracted number)
        }
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pending upload is cancelled when the fragment stops, so its result is not applied to
        // a fragment that is no longer visible.
        if (updateCtrlDeviceTask != null) {
            updateCtrlDeviceTask.cancel(true);
            updateCtrlDeviceTask = null;
        }
    }

    /**
     * Sends {"action":"saveLampColor"} to the page over the bridge; anything the page then sends
     * back without a handler name reaches AndLinkSensorDetailsHandler.
     */
    private void saveLampColor() {
        JSONObject jo = new JSONObject();
        try {
            // Putting a constant string can't fail in practice; the catch exists only because
            // JSONException is checked.
            jo.put("action", "saveLampColor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jo.toString();
        Logger.debug(TAG, "saveLampColor send data:" + data);
        mBridgeWebView.send(data);
    }



}
