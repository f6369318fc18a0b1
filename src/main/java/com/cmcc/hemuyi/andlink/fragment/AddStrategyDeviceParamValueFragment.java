/*
 * Lets the user pick the value of one device parameter inside a strategy being built, either as a
 * trigger condition or as an action, and then returns to the strategy detail screen. updateData,
 * run from onCreateView, reads the current device, strategy and parameter from the base fragment
 * and shows either a tappable list of enumerated values or a 0–100 seek bar mapped onto the
 * parameter's numeric range. A list tap is written at once through updateCondition or
 * updateAction, while a slider value is written only when save is pressed, through
 * updateContinuousCondition or updateAction. Every write goes into the first rule of the current
 * strategy and reuses a matching condition or action when one exists instead of adding a second.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.widget.DrawSeekBar;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.adapter.DeviceParamValueAdapter;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 触发条件参数值设置按钮事件响应fragment
 */
public class AddStrategyDeviceParamValueFragment extends StrategyBaseFragment {
    private static final String TAG = "AddCtrlDeviceParamValue";
    private RecyclerView rvParamValue;
    private DeviceParamValueAdapter paramValueListAdapter;

    /**
     * This list instance is handed to the adapter in onCreateView. It is cleared and refilled in
     * place and then notifyDataSetChanged is called, and tap positions index into it.
     */
    private List<AndLinkDeviceInfo.ParamValueRangeUnit> paramValueList = new ArrayList<>();
    private AndLinkDeviceInfo mDeviceInfo;
    private StrategyInfo mStrategyInfo;
    AndLinkDeviceInfo.DeviceParam mDeviceParam;
    private View llRangeParam;//开关滑条布局
    private TextView tvHigh;//开关高值提示
    private TextView tvLow;//开关低值提示
    private TextView tvMid;//开关平均值提示

