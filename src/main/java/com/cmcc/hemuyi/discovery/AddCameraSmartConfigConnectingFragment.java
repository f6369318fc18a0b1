/*
 * Pairs a new camera over Wi-Fi. It broadcasts an encrypted Wi-Fi packet through Ezlink, then
 * listens on a local TCP server socket for the camera to connect back. A background thread answers
 * the camera's first command with the encrypted account details and waits for a second command
 * that carries a status string. Meanwhile a polling task compares the refreshed camera list
 * against a snapshot taken at the start. Peer-connected and XMPP events supply the new camera's id
 * or an error, and the poller supplies its name; success is posted once an id, a name and an
 * online signal all exist. All UI changes, timeouts and outcomes go through one main-thread
 * Handler, and stopConnecting tears everything down at most once per session.
 */
package com.cmcc.hemuyi.discovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.CameraListener;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.discovery.SmartConfigPacket;
import com.arcsoft.closeli.messaging.DeviceRegistry;
import com.arcsoft.closeli.messaging.XmppEvents.XmppEventType;
import com.arcsoft.closeli.utils.SystemUtils;
import com.arcsoft.closeli.utils.DialogUtils;
import com.arcsoft.closeli.utils.AsyncTaskBase;
import com.arcsoft.closeli.utils.PreferenceHelper;
import com.arcsoft.closeli.utils.AppIdUtils;
import com.arcsoft.closeli.utils.PasswordUtils;
import com.arcsoft.closeli.utils.EncryptUtils;
import com.arcsoft.closeli.xmpp.XmppErrorMessage;
import com.arcsoft.closeli.xmpp.XmppMessage;
import com.arcsoft.ezlink.Ezlink;
import com.cmcc.hemuyi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

import org.json.JSONObject;

public class AddCameraSmartConfigConnectingFragment extends AddCameraBaseFragment {

    private final String TAG = AddCameraSmartConfigConnectingFragment.class.getSimpleName();

    /**
     * Step indices compared with getStepIndex() from the base class to pick the status image in
     * refreshView and the hint image in the red-light dialog. They also serve as arg1 of
     * RESULT_STEP messages, where STEP_WAIT_CAMERA (2), STEP_CONFIG_SERVER (3) and
     * STEP_CONFIG_SUCCESS (4) select the progress stage.
     */
    private final int STEP_IDLE = 0;
    private final int STEP_CONNECT_WIFI = 1;
    private final int STEP_WAIT_CAMERA = 2;
    private final int STEP_CONFIG_SERVER = 3;
    private final int STEP_CONFIG_SUCCESS = 4;
    private final int STEP_FINISH = 5;


    /**
     * SHORT_TIMEOUT_MS is used only for numeric device models of at least 1400000.
     * CAMERA_WAIT_TIMEOUT_MS is the default overall timeout, the timeout re-armed after the
     * camera's first command, and the deadline of the camera-list poller.
     */
    private final int SHORT_TIMEOUT_MS = 60000;
    private final int LONG_TIMEOUT_MS = 90000;
    private final int CAMERA_WAIT_TIMEOUT_MS = 90000;

    /**
     * Of these, the handler reads only RESULT_STEP_FIVE. As arg1 of RESULT_OK it marks all three
     * circles done, and as a message what value it finishes the activity.
     */
    private final int RESULT_STEP_ONE = 1;
    private final int RESULT_STEP_TWO = 2;
    private final int RESULT_STEP_THREE = 3;
    private final int RESULT_STEP_FOUR = 4;
    private final int RESULT_STEP_FIVE = 5;

    /**
     * Message what codes for messageHandler. RESULT_STEP and RESULT_STEP_OK carry a step number
     * from 1 to 5 in arg1. RESULT_TIMEOUT is always posted delayed, and the flow removes or
     * re-arms it as it progresses.
     */
    private final int RESULT_OK = 0;
    private final int RESULT_ERROR = 1;
    private final int RESULT_TIMEOUT = 2;
    private final int RESULT_STEP = 3;
    private final int RESULT_STEP_OK = 4;

    private AddCameraCircleProgressView connectWifiProgress;
    private AddCameraCircleProgressView configServerProgress;
    private AddCameraCircleProgressView configSuccessProgress;
    private AddCameraCircleDotsView leftDotsView;
    private AddCameraCircleDotsView rightDotsView;
    private ImageView statusImage;
    private TextView seeRedLightText;
    private AlertDialog dialog;

    /**
     * Background poller started from the connect thread. startConnecting, stopConnecting and each
     * restart cancel it and set it to null.
     */
    private AsyncTaskBase<?, ?, ?> checkCameraListTask;
    /**
     * Snapshot of the camera list taken in startConnecting; any device id not in it counts as
     * newly added. It is null after stopConnecting, and the poller and peer listener treat that as
     * the end of the session.
     */
    private ArrayList<CameraInfo> existingCameras;

    private Ezlink ezlink;
    /**
     * serverSocket and clientSocket are written by the connect thread and closed from the main
     * thread in stopConnecting; closing them is what releases a blocked accept or read.
     */
    private Thread connectThread;
    ServerSocket serverSocket = null;
    Socket clientSocket = null;

