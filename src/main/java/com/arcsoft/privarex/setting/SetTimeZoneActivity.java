/*
 * Lists sorted time zones and, on a tap, sends the chosen zone to the device named by deviceSrc as
 * an XMPP request, unless the screen was opened for a local setting. Intent extras supply the
 * device, the local flag, the current zone and an IP address. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, listens for time-zone results and closes the screen
 * after a successful set. One progress dialog field is replaced on each show and cleared on
 * dismiss, on any received broadcast and on any XMPP response.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class SetTimeZoneActivity extends BaseActivity2{
    static final String TAG = SetTimeZoneActivity.class.getSimpleName();

    private ListView listView;
    private TimeZoneAdapter adapter;

    private ProgressDialog progressDialog = null;
    private String deviceSrc;

    /**
     * When true, taps send no request.
     */
    boolean localSetting = false;
    String timezone;
    private String ipAddress;
    private AlertDialog alertDialog;
    List<HashMap<String, Object>> zoneList = new ArrayList<HashMap<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_camera_timezone);

        deviceSrc = getIntent().getStringExtra("com.cmcc.hemuyi.src");
        localSetting = getIntent().getBooleanExtra("com.cmcc.hemuyi.bLocalSetting", false);
        timezone = getIntent().getStringExtra("com.cmcc.hemuyi.timezone");
        ipAddress = getIntent().getStringExtra("com.cmcc.hemuyi.IpAddress");
        initViews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cmcc.hemuyi.GetDeviceTimeZone");
        intentFilter.addAction("com.cmcc.hemuyi.SetDeviceTimeZone");
        // Registration here pairs with unregisterReceiver in onDestroy; both actions share one
        // receiver.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed before the activity is torn down so none outlives its window.
        dismissProgress();

        if(alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.time_zone_tv_back_logo).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView)findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // toTimeZone can return null; the tap then does nothing.
                TimeZone timezone = TimeZoneUtils2.toTimeZone(parent.getItemAtPosition(position));
                if(timezone != null) {
                    // Built from the zone id, the GMT label and the current offset in seconds,
                    // which includes daylight time. For example, Asia/Shanghai's 28800000 ms
                    // becomes "offset 28800".
                    String timezoneStr = timezone.getID() + " " + TimeZoneUtils2.getGmtString(timezone) + " offset " + timezone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
                    Logger.error(TAG, "click time zone String : " + timezoneStr);
                    showProgress(null, getString(R.string.connecting_message));
                    if(!localSetting) {
                        // Field id 18 carries the zone string; sendRequest shows the dialog again,
                        // replacing the one just opened.
                        sendRequest(18, timezoneStr);
                    }
                }
            }
        });

        // Sorted zones are stored before the adapter is created with this activity.
        this.zoneList = TimeZoneUtils2.getSortedZones(this, false);
        adapter = new TimeZoneAdapter(this);
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any received action ends the wait, including GetDeviceTimeZone, which has no other
            // handling here.
            dismissProgress();

            String action = intent.getAction();
            // A missing extra counts as failure.
            boolean bConfigSuccess = intent.getBooleanExtra("com.cmcc.hemuyi.ConfigResult", false);

            if (action.equals("com.cmcc.hemuyi.SetDeviceTimeZone")) {
                // On success the screen closes with a toast; on failure it stays open for another
                // pick.
                if(bConfigSuccess) {
                    finish();
                    DeviceUtils.showToast(getBaseContext(), getString(R.string.set_timezone_success));
                } else {
                    DeviceUtils.showToast(getBaseContext(),getString(R.string.set_timezone_failed));
                }
            }

        }

    };

    private void showProgress(String title, String msg) {
        // Any dialog already shown is closed first so the field always refers to the one on
        // screen.
        dismissProgress();
        progressDialog = ProgressDialog.show(this, title, msg, true, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        // This overrides the cancelable flag passed to show(), so touching outside does not close
        // the dialog.
        progressDialog.setCancelable(false);
        // Swallow the back key while the dialog is shown
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event, with repeat count 0, is consumed; repeated events
                // fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void sendRequest(int valueFieldId, Object valueFieldValue) {
        showProgress(null, getString(R.string.connecting_message));
        // Built from the fixed code 1793 plus the given field id and value.
        XmppRequest request = new XmppRequest(1793, valueFieldId, valueFieldValue);
        XmppHelper.send(deviceSrc, request, new ResponseListener() {
            @Override
            public void onResponse(String errMessage, ScheduleFields valueFields, RegionBounds bounds) {
                // The response only closes the dialog; the outcome is reported through the
                // SetDeviceTimeZone broadcast.
                dismissProgress();
            }
        });
    }
}
