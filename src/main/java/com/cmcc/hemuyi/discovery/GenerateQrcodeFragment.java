/*
 * Shows a QR code that carries the phone's Wi-Fi details for a camera to scan during setup, then
 * polls the server camera list until a camera appears that was absent when the page was shown.
 * onShown draws the code through QrCodeManager, plays a voice prompt, copies the current cameras
 * into cameraList and starts one background polling task, either from the scan tip dialog or
 * directly. The task compares each server list with that copy, saves the new camera's serial in
 * preferences and tells the host to move on. The heard button calls stopPlayer, which ends the
 * audio and cancels polling, and host states 5 and 6 change texts, audio and QR contents.
 */
package com.cmcc.hemuyi.discovery;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.SessionInfo;
import com.arcsoft.privarex.discovery.DeviceModelUtils;
import com.arcsoft.privarex.discovery.QrCodeManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

public class GenerateQrcodeFragment extends BaseCameraFragment
{
   final private String logTag = "AddCameraGenerateQRcodeFragment";

   private ImageView qrImage;
   private ProgressBar loadingBar;

   /**
    * Created lazily in startDiscovery and released and cleared in onDestroyView, so a recreated
    * view builds a new one against its own image and progress bar.
    */
   private QrCodeManager discoverer = null;
   /**
    * The one polling task started by startCameraPolling; cancelPolling cancels it and sets it to
    * null, so a second cancel does nothing.
    */
   private BaseAsyncTask<?, ?, ?> scanTask;

   // Max time for scanning.
   final private int timeoutMillis = 1000 * 120;
   /**
    * Each polling round sleeps this long before loading, and the deadline is checked only after a
    * round. With the 120 s limit, eight rounds take at least 120 s, so the loop runs at most eight
    * rounds.
    */
   final private int pollIntervalMillis = 1000 * 15;

   /**
    * Serial of the newly found camera. Empty means nothing found yet, which makes the loop look
    * for unknown serials; once set, the loop only looks for this serial. handleCameraResult and
    * cancelPolling both save it to preferences.
    */
   String foundCameraId = "";
   String foundCameraName = "";

