/*
 * Shows a preview of the puzzle image assembled from shared puzzle pieces and lets the user save
 * it as a JPEG or send it to Weibo or WeChat. initViews reads the pieces from the
 * SettingGroupManager singleton into the preview view, then wires the buttons. Saving and every
 * share read the rendered bitmap back from that view. Saving runs once, on the UI thread, sets
 * saveFailed on an IOException, then returns a "finish" result and closes the activity.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.privarex.AppKeyManager;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.ShareManager;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.wechat.WeixinShare;
import com.cmcc.hemuyi.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraSettingClipImagesPuzzlePreviewActivity extends BaseActivity2 {
    private static final String TAG = "CameraSettingClipImagesPuzzlePreviewActivity";
    /**
     * Resolved once when the class loads; picture names are appended directly to this string to
     * form each file path.
     */
    private static final String savePath = StoragePaths.getPicturesDir();
    CameraSettingClipImagesPuzzlePreviewView puzzleView;
    private TextView titleView;
    private TextView saveButton;
    private ImageView weiboButton;
    private ImageView weixinButton;
    private ImageView weixinFriendButton;
    /**
     * Set by the first save tap so that further taps before the activity closes do nothing.
     */
    boolean isSaving = false;
    /**
     * Only saveBitmap's IOException path sets this; the save handler reads it to pick the result
     * code.
     */
    private boolean saveFailed = false;

    /**
     * Only the Weibo share is given this listener, so only Weibo shares produce these toasts and
     * log lines.
     */
    ShareListener shareListener = new ShareListener() {
        @Override
        public void onShareStart(SharePlatform sharePlatform) {
            Logger.debug(TAG, "开始");
        }

        @Override
        public void onShareSucceed(SharePlatform sharePlatform) {
            DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.share_success));
            Logger.debug(TAG, "分享成功");
        }

        @Override
        public void onShareFailed(SharePlatform sharePlatform) {
            DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.share_failed));
            Logger.debug(TAG, "分享失败");
        }

        @Override
        public void onAuthStart(SharePlatform sharePlatform) {
            DeviceUtils.showToast(getApplicationContext(), "开始认证");
            Logger.debug(TAG, "开始认证");
        }

        @Override
        public void onAuthSucceed(SharePlatform sharePlatform) {
            DeviceUtils.showToast(getApplicationContext(), "认证成功");
            Logger.debug(TAG, "认证成功");
        }

        @Override
        public void onAuthFailed(SharePlatform sharePlatform) {
            DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.facebook_oauth_error));
            Logger.debug(TAG, "认证失败");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to the device's orientation at creation, either portrait or
        // sensor-driven landscape.
        setRequestedOrientation(DeviceUtils.isPortrait(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_clip_images_preview);
        isSaving = false;
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.activity_clip_images_preview_tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveButton = (TextView) findViewById(R.id.activity_clip_images_puzzle_preview_btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "mtvDone click");
                if (!isSaving) {
                    isSaving = true;
                    Logger.debug(TAG, "mbIsSaving is " + isSaving);
                    // If the view has no bitmap, nothing is written and saveFailed keeps its
                    // value, so the result is usually RESULT_OK.
                    Bitmap resultBitmap = puzzleView.getmPuzzleBitmap();
                    if (resultBitmap != null) {
                        // The name is the current time in milliseconds, so a value of 12345 would
                        // be written to savePath + "12345.jpg".
                        saveBitmap(resultBitmap, "" + System.currentTimeMillis());
                        Logger.debug(TAG, "save bitmap to card");
                    }
                    // The caller gets the "finish" action with RESULT_OK unless writing the file
                    // failed.
                    Intent intent = new Intent();
                    intent.setAction("finish");
                    // saveBitmap has already returned at this point, so saveFailed reflects this
                    // save attempt.
                    setResult(saveFailed ? RESULT_CANCELED : RESULT_OK, intent);
                    finish();
                }
            }
        });

        puzzleView = (CameraSettingClipImagesPuzzlePreviewView) findViewById(R.id.activity_clip_images_preview_puzzle_view);
        // The pieces come from the shared singleton, so they must be stored there before this
        // activity starts, or the preview has nothing to draw.
        ArrayList<PuzzlePiece> extras = SettingGroupManager.getInstance().getExtras();
        puzzleView.setItems(extras);

        weiboButton = (ImageView) findViewById(R.id.activity_clip_images_preview_btn_weibo);
        weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getResources().getString(R.string.hemu_add_share_weibo_title);
                Bitmap bitmap = puzzleView.getmPuzzleBitmap();
                // Each share passes a mutable copy instead of the view's own bitmap, so the share
                // code works on its own instance.
                final Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
                ShareManager.getInstance(CameraSettingClipImagesPuzzlePreviewActivity.this)
                        .shareWithImage("title", title, copy, null, shareListener, SharePlatform.Weibo);
            }
        });

        weixinButton = (ImageView) findViewById(R.id.activity_clip_images_preview_btn_weixin);
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = puzzleView.getmPuzzleBitmap();
                final Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
                // Unlike Weibo, the WeChat shares go through shareBitmap without shareListener, so
                // their outcome shows no toast here.
                ShareManager.getInstance(CameraSettingClipImagesPuzzlePreviewActivity.this).shareBitmap(copy, SharePlatform.WeiXin);
            }
        });

        weixinFriendButton = (ImageView) findViewById(R.id.activity_clip_images_preview_btn_weixin_friend);
        weixinFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = puzzleView.getmPuzzleBitmap();
                final Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
                ShareManager.getInstance(CameraSettingClipImagesPuzzlePreviewActivity.this).shareBitmap(copy, SharePlatform.WeiXin_Pengyouquan);
            }
        });

        // Both WeChat targets are hidden when the WeChat app is missing; Weibo stays visible
        // either way. The platforms take the app's keys first, as the share dialogs give them.
        WeixinShare.setApp(new AppKeyManager(this).get("weixin"));
        com.arcsoft.share.weibo.ShareSdk.setApp(new AppKeyManager(this).get("weibo"));
        // The visibility check runs after both platforms are given their keys, and it hides each
        // button's parent container, not just the icon.
        if (!ShareManager.getInstance(this).isAppInstalled(SharePlatform.WeiXin)) {
            ((View) weixinButton.getParent()).setVisibility(View.GONE);
            ((View) weixinFriendButton.getParent()).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes the bitmap to savePath under picName plus ".jpg", asks the media scanner to index it,
     * and shows a centred success toast. An IOException sets saveFailed and returns before the
     * toast.
     */
    final void saveBitmap(Bitmap bm, String picName) {
        try {

            File file = new File(savePath);
            if (!file.exists()) {
                // mkdir creates only the last directory level, and its result is not checked; a
                // missing file then surfaces as an IOException when the stream opens.
                file.mkdir();
            }

            String fileName = savePath + picName + ".jpg";
            Logger.debug(TAG, "image save path is : " + fileName);
            file = new File(fileName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG quality 80 on the 0 to 100 scale.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            // Close runs before the scanner broadcast, so the scanner reads a complete file.
            bos.close();
            // let the media scanner pick up the new image
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
        } catch (IOException e) {
            Logger.debug(TAG, "save image filed." + e.toString());
            saveFailed = true;
            return;
        }
        // This toast runs after the try block and is skipped when the IOException path was
        // taken.
        Toast toast = new Toast(getApplicationContext());
        toast.setView(View.inflate(getApplicationContext(), R.layout.camera_setting_clip_image_save_success_toast_view, null));
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
