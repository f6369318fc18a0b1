/*
 * Drives the add-device connecting screen. It starts a local device search, plus a Slink sender in
 * wireless mode, and sorts each found device into one of three cases: register now, ask the server
 * first, or only list it. At most one RegisterDeviceTask runs at a time, and the handler turns its
 * result into success or failure messages. Search callbacks and DeviceStatusQuery results are
 * posted to the handler, so registerStatusList, mainDevice, topEndDevice and countdown are changed
 * in handler-run code, and DeviceListAdapter2 draws registerStatusList. When the list already has
 * rows, a new device waits for a countdown before it is registered.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.discovery.RegisterCallback;
import com.arcsoft.privarex.andlink.discovery.RegisterDeviceTask;
import com.arcsoft.privarex.andlink.discovery.SearchDeviceListener;
import com.arcsoft.privarex.andlink.discovery.SearchDeviceTask;
import com.arcsoft.privarex.andlink.model.AndLinkLocalDeviceInfo;
import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.Ret_AndLinkInfo;
import com.cmcc.hemuyi.andlink.bean.AndLinkDeviceRegisterStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceConnectingFragment extends AddDeviceBaseFragment {

    private final String TAG = "AddDeviceConnectingFragment";
    private final int MODE_NONE = 0;
    private final int MODE_WIRE = 1;
    private final int MODE_GATEWAY = 2;
    private final int MODE_CAMERA = 3;
    private final int COUNTDOWN_START = 4;
    /**
     * Shared with DeviceListAdapter2, which shows it on unregistered rows. MSG_ITEM_COUNT_DOWN
     * ticks lower it by one, and reaching 0 starts registration of mainDevice. Only resetState
     * puts it back to COUNTDOWN_START.
     */
    int countdown = COUNTDOWN_START;

    private SearchDeviceTask deviceSearcher;
    private RegisterDeviceTask registerTask;
    private ExecutorService executor;

    /**
     * The single device queued by registerDevice while the list had rows. Its protocol field is
     * overwritten with "HTTPS" or "HTTP" to carry the chosen registration mode to the countdown
     * handler.
     */
    AndLinkLocalDeviceInfo mainDevice = null;
    /**
     * An already registered HTTPS device whose id AndLinkDeviceManager holds. Non-HTTPS devices
     * register only through it, and their registration is skipped while it is null.
     * startConnecting and resetState clear it.
     */
    AndLinkLocalDeviceInfo topEndDevice;
    /**
     * Rows shown by DeviceListAdapter2, at most one per MAC, since addStatus checks containsMac
     * first. It is changed from handler-run code, and the status callbacks also lock it.
     */
    List<AndLinkDeviceRegisterStatus> registerStatusList = new ArrayList<AndLinkDeviceRegisterStatus>();

    private ImageView rotateImageView;
    DeviceListAdapter2 deviceAdapter;
    private ListView deviceListView;

    private SlinkController slinkController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_device_connecting,
                null);

        initViews();
        // Runs DeviceStatusQuery lookups off the main thread. Their callbacks are posted to the UI
        // thread.
        executor = Executors.newCachedThreadPool();

        return rootView;
    }

    private void initViews() {
        updateBackground();

        rotateImageView = (ImageView) findView(R.id.add_device_connecting_iv_rotate);
        
        deviceListView = (ListView) findView(R.id.add_device_connecting_lv_hub_info);
        deviceAdapter = new DeviceListAdapter2(this);
        deviceListView.setAdapter(deviceAdapter);
    }

    /**
     * Clears the round's rows, devices and countdown, then redraws the art for the current status
     * code. It leaves registerTask and queued messages alone; cancelRegister deals with those.
     */
    @Override
    public void refreshState() {
        resetState();
        updateBackground();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // A null view means initViews has not run yet, so the call is ignored.
        if (rotateImageView != null) {
            if (!visible) {
                stopRotateAnimation(rotateImageView);
            } else {
                startRotateAnimation(rotateImageView);
            }
        }
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // Only status codes 101, 102 and 103 start or stop a round; any other code, such as 201,
        // leaves search and registration untouched. Enabling cancels a pending registration before
        // a fresh search starts. Disabling stops the search first, then cancels.
        if (getStatusCode() == 101
                || getStatusCode() == 103
                || getStatusCode() == 102) {
            if (enabled) {
                cancelRegister();
                startConnecting();
            } else {
                stopConnecting();
                cancelRegister();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the search and Slink, removes queued countdown ticks and stops any registration
        // task.
        super.onDestroy();
        stopConnecting();
        cancelRegister();
    }

    /**
     * Any earlier search and Slink sender are stopped first, so only one of each runs.
     * topEndDevice is cleared so a device from an earlier round is not reused. Every found device
     * is handed to searchListener.
     */
    private void startConnecting() {
        Logger.debug(TAG, "start connecting");
        stopConnecting();
        
        topEndDevice = null;

        if (getCallback().isWirelessMode()) {
            slinkController = new SlinkController(this);
            slinkController.start();
        }

        deviceSearcher = new SearchDeviceTask(true);
        deviceSearcher.startWithFilter(searchListener, false);
    }

    /**
     * Each task is stopped once and then nulled, so a repeat call only posts another MSG_REFRESH.
     * It runs before every registration, so searching ends once a device is chosen.
     */
    final void stopConnecting() {
        Logger.debug(TAG, "stop connecting");
        handler.sendEmptyMessage(MSG_REFRESH);
        if (slinkController != null) {
            slinkController.stop();
            slinkController = null;
        }
        if (deviceSearcher != null) {
            deviceSearcher.stop();
            deviceSearcher = null;
        }
    }

    /**
     * Queued ticks are removed first, so a pending tick cannot reach startRegisterTask later.
     * Nulling registerTask lets the next startRegisterTask build a new task.
     */
    private void cancelRegister() {
        if (handler != null) {
            handler.removeMessages(MSG_ITEM_COUNT_DOWN);
        }
        if (registerTask != null) {
            registerTask.stop();
            registerTask = null;
        }
    }

    /**
     * Picks the art and caption from the status code. For 101 and 102 it also depends on wireless
     * versus wired mode, and for 201 on the selected device's type id. Any other code leaves the
     * views as they are.
     */
    private void updateBackground() {
        int code = getStatusCode();
        switch (code) {
        case 101:
            if (getCallback().isWirelessMode()) {
                rootView.findViewById(R.id.add_device_connecting_rl_bg)
                        .setBackgroundResource(R.drawable.add_gat2_n);
                ((TextView) rootView
                        .findViewById(R.id.add_device_connecting_tv))
                        .setText(R.string.add_device_connecting_content);
            } else {
                rootView.findViewById(R.id.add_device_connecting_rl_bg)
                        .setBackgroundResource(R.drawable.add_lineimg_n);
                ((TextView) rootView
                        .findViewById(R.id.add_device_connecting_tv))
                        .setText(R.string.add_device_connecting_content_wire);
            }
            break;
        case 102:
            if (getCallback().isWirelessMode()) {
                rootView.findViewById(R.id.add_device_connecting_rl_bg)
                        .setBackgroundResource(R.drawable.add_gateway_n);
                ((TextView) rootView
                        .findViewById(R.id.add_device_connecting_tv))
                        .setText(R.string.add_device_connecting_content);
            } else {
                rootView.findViewById(R.id.add_device_connecting_rl_bg)
                        .setBackgroundResource(R.drawable.add_line_n);
                ((TextView) rootView
                        .findViewById(R.id.add_device_connecting_tv))
                        .setText(R.string.add_device_connecting_content);
            }
            break;
        // In this case the background view is used as an ImageView and given an image, not a
        // background resource.
        case 103: {
            ((ImageView) rootView.findViewById(R.id.add_device_connecting_rl_bg))
                    .setImageResource(R.drawable.add_lvmi_gateway_wait_n);
            ((TextView) rootView.findViewById(R.id.add_device_connecting_tv))
                    .setText(R.string.add_device_connecting_content);
            break;
        }
        case 201:
            AndLinkDeviceInfo cameraInfo = getCallback().getSelectedDevice();
            // A null selected device, or any other type id, gets the generic art.
            if (cameraInfo != null
                    && (cameraInfo.getDeviceTypeId()
                            .equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))) {
                rootView.findViewById(R.id.add_device_connecting_rl_bg)
                        .setBackgroundResource(R.drawable.add_c21_n);
            } else {
                rootView.findViewById(R.id.add_device_connecting_rl_bg)
                        .setBackgroundResource(R.drawable.add_equ_n);
            }
            break;
        default:
            break;
        }
    }

    private static final int MSG_ADD_SUCCESS = 0;// 添加结束
    private static final int MSG_ADD_OVERTIME = 1;// 添加失败
    private static final int MSG_REFRESH = 2;// 刷新UI
    private static final int MSG_ITEM_COUNT_DOWN = 3;// 倒计时

    /**
     * Bound to the looper of the thread that builds the fragment. Messages, search results and
     * DeviceStatusQuery callbacks all run there, one after another, on the thread that draws the
     * list.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_ADD_SUCCESS:
                showTipMessage("add_success");
                showMessage("add_success");
                break;
            case MSG_ADD_OVERTIME:
                showTipMessage("add_failed");
                showMessage("add_failed");
                break;
            case MSG_REFRESH:
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_ITEM_COUNT_DOWN:
                // Each tick lowers countdown and schedules the next one 1000 ms later. Starting
                // from 4, the first tick leaves 3, and the ticks about 1, 2 and 3 seconds later
                // leave 2, 1 and 0. At 0 registration starts. The tick scheduled after that finds
                // 0 and ends the chain.
                if (countdown > 0) {
                    countdown--;

                    if (countdown == 0) {
                        // registerDevice set mainDevice's protocol, so "HTTPS" means top-end mode
                        // with no helper device. Otherwise the topEndDevice field is passed. A
                        // null mainDevice also takes the second branch.
                        if (mainDevice != null
                                && mainDevice.getProtocol().equalsIgnoreCase(
                                        "HTTPS")) {
                            startRegisterTask(mainDevice, true, null);
                        } else {
                            startRegisterTask(mainDevice, false, topEndDevice);
                        }
                    }
                    sendEmptyMessageDelayed(MSG_ITEM_COUNT_DOWN, 1000);

                    // Redraws the rows so they show the new number, or the registering text once
                    // it reaches 0.
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
            }
        };
    };

    SearchDeviceListener searchListener = new SearchDeviceListener() {
        @Override
        public void onSearchFinished() {
            // A search that ends while this listener is still active is reported as the add-failed
            // message.
            Logger.error(TAG, "Search device timeout");
            stopConnecting();
            handler.sendEmptyMessage(MSG_ADD_OVERTIME);
        }

        @Override
        public void onDeviceFound(final AndLinkLocalDeviceInfo device) {
            // Reported on a search thread; handled on the main thread, which draws the list.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleDeviceFound(device);
                }
            });
        }
    };

    /**
     * Handles one found device; the first split is whether the host callback's device list is
     * empty. If it is empty, only devices whose protocol contains HTTPS are acted on: unregistered
     * ones register at once in top-end mode, and registered ones are checked with the server. If
     * it is not empty, registered HTTPS devices become topEndDevice when AndLinkDeviceManager
     * knows them, and are otherwise checked with the server. Unregistered devices register, and
     * all except exact "HTTPS" ones go through topEndDevice.
     */
    private void handleDeviceFound(final AndLinkLocalDeviceInfo device) {
        // A MAC that is already a row is not handled again, however often the search reports it.
        if(containsMac(device.getMac())){
            Logger.debug(TAG, String.format("already in local device list:[%s]", device.getMac()));
            return;
        }
        Logger.debug(TAG,
                String.format(
                        "Find new hub MAC:%s,type:%s,deviceType:%s,status:%s [0:unreg,1:reg]",
                        device.getMac(), device.getProtocol(),
                        device.getDeviceType(), device.getRegisterStatus()));
        // Cameras are neither listed nor registered from this screen.
        if ((device == null) || device.getDeviceType().equalsIgnoreCase("camera")) {
            return;
        }

        if(getCallback().getDeviceList().isEmpty()){
            if (device.getProtocol().toUpperCase()
                    .contains("HTTPS")) {
                // 未注册到服务器的设备直接注册
                if(device.getRegisterStatus() == 0){
                    stopConnecting();
                    Logger.debug(TAG, String.format("register device by top end mode mac:%s", device.getMac()));
                    AndLinkDeviceRegisterStatus status = new AndLinkDeviceRegisterStatus();
                    status.setMac(device.getMac());
                    status.setPhoneNum(getString(R.string.local_device_wait_bind));
                    status.setRegisteStatus(AndLinkDeviceRegisterStatus.UNREGISTERED_TO_SERVER);
                    registerDevice(status, device, true, null);
                    return;
                } else {
                    // The search says this device is registered, so the server is asked off the
                    // main thread. DeviceStatusQuery calls back only when it gets a status, so an
                    // empty id or a failed query leaves the device unlisted.
                    executor.execute(new DeviceStatusQuery(this, device.getDeviceId(), new RegisterStatusCallback() {
                        
                        @Override
                        public void onStatusResult(AndLinkDeviceRegisterStatus status) {
                            // The callback arrives on the main thread and may come after the
                            // fragment is gone.
                            if(!isAdded()){
                                return;
                            }
                            // The server's status may lack the MAC or the phone number. The
                            // search's MAC fills in the first, and a missing phone number is taken
                            // as unbound, which sends the device to registration below.
                            if(TextUtils.isEmpty(status.getMac())){
                                status.setMac(device.getMac());
                            }
                            if(TextUtils.isEmpty(status.getPhoneNum())){
                                status.setRegisteStatus(AndLinkDeviceRegisterStatus.UNREGISTERED_TO_SERVER);
                            }
                            //已注册过，但是查询又返回未注册状态
                            synchronized (registerStatusList) {
                                if (status.isRegistered() == AndLinkDeviceRegisterStatus.UNREGISTERED_TO_SERVER) {
                                    // Registration here uses top-end mode, because this branch
                                    // only sees protocols containing HTTPS.
                                    stopConnecting();
                                    Logger.debug(TAG,
                                            String.format("register device by top end mode mac:%s,unreg in fact",
                                                    device.getMac()));
                                    registerDevice(status, device, true, null);
                                } else {
                                    // A bound device is only listed. addStatus returns false for a
                                    // MAC that is already there, so no extra refresh is posted.
                                    if(addStatus(status)){
                                        handler.sendEmptyMessage(MSG_REFRESH);
                                    }
                                }
                            }
                        }
                    }));
                }
            }
        } else {
            if (device.getProtocol().toUpperCase()
                    .contains("HTTPS")) {   
                if(device.getRegisterStatus() == 1){
                    Logger.debug(TAG,
                            String.format("Find top end device, mac=[%s]",
                                    device.getMac()));
                    // A hub already held by AndLinkDeviceManager becomes topEndDevice without a
                    // server query and is listed with the "myself" phone text. Later non-HTTPS
                    // devices register through it.
                    if (AndLinkDeviceManager.getInstance().hasHubWithId(
                            device.getDeviceId())) {
                        Logger.debug(TAG, String.format(
                                "Find top end device myself, mac=[%s]",
                                device.getMac()));
                        topEndDevice = device;
                        AndLinkDeviceRegisterStatus status = new AndLinkDeviceRegisterStatus();
                        status.setMac(device.getMac());
                        status.setPhoneNum(getString(R.string.local_device_phone_number_myself));
                        if(addStatus(status)){
                            handler.sendEmptyMessage(MSG_REFRESH);
                        }
                    } else {
                        // A registered HTTPS device from another account is checked with the
                        // server. The callback either registers it, if the server says it is
                        // unbound, or adds it as a row.
                        executor.execute(new DeviceStatusQuery(this, device.getDeviceId(), new RegisterStatusCallback() {
                            
                            @Override
                            public void onStatusResult(AndLinkDeviceRegisterStatus status) {
                                if(!isAdded()){
                                    return;
                                }
                                
                                if(TextUtils.isEmpty(status.getMac())){
                                    status.setMac(device.getMac());
                                }
                                if(TextUtils.isEmpty(status.getPhoneNum())){
                                    status.setRegisteStatus(AndLinkDeviceRegisterStatus.UNREGISTERED_TO_SERVER);
                                }
                                //已注册过，但是查询又返回未注册状态
                                synchronized (registerStatusList) {
                                    if(status.isRegistered() == AndLinkDeviceRegisterStatus.UNREGISTERED_TO_SERVER){
                                        // An exact "HTTPS" protocol, ignoring case, registers in
                                        // top-end mode. Any other protocol that contains HTTPS
                                        // needs a known topEndDevice and is dropped without one.
                                        if (device.getProtocol()
                                                .equalsIgnoreCase("HTTPS")) {
                                            Logger.debug(TAG,
                                                    String.format("register device by top end mode mac:%s,unreg in fact",
                                                            device.getMac()));
                                            stopConnecting();
                                            registerDevice(status, device, true, null);
                                        } else {
                                            if (topEndDevice != null) {
                                                Logger.debug(
                                                        TAG,
                                                        String.format(
                                                                "register device by no top end mode mac:%s,unreg in fact",
                                                                device.getMac()));
                                                stopConnecting();
                                                registerDevice(status, device, false, topEndDevice);
                                            } else {
                                                Logger.debug(
                                                        TAG,
                                                        String.format(
                                                                "register device cancels with top end is null, mac:%s,unreg in fact",
                                                                device.getMac()));
                                            }
                                        }
                                    } else {
                                        if(addStatus(status)){
                                            handler.sendEmptyMessage(MSG_REFRESH);
                                        }
                                    }
                                }
                            }
                        }));
                    }
                } else {
                    // The search reports this HTTPS-containing device as unregistered. An exact
                    // "HTTPS" protocol goes to top-end mode with no helper; any other needs
                    // topEndDevice.
                    if (!device.getProtocol()
                            .equalsIgnoreCase("HTTPS")) {
                        if (topEndDevice != null) {
                            stopConnecting();
                            Logger.debug(
                                    TAG,
                                    String.format(
                                            "register device by no top end mode mac:%s",
                                            device.getMac()));
                            AndLinkDeviceRegisterStatus status = new AndLinkDeviceRegisterStatus();
                            status.setMac(device.getMac());
                            status.setPhoneNum(getString(R.string.local_device_wait_bind));
                            status.setRegisteStatus(AndLinkDeviceRegisterStatus.UNREGISTERED_TO_SERVER);
                            registerDevice(status, device, false, topEndDevice);
                        } else {
                            Logger.debug(
                                    TAG,
                                    String.format(
                                            "register device cancels with top end is null, mac:%s",
                                            device.getMac()));
                        }
                    } else {
                        stopConnecting();
                        Logger.debug(
                                TAG,
                                String.format(
                                        "register device by top end mode mac:%s",
                                        device.getMac()));
                        AndLinkDeviceRegisterStatus status = new AndLinkDeviceRegisterStatus();
                        status.setMac(device.getMac());
                        status.setPhoneNum(getString(R.string.local_device_wait_bind));
                        status.setRegisteStatus(AndLinkDeviceRegisterStatus.UNREGISTERED_TO_SERVER);
                        registerDevice(status, device, true, null);
                    }
                }
            }
            else {
                // A device whose protocol lacks HTTPS is registered only when the search reports
                // it unregistered and a topEndDevice is known. Registered ones are ignored.
                if(device.getRegisterStatus() == 0){
                    if (!"HTTPS".equalsIgnoreCase(
                            device.getProtocol())) {
                        if (topEndDevice != null) {
                            stopConnecting();
                            Logger.debug(
                                    TAG,
                                    String.format(
                                            "register device by no top end mode mac:%s",
                                            device.getMac()));
                            AndLinkDeviceRegisterStatus status = new AndLinkDeviceRegisterStatus();
                            status.setMac(device.getMac());
                            status.setPhoneNum(getString(R.string.local_device_wait_bind));
                            status.setRegisteStatus(AndLinkDeviceRegisterStatus.UNREGISTERED_TO_SERVER);
                            registerDevice(status, device, false, topEndDevice);
                        } else {
                            Logger.debug(
                                    TAG,
                                    String.format(
                                            "register device cancels with top end is null, mac:%s",
                                            device.getMac()));
                        }
                    }
                }
            }
        }       
    }
    
    /**
     * Per-round reset: the next round starts with an empty list, a full countdown and no chosen
     * devices.
     */
    private void resetState(){
        countdown = COUNTDOWN_START;
        mainDevice = null;
        topEndDevice = null;
        registerStatusList.clear();
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Adds the status only when its MAC is new. The returned flag tells callers whether a
     * MSG_REFRESH is worth posting.
     */
    private boolean addStatus(AndLinkDeviceRegisterStatus status){
        if(containsMac(status.getMac())){
            return false;
        } else {
            registerStatusList.add(status);
            return true;
        }
    }
    
    /**
     * Linear scan that ignores case, so "AA:BB" and "aa:bb" count as one device. Each stored
     * status must have a non-null MAC for getMac().equalsIgnoreCase to work.
     */
    private boolean containsMac(String mac){
        boolean found = false;
        for(AndLinkDeviceRegisterStatus s : registerStatusList){
            if(s.getMac().equalsIgnoreCase(mac)){
                Logger.debug(TAG, String.format("status has existed:[%s]", s.getMac()));
                found = true;
                break;
            }
        }
        return found;
    }

    // 列表已有设备时先加入列表并倒计时，否则直接注册
    final void registerDevice(AndLinkDeviceRegisterStatus status, final AndLinkLocalDeviceInfo device, final boolean isTopEndUsed, AndLinkLocalDeviceInfo topEndDevice) {
        
        // An empty list registers at once, in the mode isTopEndUsed says. A non-empty list queues
        // only the first new device as mainDevice, and the countdown then registers it.
        if (registerStatusList.size() > 0) {
            // A MAC that is already listed is ignored. A new device that arrives while mainDevice
            // is set only gets a row.
            if(addStatus(status)){
                handler.sendEmptyMessage(MSG_REFRESH);
                if (mainDevice == null) {
                    mainDevice = device;
                    // The mode is stored in the protocol field for the countdown handler. The
                    // topEndDevice parameter is not kept, so the handler later uses the
                    // topEndDevice field.
                    if (isTopEndUsed) {
                        mainDevice.setProtocol("HTTPS");
                    } else {
                        mainDevice
                                .setProtocol("HTTP");
                    }
                    // Starts the tick chain. The first tick runs at once and lowers countdown from
                    // 4 to 3.
                    handler.sendEmptyMessage(MSG_ITEM_COUNT_DOWN);
                }
            }
        } else {
            // With no rows, registration starts at once and no row is added for the device.
            startRegisterTask(device, isTopEndUsed, topEndDevice);
        }
    }

    final void startRegisterTask(final AndLinkLocalDeviceInfo device,
            boolean topEndMode, AndLinkLocalDeviceInfo topEndDevice) {
        // Does nothing while a task exists. registerTask stays set after a result, so further
        // calls in the same round do nothing until cancelRegister nulls it.
        if (registerTask == null) {
            final boolean isTopEndUsed = topEndMode;
            registerTask = new RegisterDeviceTask(device, UserSession.getUserId(),
                    topEndMode, topEndDevice);
            registerTask.start(new RegisterCallback() {

                @Override
                public void onResult(Ret_AndLinkInfo retval) {
                    if (isTopEndUsed) {
                        Logger.debug(TAG, String.format(
                                "register top end device result=[%s]", retval != null ? retval.ret : null));
                    } else {
                        Logger.debug(TAG, String.format(
                                "register normal device result=[%s]", retval != null ? retval.ret : null));
                    }
                    // Only a non-null result with ret 0 counts as success; its sData builds the
                    // device given to the host callback. Any other outcome, including a null
                    // result, posts the add-failed message.
                    if (retval != null && retval.ret == 0) {
                        getCallback().setDevice(
                                new AndLinkDeviceInfo(retval.sData));
                        handler.sendEmptyMessage(MSG_ADD_SUCCESS);
                        return;
                    }
                    handler.sendEmptyMessage(MSG_ADD_OVERTIME);
                }

            });
        }
    }

    // 开始旋转动画
    private void startRotateAnimation(ImageView imageView) {
        Animation rotateAnim = AnimationUtils.loadAnimation(appContext,
                R.anim.rotate);
        // Replaces any interpolator from the animation resource so the spin keeps a constant
        // speed.
        rotateAnim.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotateAnim);
    }

    // 停止旋转动画
    private void stopRotateAnimation(ImageView imageView) {
        Animation animation = imageView.getAnimation();
        // The view's current animation is cancelled, then detached, so the next start begins
        // fresh.
        if (animation != null) {
            animation.cancel();
        }
        imageView.clearAnimation();
    }

}
