/*
 * Lets the user pick images from day-by-day pages of grids and arrange them in a puzzle view,
 * fetching each picked image when needed. initPages builds one RecyclerView page per day group
 * returned by SettingGroupManager. initViews puts those pages in a ViewPager and wires the date
 * label, a tip that disappears after two taps, and the save button, which opens a preview.
 * startDownload loads currentImage from a cache directory, or downloads it over HTTP and stores it
 * there as JPEG, then refreshes the puzzle view from the shared images list. The files in the
 * cache directory are deleted in onDestroy.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogHelper;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CameraSettingClipImagesPuzzleActivity extends BaseActivity2 {
    private TextView titleView;

    private ViewPager viewPager;
    private PuzzlePagerAdapter pagerAdapter;

    /**
     * Day groups; index i here matches page i in dayPages and the ViewPager position.
     */
    ArrayList<SettingGroup> dayItems;
    View[] dayPages;

    /**
     * Gets an entry only when an image was actually downloaded, not when it came from the cache.
     */
    ArrayList<CheckedImage> downloadedImages = new ArrayList<CheckedImage>();
    DialogHelper imageFetcher;

    /**
     * Image names are appended directly to this string, with no separator added between them.
     */
    private final String cacheDir = StoragePaths.getCachePath();

    private ProgressDialog progressDialog;

    float density = 1;
    int currentIndex = 0;
    /**
     * The list of picked images that is passed to puzzleView; startDownload removes an image from
     * it when its fetch fails.
     */
    ArrayList<CheckedImage> images = new ArrayList<CheckedImage>();
    TextView saveButton;
    CameraSettingClipImagesPuzzleView puzzleView;
    View noItemView;
    TextView dateView;
    /**
     * The image that startDownload loads; it must be set before that call.
     */
    CheckedImage currentImage;
    View tipView;
    TextView leftRightTip, topBottomTip;
    /**
     * True from the start of startDownload until its result is shown.
     */
    boolean downloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(DeviceUtils.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_clip_images_puzzle);
        initPages();
        initViews();
    }

    private void initPages() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        // The size of the returned list sets the page count, so an empty list gives no pages.
        dayItems = SettingGroupManager.getInstance().resetGroups();
        Logger.debug("CameraSettingClipImagesPuzzleActivity", "allDaysItems size is " + dayItems.size());

        dayPages = new View[dayItems.size()];
        for (int i = 0; i < dayItems.size(); i++) {
            LayoutInflater mLf = LayoutInflater.from(getApplicationContext());
            View page = mLf.inflate(R.layout.activity_clip_images_recycleview, null);

            RecyclerView gallery = (RecyclerView) page.findViewById(R.id.activity_clip_image_gallery);
            // Tablets show 3 columns per row and other devices show 6.
            gallery.setLayoutManager(DeviceUtils.isTablet(this) ? new GridLayoutManager(this, 3) : new GridLayoutManager(this, 6));
            // Each page's adapter is given its day index, so it shows only that day's images.
            gallery.setAdapter(new ClipImagesAdapter(this, i));
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
            // These margins are raw pixels and are not scaled by density.
            lp.leftMargin = 30;
            lp.rightMargin = 30;
            gallery.setLayoutParams(lp);

            dayPages[i] = page;
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.activity_clip_images_puzzle_tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dateView = (TextView) findViewById(R.id.activity_clip_images_puzzle_tv_date);
        saveButton = (TextView) findViewById(R.id.activity_clip_images_puzzle_btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraSettingClipImagesPuzzleActivity.this, CameraSettingClipImagesPuzzlePreviewActivity.class);
                // Request code 0 is the one checked in onActivityResult, where a "finish" action
                // from the preview closes this screen as well.
                startActivityForResult(intent, 0);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.activity_clip_images_puzzle_viewpager);
        pagerAdapter = new PuzzlePagerAdapter(CameraSettingClipImagesPuzzleActivity.this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The first day's date is shown only when at least one day group exists.
        if (!dayItems.isEmpty()) {
            dateView.setText(dayItems.get(0).title);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Safe to index because pages were built one per entry of dayItems.
                dateView.setText(dayItems.get(position).title);
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        puzzleView = (CameraSettingClipImagesPuzzleView) this.findViewById(R.id.activity_clip_images_puzzle_imageview);
        noItemView = this.findViewById(R.id.activity_clip_images_puzzle_no_item);
        imageFetcher = new DialogHelper(getApplicationContext(), this);

        final PrefsHelper helper = PrefsHelper.open(getApplicationContext(), "GeneralInfo");
        // The tip is shown by default when the preference has never been written.
        boolean show = helper.get("com.cmcc.hemuyi.Setting_clip_image_puzzle_show_tip", true);

        tipView = this.findViewById(R.id.activity_clip_images_puzzle_tip_view);
        leftRightTip = (TextView) findViewById(R.id.activity_clip_images_puzzle_tip_left_right);
        leftRightTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap swaps the left-right tip for the top-bottom one.
                leftRightTip.setVisibility(View.GONE);
                topBottomTip.setVisibility(View.VISIBLE);
            }
        });

        topBottomTip = (TextView) findViewById(R.id.activity_clip_images_puzzle_tip_top_bottom);
        topBottomTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
                // The second tap hides the whole tip and stores false, so later visits skip it.
                helper.put("com.cmcc.hemuyi.Setting_clip_image_puzzle_show_tip", false).commit();
            }
        });

        if (show == true) {
            tipView.setVisibility(View.VISIBLE);
            leftRightTip.setVisibility(View.VISIBLE);
            topBottomTip.setVisibility(View.GONE);
        }
        else {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushes the current picks to the puzzle view every time the screen comes back, for
        // example after returning from the preview.
        if (puzzleView != null && images != null) {
            puzzleView.setCheckedImages(images);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The puzzle pieces are recycled before the cached files they came from are deleted.
        puzzleView.recyclePieces();
        // Clear the cached images of this session
        File dir = new File(cacheDir);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            Logger.debug("CameraSettingClipImagesPuzzleActivity", "delete file start, dir.list() size is " + children.length);
            // Only the directory's direct entries are deleted; the directory itself remains.
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
            Logger.debug("CameraSettingClipImagesPuzzleActivity", "delete file done");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getAction().equalsIgnoreCase("finish")) {
                finish();
            }
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte body takes reads of
     * 1024, 1024 and 452. Both streams are closed before returning.
     */
    private byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Returns the response body for status 200 and null for other statuses that reach the check.
     * For error statuses of 400 and above, getInputStream throws IOException first.
     */
    private byte[] downloadBytes(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The 5000 ms limit covers both connecting and reading.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream inputStream = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            return readStream(inputStream);
        }
        return null;
    }

    /**
     * Returns null when the cached file is missing, when decodeFile cannot decode it, or when an
     * exception is caught.
     */
    final Bitmap loadLocalBitmap(String name) {
        try {
            String path = cacheDir + name;
            File file = new File(path);
            if (file.exists()) {
                return BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
            Logger.debug("CameraSettingClipImagesPuzzleActivity", "file not found." + e.toString());
        }
        return null;
    }

    /**
     * mkdir creates only the last directory level. The bitmap is written as JPEG at quality 80,
     * and an IOException is logged, not thrown.
     */
    final void saveBitmap(Bitmap bitmap, String name) {
        try {
            File directory = new File(cacheDir);
            if (!directory.exists()) {
                directory.mkdir();
            }

            String path = cacheDir + name;
            Logger.debug("CameraSettingClipImagesPuzzleActivity", "image save path is : " + path);
            File file = new File(path);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

            bos.flush();
            bos.close();
            Logger.debug("CameraSettingClipImagesPuzzleActivity", "save file success name is " + name);
        } catch (IOException e) {
            Logger.debug("CameraSettingClipImagesPuzzleActivity", "save image filed." + e.toString());
        }
    }

    // Loads the current image from the local cache, downloading and caching it when missing
    void startDownload(final View puzzleSavBtn) {
        downloading = true;
        showProgressDialog();
        // SERIAL_EXECUTOR runs fetches one at a time, in the order they were started.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap image = null;
                try {
                    String name = currentImage.id;
                    Logger.debug("CameraSettingClipImagesPuzzleActivity", "start download image, name is " + name);
                    // The cache is checked first by the image's id, which is also the file name
                    // used when saving.
                    image = loadLocalBitmap(name);
                    if (image != null) {
                        Logger.debug("CameraSettingClipImagesPuzzleActivity", "local image is exist, name is " + name);
                    } else {
                        Logger.debug("CameraSettingClipImagesPuzzleActivity", "local image is not exist!");
                        byte[] bitmapData = downloadBytes(currentImage.photoUrl);
                        if (bitmapData != null) {
                            Logger.debug("CameraSettingClipImagesPuzzleActivity", "download image is success name is " + name);
                            image = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                            // Saving under the id lets a later call for the same image load it
                            // from disk instead of the network.
                            saveBitmap(image, name);
                            downloadedImages.add(currentImage);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("CameraSettingClipImagesPuzzleActivity", "file download error, error message is " + e.toString());
                    image = null;
                }
                return image;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Runs on the UI thread, so views can be updated here.
                showDownloadResult(result);
            }

            protected void showDownloadResult(Bitmap image) {
                downloading = false;
                dismissProgressDialog();
                if (image != null) {
                    Logger.debug("CameraSettingClipImagesPuzzleActivity", "mDownImagesList size is " + downloadedImages.size());
                    // On success the list still includes currentImage, so the puzzle view shows
                    // it.
                    puzzleView.setCheckedImages(images);
                } else {
                    Logger.debug("CameraSettingClipImagesPuzzleActivity", "download image failed, image name is " + currentImage.name);
                    Logger.debug("CameraSettingClipImagesPuzzleActivity", "download image failed, image id is " + currentImage.id);
                    // On failure the button passed in is hidden, the image is dropped from the
                    // picks, the puzzle view is refreshed and a toast reports the error.
                    puzzleSavBtn.setVisibility(View.GONE);
                    images.remove(currentImage);
                    puzzleView.setCheckedImages(images);

                    Toast tst = new Toast(getApplicationContext());
                    View v = View.inflate(getApplicationContext(), R.layout.camera_setting_clip_image_save_success_toast_view, null);

                    tst.setView(v);
                    tst.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    tst.setDuration(Toast.LENGTH_SHORT);
                    tst.show();

                    TextView textV = (TextView) v.findViewById(R.id.clip_image_save_tv);
                    // The text is set after show, on the same inflated view the toast displays.
                    textV.setText(R.string.setting_block_clip_image_load_image_failed);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void showProgressDialog() {
        // As in the list screen, the dialog is created cancelable and then made not cancelable.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    /**
     * The field is cleared after dismissing, so calling this again is harmless, and exceptions
     * from dismiss are only printed.
     */
    final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
