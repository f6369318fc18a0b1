/*
 * Keeps one camera's firmware-update banner in step with that camera's update state, and turns
 * update events into dialogs and listener calls. Peer messages from P2pManager and download
 * callbacks registered on the CameraInfo feed in. Download results are passed through the handler
 * before any dialog is built. Update checks go out through UpdateManager and come back to
 * checkCameraCallback, which stores the result on the camera and calls onCheckFinished.
 * updateStatus reads the camera's state to choose what the banner shows. The closed flag, set by
 * unregisterListeners, stops late callbacks from acting after teardown.
 */
package com.arcsoft.privarex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.update.CheckCameraCallback;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.DownloadCallback;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.EllipsizeTextView;
import com.arcsoft.privarex.widget.ProgressBarImageView;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.privarex.xmpp.XmppResponse2;
import com.arcsoft.esd.CheckCameraRet;
import com.cmcc.hemuyi.R;

import java.util.List;

public class CameraUpdateView {
  /**
   * Peer event listener built in registerListeners, kept so unregisterListeners can remove the
   * same instance from P2pManager.
   */
  private EventCallback cameraListener;
  private Context context;
  /**
   * Set once by unregisterListeners and never cleared. The handler, the check callback and
   * onFailed test it so that results arriving after teardown are dropped.
   */
  boolean closed = false;
  /**
   * Download callbacks may arrive off the main thread, so they post codes here and the dialogs are
   * built on the thread that owns this handler. Code 1 means install complete; 2 and 3 are
   * download failure and download or install timeout. Nothing shown posts 4.
   */
  Handler handler = new Handler(){
    public void handleMessage(Message msg) {
      // Messages already queued can still be delivered after unregisterListeners, so this guard
      // keeps dialogs from opening on a torn-down screen.
      if (closed) {
        Logger.debug("CameraUpdateView", "return handleMessage, closed");
        return;
      }
      switch (msg.what) {
      case 1:
        // Passing true lets onUpdateSuccess request a fresh update check, since this runs on the
        // handler's thread.
        onUpdateSuccess(true);
        break;
      case 2:
      case 3:
      case 4:
        onUpdateFailed(true);
        break;
      default:
        break;
      }
    };
  };
  /**
   * Receives batch results from checkCamera, where the cameras list and the results array are
   * parallel and matched by index.
   */
  private final CheckCameraCallback checkCameraCallback = new CheckCameraCallback() {

    @Override
    public void onResult(List<String> cameras, CheckCameraRet[] results, boolean encrypted, boolean updated) {
      // A null or mismatched pair, for example 2 serials with 3 results, is dropped silently, and
      // onCheckFinished is not called.
      if ((!closed) && (cameras != null) && (results != null)
              && (cameras.size() == results.length)) {
        for (int i = 0; i < cameras.size(); i++) {
          // Serials are compared ignoring case, and if the same serial appears twice, the later
          // result wins.
          if (cameraInfo.getSerialNumber().equalsIgnoreCase(cameras.get(i))) {
            cameraInfo.setUpdateCheck(results[i]);
          }
        }
        // The listener is told once per accepted batch, even when no entry matched this camera.
        if (listener != null){
          listener.onCheckFinished();
        }
      }
    }

  };
  /**
   * Registered on the CameraInfo. Failure, error and completion are not handled here; they are
   * forwarded to the handler as message codes.
   */
  private final DownloadCallback downloadCallback = new DownloadCallback() {

    @Override
    public void onProgress(String guid, int progress) {
      // Writes straight to the old layout's progress bar and looks at neither closed nor guid.
      progressBar.setProgress(progress);
    }

    @Override
    public void onFailed(String guid) {
      Logger.info("TestUpdate", "downloading or installing timeout");
      if (!closed) {
        // The guid is attached as obj, though handleMessage reads only the code.
        Message msg = handler.obtainMessage(3);
        msg.obj = guid;
        msg.sendToTarget();
      }
    }

    @Override
    public void onStart(String guid) {
      Logger.info("TestUpdate", "update started");
      // A start notice has no effect either way; it only logs.
      if (closed) {
        return;
      }
    }

    @Override
    public void onError(String guid, int error) {
      // There is no closed check here, unlike onFailed. Once closed is set, handleMessage drops
      // the message instead.
      Message msg = handler.obtainMessage(2);
      msg.obj = guid;
      msg.sendToTarget();
    }

    @Override
    public void onCompleted(String guid) {
      Message msg = handler.obtainMessage(1);
      msg.obj = guid;
      msg.sendToTarget();
    }
  };
  /**
   * The camera whose state drives every decision. It is fixed at construction and dereferenced
   * without null checks by most methods.
   */
  CameraInfo cameraInfo;
  private View rootView;
  private View tipsView;
  ProgressBar progressBar;
  private TextView messageText;
  /**
   * Supplied at construction. Most calls to it are null-checked first.
   */
  CameraUpdateListener listener;

