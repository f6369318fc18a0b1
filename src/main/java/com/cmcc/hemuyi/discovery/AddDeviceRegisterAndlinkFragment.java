/*
 * Shows a spinning indicator while it searches the local network for the camera chosen earlier in
 * the add-device flow, registers that camera once it is found, and then closes the host activity
 * with a result toast. onCreateView reads srcId from the callback and starts a multicast
 * SearchDeviceTask. Each found device goes to registerDevice, which matches it by a MAC-derived id
 * and picks one of two register modes, depending on whether AndLinkDeviceManager already knows of
 * hubs. Results and search timeouts reach the UI thread as statusSuccess or statusFailure messages
 * on handler, and onDestroy stops both the animation and the search.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.discovery.RegisterCallback;
import com.arcsoft.privarex.andlink.discovery.RegisterDeviceTask;
import com.arcsoft.privarex.andlink.discovery.SearchDeviceListener;
import com.arcsoft.privarex.andlink.discovery.SearchDeviceTask;
import com.arcsoft.privarex.andlink.model.AndLinkLocalDeviceInfo;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.cmcc.hemuyi.andlink.Ret_AndLinkInfo;

public class AddDeviceRegisterAndlinkFragment extends AddDeviceBaseFragment {

  private final String tag = "AddDeviceRegisterAndlinkFragment";

  /**
   * Message codes for handler. Both end the flow by finishing the host activity and differ only in
   * the toast that is shown.
   */
  private final int statusSuccess = 0;
  private final int statusFailure = 1;

  private ImageView rotateView;

  /**
   * Non-null only while a search runs. startMultiCast does not start a new search while it is set,
   * and stopMultiCast clears it to null.
   */
  private SearchDeviceTask multiCastSearcher;

  String srcId;

  /**
   * The last found device that uses HTTPS and has register status 1. The hub-mode branch of
   * registerDevice cannot register anything until this is set.
   */
  AndLinkLocalDeviceInfo topEndDevice;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_add_device_register_andlink, null);

    findRotateView();
    startRotation(rotateView);

    srcId = getCallback().getSrcId();

    // Without a srcId there is nothing to match found devices against, so no search starts and the
    // spinner keeps turning.
    if (!TextUtils.isEmpty(srcId)) {
      startMultiCast(CameraManager.getInstance().getCameraInfo(srcId));
    } else {
      Logger.debug(tag, "srcId is null");
    }
    return rootView;
  }

  private void findRotateView() {
    rotateView = (ImageView) findView(R.id.add_device_register_andlink_iv_rotate);
  }

  @Override
  public void refreshState() {

  }

  @Override
  public void setNextEnabled(boolean enabled) {

  }

  @Override
  public void setLoadingVisible(boolean visible) {

  }

  @Override
  public void onDestroy() {
    // rotateView is only assigned in onCreateView, so it is checked before the animation is
    // stopped.
    if (rotateView != null) {
      stopRotation(rotateView);
    }
    // Ends any search that is still running when the fragment is destroyed.
    stopMultiCast();
    super.onDestroy();
  }

  private void startRotation(ImageView imgView) {
    // The rotate animation is loaded fresh each time, and the linear interpolator keeps the spin
    // speed even instead of easing in and out.
    Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.rotate);
    animation.setInterpolator(new LinearInterpolator());
    imgView.startAnimation(animation);
  }

  private void stopRotation(ImageView imgView) {
    Animation animation = imgView.getAnimation();
    if (animation != null) {
      animation.cancel();
    }
    imgView.clearAnimation();
  }

  private void startMultiCast(CameraInfo cameraInfo) {
    Logger.debug(tag, "start multi cast");
    // A missing camera, or one whose isVisible is false, is treated as not supporting the
    // protocol, and no search is started.
    if (cameraInfo == null || !cameraInfo.isVisible()) {
      Logger.debug(tag, "camera does not support AndLink protocol");
      return;
    }
    // This guard keeps a second call from starting a parallel search while one is running.
    if (multiCastSearcher == null) {
      multiCastSearcher = new SearchDeviceTask(true);
      multiCastSearcher.start(new SearchDeviceListener() {
        @Override
        public void onDeviceFound(AndLinkLocalDeviceInfo s) {
          // Remembering a top-end device does not skip the call below. Every callback, even one
          // with a null device, goes on to registerDevice, which filters by srcId.
          if (s != null &&
              s.getProtocol().equalsIgnoreCase("HTTPS") &&
              (s.getRegisterStatus() == 1)) {
            Logger.debug(tag, String.format("Find top-end device, device mac=[%s]", s.getMac()));
            topEndDevice = s;
          }
          registerDevice(s);
        }

        @Override
        public void onSearchFinished() {
          Logger.debug(tag, "Search device time out");
          // A timeout ends the search and posts a failure, which closes the screen.
          stopMultiCast();
          handler.sendEmptyMessage(statusFailure);
        }
      });
    }
  }

  final void stopMultiCast() {
    Logger.debug(tag, "stop multi cast");
    if (multiCastSearcher != null) {
      multiCastSearcher.stop();
      multiCastSearcher = null;
    }
  }

  private void registerDevice(AndLinkLocalDeviceInfo deviceInfo) {
    // Only the device whose MAC converts to the chosen srcId, compared ignoring case, is
    // registered. Any other device is ignored, and the search keeps running.
    if (deviceInfo == null || !AndLinkLocalDeviceInfo.mac2SrcId(deviceInfo.getMac()).equalsIgnoreCase(srcId)) {
      Logger.debug(tag, "src id is not correct, srcId = [%s]" + srcId);
      return;
    }

    // With no hubs known, the device is registered directly (third argument true, no top-end
    // device). With hubs, it is registered through the remembered topEndDevice.
    if (!AndLinkDeviceManager.getInstance().hasHubs()) {
      Logger.debug(tag, "register device by top end mode");
      // Direct mode needs an unregistered device (status 0) whose protocol is not HTTP.
      if (deviceInfo.getRegisterStatus() == 0 && !deviceInfo.getProtocol().equalsIgnoreCase("HTTP")) {
        // The search is stopped before registering, so later discovery callbacks cannot start a
        // second registration.
        stopMultiCast();
        final RegisterDeviceTask registerDeviceTask = new RegisterDeviceTask(deviceInfo, UserSession.getUserId(), true, null);
        registerDeviceTask.start(new RegisterCallback() {
          @Override
          public void onResult(Ret_AndLinkInfo s) {
            Logger.debug(tag, String.format("register device result=[%s]", s));
            if (s != null && s.ret == 0) {
              // Renaming and refreshing run on a new thread so that onResult does not wait for
              // them. The name sent with the returned sData is the local camera's address.
              new Thread(new Runnable() {
                @Override
                public void run() {
                  String cameraName = CameraManager.getInstance().getCameraInfo(srcId).getAddress();
                  Logger.debug(tag, String.format("update camera name to andlink, new name=[%s]", cameraName));
                  AndLinkManager.updateDeviceInfo(s.sData, cameraName, "");
                  AndLinkDeviceManager.getInstance().refreshDevices();
                }
              }).start();

            }
            // Failure is posted when the result is null or ret is non-zero.
            handler.sendEmptyMessage(s != null && s.ret == 0 ? statusSuccess : statusFailure);
          }
        });
      }
    } else {
      Logger.debug(tag, "register device by no top end mode");
      // Hub mode needs a top-end device seen earlier in this search, plus an unregistered device
      // whose protocol is not HTTPS. If the target camera is reported before any top-end device,
      // it is skipped here, and registration can only start on a later callback.
      if (topEndDevice != null && deviceInfo.getRegisterStatus() == 0 && !deviceInfo.getProtocol().equalsIgnoreCase("HTTPS")) {
        stopMultiCast();
        final RegisterDeviceTask registerDeviceTask = new RegisterDeviceTask(deviceInfo, UserSession.getUserId(), false, topEndDevice);
        registerDeviceTask.start(new RegisterCallback() {
          @Override
          public void onResult(Ret_AndLinkInfo s) {
            Logger.debug(tag, String.format("register device result=[%s]", s));
            if (s != null && s.ret == 0) {
              new Thread(new Runnable() {
                @Override
                public void run() {
                  String cameraName = CameraManager.getInstance().getCameraInfo(srcId).getAddress();
                  Logger.debug(tag, String.format("update camera name to andlink, new name=[%s]", cameraName));
                  AndLinkManager.updateDeviceInfo(s.sData, cameraName, "");
                  AndLinkDeviceManager.getInstance().refreshDevices();
                }
              }).start();

            }
            // Same outcome rule as the direct branch: a null result or a non-zero ret posts
            // statusFailure.
            handler.sendEmptyMessage(s != null && s.ret == 0 ? statusSuccess : statusFailure);
          }
        });
      }
    }
  }

  /**
   * Receives statusSuccess or statusFailure from the search and register callbacks, shows the
   * matching toast and finishes the host activity. Any other message code is ignored.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case statusFailure:
          DeviceUtils.showToast(hostActivity, "注册失败");
          hostActivity.finish();
          break;
        case statusSuccess:
          DeviceUtils.showToast(hostActivity, "注册成功");
          hostActivity.finish();
          break;
      }
    }
  };
}
