/*
 * Fetches the list of recorded clips from the cloud for one camera, or for all cameras when devId
 * is empty, and feeds them into a VideoRecordBatcher. Static fields hold the shared state: loading
 * blocks overlapping fetches and also serves as the fetcher's cancel signal, while startTime and
 * hasStartTime are passed to the batcher. loadVideos and loadVideosFrom set these fields and then
 * call startLoad. The startLoad listener filters each RecordedVideoItem, converts it into a
 * RecordData, and closes the batch with a null record. A failed fetch clears loading and sends a
 * broadcast naming the device.
 */
package com.arcsoft.privarex.cloud;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.ui.RecordedVideosPage;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.engine.data.RecordData;
import com.arcsoft.homelink.videorecord.VideoRecordBatcher;

import java.util.ArrayList;

public class CloudVideoLoader
{
  /**
   * True while a fetch runs; setLoading(false) cancels a running fetch because the listener's
   * isCancelled reads this flag.
   */
  static boolean loading = false;
  static boolean hasStartTime = false;
  
  public static long startTime = System.currentTimeMillis();
  
  public static void setLoading(boolean ld)
  {
    loading = ld;
  }
  
  public static void loadVideos(final Context context, final String devId, final String userData)
  {
    if (!loading)
    {
      startTime = System.currentTimeMillis();
      startLoad(context, devId, userData);
    }
  }
  
  public static void loadVideosFrom(final Context context, final String devId, final String userData, final long fromTime)
  {
    if (!loading)
    {
      // A fromTime of zero or less falls back to the current time and sets hasStartTime to false,
      // while fromTime 5000 keeps 5000 and sets it to true.
      hasStartTime = fromTime > 0L;
      startTime = (fromTime > 0L ? fromTime : System.currentTimeMillis());
      startLoad(context, devId, userData);
    }
  }
  
  private static void startLoad(final Context context, final String devId, final String userData)
  {
    // Set before the fetch starts, so any load call made before the result clears it is ignored.
    loading = true;
    StatisticUtils.recordStep(EventType.ShowRecordedVideo, ConnectionStep.Step1);
    new RecordedVideoFetcher(AppConfig.DefaultVideoSize.getValue(), UserSession.getToken(), devId, userData, new RecordedVideoListener()
    {
      public boolean isCancelled()
      {
        return !CloudVideoLoader.loading;
      }
      
      public void onResult(boolean success, boolean hasNext, ArrayList<RecordedVideoItem> events)
      {
        StatisticUtils.recordStep(EventType.ShowRecordedVideo, ConnectionStep.Step2);
        // When the storage-retry flag of the page for this device type is set, the result is
        // dropped and loading keeps its current value.
        if ((DeviceUtils.isPhone(context)) ? RecordedVideosPage.sStorageRetryDisabled:com.arcsoft.ipcameratablet.recordedvideos.RecordedVideosPage.skipStorageRetry)
        {
          Logger.error("CloudVideoManager", "RecordedVideosWithModeActivity is closed");
          return;
        }
        if (!success)
        {
          CloudVideoLoader.loading = false;
          CloudVideoLoader.sendLoadFailedBroadcast(context, devId);
          return;
        }
        // loading is cleared here only when hasNext is true, which lets another load call start;
        // otherwise it stays true after this result.
        if (hasNext) {
          CloudVideoLoader.loading = false;
        }
        VideoRecordBatcher batcher = new VideoRecordBatcher(context, devId, CloudVideoLoader.startTime);
        for (RecordedVideoItem item : events)
        {
            // Keeps items with uploadStatus 1 and fileType 100, and every item with fileType 200.
            // For example, fileType 100 with uploadStatus 0 is skipped.
            if ((((item.uploadStatus != 1) || (item.fileType != 100)) && (item.fileType != 200))) continue;
        	RecordData record = new RecordData();
            record.originPath = item.path;
            record.helpPath = item.downloadServer;
            record.name = item.fileName;
            record.thumbnailUrl = item.thumbnailUrl;
            record.macId = android.text.TextUtils.isEmpty(devId) ? item.deviceId : devId; // all cameras' list: each clip's own camera
            // fileType 200 maps to storageType 4, and the other kept type, fileType 100, maps to
            // storageType 2.
            if (item.fileType == 200) {
              record.storageType = 4;
            } else {
              record.storageType = 2;
            }
            record.nasId = "ArcSoftCloud";
            record.providerName = "ArcSoftCloud";
            record.nasName = "ArcSoftCloud";
            record.fileKey = item.fileKey;
            try
            {
              // fileTime is divided by 1000 with the remainder dropped, so 1234567 becomes "1234";
              // endTime below is scaled the same way.
              record.startTime = String.valueOf(item.fileTime / 1000L);
            }
            catch (Exception e)
            {
              Logger.warn("CloudVideoManager", "can not format startTime: " + item.startTime);
            }
            try
            {
              // A duration that is not an integer string is logged and leaves record.duration at
              // its default.
              record.duration = Integer.parseInt(item.duration);
            }
            catch (Exception e)
            {
              Logger.warn("CloudVideoManager", "can not format duration: " + item.duration);
            }
            record.fileType = item.fileType; record.version = item.version;
            try
            {
              // fileId is parsed to check that it is numeric; on failure, itemId keeps its default
              // and only a log line is written.
              record.itemId = String.valueOf(Long.parseLong(item.fileId));
            }
            catch (Exception e)
            {
              Logger.info("CloudVideoManager", "can not format itemId: " + item.itemId);
            }
            record.eventTag = item.eventTag;
            record.fileFormat = item.fileFormat;
            record.endTime = (item.endTime / 1000L);
            // The model is looked up by devId, not by record.macId.
            CameraInfo camera = CameraManager.getInstance().getCameraInfo(devId);
            if (camera != null) {
              record.cameraModel = camera.getHwModel();
            }
          Logger.info("CloudVideoManager", "enter proccessLoadVideo1");
          batcher.addRecord(record, false, false, CloudVideoLoader.hasStartTime);
        }
        Logger.info("CloudVideoManager", "enter proccessLoadVideo2");
        // After the loop, a null record with both flags set is added, which happens after every
        // successful result that is not dropped, even one with no kept items.
        batcher.addRecord(null, true, true, CloudVideoLoader.hasStartTime);
      }
    }).start();
  }
  
  /**
   * Sent when a fetch fails; the extra carries the device id, which is empty when the all-cameras
   * list was requested.
   */
  static void sendLoadFailedBroadcast(Context context, String id)
  {
    Intent intent = new Intent("com.cmcc.hemuyi.videofailed");
    intent.putExtra("com.cmcc.hemuyi.devid", id);
    context.sendBroadcast(intent);
  }
}
