/*
 * Turns one mode on or off on the server for a switch view. onPreExecute shows a progress dialog
 * and fetches the mode by id on the UI thread. The background step writes the new on/off value
 * into that object and sends all its fields to AndLinkModeManager.updateModeInfo. On success the
 * selected mode id is updated, the CloseHandler is closed and a StatusResult event is posted. On
 * failure the object and the CheckBox are reset to the opposite state and a toast is shown.
 */
package com.arcsoft.privarex.andlink.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.arcsoft.privarex.andlink.callback.CloseHandler;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkManager.SimpleMessage;
import com.cmcc.hemuyi.andlink.AndLinkModeManager;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;

import org.greenrobot.eventbus.EventBus;

public class ModeSwitchTask extends BaseAsyncTask<Void, Void, SimpleMessage> {

    private Context context;
    private CheckBox switchView;
    private String modeId;
    private boolean turnOn;
    private CloseHandler listener;
    private AndLinkModeInfo modeInfo;

    @Override
    protected SimpleMessage doInBackground(Void... params) {
        return updateMode(params);
    }

    @Override
    protected void onPostExecute(SimpleMessage msg) {
        onModeUpdated(msg);
    }

    public ModeSwitchTask(Context context, CheckBox switchView, String modeId, boolean turnOn, CloseHandler listener) {
        this.context = context;
        this.switchView = switchView;
        this.modeId = modeId;
        this.turnOn = turnOn;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        DeviceUtils.showProgressDialog(context, R.string.loading_message);
        modeInfo = AndLinkModeManager.getInstance().getModeInfo(modeId);
    }

    protected SimpleMessage updateMode(Void... params) {
        if (turnOn) {
            // On is stored as "1" and off as "2"; the rollback below uses the same codes.
            modeInfo.setOnOff("1");
        }else {
            modeInfo.setOnOff("2");
        }

        String modelId = modeInfo.getModelId();
        String modelName = modeInfo.getModelName();
        String onOff = modeInfo.getOnOff();
        String description = modeInfo.getDescription();
        String backgroundPicOn = modeInfo.getBackgroundPicUrlOn();
        String backgroundPicOff = modeInfo.getBackgroundPicUrlOff();

        // Null or empty text fields are sent as empty strings. onOff needs no such step because it
        // was just set.
        modelId = TextUtils.isEmpty(modelId) ? "" : modelId;
        modelName = TextUtils.isEmpty(modelName) ? "" : modelName;
        description = TextUtils.isEmpty(description) ? "" : description;
        backgroundPicOn = TextUtils.isEmpty(backgroundPicOn) ? "" : backgroundPicOn;
        backgroundPicOff = TextUtils.isEmpty(backgroundPicOff) ? "" : backgroundPicOff;
        return AndLinkModeManager.getInstance().updateModeInfo(modelId, modelName, onOff, description, backgroundPicOn, backgroundPicOff);
    }

    protected void onModeUpdated(SimpleMessage msg) {
        DeviceUtils.dismissProgressDialog();
        if (msg!=null && msg.resultCode == 0) {
            if (turnOn) {
                AndLinkModeManager.getInstance().setSelectedModeId(modeId);
            } else if (modeId.equals(AndLinkModeManager.getInstance().getSelectedModeId())){
                AndLinkModeManager.getInstance().setSelectedModeId(null);
            }
            if (listener != null) {
                listener.close();
            }
            EventBus.getDefault().post(new StatusResult(7));
        } else {
            // Roll the mode state and the switch back to what they were
            if (turnOn) {
                modeInfo.setOnOff("2");
                switchView.setChecked(false);
            }else {
                modeInfo.setOnOff("1");
                switchView.setChecked(true);
            }

            String alFailed = context.getResources().getString(R.string.al_mode_switch_failure);
            // The server's message is preferred. The string resource is the fallback when the
            // result is null or carries no message.
            String failedMsg = (msg!=null && !TextUtils.isEmpty(msg.resultMsg)) ? msg.resultMsg  : alFailed;
            DeviceUtils.showToastText(context, failedMsg);
        }
    }
}
