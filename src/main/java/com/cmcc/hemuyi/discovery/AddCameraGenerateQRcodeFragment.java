/*
 * Displays a QR code carrying the Wi-Fi name, password and security type for the camera to scan.
 * Around the code it shows a help dialog, plays a voice prompt, and offers buttons to continue or
 * to report that scanning failed. onCreateView inflates the layout, records a page key through
 * setDeviceInfo and moves the wizard on. refreshView then looks up the views, sizes the image,
 * starts QR generation and wires the buttons. The QRCodeGenerator, the MediaPlayer and one shared
 * dialog field live across these calls and are torn down in releaseMediaPlayer and onDestroyView.
 * Step 6 is treated as the third-party flow, and step 5 gets its own texts and tip image.
 */
package com.cmcc.hemuyi.discovery;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.QRCodeInfo;
import com.arcsoft.privarex.discovery.QRCodeGenerator;
import com.arcsoft.privarex.discovery.SmartConfigUtils;
import com.arcsoft.privarex.utils.AsyncTaskBase;
import com.arcsoft.privarex.utils.DialogUtils;
import com.arcsoft.privarex.utils.PreferenceHelper;
import com.arcsoft.privarex.utils.SystemUtils;
import com.cmcc.hemuyi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

/**
 * 扫描二维码的画面控制类
 */
