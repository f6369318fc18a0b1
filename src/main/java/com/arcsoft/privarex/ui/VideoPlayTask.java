/*
 * Fetches every recording for the page's device off the UI thread and opens VideoViewActivity for
 * page.mPlayingVideo with that list attached. Back on the UI thread, the cursor becomes
 * page.mDateList. The download URL then decides between playing the local copy and streaming from
 * the recording's source, and each path sends its own set of intent extras. A null cursor starts
 * nothing and clears page.mTransitToNext.
 */
package com.arcsoft.privarex.ui;

import android.content.Intent;
import android.database.Cursor;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.helper.RecordQuery;

class VideoPlayTask extends BaseAsyncTask {
    final RecordedVideosPage page;

    VideoPlayTask(RecordedVideosPage page) {
        this.page = page;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryRecordings();
    }

    @Override
    protected void onPostExecute(Object content) {
        openVideo((Cursor) content);
    }

    /**
     * Makes the same choice as the list loader, without the date or name split: shared devices add
     * mDeviceId, and an mPosition of -1 drops the mode argument.
     */
    protected Cursor queryRecordings(Void... params) {
        Cursor result = null;

        if (!page.mIsSharedDevice) {
            if (page.mPosition == -1) {
                result = RecordQuery.queryByNas(page.mActivity, page.mOldDeviceId);
            } else {
                result = RecordQuery.queryByNasMode(page.mActivity, page.mOldDeviceId, page.mPosition);
            }
        } else {
            if (page.mPosition == -1) {
                result = RecordQuery.queryByMacNasAll(page.mActivity, page.mOldDeviceId, page.mDeviceId);
            } else {
                result = RecordQuery.queryByMacNasAllMode(page.mActivity, page.mOldDeviceId, page.mDeviceId, page.mPosition);
            }
        }
        return result;
    }

    protected void openVideo(Cursor cursor) {
        long startTime = 0;

        if (cursor != null) {
            // mDateList is replaced before either branch runs, so both intents carry the list from
            // this query.
            page.mDateList = page.toNameList(cursor);
            
            // 判断录制视频是否已经下载
            String downUrl = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), page.mPlayingVideo, true);
            // The same downUrl, built from mPlayingVideo, is the download lookup key and also the
            // DownloadUrl extra in both branches.
            boolean isVideoDown = page.mDownloadManager.isDownloaded(downUrl);
            // A downloaded file is played from page.mDownloadInfo.savePath; otherwise the remote
            // source and path of the recording are passed.
            if (isVideoDown) {
                Intent intent = new Intent();
                intent.putExtra("com.cmcc.hemuyi.userdeftype", 2);
                intent.putExtra("com.cmcc.hemuyi.path", page.mDownloadInfo.savePath);
                Logger.info("RecordedVideosPage", "path1: " + page.mDownloadInfo.savePath);
                
                // With no mPlayingVideo, the title falls back to the download record's url; item
                // id and start time stay 0 and no download server is sent.
                String title = page.mDownloadInfo.url;
                long itemId = 0;
                if (page.mPlayingVideo != null) {
                    title = page.mPlayingVideo.getTitle();
                    itemId = page.mPlayingVideo.getItemId();
                    startTime = page.mPlayingVideo.getStartTime();
                    intent.putExtra("com.cmcc.hemuyi.downloadserver", page.mPlayingVideo.getDownloadServer());
                }
                
                intent.putExtra("com.cmcc.hemuyi.Title", title);
                intent.putExtra("com.cmcc.hemuyi.itemid", itemId);
                intent.putExtra("com.cmcc.hemuyi.macid", page.mDeviceId);
                // startTime stays 0 unless mPlayingVideo is set; the streaming branch sends no
                // start time at all.
                intent.putExtra("com.cmcc.hemuyi.starttime", startTime);
                intent.putExtra("thumb_bitmap", page.mThumbnail);
                intent.putStringArrayListExtra("recordedvideos_name", page.mDateList);
                intent.putExtra("download_flag", isVideoDown);
                intent.putExtra("com.cmcc.hemuyi.DownloadUrl", downUrl);

                intent.setClass(page.mActivity, VideoViewActivity.class);
                page.mActivity.startActivity(intent);
            } else {
                // Only the streaming branch records the first analytics step for playing a
                // recorded video.
                StatisticUtils.recordStep(EventType.PlayRecordedVideo, ConnectionStep.Step1);

                // 开始初始化INTENT，把必要的信息put进去传给播放页面VideoViewActivity
                Intent it = new Intent();
                // This branch reads mPlayingVideo without a null check, so it must be set whenever
                // the recording is not downloaded.
                it.putExtra("com.cmcc.hemuyi.src", page.mPlayingVideo.getSrc());
                it.putExtra("com.cmcc.hemuyi.path", page.mPlayingVideo.getPath());
                Logger.info("RecordedVideosPage", "path2: " + page.mPlayingVideo.getPath());
                it.putStringArrayListExtra("recordedvideos_name", page.mDateList);
                it.putExtra("com.cmcc.hemuyi.isnasvideo", true); // 标明来自NAS
                // The iscloud extra takes mIsNeedRefresh and record_downingpause takes
                // mFromFavorite, so follow these values, not the key names, when changing either
                // side.
                it.putExtra("com.cmcc.hemuyi.iscloud", page.mIsNeedRefresh);
                it.putExtra("record_downingpause", page.mFromFavorite);
                it.putExtra("com.cmcc.hemuyi.Title", page.mPlayingVideo.getTitle());

                it.putExtra("thumb_bitmap", page.mThumbnail);
                it.putExtra("download_flag", isVideoDown);
                it.putExtra("com.cmcc.hemuyi.DownloadUrl", downUrl);
                it.putExtra("com.cmcc.hemuyi.downloadserver", page.mPlayingVideo.getDownloadServer());

                it.setClass(page.mActivity, VideoViewActivity.class);
                page.mActivity.startActivity(it);
            }

        } else {
            // With no cursor, no activity starts; mTransitToNext is set false, and the log line
            // reports it.
            page.mTransitToNext = false;
            Logger.info("RecordedVideosPage", "cursor=null, transitToNextView=" + page.mTransitToNext);
        }
    }

}
