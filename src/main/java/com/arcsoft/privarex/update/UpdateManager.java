/*
 * Coordinates update checks and package downloads through static state shared by all callers. Each
 * check method first tests an AppConfig flag, lazily initialises the native update SDK, then runs
 * one of the request classes; camera results go to registered listeners before the caller's
 * callback. showUpdateDialog records the URL, MD5 and force flag, which downloadPackage and the
 * retry dialog reuse. Downloader progress is posted to a Handler that drives the progress dialog,
 * the notifications and finally the package installer.
 */
package com.arcsoft.privarex.update;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.NotificationUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.Update;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateManager {
  /**
   * Set from UpdateInit's return value, so a failed init is tried again on the next initSdk call.
   */
  private static boolean initialized = false;
  /**
   * True from the start of a download until a complete, cancelled or failed message is handled;
   * isForcedDownloading reads it.
   */
  public static boolean downloading = false;
  /**
   * Context of the last update dialog that was built. The Handler ignores every message while this
   * is null, and otherwise uses it for dialogs, notifications and the installer.
   */
  static Context context = null;
  static UpdateProgressDialog progressDialog = null;
  /**
   * Last percentage pushed to the progress dialog, used to skip repeated updates with the same
   * value.
   */
  static int progress = 0;
  static UpdatePackageDownloader downloader = new UpdatePackageDownloader();
  static String downloadUrl = null;
  /**
   * Target file of the current download; it is installed on completion and cleared by every
   * terminal message.
   */
  static String packagePath = null;
  static String packageMd5 = null;
  /**
   * Gates the download notification updates in the Handler.
   */
  static boolean showNotification = false;
  private static boolean forceUpdate = false;
  /**
   * The single update or retry dialog. Non-null means one is showing, which isDialogShowing
   * reports, and showUpdateDialog will not build another for the same context.
   */
  static AlertDialog updateDialog = null;
  /**
   * Once markDisabled sets this, every later check request includes disabled items; nothing here
   * resets it.
   */
  private static boolean disabled = false;
  /**
   * When true, the showNotification flag passed to listeners and callbacks is forced to false.
   */
  static boolean suppressed = false;
  /**
   * Created lazily by setListener, and holds at most one listener because each registration clears
   * the list.
   */
  static List<CheckCameraCallback> listeners;
  /**
   * Description of the first successful result that reports new firmware, or null. It is rebuilt
   * on every non-null camera result.
   */
  static String newCameraDescription;
  static {
    // These native libraries load when this class initialises, so every SDK call reached through
    // the methods below comes after loading.
    DeviceUtils.loadLibrary("stlport_shared");
    DeviceUtils.loadLibrary("crypto.so");
    DeviceUtils.loadLibrary("ssl.so");

    DeviceUtils.loadLibrary("ESD");
  }
  
  public static void setSuppressed(boolean suppressed) {
    UpdateManager.suppressed = suppressed;
  }

  public static boolean isSuppressed(){
    return UpdateManager.suppressed;
  }
  public static String getCameraMatchMessage(Context context) {
    return context.getString(R.string.update_camera_match, DeviceUtils.getDeviceName(context));
  }
  
  /**
   * Replaces any existing listener rather than adding to it. A null argument only makes sure the
   * list exists and leaves the current listener in place.
   */
  public static void setListener(CheckCameraCallback listener){
    if (listeners == null) {
      listeners = new ArrayList<CheckCameraCallback>(3);
    }

    if (listener != null) {
      listeners.clear();
      listeners.add(listener);

    }
  }

  public static void removeListener(CheckCameraCallback listener) {
    if (listeners != null && listener != null) {
      listeners.remove(listener);
    }
  }

  /**
   * Calls UpdateInit with 3 retries and a retry interval of 30 until one call succeeds; after
   * that, later calls do nothing.
   */
  public static void initSdk(){
    if (!initialized) {
      String dataPath = StoragePaths.getDataPath();
      String cachePath = StoragePaths.getCachePath();
      int maxRetries = 3;
      int retryInterval = 30;
      boolean flag = false;
      initialized = Update.UpdateInit( dataPath,cachePath, maxRetries,
          retryInterval, flag, FlowInfo.getFlowInfo(IPCamApplication.getContext()));
    }
    
  }
  public static void checkClientUpdate(String[] cameraIds, String appName, CheckClientCallback callback) {
    // Returns without ever calling back when client updates are switched off, so callers must not
    // wait for a result.
    if(!AppConfig.isClientUpdateEnabled) {
      return;
    }
    initSdk();
    new CheckClientRequest(cameraIds, appName, disabled).check(callback);
  }

  public static void checkCameraUpdate(String sourceId, CheckCameraCallback callback) {
    // The same flag is tested again by each method this one calls, so every entry point is gated
    // the same way.
    if (!AppConfig.isCameraUpdateEnabled) {
      return;
    }
    checkCameraUpdateWithFlag(sourceId, callback, false);

  }

  public static void checkCameraUpdateWithFlag(String sourceId, CheckCameraCallback callback, boolean showNotification) {
    if (!AppConfig.isCameraUpdateEnabled) {
      return;
    }
    initSdk();
    List<String> cameraIds = new ArrayList<String>();
    // A single id is wrapped in a list, and fromUser is always false on this path.
    cameraIds.add(sourceId);
    UpdateManager.checkCamerasUpdate(cameraIds, callback,showNotification,false);
  }

  public static void checkCamerasUpdate(List<String> cameraIds, CheckCameraCallback callback,final boolean showNotification,final boolean fromUser) {
    if (!AppConfig.isCameraUpdateEnabled) {
      return;
    }
    initSdk();
    // The inner callback receives showDialog and fromUser back from CheckCameraRequest under the
    // names showNotification and selfInit, which shadow the outer parameters of the same names.
    new CheckCameraRequest(cameraIds, disabled).checkCameras(new CheckCameraCallback() {
      
      @Override
      public void onResult(List<String> cameraIds, CheckCameraRet[] result, boolean showNotification, boolean selfInit) {
        // Listeners run first, then newCameraDescription is rebuilt, then the caller's callback
        // runs, so listeners still see the previous description.
        if (listeners != null && listeners.size() > 0) {
          for (CheckCameraCallback listener : listeners) {
            listener.onResult(cameraIds, result, showNotification&&!suppressed, selfInit);
          }
        }
        
        if( null != result){
          newCameraDescription = null;
          for( CheckCameraRet info : result){
            // update type 0 means no new firmware
            if (info != null && info.iFailFlag == 0 && info.iUpdateType != 0) {
              if (TextUtils.isEmpty(newCameraDescription)) {
                newCameraDescription= info.sNCameraDescription;
                break;
              }
            }
          }
        }
        
        if (callback != null) {
          callback.onResult(cameraIds, result, showNotification && !suppressed, selfInit);
        }
        
      }
    },showNotification,fromUser);
  }

  public static void checkAppUpdate(String appName, String[] cameraIds, CheckAppUpdateCallback callback) {
    // App compatibility checks are gated by the camera-update flag.
    if (!AppConfig.isCameraUpdateEnabled) {
      return;
    }
    initSdk();
    new CheckAppUpdateRequest(appName, cameraIds, disabled, callback).start();

  }

  public static void activeUpdate(final String sourceId, ActiveUpdateCallback callback) {
    initSdk();
    // Sends status 1 together with this phone's device id. Unlike the checks, this call is not
    // gated by any AppConfig flag.
    new ActiveUpdateRequest(sourceId, DeviceUtils.getDeviceId(IPCamApplication.getContext()), 1, callback).start();
  }

  /**
   * At most one update dialog exists. A repeat call from the same context keeps the existing
   * dialog and its stored URL, MD5 and force flag; a call from a different context dismisses it
   * and builds a new one.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static void showUpdateDialog(final  Context ctx, String versionName, final  String url, final int updateType, final String md5,
      boolean force) {
    if (updateDialog != null && context != ctx) {
      updateDialog.dismiss();
      updateDialog = null;
    }
    if (null == updateDialog)   {
      context = ctx;
      forceUpdate = force;
      downloadUrl = url;
      packageMd5 = md5;
      updateDialog =UiCompatUtils.createAlertDialogBuilder(ctx)
          .setTitle(R.string.update)
          .setMessage(ctx.getString(R.string.new_versino_tip2))
          .setPositiveButton(ctx.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              UiCompatUtils.setDialogShowing(updateDialog, true);
              
              // A null or empty URL sends the user to this package's store page instead of
              // downloading; any other URL starts downloadPackage.
              if(url == null || "".equals(url)){
                UiCompatUtils.setDialogShowing(dialog, false);
                Uri uri = Uri.parse("market://details?id="+ctx.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                ctx.startActivity(intent);
              }else if (updateType == 1) {
                downloadPackage(ctx, url, md5);
              } else {
                downloadPackage(ctx,url, md5);
              }
              dialog.dismiss();

              // Clearing the field lets the next showUpdateDialog build a new dialog.
              updateDialog = null;
            }

          }).create();
      // A forced update gets no Later button, and the dialog can't be cancelled, so the only way
      // out is the update button.
      if (false == force) {
        updateDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.update_later),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                updateDialog = null;
              }

            });
      }
      updateDialog.setCancelable(false);
      updateDialog.show();
    }
  }

  /**
   * Chooses the title and text from failFlag. Only the already-upgraded case sets its own button
   * label; the others fall back to OK in showMessageDialog.
   */
  public static void showResultDialog(Context context, String message, int failFlag) {
    String title, content, buttonText = null;
    // camera is already upgrading
    if (failFlag == -1073741566) {
      title = context.getString(R.string.update_so_close);
      content = context.getString(R.string.update_already_upgrading);

    // camera is already upgraded
    } else if (failFlag == -1073741564) {
      title = context.getString(R.string.update_awesome);
      content = context.getString(R.string.update_already_upgraded);
      buttonText = context.getString(R.string.update_yipee);
    } else {
      title = context.getString(R.string.update_shucks);
      content = context.getString(R.string.update_camera_failed);
    }
    showMessageDialog(context, title, content, buttonText);
  }

  public static void showMessageDialog(Context context, String title, String message, String buttonText) {
    // An empty message shows nothing. This dialog is a local one, separate from the static
    // updateDialog, so isDialogShowing never reports it.
    if (TextUtils.isEmpty(message)) {
      return;
    }
    if (TextUtils.isEmpty(buttonText)) {
      buttonText = context.getString(R.string.btn_ok);
    }

    AlertDialog updateDialog = UiCompatUtils.createAlertDialogBuilder(context).setTitle(title).setMessage(message)
        .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();

          }

        }).create();
    updateDialog.setCancelable(true);
    updateDialog.show();
  }

  /**
   * The no-argument Handler binds to the Looper of the thread that initialises this class.
   * Downloader callbacks posted from the download thread are therefore handled there, and all
   * dialog and notification work happens on that thread.
   */
  private static Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      if ( null == context ) {
        return ;
      }
      
      switch (msg.what) {
      // download started
      case 1:
        if(downloading == false){
          downloading = true;
        }
        if ( null == progressDialog ) {
          showProgressDialog( context );
        }
        break;
      // progress in percent
      case 2:
        // Values outside 0..100 are dropped without touching the dialog.
        if ( msg.arg1 < 0 || msg.arg1 > 100 ) {
          break;
        }
        if ( null == progressDialog ) {
          showProgressDialog( context );
        }

        // Only a changed percentage is pushed. For example, several reads that all compute 37
        // update the dialog and notification once.
        if (progressDialog != null && progress != msg.arg1) {
          progressDialog.setProgress(msg.arg1);
          progress = msg.arg1;
          if (showNotification) {
            NotificationUtils.showDownloadNotification(context, progress, false);
          }
        }

        break;
      // download complete
      case 3:
        downloading = false;
        if ( null == progressDialog ) {
          showProgressDialog( context );
        }
        
        // The dialog is created first if it is missing, so setProgress is not called on null.
        progressDialog.setProgress(100);
        // The installer starts before packagePath is cleared, so the path must still be set at
        // this point.
        installPackage(packagePath);
        dismissProgressDialog();
        packagePath = null;
        if (showNotification) {
          NotificationUtils.showDownloadNotification(context, -1, true);
        }
        break;
      // download cancelled
      case 4:
        downloading = false;
        packagePath = null;

        dismissProgressDialog();
        break;
      // download failed
      case 5:
        downloading = false;
        dismissProgressDialog();

        packagePath = null;
        // The failure dialog casts context to Activity, so the stored context must be an Activity
        // when a download fails.
        showDownloadFailedDialog( context );

        if (showNotification) {
          NotificationUtils.showDownloadNotification(context, -1, false);
        }

        break;
      }
    }
  };

  public static boolean isDialogShowing() {
    return updateDialog != null;
  }

  /**
   * True only while a download runs for an update shown as forced.
   */
  public static boolean isForcedDownloading() {
    return downloading && forceUpdate;
  }

  /**
   * Any existing progress dialog is closed first, so only one is ever held; forceUpdate is passed
   * to the new dialog.
   */
  private static void showProgressDialog( Context context ) {
    dismissProgressDialog();

    progressDialog = new UpdateProgressDialog(context, forceUpdate);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }
  
  static void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog.cancel();
      progressDialog = null;
    }
  }

  /**
   * Opens the system installer on the APK through a file URI. FLAG_ACTIVITY_NEW_TASK lets the
   * stored context start it even when that context is not an Activity.
   */
  private static void installPackage(String filepath) {
    if ( null == context ) {
      return;
    }

    Intent installIntent = new Intent(Intent.ACTION_VIEW);
    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    installIntent.setDataAndType(Uri.fromFile(new File(filepath)),
        "application/vnd.android.package-archive");
    context.startActivity(installIntent);
  }


  /**
   * Replaces any update dialog with a retry prompt that downloads again using the URL and MD5
   * saved by showUpdateDialog. As there, a forced update gets no Later button.
   */
  @SuppressLint("NewApi")
  protected static void showDownloadFailedDialog(final Context ctx) {
    // ctx must be an Activity here; one that is finishing gets no dialog.
    if (ctx == null || ((Activity) ctx).isFinishing()) {
      return;
    }
    if (updateDialog != null) {
      updateDialog.dismiss();
      updateDialog = null;
    }
    updateDialog = UiCompatUtils.createAlertDialogBuilder(ctx)
        .setTitle(R.string.update)
        .setMessage(R.string.update_download_failed)
        .setPositiveButton(ctx.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            downloadPackage(ctx, downloadUrl, packageMd5);
            dialog.dismiss();
            updateDialog = null;
          }
        }).create();
    if (false == forceUpdate) {
      updateDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.update_later),
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              dialog.dismiss();
              updateDialog = null;
            }
          });
    }
    updateDialog.setCancelable(false);
    updateDialog.show();
  }

  /**
   * The file name is the text after the last slash, saved under Download in external storage, so
   * "a/b/app.apk" becomes <external>/Download/app.apk. A file already there that passes the MD5
   * check is installed at once; one that fails the check is deleted and downloaded again.
   */
  protected static void downloadPackage(Context context, String downloadUrl, String md5) {
    if(downloadUrl == null || "".equals(downloadUrl)){
      return;
    }else{
      int lastIndex = downloadUrl.lastIndexOf("/");
      if(lastIndex == -1){
        // Failures here go through the Handler as status 5, the same path a failed download takes.
        handler.sendEmptyMessage(5);
        return;
      }else{
        String filename = downloadUrl.substring(lastIndex+1,downloadUrl.length());
        if(filename == null || "".equals(filename)){
          handler.sendEmptyMessage(5);
          return ;
        }
        File sdCardDir = Environment.getExternalStorageDirectory();
        if(! sdCardDir.exists()){
          handler.sendEmptyMessage(5);
        }else{
          
          packagePath = sdCardDir.toString() + "/Download/" + filename;
          File file = new File(packagePath);
          File folder = file.getParentFile();
          if ( null == folder ) {
            dismissProgressDialog();
            packagePath = null;
            handler.sendEmptyMessage(5);
            return;
          }
          else if ( false == folder.exists() ) {
            // A folder that was just created can't hold an earlier file, so the verification
            // branch is skipped.
            folder.mkdir();
          }
          else {
            if ( file.exists() ) {
              boolean exist = downloader.verifyPackage(packagePath, md5);
              if ( true == exist ) {
                installPackage(packagePath);
                dismissProgressDialog();
                packagePath = null;
                return;
              }
              else {
                file.delete();
              }
            }
          }
          
          if ( null == progressDialog ) {
            showProgressDialog( context );
          }

          // Downloads from the static downloadUrl set by showUpdateDialog into packagePath.
          downloader.download(UpdateManager.downloadUrl,packagePath,md5,new DownloadProgressListener() {
              @Override
              public void onProgress(int status, int progress) {
                // The listener status becomes the message's what and the percentage its arg1, so
                // statuses 2 to 5 map directly onto the Handler's cases.
                Message msg =  handler.obtainMessage(status);
                msg.arg1 = progress;
                handler.sendMessage(msg);
              }

          });
          // Set right after the download thread starts; the Handler clears it on a complete,
          // cancelled or failed message.
          downloading = true; 
        }
      }
    }
    
  }
  
  public static void markDisabled(){
    disabled=true;
  }

  // Starts the firmware update of every camera waiting for one (each camera checks its own state).
  public static void startUpdate(Context context) {
    startUpdate(context, false, com.arcsoft.privarex.camera.CameraManager.getInstance().getCameras()
        .toArray(new com.arcsoft.privarex.data.CameraInfo[0]), false, null);
  }

  /**
   * forced, single and listener are not read. Each given camera starts its own firmware update, in
   * array order.
   */
  public static void startUpdate(Context context, boolean forced, com.arcsoft.privarex.data.CameraInfo[] cameras,
      boolean single, Object listener) {
    for (com.arcsoft.privarex.data.CameraInfo camera : cameras) {
      camera.startFirmwareUpdate();
    }
  }
}
