/*
 * Edits one custom strategy, made of a single rule holding trigger conditions and device actions,
 * and saves it to the server. onCreateView loads the online devices and lookup maps, takes the
 * shared strategy or creates an empty one, and keeps only conditions and actions whose device is
 * in the device map before binding the views. Row taps, the add buttons and the phone row store
 * the chosen condition, action, device and param through base-class setters, then switch to other
 * pages by name. Saving validates the name, conditions and actions, adds or refreshes hidden extra
 * actions, then runs an add task when the strategy has no id, otherwise an update task; onStop
 * cancels both tasks.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo.DeviceParam;
import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.cmcc.hemuyi.andlink.AndLinkManager.SimpleMessage;
import com.cmcc.hemuyi.andlink.TimeScheduleEditActivity;
import com.cmcc.hemuyi.andlink.adapter.ActionListAdapter;
import com.cmcc.hemuyi.andlink.adapter.ActionListAdapter.OnActionListItemClick;
import com.cmcc.hemuyi.andlink.adapter.ConditionListAdapter;
import com.cmcc.hemuyi.andlink.adapter.ConditionListAdapter.OnConditionListItemClick;
import com.cmcc.hemuyi.andlink.bean.SceneTemplateInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo.StrategyRule;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo.StrategyRuleAction;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo.StrategyRuleCondition;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义策略，策略详情页
 */
public class StrategyAddDetailFragment extends StrategyBaseFragment {
    private static final String TAG = "StrategyAddDetailFragment";
    
    private View rootView;
    
    /**
     * Container of the title editor; only looked up, never changed here.
     */
    private View llEtTitle;
    
    /**
     * Source of the strategy name; its text is read on save, in hideViews and again inside the
     * background tasks.
     */
    EditText etTitle;
    
    /**
     * Enables the work-time and weekday rows when checked. When it is unchecked at add time, the
     * whole-day defaults are sent instead of the stored times.
     */
    ToggleButton tbOptional;
    
    /**
     * Phone push row; it is visible only while the strategy's push flag is "0", and it is also the
     * anchor for the push delete icon's visibility.
     */
    View rlAddDevicePhone;
    
    /**
     * Delete icon for the phone row, shown only while the action list is in edit mode and the
     * phone row is visible.
     */
    View ivDeletePhone;
    
    View rlTimeSchedule;
    
    View tvDaySchedule;
    
    private View tvAddCondition;
    
    private RecyclerView rvCondition;
    
    private RecyclerView rvAction;
    
    TextView tvPushContent;
    
    private TextView tvWorkTime;
    
    /**
     * Display copy of the first rule's conditions, backing mConditionAdapter; it is refilled by
     * updateConditionActionList rather than shared with the rule.
     */
    List<StrategyRuleCondition> mConditionList = new ArrayList<>();
    
    /**
     * Display copy of the first rule's actions, minus the hidden extra actions that
     * checkConditionAndAddExtraAction maintains.
     */
    List<StrategyRuleAction> mActionList = new ArrayList<>();
    
    ConditionListAdapter mConditionAdapter;
    
    ActionListAdapter mActionAdapter;
    
    /**
     * Strategy being edited, shared with other pages through
     * getCurrentStrategyInfo/setCurrentStrategyInfo; all rule access here goes through
     * getRules().get(0).
     */
    StrategyInfo mCurrentStrategyInfo;
    
    private List<AndLinkDeviceInfo> mDeviceList;

    /**
     * Online devices keyed by device id; used to drop rules for absent devices and to resolve a
     * row's device before opening its page.
     */
    Map<String,AndLinkDeviceInfo> deviceIdInfoMap = null;
    /**
     * Device params keyed by the param id stored in a condition or action.
     */
    Map<String,DeviceParam> deviceParamMap = null;
    
    /**
     * Pending save tasks; a new save cancels the previous task of the same kind, and each task
     * clears its field in onPostExecute.
     */
    BaseAsyncTask<Void, Void, SimpleMessage> mAddTask = null;
    BaseAsyncTask<Void, Void, SimpleMessage> mUpdateTask = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initData builds the adapters that updateData refreshes and initViews
        // attaches, and updateViews needs the views found by initViews.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.al_fragment_add_strategy_detail, container, false);
        
        initData();
        
        updateData();
        
        initViews();
        
        updateViews();
        
