/*
 * Shows a dialog that turns a camera event into a saved clip, then submits it. setClip trims the
 * event's end time and opens the dialog. The title watcher and the two pickers write into the
 * shared clip record, and the OK button hands that record to saveClip. saveClip shows the
 * inherited progress dialog, builds a RecordData and runs a TimelineMakeClipTask. That task's
 * callback closes the progress and, on success, opens either the player or the cloud recordings
 * list depending on AppConfig.nasVideoEnabled. The constructor sets DateUtils2's time zone and
 * time format from the camera before any time is formatted here.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.cloud.MakeClipListener;
import com.arcsoft.privarex.cloud.TimelineMakeClipTask;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.EventRecord;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.TimeFormatUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.DurationPickerDialog;
import com.arcsoft.privarex.widget.NoStopTimePickerDialog;
import com.arcsoft.privarex.widget.OnDurationSetListener;
import com.arcsoft.engine.data.RecordData;
import com.arcsoft.ipcameratablet.CameraModel;
import com.arcsoft.ipcameratablet.RecordedVideosWithModeActivityEx;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ClipEditor extends BaseClipTask
{
    private static final Calendar calendar = Calendar.getInstance();
    
    /**
     * Download server address that openPlayer passes to the player.
     */
    private String serverUrl;
    
    /**
     * Wall-clock millis taken when saveClip starts; the same value goes to the clip task and,
     * after a success, to the cloud recordings screen as its timestamp.
     */
    private long requestTime;
    
    AlertDialog editDialog;
    
    /**
     * The event being edited. The dialog's listeners change its start date (which holds the
     * title), start time and end time in place, and saveClip reads them back.
     */
    EventRecord clip;
    
    /**
     * Kept in a field so the positive button's handler can forward its click to this dialog.
     */
    NoStopTimePickerDialog timePicker;
    
    private EditText titleEdit;
    
    /**
     * Default name built from the clip's start time; saveClip falls back to it when the clip's
     * start date is empty.
     */
    private String title = "";
    
    TextView startText;
    
    TextView durationText;
    
    public ClipEditor(Context context, CameraModel app, String serverUrl)
    {
        super(context, app);
        // The model name is the key for the time zone lookups here and in saveClip; with an empty
        // name DateUtils2 is not configured here.
        String clientid = app.getCameraInfo().getModelName();
        if (!TextUtils.isEmpty(clientid))
        {
            DateUtils2.setTimeZoneAndFormat(TimeZone.getTimeZone(TimeZoneUtils2.getTimeZoneId(clientid)),
                    TimeZoneUtils2.getZoneName(this.context,
                        TimeZoneUtils2.getTimeZoneId(clientid)),
                    DeviceUtils.getTimeFormat(context));
        }
        this.serverUrl = serverUrl;
    }
    
    @Override
    public void onCancel()
    {
        // Cancelling only closes the edit dialog; nothing here stops a clip request that was
        // already sent.
        if (editDialog != null)
        {
            editDialog.dismiss();
            editDialog = null;
        }
    }
    
    public void setClip(EventRecord clip)
    {
        this.clip = clip;
        if (this.clip != null)
        {
            // Active events keep their length, capped at 599 seconds; others default to 30 seconds
            final long minlen = Math.min(clip.getEndTime() - clip.getStartTime(), 599 * 1000);
            this.clip.setEndTime(this.clip.getStartTime()
                + (this.clip.isActive() ? minlen : 30 * 1000));
        }
        // The dialog is shown even for a null clip; its fields then stay blank and OK does
        // nothing, because saveClip ignores null.
        showEditDialog();
    }
    
    /**
     * Inflates the edit layout, wires the title watcher and the picker rows, fills the fields from
     * the clip and shows a non-cancelable dialog whose OK button calls saveClip.
     */
    private void showEditDialog()
    {
        final Context ctx = context;
        
        app.getDeviceId();
        
        final LayoutInflater inflater =
            LayoutInflater.from(ctx);
        final View view =
            inflater.inflate(R.layout.event_save_edit, null);
        View top = view.findViewById(R.id.make_clip_root);
        top.setBackgroundColor(ctx
            .getResources().getColor(R.color.clr_white));
        view.findViewById(R.id.top_bar).setVisibility(View.GONE);
        View dulinev = view.findViewById(R.id.duration_bottom_line);
        dulinev.setVisibility(View.GONE);
        
        titleEdit = (EditText)view
            .findViewById(R.id.event_save_edit_tv_title);
        // Each edit copies the title text into the clip's start date, which saveClip later turns
        // into the file name. The setText further down fires this as well, so the default name is
        // stored even if the user never types.
        titleEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void afterTextChanged(Editable s)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                int count, int after)
            {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start,
                int before, int count)
            {
                if (clip != null)
                {
                    clip.setStartDate(s.toString());
                }
            }
        });
        
        startText = (TextView)view
            .findViewById(R.id.event_save_edit_tv_start);
        durationText = (TextView)view
            .findViewById(R.id.event_save_edit_tv_duration);
        
        // The start row is disabled, so taps on it don't trigger the time picker listener attached
        // below.
        view.findViewById(R.id.event_save_edit_ll_start).setEnabled(false);
        view.findViewById(R.id.event_save_edit_ll_start)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // A fresh calendar seeded from the clip start keeps its date and seconds, and
                    // only the hour and minute change; for example, 10:05:30 set to 11:20 gives
                    // 11:20:30.
                    final Calendar pickerCalendar = Calendar.getInstance();
                    pickerCalendar.setTime(new Date(clip
                        .getStartTime()));
                    final TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker view1,
                            int hourOfDay, int minute)
                        {
                            pickerCalendar.set(Calendar.HOUR_OF_DAY,
                                hourOfDay);
                            pickerCalendar.set(Calendar.MINUTE,
                                minute);
                            // Only the start moves and the end time is left as it is, so the clip
                            // length becomes the old end minus the new start.
                            clip.setStartTime(pickerCalendar
                                .getTimeInMillis());
                            startText.setText(DateUtils2
                                .formatTime(context,
                                    pickerCalendar
                                        .getTimeInMillis()));
                            
                            DeviceUtils.hideSoftInput(context, view1);
                        }
                    };
                    
                    // Older platforms get the default dialog theme
                    if (DeviceUtils.getSdkVersion() < 11)
                    {
                        
                        timePicker = new NoStopTimePickerDialog(
                            context, listener,
                            pickerCalendar.get(Calendar.HOUR_OF_DAY),
                            pickerCalendar.get(Calendar.MINUTE),
                            DateFormat.is24HourFormat(context));
                    }
                    else
                    {
                        timePicker = new NoStopTimePickerDialog(
                            context,
                            TimePickerDialog.THEME_HOLO_LIGHT,
                            listener,
                            pickerCalendar.get(Calendar.HOUR_OF_DAY),
                            pickerCalendar.get(Calendar.MINUTE),
                            DateFormat.is24HourFormat(context));
                    }
                    timePicker.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        context.getString(R.string.done),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                DialogInterface dialog, int which)
                            {
                                
                                // Passes the click to the picker dialog's own onClick so that its
                                // time-set handling runs.
                                timePicker.onClick(dialog, which);
                            }
                        });
                    
                    timePicker.setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        context.getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(
                                DialogInterface dialog, int which)
                            {
                                // Cancel closes the picker without changing the clip.
                                DeviceUtils.hideSoftInput(context,
                                    startText);
                                dialog.cancel();
                            }
                        });
                    
                    timePicker
                        .setTitle(R.string.setting_schedule_turn_off_at);
                    timePicker.show();
                }
            });
        
        view.findViewById(R.id.event_save_edit_ll_duration)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    showDurationPicker();
                }
            });
        // The dialog fields are filled only when a clip is present.
        if (clip != null)
        {
            title = DateUtils2.formatFileName(context,
                clip.getStartTime());
            
            titleEdit.setText(title);
            // Places the cursor after the default name, so typing adds to its end.
            titleEdit.setSelection(title.length());
            
            startText.setText(DateUtils2.formatTimeDate(context,
                clip.getStartTime()));
            durationText.setText(formatDuration(clip.getEndTime()
                - clip.getStartTime()));
            
        }
        
        // OK saves before hiding the keyboard and dismissing. Cancel only dismisses, and any edits
        // already written into the clip stay there.
        editDialog = new DialogBuilder(context)
            .setTitle(ctx.getResources().getString(R.string.make_clips))
            .setView(view)
            .setNegativeButton(context.getResources()
                .getString(R.string.btn_cancel),
                new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        DeviceUtils.hideSoftInput(ctx, view);
                        editDialog.dismiss();
                    }
                })
            .setPositiveButton(context.getResources().getString(R.string.btn_ok),
                new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        saveClip(clip);
                        DeviceUtils.hideSoftInput(ctx, view);
                        editDialog.dismiss();
                    }
                }).create();
        
        editDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog)
            {
                
            }
        });
        
        // The dialog is not cancelable, so only its two buttons or onCancel close it.
        editDialog.setCancelable(false);
        editDialog.show();
        editDialog.getWindow().setBackgroundDrawableResource(
            R.color.clr_white);
        
    }
    
    private String formatDuration(long duration)
    {
        // Example: 599000 ms gives d = 599, which is passed on as 9 minutes and 59 seconds.
        int d = (int)duration / 1000;
        return TimeFormatUtils.formatHourMinute(d / 60, d % 60);
    }
    
    final void showDurationPicker()
    {
        // Without a clip there is no length to edit, so no picker is shown.
        if (clip == null)
        {
            return;
        }
        // The picker opens at the current length; for example, 30000 ms opens at 0 minutes and 30
        // seconds.
        int d =
            (int)(clip.getEndTime() - clip.getStartTime()) / 1000;
        final int minutesNewDuration = d / 60;
        final int secondsNewDuration = d % 60;
        DurationPickerDialog dialog = new DurationPickerDialog(
            context, new OnDurationSetListener() {
                @Override
                public void onDurationSet(int minutes, int seconds)
                {
                    long duration =
                        minutes * 60 * 1000 + seconds * 1000;
                    // A zero length is ignored and the old end is kept. Otherwise the end becomes
                    // start plus the new length, so 2 min 15 s gives 135000 ms. No 599-second cap
                    // is applied here, unlike in setClip.
                    if (duration > 0)
                    {
                        
                        durationText
                            .setText(TimeFormatUtils
                                .formatHourMinute(minutes,
                                    seconds));
                        clip.setEndTime(clip.getStartTime()
                            + duration);
                    }
                }
            }, minutesNewDuration, secondsNewDuration);
        dialog.show();
    }
    
    final void saveClip(final EventRecord clip)
    {
        if (clip != null)
        {
            // The title watcher normally fills the start date; the default title covers a start
            // date that is empty or was never set.
            if (clip.getStartDate() == null
                || clip.getStartDate().equals(""))
            {
                clip.setStartDate(title);
            }
            final String fileName;
            // The user can't dismiss this progress dialog; the task callback below dismisses it
            // before it handles either outcome.
            showProgress(context
                .getString(R.string.connecting_message));
            requestTime = System.currentTimeMillis();
            
            // Adds .mp4 only when it is missing: "Front door" becomes "Front door.mp4", while
            // "a.mp4" stays the same.
            if (clip.getStartDate().endsWith(".mp4")){
                fileName =  clip.getStartDate();
            }else {
                fileName =  clip.getStartDate()+".mp4";
            }
            
            RecordData rd = new RecordData();
            rd.name = fileName;
            rd.displayName = fileName;
            // Duration is in whole seconds from the edited start and end. The start and create
            // times are the current time in epoch seconds, not the clip's start.
            rd.duration = (int)(clip.getEndTime() - clip.getStartTime()) / 1000;
            rd.startTime = ""+System.currentTimeMillis()/1000;
            rd.createTime = System.currentTimeMillis()/1000;
            rd.fileSize = -1;
            rd.storageType = 2;
            rd.macName = app.getName();
            rd.nasId = "ArcSoftCloud";
            rd.nasName = "ArcSoftCloud";
            rd.providerName = "ArcSoftCloud";
            String clientid = app.getCameraInfo().getModelName();
            // Uses the same model-name key as the time zone lookup in the constructor.
            rd.timeZone = TimeZoneUtils2.getTimeZoneId(clientid);
            new TimelineMakeClipTask(context, clip, app
                .getCameraInfo(), new MakeClipListener() {
                    
                    @Override
                    public void onMakeClipFinished(
                        TimelineMakeClipTask task, boolean success,
                        int err, long[] id)
                    {
                        // Progress is closed first, whether the request succeeded or failed.
                        dismissProgress();
                        
                        if (success)
                        {
                            // The field is cleared after dismissing, so a later cancel() finds no
                            // dialog to close.
                            if (editDialog != null)
                            {
                                editDialog.dismiss();
                                editDialog = null;
                            }
                            // nasVideoEnabled picks where to go next: when it is off, the cloud
                            // recordings list opens; when it is on, the new clip plays using the
                            // ids the task returned.
                            if (!AppConfig.nasVideoEnabled)
                            {
                                openCloudRecordings();
                            }else {
                                openPlayer(fileName, id);
                            }
                            
                        }
                        else
                        {
                            // 20041: no storage space left
                            if (err == 20041)
                            {
                                showError(R.string.save_failed_no_space);
                            }
                            else
                            {
                                // Any other error code gets a generic failure toast.
                                DeviceUtils
                                    .showToast(context,
                                        R.string.setting_failed);
                            }
                        }
                    }
                }, true, rd,
                requestTime).execute();
        }
    }
    
    /**
     * Modal alert titled with the app name; only its OK button closes it.
     */
    protected void showError(int msg)
    {
        AlertDialog dialog = UiCompatUtils
            .createAlertDialogBuilder(context)
            .setTitle(DeviceUtils.getAppName(context))
            .setMessage(msg)
            .setPositiveButton(
                context.getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1,
                        int which)
                    {
                        dialog1.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }
    
    final void openPlayer(String fileName, long[] id)
    {
        
        // Records the first step of a play-recorded-video statistic before the player is launched.
        StatisticUtils.recordStep(EventType.PlayRecordedVideo, ConnectionStep.Step1);
        final Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", clip.getDeviceId());
        intent.putExtra("com.cmcc.hemuyi.downloadserver", serverUrl);
        final int player = 1;
        intent.putExtra("com.cmcc.hemuyi.userdeftype", player);
        intent.putExtra("com.cmcc.hemuyi.itemids", id);
        // The start time extra is the current time in epoch seconds.
        final long startTime = System.currentTimeMillis() / 1000;
        intent.putExtra("com.cmcc.hemuyi.starttime", startTime);
        intent.putExtra("com.cmcc.hemuyi.isnasvideo", true);
        intent.putExtra("com.cmcc.hemuyi.iscloud", true);
        intent.putStringArrayListExtra(
            "recordedvideos_name",
            new ArrayList<String>());
        // Strips the extension for the title: "Front door.mp4" gives "Front door". A name with no
        // dot, or whose last dot is at index 0, is used whole.
        int dotPos = fileName.lastIndexOf('.');
        String title = dotPos > 0 ? fileName.substring(0, dotPos) : fileName;
        intent.putExtra("com.cmcc.hemuyi.Title", title);
        intent.setClass(context, VideoViewActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Opens the recordings list for the cloud source instead of a single video.
     */
    final void openCloudRecordings()
    {
        CameraInfo camera = app.getCameraInfo();
        final Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src",
            "ArcSoftCloud");
        intent.putExtra("com.cmcc.hemuyi.iscloud", true);
        intent.putExtra("com.cmcc.hemuyi.fromplayer", true);
        // Passes the camera's identifiers, together with the requestTime stamped when the save
        // began.
        intent.putExtra("com.cmcc.hemuyi.macid", camera.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.did", camera.getDid());
        intent.putExtra("com.cmcc.hemuyi.devicename", camera.getAddress());
        intent.putExtra("com.cmcc.hemuyi.dvrserviceid", camera.getServiceId());
        intent.putExtra("com.cmcc.hemuyi.timestamp", requestTime);
        intent.setClass(context, RecordedVideosWithModeActivityEx.class);
        context.startActivity(intent);
        
    }
}
