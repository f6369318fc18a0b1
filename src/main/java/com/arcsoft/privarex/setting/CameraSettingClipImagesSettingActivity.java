/*
 * Lets the user turn clip-image capture on or off and pick a clip time level on a sectioned seek
 * bar, then reports the choice to the caller. Level values arrive in the launching intent and are
 * mapped to seek bar positions in initData. That must run before initViews, because the views read
 * levels, levelMap and initialProgress. Toggling the switch posts the on/off state at once through
 * PurchaseManager, while the level is posted only on back press, when the switch is on and the
 * level changed. Both callbacks put the level and switch state into a result intent on success,
 * and a progress dialog covers each pending request.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.widget.DrawSeekBar;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraSettingClipImagesSettingActivity extends BaseActivity2 {
    private boolean clipEnabled = false;
    private String srcId;
    private TextView titleText;
    SettingsSwitch switcher;
    DrawSeekBar seekBar;
    /**
     * Maps a seek bar position on a 0..100 scale to the level value (minutes) at that index of
     * levels; keys are truncated, so with four levels they are 0, 33, 66 and 100.
     */
    HashMap<Integer, Integer> levelMap;
    /**
     * Snapped position from the last drag; -1 until the user first releases the bar.
     */
    int selectedProgress = -1;
    ArrayList<String> levels;
    TextView timeText;
    /**
     * Starting position on the 0..100 scale before snapping; 30 when no current level is passed
     * in.
     */
    private int initialProgress = -1;
    View seekBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_setting_clip_image_setting);

        initData();
        initViews();
    }

    private void initData() {
        if (levelMap == null) {
            levelMap = new HashMap<Integer, Integer>();
        }

        levels = getIntent().getStringArrayListExtra("com.cmcc.hemuyi.Setting_clip_image_levles");
        if (levels != null) {
            for (int i = 0; i < levels.size(); i++) {
                // Spreads indexes evenly over 0..100, e.g. index 2 of 4 gives 2/3*100 = 66.67,
                // truncated to key 66; with a single level 0/0 is NaN, which casts to key 0.
                double x = 1.0 * i / (levels.size() - 1) * 100;
                levelMap.put((int) x, Integer.valueOf(levels.get(i)));
            }
        }
        srcId = getIntent().getStringExtra("com.cmcc.hemuyi.src");

        String initLevel = getIntent().getStringExtra("com.cmcc.hemuyi.Setting_clip_image_current_level");
        Logger.debug(CameraSettingClipImagesSettingActivity.class.getSimpleName(), "cur_level is " + initLevel);

        if (!TextUtils.isEmpty(initLevel)) {
            // The current level is 1-based, so level 3 of 4 gives (3-1)/3*100 = 66.
            int x = (int) ((Integer.valueOf(initLevel) - 1) * 1.0 / (levels.size() - 1) * 100);
            initialProgress = x;
        } else {
            initialProgress = 30;
        }
    }

    @Override
    public void onBackPressed() {
        // Only a checked switch can save a level change; the switch state itself is posted by its
        // listener whenever it is toggled.
        if (switcher.isChecked()) {
            saveAndExit();
        } else {
            // exit directly
            finish();
        }

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.activity_clip_images_tv_title);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        seekBarLayout = findViewById(R.id.camera_setting_clip_image_setting_rl_seekbar);
        switcher = (SettingsSwitch) findViewById(R.id.camera_setting_clip_image_setting_switcher);
        clipEnabled = getIntent().getBooleanExtra("com.cmcc.hemuyi.Setting_clip_image_status", false);
        // check and hide the seekbar

        if (clipEnabled) {
            switcher.setChecked(true);
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            switcher.setChecked(false);
            seekBarLayout.setVisibility(View.GONE);
        }

        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton callBtn, boolean isChecked) {
                if (!isChecked) {
                    seekBarLayout.setVisibility(View.GONE);
                } else {
                    seekBarLayout.setVisibility(View.VISIBLE);
                }

                // Posts the new state right away and keeps the screen open (finish is false); a
                // result intent is set only if the request succeeds.
                saveSwitchState(false);
            }
        });

        timeText = (TextView) findViewById(R.id.camera_setting_siv_clip_image_setting_tv_time);
        seekBar = (DrawSeekBar) findViewById(R.id.camera_setting_siv_clip_image_setting_controller);
        // One section per level, so snapped positions can line up with the levelMap keys.
        seekBar.setSection(levels.size());
        seekBar.invalidate();

        // The starting position is snapped before the lookup below, which relies on the snapped
        // value equalling one of the levelMap keys.
        int seekBarProgress = getSectionProgress(this.initialProgress, seekBar.getMax());
        seekBar.setProgress(seekBarProgress);
        Logger.debug(CameraSettingClipImagesSettingActivity.class.getSimpleName(), "set progress is " + seekBarProgress);
        int minutes = levelMap.get(seekBarProgress);
        // Exactly 30 minutes is shown with the minutes string; any other value is shown in whole
        // hours, so 120 becomes 2.
        String str = minutes == 30 ? String.format(getString(R.string.setting_block_clip_image_time), minutes)
                : String.format(getString(R.string.setting_block_clip_image_time_hour), minutes / 60);

        timeText.setText(str);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the released position to the nearest section and writes it back, so the
                // bar only rests on level positions.
                int p = seekBar.getProgress();
                int x = getSectionProgress(p, seekBar.getMax());
                selectedProgress = x;
                seekBar.setProgress(selectedProgress);
                Logger.debug("CameraSettingClipImagesSettingActivity",
                        "current progress is " + selectedProgress);
                int minutes = levelMap.get(selectedProgress);

                String str = minutes == 30 ? String.format(getString(R.string.setting_block_clip_image_time), minutes)
                        : String.format(getString(R.string.setting_block_clip_image_time_hour), minutes / 60);
                timeText.setText(str);
            }
        });
    }

    private void saveAndExit() {
        // Turns the bar position back into a 1-based level: position 66 with levels 10, 30, 60,
        // 120 gives value 60 at index 2, so level 3; a value not found in levels gives 0.
        final int level = levels.indexOf(String.valueOf(levelMap.get(seekBar.getProgress()))) + 1;
        Logger.debug("CameraSettingClipImagesSettingActivity", "set level is : " + level);
        String initLevel = getIntent().getStringExtra("com.cmcc.hemuyi.Setting_clip_image_current_level");

        // A request is sent only when there was no initial level or the level differs from it;
        // otherwise the screen closes without setting a result.
        if (TextUtils.isEmpty(initLevel) || level != Integer.valueOf(initLevel)) {
            showProgressDialog();
            // Level 0 (no match) or a missing source id ends the screen without a request.
            if (level > 0 && !TextUtils.isEmpty(srcId)) {
                Logger.debug(getClass().getSimpleName(), "msrcId is " + srcId);

                PurchaseManager.postRequest(srcId, 1793,
                        16711681, level, new SettingCallback() {
                            @Override
                            public void onResult(String resourceid, int reqCode, int funCode,
                                                 Object data, int result) {
                                // The screen finishes whatever the result; only result 0 sets
                                // RESULT_OK with the chosen level and switch state.
                                dismissProgressDialog();
                                Logger.debug("CameraSettingClipImagesSettingActivity", "saveSettingByPath result is : " + result);
                                if (result == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.cmcc.hemuyi.ResultActionSetClipImageTime");
                                    intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_current_level", level);
                                    if (switcher.isChecked()) {
                                        intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_status", true);
                                    } else {
                                        intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_status", false);
                                    }
                                    setResult(Activity.RESULT_OK, intent);
                                }
                                finish();
                            }
                        });
            } else {
                dismissProgressDialog();
                finish();
            }

        } else {

            finish();
        }
    }

    /**
     * Save current clip state
     */
    final void saveSwitchState(final boolean finish) {
        // The finish flag only decides whether the callback closes the screen; the request sends
        // the switch state under a different function code than the level request.
        showProgressDialog();

        PurchaseManager.postRequest(srcId, 1793,
                16711682, switcher.isChecked(), new SettingCallback() {
                    @Override
                    public void onResult(String resourceid, int reqCode, int funCode,
                                         Object data, int result) {
                        dismissProgressDialog();
                        Logger.debug("CameraSettingClipImagesSettingActivity", "saveSettingByPath result is : " + result);
                        if (result == 0) {
                            Intent intent = new Intent();
                            intent.setAction("com.cmcc.hemuyi.ResultActionSetClipImageTime");
                            // The level is recomputed from the current bar position, as in
                            // saveAndExit, so the result carries both values even though only the
                            // switch state was sent.
                            intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_current_level", levels.indexOf(String
                                    .valueOf(levelMap.get(seekBar.getProgress()))) + 1);
                            if (switcher.isChecked()) {
                                intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_status", true);
                            } else {
                                intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_status", false);
                            }
                            setResult(Activity.RESULT_OK, intent);
                        }
                        if (finish) {
                            finish();
                        }
                    }
                });

    }

    /**
     * Snaps the progress to the nearest section position of the seek bar
     */
    final int getSectionProgress(int progress, int max) {
        // Stays 0 when progress lies outside every section pair.
        int result = 0;
        double[] sections = DrawSeekBar.sectionPositions;

        // Pairs each section position with the next; a progress on a shared boundary matches the
        // earlier pair first. With max 100 and neighbouring positions 0.33 and 0.66, progress 50
        // is 17 from 33 and 16 from 66, so 66 is returned; an exact midpoint goes to the upper end
        // because the test is strict.
        for (int i = 0; i < sections.length - 1; i++) {

            int max_x = (int) (max * sections[i]);
            int max_y = (int) (max * sections[i + 1]);

            if (progress >= max_x && progress <= max_y) {

                if (Math.abs(progress - max_x) < Math.abs(progress - max_y)) {
                    result = max_x;
                } else {
                    result = max_y;
                }

                break;
            }
        }

        return result;
    }

    private ProgressDialog progressDialog;

    protected void showProgressDialog() {
        // The dialog is built cancelable, then setCancelable(false) stops back presses from
        // closing it while a request is pending.
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.connecting_message), true, true);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(this.getResources().getDrawable(
                R.drawable.loading_anim_large));
    }

    protected void dismissProgressDialog() {
        // The reference is cleared after dismissing, so a second call does nothing; any exception
        // from dismiss is only printed.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
