/*
 * Lets the user name, retime and trim an event clip, then asks a background clip task to save it.
 * onCreate reads the event, source and download server from the Intent and picks a time zone. It
 * then clamps the clip length and builds the views. Later edits write straight into the shared
 * eventInfo object, through the title field, time picker and duration picker. saveEvent builds a
 * RecordData preset from that object and runs TimelineMakeClipTask. On success it opens either the
 * video player or the recorded-videos list, depending on AppConfig.nasVideoEnabled, and then
 * finishes.
 */
package com.arcsoft.privarex.setting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.RecordedVideosWithModeActivity;
import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.MakeClipListener;
import com.arcsoft.privarex.cloud.TimelineMakeClipTask;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.EventRecord;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeFormatUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.DurationPickerDialog;
import com.arcsoft.privarex.widget.NoStopTimePickerDialog;
import com.arcsoft.privarex.widget.OnDurationSetListener;
import com.arcsoft.engine.data.RecordData;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EventSaveEditActivity extends BaseActivity2 {
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * Shared, mutable event being edited; every picker and the title watcher write into it, and
     * saveEvent reads it back.
     */
    EventRecord eventInfo;
    /**
     * Default title derived from the start time; saveEvent falls back to it when the edited name
     * is empty.
     */
    private String title = "";
    private String source;
    private String downloadServer;
    /**
     * Set when saving starts and reused by openRecordedVideos, so that list is opened with the
     * same value the clip task received.
     */
    private long timestamp;
    private EditText titleEditText;

    TextView startTimeText, durationText;

    NoStopTimePickerDialog timePickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(DeviceUtils.isTablet(this) ? ActivityInfo
                .SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.event_save_edit);

        eventInfo = (EventRecord) getIntent().getSerializableExtra("com.cmcc.hemuyi.eventinfo");

        source = getIntent().getStringExtra("com.cmcc.hemuyi.src");

        downloadServer = getIntent().getStringExtra("com.cmcc.hemuyi.downloadserver");

        // The device zone is the default and is replaced only when the caller passes a non-empty
        // zone name.
        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneShortName = timeZone.getDisplayName();

        String timeZoneName = getIntent().getStringExtra("com.cmcc.hemuyi.timezone");

        if (!TextUtils.isEmpty(timeZoneName)) {
            timeZone = TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(timeZoneName));
            timeZoneShortName = TimeZoneUtils2.getZoneName(this, TimeZoneUtils2.findZoneId(timeZoneName));
        }

        // Called before initViews, so the formatting calls made there run after this zone and
        // 12/24-hour setup.
        DateUtils2.setTimeZoneAndFormat(timeZone, timeZoneShortName, android.text.format.DateFormat.is24HourFormat(this));

        if (eventInfo != null) {
            long endTime = eventInfo.getEndTime();
            long startTime = eventInfo.getStartTime();
            // Length is capped at 599000 ms (9:59). For example, start 0 and end 700000 give
            // 599000.
            long duration = Math.min(endTime - startTime, 599000);
            // Active events keep the capped length; inactive ones are reset to 30000 ms. So start
            // 1000 with an inactive event gives end 31000.
            eventInfo.setEndTime((eventInfo.isActive() ? duration : 30000) + eventInfo.getStartTime());
        }

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {
        findViewById(R.id.event_save_edit_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleEditText = (EditText) findViewById(R.id.event_save_edit_tv_title);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke copies the typed title into the event's start-date field, which
                // saveEvent later uses as the file name.
                eventInfo.setStartDate(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        startTimeText = (TextView) findViewById(R.id.event_save_edit_tv_start);
        durationText = (TextView) findViewById(R.id.event_save_edit_tv_duration);

        findViewById(R.id.event_save_edit_tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvent(eventInfo);
            }
        });

        // setOnClickListener does not re-enable the row, and the platform does not dispatch clicks
        // to a disabled view, so the picker below stays unreachable while it is disabled.
        findViewById(R.id.event_save_edit_ll_start).setEnabled(false);
        findViewById(R.id.event_save_edit_ll_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeded with the event's start, so only hour and minute change; date and seconds
                // carry over into the new start time.
                final Calendar  instance = Calendar.getInstance();
                instance.setTime(new Date(eventInfo.getStartTime()));

                // Both branches install the same time-set handler; only the dialog theme differs,
                // because the holo theme is used from Honeycomb on.
                if (DeviceUtils.getSdkInt() < Build.VERSION_CODES.HONEYCOMB) {
                    timePickerDialog = new NoStopTimePickerDialog(EventSaveEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            instance.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            instance.set(Calendar.MINUTE, minute);

                            // Only the start moves, so the end time stays fixed and the clip
                            // length changes with it.
                            eventInfo.setStartTime(instance.getTimeInMillis());

                            startTimeText.setText(DateUtils2.formatDateTime(EventSaveEditActivity.this, instance.getTimeInMillis()));
                            DeviceUtils.hideKeyboard(EventSaveEditActivity.this, view);
                        }
                    }, instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), DateFormat.is24HourFormat(EventSaveEditActivity.this));
                } else {
                    timePickerDialog = new NoStopTimePickerDialog(EventSaveEditActivity.this, AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            instance.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            instance.set(Calendar.MINUTE, minute);

                            eventInfo.setStartTime(instance.getTimeInMillis());

                            startTimeText.setText(DateUtils2.formatDateTime(EventSaveEditActivity.this, instance.getTimeInMillis()));
                            DeviceUtils.hideKeyboard(EventSaveEditActivity.this, view);
                        }
                    }, instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), DateFormat.is24HourFormat(EventSaveEditActivity.this));
                }

                timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Forwards to the dialog's own onClick so its time-set handling runs with
                        // the picked values.
                        timePickerDialog.onClick(dialog, which);
                    }
                });
                timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is hidden before cancelling, as in the time-set path, so
                        // neither way out leaves it open.
                        DeviceUtils.hideKeyboard(EventSaveEditActivity.this, startTimeText);
                        dialog.cancel();
                    }
                });

                timePickerDialog.setTitle(R.string.setting_schedule_turn_off_at);
                timePickerDialog.show();
            }
        });

        findViewById(R.id.event_save_edit_ll_duration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationPicker();
            }
        });

        if (eventInfo != null) {
            // Guarded by the null check because no views are filled when the Intent carried no
            // event.
            title = DateUtils2.formatFileName(this, eventInfo.getStartTime());

            titleEditText.setText(title);
            // Puts the cursor after the prefilled title so typing appends to it.
            titleEditText.setSelection(title.length());

            startTimeText.setText(DateUtils2.formatTimeDate(this, eventInfo.getStartTime()));
            durationText.setText(formatDuration(eventInfo.getEndTime() - eventInfo.getStartTime()));
        }
    }

    /**
     * Splits milliseconds into whole minutes and seconds and drops the remainder. For example,
     * 95400 gives 95 s, which becomes 1 min and 35 s.
     */
    private String formatDuration(long millis) {
        int seconds = (int) millis / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;

        return TimeFormatUtils.formatHourMinute(minutes, seconds);
    }

    final void showDurationPicker() {
        // Derives the picker's starting value from the current start/end pair, in whole seconds.
        final int currentDuration = (int) (eventInfo.getEndTime() - eventInfo.getStartTime()) / 1000;

        int minutes = currentDuration / 60;
        int seconds = currentDuration % 60;

        DurationPickerDialog dialog = new DurationPickerDialog(this, new OnDurationSetListener() {
            @Override
            public void onDurationSet(int minutes, int seconds) {
                // Built from the picked minutes and seconds. For example, 2 min 5 s gives 125000
                // ms.
                final long duration = (minutes * 60 + seconds) * 1000;

                // A zero total is ignored, so the previous end time and label stay in place.
                if (duration > 0) {
                    durationText.setText(TimeFormatUtils.formatHourMinute(minutes, seconds));
                    // Keeps the start fixed and moves only the end.
                    eventInfo.setEndTime(duration + eventInfo.getStartTime());
                }
            }
        }, minutes, seconds);
        dialog.show();
    }

    /**
     * Does nothing when there is no event or the activity is already finishing, so a second tap
     * during shutdown starts no task.
     */
    private void saveEvent(final EventRecord eventInfo) {
        if ((eventInfo != null) && !isFinishing()) {
            if (eventInfo.getStartDate() == null || eventInfo.getStartDate().equals("")) {
                // An emptied title falls back to the generated default.
                eventInfo.setStartDate(title);
            }

            hideKeyboard();

            final CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(source);

            timestamp = System.currentTimeMillis();
            final String fileName;
            // Adds the extension only when missing. "clip" becomes "clip.mp4", while "clip.mp4" is
            // kept as it is.
            if (eventInfo.getStartDate().endsWith(".mp4")) {
                fileName = eventInfo.getStartDate();
            } else {
                fileName = eventInfo.getStartDate() + ".mp4";
            }

            RecordData presetData = new RecordData();
            presetData.originPath = fileName;
            presetData.name = fileName;
            // Length in whole seconds; 30000 ms gives 30.
            presetData.duration = (int) (eventInfo.getEndTime() - eventInfo.getStartTime()) / 1000;
            // Both fields use the save moment in epoch seconds rather than the event's own start
            // time; startTime is stored as text and createTime as a number.
            presetData.startTime = (System.currentTimeMillis() / 1000) + "";
            presetData.createTime = System.currentTimeMillis() / 1000;
            presetData.itemId = "-1";
            presetData.fileType = 2;
            presetData.macId = source;

            presetData.nasId = "ArcSoftCloud";
            presetData.nasName = "ArcSoftCloud";
            presetData.providerName = "ArcSoftCloud";

            // The zone id is looked up from the camera's model name.
            presetData.timeZoneId = TimeZoneUtils2.findZoneId(cameraInfo.getModelName());

            TimelineMakeClipTask task = new TimelineMakeClipTask(this, eventInfo, cameraInfo,
                    new MakeClipListener() {
                        @Override
                        public void onMakeClipFinished(TimelineMakeClipTask request, boolean success, int errorCode, long[] itemIds) {
                            // The progress dialog is dismissed on both success and failure before
                            // the result is handled.
                            dismissProgress();

                            if (success) {
                                if (AppConfig.nasVideoEnabled) {
                                    playVideo(fileName, itemIds);
                                } else {
                                    openRecordedVideos();
                                }

                                // Runs after the next screen is started, so this editor leaves the
                                // back stack.
                                finish();
                            } else {
                                // Error 20041 gets a blocking dialog, 209 gets a file-name toast,
                                // and any other code gets the generic failure toast.
                                if (errorCode == 20041) {
                                    showErrorDialog(R.string.save_failed_no_space);
                                } else if (errorCode == 209) {
                                    DeviceUtils.showToast(EventSaveEditActivity.this, R.string.video_edit_invalid_file_name);
                                } else {
                                    DeviceUtils.showToast(EventSaveEditActivity.this, R.string.setting_failed);
                                }
                            }
                        }
                    }, !AppConfig.nasVideoEnabled, presetData, timestamp);

            task.execute();
        }
    }

    /**
     * Builds a non-cancelable alert titled with the app name, so the OK button is the only way to
     * close it.
     */
    protected void showErrorDialog(int msgId) {
        AlertDialog.Builder builder = null;
        builder = UiCompatUtils.createAlertDialogBuilder(EventSaveEditActivity.this)
                .setTitle(DeviceUtils.getAppName(this))
                .setMessage(msgId)
                .setPositiveButton(getResources().getString(
                        R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Opens the recorded-videos list for the camera found by source; it relies on timestamp having
     * been set by saveEvent.
     */
    final void openRecordedVideos() {
        final CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(source);

        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", "ArcSoftCloud");
        intent.putExtra("com.cmcc.hemuyi.iscloud", true);
        intent.putExtra("com.cmcc.hemuyi.fromplayer", true);

        intent.putExtra("com.cmcc.hemuyi.macid", cameraInfo.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.did", cameraInfo.getDid());
        intent.putExtra("com.cmcc.hemuyi.devicename", cameraInfo.getAddress());
        intent.putExtra("com.cmcc.hemuyi.dvrserviceid", cameraInfo.getServiceId());

        intent.putExtra("com.cmcc.hemuyi.timestamp", timestamp);
        intent.setClass(this, RecordedVideosWithModeActivity.class);

        startActivity(intent);
    }

    /**
     * Opens the player for the item ids returned by the clip task, titled with the file name minus
     * its extension.
     */
    final void playVideo(String videoName, long[] itemIds) {
        StatisticUtils.record(EventType.PlayRecordedVideo, ConnectionStep.Step1);
        Intent newintent = new Intent();
        newintent.putExtra("com.cmcc.hemuyi.src", eventInfo.getDeviceId());
        newintent.putExtra("com.cmcc.hemuyi.downloadserver", downloadServer);

        newintent.putExtra("com.cmcc.hemuyi.userdeftype", 1);
        newintent.putExtra("com.cmcc.hemuyi.itemids", itemIds);

        newintent.putExtra("com.cmcc.hemuyi.starttime", System.currentTimeMillis() / 1000);

        newintent.putExtra("com.cmcc.hemuyi.isnasvideo", true);

        newintent.putExtra("com.cmcc.hemuyi.iscloud", true);
        newintent.putStringArrayListExtra("recordedvideos_name", new ArrayList<String>());

        int extensionIndex = videoName.lastIndexOf('.');
        // Strips the text after the last dot only when the dot is not the first character.
        // "clip.mp4" gives "clip", while ".mp4" is kept whole.
        String msgTitle = (extensionIndex > 0) ? videoName.substring(0, extensionIndex) : videoName;

        newintent.putExtra("com.cmcc.hemuyi.Title", msgTitle);
        newintent.setClass(EventSaveEditActivity.this, VideoViewActivity.class);

        startActivity(newintent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the activity loses focus, so it does not stay over the next
        // screen.
        DeviceUtils.hideKeyboard(this, titleEditText);

        super.onPause();
    }

    private void hideKeyboard() {
        DeviceUtils.hideKeyboard(this, titleEditText);
    }

    final void dismissProgress() {
        DeviceUtils.dismissProgressDialog();
    }
}
