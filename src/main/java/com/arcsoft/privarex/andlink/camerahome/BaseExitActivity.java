/*
 * Base screen with a confirmed exit flow, built on BaseFragment. It joins the EventBus on create
 * and leaves it on destroy, and reports each resume and pause of its host activity to the
 * application. Back opens a confirmation dialog. Confirming runs procExit, which clears cached
 * client-update info, tells the application it is closing, then ends the user session, push login
 * and camera manager and finishes the host. Only when the service is not kept on exit does it also
 * stop LinkService and may kill the process.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.account.BaseFragment;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.homelink.LinkService;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.privarex.materialdialog.MaterialDialogCallback;
import com.cmcc.hemuyi.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseExitActivity extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws if the same subscriber registers twice, so a repeated onCreate is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onActivityPaused in onPause so the application sees the host's foreground
        // state.
        IPCamApplication.getInstance().onActivityResumed(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        IPCamApplication.getInstance().onActivityPaused(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMainEventBus(StatusResult message) {
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void handleAsyncEventBus(StatusResult message) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into the exit prompt; any other key returns false as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            comfirmExit();
            return true;
        }

        return false;
    }

    private void comfirmExit() {
        // Skips the dialog when no host activity exists or it is already finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            new MaterialDialogBuilder(mActivity)
                    .title(R.string.careful)
                    .content(R.string.confirm_exit2)
                    .positiveText(R.string.Exit).cancelable(false)
                    .callback(new MaterialDialogCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            procExit(true);
                        }
                    }).negativeText(R.string.btn_cancel).show();
        }
    }

    /**
     * Teardown is handed to DeviceUtils.runAsync; exitProcess only matters when
     * KEEP_SERVICE_ON_EXIT is false.
     */
    final void procExit(final boolean exitProcess) {
        DeviceUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // The host may be gone by the time the task runs, so nothing is torn down then.
                if (mActivity != null) {
                    clearClientUpdateInfo();
                    IPCamApplication.AppWillClose();
                    if (!AppConfig.KEEP_SERVICE_ON_EXIT) {
                        Intent intent = new Intent(mActivity, LinkService.class);
                        mActivity.stopService(intent);
                        UserSession.clear();
                        UpnsManager.logout();
                        CameraManager.destroy();
                        mActivity.finish();
                        if (exitProcess) {
                            // Ends the whole process, so it comes last, after the service is
                            // stopped and the activity finished.
                            System.exit(0);
                        }
                    } else {
                        // Same teardown as above, but LinkService keeps running and the process
                        // stays alive.
                        UserSession.clear();
                        UpnsManager.logout();
                        CameraManager.destroy();
                        mActivity.finish();
                    }
                }
            }
        });
    }


    protected void clearClientUpdateInfo() {
        // commit() writes synchronously, so the four update keys are gone before procExit
        // continues.
        PrefsHelper.open(mActivity, "GeneralInfo").remove("com.cmcc.hemuyi.ClientNewVersion").remove("com.cmcc.hemuyi.ClientUrl").remove("com.cmcc.hemuyi.ClientChecksum").remove("com.cmcc.hemuyi.ClientUrlType").commit();
    }

    /**
     * Returns null when the package lookup fails; needs an attached fragment for getActivity().
     */
    protected String getVesionName() {
        String versionName = null;
        try {
            String pkName = getActivity().getPackageName();
            versionName = getActivity().getPackageManager().getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
