/*
 * Builds the screen for creating or editing a scene: a name plus a list of device actions and a
 * list of automation actions. onCreateView inflates the layout and wires the views, then loads the
 * scene from the base fragment's current-scene state, creating an empty scene if none exists. The
 * views must exist before updateData, because updateViews writes into them. Every edit (rename,
 * delete by long press, add through the pop-up) changes mScene's own action lists and then calls
 * updateViews, which copies them into the adapter-backed lists and toggles the guide and divider.
 * HasEditEvents arriving on the RxBus call updateEditFlag.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.AutomationActionAdapter;
import com.cmcc.hemuyi.iot.adapter.DeviceActionAdapter;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.event.HasEditEvent;
import com.cmcc.hemuyi.iot.http.bean.AndLinkActionsBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;
import com.cmcc.hemuyi.iot.utils.DialogUtil;
import com.cmcc.hemuyi.iot.view.ActionPopWindow;
import com.cmcc.hemuyi.iot.view.DialogClickListener;
import com.cmcc.hemuyi.iot.view.RecyleViewDividerItemDecoration;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;
import com.cmcc.hemuyi.iot.widget.SceneGuideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景
 */

public class SceneAddFragment extends DeviceParamBaseFragment {
    /**
     * Maximum length passed to the rename dialog, together with the scene-name-too-long message
     * string.
     */
    private static final int NAME_MAX_LENGTH = 10;


    private RecyclerView mDeviceActionsRv;
    private RecyclerView mAutomationActionsRv;


    /**
     * Display copies for the two adapters, refilled from mScene on every updateViews. Edits made
     * only to these lists are overwritten on the next refresh, so changes must go to mScene's
     * lists.
     */
    private List<AndLinkActionsBean.AutomationAction> mAutomateActionList = new ArrayList<AndLinkActionsBean.AutomationAction>();
    /**
     * Holds mScene's device actions minus those with the filtered param id (see
     * updateExcuteActionList), so its indices can differ from mScene's list.
     */
    private List<AndLinkActionsBean.DeviceAction> mDeviceExcuteAcionList = new ArrayList<AndLinkActionsBean.DeviceAction>();

    private AutomationActionAdapter mAutomateListAdapter;
    private DeviceActionAdapter mExcuteListAdapter;

    private TextView mNameTv;
    private View mActionlineview1;
    protected SceneGuideView mSceneGuideView;

    /**
     * Never null once updateData has run.
     */
    private AndLinkSceneBean mScene;//编辑或者新建的scene


