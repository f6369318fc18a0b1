/*
 * Screen for building a new automation rule or editing an existing one. A rule has triggers (a
 * time of day and/or device conditions) and actions (device actions, other automations and one
 * scene), plus a name, a push toggle and an effective period. All state lives in one
 * AndLinkAutomateBean that the base class hands out through getCurrentAutomation. onCreateView
 * reads the mode from the arguments, wires the views, loads or creates the bean, and then
 * subscribes to bus events. Every edit dialog or delete confirmation changes the bean directly and
 * then calls updateViews, which copies the bean's lists into the adapter lists and regenerates the
 * name until the user renames the rule.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.widget.GuideAlignment;
import com.arcsoft.privarex.widget.GuideShape;
import com.arcsoft.privarex.widget.GuideView;
import com.arcsoft.privarex.widget.GuideViewBuilder;
import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.EffectivePeriodActivity;
import com.cmcc.hemuyi.iot.adapter.AutomationActionAdapter;
import com.cmcc.hemuyi.iot.adapter.DeviceActionAdapter;
import com.cmcc.hemuyi.iot.adapter.DeviceConditionAdapter;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.event.EffectivePeriodEvent;
import com.cmcc.hemuyi.iot.event.HasEditEvent;
import com.cmcc.hemuyi.iot.http.bean.AndLinkActionsBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkConditionBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.utils.DialogUtil;
import com.cmcc.hemuyi.iot.utils.StringUtil;
import com.cmcc.hemuyi.iot.utils.TimeUtil;
import com.cmcc.hemuyi.iot.view.AutomateActionPopWindow;
import com.cmcc.hemuyi.iot.view.DialogClickListener;
import com.cmcc.hemuyi.iot.view.RecyleViewDividerItemDecoration;
import com.cmcc.hemuyi.iot.view.TriggerPopWindow;
import com.cmcc.hemuyi.iot.view.WheelChooseDialog;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;
import com.cmcc.hemuyi.iot.widget.AutoMationGuide1View;
import com.cmcc.hemuyi.iot.widget.AutoMationGuide2View;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建自动化策略
 */
public class AutomationAddFragment extends DeviceParamBaseFragment {

    private RecyclerView mTriggerRv;

    private RecyclerView mDeviceActionRv;

    private RecyclerView mAutomateActionRv;

    private DeviceConditionAdapter mTriggerListAdapter;

    private DeviceActionAdapter mExcuteListAdapter;

    private AutomationActionAdapter mAutomateListAdapter;

    /**
     * Adapter-backed copy of the bean's condition devices. Deletes act on the bean's own list, and
     * updateConditionDeviceList then clears and refills this instance, so the adapter keeps
     * holding the same list object.
     */
    private List<AndLinkConditionBean.ConditionDevice> mDeviceTriggerList = new ArrayList<>();

    /**
     * Filtered copy of the bean's device actions. One parameter id is left out when the list is
     * rebuilt, but that entry stays in the bean.
     */
    private List<AndLinkActionsBean.DeviceAction> mDeviceExcuteAcionList = new ArrayList<>();

    /**
     * Copy of the bean's automation actions, refilled by updateAutomateActionList on each refresh.
     */
    private List<AndLinkActionsBean.AutomationAction> mAutomateActionList = new ArrayList<>();

    private RelativeLayout mTimingLl;

    private TextView mTimingTv;

    /**
     * Divider views. The first sits between the time trigger and the device triggers; the other
     * two sit between the action groups. Their visibility is recomputed from the bean on every
     * refresh.
     */
    private View mTriggerlineview, mActionlineview1, mActionlineview2;

    private ImageView mOnOffIv;

    private RelativeLayout mTriggerDesRL;

    private RelativeLayout mActionDesRL;

    private TextView mNameEt;

    private TextView mWeekdayTv, mTimeTv;

    private RelativeLayout sceneRl;

    private ImageView sceneIv;

    private TextView sceneTv;

    /**
     * The rule being edited, shared with the base class through get/setCurrentAutomation. Every
     * click handler and dialog callback writes straight into it.
     */
    private AndLinkAutomateBean mAutomation;

    /**
     * Kept so that a second tap does not open another picker while one is showing. onStop
     * dismisses it.
     */
    private WheelChooseDialog mTimeChooseDialog;

    private boolean isAddMode;//true 添加模式，false:编辑模式

    private AutoMationGuide1View mGuide1View;
    private AutoMationGuide2View mGuide2View;
    private GuideView mGuideView;

    /**
     * True once the name should no longer be generated. It starts true in edit mode so a stored
     * name survives. showEditDialog sets it when the user renames. While it is false, every
     * refresh overwrites the name in both the view and the bean.
     */
    private boolean isUserEdit;