        return rootView;
    }
    
    private void initViews() {
        llEtTitle = rootView.findViewById(R.id.al_ll_strategy_edit_title);
        etTitle = (EditText) rootView.findViewById(R.id.et_al_mode_add_strategy_title);
        
        tbOptional = (ToggleButton) rootView.findViewById(R.id.tb_al_strategy_optional_condition);
        // Keeps the two schedule rows enabled only while the optional-condition toggle is on;
        // updateViews applies the same rule for the initial state.
        tbOptional.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rlTimeSchedule.setEnabled(true);
                    tvDaySchedule.setEnabled(true);
                } else {
                    rlTimeSchedule.setEnabled(false);
                    tvDaySchedule.setEnabled(false);
                }
            }
        });
        
        rlAddDevicePhone = rootView.findViewById(R.id.rl_al_add_device_phone);
        // Opens the add-action page for a new push target: the cleared device and the action mode
        // tell that page nothing is being edited.
        rlAddDevicePhone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                setCurrentDeviceInfo(null);
                setEditCondition(false);
                setIsFromAddDetail(true);
                showFragment("STRATEGY_ADD_DEVICE_ACTION");
            }
        });
        rlAddDevicePhone.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View view) {
                // A long press confirms deletion and then reuses the delete icon's click handler,
                // so both paths hide the row the same way.
                UiCompatUtils.createAlertDialogBuilder(mContext)
                .setTitle(mContext.getResources().getString(R.string.info_title))
                .setMessage(R.string.delete)
                .setPositiveButton(mContext.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ivDeletePhone.performClick();
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.btn_cancel), null)
                .setCancelable(true)
                .create()
                .show();
                return true;
            }
        });
        
        ivDeletePhone = rootView.findViewById(R.id.iv_al_phone_delete);
        ivDeletePhone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // "1" turns push off. updateViews and the save check treat only "0" as enabled, so
                // the row stays hidden after this.
                mCurrentStrategyInfo.setIsPush("1");
                rlAddDevicePhone.setVisibility(View.GONE);
            }
        });
        ivDeletePhone.setVisibility(View.GONE);
        
        rlTimeSchedule = rootView.findViewById(R.id.rl_al_work_time_schedule);
        // Request code 1 is also put in the intent and sent back to onActivityResult, where it
        // selects the start/end time branch.
        rlTimeSchedule.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TimeScheduleEditActivity.class);
                intent.putExtra("request_code", 1);
                intent.putExtra("strategy_start_time", mCurrentStrategyInfo.getStartTime());
                intent.putExtra("strategy_end_time", mCurrentStrategyInfo.getEndTime());
                startActivityForResult(intent, 1);
            }
        });
        
        tvDaySchedule = rootView.findViewById(R.id.tv_al_day_schedule);
        // Request code 2 carries the weekday string; the result only updates the strategy and
        // changes no label.
        tvDaySchedule.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TimeScheduleEditActivity.class);
                intent.putExtra("request_code", 2);
                intent.putExtra("strategy_week_day", mCurrentStrategyInfo.getWeekTime());
                startActivityForResult(intent, 2);
            }
        });
        
        tvAddCondition = rootView.findViewById(R.id.al_strategy_trigger_conditon_add);
        // Both add buttons open the same device list; the edit-condition flag tells that page
        // whether the pick becomes a condition or an action.
        tvAddCondition.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                showFragment("STRATEGY_ADD_DEVICE_LIST");
                setEditCondition(true);
            }
        });
        
        rootView.findViewById(R.id.al_strategy_execution_result_add).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showFragment("STRATEGY_ADD_DEVICE_LIST");
                setEditCondition(false);
            }
        });
        
        rvCondition = (RecyclerView) rootView.findViewById(R.id.rv_al_strategy_add_condition_device);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvCondition.setLayoutManager(linearLayoutManager1);
        rvCondition.setAdapter(mConditionAdapter);
        // Nested scrolling is off so both lists scroll with the enclosing page instead of on their
        // own.
        rvCondition.setNestedScrollingEnabled(false);
        
        rvAction = (RecyclerView) rootView.findViewById(R.id.rv_al_strategy_add_action_device);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvAction.setLayoutManager(linearLayoutManager2);
        rvAction.setAdapter(mActionAdapter);
        rvAction.setNestedScrollingEnabled(false);
        
        tvPushContent = (TextView) rootView.findViewById(R.id.tv_al_strategy_add_device_phone_content);
        
        tvWorkTime = (TextView) rootView.findViewById(R.id.tv_strategy_work_time_span);
    }
    
    private void initData() {
        // Takes a snapshot of the online devices and maps when the view is created; devices that
        // come online later are unknown until the view is recreated.
        mDeviceList = AndLinkDeviceManager.getInstance().getOnlineDevices();
        for(int i = 0; i < mDeviceList.size(); i++) {
            Logger.debug(TAG, "andlink device:" + i + StrategyInfo.objectToStr(mDeviceList.get(i)));
        }
        deviceIdInfoMap = AndLinkDeviceManager.getInstance().getDevicesById();
        deviceParamMap = AndLinkDeviceManager.getInstance().getParamsById();
        // Both adapters wrap the display lists, so clearing and refilling those lists followed by
        // notifyDataSetChanged is how the rows refresh.
        mConditionAdapter = new ConditionListAdapter(mContext, mConditionList, mConditionListItemCallback);
        mActionAdapter = new ActionListAdapter(mContext, mActionList, mActionListItemCallback);
    }

    @Override
    protected void updateData() {
        // Clears any condition or action left over from a previous edit so that later pages start
        // from a clean selection.
        setCurrentCondition(null);
        setCurrentAction(null);
        setIsFromAddDetail(false);
        
        mCurrentStrategyInfo = getCurrentStrategyInfo();
        // A strategy without rules gets exactly one valid rule with empty lists, so every later
        // getRules().get(0) call has a rule to read.
        if (mCurrentStrategyInfo == null) {
            mCurrentStrategyInfo = new StrategyInfo();
            setCurrentStrategyInfo(mCurrentStrategyInfo);
        } 
        List<StrategyRule> rulesList = mCurrentStrategyInfo.getRules();
        if (rulesList == null) {
            rulesList = new ArrayList<>();
            StrategyRule rule = new StrategyRule();
            List<StrategyRuleCondition> conditonList = new ArrayList<>();
            List<StrategyRuleAction> actionList = new ArrayList<>();
            rule.setValid(1);
            rule.setConditons(conditonList);
            rule.setActions(actionList);
            rulesList.add(rule);
            
            mCurrentStrategyInfo.setRules(rulesList);
        } else {
            // An existing rule list is expected to hold at least one rule; only the first is
            // filtered, and items whose device is not in the online map are dropped. For example,
            // with conditions on devices A and B and only A online, the rule keeps only A's
            // condition.
            StrategyRule rule = rulesList.get(0);
            List<StrategyRuleCondition> conditonList = rule.getConditons();
            List<StrategyRuleAction> actionList = rule.getActions();
            
            List<StrategyRuleCondition> tempConditonList = new ArrayList<>();
            List<StrategyRuleAction> tempActionList = new ArrayList<>();
            for (StrategyRuleCondition condition : conditonList) {
                if (deviceIdInfoMap.containsKey(condition.getcDeviceId())) {
                    tempConditonList.add(condition);
                }
            }
            for (StrategyRuleAction action : actionList) {
                if (deviceIdInfoMap.containsKey(action.getaDeviceId())) {
                    tempActionList.add(action);
                }
            }
            rule.setConditons(tempConditonList);
            rule.setActions(tempActionList);
        }
        updateConditionActionList();
    }

    @Override
    protected void hideViews() {
        // Keeps the typed name in the shared strategy when this page is hidden, so it survives
        // moving to another page and back.
        String title = etTitle.getText().toString();
        mCurrentStrategyInfo.setStrategyName(title);
        
        DeviceUtils.hideSoftKeyboard(mContext, etTitle);
    }
    
    private void updateConditionActionList() {
        // Rebuilds the display lists from the first rule and leaves edit mode, which also hides
        // per-row delete controls after the data changes.
        mConditionList.clear();
        mActionList.clear();
        
        List<StrategyRuleCondition> conditonList = mCurrentStrategyInfo.getRules().get(0).getConditons();
        List<StrategyRuleAction> actionList = mCurrentStrategyInfo.getRules().get(0).getActions();
        mConditionList.addAll(conditonList);
        
        for (StrategyRuleAction action : actionList) {
            // Actions with this param id are generated on save and are kept out of the visible
            // list, so users cannot open or delete them directly.
            if (action.getaParamId().equals("459e63acb76311e68b820050569d3255")) {
                continue;
            } else {
                mActionList.add(action);
            }
        }
        
        if (mConditionAdapter.isEditMode()) {
            mConditionAdapter.setEditMode(false);
        }
        
        if (mActionAdapter.isEditMode()) {
            mActionAdapter.setEditMode(false);
        }
        
        mConditionAdapter.notifyDataSetChanged();
        mActionAdapter.notifyDataSetChanged();
    }
    
    final void updateConditionAddBtn() {
        // Allows at most one condition through the add button: with one or more conditions listed,
        // the button is disabled.
        if (mConditionList.size() >= 1) {
            tvAddCondition.setEnabled(false);
        } else {
            tvAddCondition.setEnabled(true);
        }
    }
    
    @Override
    protected void updateViews() {
        setTitle(getResources().getString(R.string.al_mode_config_strategy));
        
        getTvSave().setText(R.string.al_strategy_save);
        getTvSave().setTextColor(getResources().getColor(R.color.clr_text_save));
        
        if (!TextUtils.isEmpty(mCurrentStrategyInfo.getStrategyName())) {
            etTitle.setText(mCurrentStrategyInfo.getStrategyName());
        } else {
            etTitle.setText("");
        }
        
        String pushContent = mCurrentStrategyInfo.getPushContent();
        if (!TextUtils.isEmpty(pushContent)) {
            tvPushContent.setText(pushContent);
        } else {
            tvPushContent.setText(R.string.al_strategy_input_push_content);
        }
        
        SceneTemplateInfo templateInfo = getCurrentSceneInfo();
        // Push is on when the flag is "0", or when no flag is set and a scene template is present.
        // In that second case the flag is written as "0" so that saving keeps push enabled.
        boolean enablePush = false;
        String pushStatus = mCurrentStrategyInfo.getIsPush();
        if (pushStatus != null) {
            if (pushStatus.equals("0")) {
                enablePush = true;
            }
        } else {
            if (templateInfo != null) {
                enablePush = true;
            }
        }
        if (enablePush) {
            mCurrentStrategyInfo.setIsPush("0");
            rlAddDevicePhone.setVisibility(View.VISIBLE);
        } else {
            rlAddDevicePhone.setVisibility(View.GONE);
        }
        notifyPhoneEditStatus();
        
        updateConditionAddBtn();
        
        // The toggle takes its state only from the template's optional status "0"; without a
        // template it always starts unchecked.
        if (templateInfo != null 
                && templateInfo.getOptionalConditionStatus() != null 
                && templateInfo.getOptionalConditionStatus().equals("0")) {
            tbOptional.setChecked(true);
        } else {
            tbOptional.setChecked(false);
        }
        
        if(tbOptional.isChecked()) {
            rlTimeSchedule.setEnabled(true);
            tvDaySchedule.setEnabled(true);
        } else {
            rlTimeSchedule.setEnabled(false);
            tvDaySchedule.setEnabled(false);
        }
    }
    
    @Override
    public void onBackKeyPress() {
        // Back first leaves edit mode; only a second press navigates, to the strategy list for a
        // saved strategy with an id, otherwise to the template list.
        if (mConditionAdapter.isEditMode() || mActionAdapter.isEditMode()) {
            clearDeviceListEditStatus();
        } else {
            if (mCurrentStrategyInfo != null && !TextUtils.isEmpty(mCurrentStrategyInfo.getStrategyId())) {
                showFragment("STRATEGY_LIST");
            } else {
                showFragment("SCENE_TEMPLATE_LIST");
            }
        }
    }
    
    @Override
    public void onMenuMoreClick(View anchorView) {
        final ListPopupWindow window = new ListPopupWindow(mActivity);
        window.setAnchorView(anchorView);
        
        List<String> modeList = new ArrayList<>();
        modeList.add(getResources().getString(R.string.al_strategy_edit_device));
        
        ArrayAdapter<String> modeAdapter
                = new ArrayAdapter<>(mActivity, R.layout.al_mode_menu_item, modeList);
        
        window.setAdapter(modeAdapter);
        // The menu is 20 pixels wider than the al_mode_menu_width dimension.
        window.setWidth(getResources().getDimensionPixelSize(R.dimen.al_mode_menu_width) + 20);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The menu has a single entry, so position 0 puts both lists into edit mode and
                // then reveals the phone delete icon if that row is shown.
                if (pos == 0) {
                    mConditionAdapter.setEditMode(true);
                    mActionAdapter.setEditMode(true);
                    mConditionAdapter.notifyDataSetChanged();
                    mActionAdapter.notifyDataSetChanged();
                    notifyPhoneEditStatus();
                }
                
                window.dismiss();
            }
        });
        
        window.show();
    }
    
    @Override
    public void onMenuSaveClick() {
        String name = etTitle.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, R.string.al_strategy_name_empty_toast, Toast.LENGTH_SHORT).show();
        } else {
            // Validation runs only with a non-empty name; it can also rewrite the rule's action
            // list before the logging and the save below read it.
            boolean saveFlag = checkConditionAndAddExtraAction();
            
            if (saveFlag) {
                int i = 0;
                List<StrategyRuleCondition> conditonList = mCurrentStrategyInfo.getRules().get(0).getConditons();
                for(StrategyRuleCondition condition : conditonList) {
                    i++;
                    Logger.debug(TAG, "andlink final conditon: " + i + " " + StrategyInfo.objectToStr(condition));
                }
                i = 0;
                List<StrategyRuleAction> actionList = mCurrentStrategyInfo.getRules().get(0).getActions();
                for (StrategyRuleAction action : actionList) {
                    i++;
                    Logger.debug(TAG, "andlink final action: " + i + " " + StrategyInfo.objectToStr(action));
                }
                // A missing id means the strategy was never stored, so it is added; otherwise the
                // stored one is updated.
                if (TextUtils.isEmpty(mCurrentStrategyInfo.getStrategyId())) {
                    addStrategy();
                } else {
                    updateStrategy();
                }
            }
        }
    }
    
    final void notifyPhoneEditStatus() {
        // Called after every edit-mode change and push-row change so that the delete icon tracks
        // both conditions.
        if (mActionAdapter.isEditMode() && rlAddDevicePhone.getVisibility() == View.VISIBLE) {
            ivDeletePhone.setVisibility(View.VISIBLE);
        } else {
            ivDeletePhone.setVisibility(View.GONE);
        }
    }
    
    final void clearDeviceListEditStatus() {
        if (mConditionAdapter.isEditMode()) {
            mConditionAdapter.setEditMode(false);
            mConditionAdapter.notifyDataSetChanged();
        }
        if (mActionAdapter.isEditMode()) {
            mActionAdapter.setEditMode(false);
            mActionAdapter.notifyDataSetChanged();
        }
        
        notifyPhoneEditStatus();
    }
    
    private boolean checkConditionAndAddExtraAction() {
        // Checks that the rule has at least one condition and, unless push is on, at least one
        // action. It then syncs the hidden extra actions and returns true only when saving may
        // proceed.
        List<StrategyRuleCondition> conditonList = mCurrentStrategyInfo.getRules().get(0).getConditons();
        List<StrategyRuleAction> actionList = mCurrentStrategyInfo.getRules().get(0).getActions();
        if (conditonList.size() < 1) {
            Toast.makeText(mContext, R.string.al_strategy_save_condition_empty_toast, Toast.LENGTH_SHORT).show();
            return false;
        } 
        
        boolean isPush = false;
        String pushStatus = mCurrentStrategyInfo.getIsPush();
        if (pushStatus != null) {
            if (pushStatus.equals("0")) {
                isPush = true;
            } 
        } 
        if (actionList.size() < 1 && !isPush) {
            Toast.makeText(mContext, R.string.al_strategy_save_action_empty_toast, Toast.LENGTH_SHORT).show();
            return false;
        }
        // collect the distinct device type ids of all condition devices
        List<String> conditionProductIdList = new ArrayList<>();
        AndLinkDeviceInfo deviceInfo = null;
        for (StrategyRuleCondition condition : conditonList) {
            deviceInfo = deviceIdInfoMap.get(condition.getcDeviceId());
            if (deviceInfo != null) {
                // Duplicates are skipped so each type id appears once, and conditions whose device
                // is unknown add nothing.
                if (!conditionProductIdList.contains(deviceInfo.getDeviceTypeId()))
                conditionProductIdList.add(deviceInfo.getDeviceTypeId());
            }
        }
        String conditionProductId = "";
        if (conditionProductIdList.size() > 0) {
            // Example: type ids ["T1","T2"] become "T1;T2"; with no known condition device the
            // value stays "".
            conditionProductId = TextUtils.join(";", conditionProductIdList);
        }
        
        List<String> hubDeviceIdList = new ArrayList<>();
        for (StrategyRuleAction action : actionList) {
            // Collects each device that has at least one action with this param id, once per
            // device; each of them needs a hidden extra action.
            if (action.getaParamId().equals("2d385db2b04e11e68b820050569d3255") && !hubDeviceIdList.contains(action.getaDeviceId())) {
                hubDeviceIdList.add(action.getaDeviceId());
            }
        }
        
        // each such device gets one extra action carrying the condition device type ids
        for (String hubDeviceId : hubDeviceIdList) {
            boolean isHaveAction = false;
            StrategyRuleAction extraAction = null;
            for (StrategyRuleAction action : actionList) {
                // An existing extra action for this device is reused, so repeated saves refresh
                // its value instead of adding copies.
                if (action.getaParamId().equals("459e63acb76311e68b820050569d3255") && action.getaDeviceId().equals(hubDeviceId)) {
                    isHaveAction = true;
                    extraAction = action;
                    break;
                }
            }
            if (!isHaveAction) {
                extraAction = new StrategyRuleAction();
                extraAction.setaParamId("459e63acb76311e68b820050569d3255");
                // A new extra action is numbered after the current list, e.g. 4 when three actions
                // exist, runs with exec time 0 and is added to the list so the next device's
                // search can see it.
                extraAction.setNum(actionList.size() + 1);
                extraAction.setExecTime(0);
                actionList.add(extraAction);
            }
            extraAction.setaParamValue(conditionProductId);
            extraAction.setaDeviceId(hubDeviceId);
        }
        
        // Extra actions whose device no longer has a qualifying action are dropped. The filter
        // works on a copy because actionList is being iterated.
        List<StrategyRuleAction> tempActionList = new ArrayList<>();
        tempActionList.addAll(actionList);
        for (StrategyRuleAction action : actionList) {
            if (action.getaParamId().equals("459e63acb76311e68b820050569d3255")) {
                if (!hubDeviceIdList.contains(action.getaDeviceId())) {
                    tempActionList.remove(action);
                }
            }
        }
        
        mCurrentStrategyInfo.getRules().get(0).setActions(tempActionList);
        
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match those used when the time activities were started; cancelled results
        // leave the strategy unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String startTime = data.getStringExtra("strategy_start_time");
                String endTime = data.getStringExtra("strategy_end_time");
                mCurrentStrategyInfo.setStartTime(startTime);
                mCurrentStrategyInfo.setEndTime(endTime);
                // Shows the chosen span, e.g. "08:00 -- 18:00".
                tvWorkTime.setText(String.format("%s -- %s", startTime, endTime));
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String weekDaysTime = data.getStringExtra("strategy_week_day");
                mCurrentStrategyInfo.setWeekTime(weekDaysTime);
            }
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending saves so that no result arrives after the page has stopped.
        if (mAddTask != null) {
            mAddTask.cancel(true);
            mAddTask = null;
        }
        
        if (mUpdateTask != null) {
            mUpdateTask.cancel(true);
            mUpdateTask = null;
        }
    }
    
    private void addStrategy() {
        // A new add replaces any pending one, so only the latest save shows its result.
        if (mAddTask != null) {
            mAddTask.cancel(true);
            mAddTask = null;
        } 
        
        mAddTask = new BaseAsyncTask<Void, Void, SimpleMessage>() {
            
            @Override
            protected void onPreExecute() {
                showProgressCircle(null, getString(R.string.loading_message), false);
            }
            
            @Override
            protected SimpleMessage doInBackground(Void... params) {
                // The name is read again here, so the sent name matches the text box at execution
                // time.
                String name = etTitle.getText().toString();
                mCurrentStrategyInfo.setStrategyName(name);
                String desc = mCurrentStrategyInfo.getStrategyDescription();
                if (TextUtils.isEmpty(desc)) {
                    desc = "";
                }
                String rules = StrategyInfo.objectToStr(mCurrentStrategyInfo.getRules());
                String templateId = mCurrentStrategyInfo.getTemplateId();
                if (TextUtils.isEmpty(templateId)) {
                    templateId = "";
                }
                String startTime = mCurrentStrategyInfo.getStartTime();
                if (TextUtils.isEmpty(startTime)) {
                    // Blank schedule fields fall back to the whole-day defaults, blank push flag
                    // to "1" (off), and blank delay flag to "0".
                    startTime = "00:00";
                }
                String endTime = mCurrentStrategyInfo.getEndTime();
                if (TextUtils.isEmpty(endTime)) {
                    endTime = "23:59";
                }
                String weekTime = mCurrentStrategyInfo.getWeekTime();
                if (TextUtils.isEmpty(weekTime)) {
                    weekTime = "1111111";
                }
                String pushContent = mCurrentStrategyInfo.getPushContent();
                if (TextUtils.isEmpty(pushContent)) {
                    pushContent = "";
                }
                String isPush = mCurrentStrategyInfo.getIsPush();
                if (TextUtils.isEmpty(isPush)) {
                    isPush = "1";
                }
                String isDelay = mCurrentStrategyInfo.getIsDelay();
                if (TextUtils.isEmpty(isDelay)) {
                    isDelay = "0";
                }
                // With the optional toggle off, the whole-day defaults replace any stored times
                // and weekdays.
                if (!tbOptional.isChecked()) {
                    startTime = "00:00";
                    endTime = "23:59";
                    weekTime = "1111111";
                }
                
                int delayTime = mCurrentStrategyInfo.getDelayTime();
                // The second argument passed is the literal 1, and the mode id comes from
                // getModeInfo().
                return AndLinkManager.addStrategy(name, 1,
                        getModeInfo().getModelId(), templateId, desc, startTime, 
                        endTime, weekTime, isPush, pushContent, isDelay, delayTime, rules);
            }
            
            @Override
            protected void onPostExecute(SimpleMessage result) {
                hideProgressCircle();
                // resultCode 0 means success: the list is marked for refresh, a StatusResult(11)
                // event is posted on the default EventBus, and the strategy list is shown.
                // Otherwise the server message is shown, or a generic failure text when it is
                // null.
                if (result.resultCode == 0) {
                    Toast.makeText(mContext, R.string.al_strategy_add_success, Toast.LENGTH_SHORT).show();
                    setNeedRefresh(true);
                    EventBus.getDefault().post(new StatusResult(11));
                    showFragment("STRATEGY_LIST");
                } else {
                    String info = result.resultMsg != null ? result.resultMsg : getResources().getString(R.string.al_strategy_add_failure);
                    Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                }
                mAddTask = null;
            }
        };
        
        mAddTask.execute();
    }
    
    private void updateStrategy() {
        // A new update replaces any pending one, so only the latest save shows its result.
        if (mUpdateTask != null) {
            mUpdateTask.cancel(true);
            mUpdateTask = null;
        } 
        
        mUpdateTask = new BaseAsyncTask<Void, Void, SimpleMessage>() {
            
            @Override
            protected void onPreExecute() {
                showProgressCircle(null, getString(R.string.loading_message), false);
            }
            
            @Override
            protected SimpleMessage doInBackground(Void... params) {
                String id = mCurrentStrategyInfo.getStrategyId();
                // The update keeps the stored id and valid flag and sends the stored schedule
                // values; unlike addStrategy, the toggle is not consulted here.
                int valid = mCurrentStrategyInfo.getValid();
                String name = etTitle.getText().toString();
                mCurrentStrategyInfo.setStrategyName(name);
                String desc = mCurrentStrategyInfo.getStrategyDescription();
                if (TextUtils.isEmpty(desc)) {
                    desc = "";
                }
                
                String rules = StrategyInfo.objectToStr(mCurrentStrategyInfo.getRules());
                String startTime = mCurrentStrategyInfo.getStartTime();
                if (TextUtils.isEmpty(startTime)) {
                    startTime = "00:00";
                }
                String endTime = mCurrentStrategyInfo.getEndTime();
                if (TextUtils.isEmpty(endTime)) {
                    endTime = "23:59";
                }
                String weekTime = mCurrentStrategyInfo.getWeekTime();
                if (TextUtils.isEmpty(weekTime)) {
                    weekTime = "1111111";
                }
                String pushContent = mCurrentStrategyInfo.getPushContent();
                if (TextUtils.isEmpty(pushContent)) {
                    pushContent = "";
                }
                String isPush = mCurrentStrategyInfo.getIsPush();
                if (TextUtils.isEmpty(isPush)) {
                    isPush = "1";
                }
                String isDelay = mCurrentStrategyInfo.getIsDelay();
                if (TextUtils.isEmpty(isDelay)) {
                    isDelay = "0";
                }
                
                int delayTime = mCurrentStrategyInfo.getDelayTime();
                Logger.debug(TAG, "andlink update :" + id);
                return AndLinkManager.updateStrategy(id, valid, name, desc, startTime,
                        endTime, weekTime, isPush, pushContent, isDelay, delayTime, rules);
            }
            
            @Override
            protected void onPostExecute(SimpleMessage result) {
                hideProgressCircle();
                if (result.resultCode == 0) {
                    Toast.makeText(mContext, R.string.al_strategy_update_success, Toast.LENGTH_SHORT).show();
                    setNeedRefresh(true);
                    EventBus.getDefault().post(new StatusResult(11));
                    showFragment("STRATEGY_LIST");
                } else {
                    String info = result.resultMsg != null ? result.resultMsg : getResources().getString(R.string.al_strategy_update_failure);
                    Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                }
                // Clearing the field lets onStop and the next save know that no update is pending.
                mUpdateTask = null;
            }
        };
        mUpdateTask.execute();
    }
    
    private OnConditionListItemClick mConditionListItemCallback = new OnConditionListItemClick() {
        
        @Override
        public void onClick(int position) {
            // While a list is in edit mode, a tap only leaves edit mode instead of opening the
            // row.
            if (mConditionAdapter.isEditMode() || mActionAdapter.isEditMode()) { //clear edit status
                clearDeviceListEditStatus();
            } else {
                StrategyRuleCondition condition = mConditionList.get(position);
                setCurrentCondition(condition);
                // Stores the condition, its param and device for the value page, which reads them
                // through the base-class getters.
                setCurrentDeviceParam(deviceParamMap.get(condition.getcParamId()));
                AndLinkDeviceInfo deviceInfo = deviceIdInfoMap.get(condition.getcDeviceId());
                setCurrentDeviceInfo(deviceInfo);
                setEditCondition(true);
                setIsFromAddDetail(true);
                showFragment("ADD_STRATEGY_DEVICE_PARAM_VALUE");
            }
        }
        
        @Override
        public void onLongClick(final int position) {
            UiCompatUtils.createAlertDialogBuilder(mContext)
            .setTitle(mContext.getResources().getString(R.string.info_title))
            .setMessage(R.string.delete)
            .setPositiveButton(mContext.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After deleting, the add button is re-enabled when no condition is left.
                    onItemDelete(position);
                    updateConditionAddBtn();
                }
            })
            .setNegativeButton(mContext.getResources().getString(R.string.btn_cancel), null)
            .setCancelable(true)
            .create()
            .show();
        }

        @Override
        public void onItemDelete(int position) {
            // Removes the row from the display list and, through deleteRelatedCondition, from the
            // rule that is saved.
            StrategyRuleCondition condition = mConditionList.get(position);
            deleteRelatedCondition(condition);
            mConditionList.remove(position);
            mConditionAdapter.notifyDataSetChanged();
        }
    };
    
    final void deleteRelatedCondition(StrategyRuleCondition condition) {
        // Removes from the rule every condition with the same device id and param id as the given
        // one, not only the tapped entry, by building a new list and setting it on the rule.
        List<StrategyRuleCondition> keptList = new ArrayList<>();
        List<StrategyRuleCondition> oldList = mCurrentStrategyInfo.getRules().get(0).getConditons();
        for (StrategyRuleCondition item : oldList) {
            if (item.getcDeviceId().equals(condition.getcDeviceId())
                    && item.getcParamId().equals(condition.getcParamId())) {
                continue;
            } else {
                keptList.add(item);
            }
        }
        
        mCurrentStrategyInfo.getRules().get(0).setConditons(keptList);
    }
    
    private OnActionListItemClick mActionListItemCallback = new OnActionListItemClick() {
        
        @Override
        public void onClick(int position) {
            if (mConditionAdapter.isEditMode() || mActionAdapter.isEditMode()) { //clear edit status
                clearDeviceListEditStatus();
            } else {
                StrategyRuleAction action = mActionList.get(position);
                setCurrentAction(action);
                // Stores the action, its param and device for the next page before navigating.
                setCurrentDeviceParam(deviceParamMap.get(action.getaParamId()));
                AndLinkDeviceInfo deviceInfo = deviceIdInfoMap.get(action.getaDeviceId());
                setCurrentDeviceInfo(deviceInfo);
                setEditCondition(false);
                setIsFromAddDetail(true);
                
                // goto webview
                if (action.getaParamId() != null && (action.getaParamId().equals("2418696189c14dab88c45236ea50a078")
                        || action.getaParamId().equals("cc512a15b9d44594a6267ff009283a91"))) {
                    showFragment("HUB_SETTING_WEB_VIEW");
                } else { // goto device action param page
                    showFragment("ADD_STRATEGY_DEVICE_PARAM_VALUE");
                }
            }
        }
        
        @Override
        public void onLongClick(final int position) {
            UiCompatUtils.createAlertDialogBuilder(mContext)
            .setTitle(mContext.getResources().getString(R.string.info_title))
            .setMessage(R.string.delete)
            .setPositiveButton(mContext.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onItemDelete(position);
                }
            })
            .setNegativeButton(mContext.getResources().getString(R.string.btn_cancel), null)
            .setCancelable(true)
            .create()
            .show();
        }

        @Override
        public void onItemDelete(int position) {
            // Deleting a visible action also removes matching entries from the rule. A hidden
            // extra action that depends on it is only dropped at the next save, by
            // checkConditionAndAddExtraAction.
            StrategyRuleAction action = mActionList.get(position);
            deleteRelatedAction(action);
            mActionList.remove(position);
            mActionAdapter.notifyDataSetChanged();
        }
    };
    
    final void deleteRelatedAction(StrategyRuleAction action) {
        // Keeps every action except those matching both device id and param id, then replaces the
        // rule's action list.
        List<StrategyRuleAction> keptList = new ArrayList<>();
        List<StrategyRuleAction> oldList = mCurrentStrategyInfo.getRules().get(0).getActions();
        for (StrategyRuleAction item : oldList) {
            if (item.getaDeviceId().equals(action.getaDeviceId())
                    && item.getaParamId().equals(action.getaParamId())) {
                continue;
            } else {
                keptList.add(item);
            }
        }
        mCurrentStrategyInfo.getRules().get(0).setActions(keptList);
    }
}
