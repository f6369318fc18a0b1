/*
 * Base class for the fragments in this package that ties their lifetime to two event systems: an
 * EventBus registration made in onCreate, and a lazily created CompositeDisposable holding RxJava
 * subscriptions, with both released in onDestroy. It reports resume and pause to the application's
 * statistic tracker. It turns hide and show changes into the hideViews, updateData and updateViews
 * hooks that subclasses override. It turns the back key into an exit confirmation that clears the
 * session and cached client-update preferences and tears down services on a background thread
 * before finishing the activity. It also keeps at most one progress dialog open at a time.
 */
package com.arcsoft.closeli.andlink.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.BaseFragment;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.closeli.videofloatwindow.FloatWindowUtils;
import com.arcsoft.homelink.LinkService;
import com.privarex.materialdialog.MaterialDialog;
import com.cmcc.hemuyi.iot.base.RxBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseAndLinkFragment extends BaseFragment {

    /**
     * Creates the container on first use, so a subclass that never subscribes allocates nothing;
     * everything added here is disposed together in onDestroy.
     */
    protected void addSubscribe(Disposable d) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(d);
    }

    /**
     * Subscribes action to events of eventType through RxBus and stores the returned Disposable in
     * the same container, so the subscription ends when the fragment is destroyed.
     */
    protected <T> void addRxBusSubscribe(Class<T> eventType, Consumer<T> action) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(RxBus.getDefault().toDefaultFlowable(eventType, action));
    }

    private CompositeDisposable mCompositeDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so the check avoids that
        // error when onCreate runs for an instance already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMainEventBus(StatusResult event) {
    }

    /**
     * Same event type as handleMainEventBus, but delivered on a background thread, so overrides
     * must not touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void handleAsyncEventBus(StatusResult event) {
    }

    @Override
    public void onResume() {
        super.onResume();
        IPCamApplication.getStatistic().onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        IPCamApplication.getStatistic().onPause(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    protected void hideViews() {

    }

    protected void updateViews() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On show, data is refreshed before the views, so updateViews sees the new data; on hide,
        // only hideViews runs.
        if (hidden)
            hideViews();
        else {
            updateData();
            updateViews();
        }
    }

    protected void updateData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is always consumed (returns true) and opens the exit dialog; any other key
        // returns false so the host handles it.
        if(keyCode== KeyEvent.KEYCODE_BACK) {
            ret = true;
            comfirmExit();
        }
        return ret;
    }

    private void comfirmExit() {
        // No dialog is built for a missing or finishing activity.
        if(mActivity==null || mActivity.isFinishing())
            return;

        // The dialog cannot be dismissed by tapping outside it, so the user must pick Exit or
        // cancel.
        new MaterialDialog.MaterialDialogBuilder(mActivity)
                .title(R.string.careful)
                .content(R.string.confirm_exit2)
                .positiveText(R.string.Exit)
                .cancelable(false)
                .callback(new MaterialDialog.MaterialDialogCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        UserSession.clear();
                        // Passing true lets procExit end the process with System.exit when
                        // services are not kept on exit.
                        procExit(true);
                    }
                })
                .negativeText(R.string.btn_cancel)
                .show();
    }

    private void procExit(final boolean canExit) {
        // The teardown runs off the main thread, and mActivity is checked again inside the task
        // because it may be gone by the time the task runs.
        DeviceUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null) {
                    return;
                }

                // Removing the cached update keys means PersonFragment hides its update badge on
                // the next launch, since it shows the badge only when ClientNewVersion is
                // non-empty.
                clearClientUpdateInfo();

                IPCamApplication.AppWillClose();

                // When services are kept on exit the process must stay alive, so the link service
                // is left running, the floating window is stopped instead, and System.exit is
                // skipped.
                if (!AppConfig.KEEP_SERVICE_ON_EXIT) {
                    Intent intent = new Intent(mActivity, LinkService.class);
                    mActivity.stopService(intent);

                    UserSession.logout();
                    UpnsManager.logout();
                    CameraManager.destroy();
                    mActivity.finish();
                    if (canExit) {
                        System.exit(0);
                    }
                } else {
                    UserSession.logout();
                    UpnsManager.logout();
                    CameraManager.destroy();

                    FloatWindowUtils.stopFloatWindow(mActivity, true);
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Removes all five client-update keys from the GeneralInfo preferences in a single apply.
     */
    protected void clearClientUpdateInfo() {
        PrefsHelper.open(mActivity, "GeneralInfo")
                .remove("com.cmcc.hemuyi.ClientNewVersion")
                .remove("com.cmcc.hemuyi.ClientUrl")
                .remove("com.cmcc.hemuyi.ClientChecksum")
                .remove("com.cmcc.hemuyi.ClientUrlType")
                .remove("com.cmcc.hemuyi.ClientDesc")
                .apply();
    }

    //get app's version name  
    protected String getVesionName() {
        // Stays null, and is returned as null, when the package lookup throws.
        String vesion = null;
        try {
            String pkname = getActivity().getPackageName();
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(pkname, PackageManager.GET_CONFIGURATIONS);
            vesion = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorWithThrowable("xguardian", "(PackageManager.NameNotFoundException  ", e);
        }
        return vesion;
    }

    private MaterialDialog loadingProgressCircle = null;

    public void showProgressCircle(String title, String text, boolean cancelable) {
        // Any dialog already shown is dismissed first, so only one progress dialog exists at a
        // time.
        hideProgressCircle();
        loadingProgressCircle = new MaterialDialog.MaterialDialogBuilder(mActivity)
                .progress(true, 0)
                .show();
    }

    public void hideProgressCircle() {
        if (loadingProgressCircle != null) {
            loadingProgressCircle.dismiss();
            // Clearing the field makes repeated hide calls no-ops.
            loadingProgressCircle = null;
        }
    }
}