    // 传感器上下限以及中值
    int low, high;
    /**
     * low and high are set by initSeekBarData and bound the range the 0–100 slider maps onto; mid
     * is their integer average, e.g. 10 and 31 give 20.
     */
    private int mid;
    private TextView tvParamName;
    TextView tvParamValue;
    private DrawSeekBar sbConParam;
    /**
     * A tap on an enumerated value is written as a condition or as an action depending on the edit
     * mode, and then returns to the detail screen; no save press is needed.
     */
    private DeviceParamValueAdapter.DeviceParamValueListCallback paramValueListCallback =
            new DeviceParamValueAdapter.DeviceParamValueListCallback() {
                @Override
                public void onItemClick(int position) {
                    if (isEditCondition()) {
                        updateCondition(position);
                    } else {
                        updateAction(position);
                    }
                    showFragment("STRATEGY_ADD_DETAIL");
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.al_fragment_add_device_param_value, container, false);
        llRangeParam = rootView.findViewById(R.id.ll_al_condition_param_value_range);
        tvParamName = (TextView) rootView.findViewById(R.id.tv_al_condition_param_value_name);
        tvParamValue = (TextView) rootView.findViewById(R.id.tv_al_condition_param_value);
        tvLow = (TextView) rootView.findViewById(R.id.tv_al_condition_param_value_limit_low);
        tvMid = (TextView) rootView.findViewById(R.id.tv_al_condition_param_value_limit_middle);
        tvHigh = (TextView) rootView.findViewById(R.id.tv_al_condition_param_value_limit_high);
        sbConParam = (DrawSeekBar) rootView.findViewById(R.id.sb_al_condition_param_value);
        sbConParam.setOnSeekBarChangeListener(seekBarChangeListener);
        rvParamValue = (RecyclerView) rootView
                .findViewById(R.id.al_add_device_param_value_recyclerview);
        paramValueListAdapter = new DeviceParamValueAdapter(mContext, paramValueList,
                paramValueListCallback);
        rvParamValue.setAdapter(paramValueListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rvParamValue.setLayoutManager(layoutManager);
        // updateData must run after the views and adapter above exist, because it changes their
        // visibility and notifies the adapter.
        updateData();
        return rootView;
    }

    @Override
    public void updateData() {
        // Reads a fresh copy of the device, strategy and parameter on every refresh, so later
        // writes go to whatever the base fragment currently holds.
        mDeviceInfo = getCurrentDeviceInfo();
        mStrategyInfo = getCurrentStrategyInfo();
        mDeviceParam = getCurrentDeviceParam();

        paramValueList.clear();
        // mDeviceParam must be non-null here. Type "0" shows the enum list and hides save, because
        // a tap already saves; any other type shows the slider and the save button.
        if (mDeviceParam.getParamValueRangeType().equals("0")) {//枚举值刷新
            llRangeParam.setVisibility(View.GONE);
            rvParamValue.setVisibility(View.VISIBLE);
            getTvSave().setVisibility(View.GONE);
            initEnumParamView();
        } else {
            llRangeParam.setVisibility(View.VISIBLE);
            rvParamValue.setVisibility(View.GONE);
            getTvSave().setVisibility(View.VISIBLE);
            initContinuousParamView();
        }
    }

    private void initEnumParamView() {
        paramValueList.clear();
        if (mDeviceInfo != null && mDeviceParam != null) {
            setTitle(mDeviceParam.getParamName());
            paramValueList.addAll(mDeviceParam.getParamValueRange());
        }
        // Skips the notify when no adapter has been created yet; the list is still filled for when
        // one is.
        if (paramValueListAdapter != null) {
            paramValueListAdapter.notifyDataSetChanged();
        }
    }

    private void initContinuousParamView() {
        Logger.debug(TAG, "andlink condition continuous value:" + StrategyInfo.objectToStr(mDeviceParam));
        // Runs first so that low, high and mid are set before any progress value is computed
        // below.
        initSeekBarData();
        if (mDeviceParam.getParamId() != null) {
            // The value text is hidden by default and shown again only for the first two ids
            // checked below.
            tvParamValue.setVisibility(View.GONE);
            if (mDeviceParam.getParamId().equals("352d2dc4a19e11e68b820050569d3255")||//温度
                    mDeviceParam.getParamId().equals("353361f9a19e11e68b820050569d3255")) {//相对湿度
                tvParamValue.setVisibility(View.VISIBLE);
                StrategyInfo.StrategyRuleCondition cRule = getCurrentCondition();
                // With no existing condition, the value text shows mid, and mid is passed to
                // setProgress as a raw progress value.
                if(cRule==null) {
                    tvParamName.setText(mDeviceParam.getParamName());
                    String cRangeValue = String.valueOf(mid);
                    tvParamValue.setText(getResources().getString(R.string.al_condition_equal,
                            String.valueOf(cRangeValue), mDeviceParam.getUnits()));
                    sbConParam.setProgress(mid);
                }else{
                    // The condition's max value is checked before its min value. If it is
                    // configured, the lower-limit label is used and that value is the default;
                    // otherwise a configured min value gives the upper-limit label.
                    String defaultValue = String.valueOf(mid);
                    String maxRange = cRule.getcRangeMinValue();
                    String minRange = cRule.getcRangeMaxValue();
                    //优先算做是最大值设置过条件，其次是最小值
                    if(StrategyInfo.isRangeMaxValueConfigured(minRange)){
                        if(mDeviceParam.getParamId().equals("352d2dc4a19e11e68b820050569d3255")) {
                            tvParamName.setText(getResources().getString(R.string.al_condition_temperature_alert_lower_limit));
                        }else if(mDeviceParam.getParamId().equals("353361f9a19e11e68b820050569d3255")) {
                            tvParamName.setText(getResources().getString(R.string.al_condition_humidity_alert_lower_limit));
                        }
                        defaultValue = minRange;
                    }else if(StrategyInfo.isRangeMinValueConfigured(maxRange)){
                        if(mDeviceParam.getParamId().equals("352d2dc4a19e11e68b820050569d3255")) {
                            tvParamName.setText(getResources().getString(R.string.al_condition_temperature_alert_upper_limit));
                        }else if(mDeviceParam.getParamId().equals("353361f9a19e11e68b820050569d3255")) {
                            tvParamName.setText(getResources().getString(R.string.al_condition_humidity_alert_upper_limit));
                        }
                        defaultValue = maxRange;
                    }else{
                        tvParamName.setText(mDeviceParam.getParamName());
                    }
                    tvParamValue.setText(getResources().getString(R.string.al_condition_equal,
                            String.valueOf(defaultValue), mDeviceParam.getUnits()));
                    // If the stored value is not an integer, such as "maximum", the slider falls
                    // back to mid.
                    int dv = mid;
                    try {
                        dv = Integer.valueOf(defaultValue);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Inverse of the slider mapping: low -20, high 60 and a stored value of 0 give
                    // round(100*20/80) = 25.
                    sbConParam.setProgress(Math.round(100f * (dv - low) / (high - low)));
                }
            } else if (mDeviceParam.getParamId().equals("461c12434edf474da51e514adce91350")) {//灯亮度
                tvParamName.setText(mDeviceParam.getParamName());
                StrategyInfo.StrategyRuleAction aRule = getCurrentAction();
                // With no existing action the raw mid is used as progress; otherwise the stored
                // action value is parsed and scaled onto 0–100 the same way as for conditions.
                if(aRule==null){
                    sbConParam.setProgress(mid);
                }else {
                    String dv = aRule.getaParamValue();
                    int defaultValue = mid;
                    try {
                        defaultValue = Integer.parseInt(dv);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    sbConParam.setProgress(Math.round(100f * (defaultValue - low) / (high - low)));
                }
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps progress onto low..high, e.g. low -20, high 60 and progress 25 give -20 +
            // 80*25/100 = 0. The text is refreshed on every change, whether made by the user or by
            // code.
            int realTemperature = Math.round(low + (high - low) * progress / 100f);
            tvParamValue.setText(getResources().getString(R.string.al_condition_equal,
                    String.valueOf(realTemperature), mDeviceParam.getUnits()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private void initSeekBarData() {
        sbConParam.setSection(5);
        try{
            String minValue = mDeviceParam.getMinValue();
            String maxValue = mDeviceParam.getMaxValue();
            // If either parse fails, the fields not yet assigned keep their earlier values, which
            // are 0 on first use.
            low = Integer.valueOf(minValue);
            high = Integer.valueOf(maxValue);
            mid = (low + high) / 2;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // An empty or unparsable range falls back to 0–100 with mid 50, so the (high - low)
        // divisions in the progress mapping never divide by zero.
        if(low==high){
            low = 0;
            high = 100;
            mid = (low + high) / 2;
        }
        if (mDeviceParam.getParamId() != null) {
            if (mDeviceParam.getParamId().equals("352d2dc4a19e11e68b820050569d3255") || //温度
                    mDeviceParam.getParamId().equals("353361f9a19e11e68b820050569d3255")) { //相对湿度
                // The first two ids show numeric limits; the third uses fixed text labels and
                // leaves the middle label empty.
                tvLow.setText(String.valueOf(low));
                tvHigh.setText(String.valueOf(high));
                tvMid.setText(String.valueOf(mid));
            } else if (mDeviceParam.getParamId().equals("461c12434edf474da51e514adce91350")) {//灯亮度
                tvLow.setText(R.string.al_action_hub_light_brightness_low);
                tvHigh.setText(R.string.al_action_hub_light_brightness_high);
                tvMid.setText("");
            }
        }
    }


    @Override
    public void onBackKeyPress() {
        // Back returns to the detail screen when this screen was opened from it, and to the
        // parameter list otherwise.
        if (isFromAddDetail()) {
            showFragment("STRATEGY_ADD_DETAIL");
        } else {
            showFragment("ADD_STRATEGY_DEVICE_PARAM");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onMenuSaveClick() {
        // Save writes a range condition in condition mode. In action mode only the third id writes
        // a value; other ids just navigate back.
        if(isEditCondition()){
            updateContinuousCondition();
        }else{
            if (mDeviceParam.getParamId().equals("461c12434edf474da51e514adce91350")) {//灯亮度
                // Converts progress back to a real value, which updateAction stores as text
                // because this parameter is not enumerated.
                int realBrightness = Math.round(sbConParam.getProgress()*(high - low)/100f + low);
                updateAction(realBrightness);
            }
        }
        showFragment("STRATEGY_ADD_DETAIL");
    }

    private void updateContinuousCondition(){
        StrategyInfo.StrategyRuleCondition cRule = null;
        // Same progress-to-value mapping as the listener, so the saved value matches the value
        // text shown.
        int realTemperature = Math.round(sbConParam.getProgress()*(high - low)/100f + low);
        String realValue = String.valueOf(realTemperature);
        cRule = getCurrentCondition();
        if (cRule == null) {//新建触发条件
            // A new lower-limit condition reuses an existing condition for the same device and
            // parameter whose min value is already configured; otherwise it adds one.
            if (mDeviceParam.getParamLowerUpperType().equals("CONDITION_LOWER_LIMIT")){
                // Only the first rule of the strategy is read or changed; the rule list must hold
                // at least one entry.
                StrategyInfo.StrategyRule rule = mStrategyInfo.getRules().get(0);
                for (StrategyInfo.StrategyRuleCondition con : rule.getConditons()) {//判断添加的新触发条件是否已经存在
                    String maxValue = con.getcRangeMinValue();
                    if (con.getcDeviceId().equals(mDeviceInfo.getDeviceId()) &&
                            con.getcParamId().equals(mDeviceParam.getParamId()) &&
                            StrategyInfo.isRangeMinValueConfigured(maxValue)) {
                        Toast.makeText(mContext, R.string.al_strategy_update_existed_condition,
                                Toast.LENGTH_SHORT).show();
                        cRule = con;
                        break;
                    }
                }
                if (cRule == null) {
                    cRule = new StrategyInfo.StrategyRuleCondition();
                    cRule.setcTrigValue("");
                    // A new lower-limit condition gets "maximum" as its max bound and the slider
                    // value as its min, set after the if so that a reused condition is updated
                    // too.
                    cRule.setcRangeMaxValue("maximum");
                    cRule.setcDeviceId(mDeviceInfo.getDeviceId());
                    cRule.setcParamId(mDeviceParam.getParamId());
                    rule.getConditons().add(cRule);
                }
                cRule.setcRangeMinValue(realValue);
            } else if (mDeviceParam.getParamLowerUpperType()
                    .equals("CONDITION_UPPER_LIMIT")) {
                // Mirror of the lower-limit branch: matches on a configured max value and, for a
                // new condition, fills the min bound with "minimum".
                StrategyInfo.StrategyRule rule = mStrategyInfo.getRules().get(0);
                for (StrategyInfo.StrategyRuleCondition con : rule.getConditons()) {//判断添加的新触发条件是否已经存在
                    String maxValue = con.getcRangeMaxValue();
                    if (con.getcDeviceId().equals(mDeviceInfo.getDeviceId()) &&
                            con.getcParamId().equals(mDeviceParam.getParamId()) &&
                            StrategyInfo.isRangeMaxValueConfigured(maxValue)) {
                        Toast.makeText(mContext, R.string.al_strategy_update_existed_condition,
                                Toast.LENGTH_SHORT).show();
                        cRule = con;
                        break;
                    }
                }
                if (cRule == null) {
                    cRule = new StrategyInfo.StrategyRuleCondition();
                    cRule.setcTrigValue("");
                    cRule.setcRangeMinValue("minimum");
                    cRule.setcDeviceId(mDeviceInfo.getDeviceId());
                    cRule.setcParamId(mDeviceParam.getParamId());
                    rule.getConditons().add(cRule);
                }
                cRule.setcRangeMaxValue(realValue);
            }
        } else {//修该触发条件参数值
            // When editing an existing condition, a configured max value takes priority and is
            // replaced. Otherwise a configured min value is replaced. If neither is configured,
            // nothing changes.
            String maxCValue = cRule.getcRangeMinValue();
            if(StrategyInfo.isRangeMaxValueConfigured(cRule.getcRangeMaxValue())){
                cRule.setcRangeMaxValue(realValue);
            }else if(StrategyInfo.isRangeMinValueConfigured(maxCValue)){
                cRule.setcRangeMinValue(realValue);
            }
        }
    }

    final void updateCondition(int position) {
        // position comes from the adapter tap and indexes the list filled by initEnumParamView.
        AndLinkDeviceInfo.ParamValueRangeUnit pvru = paramValueList.get(position);
        StrategyInfo.StrategyRuleCondition cRule = getCurrentCondition();
        if (cRule == null) {//新建触发条件
            StrategyInfo.StrategyRule rule = mStrategyInfo.getRules().get(0);

            // Enum conditions match on device and parameter only, since their value lives in the
            // trigger value rather than the range bounds.
            for (StrategyInfo.StrategyRuleCondition con : rule.getConditons()) {//判断添加的新触发条件是否已经存在
                if (con.getcDeviceId().equals(mDeviceInfo.getDeviceId()) &&
                        con.getcParamId().equals(mDeviceParam.getParamId())) {
                    Toast.makeText(mContext, R.string.al_strategy_update_existed_condition,
                            Toast.LENGTH_SHORT).show();
                    cRule = con;
                    break;
                }
            }
            if (cRule == null) {
                cRule = new StrategyInfo.StrategyRuleCondition();
                // A new enum condition gets empty range bounds; only its trigger value, set below,
                // carries the choice.
                cRule.setcRangeMaxValue("");
                cRule.setcRangeMinValue("");
                cRule.setcDeviceId(mDeviceInfo.getDeviceId());
                cRule.setcParamId(mDeviceParam.getParamId());
                rule.getConditons().add(cRule);
            }
        }
        // Applies to a reused, a new or an already-edited condition alike.
        cRule.setcTrigValue(pvru.getParamValue());
    }

    final void updateAction(int position) {
        StrategyInfo.StrategyRuleAction cAction = getCurrentAction();
        if (cAction == null) {
            StrategyInfo.StrategyRule rule = mStrategyInfo.getRules().get(0);

            // An existing action for the same device and parameter is reused, with a toast, so no
            // duplicate action is added.
            for (StrategyInfo.StrategyRuleAction ac : rule.getActions()) {//判断添加的新动作是否已经存在
                if (ac.getaDeviceId().equals(mDeviceInfo.getDeviceId()) &&
                        ac.getaParamId().equals(mDeviceParam.getParamId())) {
                    Toast.makeText(mContext, R.string.al_strategy_update_existed_action,
                            Toast.LENGTH_SHORT).show();
                    cAction = ac;
                    break;
                }
            }
            if (cAction == null) {
                cAction = new StrategyInfo.StrategyRuleAction();
                // New actions are numbered from 1 in order of addition, e.g. the third action
                // added gets num 3.
                cAction.setNum(rule.getActions().size() + 1);
                cAction.setExecTime(0);
                cAction.setaDeviceId(mDeviceInfo.getDeviceId());
                cAction.setaParamId(mDeviceParam.getParamId());
                rule.getActions().add(cAction);
            }
        }
        // For enum parameters position indexes the value list; otherwise position is already the
        // real value passed from onMenuSaveClick and is stored as text.
        if (mDeviceParam.getParamValueRangeType().equals("0")) {//枚举值
            AndLinkDeviceInfo.ParamValueRangeUnit pvru = paramValueList.get(position);
            cAction.setaParamValue(pvru.getParamValue());
        } else {
            cAction.setaParamValue(String.valueOf(position));
        }
    }
}
