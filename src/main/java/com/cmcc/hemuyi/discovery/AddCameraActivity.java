/*
 * Runs a step-by-step camera setup flow as pages in a CancelableViewPager. The pages list of
 * PageEntry items backs CameraPagerAdapter. Fragments drive the flow through the controller
 * object: they switch pages by tag, set the camera type, store Wi-Fi details and timestamps, and
 * trigger prompt sounds. Shared state is cameraType, the setupInfo session (user name, password or
 * token, nonce, encrypted flag) and the current sound stream. onCreate reads the intent first,
 * then fills setupInfo in initViewPager, and only then builds pages in initPages. Prompt sounds
 * stop in onPause and replay in onResume.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.SoundEffectPlayer;
import com.arcsoft.privarex.data.SessionInfo;
import com.arcsoft.privarex.discovery.DeviceModelUtils;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;

public class AddCameraActivity extends FragmentActivity {

    /**
     * Created in initViewPager; notified after every change to pages so the pager shows the same
     * entries.
     */
    CameraPagerAdapter pagerAdapter;
    /**
     * Set by showMessage only when the visible page actually changes; back on fast_help returns to
     * it.
     */
    String previousPage;
    private TextView titleView;
    private ImageView imageView;

    private TextView fastHelpView;

    /**
     * Tag of the page last selected through showMessage.
     */
    String currentPage;
    SoundEffectPlayer soundPlayer;

    /**
     * -1 means the intent named no camera type, so initPages starts with the model selection page.
     */
    int cameraType = -1;

    /**
     * The four setup* fields are written by saveCameraInfo and setSsid and read back through the
     * controller getters.
     */
    String setupSsid;
    String setupName;
    String setupSecret;
    String setupExtra;

    /**
     * getStringExtra returns null when the extra is absent, and that null is what gets written to
     * prefs.
     */
    private String deviceSrc = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_camera);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Portrait devices are locked to portrait; others follow the sensor between the two
        // landscape orientations.
        if (DeviceUtils.isPortraitDevice(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // The sounds are loaded before any page exists, so setResultCode indices are valid from
        // the first page.
        initSoundPlayer();
        titleView = (TextView) this
                .findViewById(R.id.add_camera_tv_title);
        imageView = (ImageView) this.findViewById(R.id.add_camera_iv_image);
        fastHelpView = (TextView) findViewById(R.id.add_camera_fast_help);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults apply when the extra is missing: type -1 (no model), QR mode true.
            cameraType = intent.getIntExtra("com.cmcc.hemuyi.AddHeMuCameraType", -1);
            qrcodeForAddCamera = intent.getBooleanExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", true);
            deviceSrc = intent.getStringExtra("com.cmcc.hemuyi.src");

            // 确认添加的摄像头设备来源
            PrefsHelper.open(this, "GeneralInfo").put("com.cmcc.hemuyi.AddHeMuCameraSrcIdChangeWifi", deviceSrc).commit();
        }

        // Must precede initPages: initPages adds entries and calls
        // pagerAdapter.notifyDataSetChanged and showMessage, which need the adapter and viewPager
        // created here.
        initViewPager();
        initPages();
    }

    /**
     * Builds one of three page sets. With no type it is [select_model, smart_config]. In QR mode
     * with a type it is [connect_power, smart_config]. Otherwise it is [press_set, input_wifi],
     * plus smart_config for types 5 and 7; for example, type 5 gives three pages.
     */
    private void initPages() {

        if (cameraType == -1) {
            pages.add(new PageEntry(this, "select_model"));
            pages.add(new PageEntry(this, "smart_config"));
            pagerAdapter.notifyDataSetChanged();

            controller.showMessage("select_model");
        } else {
            if (qrcodeForAddCamera) {
                // Runs before the pages are built so that setupInfo's encrypted flag and password
                // match the type handed in.
                controller.setState(cameraType);
                // The set-up mode of the type handed in, as the model page sets it for a picked model.
                PrefsHelper.open(this, "GeneralInfo").put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", DeviceModelUtils.isSpecialType(cameraType)).commit();
                pages.add(new PageEntry(this, "connect_power"));
                pages.add(new PageEntry(this, "smart_config"));
                pagerAdapter.notifyDataSetChanged();

                // The title is set explicitly here because showMessage only moves the pager.
                controller.showMessage("connect_power");
                updateTitle("connect_power");
            } else {
                pages.add(new PageEntry(this, "press_set"));
                pages.add(new PageEntry(this, "input_wifi"));
                if (cameraType == 5 || cameraType == 7) {
                    pages.add(new PageEntry(this, "smart_config"));
                }
                pagerAdapter.notifyDataSetChanged();

                controller.showMessage("press_set");
                updateTitle("press_set");
            }
        }

        // setDeviceName appends fast_help only if no page has that tag, so the page is never
        // duplicated.
        if (AppConfig.fastHelpEnabled) {
            controller.setDeviceName("fast_help");
            fastHelpView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.showMessage("fast_help");
                }
            });
        }
    }

    /**
     * Kept between updateTitle calls: pages that don't assign an icon, such as sound_wave_status,
     * keep the previous drawable.
     */
    String title = "";
    Drawable titleIcon = null;

    /**
     * Order is the pager position order; lookups by tag are case-insensitive.
     */
    ArrayList<PageEntry> pages = new ArrayList<PageEntry>();

    /**
     * Assigned in initViewPager; showMessage and onBackPressed read its current item.
     */
    CancelableViewPager viewPager;

    private void initViewPager() {
        pagerAdapter = new CameraPagerAdapter(this,
                getSupportFragmentManager());

        viewPager = (CancelableViewPager) this
                .findViewById(R.id.add_camera_vp_list);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        findViewById(R.id.add_camera_ll_top_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Fills setupInfo with the account credentials before any page can read it through
        // getDeviceInfo.
        PrefsHelper prefs = PrefsHelper.open(getApplicationContext(), "GeneralInfo");
        String username = prefs.get("com.cmcc.hemuyi.username", null);
        String phoneNumber = prefs.get("SmbPhoneNumber", null);
        // A non-empty phone number replaces the stored user name.
        username = TextUtils.isEmpty(phoneNumber) ? username : phoneNumber;
        String accessToken = prefs.get("com.cmcc.hemuyi.password", null);
        String shortToken = prefs.get("com.cmcc.hemuyi.shorttoken", null);
        setupInfo.setUserName(username);
        // The short token wins over the stored password when present; setState may overwrite this
        // choice per camera type.
        if (!TextUtils.isEmpty(shortToken)) {
            setupInfo.setPassword(shortToken);
        } else {
            setupInfo.setPassword(accessToken);
        }
        setupInfo.setNonce(AppConfig.DefaultVideoSize.getQrKey());
    }

    @Override
    public void onBackPressed() {
        // The sound stops first for every page, then the current tag decides the target.
        // Connecting, success, failed and sound_wave_status pages do nothing more.
        int page = viewPager.getCurrentItem();
        PageEntry pageEntry = pages.get(page);
        controller.goNextStep();

        // Back from connect_power returns to select_model, or finishes when there is no model page.
        if ("select_model".equalsIgnoreCase(pageEntry.tag)) {
            finish();
        } else if ("connect_power".equalsIgnoreCase(pageEntry.tag)) {
            currentStreamId = -1;
            currentSoundIndex = -1;
            controller.showMessage("select_model");
            // showMessage moves the pager only if a select_model page exists; in the QR flow it
            // doesn't, so the position is unchanged and the activity finishes.
            if (viewPager.getCurrentItem() == page) {
                finish();
            }
        } else if ("fast_help".equalsIgnoreCase(pageEntry.tag)) {
            if (!TextUtils.isEmpty(previousPage)) {
                controller.showMessage(previousPage);
            } else {
                controller.showMessage("connect_power");
            }
        } else if ("press_set".equalsIgnoreCase(pageEntry.tag)) {
            // The state check below runs whether or not finish was called.
            if (!qrcodeForAddCamera) {
                finish();
            }

            // Type 6 goes back to model selection; every other type goes back to connect_power.
            if (controller.getState() == 6) {
                controller.showMessage("select_model");
            } else {
                controller.showMessage("connect_power");
            }
        } else if ("input_wifi".equalsIgnoreCase(pageEntry.tag)) {
            // Clears the Wi-Fi page's entered state before stepping back.
            AddCameraInputWifiFragment inputWifi = (AddCameraInputWifiFragment) pageEntry
                    .createFragment();
            inputWifi.cleanup();
            controller.showMessage("press_set");
        } else if ("smart_config".equalsIgnoreCase(pageEntry.tag)) {
            PrefsHelper prefs = PrefsHelper.open(this, "GeneralInfo");
            // Defaults to true when the preference was never written.
            boolean mAddCameraC20WithWireless = prefs.get("com.cmcc.hemuyi.AddCameraC20WithWireless", true);

            // Example: type 7 returns to connect_power, and so does type 5 when the preference is
            // false; type 5 with true, or any other type, returns to press_set.
            if (7 == controller.getState()) {
                controller.showMessage("connect_power");
            } else if (5 == controller.getState() && !mAddCameraC20WithWireless) {
                controller.showMessage("connect_power");
            } else {
                controller.showMessage("press_set");
            }
        } else if ("generate_qrcode".equalsIgnoreCase(pageEntry.tag)) {
            GenerateQrcodeFragment f = (GenerateQrcodeFragment) pageEntry
                    .createFragment();
            f.stopPlayer();
            controller.showMessage("input_wifi");
        } else if ("scan_qrcode_connecting".equalsIgnoreCase(pageEntry.tag)
                || "third_part_connecting".equalsIgnoreCase(pageEntry.tag)
                || "add_camera_success".equalsIgnoreCase(pageEntry.tag)
                || "scan_qrcode_failed".equalsIgnoreCase(pageEntry.tag)
                || "smart_config_connecting".equalsIgnoreCase(pageEntry.tag)
                || "smart_config_failed".equalsIgnoreCase(pageEntry.tag)) {
        } else if ("sound_wave".equalsIgnoreCase(pageEntry.tag)) {
            controller.showMessage("input_wifi");
        } else if ("sound_wave_status".equalsIgnoreCase(pageEntry.tag)) {
        }
    }

    /**
     * Callback object the page fragments use; all of its state lives in the activity fields.
     */
    FragmentHost controller = new FragmentHost() {

        // Scans every entry without breaking, so with duplicate tags the last match wins; an
        // unknown tag leaves the pager as it is. The title isn't changed here.
        public void showMessage(String msg) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).tag.equalsIgnoreCase(msg)) {
                    if (i != viewPager.getCurrentItem()) {
                        viewPager.setCurrentItem(i, false);
                        previousPage = currentPage;
                        currentPage = pages.get(i).getTag();
                    } else {
                        currentPage = pages.get(i).getTag();
                    }
                }
            }
        }

        // Records the type, marks the session encrypted for supported types and, when
        // type-specific passwords are on, picks the credential again.
        public void setState(int type) {
            cameraType = type;
            setupInfo.setEncrypted(DeviceModelUtils.isSupportedType(cameraType));

            if (AppConfig.typeSpecificPassword) {
                PrefsHelper prefs = PrefsHelper
                        .open(AddCameraActivity.this
                                        .getApplicationContext(),
                                "GeneralInfo");

                // Type 6 always uses the stored password, even if a short token exists.
                if (type == 6) {
                    String accessToken = prefs.get("com.cmcc.hemuyi.password", null);
                    setupInfo.setPassword(accessToken);
                } else {
                    String accessToken = prefs
                            .get("com.cmcc.hemuyi.password", null);
                    String shortToken = prefs
                            .get("com.cmcc.hemuyi.shorttoken", null);
                    if (!TextUtils.isEmpty(shortToken)) {
                        setupInfo.setPassword(shortToken);
                    } else {
                        setupInfo.setPassword(accessToken);
                    }
                }
            }
        }

        public int getState() {
            return cameraType;
        }

        // Appends a page for the tag unless one already exists, comparing case-insensitively.
        public void setDeviceName(String name) {
            boolean hasPage = false;
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).tag.equalsIgnoreCase(name)) {
                    hasPage = true;
                    break;
                }
            }

            if (!hasPage) {
                pages.add(new PageEntry(AddCameraActivity.this, name));
                pagerAdapter.notifyDataSetChanged();
            }
        }

        // plays the prompt sound after a short delay
        public void setResultCode(final int resultCode) {
            // The 100 ms sleep runs off the UI thread, and playSound then runs on the UI thread;
            // resultCode indexes pageSoundIds (0 to 4).
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    SystemClock.sleep(100);
                    return null;
                }

                protected void onPostExecute(Void result) {
                    playSound(resultCode);
                }
            }.execute();
        }

        // Stops the stream but keeps its id and index, so replaySound can restart the same prompt
        // in onResume.
        public void goNextStep() {
            if (currentStreamId != -1) {
                soundPlayer.stopSound(currentStreamId);
            }
        };

        // Called from onResume to restart the interrupted prompt.
        public void finishActivity() {
            replaySound();
        }

        // Stops the prompt and clears both ids, so a later onResume has nothing to replay.
        @Override
        public void startConnection() {
            if (currentStreamId != -1) {
                soundPlayer.stopSound(currentStreamId);
                currentStreamId = -1;
                currentSoundIndex = -1;
            }
        }

        @Override
        public SessionInfo getDeviceInfo() {
            return setupInfo;
        }

        @Override
        public void saveCameraInfo(String ssid, String name, String secret) {
            setupSsid = ssid;
            setupName = name;
            setupSecret = secret;
        }

        @Override
        public String getSsid() {
            return setupSsid;
        }

        // Returns the second value given to saveCameraInfo.
        @Override
        public String getPassword() {
            return setupName;
        }

        @Override
        public String getMacAddress() {
            // Returns the third value given to saveCameraInfo.
            return setupSecret;
        }

        @Override
        public void setSsid(String ssid) {
            // Stored in setupExtra, which getSerialNumber returns.
            setupExtra = ssid;
        }

        @Override
        public String getSerialNumber() {
            return setupExtra;
        }

        @Override
        public boolean isConnected() {
            // Reports the QR-mode flag read from the intent.
            return qrcodeForAddCamera;
        }

        @Override
        public long getStartTime() {
            return connectStartTime;
        }

        @Override
        public void resetTimer() {
            // Stores a wall-clock timestamp, not a duration; getElapsedTime returns that timestamp
            // as is.
            stepStartTime = System.currentTimeMillis();
        }

        @Override
        public long getElapsedTime() {
            return stepStartTime;
        }

        @Override
        public void stopTimer() {
            // Likewise stores a timestamp that getRemainingTime returns unchanged, so callers must
            // work out the intervals.
            statusTime = System.currentTimeMillis();
        }

        @Override
        public long getRemainingTime() {
            return statusTime;
        }
    };

    /**
     * Single session object shared by every page through getDeviceInfo.
     */
    SessionInfo setupInfo = new SessionInfo();

    /**
     * True unless the intent says otherwise.
     */
    boolean qrcodeForAddCamera = true;
    long connectStartTime = 0, stepStartTime = 0, statusTime = 0;

    boolean autoPageEnabled = true;

    @Override
    protected void onDestroy() {
        if (soundPlayer != null) {
            // Frees the loaded sounds when the activity is destroyed.
            soundPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Silences the prompt while the activity is in the background.
        controller.goNextStep();
        super.onPause();
    }

    @Override
    protected void onResume() {
        controller.finishActivity();
        super.onResume();
    }

    /**
     * Loaded at indices 0 to 4 in this order; playSound and setResultCode refer to these
     * positions.
     */
    private final int[] pageSoundIds = new int[]{
            R.raw.setup_hemu_c12_power_is_red,
            R.raw.setup_hemu_c12_press_btn_set,
            R.raw.setup_hemu_c12_input_ssid,
            R.raw.setup_hemu_c12_scan_qr,
            R.raw.setup_hemu_c12_connecting
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * -1 means no prompt is playing, or nothing is recorded to replay.
     */
    int currentStreamId = -1, currentSoundIndex = -1;

    /**
     * Restarts the recorded prompt only when both a stream and its sound index are known.
     */
    final void replaySound() {
        if (currentStreamId != -1 && currentSoundIndex != -1) {
            soundPlayer.stopSound(currentStreamId);
            currentStreamId = soundPlayer.playSound(currentSoundIndex);
        }
    }

    private void initSoundPlayer() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets music volume to 60% of the maximum, truncated: a maximum of 15 gives 9. Flag 0
        // shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.6), 0);

        soundPlayer = SoundEffectPlayer.getInstance(getApplicationContext());
        for (int i = 0; i < pageSoundIds.length; i++) {
            soundPlayer.loadSound(i, pageSoundIds[i]);
        }
    }

    /**
     * Any playing stream is stopped first, so at most one prompt plays; the new id and index are
     * kept for stop and replay.
     */
    private void playSound(int index) {
        if (currentStreamId != -1) {
            soundPlayer.stopSound(currentStreamId);
            currentStreamId = soundPlayer.playSound(index);
            currentSoundIndex = index;
        } else {
            currentStreamId = soundPlayer.playSound(index);
            currentSoundIndex = index;
        }
    }

    /**
     * Resets the padding, icon and help visibility each time, then applies per-page values; an
     * unknown tag leaves the previous title and icon.
     */
    void updateTitle(String page) {
        titleView.setPadding(0, 0, 0, 0);
        imageView.setVisibility(View.VISIBLE);
        if (AppConfig.fastHelpEnabled) {
            fastHelpView.setVisibility(View.VISIBLE);
        }

        if ("select_model".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.add_camera);
            titleIcon = getResources().getDrawable(R.drawable.al_back_arrow_style);
            fastHelpView.setVisibility(View.GONE);
        } else if ("connect_power".equalsIgnoreCase(page)) {
            // The type name fills the format placeholder, e.g. the name for controller.getState().
            title = String.format(getResources().getString(R.string.connect_which_camera_type_power), DeviceModelUtils.getTypeName(controller.getState()));
            titleIcon = getResources().getDrawable(R.drawable.al_back_arrow_style);
        } else if ("fast_help".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.add_camera_fast_help);
            titleIcon = getResources().getDrawable(R.drawable.al_back_arrow_style);
            fastHelpView.setVisibility(View.GONE);
        } else if ("press_set".equalsIgnoreCase(page)) {
            // Type 5 gets its own reset-page title.
            if (controller.getState() != 5) {
                title = getResources().getString(R.string.setup_press_reset_page_title);
            } else {
                title = getResources().getString(R.string.setup_press_reset_hemuc15_page_title);
            }
            titleIcon = getResources().getDrawable(R.drawable.al_back_arrow_style);
        } else if ("input_wifi".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_input_wifi_page_title);
            titleIcon = getResources().getDrawable(R.drawable.al_back_arrow_style);
        } else if ("smart_config".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_smart_config_page_title);
            titleIcon = getResources().getDrawable(R.drawable.al_back_arrow_style);
        } else if ("generate_qrcode".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_scanning);
            titleIcon = getResources().getDrawable(R.drawable.al_back_arrow_style);
        } else if ("sound_wave".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_sound_wave_page_title);
            titleIcon = getResources().getDrawable(R.drawable.al_back_arrow_style);
        } else if ("sound_wave_status".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_add_camera_set_network);
            // Status pages hide the back icon and pad the title 30 px from the left.
            titleView.setPadding(30, 0, 0, 0);
            imageView.setVisibility(View.GONE);
        } else if ("scan_qrcode_connecting".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_add_camera_set_network);
            titleView.setPadding(30, 0, 0, 0);
            imageView.setVisibility(View.GONE);
        } else if ("third_part_connecting".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_add_camera_set_network);
            titleView.setPadding(30, 0, 0, 0);
            imageView.setVisibility(View.GONE);
        } else if ("smart_config_connecting".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_add_camera_set_network);
            titleView.setPadding(30, 0, 0, 0);
            imageView.setVisibility(View.GONE);
        } else if ("add_camera_success".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_add_camera_success);
            titleView.setPadding(30, 0, 0, 0);
            imageView.setVisibility(View.GONE);
        } else if ("scan_qrcode_failed".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_add_camera_failed);
            titleIcon = getResources().getDrawable(R.drawable.al_back_arrow_style);
            titleView.setPadding(30, 0, 0, 0);
            imageView.setVisibility(View.GONE);
        } else if ("smart_config_failed".equalsIgnoreCase(page)) {
            title = getResources().getString(R.string.setup_add_camera_failed);
            titleView.setPadding(30, 0, 0, 0);
            imageView.setVisibility(View.GONE);
        }

        // Applied even when no branch matched, re-showing the last title and icon.
        titleView.setText(title);
        imageView.setImageDrawable(titleIcon);
    }

}
