/*
 * Shows one camera clip image at full screen width and lets the user share, save, rename or delete
 * it. onCreate reads the camera uid, and initViews reads the image name, URLs and id from the
 * launching Intent and wires the buttons. On the first layout pass the image view is sized to a
 * 16:9 frame. The image then comes from a JPEG saved earlier under the pictures directory, or is
 * downloaded from photoUrl on a background task when none is there. photoBitmap is the shared
 * state: share and save act only once it is set. Rename and delete call CoreCloudAPI with the
 * camera's server URL and report success through setResult with the same action string, and delete
 * also closes the screen.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.share.SharePhotoDialog;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.cmcc.hemuyi.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CameraSettingClipImagesSeeImageActivity extends BaseActivity2 {

    private static final String TAG = "CameraSettingClipImagesSeeImageActivity";
    /**
     * Resolved once when the class loads. saveImage and loadLocalImage both append photoId plus
     * ".jpg" directly to it, so an image saved here is found again by the next local load.
     */
    private static final String imageDir = StoragePaths.getPicturesDir();
    TextView titleView;
    ImageView imageView;
    private TextView shareView;
    private TextView downloadView;
    private TextView renameView;
    private TextView deleteView;
    ProgressBar loadingBar;
    Bitmap photoBitmap;
    String imageId;
    String photoUrl;
    private String thumbnailUrl;
    String imageName;
    SharePhotoDialog shareDialog;
    private BaseAsyncTask downloadTask;
    String newName;

    String cameraUid;

    /**
     * Set by the first onGlobalLayout so that later layout passes do not resize the view again or
     * reload the image, including the pass that setLayoutParams itself triggers.
     */
    boolean layoutDone = false;

    /**
     * Holds the last SetImageName result, where 0 means success; it stays -1 until a rename with a
     * changed name has been sent.
     */
    int resultCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(DeviceUtils.isPortraitDevice(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_see_clip_image);

        // Rename and delete look up this camera's CameraInfo by this uid to get the server URL
        // they pass to the cloud API.
        cameraUid = getIntent().getStringExtra("com.cmcc.hemuyi.src");

        initViews();

    }

    private void initViews() {

        titleView = (TextView) this.findViewById(R.id.activity_see_clip_image_tv_title);
        imageName = getIntent().getStringExtra("com.cmcc.hemuyi.Setting_clip_image_name");
        // The last four characters are cut whenever the name contains ".jpg", so "clip01.jpg"
        // shows as "clip01". Otherwise imageName stays as passed and the title keeps its layout
        // text.
        if (!TextUtils.isEmpty(imageName) && imageName.contains(".jpg") && imageName.length() > 4) {
            imageName = imageName.substring(0, imageName.length() - 4);
            titleView.setText(imageName);
        }

        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title closes the screen. A result already set by an earlier successful
                // rename is still delivered.
                CameraSettingClipImagesSeeImageActivity.this.finish();

            }
        });

        imageView = (ImageView) findViewById(R.id.activity_see_clip_image_iv);
        thumbnailUrl = getIntent().getStringExtra("com.cmcc.hemuyi.Setting_clip_image_thumbnail_url");
        photoUrl = getIntent().getStringExtra("com.cmcc.hemuyi.Setting_clip_image_photo_url");

        layoutDone = false;
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // This callback first runs on a layout pass after initViews has returned, so
                // imageId, read at the end of initViews, is already set here.
                if (!layoutDone) {
                    MarginLayoutParams mlp = (MarginLayoutParams) imageView.getLayoutParams();

                    // 16:9 frame filling the screen width
                    mlp.width = DeviceUtils.getScreenWidth(getApplicationContext());
                    // Integer arithmetic, for example a screen width of 1080 gives a height of
                    // 1080 * 9 / 16 = 607.
                    mlp.height = DeviceUtils.getScreenWidth(getApplicationContext()) * 9 / 16;
                    imageView.setLayoutParams(mlp);
                    Logger.debug(TAG, "mivImage width is " + imageView.getWidth() + " , mivImage height is " + imageView.getHeight());

                    layoutDone = true;

                    // A copy saved earlier by the download button is preferred. Only when no
                    // decodable file exists is the placeholder shown and the network used.
                    photoBitmap = loadLocalImage(imageId);

                    if (photoBitmap != null) {
                        imageView.setScaleType(ScaleType.FIT_XY);
                        imageView.setImageBitmap(photoBitmap);
                    } else {
                        imageView.setScaleType(ScaleType.CENTER);
                        Drawable drawable = getResources().getDrawable(R.drawable.pic_loading);
                        imageView.setImageDrawable(drawable);

                        // The loading bar stays visible until the download yields a bitmap.
                        startDownload();
                    }
                }
            }
        });

        shareDialog = new SharePhotoDialog(CameraSettingClipImagesSeeImageActivity.this, R.style.share_dialog_style);
        shareView = (TextView) this.findViewById(R.id.activity_see_clip_image_share);
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.setPhotoFromHemu(true);

                // Sharing does nothing until photoBitmap has been set by the local load or the
                // download.
                if (null != photoBitmap) {
                    shareDialog.setSharePhoto(photoBitmap);
                    shareDialog.show();
                }
            }
        });

        downloadView = (TextView) this.findViewById(R.id.activity_see_clip_image_download);
        downloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // saveImage ignores the tap when the bitmap is not loaded yet or imageId is empty.
                saveImage(photoBitmap, imageId);
            }
        });

        renameView = (TextView) this.findViewById(R.id.activity_see_clip_image_rename);
        renameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRenameDialog(imageName);
            }
        });

        deleteView = (TextView) this.findViewById(R.id.activity_see_clip_image_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without an id there is nothing to delete on the server, so the tap is ignored.
                if (!TextUtils.isEmpty(imageId)) {
                    deleteImage(imageId);
                }
            }
        });

        loadingBar = (ProgressBar) this.findViewById(R.id.activity_see_clip_image_pb_loading);

        imageId = getIntent().getStringExtra("com.cmcc.hemuyi.Setting_clip_image_id");
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, so 2500 bytes arrive as 1024,
     * 1024 and 452. Both streams are closed only when the loop ends normally.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inputStream.close();
        return outStream.toByteArray();
    }

    /**
     * Returns the whole response body for HTTP 200 and null for any other status. Connection and
     * read errors propagate as IOException to the caller, which catches them.
     */
    final byte[] downloadImage(String photoUrl) throws IOException {
        URL url = new URL(photoUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream inputStream = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            byte[] data = readStream(inputStream);
            return data;
        }
        return null;
    }

    // save
    final void saveImage(Bitmap bitmap, String photoId) {
        // Nothing is written, and no toast is shown, for a null bitmap or an empty id.
        if (bitmap != null && !TextUtils.isEmpty(photoId)) {

            try {

                File fl = new File(imageDir);

                if (!fl.exists()) {
                    // mkdir creates only the last directory level and its result is not checked.
                    // If the directory is still missing, the FileOutputStream below throws and the
                    // catch handles it.
                    fl.mkdir();
                }

                String path = imageDir + photoId + ".jpg";
                Logger.debug(TAG, "image save path is : " + path);

                File file = new File(path);

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

                // JPEG at quality 80. The stream is flushed and closed before the result is
                // checked, so the file handle is released either way.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
                // Throwing here routes a failed compress through the same catch as a write error,
                // which skips the media scan and the toast.
                if (!saved) {
                    throw new IOException("bitmap compress failed");
                }

                // Asks the media scanner to index the new file so it appears in gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

            } catch (IOException e) {
                // Returning here keeps the success toast below from showing after any failure.
                Logger.debug(TAG, "save image filed." + e.toString());
                return;
            }

            // The success toast is shown only when the save above completed.
            Toast toast = new Toast(getApplicationContext());
            toast.setView(View.inflate(getApplicationContext(), R.layout.camera_setting_clip_image_save_success_toast_view, null));
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Returns null when the file does not exist, when decodeFile cannot decode it, or when any
     * exception is caught. The layout callback treats null as a cue to download.
     */
    final Bitmap loadLocalImage(String photoId) {
        Bitmap bitmap = null;
        try {
            String path = imageDir + photoId + ".jpg";
            File file = new File(path);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "file not found." + e.toString());
        }
        return bitmap;
    }

    final void startDownload() {

        // A previous task is cancelled so that only one download runs at a time.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        loadingBar.setVisibility(View.VISIBLE);

        downloadTask = (BaseAsyncTask) new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... paramsAry) {
                try {
                    if (null != photoUrl) {
                        byte[] photodata = downloadImage(photoUrl);
                        if (photodata != null) {
                            // decodeByteArray returns null for data it cannot decode, which leaves
                            // photoBitmap unset.
                            photoBitmap = BitmapFactory.decodeByteArray(photodata, 0, photodata.length);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "download image error " + e.toString());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // Runs on the UI thread. Without a bitmap the placeholder and the loading bar are
                // both left showing.
                if (null != photoBitmap) {
                    imageView.setImageBitmap(photoBitmap);
                    imageView.setScaleType(ScaleType.FIT_XY);
                    loadingBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Sends the new name to the server and, on result 0, updates imageName and the title and sets
     * a RESULT_OK result. The screen stays open.
     */
    protected void showRenameDialog(final String oldPhotoName) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.rename_dialog, null);
        final EditText nameInput = (EditText) dialogView.findViewById(R.id.rename_dlg_input_new_name);
        nameInput.setTypeface(Typeface.DEFAULT);
        // Pre-filled with the current name, which is the title text without ".jpg".
        nameInput.setText(oldPhotoName);

        // Below API level 11 the inflated view gets an explicit white background.
        if (DeviceUtils.getSdkVersion() < 11)
            dialogView.setBackgroundColor(this.getResources().getColor(R.color.clr_white));

        Builder builder = UiCompatUtils.createAlertDialogBuilder(CameraSettingClipImagesSeeImageActivity.this);
        builder.setTitle(this.getResources().getString(R.string.rename)).setView(dialogView)
                .setPositiveButton(this.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // keep the dialog open until the name is accepted
                        UiCompatUtils.setDialogShowing(dialog, false);

                        newName = nameInput.getText().toString().trim();
                        // An empty or all-space name shows a toast and returns before the dialog
                        // is marked showing again, so the dialog stays open for another try.
                        if (newName == null || newName.trim().equals("")) {
                            DeviceUtils.showToast(getApplicationContext(),
                                    CameraSettingClipImagesSeeImageActivity.this.getResources().getString(R.string.clip_name_empty));
                            return;
                        }

                        // Restores the showing state so that the dismiss below can close the
                        // dialog.
                        UiCompatUtils.setDialogShowing(dialog, true);

                        // An unchanged name makes no server call and just closes the dialog.
                        if (!newName.equals(oldPhotoName)) {
                            CameraInfo info = CameraManager.getInstance().getCameraInfo(cameraUid);
                            // The call runs in the click handler and its return value alone
                            // decides success: 0 means accepted, and any other value shows the
                            // failure toast and leaves the name as it was.
                            resultCode = CoreCloudAPI.getInstance().SetImageName(imageId, cameraUid, newName, info.getServerUrl());
                            Logger.debug(TAG, "SetImageName result is " + resultCode);

                            if (resultCode != 0) {
                                DeviceUtils.showToast(getApplicationContext(),
                                        CameraSettingClipImagesSeeImageActivity.this.getResources().getString(R.string.clip_rename_failed));
                            } else {
                                imageName = newName;
                                titleView.setText(imageName);
                                Intent intent = new Intent();
                                intent.setAction("com.cmcc.hemuyi.ResultActionSetClipImageRename");
                                // The same action string is used for delete, so the caller sees
                                // both only as a RESULT_OK result carrying that action.
                                setResult(RESULT_OK, intent);
                            }
                        }

                        // The keyboard is hidden before dismissing, on both the accepted and the
                        // unchanged path.
                        DeviceUtils.hideSoftInput(getApplicationContext(), dialogView);
                        dialog.dismiss();
                    }
                }).setNegativeButton(this.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restores the showing state so Cancel can close the dialog, even after an
                        // earlier OK tap with an empty name.
                        UiCompatUtils.setDialogShowing(dialog, true);
                        DeviceUtils.hideSoftInput(getApplicationContext(), dialogView);
                        dialog.dismiss();
                    }
                });

        AlertDialog renameDialog = builder.create();

        renameDialog.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dlg) {
                // simulate a tap on the input so it gets focus and the keyboard opens
                MotionEvent mt = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, nameInput.getLeft() + 5,
                        nameInput.getTop() + 5, 0);
                nameInput.onTouchEvent(mt);
                mt = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, nameInput.getLeft() + 5,
                        nameInput.getTop() + 5, 0);
                nameInput.onTouchEvent(mt);

                // Puts the cursor after the pre-filled name so typing appends to it.
                nameInput.setSelection(nameInput.getText().toString().length());
            }
        });
        // Back and outside taps do not close the dialog, so only OK with a valid name or Cancel
        // ends it.
        renameDialog.setCancelable(false);
        renameDialog.show();
    }

    /**
     * Called only with a non-empty id from the delete button. A server result of 0 sets the
     * RESULT_OK result and finishes, and any other value shows a toast and keeps the screen open.
     */
    final void deleteImage(String imageId) {

        CameraInfo info = CameraManager.getInstance().getCameraInfo(cameraUid);
        int ret = CoreCloudAPI.getInstance().DeleteImage(imageId, cameraUid, info.getServerUrl());
        Logger.debug(TAG, "deleteImage ret is " + ret);

        if (ret != 0) {
            DeviceUtils.showToast(getApplicationContext(), CameraSettingClipImagesSeeImageActivity.this.getResources().getString(R.string.clip_delete_failed));
        } else {
            Intent intent = new Intent();
            intent.setAction("com.cmcc.hemuyi.ResultActionSetClipImageRename");
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
