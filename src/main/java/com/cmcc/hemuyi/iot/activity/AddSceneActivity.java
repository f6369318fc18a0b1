/*
 * Asks for the device list and opens the scene editor at once, since any scene to edit comes in
 * the intent and nothing is fetched. Pages live in the FragmentManager under their tags:
 * showFragment hides the current page and shows the tagged one, creating and wiring it the first
 * time. Pages read and write the shared device list, device, action and scene through the two
 * callback interfaces. Save sends mCurrentScene through the presenter, and success finishes the
 * activity.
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
import com.cmcc.hemuyi.iot.fragment.DeviceListFragment;
import com.cmcc.hemuyi.iot.fragment.DeviceParamFragment;
import com.cmcc.hemuyi.iot.fragment.SceneAddFragment;
import com.cmcc.hemuyi.iot.fragment.StrategyBaseFragment;
import com.cmcc.hemuyi.iot.http.bean.AndLinkActionsBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;
import com.cmcc.hemuyi.iot.presenter.SceneUpdatePagePresenter;
import com.cmcc.hemuyi.iot.presenter.contact.AutomateUpdateContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits a scene ("isAddmode"; the scene comes as "sceneinfo"). Hosts the scene editor
 * and the pages it opens (devices to control, their parameters, automations to switch), one at a
 * time by tag, and holds what they share; the save button sends the scene.
 */
public class AddSceneActivity extends MVPBaseActivity<SceneUpdatePagePresenter>
        implements AutomateUpdateContact.View, StrategyBaseFragment.FragmentCommonCallback,
        StrategyBaseFragment.SceneFragmentCommonCallback {

    /**
     * Tag of the scene editor; createFragment also builds the editor for any tag it does not know.
     */
    private static final String HOME = "SCENE_ADD_HOME";

    private boolean isAddMode;
    private FragmentManager mManager;
    private StrategyBaseFragment currentFragment;
    private String currentTag;
    private TextView mTitle;
    private View mSave;

    /**
     * Filled by queryDeviceSuccess; final, so a page holding the list from getAndLinkDeviceList
     * sees later reloads in the same object.
     */
    private final List<AndLinkDeviceBean> mDevices = new ArrayList<>();
    private AndLinkDeviceBean mCurrentDevice;
    private AndLinkActionsBean.DeviceAction mCurrentAction;
    /**
     * Null when "sceneinfo" is absent; save ignores taps until a page calls setCurrentScene.
     */
    private AndLinkSceneBean mCurrentScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_activity_add_strategy);
        mPresenter = new SceneUpdatePagePresenter();
        mManager = getFragmentManager();
        isAddMode = getIntent().getBooleanExtra("isAddmode", false);
        mCurrentScene = (AndLinkSceneBean) getIntent().getSerializableExtra("sceneinfo");
        mTitle = (TextView) findViewById(R.id.strategy_title);
        mSave = findViewById(R.id.strategy_save);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentScene != null) {
                    showProgressCircle(false);
                    // The presenter answers with updateBeanSuccess or showError, and both hide the
                    // progress circle.
                    mPresenter.updateBean(isAddMode, mCurrentScene);
                }
            }
        });
        mPresenter.queryAndLinkDeviceList();
        // The editor is shown straight away, so currentFragment is set before any back press can
        // arrive.
        showFragment(HOME);
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void onBackPressed() {
        // The editor asks before dropping changes and a parameter page goes back to its device
        // list; the other pages go back to the editor.
        if (currentFragment == null) {
            // Reached only while no page has been shown.
            super.onBackPressed();
        } else if (HOME.equals(currentTag) || currentFragment instanceof DeviceParamFragment) {
            currentFragment.onBackKeyPress();
        } else {
            showFragment(HOME);
        }
    }

    @Override
    public void showFragment(String tag) {
        // Looks the page up by tag, so a page shown before is reused with its state.
        StrategyBaseFragment fragment = (StrategyBaseFragment) mManager.findFragmentByTag(tag);
        FragmentTransaction transaction = mManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            fragment = createFragment(tag);
            fragment.setFragmentCommonCallback(this);
            // Scene pages get the scene callback, where automation pages get the automation one.
            fragment.setSceneFragmentCommonCallback(this);
            transaction.add(R.id.strategy_fragment_container, fragment, tag);
        }
        // commit runs the transaction later, while the fields, title and save button below change
        // at once.
        transaction.commit();
        currentFragment = fragment;
        currentTag = tag;
        // Save appears only on the scene editor, which also gets its fixed title here.
        mSave.setVisibility(HOME.equals(tag) ? View.VISIBLE : View.GONE);
        if (HOME.equals(tag)) {
            mTitle.setText(R.string.iot_scene);
        }
    }

    private StrategyBaseFragment createFragment(String tag) {
        // Scenes have only action-side pages: there is no trigger list, trigger parameter page or
        // scene list.
        if (tag.equals("EXCUTE_DEVICE_LIST")) {
            return DeviceListFragment.newInstance(ExtraConstantCode.PARAM_ACTION_TYPE);
        } else if (tag.equals("EXCUTE_DEVICE_PARAM")) {
            return DeviceParamFragment.newInstance(ExtraConstantCode.PARAM_ACTION_TYPE, ExtraConstantCode.PARAM_FROM_SCENE);
        } else if (tag.equals("AUTOMATE_LIST")) {
            return AutomateListFragment.newInstance(isAddMode, ExtraConstantCode.PARAM_FROM_SCENE);
        }
        // Any other tag, HOME included, builds the scene editor with no arguments; isAddMode
        // reaches only the automation list.
        return new SceneAddFragment();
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
    public AndLinkSceneBean getCurrentScene() {
        return mCurrentScene;
    }

    @Override
    public void setCurrentScene(AndLinkSceneBean andLinkSceneBean) {
        mCurrentScene = andLinkSceneBean;
    }

    // The scene presenter loads no template, so these two are never called.
    @Override
    public void showTemplateDetail(AndLinkAutomateBean body) {
    }

    @Override
    public void showGetDetailError(String msg) {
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
        // The page stays open with the scene as edited, and only the progress circle and a toast
        // change.
        hideProgressCircle();
        IotUiUtil.toast(msg);
    }
}
