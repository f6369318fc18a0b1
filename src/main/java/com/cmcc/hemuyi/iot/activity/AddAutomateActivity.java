/*
 * Asks for the device list at start. When editing by id alone, it fetches the automation before
 * the editor first shows; the presenter answers through the View callbacks below. Pages live in
 * the FragmentManager under their tags: showFragment hides the current page and shows the tagged
 * one, creating and wiring it the first time. Pages read and write the shared device list, device,
 * action, condition and automation through the two callback interfaces. Save sends
 * mCurrentAutomation through the presenter, and success finishes the activity.
 */
package com.cmcc.hemuyi.iot.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.fragment.AutomateListFragment;
import com.cmcc.hemuyi.iot.fragment.AutomationAddFragment;
import com.cmcc.hemuyi.iot.fragment.DeviceListFragment;
import com.cmcc.hemuyi.iot.fragment.DeviceParamFragment;
import com.cmcc.hemuyi.iot.fragment.SceneListFragment;
import com.cmcc.hemuyi.iot.fragment.StrategyBaseFragment;
import com.cmcc.hemuyi.iot.http.bean.AndLinkActionsBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkConditionBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.presenter.AutomateUpdatePresenter;
import com.cmcc.hemuyi.iot.presenter.contact.AutomateUpdateContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits an automation ("isAddmode"; the automation comes as "automateinfo", or by its
 * id "automateId" from a message). Hosts the automation editor and the pages it opens (trigger and
 * action devices, their parameters, automations and scenes to run), one at a time by tag, and
 * holds what they share; the save button sends the automation.
 */
