/*
 * Base fragment for the scene and automation create and edit screens. It holds no editing data
 * itself: getters and setters for the current device, action, scene, automation and condition
 * forward to callbacks that the host sets. When a callback is unset, getters return null and
 * setters do nothing. Rx subscriptions go into one lazily created container that is disposed in
 * onDestroy. onHiddenChanged drives the subclass hooks: updateData then updateViews when the
 * fragment is shown, and hideViews when it is hidden.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.privarex.materialdialog.MaterialDialog;
import com.cmcc.hemuyi.iot.base.RxBus;
import com.cmcc.hemuyi.iot.http.bean.AndLinkActionsBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkConditionBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

/**
 * 策略创建，编辑界面的基界面，主要保存着一些公共数据。尤其是切换界面的时候可能需要用到。
 */

@Instrumented
@NBSInstrumented
public class StrategyBaseFragment extends Fragment {

    // 所有设备列表
    public static final String EXCUTE_DEVICE_LIST = "EXCUTE_DEVICE_LIST";

    // 当前点击的执行设备设备
    public static final String EXCUTE_DEVICE_PARAM = "EXCUTE_DEVICE_PARAM";

    // 所有场景列表
    public static final String SCENE_LIST = "SCENE_LIST";
    // 所有自动化列表
    public static final String AUTOMATE_LIST = "AUTOMATE_LIST";
    // 场景创建时的场景适用场所
    public static final String SCENE_ADD_HOME = "SCENE_ADD_HOME";
    // 自动化创建时的场景适用场所
    public static final String AUTOMATION_ADD_HOME = "AUTOMATION_ADD_HOME";
    public static final String TRIGGER_DEVICE_LIST = "TRIGGER_DEVICE_LIST";
    // 当前点击的触发设备
    public static final String TRIGGER_DEVICE_PARAM = "TRIGGER_DEVICE_PARAM";

    /**
     * Set in onAttach and cleared in onDetach, so both are null while the fragment is not attached
     * to an activity.
     */
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Null until the first addSubscribe or addRxBusSubscribe call creates it; disposed once in
     * onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * The three callbacks are independent and each is null until its setter is called. The general
     * one serves navigation, title, device and action. The scene and automation ones serve only
     * those flows.
     */
    protected FragmentCommonCallback mFragmentCommonCallback;
    protected SceneFragmentCommonCallback mSceneFragmentCommonCallback;
    protected AutomateFragmentCommonCallback mAutomateFragmentCommonCallback;

    public void setFragmentCommonCallback(FragmentCommonCallback fragmentCommonCallback) {
        this.mFragmentCommonCallback = fragmentCommonCallback;
    }

    public void setSceneFragmentCommonCallback(SceneFragmentCommonCallback sceneFragmentCommonCallback) {
        this.mSceneFragmentCommonCallback = sceneFragmentCommonCallback;
    }

    public void setAutomateFragmentCommonCallback(AutomateFragmentCommonCallback automateFragmentCommonCallback) {
        this.mAutomateFragmentCommonCallback = automateFragmentCommonCallback;
    }

