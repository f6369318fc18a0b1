/*
 * Provides a base Fragment for the strategy and mode editing screens, passing every piece of
 * shared editing state and every navigation or progress request to a host-supplied
 * ModeFragmentCallback. The host must call setModeFragmentCallback before any of these
 * pass-through methods has an effect; until then each setter does nothing and each getter returns
 * a fixed default. State such as the current strategy, condition, action, device, device parameter
 * and control command therefore lives in the host, so fragments sharing a host see each other's
 * selections. Visibility changes drive the subclass hooks updateData, updateViews and hideViews.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;
import com.cmcc.hemuyi.andlink.bean.ModeControlledDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.SceneTemplateInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;

import java.util.List;

public class StrategyBaseFragment extends Fragment {

    /**
     * Each constant's value equals its own name; showFragment accepts such a string tag and passes
     * it unchanged to the host.
     */
    public static final String SCENE_TEMPLATE_LIST = "SCENE_TEMPLATE_LIST";
    public static final String ADD_STRATEGY_DEVICE_PARAM = "ADD_STRATEGY_DEVICE_PARAM";
    public static final String ADD_STRATEGY_DEVICE_PARAM_VALUE = "ADD_STRATEGY_DEVICE_PARAM_VALUE";
    public static final String ADD_CTRL_DEVICE_PARAM = "ADD_CTRL_DEVICE_PARAM";
    public static final String ADD_CTRL_DEVICE_PARAM_VALUE = "ADD_CTRL_DEVICE_PARAM_VALUE";
    public static final String MODE_ADD_CTRL_DEVICE = "MODE_ADD_CTRL_DEVICE";
    public static final String STRATEGY_LIST = "STRATEGY_LIST";
    public static final String STRATEGY_ADD_DETAIL = "STRATEGY_ADD_DETAIL";
    public static final String STRATEGY_ADD_DEVICE_LIST = "STRATEGY_ADD_DEVICE_LIST";
    public static final String STRATEGY_ADD_DEVICE_ACTION = "STRATEGY_ADD_DEVICE_ACTION";
    public static final String HUB_SETTING_WEB_VIEW = "HUB_SETTING_WEB_VIEW";

    /**
     * Set in onAttach and cleared in onDetach, so both are null whenever the fragment is not
     * attached to an activity; subclasses must check before use.
     */
    protected Activity mActivity;
    protected Context mContext;
    /**
     * Supplied by the host through setModeFragmentCallback and never cleared in this class, so it
     * remains set after onDetach.
     */
    protected ModeFragmentCallback mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        mActivity = null;
        mContext = null;
        super.onDetach();
    }

    /**
     * When the fragment becomes visible again, data is reloaded before views are refreshed so
     * updateViews renders the new state; hiding only calls hideViews.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            updateData();
            updateViews();
        } else {
            hideViews();
        }
    }

    /**
     * These three hooks are empty here, so a subclass overrides only the ones it needs and the
     * rest stay no-ops.
     */
    protected void hideViews() {

    }

    protected void updateData() {

    }

    protected void updateViews() {

    }

    /**
     * The menu and back-key entry points do nothing unless a subclass overrides them, and nothing
     * in this class calls them.
     */
    public void onMenuSaveClick() {

    }

    public void onMenuMoreClick(View v) {

    }

    public void onBackKeyPress() {

    }

    /**
     * Must be called before any method below has an effect; a later call replaces the previous
     * host.
     */
    public void setModeFragmentCallback(ModeFragmentCallback callback) {
        mCallback = callback;
    }

    /**
     * Every method from here on follows one pattern: forward to mCallback if present, otherwise do
     * nothing for setters or return a default for getters.
     */
    public void showFragment(String tag) {
        if (mCallback != null) {
            mCallback.showFragment(tag);
        }
    }
    public void setCurrentDeviceInfo(AndLinkDeviceInfo deviceInfo) {
        if (mCallback != null) {
            mCallback.setCurrentDeviceInfo(deviceInfo);
        }
    }

    /**
     * Returns null without a host, so callers must handle a missing device.
     */
    public AndLinkDeviceInfo getCurrentDeviceInfo() {
        if (mCallback != null) {
            return mCallback.getCurrentDeviceInfo();
        }
        return null;
    }

    public AndLinkModeInfo getModeInfo(){
        if(mCallback != null){
            return mCallback.getModeInfo();
        }
        return null;
    }
    public void showProgressCircle(String title, String message, boolean cancellable) {
        if (mCallback != null) {
            mCallback.showProgressCircle(title, message, cancellable);
        }
    }

    public void hideProgressCircle() {
        if (mCallback != null) {
            mCallback.hideProgressCircle();
        }
    }
    public StrategyInfo getCurrentStrategyInfo() {
        if (mCallback != null) {
            return mCallback.getCurrentStrategyInfo();
        }
        return null;
    }

    public void setCurrentStrategyInfo(StrategyInfo info) {
        if (mCallback != null) {
            mCallback.setCurrentStrategyInfo(info);
        }
    }

    public SceneTemplateInfo getCurrentSceneInfo() {
        if (mCallback != null) {
            return mCallback.getCurrentSceneInfo();
        }
        return null;
    }

    public void setCurrentSceneInfo(SceneTemplateInfo info) {
        if (mCallback != null) {
            mCallback.setCurrentSceneInfo(info);
        }
    }

    public void setEditCondition(boolean editCondition) {
        if (mCallback != null) {
            mCallback.setEditCondition(editCondition);
        }
    }

    /**
     * Defaults to true with no host, unlike isFromAddDetail, which defaults to false; a fragment
     * that checks before the callback is set sees edit-condition mode.
     */
    public boolean isEditCondition() {
        if (mCallback != null) {
            return mCallback.isEditCondition();
        }
        return true;
    }

    public void setTitle(String title) {
        if (mCallback != null) {
            mCallback.setTitle(title);
        }
    }

    public void setNeedRefresh(boolean refresh) {
        if (mCallback != null) {
            mCallback.setNeedRefresh(refresh);
        }
    }

    /**
     * Also defaults to true without a host, so a caller that reloads when this is true will reload
     * rather than keep old data.
     */
    public boolean isNeedRefresh() {
        if (mCallback != null) {
            return mCallback.isNeedRefresh();
        }
        return true;
    }

    public void setIsFromAddDetail(boolean addDetail) {
        if (mCallback != null) {
            mCallback.setIsFromAddDetail(addDetail);
        }
    }

    public boolean isFromAddDetail() {
        if (mCallback != null) {
            return mCallback.isFromAddDetail();
        }
        return false;
    }

    /**
     * Returned as the host gives it; this class keeps no list of its own.
     */
    public List<ModeControlledDeviceInfo> getControlledDeviceList() {
        if (mCallback != null) {
            return mCallback.getControlledDeviceList();
        }
        return null;
    }

    public void setControlledDeviceList(List<ModeControlledDeviceInfo> list) {
        if (mCallback != null) {
            mCallback.setControlledDeviceList(list);
        }
    }

    public void setCurrentDeviceParam(AndLinkDeviceInfo.DeviceParam deviceParam) {
        if (mCallback != null) {
            mCallback.setCurrentDeviceParam(deviceParam);
        }
    }

    public AndLinkDeviceInfo.DeviceParam getCurrentDeviceParam() {
        if (mCallback != null) {
            return mCallback.getCurrentDeviceParam();
        }
        return null;
    }
    public StrategyInfo.StrategyRuleCondition getCurrentCondition() {
        if (mCallback != null) {
            return mCallback.getCurrentCondition();
        }
        return null;
    }
    public void setCurrentCondition(
            StrategyInfo.StrategyRuleCondition info) {
        if (mCallback != null) {
            mCallback.setCurrentCondition(info);
        }
    }


    public StrategyInfo.StrategyRuleAction getCurrentAction() {
        if (mCallback != null) {
            return mCallback.getCurrentAction();
        }
        return null;
    }
    public void setCurrentAction(
            StrategyInfo.StrategyRuleAction action) {
        if (mCallback != null) {
            mCallback.setCurrentAction(action);
        }
    }

    /**
     * Exposes the host's save TextView so a fragment can change it directly; null without a host.
     */
    public TextView getTvSave() {
        if (mCallback != null) {
            return mCallback.getTvSave();
        }
        return null;
    }
    public void setCurrentCtrlCommand(
            ModeControlledDeviceInfo.Command command) {
        if (mCallback != null) {
            mCallback.setCurrentCtrlCommand(command);
        }
    }

    public ModeControlledDeviceInfo.Command getCurrentCtrlCommand() {
        if (mCallback != null) {
            return mCallback.getCurrentCtrlCommand();
        }
        return null;
    }
    /**
     * Contract the hosting activity implements: paired setters and getters that hold the shared
     * editing state, plus title, navigation by tag and the progress indicator.
     */
    public interface ModeFragmentCallback {
        public void setTitle(String title);

        public void showFragment(String tag);

        public AndLinkModeInfo getModeInfo();
        
        public void showProgressCircle(String title, String message, boolean cancellable);
        public void hideProgressCircle();
        
        public StrategyInfo getCurrentStrategyInfo();
        public void setCurrentStrategyInfo(StrategyInfo info);
        
        public void setCurrentDeviceInfo(AndLinkDeviceInfo info);
        public AndLinkDeviceInfo getCurrentDeviceInfo();

        public SceneTemplateInfo getCurrentSceneInfo();
        public void setCurrentSceneInfo(SceneTemplateInfo info);
        
        public void setEditCondition(boolean editCondition);
        public boolean isEditCondition();

        public void setNeedRefresh(boolean refresh);
        public boolean isNeedRefresh();

        public void setIsFromAddDetail(boolean addDetail);
        public boolean isFromAddDetail();
        
        public List<ModeControlledDeviceInfo> getControlledDeviceList();
        public void setControlledDeviceList(
                List<ModeControlledDeviceInfo> controlledDeviceList);

        public AndLinkDeviceInfo.DeviceParam getCurrentDeviceParam();
        public void setCurrentDeviceParam(
                AndLinkDeviceInfo.DeviceParam deviceParam);

        public void setCurrentCondition(StrategyInfo.StrategyRuleCondition info);
        public StrategyInfo.StrategyRuleCondition getCurrentCondition();

        public void setCurrentAction(StrategyInfo.StrategyRuleAction action);
        public StrategyInfo.StrategyRuleAction getCurrentAction();

        public TextView getTvSave();
        
        public void setCurrentCtrlCommand(
                ModeControlledDeviceInfo.Command command);
        public ModeControlledDeviceInfo.Command getCurrentCtrlCommand();

    }

    /**
     * Hides any progress indicator this fragment left showing; it runs before super.onDestroy, and
     * mCallback is still set because onDetach does not clear it.
     */
    @Override
    public void onDestroy() {
        hideProgressCircle();
        super.onDestroy();
    }

}
