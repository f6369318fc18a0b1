/*
 * Lets the user pick a value for one device parameter, or an on/off state for another automation,
 * or a scene, and writes that choice into the action or condition lists of the automation or scene
 * being edited. updateData or one of the show methods first records the source in from, the
 * trigger-or-action mode in conditonType, and the existActions and existConditions objects taken
 * from the current automation or scene. A dialog callback then runs updateCondition,
 * updateContinuousCondition or updateAction, which edit those lists in place. Last, refreshView
 * marks the screen as edited and switches to the automation or scene home fragment. onStop closes
 * open dialogs, and onBackKeyPress asks for confirmation before leaving if anything was edited.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.bean.DialogItemInfo;
import com.cmcc.hemuyi.iot.http.bean.AndLinkActionsBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkConditionBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.http.common.AndLinkConstants;
import com.cmcc.hemuyi.iot.utils.DialogUtil;
import com.cmcc.hemuyi.iot.utils.StringUtil;
import com.cmcc.hemuyi.iot.utils.ValueUtil;
import com.cmcc.hemuyi.iot.view.ColorPickerDialog;
import com.cmcc.hemuyi.iot.view.DialogClickListener;
import com.cmcc.hemuyi.iot.view.LightPickerDialog;
import com.cmcc.hemuyi.iot.view.SingleChooseDialog;
import com.cmcc.hemuyi.iot.view.SingleChooseParamValueDialog;
import com.cmcc.hemuyi.iot.view.WheelChooseDialog;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceParamBaseFragment extends StrategyBaseFragment {
    /**
     * Set in updateData from getCurrentDeviceInfo. Its id and name are copied into every new
     * condition or action built here, and the lookup helpers match entries against its id.
     */
    public AndLinkDeviceBean mDeviceInfo; // 当前设备
    private ColorPickerDialog colorPickerDialog;
    private LightPickerDialog lightPickerDialog;
    private WheelChooseDialog temperatureDialog;
    private SingleChooseDialog singleChooseDialog;
    public Dialog mSimpleDialog;
    public Dialog mSimpleEditDialog;
    /**
     * Set by updateParamValue before any dialog opens. The lookup helpers and update methods read
     * it, so they always act on the parameter passed to the latest showParamChooseDialog call.
     */
    private AndLinkDeviceBean.ParamInfo mDeviceParam;// 当前参数
    /**
     * Reused for every enumerated parameter. A dialog callback's index is resolved with
     * paramValueList.get(index), so this list must hold the same values the dialog was built from.
     * A continuous parameter leaves it as it was.
     */
    private List<AndLinkDeviceBean.ParamValueRange> paramValueList = new ArrayList<AndLinkDeviceBean.ParamValueRange>();
    private SingleChooseParamValueDialog mSingleChooseParamValueDialog;
    /**
     * Either PARAM_FROM_AUTOMATE or PARAM_FROM_SCENE picks which container existActions comes
     * from. Any other value leaves existActions unchanged, and refreshView("0") then navigates
     * nowhere.
     */
    public int from;
    /**
     * Trigger type routes a pick to the condition list and action type routes it to the action
     * list. Any other value makes the enumerated callback apply nothing, though it still
     * refreshes.
     */
    public int conditonType;
    public AndLinkAutomateBean mCurrentAutomation;// 当前自动化概要对象信息
    private SingleChooseDialog sceneSingleChooseDialog;
    /**
     * Holds the action object returned by the current automation or scene getter. Edits go
     * straight into the object those getters returned.
     */
    private AndLinkActionsBean existActions;
    /**
     * Only assigned when from is PARAM_FROM_AUTOMATE. The scene path never sets it, so the
     * condition helpers depend on an automation having been loaded.
     */
    private AndLinkConditionBean existConditions;
    /**
     * Set to true by updateEditFlag after any applied choice and never reset in this class.
     * onBackKeyPress reads it to decide whether to ask before leaving.
     */
    public boolean isNeedQuitDialog = false;

    /**
     * 获取设备信息
     */
    public AndLinkDeviceBean getAndLinkDeviceBean(String mDeviceId) {
        // Linear scan that returns the first device whose id equals mDeviceId, or null if none
        // matches. mDeviceId must be non-null because equals is called on it.
        AndLinkDeviceBean result = null;
        List<AndLinkDeviceBean> lstDevices = getAndLinkDeviceList();
        for (AndLinkDeviceBean item : lstDevices) {
            if (mDeviceId.equals(item.getDeviceId())) {
                result = item;
                break;
            }
        }
        return result;
    }


    /**
     * 获取设备参数信息
     */
    public AndLinkDeviceBean.ParamInfo getAndLinkDeviceParamInfo(
            AndLinkDeviceBean mAndLinkDeviceBean, String mParamId) {
        // Same first-match scan over the device's parameter list. It returns null when no id
        // matches, and mParamId must be non-null.
        AndLinkDeviceBean.ParamInfo result = null;
        List<AndLinkDeviceBean.ParamInfo> lstParams = mAndLinkDeviceBean
                .getParamList();
        for (AndLinkDeviceBean.ParamInfo paramInfo : lstParams) {
            if (mParamId.equals(paramInfo.getParamId())) {
                result = paramInfo;
                break;
            }
        }
        return result;
    }

    @Override
    protected void updateData() {
        super.updateData();
        mDeviceInfo = this.getCurrentDeviceInfo();
        // getInt returns 0 for a missing key. With no arguments at all, from and conditonType keep
        // their earlier values.
        if (getArguments() != null) {
            from = getArguments().getInt("FROM");
            conditonType = getArguments().getInt("type");
        }
        // Only the automation path caches the conditions and mCurrentAutomation. The scene path
        // only replaces existActions.
        if (from == ExtraConstantCode.PARAM_FROM_AUTOMATE) {
            AndLinkAutomateBean currentAutomation = this.getCurrentAutomation();
            existActions = currentAutomation.getAction();
            existConditions = currentAutomation.getCondition();
            mCurrentAutomation = this.getCurrentAutomation();// 当前自动化概要对象信息
        } else if (from == ExtraConstantCode.PARAM_FROM_SCENE) {
            existActions = this.getCurrentScene().getAction();
        }
    }


    /**
     * The arguments override the values stored by updateData. isNeedInitParamValue means an
     * existing entry is being edited, so its current value is preselected. position is that
     * entry's index in the action list.
     */
    public void showParamChooseDialog(boolean isNeedInitParamValue, int from, int position, int type, AndLinkDeviceBean.ParamInfo paramInfo) {
        this.from = from;
        this.conditonType = type;
        // existActions and existConditions are reloaded on every call, so dialog callbacks edit
        // the automation or scene that is current when the dialog opens.
        if (this.from == ExtraConstantCode.PARAM_FROM_AUTOMATE) {
            AndLinkAutomateBean currentAutomation = this.getCurrentAutomation();
            existActions = currentAutomation.getAction();
            existConditions = currentAutomation.getCondition();
        } else if (this.from == ExtraConstantCode.PARAM_FROM_SCENE) {
            existActions = this.getCurrentScene().getAction();
        }
        // A null paramInfo opens nothing and changes nothing.
        if (paramInfo != null) {
            // Must run before the branches below, because it sets mDeviceParam and refills
            // paramValueList, which the helpers and callbacks read.
            updateParamValue(paramInfo);
            if (paramInfo.getParamValueRangeType().equals("0")) {//参数类型[0：枚举型；1：连续型]
                String cParamValueName = "";
                // Only edits preselect a name. For triggers it comes from the matching condition,
                // and for actions from the action at position.
                if (isNeedInitParamValue) {
                    cParamValueName = getCurrentParamValueName(position);
                }
                // A new dialog is created only when none is already showing, so repeated taps do
                // not stack dialogs.
                if (paramValueList != null &&
                        (mSingleChooseParamValueDialog == null || !mSingleChooseParamValueDialog.isShowing())) {
                    mSingleChooseParamValueDialog = DialogUtil.showSingleChooseParamValueListDialog
                            (mContext, true, cParamValueName, paramValueList,
                            new OnItemClickListener<AndLinkDeviceBean.ParamValueRange>() {
                                @Override
                                public void onItemClick(View view, AndLinkDeviceBean.ParamValueRange
                                        item, int index) {
                                    // Index -1 means nothing was chosen. Otherwise triggers update
                                    // the condition and actions call updateAction with isColor
                                    // true, which takes the value and name from paramValueList at
                                    // index. refreshView("0") then returns to the home fragment
                                    // for from.
                                    if (index > -1) {
                                        if (conditonType == ExtraConstantCode.PARAM_TRIGGER_TYPE) {
                                            updateCondition(index);
                                        } else if (conditonType == ExtraConstantCode.PARAM_ACTION_TYPE) {
                                            updateAction(isNeedInitParamValue, index, position, true, "");
                                        }
                                        refreshView("0");
                                    }
                                }

                                @Override
                                public void onItemLongClick(View view, AndLinkDeviceBean.ParamValueRange
                                        item, int index) {

                                }
                            });

                }

            } else if (paramInfo.getParamValueRangeType().equals("1")) {
                // Continuous triggers are handled only for these two parameter ids. Other
                // continuous trigger parameters open no dialog.
                if (conditonType == ExtraConstantCode.PARAM_TRIGGER_TYPE) {
                    if (paramInfo.getParamId().equals("352d2dc4a19e11e68b820050569d3255") || paramInfo.getParamId().equals("353361f9a19e11e68b820050569d3255")) {
                        String operator_greater = mContext.getResources().getString(R.string.operator_greater);
                        // Default preset is the greater operator with 20 plus the units, so units
                        // "°C" give "20°C".
                        String value = "20" + paramInfo.getUnits();
                        if (isNeedInitParamValue) {
                            // When editing, a stored minimum becomes greater with that number, or
                            // else a stored maximum becomes less with it. A condition with only a
                            // trigger value keeps the default.
                            AndLinkConditionBean.ConditionDevice exitCondition = getExitCondition();
                            if (exitCondition != null) {
                                if (!TextUtils.isEmpty(exitCondition.getcRangeMinValue())) {
                                    operator_greater = mContext.getResources().getString(R.string.operator_greater);
                                    value = exitCondition.getcRangeMinValue() + paramInfo.getUnits();
                                } else if (!TextUtils.isEmpty(exitCondition.getcRangeMaxValue())) {
                                    operator_greater = mContext.getResources().getString(R.string.operator_less);
                                    value = exitCondition.getcRangeMaxValue() + paramInfo.getUnits();
                                }
                            }
                        }
                        // Wheel entries run from min to max inclusive, each with the units
                        // appended. For example, min 16, max 30 and units "°C" give 15 entries,
                        // "16°C" through "30°C". The bounds must satisfy max >= min - 1 for the
                        // array size to be valid.
                        int minValue = ValueUtil.parseInt(paramInfo.getMinValue());
                        int maxValue = ValueUtil.parseInt(paramInfo.getMaxValue());
                        String[] items = new String[maxValue - minValue + 1];
                        for (int i = 0; i < maxValue - minValue + 1; i++) {
                            items[i] = (minValue + i) + paramInfo.getUnits();
                        }
                        // As with the other dialogs, a new wheel is shown only when none is
                        // already open.
                        if (temperatureDialog == null || !temperatureDialog.isShowing()) {
                            temperatureDialog = DialogUtil.getTemperatureDialog(mActivity, operator_greater, value, items, new FinishChooseClickListener() {
                                @Override
                                public void finishClick(String operator, String cvalue) {
                                    updateContinuousCondition(operator, cvalue);
                                    refreshView("1");
                                }
                            });
                            temperatureDialog.show();
                        }
                    }
                } else if (conditonType == ExtraConstantCode.PARAM_ACTION_TYPE) {
                    // When editing, the stored value of the action at position seeds the picker
                    // below.
                    String value = "";
                    if (isNeedInitParamValue) {
                        AndLinkActionsBean.DeviceAction existAction = getExitDeviceAction(position);
                        value = existAction.getaParamValue();
                    }
                    // This parameter id opens the progress picker, bounded by the parameter's
                    // maximum.
                    if (paramInfo.getParamId().equals("461c12434edf474da51e514adce91350")) {
                        if (lightPickerDialog == null || !lightPickerDialog.isShowing()) {
                            int valueMax = ValueUtil.parseInt(paramInfo.getMaxValue());
                            int valueProgress;
                            // The starting progress is the existing action's value when editing.
                            // Otherwise it is the device's current value, or 0 when that is null.
                            if (isNeedInitParamValue) {
                                valueProgress = ValueUtil.parseInt(value);
                            } else {
                                if (paramInfo.getValue() == null) {
                                    valueProgress = 0;
                                } else {
                                    valueProgress = ValueUtil.parseInt(paramInfo.getValue());
                                }
                            }
                            lightPickerDialog = new LightPickerDialog(mActivity, valueProgress,valueMax, new FinishChooseClickListener() {
                                @Override
                                public void finishClick(String result, String value) {
                                    // Index -1 with isColor false makes setActionValue store the
                                    // returned string as is. paramValueList is not consulted.
                                    updateAction(isNeedInitParamValue, -1, position, false, result);
                                    refreshView("0");
                                }
                            });
                            lightPickerDialog.show();
                        }
                    } else if (paramInfo.getParamId().equals("2418696189c14dab88c45236ea50a078")) {
                        // This parameter id opens the color picker. When no existing value is
                        // being edited, -1 is passed as the start value.
                        int valueProgress = -1;
                        if (isNeedInitParamValue) {
                            valueProgress = StringUtil.getFormatInt(value);
                        }

                        if (colorPickerDialog == null || !colorPickerDialog.isShowing()) {
                            colorPickerDialog = DialogUtil.showColorPickerDialog(mActivity, valueProgress, new FinishChooseClickListener() {
                                @Override
                                public void finishClick(String result, String value) {
                                    updateAction(isNeedInitParamValue, -1, position, false, result);
                                    refreshView("0");
                                }
                            });
                        }
                    }
                }

            }
        }
    }

    /**
     * 更新当前的参数对象
     */
    private void updateParamValue(AndLinkDeviceBean.ParamInfo mAndLinkDeviceBeanParam) {
        // Any range type other than "0" is treated as continuous.
        mDeviceParam = mAndLinkDeviceBeanParam;
        if (mAndLinkDeviceBeanParam.getParamValueRangeType().equals("0")) {//0：枚举型；1：连续型
            initEnumParamView();
        } else {
            initContinuousParamView();
        }
    }

    /**
     * 初始化空间参数对应的枚举值
     */
    private void initEnumParamView() {
        // Clearing first stops values from a previously chosen parameter from surviving. The list
        // stays empty when mDeviceInfo or mDeviceParam is null.
        paramValueList.clear();
        if (mDeviceInfo != null && mDeviceParam != null) {
            paramValueList.addAll(mDeviceParam.getParamValueRange());
        }
    }

    /**
     * Continuous parameters need no preparation, so paramValueList keeps whatever it held before.
     */
    private void initContinuousParamView() {

    }

    /**
     * This writes a continuous-value condition into getCurrentCondition, or into an existing or new
     * condition when that is null. The unit
     * suffix is removed first, so "25°C" is stored as "25".
     */
    private void updateContinuousCondition(String operator, String cvalue) {
        // Does nothing when no parameter is selected. The condition is looked up in order: the one
        // being edited via getCurrentCondition, then one for the same device and parameter
        // (reused, with a notice), then a new one appended to existConditions.
        if (mDeviceParam != null) {
            // Removes every occurrence of the unit text, so "25°C" with units "°C" becomes "25".
            String rawValue = cvalue.replace(mDeviceParam.getUnits(), "");
            AndLinkConditionBean.ConditionDevice exitCondition = getCurrentCondition();
            if (exitCondition == null) {
                exitCondition = getExitCondition();
                if (exitCondition == null) {
                    exitCondition = new AndLinkConditionBean.ConditionDevice();
                    exitCondition.setCdeviceId(mDeviceInfo.getDeviceId());
                    exitCondition.setDeviceName(mDeviceInfo.getDeviceName());
                    exitCondition.setcParamId(mDeviceParam.getParamId());
                    exitCondition.setParamName(mDeviceParam.getParamName());
                    existConditions.getConditionDevices().add(exitCondition);
                } else {
                    Toast toast = Toast.makeText(mContext, R.string.al_strategy_update_existed_condition, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
                // Exactly one of max, trigger or min receives the value, and the other two are
                // cleared. Less sets the max, equal sets the trigger value, and greater sets the
                // min. An operator matching none of these leaves all three as they were.
                if (operator.equals(mContext.getResources().getString(R.string.operator_less))) {
                    exitCondition.setcRangeMaxValue(rawValue);
                    exitCondition.setcTrigValue("");
                    exitCondition.setcRangeMinValue("");
                } else if (operator.equals(mContext.getResources().getString(R.string.operator_equal))) {
                    exitCondition.setcTrigValue(rawValue);
                    exitCondition.setcRangeMaxValue("");
                    exitCondition.setcRangeMinValue("");
                } else if (operator.equals(mContext.getResources().getString(R.string.operator_greater))) {
                    exitCondition.setcRangeMinValue(rawValue);
                    exitCondition.setcTrigValue("");
                    exitCondition.setcRangeMaxValue("");
                }
                // The display name is the operator text, a space, then the value still carrying
                // its units.
                exitCondition.setParamValueName(operator + " " + cvalue);
        }
    }


    /**
     * 一个触发器不允许对同一设备下的同一个参数设置多个触发条件
     */
    private AndLinkConditionBean.ConditionDevice getExitCondition() {
        // Returns the first condition with the same device id and parameter id, or null. It needs
        // existConditions, mDeviceInfo and mDeviceParam to be set first.
        AndLinkConditionBean.ConditionDevice result = null;
        List<AndLinkConditionBean.ConditionDevice> conditionDevices = existConditions.getConditionDevices();
        for (AndLinkConditionBean.ConditionDevice conditionDevice : conditionDevices) {
            if (conditionDevice.getCdeviceId().equals(mDeviceInfo.getDeviceId())
                    && conditionDevice.getcParamId().equals(mDeviceParam.getParamId())) {
                result = conditionDevice;
                break;
            }
        }
        return result;
    }

    /**
     * Looks up by list index rather than by device. It returns null when the list is null or
     * position is at or past its size, and position must not be negative.
     */
    private AndLinkActionsBean.DeviceAction getExitDeviceAction(int position) {
        AndLinkActionsBean.DeviceAction result = null;
        List<AndLinkActionsBean.DeviceAction> actionDevices = existActions.getActionDevices();
        if (actionDevices != null) {
            Logger.error("hejian", " position =" + position + ", size =" + actionDevices.size());
            if (position < actionDevices.size()) {
                result = actionDevices.get(position);
            }
        }
        return result;
    }

    /**
     * 查找同一设备下同一个参数已有的执行动作
     */
    private AndLinkActionsBean.DeviceAction getDeviceActionIfExist() {
        // Matches by device id and parameter id, unlike getExitDeviceAction, which matches by
        // index. updateAction uses this, so a second choice for the same parameter overwrites the
        // first action.
        AndLinkActionsBean.DeviceAction result = null;
        List<AndLinkActionsBean.DeviceAction> actionDevices = existActions.getActionDevices();
        if (actionDevices != null) {
            Logger.error("hejian", "size =" + actionDevices.size());
            if (actionDevices.size() > 0) {
                for (AndLinkActionsBean.DeviceAction actionDevice : actionDevices) {
                    if (actionDevice.getaDeviceId().equals(mDeviceInfo.getDeviceId())
                            && actionDevice.getaParamId().equals(mDeviceParam.getParamId())) {
                        result = actionDevice;
                        break;
                    }
                }
            }
        }
        return result;
    }


    /**
     * 更新自动化触发条件对象
     */
    private void updateCondition(int position) {
        // position indexes paramValueList, the list the enumerated dialog was built from.
        AndLinkDeviceBean.ParamValueRange currentParamValue = paramValueList.get(position);
        AndLinkConditionBean.ConditionDevice mConditionDevice = getCurrentCondition();
        // Same three-step lookup as updateContinuousCondition: the condition being edited, then a
        // same-parameter match with a notice, then a new appended entry.
        if (mConditionDevice == null) {
            //一个触发器不允许对同一设备下的同一个参数设置多个触发条件
            mConditionDevice = getExitCondition();
            if (mConditionDevice == null) {
                mConditionDevice = new AndLinkConditionBean.ConditionDevice();
                // A new condition starts with empty range bounds, so only the trigger value set
                // below applies to it.
                mConditionDevice.setcRangeMaxValue("");
                mConditionDevice.setcRangeMinValue("");
                mConditionDevice.setCdeviceId(mDeviceInfo.getDeviceId());
                mConditionDevice.setDeviceName(mDeviceInfo.getDeviceName());
                mConditionDevice.setcParamId(mDeviceParam.getParamId());
                mConditionDevice.setParamName(mDeviceParam.getParamName());
                mConditionDevice.setParamValueName(currentParamValue.getParamValueName());
                existConditions.getConditionDevices().add(mConditionDevice);
            } else {
                Toast toast = Toast.makeText(mContext, R.string.al_strategy_update_existed_condition, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
        // Runs for whichever condition was found or created, writing the chosen name and value
        // onto it.
        mConditionDevice.setParamValueName(currentParamValue.getParamValueName());
        mConditionDevice.setcTrigValue(currentParamValue.getParamValue());
    }


    /**
     * @param position 枚举值的位置
     * @param isColor 是否取枚举值
     * @param value 非枚举时的参数值
     */
    private void updateAction(boolean isNeedInitParamValue, int position, int customPosition, boolean isColor, String value) {
        // Only one action per device and parameter is kept. A match is overwritten in place and
        // otherwise a new action is appended.
        AndLinkActionsBean.DeviceAction mDeviceAction = getDeviceActionIfExist();
        //如果已经有该条件，需要替换
        if (mDeviceAction == null) {
            mDeviceAction = new AndLinkActionsBean.DeviceAction();
            // Numbers are 1-based in insertion order: with two existing actions the new one gets
            // 3. The value is set before the action is added to the list.
            mDeviceAction.setNum(existActions.getActionDevices().size() + 1);
            mDeviceAction.setExecTime(0);
            mDeviceAction.setaDeviceId(mDeviceInfo.getDeviceId());
            mDeviceAction.setDeviceName(mDeviceInfo.getDeviceName());
            mDeviceAction.setaParamId(mDeviceParam.getParamId());
            mDeviceAction.setParamName(mDeviceParam.getParamName());
            setActionValue(position, isColor, value, mDeviceAction);
            existActions.getActionDevices().add(mDeviceAction);
        } else {
            // For an existing action the user gets a notice, and only its value is rewritten. Its
            // number, device and parameter fields stay unchanged.
            Toast toast = Toast.makeText(mContext, R.string.al_strategy_update_existed_action, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            setActionValue(position, isColor, value, mDeviceAction);
        }

    }

    /**
     * With isColor true, both value and name come from paramValueList at position, and a null
     * entry changes nothing. Otherwise only the raw value is stored and the display name is left
     * unchanged.
     */
    private void setActionValue(int position, boolean isColor, String value, AndLinkActionsBean.DeviceAction mDeviceAction) {
        if (isColor) {
            AndLinkDeviceBean.ParamValueRange currentParamValue = paramValueList.get(position);
            if (currentParamValue != null) {
                mDeviceAction.setaParamValue(currentParamValue.getParamValue());
                mDeviceAction.setParamValueName(currentParamValue.getParamValueName());
            }
        } else {
            mDeviceAction.setaParamValue(value);
        }
    }

    /**
     * Trigger names are found by device and parameter, and action names by position. The result is
     * "" when nothing matches or the type is neither.
     */
    private String getCurrentParamValueName(int position) {
        String value = "";
        if (conditonType == ExtraConstantCode.PARAM_TRIGGER_TYPE) {
            AndLinkConditionBean.ConditionDevice exitCondition = getExitCondition();
            if (exitCondition != null) {
                value = exitCondition.getParamValueName();
            }
        } else if (conditonType == ExtraConstantCode.PARAM_ACTION_TYPE) {
            AndLinkActionsBean.DeviceAction exitDeviceAction = getExitDeviceAction(position);
            if (exitDeviceAction != null) {
                value = exitDeviceAction.getParamValueName();
            }
        }
        return value;
    }

    /**
     * Always sets the edit flag. Key "0" returns to the automation or scene home according to
     * from. Key "1" returns to the automation home only in trigger mode. Any other key only sets
     * the flag.
     */
    private void refreshView(String key) {
        updateEditFlag();
        if (key.equals("0")) {
            if (from == ExtraConstantCode.PARAM_FROM_AUTOMATE) {
                showFragment("AUTOMATION_ADD_HOME");
            } else if (from == ExtraConstantCode.PARAM_FROM_SCENE) {
                showFragment("SCENE_ADD_HOME");
            }
        } else if (key.equals("1")) {
            if (conditonType == ExtraConstantCode.PARAM_TRIGGER_TYPE) {
                showFragment("AUTOMATION_ADD_HOME");
            }
        }

    }

    /**
     * Notifies the shared callback, when one is set, each time an edit is applied.
     */
    public void updateEditFlag() {
        isNeedQuitDialog = true;
        if (mFragmentCommonCallback != null) {
            mFragmentCommonCallback.editEventNotify();
        }
    }

    public boolean getEditFlag() {
        return isNeedQuitDialog;
    }


    /**
     * Lets one automation's action switch another automation on or off. isExist means the entry at
     * position in the automates list is being edited, and isOnOff_cache is its stored state.
     */
    public void showChooseAutomateParamListDialog(boolean isExist, final int position, int
            from, final String automateId, final String automateName, final String icontype, int
                                                          isOnOff_cache) {
        this.from = from;
        if (this.from == ExtraConstantCode.PARAM_FROM_AUTOMATE) {
            existActions = this.getCurrentAutomation().getAction();
        } else if (this.from == ExtraConstantCode.PARAM_FROM_SCENE) {
            existActions = this.getCurrentScene().getAction();
        }
        // The preselection text: for example, an existing entry cached as 1 gives "1", and a new
        // entry gives "" so nothing is preselected.
        final String flag = isExist ? String.valueOf(isOnOff_cache) : "";
        if (singleChooseDialog == null || !singleChooseDialog.isShowing()) {
            singleChooseDialog = DialogUtil.showAutomateSingleChooseArrayListDialog(mContext, true, flag,
                    new OnItemClickListener<DialogItemInfo>() {
                        @Override
                        public void onItemClick(View view, DialogItemInfo item, int index) {
                            if (index > -1) {
                                if (existActions != null) {
                                    // When editing, the entry at position is updated only if it
                                    // still carries the same automation id. The chosen index maps
                                    // through AUTOMATES_ONOFF to the stored on/off number.
                                    if (isExist) {//如果已经有该条件，需要替换
                                        List<AndLinkActionsBean.AutomationAction> existAction = existActions.getAutomates();
                                        AndLinkActionsBean.AutomationAction automationAction = existAction.get(position);
                                        if (automationAction != null) {
                                            if (automationAction.getAutomateId().equals(automateId)) {
                                                automationAction.setOnoff(ValueUtil.parseInt(AndLinkConstants.AUTOMATES_ONOFF.get(index)));
                                                Toast toast = Toast.makeText(mContext, R.string.al_strategy_update_existed_action, Toast.LENGTH_SHORT);
                                                if (!(toast instanceof Toast)) {
                                                    toast.show();
                                                } else {
                                                    VdsAgent.showToast(toast);
                                                }
                                            }
                                        }
                                    } else {
                                        // When adding, a duplicate automation id updates the
                                        // existing entry and shows a notice instead of appending a
                                        // second entry.
                                        List<AndLinkActionsBean.AutomationAction> existAction = existActions.getAutomates();
                                        AndLinkActionsBean.AutomationAction automationAction = getExistAutomationAction(existAction, automateId);
                                        if (automationAction == null) {
                                            automationAction = new AndLinkActionsBean.AutomationAction();
                                            automationAction.setAutomateId(automateId);
                                            automationAction.setAutomateName(automateName);
                                            automationAction.setIconType(icontype);
                                            automationAction.setOnoff(ValueUtil.parseInt(AndLinkConstants.AUTOMATES_ONOFF.get(index)));
                                            existAction.add(automationAction);
                                        } else {
                                            automationAction.setAutomateId(automateId);
                                            automationAction.setAutomateName(automateName);
                                            automationAction.setIconType(icontype);
                                            automationAction.setOnoff(ValueUtil.parseInt(AndLinkConstants.AUTOMATES_ONOFF.get(index)));
                                            Toast toast = Toast.makeText(mContext, R.string.al_strategy_update_existed_action, Toast.LENGTH_SHORT);
                                            if (!(toast instanceof Toast)) {
                                                toast.show();
                                            } else {
                                                VdsAgent.showToast(toast);
                                            }
                                        }
                                        // The list is written back to existActions after either
                                        // branch.
                                        existActions.setAutomates(existAction);
                                    }
                                }
                                // Navigation happens for any valid choice, even when existActions
                                // is null and nothing was applied.
                                refreshView("0");
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, DialogItemInfo item, int position) {

                        }
                    });

            singleChooseDialog.show();
        }
    }

    /**
     * An empty or null id returns null without scanning. actions must be non-null when an id is
     * given.
     */
    private AndLinkActionsBean.AutomationAction getExistAutomationAction(List<AndLinkActionsBean.AutomationAction>
                                                                                 actions, String automateId) {
        AndLinkActionsBean.AutomationAction existAction = null;
        if (!TextUtils.isEmpty(automateId)) {
            for (AndLinkActionsBean.AutomationAction action : actions) {
                if (action.getAutomateId().equals(automateId)) {
                    existAction = action;
                    break;
                }
            }
        }
        return existAction;
    }


    /**
     * Always edits the current automation's actions, whatever from holds, because only one scene
     * slot exists there. isExist makes "1" the preselected text.
     */
    public void showChooseSceneParamListDialog(boolean isExist, final String
            sceneId, final String sceneName) {
        final String flag = isExist ? "1" : "";
        if (sceneSingleChooseDialog == null || !sceneSingleChooseDialog.isShowing()) {
            sceneSingleChooseDialog = DialogUtil.showSceneSingleChooseArrayListDialog(mContext,
                    true, flag,
                    new OnItemClickListener<DialogItemInfo>() {
                        @Override
                        public void onItemClick(View view, DialogItemInfo item,
                                                int position) {
                            if (position > -1) {
                                AndLinkAutomateBean currentAutomation =
                                        getCurrentAutomation();
                                existActions =
                                        currentAutomation.getAction();
                                AndLinkActionsBean.SceneInfo actionScene =
                                        existActions.getActionScene();
                                // Creates the scene slot if the automation has none yet.
                                if (actionScene == null) {
                                    actionScene = new AndLinkActionsBean.SceneInfo();
                                }
                                // A non-empty sceneId replaces whatever scene is stored, with a
                                // notice if one was there. An empty id changes nothing but still
                                // marks the edit and navigates.
                                if (!TextUtils.isEmpty(sceneId)) {
                                    //只能添加一个场景
                                    if (!TextUtils.isEmpty(actionScene.getSceneId
                                            ())) {
                                        Toast toast = Toast.makeText(mContext,
                                                R.string.al_strategy_update_existed_action, Toast.LENGTH_SHORT);
                                        if (!(toast instanceof Toast)) {
                                            toast.show();
                                        } else {
                                            VdsAgent.showToast(toast);
                                        }
                                    }
                                    actionScene.setSceneId(sceneId);
                                    actionScene.setSceneName(sceneName);
                                    existActions.setActionScene(actionScene);
                                }
                                // Navigates straight to the automation home rather than through
                                // refreshView, since the scene slot belongs to automations.
                                updateEditFlag();
                                showFragment("AUTOMATION_ADD_HOME");
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, DialogItemInfo
                                item,
                                                    int position) {

                        }
                    });

            sceneSingleChooseDialog.show();
        }
    }

    @Override
    public void onStop() {
        // Each open dialog is dismissed so none stays attached after the fragment stops.
        super.onStop();
        if (lightPickerDialog != null && lightPickerDialog.isShowing()) {
            lightPickerDialog.dismiss();
        }
        if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
            colorPickerDialog.dismiss();
        }
        if (mSingleChooseParamValueDialog != null && mSingleChooseParamValueDialog.isShowing()) {
            mSingleChooseParamValueDialog.dismiss();
        }
        if (temperatureDialog != null && temperatureDialog.isShowing()) {
            temperatureDialog.dismiss();
        }
        if (singleChooseDialog != null && singleChooseDialog.isShowing()) {
            singleChooseDialog.dismiss();
        }

        if (mSimpleEditDialog != null && mSimpleEditDialog.isShowing()) {
            mSimpleEditDialog.dismiss();
        }

        if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
            mSimpleDialog.dismiss();
        }
    }

    @Override
    public void onBackKeyPress() {
        super.onBackKeyPress();
        // With applied edits a confirmation dialog is shown, and its confirm click finishes the
        // activity. Without edits the activity finishes at once.
        if (isNeedQuitDialog) {
            // Prevents a second confirmation dialog when back is pressed again while one is
            // showing.
            if (mSimpleDialog == null || !mSimpleDialog.isShowing()) {
                mSimpleDialog = DialogUtil.showSimpleDialog(mActivity, mContext.getResources()
                        .getString(R.string.dialog_quit_confirm), mContext.getResources()
                        .getString(R.string.dialog_quit_confirm_tips), new DialogClickListener() {
                    @Override
                    public void click(Dialog dialogInterface) {
                        if (mActivity != null) {
                            mActivity.finish();
                        }

                    }
                }, null, null);
            }

        } else {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }
}