    /**
     * Creates the container on first use, so fragments that never subscribe allocate nothing.
     */
    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null)
            mCompositeDisposable = new CompositeDisposable();

        mCompositeDisposable.add(disposable);
    }

    // 注册RxBus
    protected <T> void addRxBusSubscribe(Class<T> eventType, Consumer<T> next) {
        if (mCompositeDisposable == null)
            mCompositeDisposable = new CompositeDisposable();
        // The RxBus subscription for eventType is added to the same container, so it is cancelled
        // in onDestroy together with the other subscriptions.
        mCompositeDisposable.add(RxBus.getDefault().toDefaultFlowable(eventType, next));
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity is itself a Context, so both fields refer to the same object.
        this.mContext = activity;
        this.mActivity = activity;
    }

    @Override
    public void onDetach() {
        // The references are cleared before super.onDetach so the fragment does not keep the
        // activity reachable after detaching.
        mActivity = null;
        mContext = null;
        super.onDetach();
    }

    /**
     * Implemented by the host. The forwarding methods below call into it, so fragments switching
     * screens by tag read and write the same current device and action.
     */
    public static interface FragmentCommonCallback {
        public void showFragment(String tag);

        public void setCurrentDeviceInfo(AndLinkDeviceBean deviceInfo);

        public AndLinkDeviceBean getCurrentDeviceInfo();

        public void setTitle(String title);

        AndLinkActionsBean.DeviceAction getCurrentAction();

        void setCurrentAction(AndLinkActionsBean.DeviceAction currentAction);

        List<AndLinkDeviceBean> getAndLinkDeviceList();

        void editEventNotify();
    }

    public static interface SceneFragmentCommonCallback {
        AndLinkSceneBean getCurrentScene();

        void setCurrentScene(AndLinkSceneBean andLinkSceneBean);
    }

    public static interface AutomateFragmentCommonCallback {
        AndLinkAutomateBean getCurrentAutomation();

        void setCurrentAutomation(AndLinkAutomateBean andLinkAutomateBean);

        AndLinkConditionBean.ConditionDevice getCurrentCondition();

        void setCurrentCondition(AndLinkConditionBean.ConditionDevice conditionDevice);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // The instrumentation hook is notified before the framework handles the change.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);

        // updateData runs before updateViews so that views are redrawn from the freshly loaded
        // data each time the fragment is shown again.
        if (!hidden) {
            updateData();
            updateViews();
        } else
            hideViews();
    }

    /**
     * Empty default hooks for subclasses to override; a subclass that overrides none gets no
     * reaction to hiding or showing.
     */
    protected void hideViews() {

    }

    protected void updateData() {
    }

    protected void updateViews() {
    }

    /**
     * No-op by default; subclasses override it to react to the back key.
     */
    public void onBackKeyPress() {

    }

    /**
     * Each forwarding method below checks its callback for null first, so calls made before the
     * host registers a callback are silently dropped.
     */
    public void showFragment(String tag) {
        if (mFragmentCommonCallback != null) {
            mFragmentCommonCallback.showFragment(tag);
        }
    }

    public void setCurrentDeviceInfo(AndLinkDeviceBean deviceInfo) {
        if (mFragmentCommonCallback != null) {
            mFragmentCommonCallback.setCurrentDeviceInfo(deviceInfo);
        }
    }

    /**
     * Returns null both when no callback is set and when the callback itself returns null, so
     * callers cannot tell the two apart.
     */
    public AndLinkDeviceBean getCurrentDeviceInfo() {
        if (mFragmentCommonCallback != null) {
            return mFragmentCommonCallback.getCurrentDeviceInfo();
        }
        return null;
    }

    public void setTitle(String title) {
        if (mFragmentCommonCallback != null) {
            mFragmentCommonCallback.setTitle(title);
        }
    }

    public AndLinkActionsBean.DeviceAction getCurrentAction() {
        if (mFragmentCommonCallback != null) {
            return mFragmentCommonCallback.getCurrentAction();
        }
        return null;
    }

    public void setCurrentAction(AndLinkActionsBean.DeviceAction currentAction) {
        if (mFragmentCommonCallback != null) {
            mFragmentCommonCallback.setCurrentAction(currentAction);
        }
    }

    public List<AndLinkDeviceBean> getAndLinkDeviceList() {
        if (mFragmentCommonCallback != null) {
            return mFragmentCommonCallback.getAndLinkDeviceList();
        }
        return null;
    }

    /**
     * Reads through the automation callback, not the general one, so it returns null in a fragment
     * wired only for scenes.
     */
    public AndLinkAutomateBean getCurrentAutomation() {
        if (mAutomateFragmentCommonCallback != null) {
            return mAutomateFragmentCommonCallback.getCurrentAutomation();
        }
        return null;
    }

    public void setCurrentAutomation(AndLinkAutomateBean currentAutomation) {
        if (mAutomateFragmentCommonCallback != null)
            mAutomateFragmentCommonCallback.setCurrentAutomation(currentAutomation);

    }

    public AndLinkConditionBean.ConditionDevice getCurrentCondition() {
        if (mAutomateFragmentCommonCallback != null) {
            return mAutomateFragmentCommonCallback.getCurrentCondition();
        }
        return null;
    }

    public void setCurrentCondition(AndLinkConditionBean.ConditionDevice currentCondition) {
        if (mAutomateFragmentCommonCallback != null)
            mAutomateFragmentCommonCallback.setCurrentCondition(currentCondition);
    }

    public AndLinkSceneBean getCurrentScene() {
        if (mSceneFragmentCommonCallback != null) {
            return mSceneFragmentCommonCallback.getCurrentScene();
        }
        return null;
    }

    public void setCurrentScene(AndLinkSceneBean currentScene) {
        if (mSceneFragmentCommonCallback != null)
            mSceneFragmentCommonCallback.setCurrentScene(currentScene);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing cancels every collected subscription; in RxJava, anything added to the
        // container after this is disposed immediately.
        if (mCompositeDisposable != null)
            mCompositeDisposable.dispose();
    }

    /**
     * The dialog currently held, or null when there is none.
     */
    private MaterialDialog loadingProgressCircle = null;

    /**
     * Created in a field initializer, so the Handler is bound to the looper of the thread
     * constructing the fragment.
     */
    protected Handler mHandler = new Handler();


    public void showProgressCircle(String title, String msg, boolean canTouchOutside) {
        // Any previously held dialog is dismissed first, so at most one is referenced at a time.
        hideProgressCircle();
        loadingProgressCircle = new MaterialDialog.MaterialDialogBuilder(this.mActivity)
                .progress(true, 0).build();
    }

    public void hideProgressCircle() {
        if (loadingProgressCircle != null) {
            loadingProgressCircle.dismiss();
            // The reference is nulled after dismissing, so repeated calls are harmless no-ops.
            loadingProgressCircle = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing is keyed by the runtime class name, so each subclass is traced under its own
        // name.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // The session-stop event, with the current visibility, is recorded before super.onPause
        // runs.
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), isVisible()); //fragment被切换为不展示的状态时，修改标识状态
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void onStart() {
        // The session-start event is recorded before super.onStart, mirroring onPause.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());//fragment被切换为展示状态时，修改标识状态
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }


}
