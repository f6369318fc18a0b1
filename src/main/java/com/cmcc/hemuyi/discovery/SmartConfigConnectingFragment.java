/*
 * Drives the smart-config add-camera screen. onShown resets shared state and starts a timeout,
 * then broadcasts an encrypted Wi-Fi packet through ezlink and starts ConnectRunnable, which hands
 * the camera the account packet and starts CheckCameraTask. That task, PeerCallback and the
 * connect thread all report through uiHandler with what codes 0 to 5, which update two rows of
 * progress views, show dialogs, or stop everything and notify the host. The package-private fields
 * are shared between the main thread, the connect thread, the task thread and listener callbacks;
 * stopConnecting is the single teardown and may run more than once.
 */
package com.cmcc.hemuyi.discovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.discovery.PacketUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.CodecUtils;
import com.arcsoft.privarex.utils.ContextProvider;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.QRCodeUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.ezlink.Ezlink;
import com.cmcc.hemuyi.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class SmartConfigConnectingFragment
  extends BaseCameraFragment
{
  /**
   * These are the codes for uiHandler. The helper classes send the same numbers as literals, so
   * changing one here needs the same change in ConnectHandler and in every sender.
   */
  private final int MSG_SUCCESS = 0;
  private final int MSG_FAILED = 1;
  private final int MSG_TIMEOUT = 2;
  private final int MSG_PROGRESS_WIFI = 3;
  private final int MSG_PROGRESS_SERVER = 4;
  private final int MSG_FINISH = 5;
  /**
   * These are the initial timeouts chosen in startConnecting; ConnectRunnable later replaces the
   * timeout with a fixed 90 s after the first handshake.
   */
  private final int shortTimeoutMs = 60000;
  private final int timeoutMs = 90000;
  private final int longTimeoutMs = 90000;
  private final int stepOne = 1;
  private final int stepTwo = 2;
  private final int stepThree = 3;
  private final int stepFour = 4;
  private final int stepFive = 5;
  private final String logTag = "AddCameraSmartConfigConnectingFragment";
  private ImageView statusImage;
  private TextView redLightTipView;
  private AddCameraCircleProgressView connectWifiProgress;
  private AddCameraCircleProgressView configServerProgress;
  private AddCameraCircleProgressView configSuccessProgress;
  private AddCameraCircleDotsView leftDots;
  private AddCameraCircleDotsView rightDots;
  /**
   * Only one dialog exists at a time: each show method dismisses this one first, and
   * CloseClickListener clears it.
   */
  AlertDialog dialog;
  Ezlink ezlink;
  private Thread connectThread;
  @SuppressLint({"HandlerLeak"})
  Handler uiHandler = new ConnectHandler(this);
  ServerSocket serverSocket = null;
  Socket clientSocket = null;
  /**
   * Set by stopConnecting and cleared by startConnecting; the connect thread and PeerCallback stop
   * work while it is true.
   */
  boolean released = false;
  /**
   * Serial of the camera being added. It stays empty until the server list, an XMPP add message or
   * a P2P peer supplies it.
   */
  String cameraId = "";
  /**
   * Filled from the camera's address once the server list shows it; a non-empty value is one
   * condition for success in PeerCallback.
   */
  String cameraName = "";
  /**
   * A copy of the account's cameras taken before adding starts; any serial not in it counts as the
   * new camera. It is null after stopConnecting.
   */
  ArrayList<CameraInfo> cameraList;
  private BaseAsyncTask<?, ?, ?> checkCameraTask;
  private final int retryIntervalMs = 15000;
  EventCallback peerListener = new PeerCallback(this);
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_add_camera_smart_config_connecting, null);
    setHostDeviceName("add_camera_success");
    setHostDeviceName("smart_config_failed");
    // These views must be found here, before onShown calls updateDotsProgress, which dereferences
    // them.
    this.connectWifiProgress = ((AddCameraCircleProgressView)this.rootView.findViewById(R.id.fragment_add_camera_smart_config_connecting_pg_connect_wifi));
    this.configServerProgress = ((AddCameraCircleProgressView)this.rootView.findViewById(R.id.fragment_add_camera_smart_config_connecting_pg_config_server));
    this.configSuccessProgress = ((AddCameraCircleProgressView)this.rootView.findViewById(R.id.fragment_add_camera_smart_config_connecting_pg_config_success));
    this.leftDots = ((AddCameraCircleDotsView)this.rootView.findViewById(R.id.fragment_add_camera_smart_config_connecting_pg_dots_left));
    this.rightDots = ((AddCameraCircleDotsView)this.rootView.findViewById(R.id.fragment_add_camera_smart_config_connecting_pg_dots_right));
    return this.rootView;
  }
  
  @Override
  public void onShown()
  {
    this.statusImage = ((ImageView)findViewById(R.id.fragment_add_camera_smart_config_connecting_img));
    // Host states 2 and 3 share one animated image, 4 has its own, and any other state gets a
    // still image.
    if (getHostState() == 2)
    {
      this.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_connecting_green_light_c13));
      startFrameAnimation(this.statusImage);
    }
    else if (getHostState() == 3)
    {
      this.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_connecting_green_light_c13));
      startFrameAnimation(this.statusImage);
    }
    else if (getHostState() == 4)
    {
      this.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_connecting_green_light_c14));
      startFrameAnimation(this.statusImage);
    }
    else
    {
      this.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.hemu_connection_c15_6));
    }
    this.redLightTipView = ((TextView)findViewById(R.id.fragment_add_camera_smart_config_connecting_tv_see_red_light));
    this.redLightTipView.setOnClickListener(new RedLightTipClickListener(this));
    // Starts the progress chain at step 1: the dots reset now and the rings reset 50 ms later
    // through message 4.
    updateDotsProgress(1);
    // startConnecting runs before startSmartConfig so that released is false, the baseline list
    // exists and the peer listener is registered before the connect thread can get a reply.
    startConnecting();
    startSmartConfig();
  }
  
  /**
   * Resets shared state for a new attempt. It cancels any old task, snapshots the current camera
   * list as the baseline, schedules the timeout and registers the peer listener.
   */
  private void startConnecting()
  {
    this.released = false;
    this.cameraId = "";
    this.cameraName = "";
    if (this.checkCameraTask != null)
    {
      this.checkCameraTask.cancel(true);
      this.checkCameraTask = null;
    }
    if (this.cameraList != null)
    {
      this.cameraList.clear();
      this.cameraList = null;
    }
    this.cameraList = new ArrayList();
    this.cameraList.addAll(CameraManager.getInstance().getCameras());
    String buildVersion = DeviceUtils.getBuildVersion();
    // The 60 s timeout applies only to a numeric build version of 1 to 9 digits that is at least
    // 1400000; the digit limit keeps Integer.valueOf within int range. For example, 1500000 gives
    // 60 s, while N/A, null or 1300000 give 90 s.
    if ((buildVersion != null) && (!buildVersion.equalsIgnoreCase("N/A")) && (buildVersion.matches("\\d{1,9}")) && (Integer.valueOf(buildVersion).intValue() >= 1400000)) {
      this.uiHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, shortTimeoutMs);
    } else {
      this.uiHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, longTimeoutMs);
    }
    Logger.debug("AddCameraSmartConfigConnectingFragment", "start,time out after 60s ");
    P2pManager.addPeerListener(this.peerListener);
  }
  
  /**
   * Teardown guarded by released, so a second call does nothing. It stops the broadcast,
   * interrupts the connect thread, closes both sockets so blocked accept or read calls end,
   * removes the peer listener, drops all pending messages, cancels the task and discards the
   * baseline list.
   */
  final void stopConnecting()
  {
    if (this.released) {
      return;
    }
    this.released = true;
    this.ezlink.stop();
    Logger.debug("AddCameraSmartConfigConnectingFragment", "release mEzlink end!");
    if (this.connectThread != null)
    {
      this.connectThread.interrupt();
      this.connectThread = null;
      Logger.debug("AddCameraSmartConfigConnectingFragment", "release mthreadConnect end!");
    }
    try
    {
      if (this.clientSocket != null)
      {
        this.clientSocket.close();
        this.clientSocket = null;
        Logger.debug("AddCameraSmartConfigConnectingFragment", "release socket end!");
      }
      if (this.serverSocket != null)
      {
        this.serverSocket.close();
        this.serverSocket = null;
        Logger.debug("AddCameraSmartConfigConnectingFragment", "release serverSocket end!");
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    P2pManager.removePeerListener(this.peerListener);
    // Removing every message also drops the pending timeout, so it cannot fire after success or
    // failure has been handled.
    this.uiHandler.removeCallbacksAndMessages(null);
    if (this.checkCameraTask != null)
    {
      this.checkCameraTask.cancel(true);
      this.checkCameraTask = null;
      Logger.debug("AddCameraSmartConfigConnectingFragment", "release mCheckCameraListTask end!");
    }
    if (this.cameraList != null)
    {
      this.cameraList.clear();
      this.cameraList = null;
    }
  }
  
  /**
   * Shows dots step 2 through message 3 and opens ezlink. Only when a packet could be built does
   * it start the broadcast and the connect thread; with no packet, neither starts, and the host
   * notification or the timeout ends the attempt.
   */
  private void startSmartConfig()
  {
    Message message = new Message();
    message.what = MSG_PROGRESS_WIFI;
    message.arg1 = 2;
    this.uiHandler.sendMessage(message);
    this.ezlink = Ezlink.getInstance();
    this.ezlink.open();
    Logger.debug("AddCameraSmartConfigConnectingFragment", "ezlink open end!");
    byte[] packet = buildSmartConfigPacket();
    if (packet != null)
    {
      this.ezlink.setContent(packet);
      this.ezlink.start();
      Logger.debug("AddCameraSmartConfigConnectingFragment", "start ezlink!");
      this.connectThread = new Thread(new ConnectRunnable(this));
      this.connectThread.start();
    }
  }
  
  /**
   * Returns null in two cases. If the serial number is empty, it first clears messages and tells
   * the host the smart config failed; if the serial cannot be turned into bytes, it only writes a
   * log line. Otherwise the packet is the serial bytes, a two-byte gap, and the ezlink Wi-Fi
   * packet built from the phone address, SSID, password and MAC, encrypted with the AppConfig key
   * and secret.
   */
  private byte[] buildSmartConfigPacket()
  {
    byte[] packet = null;
    String serialNumber = getController().getSerialNumber();
    if (TextUtils.isEmpty(serialNumber))
    {
      this.uiHandler.removeCallbacksAndMessages(null);
      Logger.debug("AddCameraSmartConfigConnectingFragment", "macAddress is not correct, removeCallbacksAndMessages");
      notifyHostMessage("smart_config_failed");
    }
    else
    {
      String localAddress = DeviceUtils.getLocalAddress();
      String ssid = getController().getSsid();
      String password = getController().getPassword();
      String macAddress = getController().getMacAddress();
      byte[] serialBytes = CodecUtils.macToBytes(serialNumber);
      if (serialBytes == null)
      {
        Logger.debug("AddCameraSmartConfigConnectingFragment", "input mac address error!");
      }
      else
      {
        byte[] reserved = new byte[2];
        byte[] wifiPacket = this.ezlink.makeWifiPacket(localAddress, ssid, password, macAddress);
        byte[] encrypted = CodecUtils.encryptString(AppConfig.DefaultVideoSize.getKey() + AppConfig.DefaultVideoSize.getSecret(), wifiPacket);
        Logger.debug("AddCameraSmartConfigConnectingFragment", "encrypt data :" + encrypted.toString());
        // layout: serial bytes, two zero bytes, encrypted wifi packet
        packet = new byte[serialBytes.length + reserved.length + encrypted.length];
        System.arraycopy(serialBytes, 0, packet, 0, serialBytes.length);
        System.arraycopy(encrypted, 0, packet, serialBytes.length + reserved.length, encrypted.length);
      }
    }
    return packet;
  }
  
  /**
   * Builds the account text sent to the camera, with each field ending in a newline. The fields
   * are the product id, the user name (or the saved phone number when the name is empty), the
   * password passed through QRCodeUtils.encryptString, two empty fields, and the client info.
   */
  private byte[] buildUserInfoPayload()
  {
    String productId = AppConfig.DefaultVideoSize.getProductId();
    PrefsHelper prefs = PrefsHelper.open(this.activity, "GeneralInfo");
    
    String userName = prefs.get("com.cmcc.hemuyi.username", null);
    String phoneNumber = prefs.get("SmbPhoneNumber", null);
    String password = prefs.get("com.cmcc.hemuyi.password", null);
    
    String payload = productId + "\n" + (TextUtils.isEmpty(userName) ? phoneNumber : userName) + "\n" + QRCodeUtils.encryptString(password) + "\n" + "\n" + "\n" + ContextProvider.getClientInfo() + "\n";
    
    return payload.getBytes();
  }
  
  /**
   * Builds the reply to a camera request: the encrypted account text framed with its length and
   * with the request command plus one, so 0x5001 (20481) is answered with 20482.
   */
  byte[] buildResponsePacket(int command)
  {
    byte[] payload = buildUserInfoPayload();
    byte[] encrypted = CodecUtils.encryptString(AppConfig.DefaultVideoSize.getKey() + AppConfig.DefaultVideoSize.getSecret(), payload);
    
    int length = encrypted.length;
    byte[] commandBytes = PacketUtils.intToBytes(command + 1);
    byte[] lengthBytes = PacketUtils.intToBytes(length);
    
    // layout: payload length, reply command (request + 1), encrypted payload
    byte[] packet = new byte[commandBytes.length + lengthBytes.length + encrypted.length];
    System.arraycopy(lengthBytes, 0, packet, 0, lengthBytes.length);
    System.arraycopy(commandBytes, 0, packet, lengthBytes.length, commandBytes.length);
    System.arraycopy(encrypted, 0, packet, lengthBytes.length + commandBytes.length, encrypted.length);
    
    return packet;
  }
  
  /**
   * Host states 0 to 4 pick the red-light image, and other states keep the layout's own image.
   * setCancelable(false) means back presses and outside touches do not dismiss the dialog.
   */
  final void showRedLightDialog()
  {
    if (this.dialog != null)
    {
      this.dialog.dismiss();
      this.dialog = null;
    }
    View dialogView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.fragment_add_camera_scan_qrcode_connecting_dialog, null);
    
    ImageView redFlashingView = (ImageView)dialogView.findViewById(R.id.fragment_add_camera_scan_qrcode_connecting_dialog_red_flashing);
    if (getHostState() == 0) {
      redFlashingView.setImageDrawable(getResources().getDrawable(R.drawable.fail2));
    } else if (getHostState() == 1) {
      redFlashingView.setImageDrawable(getResources().getDrawable(R.drawable.fail2_hemu));
    } else if (getHostState() == 2) {
      redFlashingView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c13_notice_redlight2));
    } else if (getHostState() == 3) {
      redFlashingView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c13_notice_redlight2));
    } else if (getHostState() == 4) {
      redFlashingView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c14_notice_redlight2));
    }
    this.dialog = UiCompatUtils.createAlertDialogBuilder(this.activity).setView(dialogView).setCancelable(false).create();
    
    this.dialog.show();
    adjustDialogWidth(this.dialog);
    
    TextView tryAgainButton = (TextView)dialogView.findViewById(R.id.fragment_add_camera_scan_qrcode_connecting_dialog_btn_try_again);
    tryAgainButton.setOnClickListener(new RetryClickListener(this));
  }
  
  /**
   * Updates the two dot views for a step, then posts message 4 with the same step so that
   * ConnectHandler calls updateCircleProgress after a delay. The delay is 50 ms for steps 1 and 5,
   * 100 ms for step 2, and 1 s for steps 3 and 4. A step outside 1 to 5 posts nothing and only
   * redraws.
   */
  final void updateDotsProgress(int step)
  {
    Message message = new Message();
    message.what = MSG_PROGRESS_SERVER;
    message.arg1 = step;
    if (step == 1)
    {
      this.leftDots.setMiCurrentStatus(0);
      this.rightDots.setMiCurrentStatus(0);
      
      this.uiHandler.sendMessageDelayed(message, 50L);
    }
    else if (step == 2)
    {
      this.leftDots.setMiCurrentStatus(0);
      this.rightDots.setMiCurrentStatus(0);
      this.uiHandler.sendMessageDelayed(message, 100L);
    }
    else if (step == 3)
    {
      this.leftDots.setMiCurrentStatus(1);
      this.rightDots.setMiCurrentStatus(0);
      
      // Step 3 also sets the Wi-Fi ring to status 2 at once, ahead of the delayed ring update.
      this.connectWifiProgress.setMiCurrentStatus(2);
      this.uiHandler.sendMessageDelayed(message, 1000L);
    }
    else if (step == 4)
    {
      this.leftDots.setMiCurrentStatus(2);
      this.rightDots.setMiCurrentStatus(1);
      this.configServerProgress.setMiCurrentStatus(2);
      this.uiHandler.sendMessageDelayed(message, 1000L);
    }
    else if (step == 5)
    {
      this.leftDots.setMiCurrentStatus(2);
      this.rightDots.setMiCurrentStatus(2);
      this.uiHandler.sendMessageDelayed(message, 50L);
    }
    this.leftDots.invalidate();
    this.rightDots.invalidate();
  }
  
  /**
   * Sets the three rings from the step. Step 1 sets all to 0; step 2 sets Wi-Fi to 1; step 3 sets
   * Wi-Fi to 2 and server to 1; step 4 sets both to 2 and success to 1; step 5 sets all to 2.
   * ConnectHandler calls it for message 4, and with arg1 5 on success.
   */
  final void updateCircleProgress(int step)
  {
    if (step == 1)
    {
      this.connectWifiProgress.setMiCurrentStatus(0);
      
      this.configServerProgress.setMiCurrentStatus(0);
      
      this.configSuccessProgress.setMiCurrentStatus(0);
    }
    else if (step == 2)
    {
      this.connectWifiProgress.setMiCurrentStatus(1);
      
      this.configServerProgress.setMiCurrentStatus(0);
      
      this.configSuccessProgress.setMiCurrentStatus(0);
    }
    else if (step == 3)
    {
      this.connectWifiProgress.setMiCurrentStatus(2);
      
      this.configServerProgress.setMiCurrentStatus(1);
      
      this.configSuccessProgress.setMiCurrentStatus(0);
    }
    else if (step == 4)
    {
      this.connectWifiProgress.setMiCurrentStatus(2);
      
      this.configServerProgress.setMiCurrentStatus(2);
      
      this.configSuccessProgress.setMiCurrentStatus(1);
    }
    else if (step == 5)
    {
      this.connectWifiProgress.setMiCurrentStatus(2);
      
      this.configServerProgress.setMiCurrentStatus(2);
      
      this.configSuccessProgress.setMiCurrentStatus(2);
    }
    this.connectWifiProgress.invalidate();
    this.configServerProgress.invalidate();
    this.configSuccessProgress.invalidate();
  }
  
  /**
   * Shows a single-button failure dialog: the cancel button and its divider are hidden, and close
   * goes through CloseClickListener, which returns the host to model selection.
   */
  protected void showFailedDialog(String title, String content)
  {
    if (this.dialog != null)
    {
      this.dialog.dismiss();
      this.dialog = null;
    }
    View dialogView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.fragment_add_camera_failed_reason_dialog, null);
    
    this.dialog = UiCompatUtils.createAlertDialogBuilder(this.activity).setView(dialogView).setCancelable(false).create();
    
    this.dialog.show();
    adjustDialogWidth(this.dialog);
    
    TextView titleView = (TextView)dialogView.findViewById(R.id.fragment_add_camera_failed_reason_dialog_tv_title);
    titleView.setText(title);
    
    TextView contentView = (TextView)dialogView.findViewById(R.id.fragment_add_camera_failed_reason_dialog_tv_content);
    contentView.setText(content);
    
    TextView closeButton = (TextView)dialogView.findViewById(R.id.fragment_add_camera_failed_reason_dialog_btn_close);
    closeButton.setOnClickListener(new CloseClickListener(this));
    
    View dividerView = dialogView.findViewById(R.id.fragment_add_camera_failed_reason_dialog_divider_vertical);
    dividerView.setVisibility(View.GONE);
    
    TextView cancelButton = (TextView)dialogView.findViewById(R.id.fragment_add_camera_failed_reason_dialog_btn_cancel);
    cancelButton.setVisibility(View.GONE);
  }
  
  /**
   * Keeps at most one check task, cancelling an older one first. Cancellation takes effect only
   * between rounds, because SystemClock.sleep is not ended by an interrupt and the task checks
   * isCancelled only after each fetch.
   */
  final void startCameraListCheck()
  {
    if (this.checkCameraTask != null)
    {
      this.checkCameraTask.cancel(true);
      this.checkCameraTask = null;
    }
    this.checkCameraTask = (CheckCameraTask) new CheckCameraTask(this).execute(new Void[0]);
  }
}