   /**
    * Cameras known when the page was shown. A server camera whose serial is missing here (ignoring
    * case) counts as new, and if this is still null when a round checks it, polling stops.
    */
   ArrayList<CameraInfo> cameraList;
   /**
    * Shared by the tip and failure dialogs; each one dismisses the current dialog first, so only
    * one is open at a time.
    */
   AlertDialog tipDialog;
   private MediaPlayer player;
   private Button heardButton;
   private TextView noSoundView;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      rootView = inflater.inflate(R.layout.fragment_add_camera_generate_qrcode, null);
      this.setHostDeviceName("scan_qrcode_connecting");
      // 6 is the third-party device type
      if(getHostState() == 6)
         this.setHostDeviceName("third_part_connecting");
      stopHostTimer();
      resetHostTimer();
      return rootView;
   }

   @Override
   public void onShown()
   {
      qrImage = (ImageView)findViewById(R.id.fragment_add_camera_generate_qrcode_image);
      loadingBar = (ProgressBar)findViewById(R.id.fragment_add_camera_generate_qrcode_pb_loading);

      // Resizes qrImage, so it must run after the view lookups above.
      adjustImageSize();
      startDiscovery();

      // Show the tip about how to scan
      boolean tipsShouldShow = PrefsHelper.open(activity, "GeneralInfo").get("ShowScanqrtip", true);

      // Polling starts once on either branch: here when the tip is not shown, or at the end of
      // showScanTipDialog.
      if(getHostState() != 6 && tipsShouldShow){
         showScanTipDialog();
      } else {
         startCameraPolling();
      }

      // The player is created for every state but started only outside state 6; onResume restarts
      // it only in state 1.
      player = MediaPlayer.create(activity, R.raw.setup_hemu_c12_scan_qr);
      if(getHostState() != 6){
         player.setVolume(0.6f, 0.6f);
         player.start();
      }

      heardButton = (Button)findViewById(R.id.fragment_add_camera_generate_qrcode_btn_heard);
      // Releasing the player also cancels polling, so a camera found later cannot send a second
      // host message after the user has moved on.
      heardButton.setOnClickListener( new OnClickListener(){
         public void onClick(View v)
         {
            stopPlayer();
            if(6 == getHostState()){
               notifyHostMessage("third_part_connecting");
            }else{
               notifyHostMessage("scan_qrcode_connecting");
            }
         }
      });

      noSoundView = (TextView)findViewById(R.id.fragment_add_camera_generate_qrcode_btn_nosound);
      noSoundView.setOnClickListener(new OnClickListener(){
         public void onClick(View v){
            showScanFailedDialog();
         }
      });

      // State 6 hides the no-sound link and relabels the button as next; state 5 swaps all three
      // texts for its own wording.
      if(getHostState() == 6){
      TextView content = (TextView)findViewById(R.id.fragment_add_camera_generate_qrcode_tv_content);
         content.setText(getString(R.string.setup_scansuc_tips2_hemu_third_part));
         noSoundView.setVisibility(View.GONE);
         heardButton.setText(getString(R.string.next));
      }else if (getHostState() == 5){
         TextView content = (TextView)findViewById(R.id.fragment_add_camera_generate_qrcode_tv_content);
         content.setText(getString(R.string.setup_scansuc_tips2_hemu_c20_content));
         heardButton.setText(getString(R.string.setup_scansuc_tips2_hemu_c20_btn_i_see));
         noSoundView.setText(getString(R.string.setup_scansuc_tips2_hemu_c20_donnot_see_green_light));
      }
      // Copied into a new list, so reloading the manager's cameras during polling leaves this
      // baseline unchanged.
      cameraList = new ArrayList<CameraInfo>();
      cameraList.addAll(CameraManager.getInstance().getCameras());
   }

   @Override
   public void onPause()
   {
      if(player != null){
         player.pause();
      }
      super.onPause();
   }

   @Override
   public void onResume()
   {
      if (player != null && getHostState()==1) {
         player.start();
      }
      super.onResume();
   }

   /**
    * Releases rather than pauses, so player becomes null and onPause and onResume skip it
    * afterwards.
    */
   public void stopPlayer(){
      if ( player != null){
         player.release();
         player = null;
      }

      cancelPolling();
   }

   // Start QR code scanner
   private void startDiscovery()
   {
      // SessionInfo fields carry the Wi-Fi data: the SSID goes in the session id, the password in
      // the token and the MAC in the extra info. Encryption depends on whether DeviceModelUtils
      // supports the host state, and only state 6 is marked local only.
      if (discoverer == null)
         discoverer = new QrCodeManager(activity, qrImage, loadingBar);

      FragmentHost host = getController();
      String wifi_name = host.getSsid();
      String wifi_password = host.getPassword();

      SessionInfo qrcodeinfo = getDeviceInfo();
      qrcodeinfo.setSessionId(wifi_name);
      qrcodeinfo.setToken(wifi_password);
      qrcodeinfo.setExtraInfo(host.getMacAddress());
      qrcodeinfo.setEncrypted(DeviceModelUtils.isSupportedType(getHostState()));
      qrcodeinfo.setLocalOnly(getHostState() == 6);

      Logger.debug(logTag, "wifi_name is " + wifi_name
            + " , qrcodeinfo.setSecurity is " + host.getMacAddress());
      discoverer.generate(qrcodeinfo, true);
   }

   @Override
   public void onDestroyView()
   {
      if (discoverer != null)
      {
         discoverer.release();
         discoverer = null;
      }
      super.onDestroyView();
   }

   private void showScanTipDialog()
   {
      if(tipDialog != null){
         tipDialog.dismiss();
         tipDialog = null;
      }

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View rootView = inflater.inflate(R.layout.fragment_add_camera_generate_qrcode_tip_dialog, null);
      ImageView scanningImg = (ImageView)rootView.findViewById(R.id.fragment_add_camera_generate_qrcode_tip_dialog_iv_scaning);
      TextView tipsContent = (TextView)rootView.findViewById(R.id.fragment_add_camera_generate_qrcode_tip_dialog_tv_content);
      int currentSetUpMode = this.getHostState();
      // State 1 gets the c12 picture, state 5 gets the c20 picture and its own tip text, and every
      // other state gets the c11 picture.
      switch (currentSetUpMode) {
      case 0:
         scanningImg.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_tip_image_c11));
         break;
      case 1:
         scanningImg.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_tip_image_c12));
         break;
      case 2:
         scanningImg.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_tip_image_c11));
         break;
      case 3:
         scanningImg.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_tip_image_c11));
         break;
      case 4:
         scanningImg.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_tip_image_c11));
         break;
      case 5:
         scanningImg.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_tip_image_c20));
         tipsContent.setText(getResources().getString(R.string.setup_hemu_generate_qrcode_tip));
         break;
         default:
            scanningImg.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_scan_qrcode_tip_image_c11));

      }
      startFrameAnimation(scanningImg);

      tipDialog = UiCompatUtils.createAlertDialogBuilder(activity)
         .setView(rootView)
         .setCancelable(false)
         .create();

      tipDialog.show();

      adjustDialogWidth(tipDialog);

      final CheckBox checkBox = (CheckBox)rootView.findViewById(R.id.fragment_add_camera_generate_qrcode_tip_dialog_check);
      // Get share preference.
      checkBox.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Stores the opposite of the box: ticking it saves false, which onShown reads (default
            // true) to skip the tip next time.
            PrefsHelper.open(activity, "GeneralInfo")
                  .put("ShowScanqrtip", !checkBox.isChecked())
                  .commit();
         }
      });

      TextView skipButton = (TextView)rootView.findViewById(R.id.fragment_add_camera_generate_qrcode_tip_dialog_btn_close);
      skipButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Only closes the dialog; the polling started below keeps running.
            tipDialog.dismiss();
         }
      });
      // Polling starts here when the tip is shown; when the tip is hidden (state 6 or the
      // preference is off) onShown starts it directly.
      startCameraPolling();
   }

   final void showScanFailedDialog()
   {
      // Replaces any open tip dialog, so opening this one from the no-sound link also closes the
      // scan tip.
      if(tipDialog != null){
         tipDialog.dismiss();
         tipDialog = null;
      }
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View rootView = inflater.inflate(R.layout.fragment_add_camera_scan_qrcode_failed_dialog, null);

      tipDialog = UiCompatUtils.createAlertDialogBuilder(activity)
            .setView(rootView)
            .setCancelable(false)
            .create();
      tipDialog.show();

      // Adjust alert width here
      adjustDialogWidth(tipDialog);

      TextView titleView = (TextView)rootView.findViewById(R.id.fragment_add_camera_scan_qrcode_failed_dialog_title);
      if(getHostState() == 5){
         titleView.setText(getResources().getString(R.string.setup_scansuc_tips2_hemu_c20_donnot_see_green_light));
      }
      TextView suggest = (TextView)rootView.findViewById(R.id.fragment_scan_qrcode_failed_dialog_tv_scan_distance_tip);
      String tipContent = String.format(getString(R.string.setup_check_distance_other), 10, 20, 4, 8);
      suggest.setText(tipContent);

      TextView skipButton = (TextView)rootView.findViewById(R.id.fragment_scan_qrcode_failed_dialog_btn_close);
      skipButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            tipDialog.dismiss();
         }
      });
   }

   private void adjustImageSize()
   {
      if (!DeviceUtils.isPortrait(context)) // Landscape
      {
         int screenWidth = DeviceUtils.getScreenWidth(context);
         // Compares width:height with 16:9 without division. For example, 1280x800 gives 11520 <
         // 12800, so the side becomes 1280*9/16 = 720 minus 20 dp; at density 2 that is 680 px,
         // and the image is made square.
         if (screenWidth * 9 < DeviceUtils.getScreenHeight(context) * 16) // Narrower than 16:9
         {
            int heightToSet = screenWidth * 9 / 16 - (int) (20 * DeviceUtils.getDensity(context));
            ViewGroup.LayoutParams params = qrImage.getLayoutParams();
            params.height = heightToSet;
            params.width = heightToSet;
            qrImage.setLayoutParams(params);
         }
      }
   }

   //For Camera Polling;
   private void startCameraPolling() {
      // The task runs off the UI thread and returns the new camera, or null on timeout,
      // cancellation, a null baseline or the C20 early exit; onPostExecute hands the result to
      // handleCameraResult.
      scanTask = (BaseAsyncTask<?, ?, ?>) new BaseAsyncTask<Void, Void, CameraInfo>()
      {
         @Override
         protected CameraInfo doInBackground(Void... params)
         {
            return checkCameraList(params);
         }

         @Override
         protected void onPostExecute(CameraInfo result)
         {
            handleCameraResult(result);
         }

         protected CameraInfo checkCameraList(Void... params) {
            long start = System.currentTimeMillis();
            long end = start + timeoutMillis;

            Logger.debug(logTag, String.format("Do in background to check camera list, session=[%s]", start));
            CameraInfo foundDeviceInfo = null;
            CameraManager cameraManager = CameraManager.getInstance();

            while (true) {
               // Sleeps before the first load as well. SystemClock.sleep does not return early
               // when the thread is interrupted, so cancel(true) is noticed only at the
               // isCancelled check after this sleep and the load.
               SystemClock.sleep(pollIntervalMillis);
               Logger.debug(logTag, String.format("Get camera list start, session=[%s]", start));
               cameraManager.loadServerCameras();
               Logger.debug(logTag, String.format("Get camera list end, session=[%s]", start));
               if (isCancelled()) {
                  Logger.debug(logTag, String.format("Check camera list is cancelled, session=[%s]", start));
                  break;
               }

               if (cameraList != null) {
                  List<CameraInfo> listNow = cameraManager.getCameras();
                  for (CameraInfo device : listNow) {
                     // First phase: look for a server camera whose serial is not in the baseline;
                     // the first such camera ends the scan.
                     if (TextUtils.isEmpty(foundCameraId)) {  // No camera found yet.
                        boolean notInList = true;

                        for (CameraInfo localDevice : cameraList) {
                           // Serials are compared ignoring case.
                           if (device.getSerialNumber().equalsIgnoreCase(localDevice.getSerialNumber())) {
                              notInList = false;
                              break;
                           }
                        }

                        if (notInList) {
                           Logger.debug(logTag, String.format(
                                 "Find new camera, session=[%s], name=[%s], id=[%s]", start, device.getAddress(), device.getSerialNumber()));
                           foundDeviceInfo = device;
                           foundCameraId = device.getSerialNumber();
                           break;
                        }
                        // For C20, stop when the host's camera is already in the list
                        else {
                           // In state 5, if any baseline serial contains the lowercased host
                           // serial (a case-sensitive contains), the current device's serial is
                           // recorded and null is returned. handleCameraResult then only logs, and
                           // the id is saved later by cancelPolling.
                           for (CameraInfo localDevice : cameraList) {
                              String cameraSerialNumber = getController().getSerialNumber();
                              if (getHostState() == 5) {
                                 if (!TextUtils.isEmpty(cameraSerialNumber)
                                       && localDevice.getSerialNumber().contains(cameraSerialNumber.toLowerCase())) {
                                    foundCameraId = device.getSerialNumber();
                                    return null;
                                 }

                              }
                           }
                        }
                     }else{
                        // Second phase, reached when foundCameraId was already set before this
                        // round: wait for that exact serial to be listed.
                        if (foundCameraId.equalsIgnoreCase(device.getSerialNumber())) {
                           Logger.debug(logTag, String.format(
                                 "Find new camera, name=[%s], id=[%s]", device.getAddress(), foundCameraId));
                           foundDeviceInfo = device;
                           break;
                        }
                     }
                  }

                  if (foundDeviceInfo != null) {
                     break;
                  }

                  Logger.debug(logTag, String.format(
                        "Have not found new camera -_-!!, session=[%s]", start));

                  // The deadline is checked after each unsuccessful round, so a round already
                  // started always finishes its sleep and load.
                  if (isCancelled() || System.currentTimeMillis() >= end) {
                     break;
                  }
               } else {
                  Logger.debug(logTag, String.format(
                        "Break because current camera list is null, session=[%s]", start));
                  break;
               }
            }
            return foundDeviceInfo;
         }

         protected void handleCameraResult(CameraInfo result) {
            // Drops the result if the task was cancelled or the fragment is no longer attached,
            // since preferences and host messages need the activity.
            if (isCancelled() || !isAdded()) {
               return;
            }

            if (result != null) {
               foundCameraName = result.getAddress();
               String foundSrcId = foundCameraId;

               // Saves the serial under the source id key for later setup steps; the address goes
               // to foundCameraName.
               PrefsHelper.open(activity, "GeneralInfo").put("com.cmcc.hemuyi.AddHeMuCameraSrcId",
                     foundSrcId).commit();
               notifyHostMessage("scan_qrcode_connecting");
            } else {
               Logger.debug(logTag, "check camera list end, camera info is null");
            }

         }
      }.execute();
   }

   /**
    * Cancels with interrupt and clears the task. Only when a task existed, it saves foundCameraId,
    * which may still be empty if no camera was found.
    */
   private void cancelPolling() {
      if (scanTask != null) {
         scanTask.cancel(true);
         scanTask = null;

         PrefsHelper.open(activity, "GeneralInfo").put("com.cmcc.hemuyi.AddHeMuCameraSrcId", foundCameraId).commit();
      }
   }

}