    public SceneAddFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mContext is set before initViews because the adapters and pop-up are built with it.
        View view = inflater.inflate(R.layout.iot_fragment_scene_add, container, false);
        mContext = getActivity();
        initData();
        initViews(view);
        updateData();
        registerEvent();
        return view;
    }

    private void registerEvent() {
        // A HasEditEvent posted on the bus, such as one from SceneListFragment.updateEditFlag,
        // calls this fragment's updateEditFlag.
        addRxBusSubscribe(HasEditEvent.class, new Consumer<HasEditEvent>() {
            @Override
            public void accept(HasEditEvent event) throws Exception {
                updateEditFlag();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {

    }

    private void initViews(View view) {

        mActionlineview1 = view.findViewById(R.id.auto_devided_line);

        // The background view belongs to the host activity's layout, not this fragment's, so it is
        // looked up on the activity and handed to the pop-up.
        final View bgView = getActivity().findViewById(R.id.view_bg);
        mNameTv = (TextView) view.findViewById(R.id.name_tv);
        mNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Renaming is allowed only when a scene is loaded and that scene has no template
                // id.
                if (mScene != null && TextUtils.isEmpty(mScene.getSceneTemplateId()))
                    showEditDialog();
            }
        });


        // The pop-up is shared by the add row and the guide view; its two listeners switch to the
        // fragments keyed "EXCUTE_DEVICE_LIST" and "AUTOMATE_LIST".
        final ActionPopWindow actionPopWindow = new ActionPopWindow(
                mContext,
                bgView,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showFragment("EXCUTE_DEVICE_LIST");
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment("AUTOMATE_LIST");
            }
        });

        final ImageView mAddActionIV = (ImageView) view.findViewById(R.id.addaction_iv);
        LinearLayout mAddActionLL = (LinearLayout) view.findViewById(R.id.addaction_ll);

        mAddActionLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPopWindow.showAsDropDown(mAddActionIV);
            }


        });
        // Left inset for the row dividers in both lists, converted from the dimension resource to
        // whole pixels by truncation.
        int leftPadding = (int) getResources().getDimension(R.dimen.wdp20);

        mExcuteListAdapter = new DeviceActionAdapter(mContext, mDeviceExcuteAcionList);
        mDeviceActionsRv = (RecyclerView) view.findViewById(R.id.deviceAction_rv);
        mDeviceActionsRv
                .addItemDecoration(new RecyleViewDividerItemDecoration(
                        mContext,
                        1, leftPadding));

        mDeviceActionsRv.setLayoutManager(new LinearLayoutManager(mContext));
        mExcuteListAdapter.setOnItemClickListener(new OnItemClickListener<AndLinkActionsBean.DeviceAction>() {
            /**
             * 场景指定设备动作 (执行)-单击
             */
            @Override
            public void onItemClick(View view, AndLinkActionsBean.DeviceAction bean, int position) {
                // position is the row index in the filtered display list; type 2 is passed on and
                // also stored by itemModifyEvent.
                itemModifyEvent(bean.getaDeviceId(), bean.getaParamId(), position, 2);

            }


            /**
             * 场景指定设备动作 (执行)-长按
             */
            @Override
            public void onItemLongClick(View view, final AndLinkActionsBean.DeviceAction bean, int position) {


                // Captured before the dialog opens, so the confirm callback removes from mScene's
                // own list rather than from the display copy.
                final List<AndLinkActionsBean.DeviceAction> actionDevices = mScene.getAction().getActionDevices();
                final List<AndLinkActionsBean.DeviceAction> deleteList = new ArrayList<AndLinkActionsBean.DeviceAction>();
                deleteList.add(bean);
                // Only one delete dialog at a time: a long press while one is showing does
                // nothing.
                if (mSimpleDialog == null || !mSimpleDialog.isShowing())
                    mSimpleDialog = DialogUtil.showSimpleDialog(
                            getActivity(),
                            getString(R.string.dialog_delete_title),
                            String.format(getString(R.string.dialog_delete_deviceaction), bean.getDeviceName()),
                            new DialogClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    updateEditFlag();
                                    // removeAll drops every entry equal to bean, not just the
                                    // first; updateViews then rebuilds both display lists, the
                                    // guide and the divider.
                                    actionDevices.removeAll(deleteList);
                                    updateViews();
                                }
                            }, null, null);

            }
        });

        mDeviceActionsRv.setAdapter(mExcuteListAdapter);

        mAutomateListAdapter = new AutomationActionAdapter(mAutomateActionList);
        mAutomationActionsRv = (RecyclerView) view.findViewById(R.id.automationAction_rv);
        mAutomationActionsRv
                .addItemDecoration(new RecyleViewDividerItemDecoration(
                        mContext,
                        1, leftPadding));
        mAutomationActionsRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAutomateListAdapter.setOnItemClickListener(new OnItemClickListener<AndLinkActionsBean.AutomationAction>() {
            /**
             * 场景自动化动作(执行)单击
             */
            @Override
            public void onItemClick(View view, AndLinkActionsBean.AutomationAction bean, int position) {

                // position indexes mAutomateActionList, which mirrors mScene's automates one to
                // one because nothing is filtered from it.
                showChooseAutomateParamListDialog(true, position, ExtraConstantCode.PARAM_FROM_SCENE, bean.getAutomateId(), bean.getAutomateName(), bean.getIconType(), bean.getOnoff());


            }

            /**
             * 场景自动化动作(执行)长按
             */
            @Override
            public void onItemLongClick(View view, final AndLinkActionsBean.AutomationAction bean, int position) {


                // Same pattern as the device-action delete: mScene's list is captured here and
                // changed only when the dialog is confirmed.
                final List<AndLinkActionsBean.AutomationAction> automates = mScene.getAction().getAutomates();
                final List<AndLinkActionsBean.AutomationAction> deleteList = new ArrayList<AndLinkActionsBean.AutomationAction>();
                deleteList.add(bean);
                if (mSimpleDialog == null || !mSimpleDialog.isShowing())
                    mSimpleDialog = DialogUtil.showSimpleDialog(
                            getActivity(),
                            getString(R.string.dialog_delete_title),
                            String.format(getString(R.string.dialog_delete_automateaction), bean.getAutomateName()),
                            new DialogClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    updateEditFlag();
                                    automates.removeAll(deleteList);
                                    updateViews();
                                }
                            }, null, null);

            }
        });

        mAutomationActionsRv.setAdapter(mAutomateListAdapter);
        mSceneGuideView = (SceneGuideView) view.findViewById(R.id.scene_guide_rl);
        // When both action lists are empty the guide is shown in their place and opens the same
        // add pop-up as the add row.
        mSceneGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPopWindow.showAsDropDown(mAddActionIV);

            }
        });

    }

    /**
     * item 设备动作的修改
     */
    private void itemModifyEvent(String deviceId, String paramId, int position, int conditonType) {
        // If no device matches deviceId, no dialog opens, but conditonType is still updated;
        // otherwise the device becomes current and the parameter dialog opens in edit mode for
        // that row and paramId.
        mDeviceInfo = getAndLinkDeviceBean(deviceId);
        this.conditonType = conditonType;
        if (mDeviceInfo != null) {
            setCurrentDeviceInfo(mDeviceInfo);
            showParamChooseDialog(true, ExtraConstantCode.PARAM_FROM_SCENE, position, conditonType, getAndLinkDeviceParamInfo(mDeviceInfo, paramId));
        }
    }

    @Override
    protected void updateData() {
        // Resets the current condition and action in the base state before the scene is read.
        setCurrentCondition(null);
        setCurrentAction(null);
        mScene = getCurrentScene();
        // No current scene means a new one: it gets an empty actions bean and is registered as
        // current at once.
        if (mScene == null) {
            mScene = new AndLinkSceneBean();
            setCurrentScene(mScene);
            AndLinkActionsBean actionsBean = new AndLinkActionsBean();
            mScene.setAction(actionsBean);
        }

        updateViews();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // The guide shows and animates only when both action lists are empty; otherwise it is
        // hidden and its animation stopped.
        if (mScene.getAction().getActionDevices().isEmpty() && mScene.getAction().getAutomates().isEmpty()) {
            mSceneGuideView.setVisibility(View.VISIBLE);
            mSceneGuideView.startGuideAnimation();
        } else {
            mSceneGuideView.setVisibility(View.GONE);
            mSceneGuideView.stopAnimation();
        }
        if (!TextUtils.isEmpty(mScene.getSceneName())) {
            mNameTv.setText(mScene.getSceneName());
        } else {
            String sceneName = mContext.getResources().getString(R.string.default_scenename_txt);
            mNameTv.setText(sceneName);
            mScene.setSceneName(sceneName);
        }

        // Re-publishes the scene as current, since the name may have just changed.
        setCurrentScene(mScene);
        updateExcuteActionList();
        updateAutomateActionList();
        actionShowHideDevideLine();
    }

    private void actionShowHideDevideLine() {
        // The divider between the lists appears only when both have entries; for example, 2 device
        // actions and 0 automations hide it.
        if (mScene.getAction().getActionDevices().size() > 0 && mScene.getAction().getAutomates().size() > 0) {
            mActionlineview1.setVisibility(View.VISIBLE);
        } else {

            mActionlineview1.setVisibility(View.GONE);
        }
    }


    private void updateExcuteActionList() {
        mDeviceExcuteAcionList.clear();
        List<AndLinkActionsBean.DeviceAction> deviceActions = mScene.getAction().getActionDevices();
        for (AndLinkActionsBean.DeviceAction deviceAction : deviceActions) {
            // Actions with this one param id stay in mScene but are never listed, so their rows
            // cannot be tapped or long-pressed here.
            if (!deviceAction.getaParamId().equals("459e63acb76311e68b820050569d3255")) {//过滤掉该参数的动作
                mDeviceExcuteAcionList.add(deviceAction);
            }
        }
        mExcuteListAdapter.notifyDataSetChanged();
    }

    private void updateAutomateActionList() {
        mAutomateActionList.clear();//动作
        List<AndLinkActionsBean.AutomationAction> automates = mScene.getAction().getAutomates();
        // Automations are copied unfiltered, so display indices match mScene's list.
        mAutomateActionList.addAll(automates);
        mAutomateListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onBackKeyPress() {
        super.onBackKeyPress();
    }


    private void showEditDialog() {
        String curentNameStr = "";
        // Prefills the dialog with the label text, which after updateViews is the scene name or
        // the default.
        if (!TextUtils.isEmpty(mNameTv.getText())) {
            curentNameStr = mNameTv.getText().toString();
        }
        // Prevents stacking a second rename dialog while one is open.
        if (mSimpleEditDialog == null || !mSimpleEditDialog.isShowing())
            mSimpleEditDialog = DialogUtil.showSimpleEditDialog(
                    mActivity,
                    mContext.getResources().getString(R.string.dialog_edit_rename),
                    curentNameStr,
                    NAME_MAX_LENGTH,
                    mContext.getResources().getString(R.string.txt_scene_length_long),
                    new FinishChooseClickListener() {
                        @Override
                        public void finishClick(String firstTxt, String secTxt) {
                            // Only firstTxt is used; the label and mScene are updated directly,
                            // without calling updateViews.
                            updateEditFlag();
                            mNameTv.setText(firstTxt);
                            mScene.setSceneName(firstTxt);

                        }


                    }, null);

    }


}
