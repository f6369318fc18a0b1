/*
 * Runs a record query in the background and then opens the player for the owner's lastRecord.
 * doInBackground picks one of four RecordQuery calls from the owner's hasDevice and pageIndex, and
 * onPostExecute hands the resulting cursor to openVideo, which reads the file names from it and
 * starts VideoViewActivity. openVideo reads the owner's lastRecord, lastDownloadInfo,
 * lastThumbnail and downloadManager as they are when the query finishes, not as they were when the
 * task started.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.Intent;
import android.database.Cursor;

import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.helper.RecordQuery;

class VideoLoadTask extends BaseAsyncTask {
    final RecordedVideosPage owner;

    VideoLoadTask(RecordedVideosPage owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryCursor();
    }

    @Override
    protected void onPostExecute(Object result) {
        openVideo((Cursor) result);
    }

    /**
     * pageIndex -1 selects the call without a page argument, and any other value is passed on to
     * the Mode variant; hasDevice adds the owner's deviceId to the query.
     */
    protected Cursor queryCursor(Void... params) {
        Cursor c = null;
        if (!owner.hasDevice) {
            if (owner.pageIndex == -1) {
                c = RecordQuery.queryByNas(owner.activity, owner.cameraId);
            } else {
                c = RecordQuery.queryByNasMode(owner.activity, owner.cameraId,
                        owner.pageIndex);
            }
        } else {
            if (owner.pageIndex == -1) {
                c = RecordQuery.queryByMacNasAll(owner.activity, owner.cameraId,
                        owner.deviceId);
            } else {
                c = RecordQuery.queryByMacNasAllMode(owner.activity, owner.cameraId,
                        owner.deviceId, owner.pageIndex);
            }
        }

        return c;
    }

    protected void openVideo(Cursor c) {
        // A null cursor opens nothing.
        if (c != null) {
            // The owner's fileNames is replaced before either intent is built, and both intents
            // send it as recordedvideos_name.
            owner.fileNames = owner.readNames(c);

            // Built with the current session token; the same URL is the download-manager key and
            // the DownloadUrl extra.
            final String sUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(),
                    owner.lastRecord, true);
            // A record counts as downloaded when the download manager holds its saved file.
            final boolean isDownloaded = owner.downloadManager.isDownloaded(sUrl);

            // Without lastRecord, the title falls back to downloadInfo.url, item id and start
            // time stay 0, and no download server is sent.
            if (isDownloaded) {
                final Intent mIntent = new Intent();
                mIntent.putExtra("com.cmcc.hemuyi.userdeftype", 2);
                // The local playback path comes from lastDownloadInfo, so that object must be
                // non-null whenever this branch runs.
                mIntent.putExtra("com.cmcc.hemuyi.path", owner.lastDownloadInfo.savePath);

                String strTitle = owner.lastDownloadInfo.url;
                String strServer = null;
                long record_id = 0;
                long nStartTime = 0;

                if (owner.lastRecord != null) {
                    strTitle = owner.lastRecord.getTitle();
                    strServer = owner.lastRecord.getDownloadServer();
                    record_id = owner.lastRecord.getItemId();
                    nStartTime = owner.lastRecord.getStartTime();
                    mIntent.putExtra("com.cmcc.hemuyi.downloadserver", strServer);
                }

                mIntent.putExtra("com.cmcc.hemuyi.Title", strTitle);
                mIntent.putExtra("com.cmcc.hemuyi.itemid", record_id);
                // macid falls back to the owner's deviceId when there is no lastRecord.
                mIntent.putExtra("com.cmcc.hemuyi.macid", owner.lastRecord != null ? owner.lastRecord.getSrc() : owner.deviceId);
                mIntent.putExtra("com.cmcc.hemuyi.starttime", nStartTime);
                mIntent.putExtra("thumb_bitmap", owner.lastThumbnail);
                mIntent.putStringArrayListExtra("recordedvideos_name",
                        owner.fileNames);
                // Always true on this branch; the other branch sends false.
                mIntent.putExtra("download_flag", isDownloaded);
                mIntent.putExtra("com.cmcc.hemuyi.DownloadUrl", sUrl);
                mIntent.setClass(owner.activity, VideoViewActivity.class);
                owner.activity.startActivity(mIntent);
            } else if (owner.lastRecord != null) {
                final Intent mIntent = new Intent();
                mIntent.putExtra("com.cmcc.hemuyi.src", owner.lastRecord.getSrc());
                mIntent.putExtra("com.cmcc.hemuyi.path", owner.lastRecord.getPath());
                mIntent.putExtra("com.cmcc.hemuyi.downloadserver",
                        owner.lastRecord.getDownloadServer());
                mIntent.putExtra("com.cmcc.hemuyi.isnasvideo", true);
                mIntent.putExtra("com.cmcc.hemuyi.iscloud", owner.remote);
                mIntent.putExtra("com.cmcc.hemuyi.Title", owner.lastRecord.getTitle());
                mIntent.putExtra("thumb_bitmap", owner.lastThumbnail);
                mIntent.putStringArrayListExtra("recordedvideos_name",
                        owner.fileNames);
                mIntent.putExtra("download_flag", isDownloaded);
                mIntent.putExtra("com.cmcc.hemuyi.DownloadUrl", sUrl);
                mIntent.setClass(owner.activity, VideoViewActivity.class);
                owner.activity.startActivity(mIntent);
            }
        }
    }
}