public class AddCameraGenerateQRcodeFragment extends AddCameraBaseFragment {
    private ImageView qrcodeImage;
    private MediaPlayer mediaPlayer;
    private ProgressBar loadingBar;
    private Button but_i_here;
    private TextView donot_see_green_light;
    private ArrayList<CameraInfo> cameras;
    private final String tag = "AddCameraGenerateQRcodeFragment";
    private AlertDialog dialog;
    /**
     * Built lazily in startDiscovery and released in onDestroyView. Setting it back to null
     * between views makes the next startDiscovery bind a new generator to the freshly found
     * ImageView and ProgressBar.
     */
    private QRCodeGenerator scanner = null;
    private AsyncTaskBase<?, ?, ?> asyncTask;
    private final int connectTimeout = 120000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_camera_generate_qrcode, null);
        // The default key is set first and overwritten only for step 6, so every other step keeps
        // scan_qrcode_connecting.
        setDeviceInfo("scan_qrcode_connecting");
        if (this.getStepIndex() == 6) {
            setDeviceInfo("third_part_connecting");
        }
        resetStep();
        goNextStep();

        return rootView;
    }

    @Override
    public void refreshView() {
        // Both views must be found before adjustImageSize and startDiscovery. The first resizes
        // qrcodeImage, and the second may hand both views to a new QRCodeGenerator.
        qrcodeImage = (ImageView) findViewInContent(R.id.fragment_add_camera_generate_qrcode_image);
        loadingBar = (ProgressBar) findViewInContent(R.id.fragment_add_camera_generate_qrcode_pb_loading);
        adjustImageSize();
        startDiscovery();
        PreferenceHelper pref = PreferenceHelper.getInstance(activity,
                "GeneralInfo");
        // The tip dialog shows by default. The stored value becomes false only after the user
        // ticks the checkbox in showScanTipDialog, and step 6 never shows the dialog at all.
        boolean bNeedShowTip = pref.getBoolean("ShowScanqrtip", true);
        if (this.getStepIndex() != 6 && bNeedShowTip) {
            showScanTipDialog();
        }
        // The player is created for every step but started here only outside steps 5, 6 and 7.
        // onPause, onResume and releaseMediaPlayer still act on it in those steps.
        mediaPlayer = MediaPlayer.create(activity, R.raw.setup_hemu_c12_scan_qr);
        if (this.getStepIndex() != 6
                && this.getStepIndex() != 5
                && this.getStepIndex() != 7) {
            mediaPlayer.setVolume(0.6F, 0.6F);
            mediaPlayer.start();
        }
        but_i_here = (Button)findViewInContent(R.id.fragment_add_camera_generate_qrcode_btn_heard);
        but_i_here.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                // Playback and any pending task are stopped before leaving the page. Step 6 then
                // goes on to the third-party connecting page, and every other step goes to the
                // scan connecting page.
                releaseMediaPlayer();
                if (6 == getStepIndex()) {
                    switchToPage("third_part_connecting");
                }
                else
                    switchToPage("scan_qrcode_connecting");
                NBSEventTraceEngine.onClickEventExit();
            }});
        donot_see_green_light = (TextView)findViewInContent(R.id.fragment_add_camera_generate_qrcode_btn_nosound);
        donot_see_green_light.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                showScanFailedDialog();
                NBSEventTraceEngine.onClickEventExit();
            }});
        // Step 6 hides the no-green-light link and relabels the button as Next. Step 5 swaps all
        // three texts, and other steps keep the layout's texts.
        if (this.getStepIndex() == 6) {
            TextView infor = (TextView)findViewInContent(R.id.fragment_add_camera_generate_qrcode_tv_content);
            infor.setText(this.getString(R.string.setup_scansuc_tips2_hemu_third_part));
            donot_see_green_light.setVisibility(View.GONE);
            but_i_here.setText(this.getString(R.string.next));
        }
        else if (this.getStepIndex() == 5) {
            TextView infor = (TextView)findViewInContent(R.id.fragment_add_camera_generate_qrcode_tv_content);
            infor.setText(this.getString(R.string.setup_scansuc_tips2_hemu_c20_content));
            but_i_here.setText(this.getString(R.string.setup_scansuc_tips2_hemu_c20_btn_i_see));
            donot_see_green_light.setText(this.getString(R.string.setup_scansuc_tips2_hemu_c20_donnot_see_green_light));
        }

        // Fills a new list from the camera list as it stands at this moment, so later additions to
        // CameraManager do not appear here.
        cameras = new ArrayList<CameraInfo>();
        cameras.addAll(CameraManager.getInstance().getCameraList());
    }

    @Override
    public void onPause() {
        // Pauses rather than releases, so onResume can continue the prompt. The field is null
        // after releaseMediaPlayer, and then nothing happens.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the prompt paused in onPause. Only steps 5 and 7 are excluded here, and a
        // released (null) player is skipped.
        if (mediaPlayer != null
                && this.getStepIndex() != 5
                && this.getStepIndex() != 7) {
            mediaPlayer.start();
        }
        super.onResume();
    }

    /**
     * Releases the voice prompt and nulls the field so that onPause and onResume skip it
     * afterwards. It then cancels any running task. This is called when the user taps the continue
     * button.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        cancelTask();
    }

    private void startDiscovery() {
        // Reuses an existing generator. A new one is made only on first use or after onDestroyView
        // has released the previous one.
        if (scanner == null) {
            scanner = new QRCodeGenerator(activity, qrcodeImage, loadingBar);
        }

        AddCameraActivity.AddCameraController controller = getController();
        String wifi_name = controller.getWifiName();
        String wifi_password = controller.getWifiPassword();

        // Fills the shared QRCodeInfo from the controller before generating. The device model is
        // derived from the step index, and the third-party flag is true only in step 6.
        QRCodeInfo qrcodeInfo = getDeviceInfo();
        qrcodeInfo.setWifiName(wifi_name);
        qrcodeInfo.setWifiPassword(wifi_password);
        qrcodeInfo.setSecurity(controller.getSecurity());
        qrcodeInfo.setDeviceModel(SmartConfigUtils.getDeviceModel(getStepIndex()));
        qrcodeInfo.setThirdPart(getStepIndex() == 6);
        // Only the password is masked in the log; the network name and security type are written
        // out.
        Logger.debug(tag, "wifi_name is " + wifi_name + " ,wifi_password is ****** , qrcodeinfo.setSecurity is " + controller.getSecurity());

        scanner.generate(qrcodeInfo,true);
    }

    private String pendingWifiName = "";

    private String pendingWifiPassword = "";

    private final int retryDelay = 15000;

    @Override
    public void onDestroyView() {
        // Releasing and nulling here ties the generator's lifetime to this view, because the
        // generator holds the ImageView and ProgressBar of the layout being destroyed.
        if (scanner != null) {
            scanner.release();
            scanner = null;
        }
        super.onDestroyView();
    }

    private void showScanTipDialog() {
        // One dialog is kept in the shared field, and any dialog still open is dismissed before
        // the new one replaces it. The close buttons dismiss whatever the field holds at the
        // moment they are tapped.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_add_camera_generate_qrcode_tip_dialog,
                null);

        ImageView scaningIV = (ImageView) v
                .findViewById(R.id.fragment_add_camera_generate_qrcode_tip_dialog_iv_scaning);
        TextView info = (TextView)v
                .findViewById(R.id.fragment_add_camera_generate_qrcode_tip_dialog_tv_content);
        int step = this.getStepIndex();
        // Picks the tip picture by step. Step 1 uses the C12 image, and step 5 uses the C20 image
        // plus its own text. Every other step, including 0, 2, 3, 4 and 6 and above, uses the C11
        // image.
        if (step == 0) {
            scaningIV.setImageDrawable(getResources().getDrawable(
                    R.drawable.add_camera_scan_qrcode_tip_image_c11));
        } else if (step == 1) {
            scaningIV.setImageDrawable(getResources().getDrawable(
                    R.drawable.add_camera_scan_qrcode_tip_image_c12));
        } else if (step == 2) {
            scaningIV.setImageDrawable(getResources().getDrawable(
                    R.drawable.add_camera_scan_qrcode_tip_image_c11));
        } else if (step == 3) {
            scaningIV.setImageDrawable(getResources().getDrawable(
                    R.drawable.add_camera_scan_qrcode_tip_image_c11));
        } else if (step == 4) {
            scaningIV.setImageDrawable(getResources().getDrawable(
                    R.drawable.add_camera_scan_qrcode_tip_image_c11));
        } else if (step == 5) {
            scaningIV.setImageDrawable(getResources().getDrawable(
                    R.drawable.add_camera_scan_qrcode_tip_image_c20));
            info.setText(getResources().getString(R.string.setup_hemu_generate_qrcode_tip));
        } else {
            scaningIV.setImageDrawable(getResources().getDrawable(
                    R.drawable.add_camera_scan_qrcode_tip_image_c11));
        }
        restartAnimation(scaningIV);

        // The dialog is not cancelable, so it closes only through its close button.
        dialog = DialogUtils.createBuilder(activity).setView(v)
                .setCancelable(false)
                .create();
        AlertDialog shownDialog = dialog;
        if (!(shownDialog instanceof AlertDialog)) {
            shownDialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) shownDialog);
        }
        fitDialogWidth(dialog);
        final CheckBox checkBox = (CheckBox) v
                .findViewById(R.id.fragment_add_camera_generate_qrcode_tip_dialog_check);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                PreferenceHelper pref = PreferenceHelper.getInstance(activity,
                        "GeneralInfo");
                // Stores the inverse of the box: ticked means do not show again. refreshView then
                // reads false and skips the dialog next time.
                pref.putBoolean("ShowScanqrtip", !checkBox.isChecked()).commit();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        TextView btnClose = (TextView) v
                .findViewById(R.id.fragment_add_camera_generate_qrcode_tip_dialog_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void showScanFailedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_add_camera_scan_qrcode_failed_dialog,
                null);
        dialog = DialogUtils.createBuilder(activity).setView(v)
                .setCancelable(false)
                .create();
        AlertDialog shownDialog = dialog;
        if (!(shownDialog instanceof AlertDialog)) {
            shownDialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) shownDialog);
        }
        fitDialogWidth(dialog);

        TextView tv_title = (TextView) v
                .findViewById(R.id.fragment_add_camera_scan_qrcode_failed_dialog_title);
        int step = this.getStepIndex();
        // Step 5 swaps the title for the C20 wording; other steps keep the layout's title.
        if (step == 5){
            tv_title.setText(getResources().getString(R.string.setup_scansuc_tips2_hemu_c20_donnot_see_green_light));
        }

        TextView tvDistance = (TextView) v
                .findViewById(R.id.fragment_scan_qrcode_failed_dialog_tv_scan_distance_tip);
        // The distance tip is a format string filled with the four integers 10, 20, 4 and 8, in
        // that order.
        tvDistance
                .setText(String.format(
                        getString(R.string.setup_check_distance_other),
                        10,
                        20, 4, 8));
        TextView btnClose = (TextView) v
                .findViewById(R.id.fragment_scan_qrcode_failed_dialog_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 通过调整ImageView高度，使扫码界面的预览图片尽量占据比较多的面积
     */
    private void adjustImageSize() {
        // 如果是平板，就不调整图片大小
        if (SystemUtils.isPhone(appContext)) {
            // The condition below compares width to height against 16:9 by cross-multiplying,
            // which avoids integer division. Tablets skip the resize entirely.
            int width = SystemUtils.getScreenWidth(appContext);
            int height = SystemUtils.getScreenHeight(appContext);
            // 如果是默认是竖屏排列，并且是高比较大
            if (width * 9 < height * 16) {
                // Example: a 1080 by 1920 phone passes the check, because 1080*9=9720 is below
                // 1920*16=30720. With density 3, the side becomes 1080*9/16 - 60 = 607 - 60 = 547
                // pixels. Both width and height are set to this, making the image square.
                height = width * 9 / 16 - (int) (SystemUtils.getDensity(appContext) * 20);
                ViewGroup.LayoutParams para = qrcodeImage.getLayoutParams();
                para.height = height;
                para.width = height;
                qrcodeImage.setLayoutParams(para);
            }
        }
    }

    /**
     * Cancels with interruption allowed, then clears the field so a repeat call does nothing.
     */
    private void cancelTask() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
    }

}