public class AddAutomateActivity extends MVPBaseActivity<AutomateUpdatePresenter>
        implements AutomateUpdateContact.View, StrategyBaseFragment.FragmentCommonCallback,
        StrategyBaseFragment.AutomateFragmentCommonCallback {

    /**
     * Tag of the editor page. createFragment also builds the editor for any tag it does not know,
     * but the page is then stored under that unknown tag.
     */
    private static final String HOME = "AUTOMATION_ADD_HOME";

    /**
     * Read once from "isAddmode" (false when missing). It goes to the editor and list pages when
     * they are created and to updateBean on save.
     */
    private boolean isAddMode;
    private FragmentManager mManager;
    /**
     * The page last shown and its tag. Both stay null until the first showFragment, which comes
     * after the detail loads when editing by id.
     */
    private StrategyBaseFragment currentFragment;
    private String currentTag;
    private TextView mTitle;
    private View mSave;

    /**
     * Filled by queryDeviceSuccess; final, so a page holding the list from getAndLinkDeviceList
     * sees later reloads in the same object.
     */
    private final List<AndLinkDeviceBean> mDevices = new ArrayList<>();
    /**
     * Set and read by the pages through the callbacks. The activity itself reads only
     * mCurrentAutomation, on save.
     */
    private AndLinkDeviceBean mCurrentDevice;
    private AndLinkActionsBean.DeviceAction mCurrentAction;
    private AndLinkAutomateBean mCurrentAutomation;
    private AndLinkConditionBean.ConditionDevice mCurrentCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_activity_add_strategy);
        mPresenter = new AutomateUpdatePresenter();
        mManager = getFragmentManager();
        isAddMode = getIntent().getBooleanExtra("isAddmode", false);
        // Null when missing, as when opened by id; the save button does nothing until
        // showTemplateDetail or a page sets an automation.
        mCurrentAutomation = (AndLinkAutomateBean) getIntent().getSerializableExtra("automateinfo");
        mTitle = (TextView) findViewById(R.id.strategy_title);
        mSave = findViewById(R.id.strategy_save);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no automation there is nothing to send, so the tap is ignored without a
                // message.
                if (mCurrentAutomation != null) {
                    // Hidden again in updateBeanSuccess or showError.
                    showProgressCircle(false);
                    mPresenter.updateBean(isAddMode, mCurrentAutomation);
                }
            }
        });
        // Runs on every entry path; the list arrives later through queryDeviceSuccess, possibly
        // after a page is already shown.
        mPresenter.queryAndLinkDeviceList();
        String automateId = getIntent().getStringExtra("automateId");
        // Fetches only when editing with no automation passed but an id given, e.g. isAddmode
        // false, no "automateinfo" and "automateId" set. Every other case, add mode included,
        // opens the editor at once.
        if (!isAddMode && mCurrentAutomation == null && automateId != null) {
            showProgressCircle(false);
            mPresenter.getAutomateDetail(automateId);
        } else {
            showFragment(HOME);
        }
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void onBackPressed() {
        // The editor asks before dropping changes and a parameter page goes back to its device
        // list; the other pages go back to the editor.
        if (currentFragment == null) {
            // Reached only while no page has been shown yet, e.g. while the detail is still
            // loading.
            super.onBackPressed();
        } else if (HOME.equals(currentTag) || currentFragment instanceof DeviceParamFragment) {
            currentFragment.onBackKeyPress();
        } else {
            showFragment(HOME);
        }
    }

    @Override
    public void showFragment(String tag) {
        // Looks the page up by tag, so a page shown before is reused with its state instead of
        // being rebuilt.
        StrategyBaseFragment fragment = (StrategyBaseFragment) mManager.findFragmentByTag(tag);
        FragmentTransaction transaction = mManager.beginTransaction();
        if (currentFragment != null) {
            // Only the current page is hidden. If tag names the current page, it is hidden and
            // shown in the same transaction and stays visible.
            transaction.hide(currentFragment);
        }
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            fragment = createFragment(tag);
            // Callbacks are set only when a page is created; a reused page keeps the ones it got
            // the first time.
            fragment.setFragmentCommonCallback(this);
            fragment.setAutomateFragmentCommonCallback(this);
            transaction.add(R.id.strategy_fragment_container, fragment, tag);
        }
        // commit runs the transaction later, while the fields, title and save button below change
        // at once.
        transaction.commit();
        currentFragment = fragment;
        currentTag = tag;
        // Save appears only on the editor, which also gets its fixed title; other pages keep
        // whatever title was last set, e.g. through setTitle.
        mSave.setVisibility(HOME.equals(tag) ? View.VISIBLE : View.GONE);
        if (HOME.equals(tag)) {
            mTitle.setText(R.string.al_automation);
        }
    }

    private StrategyBaseFragment createFragment(String tag) {
        // Trigger and action pages share classes and differ only in the constants passed to
        // newInstance.
        if (tag.equals("TRIGGER_DEVICE_LIST")) {
            return DeviceListFragment.newInstance(ExtraConstantCode.PARAM_TRIGGER_TYPE);
        } else if (tag.equals("EXCUTE_DEVICE_LIST")) {
            return DeviceListFragment.newInstance(ExtraConstantCode.PARAM_ACTION_TYPE);
        } else if (tag.equals("TRIGGER_DEVICE_PARAM")) {
            return DeviceParamFragment.newInstance(ExtraConstantCode.PARAM_TRIGGER_TYPE, ExtraConstantCode.PARAM_FROM_AUTOMATE);
        } else if (tag.equals("EXCUTE_DEVICE_PARAM")) {
            return DeviceParamFragment.newInstance(ExtraConstantCode.PARAM_ACTION_TYPE, ExtraConstantCode.PARAM_FROM_AUTOMATE);
        } else if (tag.equals("AUTOMATE_LIST")) {
            return AutomateListFragment.newInstance(isAddMode, ExtraConstantCode.PARAM_FROM_AUTOMATE);
        } else if (tag.equals("SCENE_LIST")) {
            return SceneListFragment.newInstance(isAddMode);
        }
        // Any other tag, HOME included, builds the editor, which receives the add/edit flag as its
        // "isAddmode" argument.
        AutomationAddFragment home = new AutomationAddFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAddmode", isAddMode);
        home.setArguments(args);
        return home;
    }

    @Override
    public void setCurrentDeviceInfo(AndLinkDeviceBean deviceInfo) {
        mCurrentDevice = deviceInfo;
    }

    @Override
    public AndLinkDeviceBean getCurrentDeviceInfo() {
        return mCurrentDevice;
    }

    @Override
    public void setTitle(String title) {
        // Writes to the custom title view, not the window title.
        mTitle.setText(title);
    }

    @Override
    public AndLinkActionsBean.DeviceAction getCurrentAction() {
        return mCurrentAction;
    }

    @Override
    public void setCurrentAction(AndLinkActionsBean.DeviceAction currentAction) {
        mCurrentAction = currentAction;
    }

    @Override
    public List<AndLinkDeviceBean> getAndLinkDeviceList() {
        return mDevices;
    }

    @Override
    public void editEventNotify() {
    }

    @Override
    public AndLinkAutomateBean getCurrentAutomation() {
        return mCurrentAutomation;
    }

    @Override
    public void setCurrentAutomation(AndLinkAutomateBean andLinkAutomateBean) {
        mCurrentAutomation = andLinkAutomateBean;
    }

    @Override
    public AndLinkConditionBean.ConditionDevice getCurrentCondition() {
        return mCurrentCondition;
    }

    @Override
    public void setCurrentCondition(AndLinkConditionBean.ConditionDevice conditionDevice) {
        mCurrentCondition = conditionDevice;
    }

    @Override
    public void showTemplateDetail(AndLinkAutomateBean body) {
        // Answer to getAutomateDetail: the loaded automation becomes the one saved, and only now
        // does the editor first show.
        hideProgressCircle();
        mCurrentAutomation = body;
        showFragment(HOME);
    }

    @Override
    public void showGetDetailError(String msg) {
        // Without the automation there is nothing to edit, so the page closes after the toast.
        hideProgressCircle();
        IotUiUtil.toast(msg);
        finish();
    }

    @Override
    public void queryDeviceSuccess(List<AndLinkDeviceBean> body) {
        // Cleared and refilled in place, so the list object the pages hold stays the same; a null
        // answer counts as empty.
        mDevices.clear();
        if (body != null) {
            mDevices.addAll(body);
        }
    }

    @Override
    public void updateBeanSuccess(String msg) {
        // Closes once saved; msg is not shown.
        hideProgressCircle();
        finish();
    }

    @Override
    public void showError(String msg) {
        // The page stays open with its edits, and only the progress circle and a toast change.
        hideProgressCircle();
        IotUiUtil.toast(msg);
    }
}