    /**
     * Set only by stopConnecting and reset by startConnecting. The connect thread's loops and the
     * listener callbacks check it so they do no work after teardown.
     */
    private boolean stopped = false;
    /**
     * newCameraId can come from the poller, a peer-connected event or an XMPP message, whichever
     * arrives first; newCameraName comes only from the poller. Both are handed to the base class
     * on success.
     */
    private String newCameraId = "";
    private String newCameraName = "";
    private final int connectTimeoutMs = 15000;

    /**
     * Runs on the main thread and is the one place where outcomes are acted on. RESULT_OK,
     * RESULT_ERROR and RESULT_TIMEOUT all call stopConnecting first, so the broadcast, sockets and
     * listener stop before any page or dialog change. RESULT_STEP and RESULT_STEP_OK chain
     * together to animate the dots first and the circles after.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_OK: {
                    IPCamApplication.getStatistic().trackEvent("1_AddCamera_SmartLinkSuccess");
                    // The cast applies to the millisecond difference before the division, giving
                    // whole seconds; for example, 47850 ms reports 47.
                    IPCamApplication.getStatistic().trackEventValue("2_AddCamera_SmartLinkSuccessDuration", null, (int) (System.currentTimeMillis() - getStartTime()) / 1000);

                    stopConnecting();

                    // Called directly rather than through RESULT_STEP_OK, because stopConnecting
                    // has just removed every pending message. arg1 is RESULT_STEP_FIVE, so all
                    // circles show done.
                    updateCircleProgress(msg.arg1);
                    // Clears anything queued after stopConnecting ran, such as a step posted by
                    // the connect thread before it exited, before the page changes.
                    messageHandler.removeCallbacksAndMessages(null);
                    Logger.debug(TAG, "ok, removeCallbacksAndMessages");

                    // Stores the id and name in the base class's static fields before switching to
                    // the success page.
                    AddCameraBaseFragment.setCameraId(newCameraId);
                    AddCameraBaseFragment.setCameraName(newCameraName);

                    switchToPage("add_camera_success");
                    break;
                }
                case RESULT_ERROR: {
                    IPCamApplication.getStatistic().trackEvent("1_AddCamera_SmartLinkFail");
                    stopConnecting();
                    // stopConnecting has already emptied the queue; this path then shows the
                    // already-registered dialog instead of switching pages.
                    messageHandler.removeMessages(RESULT_TIMEOUT);
                    Logger.debug(TAG, "error, removeMessages RESULT_TIMEOUT");
                    showFailedDialog(getString(R.string.uh_oh), getString(R.string.already_registered));
                    break;
                }
                case RESULT_TIMEOUT: {
                    IPCamApplication.getStatistic().trackEvent("1_AddCamera_SmartLinkFail");
                    stopConnecting();
                    Logger.debug(TAG, "timeout, removeCallbacksAndMessages");
                    messageHandler.removeCallbacksAndMessages(null);
                    // Unlike the error path, a timeout goes straight to the failure page without a
                    // dialog.
                    switchToPage("smart_config_failed");
                    break;
                }

                case RESULT_STEP: {
                    // Updates the dots at once and schedules RESULT_STEP_OK with the same step, so
                    // the circles follow after a short delay.
                    updateDotsProgress(msg.arg1);
                    break;
                }

                case RESULT_STEP_OK: {
                    updateCircleProgress(msg.arg1);
                    break;
                }
                case RESULT_STEP_FIVE:
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Inflates the layout and caches the five progress views that updateDotsProgress and
     * updateCircleProgress drive; the pairing itself starts in refreshView. The two setDeviceInfo
     * calls pass the names of the two pages this screen can switch to.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_camera_smart_config_connecting, null);
        this.setDeviceInfo("add_camera_success");
        this.setDeviceInfo("smart_config_failed");
        connectWifiProgress = (AddCameraCircleProgressView) rootView.findViewById(
                R.id.fragment_add_camera_smart_config_connecting_pg_connect_wifi);
        configServerProgress = (AddCameraCircleProgressView) rootView.findViewById(
                R.id.fragment_add_camera_smart_config_connecting_pg_config_server);
        configSuccessProgress = (AddCameraCircleProgressView) rootView.findViewById(
                R.id.fragment_add_camera_smart_config_connecting_pg_config_success);
        leftDotsView = (AddCameraCircleDotsView) rootView.findViewById(
                R.id.fragment_add_camera_smart_config_connecting_pg_dots_left);
        rightDotsView = (AddCameraCircleDotsView) rootView.findViewById(
                R.id.fragment_add_camera_smart_config_connecting_pg_dots_right);

        return rootView;
    }

    /**
     * Starts a pairing session. It picks the status image for the current step, wires the
     * red-light help link, resets the progress views, and then calls startConnecting before
     * startConfigSession. The order matters: startConnecting arms the timeout, takes the camera
     * snapshot and registers the listener, while startConfigSession assigns ezlink, which
     * stopConnecting later stops.
     */
    @Override
    public void refreshView() {
        statusImage = (ImageView) findViewInContent(R.id.fragment_add_camera_smart_config_connecting_img);
        // STEP_WAIT_CAMERA and STEP_CONFIG_SERVER share one animated image. Every other step,
        // including STEP_IDLE and STEP_FINISH, gets a static image with no animation restart.
        if (getStepIndex() == STEP_WAIT_CAMERA) {
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_connecting_green_light_c13));
            restartAnimation(statusImage);
        } else if (getStepIndex() == STEP_CONFIG_SERVER) {
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_connecting_green_light_c13));
            restartAnimation(statusImage);
        } else if (getStepIndex() == STEP_CONFIG_SUCCESS) {
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_connecting_green_light_c14));
            restartAnimation(statusImage);
        } else {
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.hemu_connection_c15_6));
        }

        seeRedLightText = (TextView) findViewInContent(R.id.fragment_add_camera_smart_config_connecting_tv_see_red_light);
        seeRedLightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                showRedLightDialog();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Step 1 clears both dot views now and all three circles 50 ms later.
        updateDotsProgress(1);
        startConnecting();
        startConfigSession();
    }

    /**
     * Resets per-session state. A poller left from an earlier session is cancelled so it cannot
     * report a camera into this one.
     */
    private void startConnecting() {
        stopped = false;
        newCameraId = "";
        newCameraName = "";

        if (checkCameraListTask != null) {
            checkCameraListTask.cancel(true);
            checkCameraListTask = null;
        }

        if (existingCameras != null) {
            existingCameras.clear();
            existingCameras = null;
        }
        // A separate list, so refreshing the manager's list later does not change which entries
        // the snapshot holds.
        existingCameras = new ArrayList<>();
        existingCameras.addAll(CameraManager.getInstance().getCameraList());

        String model = SystemUtils.getModel();
        // The model is parsed only when it is one to nine digits. That rules out non-numeric text
        // and keeps Integer.parseInt within int range. For example, "1500000" selects 60 s, while
        // "N/A", "A20" or "1399999" fall back to 90 s.
        if (model != null && !model.equalsIgnoreCase("N/A") && model.matches("\\d{1,9}") && (Integer.parseInt(model) >= 1400000)) {
            messageHandler.sendEmptyMessageDelayed(RESULT_TIMEOUT, SHORT_TIMEOUT_MS);
        } else {
            messageHandler.sendEmptyMessageDelayed(RESULT_TIMEOUT, CAMERA_WAIT_TIMEOUT_MS);
        }

        Logger.debug(TAG, "start,time out after 60s ");

        // From here on, peer and XMPP events reach connectionListener until stopConnecting removes
        // it.
        DeviceRegistry.addListener(connectionListener);
    }

    /**
     * Teardown guarded by stopped, so the success, error, timeout and retry paths never stop
     * twice. It relies on ezlink having been assigned by startConfigSession, which refreshView
     * runs right after startConnecting.
     */
    private void stopConnecting() {
        if (!stopped) {
            stopped = true;
            ezlink.stop();
            Logger.debug(TAG, "release mEzlink end!");

            if (connectThread != null) {
                // Interrupting alone does not release a thread blocked in socket accept or read.
                // Closing the sockets below does: those calls then throw, and the thread exits.
                connectThread.interrupt();
                connectThread = null;
                Logger.debug(TAG, "release mthreadConnect end!");
            }
            try {
                if (clientSocket != null) {
                    clientSocket.close();
                    clientSocket = null;
                    Logger.debug(TAG, "release socket end!");
                }
                if (serverSocket != null) {
                    serverSocket.close();
                    serverSocket = null;
                    Logger.debug(TAG, "release serverSocket end!");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            DeviceRegistry.removeListener(connectionListener);
            // Drops the pending timeout and any queued step animations, so nothing fires after
            // teardown.
            messageHandler.removeCallbacksAndMessages(null);

            if (checkCameraListTask != null) {
                checkCameraListTask.cancel(true);
                checkCameraListTask = null;
                Logger.debug(TAG, "release mCheckCameraListTask end!");
            }
            if (existingCameras != null) {
                existingCameras.clear();
                existingCameras = null;
            }
        }
    }

    /**
     * Shows step 2, starts the Ezlink broadcast of the Wi-Fi packet, and launches the thread that
     * talks to the camera over TCP. If buildWifiPacket returns null, ezlink is opened but never
     * started and no thread runs.
     */
    private void startConfigSession() {
        Message msg = new Message();
        msg.what = RESULT_STEP;
        msg.arg1 = STEP_WAIT_CAMERA;
        messageHandler.sendMessage(msg);

        ezlink = Ezlink.getInstance();
        ezlink.open();
        Logger.debug(TAG, "ezlink open end!");

        byte[] data = buildWifiPacket();
        if (data != null) {
            ezlink.setContent(data);
            ezlink.start();
            Logger.debug(TAG, "start ezlink!");

            // Runs two exchanges in turn on the same listening socket. First it waits for command
            // 0x5001 and answers it with the account packet. Then it starts the camera-list
            // poller, accepts a second connection and waits for 0x5003 with a status string. Any
            // IOException, including one caused by stopConnecting closing the sockets, ends the
            // thread.
            connectThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Logger.debug(TAG, "start connect serverSocket!");

                        if (serverSocket == null) {
                            Logger.debug(TAG, "serverSocket is null!");
                            serverSocket = new ServerSocket();
                            // Address reuse must be set before bind, so that a new session can
                            // bind the port again soon after the previous socket closed.
                            serverSocket.setReuseAddress(true);
                            // port the camera connects back to after joining the wifi
                            serverSocket.bind(new InetSocketAddress(8888));
                        }

                        if (serverSocket != null && !serverSocket.isClosed()) {
                            Logger.debug(TAG, "serverSocket is not null!");
                            try {
                                // Blocks until the camera connects. If stopConnecting closes the
                                // server socket meanwhile, the SocketException is caught here and
                                // clientSocket stays null, so the loop below is skipped.
                                clientSocket = serverSocket.accept();

                            } catch (SocketException e) {
                                Logger.debug(TAG, "serverSocket.accept() exception");
                            }
                        }
                        //等待摄像头返回5001命令
                        byte[] buffer = new byte[8];
                        // Each message header is read into the 8-byte buffer. A read that returns
                        // 0 or -1 only pauses 100 ms and retries, for as long as the socket is
                        // open and the session is not stopped.
                        while (!stopped && clientSocket != null && !clientSocket.isClosed()) {
                            int buffer_size = clientSocket.getInputStream().read(buffer);
                            Logger.debug(TAG, "camera message\uff0c buffer_size:" + buffer_size);
                            if (buffer_size <= 0) {
                                Thread.sleep(100);
                                continue;
                            }

                            //处理返回的命令，获取摄像头返回的ret
                            int ret = SmartConfigPacket.readInt(buffer, 4);

                            // The command code is read at offset 4 of the header. Any code other
                            // than 0x5001 is ignored, and the loop reads again.
                            Logger.debug(TAG, "waiting for 0x5001 ,camera ret:" + ret);

                            if (ret != 0x5001) {
                                continue;
                            }

                            // Skips the reply if stopConnecting closed the socket between the read
                            // and this point.
                            if (clientSocket.isClosed()) continue;

                            // Step 3 marks Wi-Fi as connected and server configuration as in
                            // progress.
                            Message msg = new Message();
                            msg.what = RESULT_STEP;
                            msg.arg1 = STEP_CONFIG_SERVER;
                            messageHandler.sendMessage(msg);

                            //构建账户区信息返回摄像头
                            byte[] response = buildResponsePacket(ret);
                            // The reply is written and the connection closed at once; the second
                            // exchange uses a fresh accept on the same server socket.
                            clientSocket.getOutputStream().write(response);
                            clientSocket.close();

                            messageHandler.removeMessages(RESULT_TIMEOUT);
                            Logger.debug(TAG, "connect wifi success, remove time out");
                            // Re-arms the timeout for a full CAMERA_WAIT_TIMEOUT_MS from this
                            // point, so the remaining steps get 90 s however long the broadcast
                            // phase took.
                            messageHandler.sendEmptyMessageDelayed(RESULT_TIMEOUT, CAMERA_WAIT_TIMEOUT_MS);
                            // The broadcast is no longer needed once the camera has answered over
                            // TCP.
                            ezlink.stop();
                            break;
                        }

                        // Reached on every exit from the first loop, including when no camera
                        // connected. The poller then runs alongside the second exchange.
                        startCheckCameraListTask();

                        // Second accept, again released by stopConnecting closing the socket. Here
                        // the resulting exception is not caught locally, so it ends the thread.
                        if (serverSocket != null && !serverSocket.isClosed()) {
                            clientSocket = serverSocket.accept();
                        }

                        //wait for 0x5003
                        while (!stopped && clientSocket != null && !clientSocket.isClosed()) {
                            InputStream inputStream = clientSocket.getInputStream();
                            int buffer_size = inputStream.read(buffer);
                            Logger.debug(TAG, "camera message\uff0c buffer_size:" + buffer_size);
                            if (buffer_size <= 0) {
                                Thread.sleep(100);
                                continue;
                            }

                            //处理返回的命令，获取摄像头返回的ret
                            int ret = SmartConfigPacket.readInt(buffer, 4);
                            Logger.debug(TAG, "waiting for 0x5003 ,camera ret:" + ret);
                            if (ret == 0x5003 && clientSocket != null && !clientSocket.isClosed()) {

                                // The payload length comes from the header, and one read fills at
                                // most that many bytes. A count of zero or less ends the loop
                                // without reporting success.
                                int content_size = SmartConfigPacket.readContentLength(buffer);
                                byte[] errorBuffer = new byte[content_size];
                                int error_size = inputStream.read(errorBuffer, 0, content_size);
                                Logger.debug(TAG, "content_size: " + error_size);
                                if (error_size <= 0) {
                                    break;
                                }

                                // Decoded with the platform default charset.
                                String error_code = new String(errorBuffer);
                                Logger.debug(TAG, "error_code: length = " + content_size + "error_code = " + error_code);

                                // Only the text "0" advances to step 4; any other status string
                                // leaves the loop waiting for another message.
                                if (error_code.equalsIgnoreCase("0")) {
                                    Message msg = new Message();
                                    msg.what = RESULT_STEP;
                                    msg.arg1 = STEP_CONFIG_SUCCESS;
                                    messageHandler.sendMessage(msg);
                                    break;
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            connectThread.start();
        }
    }


    /**
     * Builds the broadcast payload: the MAC bytes, then two bytes left zero by the array default,
     * then the ezlink Wi-Fi packet encrypted with the app key followed by the app secret. For
     * example, a 6-byte MAC and a 32-byte ciphertext give 40 bytes, with the ciphertext starting
     * at offset 8. Returns null when the MAC is empty or cannot be parsed.
     */
    private byte[] buildWifiPacket() {
        String macAddress = getController().getMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            // An empty MAC ends the session at once: the timeout and queued messages are dropped
            // and the failure page is shown.
            messageHandler.removeCallbacksAndMessages(null);
            Logger.debug(TAG, "macAddress is not correct, removeCallbacksAndMessages");
            switchToPage("smart_config_failed");
            return null;
        }

        String ssid = SystemUtils.getSsid();

        String password = getController().getPassword();
        String duration = getController().getDuration();
        String startDuration = getController().getStartDuration();

        byte[] macBytes = EncryptUtils.parseMacAddress(macAddress);
        if (macBytes == null) {
            Logger.debug(TAG, "input mac address error!");
            return null;
        }

        byte[] reservedByteAuth = new byte[2];
        byte[] packet = ezlink.makeWifiPacket(ssid, password, duration, startDuration);

        // buildResponsePacket encrypts the account block with the same key string.
        byte[] encryptBytes = EncryptUtils.encrypt(AppConfig.Product.getAppKey() + AppConfig.Product.getAppSecret(), packet);
        Logger.debug(TAG, "encrypt data :" + encryptBytes.toString());

        byte[] data = new byte[macBytes.length + reservedByteAuth.length + encryptBytes.length];
        System.arraycopy(macBytes, 0, data, 0, macBytes.length);
        System.arraycopy(encryptBytes, 0, data, macBytes.length + reservedByteAuth.length, encryptBytes.length);
        return data;
    }


    /**
     * Plain-text account block, one value per line: service code, account name, encoded password,
     * two empty lines, then the app id, each ending in a newline. For example, values L, N, P and
     * A give "L\nN\nP\n\n\nA\n". The name is the stored username, or the SMB phone number when the
     * username is empty. StringBuilder appends a null value as the text "null".
     */
    private byte[] buildAccountPacket() {
        String lcsp = AppConfig.Product.getServiceCode();
        PreferenceHelper helper = PreferenceHelper.getInstance(activity, "GeneralInfo");
        String cloudId = helper.getString("com.cmcc.hemuyi.username", null);
        String smbPhone = helper.getString("SmbPhoneNumber", null);
        String name = cloudId;
        if (TextUtils.isEmpty(cloudId)) {
            name = smbPhone;
        }
        String password = PasswordUtils.encode(helper.getString("com.cmcc.hemuyi.password", null));

        StringBuilder sb = new StringBuilder();
        sb.append(lcsp).append("\n");
        sb.append(name).append("\n");
        sb.append(password).append("\n");
        sb.append("\n");
        sb.append("\n");
        String appId = AppIdUtils.getAppId();
        sb.append(appId).append("\n");
        // getBytes() uses the platform default charset.
        return sb.toString().getBytes();
    }

    /**
     * Frames the reply as the ciphertext length, then ret + 1, then the encrypted account block,
     * each number converted by SmartConfigPacket.toBytes. Despite the names, sizeBytes holds the
     * length and content_sizeBytes holds the command value, and the length is written first.
     */
    private byte[] buildResponsePacket(int ret) {
        byte[] accountBytes = buildAccountPacket();
        byte[] encryptBytes = EncryptUtils.encrypt(AppConfig.Product.getAppKey() + AppConfig.Product.getAppSecret(), accountBytes);

        int content_size = encryptBytes.length;
        // For example, a ret of 0x5001 gives a reply command of 0x5002.
        int sendValue = ret + 1;

        byte[] content_sizeBytes = SmartConfigPacket.toBytes(sendValue);
        byte[] sizeBytes = SmartConfigPacket.toBytes(content_size);

        byte[] data = new byte[sizeBytes.length + content_sizeBytes.length + encryptBytes.length];
        System.arraycopy(sizeBytes, 0, data, 0, sizeBytes.length);
        System.arraycopy(content_sizeBytes, 0, data, sizeBytes.length, content_sizeBytes.length);
        System.arraycopy(encryptBytes, 0, data, sizeBytes.length + content_sizeBytes.length, encryptBytes.length);
        return data;
    }

    /**
     * Help dialog about the camera's red light. Its image depends on the current step, and its
     * retry button abandons this session and returns to the power page or the set-button page. Any
     * earlier dialog is dismissed first, so dialog holds only one at a time.
     */
    private void showRedLightDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_add_camera_scan_qrcode_connecting_dialog, null);
        ImageView image = (ImageView) view.findViewById(R.id.fragment_add_camera_scan_qrcode_connecting_dialog_red_flashing);

        // STEP_FINISH matches no branch, so the layout's own image is kept.
        if (getStepIndex() == STEP_IDLE) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.fail2));
        } else if (getStepIndex() == STEP_CONNECT_WIFI) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.fail2_hemu));
        } else if (getStepIndex() == STEP_WAIT_CAMERA) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c13_notice_redlight2));
        } else if (getStepIndex() == STEP_CONFIG_SERVER) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c13_notice_redlight2));
        } else if (getStepIndex() == STEP_CONFIG_SUCCESS) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c14_notice_redlight2));
        }

        // Not cancelable, so the dialog closes only through its retry button.
        dialog = DialogUtils.createBuilder(activity).setView(view).setCancelable(false).create();
        if (dialog instanceof AlertDialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
        fitDialogWidth(dialog);

        TextView tryAgainButton = (TextView) view.findViewById(
                R.id.fragment_add_camera_scan_qrcode_connecting_dialog_btn_try_again);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                // Needed even though stopConnecting clears all messages, because stopConnecting
                // does nothing when the session has already stopped.
                messageHandler.removeMessages(RESULT_TIMEOUT);
                stopConnecting();
                // The controller's needConnectPower decides which earlier setup page the retry
                // returns to.
                if (getController().needConnectPower()) {
                    Logger.debug(TAG, "click retry goto connect power page , removeCallbacksAndMessages");
                    switchToPage("connect_power");
                } else {
                    Logger.debug(TAG, "click retry goto press set page , removeCallbacksAndMessages");
                    switchToPage("press_set");
                }
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    // status values for the dots views: 0 none, 1 in progress, 2 done
    private void updateDotsProgress(int step) {
        // Sets the two dot views for the step and posts RESULT_STEP_OK with the same step, so
        // updateCircleProgress runs after 50, 100 or 1000 ms depending on the step. For step 3,
        // the left dots go in progress and the Wi-Fi circle is marked done now, and one second
        // later the server circle turns in progress. A step outside 1 to 5 only redraws the dots.
        Message msg = new Message();
        msg.what = RESULT_STEP_OK;
        msg.arg1 = step;
        if (step == 1) {
            leftDotsView.setMiCurrentStatus(0);
            rightDotsView.setMiCurrentStatus(0);
            messageHandler.sendMessageDelayed(msg, 50);
        } else if (step == 2) {
            leftDotsView.setMiCurrentStatus(0);
            rightDotsView.setMiCurrentStatus(0);
            messageHandler.sendMessageDelayed(msg, 100);
        } else if (step == 3) {
            leftDotsView.setMiCurrentStatus(1);
            rightDotsView.setMiCurrentStatus(0);
            connectWifiProgress.setMiCurrentStatus(2);
            messageHandler.sendMessageDelayed(msg, 1000);
        } else if (step == 4) {
            leftDotsView.setMiCurrentStatus(2);
            rightDotsView.setMiCurrentStatus(1);
            configServerProgress.setMiCurrentStatus(2);
            messageHandler.sendMessageDelayed(msg, 1000);
        } else if (step == 5) {
            leftDotsView.setMiCurrentStatus(2);
            rightDotsView.setMiCurrentStatus(2);
            messageHandler.sendMessageDelayed(msg, 50);
        }
        leftDotsView.invalidate();
        rightDotsView.invalidate();

    }

    // status values for the circle views: 0 none, 1 in progress, 2 done
    private void updateCircleProgress(int step) {
        // Maps a step to the three circles in order. Step 1 sets all to none; 2 puts Wi-Fi in
        // progress; 3 marks Wi-Fi done and server in progress; 4 marks both done and success in
        // progress; 5 marks all done. Any other value only redraws.
        if (step == 1) {
            connectWifiProgress.setMiCurrentStatus(0);
            configServerProgress.setMiCurrentStatus(0);
            configSuccessProgress.setMiCurrentStatus(0);
        } else if (step == 2) {
            connectWifiProgress.setMiCurrentStatus(1);
            configServerProgress.setMiCurrentStatus(0);
            configSuccessProgress.setMiCurrentStatus(0);
        } else if (step == 3) {
            connectWifiProgress.setMiCurrentStatus(2);
            configServerProgress.setMiCurrentStatus(1);
            configSuccessProgress.setMiCurrentStatus(0);
        } else if (step == 4) {
            connectWifiProgress.setMiCurrentStatus(2);
            configServerProgress.setMiCurrentStatus(2);
            configSuccessProgress.setMiCurrentStatus(1);
        } else if (step == 5) {
            connectWifiProgress.setMiCurrentStatus(2);
            configServerProgress.setMiCurrentStatus(2);
            configSuccessProgress.setMiCurrentStatus(2);
        }

        connectWifiProgress.invalidate();
        configServerProgress.invalidate();
        configSuccessProgress.invalidate();
    }

    /**
     * Failure dialog with a single close button; the cancel button and its divider are hidden.
     * Closing it drops all pending messages and returns to the model selection page but does not
     * stop the session, which the RESULT_ERROR case does before showing it.
     */
    protected void showFailedDialog(String title, String description) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_add_camera_failed_reason_dialog, null);
        dialog = DialogUtils.createBuilder(activity).setView(view).setCancelable(false).create();
        if (dialog instanceof AlertDialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
        fitDialogWidth(dialog);

        TextView tv = (TextView) view.findViewById(R.id.fragment_add_camera_failed_reason_dialog_tv_title);
        tv.setText(title);
        tv = (TextView) view.findViewById(R.id.fragment_add_camera_failed_reason_dialog_tv_content);
        tv.setText(description);
        tv = (TextView) view.findViewById(R.id.fragment_add_camera_failed_reason_dialog_btn_close);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                dialog = null;
                messageHandler.removeCallbacksAndMessages(null);
                Logger.debug(TAG, "failed, press close ,goto select model page, removeCallbacksAndMessages");
                switchToPage("select_model");
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        view.findViewById(R.id.fragment_add_camera_failed_reason_dialog_divider_vertical).setVisibility(View.GONE);
        view.findViewById(R.id.fragment_add_camera_failed_reason_dialog_btn_cancel).setVisibility(View.GONE);
    }

    /**
     * Starts the poller that looks for the new camera in the camera list. It is called from the
     * connect thread after the first exchange. Any previous task is cancelled first, so only one
     * poll runs.
     */
    private void startCheckCameraListTask() {
        if (checkCameraListTask != null) {
            checkCameraListTask.cancel(true);
            checkCameraListTask = null;
        }
        checkCameraListTask = new AsyncTaskBase<Void, Integer, CameraInfo>() {
            protected CameraInfo checkCameraList(Void... params) {
                // The deadline is CAMERA_WAIT_TIMEOUT_MS after this task starts and does not
                // depend on the handler's timeout.
                long session = System.currentTimeMillis();
                long timeoutMs = session + CAMERA_WAIT_TIMEOUT_MS;
                Logger.debug(TAG, String.format("Do in background to check camera list, session=[%s]", session));
                CameraManager cameraManager = CameraManager.getInstance();
                // Each pass sleeps 15 s before refreshing, so the first check comes at about 15 s.
                // With the 90 s deadline that allows at most about six checks (15, 30, 45, 60, 75
                // and 90 s), and fewer if refreshCameraList is slow.
                do {
                    SystemClock.sleep(15000);

                    Logger.debug(TAG, String.format("Get camera list start, session=[%s]", session));
                    cameraManager.refreshCameraList();
                    Logger.debug(TAG, String.format("Get camera list end, session=[%s]", session));

                    // SystemClock.sleep ignores interrupts, so a cancel during the wait or the
                    // refresh is only noticed here.
                    if (isCancelled()) {
                        Logger.debug(TAG, String.format("Check camera list is cancelled, session=[%s]", session));
                        break;
                    }

                    // A null snapshot means stopConnecting has run, so the task returns null.
                    if (existingCameras != null) {
                        for (CameraInfo camera : cameraManager.getCameraList()) {
                            // Two modes. With no id yet, the first device id absent from the
                            // snapshot (compared case-insensitively) becomes newCameraId. With an
                            // id already set by a peer or XMPP event, only that device counts.
                            if (TextUtils.isEmpty(newCameraId)) {
                                // We are waiting for any new added camera
                                boolean isNewAdded = true;
                                for (CameraInfo existCamera : existingCameras) {
                                    if (camera.getDeviceId().equalsIgnoreCase(existCamera.getDeviceId())) {
                                        isNewAdded = false;
                                        break;
                                    }
                                }
                                if (isNewAdded) {
                                    // New camera added
                                    Logger.debug(TAG, String.format("Find new camera, session=[%s], name=[%s], id=[%s]", session, camera.getName(), camera.getDeviceId()));
                                    newCameraId = camera.getDeviceId();
                                    return camera;
                                }
                            } else if (newCameraId.equalsIgnoreCase(camera.getDeviceId())){
                                // the camera id is already known from an xmpp or peer event
                                Logger.debug(TAG, String.format("Find new camera, name=[%s], id=[%s]", camera.getName(), newCameraId));
                                return camera;
                            }
                        }

                        Logger.debug(TAG, String.format("Have not found new camera -_-!!, session=[%s]", session));

                        // Returning null only logs in onCameraFound; the session then ends through
                        // the handler's timeout or another event.
                        if (isCancelled() || System.currentTimeMillis() >= timeoutMs) {
                            return null;
                        }
                    } else {
                        Logger.debug(TAG, String.format("Break because current camera list is null, session=[%s]", session));
                        return null;
                    }
                } while (true);

                return null;
            }

            // Runs on the main thread. Finding the camera only records its name, and success is
            // posted here only if the peer is already online. Otherwise onPeerConnected can post
            // it later, since it needs newCameraName to be set.
            protected void onCameraFound(CameraInfo camera) {
                if (!isCancelled()) {
                    if (camera != null) {
                        newCameraName = camera.getName();
                        if (DeviceRegistry.isPeerOnline(newCameraId)) {
                            Logger.debug(TAG, "success onPostExecute, removeMessages RESULT_TIMEOUT");
                            messageHandler.removeMessages(RESULT_TIMEOUT);

                            Message msg = new Message();
                            msg.what = RESULT_OK;
                            msg.arg1 = RESULT_STEP_FIVE;
                            messageHandler.sendMessage(msg);
                        }
                    } else {
                        Logger.debug(TAG, "check camera list end, camera info is null");
                    }
                }
            }

            // doInBackground and onPostExecute only delegate to the two helpers above.
            @Override
            protected CameraInfo doInBackground(Void... params) {
                return checkCameraList(params);
            }

            @Override
            protected void onPostExecute(CameraInfo camera) {
                onCameraFound(camera);
            }
        }.execute();
    }

    /**
     * Session listener registered in startConnecting; only onPeerConnected and onXmppMessage act.
     * They share newCameraId and newCameraName with the poller, so whichever side supplies the
     * last of id, name and online state triggers RESULT_OK.
     */
    CameraListener connectionListener = new CameraListener() {
        public void onRemoteConnect(String uid, int type, Object data) {
        }

        public void onPeerConnected(String peerId) {
            Logger.info(TAG, "onPeerConnected srcId: " + peerId);

            // The peer id must be four word characters followed by "S_", as in "ab12S_x". Events
            // after stop, or from ids that do not match, are ignored.
            if (!stopped && peerId.matches("\\w{4}+S_.*")) {
                // With an id already known, only that peer coming online counts, and only once the
                // poller has supplied the name.
                if (!TextUtils.isEmpty(newCameraId)) {
                    if (newCameraId.equalsIgnoreCase(peerId)) {
                        Logger.debug(TAG, String.format("Find new camera online message, id=[%s]", newCameraId));

                        if (!TextUtils.isEmpty(newCameraName)) {
                            messageHandler.removeMessages(RESULT_TIMEOUT);
                            Logger.debug(TAG, "success, removeMessages RESULT_TIMEOUT");
                            Message msg = new Message();
                            msg.what = RESULT_OK;
                            msg.arg1 = RESULT_STEP_FIVE;
                            messageHandler.sendMessage(msg);
                        }
                    }
                    return;
                }

                // With no id yet, the first peer absent from the snapshot becomes the new camera.
                if (existingCameras != null) {
                    boolean isNewCamera = true;
                    for (CameraInfo existCamera : existingCameras) {
                        if (existCamera.getDeviceId().equalsIgnoreCase(peerId)) {
                            isNewCamera = false;
                            break;
                        }
                    }
                    if (isNewCamera) {
                        newCameraId = peerId;
                        Logger.debug(TAG, String.format("Received new camera online message, id=[%s]", newCameraId));
                        final String wifiMac = getController().getMacAddress();
                        // Success is posted at once when the name is already known or the peer id
                        // contains the controller's MAC address. Otherwise the id is kept, and the
                        // poller's onCameraFound can finish the job.
                        if (TextUtils.isEmpty(newCameraName) && !newCameraId.contains(wifiMac))
                            return;

                        messageHandler.removeMessages(RESULT_TIMEOUT);
                        Logger.debug(TAG, "success, removeMessages RESULT_TIMEOUT");
                        Message msg = new Message();
                        msg.what = RESULT_OK;
                        msg.arg1 = RESULT_STEP_FIVE;
                        messageHandler.sendMessage(msg);
                    }
                }
            }
        }

        public void onPeerDisconnected(String peerId) {
        }

        // XMPP events only record the new camera's id or report a failure; success still needs the
        // name from the poller and the online state.
        @Override
        public void onXmppMessage(XmppEventType type, Object data) {
            if (!stopped) {
                if (type == XmppEventType.AddNewCamera) {
                    // The first reported id wins; later ones are logged and ignored.
                    if (TextUtils.isEmpty(newCameraId)) {
                        newCameraId = String.valueOf(data);
                        Logger.debug(TAG, String.format("Received new camera xmpp message, id=[%s]", newCameraId));
                    } else {
                        Logger.debug(TAG, String.format("Still in procss of add %s, skip to process %s", newCameraId,
                                data));
                    }
                } else if (type == XmppEventType.AddNewCameraError) {
                    if (TextUtils.isEmpty(newCameraId)) {
                        Logger.error(TAG, "AddNewCameraError");

                        // errorcode must be numeric text, or parseInt throws. Code 1112 is not
                        // treated as a failure: its deviceid becomes the new camera id and the
                        // flow goes on. Any other code posts RESULT_ERROR.
                        int value = Integer.parseInt(((JSONObject) data).optString("errorcode"));
                        if (value == 1112) {
                            newCameraId = ((JSONObject) data).optString("deviceid");
                            Logger.debug(TAG, String.format("Received new camera error xmpp message, id=[%s]", newCameraId));
                        } else {
                            messageHandler.sendEmptyMessage(RESULT_ERROR);
                        }
                    } else {
                        Logger.debug(TAG, String.format("Still in procss of add %s, skip to process error %s", newCameraId,
                                data));
                    }
                } else if (XmppEventType.CameraMessage == type && data instanceof XmppErrorMessage && ((XmppErrorMessage) data).getCode() == 1820) {
                    // Only logs the value; this event changes no state.
                    XmppMessage message = (XmppMessage) data;
                    if (message != null) {
                        int value = Integer.parseInt(String.valueOf(message.getValue()));
                        Logger.error(TAG, "AddNewCameraError: value=" + value);
                    }
                }
            }
        }
    };
}
