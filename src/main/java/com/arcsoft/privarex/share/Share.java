/*
 * Binds a social network account and uploads a video to it, keeping one shared instance created by
 * getInstance. snsBind clears WebView cookies, records the caller through snsAuthorize, and on
 * completion stores the returned credentials through ShareDataManager before notifying its own
 * listener. snsShare merges the stored credentials with the video fields into one Bundle, then
 * snsRequest hands it to a new thread that sends YouTube uploads to YouTubeUploader. The caller's
 * UploadListener is wrapped, so each result reaches the caller first and then posts a result toast
 * through the shared Handler. snsRequest stores the listener in mRequestListener and youtubeUpload
 * reads it, so those two must run in that order.
 */
package com.arcsoft.privarex.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.social.callback.UploadListener;
import com.arcsoft.social.callback.YouTubeUploader;
import com.cmcc.hemuyi.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Share   {
    public static final String LOG_TAG = "Share";

    /**
     * Set only by snsAuthorize; the dialog handlers below dereference it, so snsAuthorize must
     * have run before either handler gets a message.
     */
    Activity mActivity;
    /**
     * Application context, so the singleton keeps no reference to an Activity; used only for toast
     * strings and display.
     */
    Context  mContext=null;
    /**
     * Bound to the Looper of the thread that constructs the instance, so toasts posted here run on
     * that thread even when upload callbacks arrive on the worker thread.
     */
    Handler handler = new Handler();

    /**
     * Created once by getInstance; contexts passed to later getInstance calls are ignored.
     */
    private static Share mShare = null;

    ShareDataManager    mDataManager;

    private String                  mSnsName;
    private ShareOauthListener      mOauthListener;
    ShareOauthListener              mBindListener;
    private UploadListener          mRequestListener;


    /**
     * Shows the waiting dialog whose id is ShareDataManager.DIALOG_WAITING on the last Activity
     * given to snsAuthorize.
     */
    Handler mDlgShowHandler = new Handler() {
        public void handleMessage(Message msg) {
            mActivity.showDialog(ShareDataManager.DIALOG_WAITING);
            return;
        }
    };

    Handler mDlgHideHandler = new Handler() {
        public void handleMessage(Message msg) {
            mActivity.removeDialog(ShareDataManager.DIALOG_WAITING);
            return;
        }
    };

    /**
     * The data manager gets the caller's context as passed, while toasts use the application
     * context taken from it.
     */
    public Share(Context context) {
        mDataManager = new ShareDataManager(context);
        mContext=context.getApplicationContext();
    }

    /**
     * Synchronized so two threads making the first call still produce one instance.
     */
    public static synchronized Share getInstance(Context mContext){
        if(mShare == null){
            mShare = new Share(mContext);
        }
        return mShare;
    }

    public void snsBind(Activity activity, final String snsName, final ShareOauthListener listener) {
        // A field, not a local: the inner listener reads it when a callback fires, so a second
        // snsBind before the first finishes sends both results to the newer listener.
        mBindListener = listener;

        // 干掉cookie
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every WebView cookie in the app, not only those of the network being bound.
        cookieManager.removeAllCookie();

        snsAuthorize(activity, snsName, new ShareOauthListener() {
            @Override
            public void onOauthError(String ptnName, String error) {
                Logger.error(LOG_TAG, " onOauthError error "+error);
                mBindListener.onOauthError(ptnName, error);
            }

            @Override
            public void onOauthCancel(String ptnName, Bundle mValues) {
                Logger.error(LOG_TAG ," onOauthCancel" + " "+" mValues "+ mValues);
                mBindListener.onOauthCancel(ptnName, mValues);

            }
            @Override
            public void onOauthComplete(String ptnName, Bundle mValues) {
                Logger.error(LOG_TAG ," onOauthComplete");
                // Credentials are saved before the caller is told, so a listener that calls
                // isSnsBind or getSnsInfo already sees the new values.
                mDataManager.storeSnsInfo(ptnName, mValues);
                mBindListener.onOauthComplete(ptnName, mValues);
            }
        });
    }

    /**
     * Removes the per-network keys only; the global SNS_TAG entry written by storeSnsInfo stays.
     */
    public void snsUnBind(String ptnName) {
        mDataManager.clearSnsInfo(ptnName);
    }


    public void fbDialogDismiss() {
    }


    /**
     * Only YouTube can report a binding; any other name gives false, and a null name throws
     * NullPointerException.
     */
    public boolean isSnsBind(String snsName) {

        boolean bind = false;
        if( snsName.equals(ShareDataManager.SNS_YOUTUBE))
        bind = mDataManager.isYoutubeBind();
        return bind;
    }

    /**
     * Records the Activity, network name and listener for later use by the dialog handlers.
     */
    public void snsAuthorize(Activity activity, String snsName, ShareOauthListener listener) {

        mActivity = activity;
        mSnsName  = snsName;
        mOauthListener = listener;
        if(mActivity.isFinishing()){

            return ;
        }

    }

    /**
     * Queues the start toast, builds the request Bundle and starts the upload; mValues must be
     * non-null, and if the preferences could not be opened getSnsInfo returns null and the first
     * putString throws.
     */
    public void snsShare(Context context, final String snsName, Bundle mValues, final UploadListener listener) {
        handler.post(new Runnable(){
            public void run() {

                if(snsName.equals(ShareDataManager.SNS_FACEBOOK)){
                    showToast(R.string.share_facebook_start);
                }else if(snsName.equals(ShareDataManager.SNS_YOUTUBE)){
                    showToast( R.string.share_youtube_start);
                }
            }
        });
        Bundle values = mDataManager.getSnsInfo(snsName);

        // SNS_TAG is how snsRequest chooses the upload path; the description comes from
        // VIDEO_MESSAGE, not VIDEO_DESCRIPTION.
        values.putString(ShareDataManager.SNS_TAG, snsName);
        values.putString(ShareDataManager.SNS_TITLE, mValues.getString(ShareDataManager.VIDEO_NAME));
        values.putString("description", mValues.getString(ShareDataManager.VIDEO_MESSAGE));
        // The privacy key is left out entirely when the value is missing or empty.
        if(!TextUtils.isEmpty(mValues.getString(ShareDataManager.VIDEO_PRIVACY))){
            values.putString("privacy", mValues.getString(ShareDataManager.VIDEO_PRIVACY));
        }
        if (snsName.equals(ShareDataManager.SNS_YOUTUBE)) {
            // YouTube gets the local file path and reads the file itself, unlike Facebook below,
            // which gets the bytes in the Bundle.
            values.putString("path", mValues.getString(ShareDataManager.VIDEO_LOCALPATH));
            values.putString(ShareDataManager.VIDEO_TAG, mValues.getString(ShareDataManager.VIDEO_TAG));
        }
        if (snsName.equals(ShareDataManager.SNS_FACEBOOK)) {
            values.putString("message", mValues.getString(ShareDataManager.VIDEO_MESSAGE));
            values.putString("link", mValues.getString(ShareDataManager.VIDEO_URL));
            values.putString("picture", mValues.getString(ShareDataManager.VIDEO_THUMB_URL));
            values.putString("source", "");
        // The buffer is sized by available() and filled by a single read, so the whole file is
        // held in memory; a 20 MB file gives a 20 MB array.
        try {
            FileInputStream fin = new FileInputStream(mValues.getString(ShareDataManager.VIDEO_LOCALPATH));
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            values.putByteArray("video.mov", buffer);
        } catch (FileNotFoundException ex) {
            // On a missing file the caller is told directly, a failure toast is posted, and no
            // request is started.
            listener.onError(snsName, ex);

            handler.post(new Runnable(){
                public void run() {

                    if(snsName.equals(ShareDataManager.SNS_FACEBOOK)){
                        showToast( R.string.share_facebook_failed);
                    }else if(snsName.equals(ShareDataManager.SNS_YOUTUBE)){
                        showToast( R.string.share_youtube_failed);
                    }
                }
            });
            return;
        } catch (IOException ex) {
            listener.onIOException(snsName, ex);
            handler.post(new Runnable(){
                public void run() {

                    if(snsName.equals(ShareDataManager.SNS_FACEBOOK)){
                        showToast( R.string.share_facebook_failed);
                    }else if(snsName.equals(ShareDataManager.SNS_YOUTUBE)){
                        showToast( R.string.share_youtube_failed);
                    }
                }
            });
            return;
        }
        }

        // Every callback is forwarded to the caller before its toast is posted, so the caller's
        // handling does not wait on the Handler thread.
        snsRequest(context, values, new UploadListener() {

            @Override
            public void onError(final String ptnName, Exception error) {
                listener.onError(ptnName, error);

                handler.post(new Runnable(){
                    public void run() {

                        if(ptnName.equals(ShareDataManager.SNS_FACEBOOK)){
                            showToast( R.string.share_facebook_failed);
                        }else if(ptnName.equals(ShareDataManager.SNS_YOUTUBE)){
                            showToast( R.string.share_youtube_failed);
                        }
                    }
                });
            }

            @Override
            public void onIOException(final String ptnName, IOException io_ex) {
                listener.onIOException(ptnName, io_ex);
                handler.post(new Runnable(){
                    public void run() {

                        if(ptnName.equals(ShareDataManager.SNS_FACEBOOK)){
                            showToast(R.string.share_facebook_failed);
                        }else if(ptnName.equals(ShareDataManager.SNS_YOUTUBE)){
                            showToast( R.string.share_youtube_failed);
                        }
                    }
                });
            }

            @Override
            public void onComplete(final String ptnName, String ret) {
                listener.onComplete(ptnName, ret);
                handler.post(new Runnable(){
                    public void run() {

                        if(ptnName.equals(ShareDataManager.SNS_FACEBOOK)){
                            showToast( R.string.share_facebook_success);
                        }else if(ptnName.equals(ShareDataManager.SNS_YOUTUBE)){
                            showToast( R.string.share_youtube_success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each call starts a new thread; a name matching neither constant gives a thread that ends
     * without calling any listener.
     */
    private void snsRequest(Context context, final Bundle values, UploadListener listener) {


        // youtubeUpload reads this field when the worker runs, so it uses whichever listener the
        // latest snsRequest stored.
        mRequestListener = listener;
        final String ptnName = values.getString(ShareDataManager.SNS_TAG);
        new Thread() {
            @Override
            public void run() {

                if( ShareDataManager.SNS_FACEBOOK.equals(ptnName)) {

                } else if( ShareDataManager.SNS_YOUTUBE.equals(ptnName)) {
                    youtubeUpload(values);
                }
            }
        }.start();
    }

    /**
     * Public, but depends on mRequestListener having been set by snsRequest; otherwise the
     * uploader gets the previous listener or null.
     */
    public void youtubeUpload(Bundle values) {

        YouTubeUploader.upload(values, mRequestListener);
    }

    private void showToast(int resId) {
        showToast(mContext.getString(resId));
    }

    private void showToast(String msg) {
        DeviceUtils.showToast(mContext, msg);
    }


    /**
     * Reports a "clips_shared" page only when the configured analytics platform is "Umeng"; the
     * start and pause calls bracket that single page event.
     */
    public static void sendToStatic(Context context){
        if(AppConfig.DefaultVideoSize.getAnalyticsPlatform().equals("Umeng")){
            EventReporter.onAppStart(context);
            EventReporter.startPage("clips_shared");
            EventReporter.onPause(context);
        }
    }

}