    /**
     * Mirrors whether the condition holds a non-empty time. It is set in updateData, in the time
     * picker callback and in the time delete callback, and conditionShowHideDevideLine reads it.
     */
    boolean isHasTiming = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iot_fragment_automate_add, container, false);
        // mContext is assigned before the init steps because the adapters, the pop-up windows and
        // the dividers all take it.
        mContext = getActivity();

        // The order matters. initViews checks isAddMode, which initData sets, to decide on the
        // first-run guide. updateData must follow initViews because updateViews writes into the
        // views and adapters that initViews creates.
        initData();
        initViews(view);
        updateData();
        registerEvent();
        return view;
    }

    private void registerEvent() {
        // Applies a new effective period to the bean and redraws the period text. The edit flag is
        // raised even when the bean is null.
        addRxBusSubscribe(EffectivePeriodEvent.class, new Consumer<EffectivePeriodEvent>() {
            @Override
            public void accept(EffectivePeriodEvent effectivePeriodEvent) throws Exception {
                updateEditFlag();
                if (mAutomation != null) {
                    mAutomation.setStartTime(effectivePeriodEvent.getStartTime());
                    mAutomation.setEndTime(effectivePeriodEvent.getEndTime());
                    mAutomation.setWeekTime(effectivePeriodEvent.getWeekTime());
                    // The repeat flag is "1" when the week mask is empty or "0000000", and "0"
                    // otherwise. For example, "1111111" gives "0", which matches the default for a
                    // new rule.
                    if (TextUtils.isEmpty(effectivePeriodEvent.getWeekTime()) || effectivePeriodEvent.getWeekTime().equals("0000000")) {
                        mAutomation.setIsRepeat("1");
                    } else {
                        mAutomation.setIsRepeat("0");
                    }
                }
                refreshEffectivePeriod();
            }
        });
        // This event only marks the rule as edited and does not touch the bean.
        addRxBusSubscribe(HasEditEvent.class, new Consumer<HasEditEvent>() {
            @Override
            public void accept(HasEditEvent hasEditEvent) throws Exception {
                updateEditFlag();
            }
        });
    }

    private void initData() {
        // Without arguments both flags keep their false defaults, so the screen acts as edit mode
        // with a generated name and shows no first-run guide.
        Bundle args = getArguments();
        if (args != null) {
            isAddMode = args.getBoolean("isAddmode");
            isUserEdit = !isAddMode;
        }
    }

    /**
     * 有定时且条件设备不为空时，显示分割线,否则隐藏
     */
    private void conditionShowHideDevideLine() {
        // The trigger divider shows only when both a time and at least one device condition exist.
        // For example, a time of "08:00" with two devices shows it, and a time with no devices
        // hides it.
        if ((isHasTiming && mAutomation.getCondition().getConditionDevices().size() > 0)) {
            mTriggerlineview.setVisibility(View.VISIBLE);
        } else {
            mTriggerlineview.setVisibility(View.GONE);
        }
    }


    private void initViews(View v) {
        mTriggerDesRL = (RelativeLayout) v.findViewById(R.id.trigger_des_ll);
        mActionDesRL = (RelativeLayout) v.findViewById(R.id.action_des_ll);

        // A view from the hosting activity's layout, passed to both pop-up windows.
        View parentV = getActivity().findViewById(R.id.view_bg);

        mTriggerlineview = v.findViewById(R.id.trigger_lineview);
        mActionlineview1 = v.findViewById(R.id.auto_devided_line);
        mActionlineview2 = v.findViewById(R.id.scene_devided_line);

        //时间条件部分
        mTimingTv = (TextView) v.findViewById(R.id.timing_tv);
        mTimingLl = (RelativeLayout) v.findViewById(R.id.timing_ll);
        // The time row starts hidden. updateViews shows it once the condition carries a time.
        mTimingLl.setVisibility(View.GONE);
        // A tap goes through mClickListener's id switch to chooseAutomateTime. A long press asks
        // to delete the time trigger.
        mTimingLl.setOnClickListener(mClickListener);

        mTimingLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // mSimpleDialog is shared by every delete confirmation on this screen, so only one
                // can be open at a time.
                if (mSimpleDialog == null || !mSimpleDialog.isShowing()) {

                    mSimpleDialog = DialogUtil.showSimpleDialog(getActivity(), getString(R.string.dialog_delete_title),
                            String.format(getString(R.string.dialog_delete_triggercondition), mTimingTv.getText()), new DialogClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    updateEditFlag();
                                    mTimingLl.setVisibility(View.GONE);
                                    // Deleting the time stores an empty string and keeps the
                                    // condition object. Later checks therefore test for emptiness
                                    // rather than for null.
                                    mAutomation.getCondition().setTime("");
                                    // With the time gone and no device conditions left, the
                                    // trigger guide comes back.
                                    if (mAutomation.getCondition() != null && mAutomation.getCondition().getConditionDevices().size() == 0) {
                                        showConditionGuideView(true);
                                    } else {
                                        showConditionGuideView(false);
                                    }
                                    if (!isUserEdit)
                                        updateAutomateName();
                                    // Cleared before the divider check so that the divider hides
                                    // on this same call.
                                    isHasTiming = false;
                                    conditionShowHideDevideLine();
                                }
                            }, null, null);
                }
                return true;
            }
        });


        // The trigger menu has two entries. One opens the time picker; the other opens the
        // fragment tagged TRIGGER_DEVICE_LIST.
        final TriggerPopWindow triggerPopWindow = new TriggerPopWindow(mContext, parentV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAutomateTime();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment("TRIGGER_DEVICE_LIST");
            }
        });

        // The action menu opens one of three fragment tags: device actions, automations or scenes.
        final AutomateActionPopWindow automateActionPopWindow = new AutomateActionPopWindow(mContext, parentV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment("EXCUTE_DEVICE_LIST");

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFragment("AUTOMATE_LIST");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment("SCENE_LIST");
            }
        });

        final ImageView mAddTriggerIV = (ImageView) v.findViewById(R.id.addtrigger_iv);
        LinearLayout mAddTriggerLL = (LinearLayout) v.findViewById(R.id.addtrigger_ll);
        mAddTriggerLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is anchored to the plus icon, not to the row that was tapped.
                triggerPopWindow.showAsDropDown(mAddTriggerIV);
            }
        });
        final ImageView mAddActionIV = (ImageView) v.findViewById(R.id.addaction_iv);
        LinearLayout mAddActionLL = (LinearLayout) v.findViewById(R.id.addaction_ll);
        mAddActionLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                automateActionPopWindow.showAsDropDown(mAddActionIV);
            }
        });

        //条件部分
        mTriggerRv = (RecyclerView) v.findViewById(R.id.trigger_rv);
        // The same pixel padding from the wdp20 dimension is used by the divider decorations of
        // all three lists.
        int padding = (int) getResources().getDimension(R.dimen.wdp20);
        mTriggerRv.addItemDecoration(new RecyleViewDividerItemDecoration(mContext, 1, padding, false));
        mTriggerRv.setLayoutManager(new LinearLayoutManager(mContext));
        mTriggerListAdapter = new DeviceConditionAdapter(mContext, mDeviceTriggerList);
        mTriggerListAdapter.setOnItemClickListener(new OnItemClickListener<AndLinkConditionBean.ConditionDevice>() {
            @Override
            public void onItemClick(View view, AndLinkConditionBean.ConditionDevice item, int position) {
                // The value 1 marks a condition edit. itemModifyEvent passes it on as the
                // condition type and the dialog mode.
                itemModifyEvent(item.getCdeviceId(), item.getcParamId(), position, 1);
            }

            @Override
            public void onItemLongClick(final View view, final AndLinkConditionBean.ConditionDevice item, int position) {
                // The bean's list is captured when the long press happens. removeAll with a
                // one-element list drops every entry equal to the item, and updateViews then
                // rebuilds the adapter copy.
                final List<AndLinkConditionBean.ConditionDevice> conditionDevices = mAutomation.getCondition().getConditionDevices();
                final List<AndLinkConditionBean.ConditionDevice> deleteList = new ArrayList<>();
                deleteList.add(item);
                if (mSimpleDialog == null || !mSimpleDialog.isShowing()) {

                    mSimpleDialog = DialogUtil.showSimpleDialog(getActivity(), getString(R.string.dialog_delete_title),
                            String.format(getString(R.string.dialog_delete_triggercondition), item.getDeviceName()), new DialogClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    updateEditFlag();
                                    conditionDevices.removeAll(deleteList);
                                    updateViews();
                                }
                            }, null, null);
                }
            }
        });
        mTriggerRv.setAdapter(mTriggerListAdapter);

        //执行设备部分
        mDeviceActionRv = (RecyclerView) v.findViewById(R.id.deviceaction_rv);
        mDeviceActionRv.addItemDecoration(new RecyleViewDividerItemDecoration(mContext, 1, padding, false));
        mDeviceActionRv.setLayoutManager(new LinearLayoutManager(mContext));
        mExcuteListAdapter = new DeviceActionAdapter(mContext, mDeviceExcuteAcionList);
        mExcuteListAdapter.setOnItemClickListener(new OnItemClickListener<AndLinkActionsBean.DeviceAction>() {
            @Override
            public void onItemClick(View view, AndLinkActionsBean.DeviceAction item, int position) {
                // The value 2 marks a device action edit, as opposed to 1 for conditions.
                itemModifyEvent(item.getaDeviceId(), item.getaParamId(), position, 2);
            }

            @Override
            public void onItemLongClick(View view, final AndLinkActionsBean.DeviceAction item, int position) {
                // Deletion works the same way as for conditions: it removes the entry from the
                // bean's action device list and then refreshes.
                final List<AndLinkActionsBean.DeviceAction> actionDevices = mAutomation.getAction().getActionDevices();
                final List<AndLinkActionsBean.DeviceAction> deleteList = new ArrayList<>();
                deleteList.add(item);

                if (mSimpleDialog == null || !mSimpleDialog.isShowing()) {

                    mSimpleDialog = DialogUtil.showSimpleDialog(getActivity(), getString(R.string.dialog_delete_title),
                            String.format(getString(R.string.dialog_delete_deviceaction), item.getDeviceName()), new DialogClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    updateEditFlag();
                                    actionDevices.removeAll(deleteList);
                                    updateViews();
                                }
                            }, null, null);
                }
            }
        });
        mDeviceActionRv.setAdapter(mExcuteListAdapter);

        //自动化执行部分
        mAutomateActionRv = (RecyclerView) v.findViewById(R.id.autumateaction_rv);
        mAutomateActionRv.addItemDecoration(new RecyleViewDividerItemDecoration(mContext, 1, padding, false));
        mAutomateActionRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAutomateListAdapter = new AutomationActionAdapter(mAutomateActionList);
        mAutomateListAdapter.setOnItemClickListener(new OnItemClickListener<AndLinkActionsBean.AutomationAction>() {
            @Override
            public void onItemClick(View view, AndLinkActionsBean.AutomationAction item, int position) {
                // Opens the parameter dialog for this automation action, preloaded with its id,
                // name, icon type and current on/off value.
                showChooseAutomateParamListDialog(true, position, ExtraConstantCode.PARAM_FROM_AUTOMATE, item.getAutomateId(), item.getAutomateName(), item.getIconType(), item.getOnoff());
            }

            @Override
            public void onItemLongClick(View view, final AndLinkActionsBean.AutomationAction item, int position) {
                // Removes the entry from the bean's automate list, not from the adapter copy.
                // updateViews then recopies it.
                final List<AndLinkActionsBean.AutomationAction> automates = mAutomation.getAction().getAutomates();
                final List<AndLinkActionsBean.AutomationAction> deleteList = new ArrayList<>();
                deleteList.add(item);

                if (mSimpleDialog == null || !mSimpleDialog.isShowing()) {

                    mSimpleDialog = DialogUtil.showSimpleDialog(getActivity(), getString(R.string.dialog_delete_title),
                            String.format(getString(R.string.dialog_delete_automateaction), item.getAutomateName()), new DialogClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    updateEditFlag();
                                    automates.removeAll(deleteList);
                                    updateViews();
                                }
                            }, null, null);
                }
            }
        });
        mAutomateActionRv.setAdapter(mAutomateListAdapter);


        mOnOffIv = (ImageView) v.findViewById(R.id.control_onoff_iv);
        mOnOffIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the bean's push flag and redraws the toggle icon from the new value.
                // Nothing happens before a bean exists.
                if (mAutomation != null) {
                    updateEditFlag();
                    boolean push = mAutomation.isPush();
                    mAutomation.setPush(!push);
                    refreshPushToggle(!push);
                }
            }
        });
        mNameEt = (TextView) v.findViewById(R.id.name_tv);
        mNameEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });

        // Opens the period editor with the current week mask, start time and end time as extras.
        // Changes to the period are applied in the EffectivePeriodEvent subscription.
        v.findViewById(R.id.cron_choose_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAutomation != null) {
                    startActivity(new Intent(mContext, EffectivePeriodActivity.class)
                            .putExtra("weekTime", mAutomation.getWeekTime())
                            .putExtra("startTime", mAutomation.getStartTime())
                            .putExtra("endTime", mAutomation.getEndTime()));
                }
            }
        });

        mWeekdayTv = (TextView) v.findViewById(R.id.weekday_txt);
        mTimeTv = (TextView) v.findViewById(R.id.time_txt);

        // The empty-state guide views open the same menus as the plus buttons.
        mGuide1View = (AutoMationGuide1View) v.findViewById(R.id.guid1_rl);
        mGuide1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerPopWindow.showAsDropDown(mAddTriggerIV);
            }
        });
        mGuide2View = (AutoMationGuide2View) v.findViewById(R.id.guid2_rl);
        mGuide2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                automateActionPopWindow.showAsDropDown(mAddActionIV);
            }
        });

        // The first-run coach marks are offered only in add mode, starting with the trigger
        // section.
        if (isAddMode) {
            showAutoActionTriggerGuide(mTriggerDesRL);
        }

        sceneRl = (RelativeLayout) v.findViewById(R.id.scene_rl);
        sceneRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene row is visible only when updateSceneList finds a scene with a
                // non-empty id, so the scene read here is expected to exist.
                showChooseSceneParamListDialog(true, mAutomation.getAction().getActionScene().getSceneId(), mAutomation.getAction().getActionScene().getSceneName());
            }
        });
        sceneRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mSimpleDialog == null || !mSimpleDialog.isShowing()) {

                    mSimpleDialog = DialogUtil.showSimpleDialog(getActivity(), getString(R.string.dialog_delete_title),
                            String.format(getString(R.string.dialog_delete_sceneaction), mAutomation.getAction().getActionScene().getSceneName()), new DialogClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    updateEditFlag();
                                    // Removing the scene sets it to null. updateSceneList then
                                    // hides the row, and the action dividers and name are
                                    // recomputed.
                                    mAutomation.getAction().setActionScene(null);
                                    updateViews();
                                }
                            }, null, null);
                }
                return true;
            }
        });

        sceneIv = (ImageView) v.findViewById(R.id.scene_icon_iv);
        sceneTv = (TextView) v.findViewById(R.id.scene_name_tv);
    }

    /**
     * Looks up the device by id in the base class's device list. It stores the device and the edit
     * kind (1 condition, 2 device action) in base-class fields and opens the parameter dialog for
     * that row. If the id is not found, nothing opens, but conditonType is still set.
     */
    private void itemModifyEvent(String deviceId, String paramId, int position, int which) {
        mDeviceInfo = getAndLinkDeviceBean(deviceId);
        conditonType = which;
        if (mDeviceInfo != null) {
            setCurrentDeviceInfo(mDeviceInfo);
            showParamChooseDialog(true, ExtraConstantCode.PARAM_FROM_AUTOMATE, position, which, getAndLinkDeviceParamInfo(mDeviceInfo, paramId));
        }
    }


    /**
     * Preselects the time the rule already has, or the current hour and minute if it has none. For
     * example, "07:30" splits into "07" and "30". A stored value that does not split into exactly
     * two parts opens no dialog. A ParseException from TimeUtil is printed, and no dialog opens.
     */
    private void chooseAutomateTime() {
        String originTime = "";
        if (mAutomation.getCondition() != null) {
            originTime = mAutomation.getCondition().getTime();
        }
        if (TextUtils.isEmpty(originTime)) {
            try {
                showTimeDialog(TimeUtil.getCurrentHour(), TimeUtil.getCurrentMinute());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            String[] times = originTime.split(":");
            if (times.length == 2) {

                showTimeDialog(times[0], times[1]);
            }
        }
    }

    private void showTimeDialog(String hour, String min) {
        if (mTimeChooseDialog == null || !mTimeChooseDialog.isShowing()) {
            // The picker returns hour and minute as two strings, which are joined with a colon.
            // For example, "08" and "05" become "08:05".
            mTimeChooseDialog = DialogUtil.getTimeDialog(mContext, hour, min, new FinishChooseClickListener() {
                @Override
                public void finishClick(String itemOne, String itemTwo) {
                    updateEditFlag();
                    mTimingLl.setVisibility(View.VISIBLE);

                    String time = itemOne + ":" + itemTwo;
                    mTimingTv.setText(time);
                    // With no condition yet, a fresh one is created that holds only the time. Its
                    // device list is not set here.
                    if (mAutomation.getCondition() == null) {
                        AndLinkConditionBean conditionBean = new AndLinkConditionBean();
                        conditionBean.setTime(time);
                        mAutomation.setCondition(conditionBean);
                    } else {
                        // Replacing an existing time shows a toast about overwriting, then stores
                        // the new time anyway.
                        if (!TextUtils.isEmpty(mAutomation.getCondition().getTime())) {

                            Toast.makeText(mContext, R.string.al_strategy_update_existed_condition, Toast.LENGTH_SHORT).show();
                        }
                        mAutomation.getCondition().setTime(time);
                    }
                    // The name is regenerated only while the user has not renamed the rule. The
                    // trigger guide hides because a trigger now exists.
                    if (!isUserEdit)
                        updateAutomateName();
                    showConditionGuideView(false);
                    isHasTiming = true;
                    conditionShowHideDevideLine();
                }
            });
            mTimeChooseDialog.show();
        }
    }

    private void updateAutomateName() {
        // A user-chosen, non-empty name is kept. In every other case the generated name replaces
        // the name in both the view and the bean, which includes a user-edit flag with an empty
        // stored name.
        if (isUserEdit && !TextUtils.isEmpty(mAutomation.getAutomateName())) {
            mNameEt.setText(mAutomation.getAutomateName());
        } else {
            String name = generateAutomateName();
            mNameEt.setText(name);
            mAutomation.setAutomateName(name);
        }
    }


    private void showEditDialog() {
        String txt = "";
        // Prefills the rename dialog with the current text. The maximum length and the too-long
        // message come from resources.
        if (!TextUtils.isEmpty(mNameEt.getText())) {
            txt = mNameEt.getText().toString();
        }
        if (mSimpleEditDialog == null || !mSimpleEditDialog.isShowing()) {
            mSimpleEditDialog = DialogUtil.showSimpleEditDialog(mActivity, mContext.getResources().getString(R.string.dialog_edit_rename), txt,
                    mContext.getResources().getInteger(R.integer.al_automate_max_len), mContext.getResources().getString(R.string.txt_automate_length_long),
                    new FinishChooseClickListener() {
                        @Override
                        public void finishClick(String itemOne, String itemTwo) {
                            updateEditFlag();
                            // Once the user confirms a name, isUserEdit stays true for this
                            // screen, so later refreshes keep the name.
                            isUserEdit = true;
                            mNameEt.setText(itemOne);
                            mAutomation.setAutomateName(itemOne);
                        }
                    }, null);


        }
    }


    @Override
    protected void updateData() {
        // Clears the base class's current condition and action before the rule is loaded.
        setCurrentCondition(null);
        setCurrentAction(null);

        mAutomation = getCurrentAutomation();
        // With no current rule, a new one is built and registered with the base class. It has an
        // empty condition device list, an empty action device list, push on, every weekday
        // ("1111111"), "00:00" to "00:00", repeat flag "0" and on/off 1.
        if (mAutomation == null) {
            mAutomation = new AndLinkAutomateBean();
            setCurrentAutomation(mAutomation);

            /*条件部分信息*/
            List<AndLinkConditionBean.ConditionDevice> conditionDevices = new ArrayList<>();
            AndLinkConditionBean conditionBean = new AndLinkConditionBean();
            conditionBean.setConditionDevices(conditionDevices);
            mAutomation.setCondition(conditionBean);

            /*设备执行动作部分信息*/
            List<AndLinkActionsBean.DeviceAction> actionDevices = new ArrayList<>();
            AndLinkActionsBean actionBean = new AndLinkActionsBean();

            actionBean.setActionDevices(actionDevices);
            mAutomation.setAction(actionBean);

            mAutomation.setPush(true);
            mAutomation.setWeekTime("1111111");
            mAutomation.setStartTime("00:00");
            mAutomation.setEndTime("00:00");
            mAutomation.setIsRepeat("0");
            mAutomation.setOnoff(1);
        } else {
            // A stored end time of "23:59" is shown and kept as "00:00", the same form that new
            // rules use. Other end times are left as they are.
            if (mAutomation.getEndTime() != null && mAutomation.getEndTime().equals("23:59")) {
                mAutomation.setEndTime("00:00");
            }
            // isHasTiming is derived from the loaded data. A condition that is null or has an
            // empty time counts as no timing.
            if (mAutomation.getCondition() != null && !TextUtils.isEmpty(mAutomation.getCondition().getTime())) {
                isHasTiming = true;
            } else {
                isHasTiming = false;
            }
        }
        updateViews();
    }

    @Override
    protected void updateViews() {
        // The base class refresh runs first, then this screen's sections. The trigger guide is
        // shown whenever the condition reports that it is not available.
        super.updateViews();
        if (mAutomation.getCondition() != null) {

            String time = mAutomation.getCondition().getTime();
            if (!TextUtils.isEmpty(time)) {
                mTimingLl.setVisibility(View.VISIBLE);
                mTimingTv.setText(time);
            } else {
                mTimingLl.setVisibility(View.GONE);
            }

            if (mAutomation.getCondition().isConditionAvailable()) {
                showConditionGuideView(false);
            } else {
                showConditionGuideView(true);
            }
        }

        // With no action object, or an action that reports it is not available, the action guide
        // is shown.
        if (mAutomation.getAction() != null) {
            if (mAutomation.getAction().isActionAvailable()) {
                showActionGuideView(false);
            } else {
                showActionGuideView(true);
            }
        } else {
            showActionGuideView(true);
        }


        // Each list is rebuilt from the bean. The name is regenerated last, after the action
        // dividers, and then the period text and push icon are redrawn.
        updateConditionDeviceList();
        updateDeviceActionList();
        updateAutomateActionList();
        updateSceneList();

        actionShowHideDevideLine();

        updateAutomateName();
        refreshEffectivePeriod();
        refreshPushToggle(mAutomation.isPush());
    }

    /**
     * The first action divider needs device actions plus either automations or a scene with an id.
     * The second needs automations plus such a scene. For example, one device with a scene and no
     * automations shows only the first.
     */
    private void actionShowHideDevideLine() {
        //有设备且有自动化/有设备有场景
        if ((mAutomation.getAction().getActionDevices().size() > 0 && mAutomation.getAction().getAutomates().size() > 0)
                || (mAutomation.getAction().getActionDevices().size() > 0 && mAutomation.getAction().getActionScene() != null && !TextUtils.isEmpty(mAutomation.getAction().getActionScene().getSceneId()))) {

            mActionlineview1.setVisibility(View.VISIBLE);
        } else {
            mActionlineview1.setVisibility(View.GONE);
        }
        //有自动化有场景
        if (mAutomation.getAction().getAutomates().size() > 0 && mAutomation.getAction().getActionScene() != null && !TextUtils.isEmpty(mAutomation.getAction().getActionScene().getSceneId())) {
            mActionlineview2.setVisibility(View.VISIBLE);
        } else {

            mActionlineview2.setVisibility(View.GONE);
        }
    }

    private void refreshEffectivePeriod() {
        // StringUtil turns the week mask and the start/end pair into display text.
        mWeekdayTv.setText(StringUtil.paramToWeekday(mContext, mAutomation.getWeekTime()));
        String time = StringUtil.getEffectiveTime(mAutomation.getStartTime(), mAutomation.getEndTime());
        mTimeTv.setText(time);
    }

    /**
     * Builds the trigger part, then the action part. More than one device condition, or a time
     * plus any device, gives the multi-control text. A time alone gives the time. A single device
     * gives its name, its parameter name when the device has more than one condition-capable
     * parameter, and its value text. For example, time "08:00" with one light action gives
     * "08:00", then the light's name and value.
     */
    private String generateAutomateName() {
        StringBuilder builder = new StringBuilder();

        if (mAutomation.getCondition() != null) {
            AndLinkConditionBean conditionBean = mAutomation.getCondition();
            if (conditionBean.getConditionDevices() != null && conditionBean.getConditionDevices().size() > 1) {
                builder.append(getString(R.string.multicontorl_txt));
            } else if (!TextUtils.isEmpty(conditionBean.getTime()) && conditionBean.getConditionDevices() != null && conditionBean.getConditionDevices().size() > 0) {
                builder.append(getString(R.string.multicontorl_txt));
            } else if (!TextUtils.isEmpty(conditionBean.getTime())) {
                builder.append(conditionBean.getTime());
            } else if (conditionBean.getConditionDevices() != null && conditionBean.getConditionDevices().size() > 0) {
                AndLinkConditionBean.ConditionDevice conditionDevice = conditionBean.getConditionDevices().get(0);
                builder.append(conditionDevice.getDeviceName());
                int paramNum = getDeviceParamNum(conditionDevice.getCdeviceId(), 4);
                if (paramNum > 1) {
                    builder.append(conditionDevice.getParamName());
                }

                builder.append(StringUtil.getParamValueName(mContext, conditionDevice));
            }
        }

        if (mAutomation.getAction() != null) {
            AndLinkActionsBean actionsBean = mAutomation.getAction();
            // For the first device action, the value name is used, or the raw parameter value when
            // the name is empty. "等" is appended when there is more than one device action, any
            // automation, or a scene with an id.
            if (actionsBean.getActionDevices() != null && actionsBean.getActionDevices().size() > 0) {
                AndLinkActionsBean.DeviceAction deviceAction = actionsBean.getActionDevices().get(0);
                builder.append(deviceAction.getDeviceName());
                int paramNum = getDeviceParamNum(deviceAction.getaDeviceId(), 1);
                if (paramNum > 1) {
                    builder.append(deviceAction.getParamName());
                }
                if (TextUtils.isEmpty(deviceAction.getParamValueName())) {

                    builder.append(deviceAction.getaParamValue());
                } else {
                    builder.append(deviceAction.getParamValueName());
                }
                if (actionsBean.getActionDevices().size() > 1 || (actionsBean.getAutomates() != null && actionsBean.getAutomates().size() > 0 || (actionsBean.getActionScene() != null && !TextUtils.isEmpty(actionsBean.getActionScene().getSceneId())))) {

                    builder.append("等");
                }
            } else if (actionsBean.getAutomates() != null && actionsBean.getAutomates().size() > 0) {
                AndLinkActionsBean.AutomationAction automationAction = actionsBean.getAutomates().get(0);
                builder.append(automationAction.getAutomateName());
                if (automationAction.getOnoff() == 0) {
                    builder.append(getString(R.string.dialog_closed));
                } else {
                    builder.append(getString(R.string.dialog_open));
                }
                if (actionsBean.getAutomates().size() > 1 || (actionsBean.getActionScene() != null && !TextUtils.isEmpty(actionsBean.getActionScene().getSceneId()))) {

                    builder.append("等");
                }
            } else if (actionsBean.getActionScene() != null && !TextUtils.isEmpty(actionsBean.getActionScene().getSceneId())) {
                builder.append("执行");
                builder.append(actionsBean.getActionScene().getSceneName());
            }
        }
        return builder.toString();
    }

    /**
     * Counts the parameters of the first device with this id whose access type shares any bit with
     * type. Callers pass 4 for conditions and 1 for actions. For example, an access type of 5
     * counts for both, and 2 counts for neither. An unknown id gives 0.
     */
    private int getDeviceParamNum(String deviceId, int type) {
        int count = 0;
        for (AndLinkDeviceBean deviceBean : getAndLinkDeviceList()) {
            if (deviceBean.getDeviceId().equals(deviceId)) {
                for (AndLinkDeviceBean.ParamInfo paramInfo : deviceBean.getParamList()) {
                    if ((paramInfo.getAccessType() & type) != 0) {
                        count++;
                    }
                }
                // The search stops at the first matching id, so duplicate device ids after it are
                // never counted.
                break;
            }
        }
        return count;
    }


    private void refreshPushToggle(boolean open) {
        if (open) {
            mOnOffIv.setImageResource(R.drawable.open_icon);
        } else {
            mOnOffIv.setImageResource(R.drawable.close_icon);
        }
    }

    /**
     * 刷新数据列表
     */
    private void updateConditionDeviceList() {
        // Clearing and refilling keeps the same list instance that the adapter was given.
        // Assigning a new list would leave the adapter showing stale rows.
        mDeviceTriggerList.clear();
        List<AndLinkConditionBean.ConditionDevice> deviceTriggerList = mAutomation.getCondition().getConditionDevices();
        mDeviceTriggerList.addAll(deviceTriggerList);
        mTriggerListAdapter.notifyDataSetChanged();

        // The trigger divider depends on the device count, so it is rechecked after every list
        // rebuild.
        conditionShowHideDevideLine();
    }

    private void updateDeviceActionList() {
        //刷新数据列表
        mDeviceExcuteAcionList.clear();
        for (AndLinkActionsBean.DeviceAction deviceAction : mAutomation.getAction().getActionDevices()) {
            //跳过该参数id的执行动作
            if (!deviceAction.getaParamId().equals("459e63acb76311e68b820050569d3255")) {
                mDeviceExcuteAcionList.add(deviceAction);
            }
        }
        mExcuteListAdapter.notifyDataSetChanged();
    }

    private void updateAutomateActionList() {
        //刷新数据列表
        mAutomateActionList.clear();
        List<AndLinkActionsBean.AutomationAction> automationActions = mAutomation.getAction().getAutomates();
        mAutomateActionList.addAll(automationActions);
        mAutomateListAdapter.notifyDataSetChanged();
    }

    private void updateSceneList() {
        //刷新数据列表
        AndLinkActionsBean.SceneInfo devScene = mAutomation.getAction().getActionScene();
        // The scene row shows only for a scene with a non-empty id. A scene object with an empty
        // id counts as none.
        if (devScene != null && !TextUtils.isEmpty(devScene.getSceneId())) {
            sceneRl.setVisibility(View.VISIBLE);
            sceneIv.setImageResource(R.drawable.scene_icon);
            sceneTv.setText(devScene.getSceneName());
        } else {
            sceneRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackKeyPress() {
        super.onBackKeyPress();
    }

    private void showConditionGuideView(boolean isShow) {
        if (isShow) {
            mGuide1View.setVisibility(View.VISIBLE);
            // The guide is made visible at once, and its animation starts 150 ms later on the base
            // class handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGuide1View.startGuideAnimation();
                }
            }, 150);
        } else {
            mGuide1View.setVisibility(View.GONE);
        }
    }

    private void showActionGuideView(boolean isShow) {
        if (isShow) {
            mGuide2View.setVisibility(View.VISIBLE);
            // Same delayed start as the trigger guide, applied to the action guide.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGuide2View.startGuideAnimation();
                }
            }, 150);
        } else {
            mGuide2View.setVisibility(View.GONE);
        }
    }

    private void showAutoActionTriggerGuide(View view) {
        // A stored int in "GeneralInfo" drives a two-step coach mark. At 0 the trigger guide
        // shows. Tapping it stores 1 and shows the action guide. Tapping that stores 2. Any value
        // other than 0 skips this first step.
        final PrefsHelper preferences = PrefsHelper.open(mActivity, "GeneralInfo");
        int pos = preferences.getInt("com.cmcc.hemuyi.ShowAutomateAddGuide", 0);
        if (pos == 0) {
            View content = LayoutInflater.from(getActivity()).inflate(R.layout.iot_guide_view_creatautomate_trigger, null);
            mGuideView = GuideViewBuilder.newInstance(getActivity())
                    .setTargetView(view)
                    .setCustomGuideView(content)
                    .setDirection(GuideAlignment.BOTTOM)
                    .setShape(GuideShape.RECTANGULAR)
                    .setOffset(0, getResources().getDimensionPixelSize(R.dimen.wdp78))
                    .dismissOnClick(true).build();
            mGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mGuideView.hide();
                    preferences.putInt("com.cmcc.hemuyi.ShowAutomateAddGuide", 1).commit();
                    showAutoActionActionGuide(mActionDesRL);
                }
            });
            mGuideView.show();
        }
    }

    private void showAutoActionActionGuide(View view) {
        final PrefsHelper preferences = PrefsHelper.open(mActivity, "GeneralInfo");
        // The read defaults to 1 here, and the action guide shows only when the stored value is
        // exactly 1, as set by the trigger guide's tap.
        int pos = preferences.getInt("com.cmcc.hemuyi.ShowAutomateAddGuide", 1);
        if (pos == 1) {
            View content = LayoutInflater.from(getActivity()).inflate(R.layout.iot_guide_view_creatautomate_excute, null);
            mGuideView = GuideViewBuilder.newInstance(getActivity())
                    .setTargetView(view)
                    .setCustomGuideView(content)
                    .setDirection(GuideAlignment.BOTTOM)
                    .setShape(GuideShape.RECTANGULAR)
                    .setOffset(0, getResources().getDimensionPixelSize(R.dimen.wdp88))
                    .dismissOnClick(true).build();
            mGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mGuideView.hide();
                    preferences.putInt("com.cmcc.hemuyi.ShowAutomateAddGuide", 2).commit();
                    // Cleared after the last step, so onDestroy finds nothing left to hide.
                    mGuideView = null;
                }
            });
            mGuideView.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes an open time picker when the fragment stops.
        if (mTimeChooseDialog != null && mTimeChooseDialog.isShowing()) {
            mTimeChooseDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides a coach mark that is still showing when the fragment is destroyed.
        if (mGuideView != null && mGuideView.isShowing()) {

            mGuideView.hide();
        }
    }

    /**
     * Field initializers run at construction, before onCreateView, so this listener exists by the
     * time initViews attaches it. Only the time row's id is handled.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.timing_ll:
                    chooseAutomateTime();
                    break;
            }
        }
    };
}
