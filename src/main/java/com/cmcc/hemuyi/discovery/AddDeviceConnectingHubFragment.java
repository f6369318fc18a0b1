/*
 * Drives the connecting step of adding a sub-device through a gateway: it shows an icon chosen by
 * the status code and a rotating loading image. When told the gateway is connected, it sends one
 * control command to the gateway on a background task. If that command returns 0, a polling thread
 * records the known device IDs and re-queries the gateway's device list every five seconds, until
 * an unseen device appears or 120 seconds pass. Outcomes reach the UI only through the handler, as
 * success or failure messages. setConnected(false) and onStop both cancel the pending command and
 * stop the poller.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkManager2;
import com.arcsoft.privarex.utils.AsyncTaskBase;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 连接设备中
 */
public class AddDeviceConnectingHubFragment extends AddDeviceBaseFragment {

    private ImageView rotateView;
    /**
     * Holds at most one pending control-command task; toggleOpenHub cancels and clears it before
     * starting another, so repeated connect signals do not stack requests.
     */
    private AsyncTaskBase<Void, Void, Integer> openHubTask;
    /**
     * Poll window in seconds; the poller turns it into a deadline 120000 ms after its start time.
     */
    private final int timeoutSeconds = 120;
    private SensorRegisterWaiter sensorWaiter;
    /**
     * Message codes posted by the background task and the poll thread; failedCode is derived as
     * successCode + 1 = 2, so the two codes never collide.
     */
    private final int successCode = 0x01;
    private final int failedCode = successCode + 1;
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that constructs the fragment; this is how poll-thread results reach saveDeviceName and
     * setStatusText, which receive the same key for each outcome.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case successCode:
                    saveDeviceName("add_success");
                    setStatusText("add_success");
                    break;
                case failedCode:
                    saveDeviceName("add_failed");
                    setStatusText("add_failed");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before findViewById and updateIcon run, because both read from it.
        rootView = inflater.inflate(R.layout.fragment_add_device_connecting_hub, null);
        rotateView = (ImageView) findViewById(R.id.add_device_connecting_iv_rotate);
        updateIcon();
        return rootView;
    }

    @Override
    public void loadData() {
        // Refreshes the icon again because the status may have changed since the view was created.
        updateIcon();
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // Calls can arrive before onCreateView has found the rotating image, so nothing is
        // animated until it exists.
        if (rotateView != null) {
            if (!isLoading) {
                stopRotate(rotateView);
            } else {
                startRotate(rotateView);
            }
        }
    }

    @Override
    public void setConnected(boolean connected) {
        toggleOpenHub(connected);
        // Only a disconnect stops the poller here; a connect just starts a new command, and the
        // poller is started later from that command's result.
        if (!connected && sensorWaiter != null) {
            sensorWaiter.stop();
        }
    }

    /**
     * Maps getStatus2() to a drawable for the hub image. For codes 205, 206, 207, 1011 and 1013,
     * the drawable also depends on whether the gateway's type ID matches one fixed value, and the
     * c21_ variant is picked when it does. Any unlisted code leaves the image from the layout
     * unchanged.
     */
    private void updateIcon() {
        switch (getStatus2()) {
            case 205:
                AndLinkDeviceInfo devInfo = getHost().getGatewayInfo();
                if (devInfo != null && devInfo.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.c21_add_humansensor_n);
                } else {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_humansensor_n);
                }
                break;
            case 206:
                AndLinkDeviceInfo devInfo1 = getHost().getGatewayInfo();
                // Comparing from the constant side means a null type ID selects the non-c21
                // drawable.
                if (devInfo1 != null && "d1021038bb9c11e68b820050569d3255".equalsIgnoreCase(devInfo1.getDeviceTypeId())) {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.c21_add_temperatureandhumiditysensor_n);
                } else {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                }
                break;
            case 1001:
                ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_humansensor_n);
                break;
            case 1002:
                ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                break;
            case 1003:
                ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.ruiying_water3_n);
                break;
            case 1004:
                ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_doorsensor_n);
                break;
            case 207:
                AndLinkDeviceInfo devInfo3 = getHost().getGatewayInfo();
                if (devInfo3 != null && devInfo3.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")) {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.c21_add_doorsensor_n);
                } else {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_doorsensor_n);
                }
                break;
            case 1011:
                AndLinkDeviceInfo devInfo4 = getHost().getGatewayInfo();
                if (devInfo4 != null && "d1021038bb9c11e68b820050569d3255".equalsIgnoreCase(devInfo4.getDeviceTypeId())) {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.c21_add_intelligentswitch_n);
                } else {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_intelligentswitch_n);
                }
                break;
            case 1013:
                AndLinkDeviceInfo devInfo5 = getHost().getGatewayInfo();
                if (devInfo5 != null && "d1021038bb9c11e68b820050569d3255".equalsIgnoreCase(devInfo5.getDeviceTypeId())) {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.c21_add_wirelessswitch_n);
                } else {
                    ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_wirelessswitch_n);
                }
                break;
            case 1014:
                ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_autodoor1_n);
                break;
            case 210:
                ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.ruiying_person2_n);
                break;
            case 211:
                ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.ruiying_water3_n);
                break;
            case 212:
                ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.ruiying_water3_n);
                break;
            case 213:
                ((ImageView) rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.ruiying_door3_n);
                break;
            default:
                break;
        }
    }

    private void startRotate(ImageView imageView) {
        // A fresh animation is loaded on each start, and linear interpolation keeps the rotation
        // speed constant instead of easing in each cycle.
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        operatingAnim.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(operatingAnim);
    }

    private void stopRotate(ImageView imageView) {
        // The running animation is cancelled and then cleared, which detaches it from the view so
        // the image stops at once.
        Animation anim = imageView.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
        imageView.clearAnimation();
    }

    private void toggleOpenHub(boolean open) {
        // Cancelling with interrupt true before any new start means only the latest request can
        // deliver a result; when open is false, this is the method's whole effect.
        if (openHubTask != null) {
            openHubTask.cancel(true);
            openHubTask = null;
        }
        if (open) {
            openHubTask = new AsyncTaskBase<Void, Void, Integer>() {

                @Override
                protected void onPreExecute() {
                    Logger.log("AddDeviceConnectingHub", "controlDevice openHub starts.");
                }

                @Override
                protected Integer doInBackground(Void... voids) {
                    try {
                        // The command is a one-element JSON array holding a parameter ID with the
                        // value "1".
                        JSONArray commandArr = new JSONArray();
                        JSONObject command = new JSONObject();
                        command.put("paramId", "4d9544dcb15d11e68b820050569d3255");
                        command.put("value", "1");
                        commandArr.put(command);
                        AndLinkDeviceInfo dev = getHost().getGatewayInfo();
                        // Without a gateway or a gateway ID, no command is sent and null is
                        // returned, which handleResult treats as a failure.
                        if (dev != null && !TextUtils.isEmpty(dev.getDeviceId())) {
                            return AndLinkManager.controlDevice(dev.getDeviceId(), commandArr);
                        }
                    } catch (Exception e) {
                        Logger.log("AddDeviceConnectingHub", String.format("control device failed: %s", e.getMessage()));
                    }
                    return null;
                }

                // Runs on the UI thread through onPostExecute. Only code 0 starts the poller. Null
                // (no gateway, or an exception) or any other code shows a toast and posts
                // failedCode, so, for example, a result of 1 fails at once without any polling.
                protected void handleResult(Integer code) {
                    Logger.log("AddDeviceConnectingHub", String.format("controlDevice result=[%s]", code));
                    if (code != null && code.intValue() == 0) {
                        sensorWaiter = new SensorRegisterWaiter();
                        sensorWaiter.start();
                    } else {
                        Toast.makeText(context, R.string.open_hub_timeout, Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(failedCode);
                    }
                }

                @Override
                protected void onPostExecute(Integer code) {
                    handleResult(code);
                }
            };
            openHubTask.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen cancels the command task and stops polling, so no poll result is
        // posted after the fragment stops.
        toggleOpenHub(false);
        if (sensorWaiter != null) {
            sensorWaiter.stop();
        }
    }

    /**
     * Background poller guarded by a running flag; start is ignored while it is already running,
     * and stop only clears the flag.
     */
    private class SensorRegisterWaiter {

        private boolean running = false;
        private Thread thread;

        public void start() {
            if (!running) {
                running = true;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The start time doubles as the session ID in the cancel log; with
                        // timeoutSeconds = 120, the deadline is start + 120000 ms.
                        long sessionId = System.currentTimeMillis();
                        long timeoutTime = sessionId + 1000 * timeoutSeconds;
                        boolean found = false;
                        // Save all local device IDs for comparing.
                        List<String> devIds = new ArrayList<>();
                        // IDs are lowercased so the later contains check ignores case; any device
                        // already listed before polling can never count as new.
                        for (AndLinkDeviceInfo info : AndLinkManager2.getInstance().getDeviceList()) {
                            devIds.add(info.getDeviceId().toLowerCase());
                        }
                        do {
                            // Sleeping first gives the gateway five seconds before the first
                            // query. Each round lasts at least 5000 ms, so at most 24 queries fit
                            // in the 120000 ms window.
                            SystemClock.sleep(5000);
                            // Checked after the sleep, so a stop during the wait ends the loop
                            // without querying or posting any result.
                            if (!running) {
                                String msg = String.format("Check sensor list is cancelled, session=[%s]", sessionId);
                                Logger.log("AddDeviceConnectingHub", msg);
                                break;
                            }
                            // Queries the devices under the current gateway's ID.
                            List<AndLinkDeviceInfo> devInfos = AndLinkManager.queryDeviceList("", getHost().getGatewayInfo().getDeviceId(), 0);
                            if (devInfos != null && !devInfos.isEmpty()) {
                                // Check device list
                                String devLog = "";
                                int i = 0;
                                // devLog collects every entry visited, numbered from 1, and is
                                // written as one log line per round.
                                for (AndLinkDeviceInfo info : devInfos) {
                                    i ++;
                                    devLog += String.format("(%s) %s,%s;", i, info.getDeviceId(), info.getDeviceName());
                                    String typeId = info.getDeviceTypeId();
                                    // Entries with any of these three type IDs are never treated
                                    // as the new device; the second is the same type ID that
                                    // selects the c21 icons.
                                    if (typeId.equalsIgnoreCase("d0cde6a5bb9c11e68b820050569d3255") 
                                        || typeId.equalsIgnoreCase("d1021038bb9c11e68b820050569d3255") 
                                        || typeId.equalsIgnoreCase("d107cd4bbb9c11e68b820050569d3255")) {
                                        continue;
                                    }
                                    if (devIds.contains(info.getDeviceId().toLowerCase())) {
                                        continue;
                                    }
                                    // The first entry that passes both filters wins: it is stored
                                    // as the added device, success is posted, and both loops end
                                    // because found is now true.
                                    found = true;
                                    String msg = String.format("Check sensor list register new device success,mac:%s", info.getMac());
                                    Logger.log("AddDeviceConnectingHub", msg);
                                    getHost().setAddedDevice(info);
                                    handler.sendEmptyMessage(successCode);
                                    break;
                                }
                                Logger.log("AddDeviceConnectingHub", "Check sensor list:" + devLog);
                            } else {
                                Logger.log("AddDeviceConnectingHub", "Check sensor list is null or empty");
                            }
                        } while (!found && running && System.currentTimeMillis() < timeoutTime);
                        // Failure is posted only on a timeout; a stop leaves running false, so a
                        // cancelled poll posts nothing.
                        if (!found && running && System.currentTimeMillis() >= timeoutTime) {
                            handler.sendEmptyMessage(failedCode);
                            Logger.log("AddDeviceConnectingHub", "Check sensor list search new device failed:timeout.");
                        }
                    }
                }, "WaitingSensorRegisterTask");
                thread.start();
            }
        }

        /**
         * Clears the flag and drops the thread reference without interrupting the thread, which
         * exits on its own at its next check after its current sleep.
         */
        public void stop() {
            if (running) {
                running = false;
                thread = null;
            }
        }
    }

}
