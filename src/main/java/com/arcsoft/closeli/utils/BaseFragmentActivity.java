/*
 * Fragment-based counterpart of BaseActivity with the same service binding, connection pausing,
 * session restore in onCreate, statistics calls and setting-failure alert. While a float window is
 * showing, onPause returns early, leaving the binder, connections, flags and statistics untouched.
 * Subclasses can hook setting-save failures through settingChangedFailed. They can also tie RxBus
 * subscriptions or other disposables to a lazily created CompositeDisposable that onDestroy
 * disposes. Fragment-started activities also set the suppress flag.
 */
package com.arcsoft.closeli.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.ConnectionManager;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.account.AccountService;
import com.arcsoft.closeli.service.ServiceBinder;
import com.arcsoft.closeli.service.ServiceToken;
import com.arcsoft.closeli.videofloatwindow.FloatWindowUtils;
import com.cmcc.hemuyi.iot.base.RxBus;
import com.growingio.android.sdk.agent.VdsAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Token from ServiceBinder.bind in onCreate, released in onDestroy.
     */
    private ServiceToken linkToken = null;
    /**
     * Set by any start or finish call; it makes the next onPause skip pausing, and onPause or
     * onResume clears it.
     */
    private boolean suppressForNewActivity = false;
    private boolean visible = true;
    /**
     * Null until subscribeEvent or addDisposable first runs; disposed in onDestroy.
     */
    public CompositeDisposable mCompositeDisposable;

    @Override
    public void finish() {
        super.finish();
        suppressForNewActivity = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linkToken = ServiceBinder.bind(this, null);
        if (TextUtils.isEmpty(AccountService.sessionId)
                || TextUtils.isEmpty(AccountService.getAccountId())) {
            AccountService.restore(getApplicationContext());
        }
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("com.cmcc.hemuyi.SaveSettingCompleted");
        registerReceiver(msgReceiver, statusFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(msgReceiver);
        ServiceBinder.unbind(linkToken);
        // The composite only exists if something was subscribed or added, hence the null check.
        if(mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IPCamApplication.getStatistic().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the float window shown, everything below is skipped: the binder and connections
        // keep running, the suppress flag is not reset, visible is not cleared and no statistics
        // pause is recorded.
        if (FloatWindowUtils.isFloatWindowShowing()) {
            return;
        }
        // Example: startFragment-driven navigation sets the flag, so this onPause skips the pause
        // calls, then clears the flag for the next one.
        if (!suppressForNewActivity) {
            ServiceBinder.onActivityPaused(this);
            ConnectionManager.getInstance().pause();
        }
        suppressForNewActivity = false;
        visible = false;
        IPCamApplication.getStatistic().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here too, so a flag left set without a following onPause cannot suppress a later
        // pause.
        suppressForNewActivity = false;
        visible = true;
        ServiceBinder.onActivityResumed();
        ConnectionManager.getInstance().resume();
        IPCamApplication.getStatistic().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IPCamApplication.getStatistic().onStop(this);
    }

    @Override
    public void startActivity(Intent intent) {
        suppressForNewActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        suppressForNewActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        suppressForNewActivity = true;
        // Starts requested by a hosted fragment suppress the next pause, like the activity's own
        // starts.
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    public boolean isVisble() {
        return visible;
    }

    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while paused or finishing, so no alert is shown over another
            // screen.
            if (!isVisble() || isFinishing())
                return;

            String action = intent.getAction();
            if (!AppConfig.suppressSettingFailedAlert
                    && "com.cmcc.hemuyi.SaveSettingCompleted".equalsIgnoreCase(action)) {
                // A missing extra yields -1 and counts as a failure; only 0 means success.
                int errorCode = intent.getIntExtra("com.cmcc.hemuyi.OperationResult", -1);
                if (errorCode != 0) {
                    // The subclass hook runs before the alert; the default implementation does
                    // nothing.
                    settingChangedFailed();
                    showAlertDlg(R.string.setting_pending_change_failed);
                }
            }
        }
    };

    private void showAlertDlg(int messageId) {
        AlertDialog dialog = DialogUtils.createAlertBuilder(BaseFragmentActivity.this).
                setTitle(getResources().getString(R.string.uh_oh)).setMessage(messageId).
                setPositiveButton(getResources().getString(R.string.btn_ok), null).create();
        // Not cancelable, so only the OK button, which has no listener, dismisses it.
        dialog.setCancelable(false);
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) dialog);
        }
    }

    /**
     * override by children
     */
    protected void settingChangedFailed() {
    }

    /**
     * Subscribes consumer to eventClass events from the default RxBus and keeps the returned
     * subscription, so onDestroy ends it together with the others.
     */
    protected <T> void subscribeEvent(Class<T> eventClass, Consumer<T> consumer) {
        if(mCompositeDisposable == null)
            mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(RxBus.getDefault().toDefaultFlowable(eventClass, consumer));
    }

    /**
     * Adds a caller-made subscription to the same composite; RxJava's CompositeDisposable disposes
     * anything added after it has itself been disposed.
     */
    protected void addDisposable(Disposable sub) {
        if(mCompositeDisposable == null)
            mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(sub);
    }

}