  public CameraUpdateView(Context context, View rootView, CameraInfo camera,
                          CameraUpdateListener listener) {
    this.context = context;
    this.rootView = rootView;
    this.cameraInfo = camera;
    this.listener = listener;

    // Views are bound before listeners are registered, so an early progress or status callback
    // finds progressBar, tipsView and messageText already set.
    initViews();

    registerListeners();
  }

  public void onUpdateFailed(boolean isMainThread) {
    // Records the failure on the camera before offering the retry dialog.
    cameraInfo.onUpdateFailed();
    showUpgradeFailedDialog();
  }

  public void onUpdateSuccess(boolean isMainThread) {
    cameraInfo.reportUpdateSuccess();
    // Within this class only the handler passes true, so a new check is requested after an install
    // completes on that thread.
    if (isMainThread) {
      checkCamera();
    }
    // Whether the success dialog appears depends on build config; the success report above happens
    // either way.
    if (AppConfig.SHOW_UPDATE_SUCCESS_DIALOG) {
      showSuccessDialog(cameraInfo);
    }
  }

  private void showSuccessDialog(CameraInfo camera) {
    AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(context)
            .setTitle(R.string.update_success_title)
            .setMessage(R.string.update_success_desc)
            .setPositiveButton(context.getString(R.string.update_success_ok),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                      }
                    }).create();
    // This dialog can be dismissed with back or an outside tap, unlike the failure dialog.
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  private void showUpgradeFailedDialog() {

    LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View dialogView = inflater.inflate(
            R.layout.mandatory_upgrade_failed_dialog_view, null);
    // Nothing is shown if the layout fails to inflate or no camera is bound.
    if (dialogView == null || (cameraInfo == null)) {
      return;
    }

    final AlertDialog dialog = UiCompatUtils
            .createAlertDialogBuilder(context)
            .setTitle(
                    context.getString(R.string.camera_setting_motionregion_more_tile))
            .setView(dialogView).create();

    // The dialog is not cancelable, so the user must leave through Try again or Later.
    dialog.setCancelable(false);
    dialog.show();

    // The help button and its divider are hidden, leaving only the two buttons wired below.
    dialogView.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp)
            .setVisibility(View.GONE);
    dialogView.findViewById(R.id.mandatory_upgrade_v_divider).setVisibility(
            View.GONE);

    Button button = (Button) dialogView
            .findViewById(R.id.mandatory_upgrade_failed_btn_try_again);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Follows the same steps as startUpdate: restart the firmware update and report a retry,
        // then close the dialog.
        cameraInfo.startFirmwareUpdate();
        if (listener != null) {
          listener.onUpdateRetry();
        }
        dialog.dismiss();
      }
    });

    button = (Button) dialogView
            .findViewById(R.id.mandatory_upgrade_failed_btn_later);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }

  private void registerListeners() {
    // Listener for P2pManager events. onError and onEvent do nothing; only messages and title
    // events for this camera have an effect.
    cameraListener = new EventCallback() {
      @Override
      public void onError(String guid) {
      }

      @Override
      public void onEvent(String guid, int type, Object data) {
      }

      @Override
      public void onMessage(CameraEvent c, Object o) {
        // to check update avaliable
        if (c == CameraEvent.CameraMessage) {
          if (o instanceof RegionBounds) {
            RegionBounds r = (RegionBounds) o;
            if (r.getTop() == 4097) {
              Logger.info("TestUpdate", "received update message in main");
              // The same object is read as an XmppResponse2 to get its sender and its left result
              // code.
              XmppResponse2 resp = (XmppResponse2) o;
              // This sender filter ignores case, but the code branches below compare exactly. A
              // sender that differs only in case therefore passes here yet can reach only the
              // left-zero branch.
              if (!cameraInfo.getSerialNumber().equalsIgnoreCase(resp.getFrom())) {
                return;
              }

              // A left of zero stores the whole response on the camera. The other listed codes act
              // directly, and any other left value is ignored.
              if (resp.getLeft() == 0) {
                Logger.info("TestUpdate","set XmppUpdateResponse to: " + cameraInfo.getAddress());
                onXmppResponse(resp);
              } else if (resp.getLeft() == -1073741566) {
                if (cameraInfo.getSerialNumber().equals(resp.getFrom())) {
                  // For this code the camera goes back to waiting-for-update, and the code is
                  // passed on as an error.
                  cancelDownload();
                  if (listener != null) {
                    listener.onUpdateError(resp.getLeft());
                  }
                }
              } else if (resp.getLeft() == -1073741564) {
                if (cameraInfo.getSerialNumber().equals(resp.getFrom())) {
                  // This code marks the update as finished on the camera, yet the code is still
                  // passed to onUpdateError.
                  cameraInfo.reportUpdateSuccess();
                  if (listener != null) {
                    listener.onUpdateError(resp.getLeft());
                  }
                }
              } else if (resp.getLeft() == -1) {
                if (cameraInfo.getSerialNumber().equals(resp.getFrom())) {
                  // Here the camera goes back to waiting, and the listener is told an update is
                  // required.
                  cancelDownload();
                  if (listener != null) {
                    listener.onUpdateRequired();
                  }
                }
              }
            }
          } else if (o instanceof ScheduleFields) {
            ScheduleFields r = (ScheduleFields) o;
            if (r.getValueId() == 4098) {
              XmppRequest request = (XmppRequest) r;
              if (cameraInfo.getSerialNumber().equals(request.getFrom())) {
                // Requests are ignored while a download or install is in progress.
                if (!isDownloading() && !isInstalling()) {
                  // The value is turned to text and parsed, so a non-numeric value throws
                  // NumberFormatException. Only 0 starts a check.
                  int type = Integer.parseInt(String.valueOf(request.getValue()));
                  if (type == 0) {
                    checkCamera();
                  }
                }
              }
            }
          }
        }
      }

      @Override
      public void onTitle(String guid) {
        // A title event for this camera, matched ignoring case, triggers a new update check.
        if (cameraInfo.getSerialNumber().equalsIgnoreCase(guid)) {
          checkCamera();
        }
      }

    };
    // Both registrations are undone by unregisterListeners, which removes these same instances.
    P2pManager.addPeerListener(cameraListener);
    cameraInfo.addUpdateListener(downloadCallback);
    if (cameraInfo.isPlaybackSupported()) {

    }
  }

  public void unregisterListeners() {
    // closed is set before removal so that anything already queued or in flight is dropped.
    closed = true;
    cameraInfo.removeUpdateListener(downloadCallback);
    P2pManager.removePeerListener(cameraListener);
  }

  /**
   * Picks one state in priority order: downloading, installing, doorbell upgrading, update
   * available, otherwise hidden. Each state has two layouts chosen by
   * AppConfig.useNewUpdateUi.
   */
  public void updateStatus() {
    if (isDownloading()) {
      setViewVisible(true);
      if (AppConfig.useNewUpdateUi) {
        rootView.findViewById(R.id.update_ll_block_new).setVisibility(View.VISIBLE);
        EllipsizeTextView tv = (EllipsizeTextView) rootView.findViewById(R.id.update_tv_status);
        tv.setOrignalText(context.getString(R.string.update_load_superpower));
        rootView.findViewById(R.id.update_tv_status1).setVisibility(View.GONE);
        rootView.findViewById(R.id.update_tv_status2).setVisibility(View.GONE);
        ProgressBarImageView pb = (ProgressBarImageView) rootView.findViewById(R.id.update_pbiv_progress);
        // The new layout shows indeterminate progress during download and install, coloured per
        // state.
        pb.setIndeterminate(true);
        pb.bindCameraInfo(cameraInfo);
        pb.setProgressBarColor(context.getResources().getColor(R.color.clr_download_progress));
      } else {
        rootView.findViewById(R.id.update_rl_block).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_ll_wait).setVisibility(View.GONE);
        rootView.findViewById(R.id.update_tips).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_text).setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        // The old layout shows the camera's current percentage; later values arrive through
        // downloadCallback.onProgress.
        progressBar.setProgress(getProgress());
        messageText.setText(R.string.update_downloading);
      }
    } else if (isInstalling()) {
      setViewVisible(true);
      if (AppConfig.useNewUpdateUi) {
        rootView.findViewById(R.id.update_ll_block_new).setVisibility(View.VISIBLE);
        EllipsizeTextView tv = (EllipsizeTextView) rootView.findViewById(R.id.update_tv_status);
        // Install differs from download only in its text and bar colour; in the old layout only
        // the message changes.
        tv.setOrignalText(context.getString(R.string.update_gain_superpower));
        rootView.findViewById(R.id.update_tv_status1).setVisibility(View.GONE);
        rootView.findViewById(R.id.update_tv_status2).setVisibility(View.GONE);
        ProgressBarImageView pb = (ProgressBarImageView) rootView.findViewById(R.id.update_pbiv_progress);
        pb.setIndeterminate(true);
        pb.bindCameraInfo(cameraInfo);
        pb.setProgressBarColor(context.getResources().getColor(R.color.clr_install_progress));
      } else {
        rootView.findViewById(R.id.update_rl_block).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_ll_wait).setVisibility(View.GONE);
        rootView.findViewById(R.id.update_tips).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_text).setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        progressBar.setProgress(getProgress());
        messageText.setText(R.string.update_installing);
      }
    } else if (isUpgrading()) {
      // isUpgrading depends on the model alone, so doorbell models land here whenever they are
      // neither downloading nor installing, before the update-available test is reached.
      setViewVisible(true);
      if (AppConfig.useNewUpdateUi) {
        rootView.findViewById(R.id.update_ll_block_new).setVisibility(View.VISIBLE);
        EllipsizeTextView tv = (EllipsizeTextView) rootView.findViewById(R.id.update_tv_status);
        tv.setOrignalText(context.getString(R.string.update_unleashing_superpower));
        rootView.findViewById(R.id.update_tv_status1).setVisibility(View.GONE);
        rootView.findViewById(R.id.update_tv_status2).setVisibility(View.GONE);
        ProgressBarImageView pb = (ProgressBarImageView) rootView.findViewById(R.id.update_pbiv_progress);
        pb.setIndeterminate(true);
        pb.bindCameraInfo(cameraInfo);
      } else {
        rootView.findViewById(R.id.update_rl_block).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_ll_wait).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_tips).setVisibility(View.GONE);
        rootView.findViewById(R.id.update_icon).setVisibility(View.GONE);
        rootView.findViewById(R.id.update_text).setVisibility(View.VISIBLE);
        TextView textView = (TextView)rootView.findViewById(R.id.update_text);
        textView.setText(R.string.camera_updating);
      }
    } else if (isUpdateAvailable()) {
      setViewVisible(true);
      if (AppConfig.useNewUpdateUi) {
        rootView.findViewById(R.id.update_ll_block_new).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_tv_status1).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_tv_status2).setVisibility(View.VISIBLE);
        EllipsizeTextView tv = (EllipsizeTextView) rootView.findViewById(R.id.update_tv_status);
        tv.setOrignalText(context.getString(R.string.update_time_for_update));
        ProgressBarImageView pb = (ProgressBarImageView) rootView.findViewById(R.id.update_pbiv_progress);
        // A determinate bar at arc 0 shows an update that is waiting but not started. Clicking it
        // calls startUpdate through the handler set in initViews.
        pb.setIndeterminate(false);
        pb.bindCameraInfo(cameraInfo);
        pb.setArcAngle(0);
      } else {
        rootView.findViewById(R.id.update_rl_block).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_ll_wait).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_tips).setVisibility(View.GONE);
        rootView.findViewById(R.id.update_icon).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.update_text).setVisibility(View.VISIBLE);
        TextView textView = (TextView)rootView.findViewById(R.id.update_text);
        textView.setText(R.string.update_camera_required);
        tipsView.setVisibility(View.GONE);
      }
    } else {
      // No state applies, so the banner is hidden, and the listener is notified only if it was
      // showing.
      setViewVisible(false);
    }
  }

  public void checkCamera() {
    // Results come back through checkCameraCallback, which stores them on the camera.
    UpdateManager.checkCameraUpdateWithFlag(this.cameraInfo.getSerialNumber(),
            this.checkCameraCallback, true);
  }

  private void setViewVisible(boolean visible) {
    int currentVisibility = rootView.getVisibility();
    // XOR acts only on a real change. Asking for true while the view is GONE gives true ^ false,
    // so the view is shown and the listener told. Asking for true while it is already VISIBLE does
    // nothing. An INVISIBLE view counts as not visible and is left as it is when hiding.
    if (visible ^ (currentVisibility == View.VISIBLE)) {
      rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
      listener.onVisibilityChanged(visible);
    }
  }

  public boolean isViewVisible() {
    return (rootView.getVisibility() == View.VISIBLE);
  }

  public void setHeight(int height) {
    // The root's layout params must be RelativeLayout.LayoutParams, or the cast throws.
    // setTopMargin needs only MarginLayoutParams.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView
            .getLayoutParams();
    params.height = height;
    rootView.setLayoutParams(params);
  }

  public void setTopMargin(int margin) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView
            .getLayoutParams();
    params.topMargin = margin;
    rootView.setLayoutParams(params);
  }

  private void initViews() {
    // One click handler serves whichever control the layout flag selects, and it does nothing
    // unless an update is waiting.
    View.OnClickListener listener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Logger.info("CameraUpdateView", "start camera update");
        if (isUpdateAvailable()) {
          startUpdate();
        }
      }
    };
    if (AppConfig.useNewUpdateUi) {
      rootView.findViewById(R.id.update_pbiv_progress).setOnClickListener(listener);
    } else {
      rootView.findViewById(R.id.update_icon).setOnClickListener(listener);
    }
    // These three views are used only by the old layout, which updateStatus takes when
    // useNewUpdateUi is false.
    tipsView = rootView.findViewById(R.id.update_tips);
    progressBar = (ProgressBar) rootView.findViewById(R.id.update_progress);
    messageText = (TextView) rootView.findViewById(R.id.update_text_msg);
  }

  public boolean isUpdateAvailable() {
    // A waiting update counts as available only if the camera also reports snapshot support.
    return cameraInfo.isUpdateWaiting() && cameraInfo.isSnapshotSupported();
  }

  public boolean isDownloading() {
    return cameraInfo.isUpdateDownloading();
  }

  public boolean isInstalling() {
    return cameraInfo.isUpdateInstalling();

  }

  public boolean isUpgrading() {
    return cameraInfo.isDoorbellModel();
  }

  public int getProgress() {
    return cameraInfo.getUpdateProgress();
  }

  public void cancelDownload() {
    // Cancelling puts the camera back into the waiting-for-update state, so updateStatus shows the
    // update-available state again.
    cameraInfo.markWaitingUpdate();
  }

  public void startUpdate() {
    cameraInfo.startFirmwareUpdate();
    // A first start also reports onUpdateRetry, the same call the failure dialog's retry makes.
    if (listener != null) {
      listener.onUpdateRetry();
    }
  }

  public void onXmppResponse(XmppResponse2 resp) {
    // Called from onMessage for responses whose left code is zero.
    cameraInfo.setUpdateResponse(resp);
  }
}
