/*
 * Lets the user choose a camera's night-vision mode (off, on or auto) and, in auto mode, a
 * sensitivity step on a slider, then hands the final values back to the caller. Starting values
 * arrive in the fragment arguments. Taps and slider releases go through sendSetting, which either
 * applies a change at once and keeps the old value in a SettingSnapshot for rollback, or waits
 * behind a progress dialog when AppConfig.waitForSettingResult is set. The slider maps to either a
 * single level or an open/close threshold pair, depending on whether a positive level was
 * supplied. Back or a title tap returns all four values through the BundleCallback.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.CameraSettingSender;
import com.arcsoft.privarex.purchase.SendCallbacks;
import com.arcsoft.privarex.utils.SystemUtils;
import com.arcsoft.privarex.widget.DrawSeekBar;

public class CameraSettingNightVisionSensitivityFragment extends BaseFragment {
    private View rootView;
    private TextView offText;
    private TextView onText;
    private TextView autoText;
    private View autoDivider;
    private SeekBar sensitivitySeekBar;
    private View controllerLayout;

    private CameraInfo camera;

    /**
     * Mode code: 0 off, 1 on, 2 auto; -1 when the argument key is missing, which matches no branch
     * of updateNightVisionUi.
     */
    private int nightVisionStatus;
    /**
     * A positive level switches the slider to level mode, where progressToValues and
     * valueToProgress deal in one step number instead of a threshold pair; -1 keeps threshold
     * mode.
     */
    private int sensitivityLevel = -1;
    /**
     * Sent together with sensitivityClose under code 73; only sensitivityOpen decides the slider
     * position through valueToProgress.
     */
    private int sensitivityOpen;
    private int sensitivityClose;

    // 自动
    private boolean autoMode;

    // 每档对应的开启/关闭阈值
    private static final int[] thresholdsHigh = {974, 954, 934, 914, 894};
    /**
     * Index i of both tables is sent together as the pair for slider step i; valueToProgress
     * searches only thresholdsHigh and relies on it falling strictly from index 0 to 4.
     */
    private static final int[] thresholdsLow =  {868, 858, 848, 858, 868};

    /**
     * Holds the values replaced by the latest optimistic apply, one slot per field, so
     * revertSetting can restore only one change back.
     */
    private SettingSnapshot snapshot = new SettingSnapshot();

    public CameraSettingNightVisionSensitivityFragment() {
    }

    public CameraSettingNightVisionSensitivityFragment(BundleCallback callback, FragmentActivity activity) {
        super(callback, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key missing from a present bundle reads as -1; with no bundle at all, camera stays
        // null and the fields keep their declared initial values.
        Bundle args = getArguments();
        if (args != null) {
            String src = args.getString("com.cmcc.hemuyi.src");
            camera = CameraManager.getInstance().getCameraInfo(src);
            nightVisionStatus = args.getInt("com.cmcc.hemuyi.NightVisionStatus", -1);
            sensitivityLevel = args.getInt("com.cmcc.hemuyi.SensitivityLevel", -1);
            sensitivityOpen = args.getInt("com.cmcc.hemuyi.NightVisionSensitivityOpen", -1);
            sensitivityClose = args.getInt("com.cmcc.hemuyi.NightVisionSensitivityClose", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.camera_setting_night_vision_sensitivity, null);
        initViews();
        return rootView;
    }

    @Override
    protected boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnResult();
                break;

            default:
                result = super.handleKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    private void initViews() {
        rootView.findViewById(R.id.sensitive_tv_title).setOnClickListener(clickListener);

        autoText = (TextView) rootView.findViewById(R.id.night_vision_tv_auto);
        autoText.setOnClickListener(clickListener);

        sensitivitySeekBar = (SeekBar) rootView.findViewById(R.id.night_vision_sb_controller);
        sensitivitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The listener is attached first but acts only in onStopTrackingTouch, so this
        // programmatic move sends nothing.
        sensitivitySeekBar.setProgress(valueToProgress(sensitivityOpen));

        controllerLayout = rootView.findViewById(R.id.night_vision_ll_controller);
        offText = (TextView) rootView.findViewById(R.id.night_vision_tv_off);
        offText.setOnClickListener(clickListener);

        onText = (TextView) rootView.findViewById(R.id.night_vision_tv_on);
        onText.setOnClickListener(clickListener);

        autoDivider = rootView.findViewById(R.id.night_vision_v_auto_divider);
        updateNightVisionUi();
    }

    /**
     * Ticks the row matching nightVisionStatus and shows the sensitivity controller only in auto
     * mode (2), where the auto divider is hidden; any other status changes nothing.
     */
    private void updateNightVisionUi() {
        if (nightVisionStatus == 0) {
            setCheckedDrawable(offText, true);
            setCheckedDrawable(onText, false);
            setCheckedDrawable(autoText, false);

            autoDivider.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.GONE);
        } else if (nightVisionStatus == 1) {
            setCheckedDrawable(offText, false);
            setCheckedDrawable(onText, true);
            setCheckedDrawable(autoText, false);

            autoDivider.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.GONE);
        } else if (nightVisionStatus == 2) {
            setCheckedDrawable(offText, false);
            setCheckedDrawable(onText, false);
            setCheckedDrawable(autoText, true);

            autoDivider.setVisibility(View.GONE);
            autoMode = false;
            controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setCheckedDrawable(TextView textView, boolean selected) {
        if (selected) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_tick, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each mode row sends code 21 only when it differs from the current status, so tapping
            // the ticked row again makes no request.
            if (v.getId() == R.id.sensitive_tv_title) {
                returnResult();
            } else if (v.getId() == R.id.night_vision_tv_off) {
                if (nightVisionStatus != 0)
                    sendSetting(21, 0);
            } else if (v.getId() == R.id.night_vision_tv_on) {
                if (nightVisionStatus != 1)
                    sendSetting(21, 1);
            } else if (v.getId() == R.id.night_vision_tv_auto) {
                if (nightVisionStatus != 2)
                    sendSetting(21, 2);
            }
        }

    };

    /**
     * Packs all four values under the same keys onCreate reads, so the caller can pass them back
     * on the next open; with no callback nothing is reported.
     */
    private void returnResult() {
        Bundle bundle = new Bundle();
        bundle.putInt("com.cmcc.hemuyi.NightVisionStatus", nightVisionStatus);
        bundle.putInt("com.cmcc.hemuyi.SensitivityLevel", sensitivityLevel);
        bundle.putInt("com.cmcc.hemuyi.NightVisionSensitivityOpen", sensitivityOpen);
        bundle.putInt("com.cmcc.hemuyi.NightVisionSensitivityClose", sensitivityClose);

        if (callback != null) {
            callback.onResult(bundle);
        }
    }

    /**
     * Optimistic apply: code 21 takes an Integer status and refreshes the rows; code 73 takes an
     * int array, one element for a level, two for an open/close pair. The replaced values go to
     * snapshot first so revertSetting can restore them.
     */
    private void applySetting(int code, Object value) {
        if (code == 21) {
            snapshot.previousStatus = nightVisionStatus;
            nightVisionStatus = (Integer) value;
            updateNightVisionUi();
        } else if (code == 73) {
            int[] array = (int[]) value;
            if (array.length == 1) {
                snapshot.previousLevel = sensitivityLevel;
                sensitivityLevel = array[0];
            } else {
                snapshot.previousOpen = sensitivityOpen;
                snapshot.previousClose = sensitivityClose;
                sensitivityOpen = array[0];
                sensitivityClose = array[1];
            }
        }
    }

    /**
     * Uses the failed value's array length to pick which snapshot fields to restore; the seek bar
     * is reset separately by the failure branch in sendSetting.
     */
    private void revertSetting(int code, Object value) {
        if (code == 21) {
            nightVisionStatus = snapshot.previousStatus;
            updateNightVisionUi();
        } else if (code == 73) {
            int[] array = (int[]) value;
            if (array.length == 1) {
                sensitivityLevel = snapshot.previousLevel;
            } else {
                sensitivityOpen = snapshot.previousOpen;
                sensitivityClose = snapshot.previousClose;
            }
        }
    }

    private void sendSetting(final int code, final Object value) {
        // In wait mode nothing changes until the camera answers; otherwise the change shows at
        // once and is rolled back on failure.
        if (AppConfig.waitForSettingResult) {
            showProgressDialog();
        } else {
            applySetting(code, value);
        }

        CameraSettingSender.sendSetting(camera.getSrcId(), code, value, new SendCallbacks.OnSettingEndListener() {
            @Override
            public void onEnd(String src, int id, int code, Object value, int result) {
                // Replies for another camera or after the view is destroyed are dropped; code and
                // value here are the reply's own, shadowing the outer parameters.
                if (camera.getSrcId().equalsIgnoreCase(src)) {
                    if (!isViewDestroyed()) {
                        dismissProgressDialog();

                        if (result == 0) {
                            if (code == 21) {
                                // In optimistic mode the status was already applied, so only wait
                                // mode stores it here; code 73 values are stored in both modes, a
                                // plain repeat in optimistic mode.
                                if (AppConfig.waitForSettingResult) {
                                    nightVisionStatus = (Integer) value;
                                    updateNightVisionUi();
                                }
                            } else if (code == 73) {
                                int[] array = (int[]) value;
                                if (array.length == 1) {
                                    sensitivityLevel = array[0];
                                } else {
                                    sensitivityOpen = array[0];
                                    sensitivityClose = array[1];
                                }
                            }
                        } else {
                            if (!AppConfig.waitForSettingResult)
                                revertSetting(code, value);

                            SystemUtils.showToast(activity, R.string.setting_failed);
                            if (code == 21) {
                            } else if (code == 73) {
                                // The user already moved the slider, so it is put back to the
                                // position of the values still held.
                                sensitivitySeekBar.setProgress(valueToProgress(sensitivityOpen));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Snaps progress to the nearer end of the step interval containing it, with step positions
     * scaled by max; a tie goes to the upper end because the comparison is strict. If an interval
     * scaled to 25 and 50, 37 would go to 25 (12 < 13) and 38 to 50. Progress in no interval
     * returns 0.
     */
    private int snapProgress(int progress, int max) {
        double[] positions = DrawSeekBar.stepPositions;
        for (int i = 0; i < positions.length - 1; i++) {
            int low = (int)(positions[i] * max);
            int high = (int)(positions[i + 1] * max);
            if (progress >= low && progress <= high) {
                return Math.abs(progress - low) < Math.abs(progress - high) ? low : high;
            }
        }

        progress = 0;
        return progress;
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the release is handled, so dragging sends nothing until the thumb is let go and
            // snapped.
            int progress = seekBar.getProgress();
            progress = snapProgress(progress, seekBar.getMax());
            seekBar.setProgress(progress);

            // Reads back the snapped progress and sends code 73 only when the result differs from
            // the values already held.
            int[] values = progressToValues(seekBar.getProgress());
            if (values.length == 1) {
                if (values[0] != sensitivityLevel) {
                    sendSetting(73, values);
                }
            } else if (values.length == 2) {
                if (values[0] != sensitivityOpen || values[1] != sensitivityClose) {
                    sendSetting(73, values);
                }
            }
        }
    };

    /**
     * In level mode progress maps to steps by progress / 25 + 1, so 0 gives 1, 50 gives 3 and 100
     * gives 5. Otherwise only exactly 0, 25, 50, 75 and 100 pick table index 0 to 4, and any other
     * progress falls back to the middle pair {934, 848}.
     */
    private int[] progressToValues(int progress) {
        if (sensitivityLevel > 0) {
            return new int[] {progress / 25 + 1};
        } else {
            if (progress== 0) {
                return new int[] {thresholdsHigh[0], thresholdsLow[0]};
            } else if (progress == 25) {
                return new int[] {thresholdsHigh[1], thresholdsLow[1]};
            } else if (progress == 50) {
                return new int[] {thresholdsHigh[2], thresholdsLow[2]};
            } else if (progress == 75) {
                return new int[] {thresholdsHigh[3], thresholdsLow[3]};
            } else if (progress == 100) {
                return new int[] {thresholdsHigh[4], thresholdsLow[4]};
            }

            return new int[] {thresholdsHigh[2], thresholdsLow[2]};
        }
    }

    /**
     * Inverse of progressToValues, giving a step position times 100. Level mode ignores value and
     * needs sensitivityLevel between 1 and the number of step positions. In threshold mode, 974 or
     * more gives step 0, 894 or less (including -1) gives step 4, and values between take the
     * nearer bracketing entry of thresholdsHigh, ties going to the later step: 950 is 4 from 954
     * against 16 from 934, so step 1.
     */
    private int valueToProgress(int value) {
        if (sensitivityLevel > 0) {
            return (int) (DrawSeekBar.stepPositions[sensitivityLevel - 1] * 100);
        } else {
            if (value >= thresholdsHigh[0]) {
                return (int) (DrawSeekBar.stepPositions[0] * 100);
            } else if (value > thresholdsHigh[4]) {
                for (int i = 0; i < thresholdsHigh.length - 1; i++) {
                    if (thresholdsHigh[i] >= value && thresholdsHigh[i + 1] <= value) {
                        return Math.abs(thresholdsHigh[i] - value) < Math.abs(thresholdsHigh[i + 1] - value) ?
                                (int) (DrawSeekBar.stepPositions[i] * 100) : (int) (DrawSeekBar.stepPositions[i + 1] * 100);
                    }
                }

                return (int) (DrawSeekBar.stepPositions[2] * 100);
            }
        }

        return (int) (DrawSeekBar.stepPositions[4] * 100);
    }

    /**
     * Maps a checked state to code 21 with status 1 and an unchecked state to status 0.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                sendSetting(21, 1);
            } else {
                sendSetting(21, 0);
            }
        }
    };

    /**
     * One saved copy of each field from before an optimistic apply; previousLevel starts at -1 to
     * match sensitivityLevel's default.
     */
    private class SettingSnapshot {
        int previousStatus;
        int previousLevel = -1;
        int previousOpen;
        int previousClose;
    }
}
