/*
 * Shows the camera's schedules from the activity's scheduleList, one row each with a normal layer
 * and a cover layer; the cover is shown when the schedule is selected. Each row has a title, an
 * on/off switch and a summary line from formatSummary. Toggling the normal switch leaves the
 * activity's list untouched: it copies every schedule, changes the copy's status and passes the
 * whole list to submitSchedules. In selection mode the switch takes no clicks.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;

class ScheduleAdapter2 extends BaseAdapter
{
    ScheduleAdapter2(final CameraSettingAutoTurnScheduleActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public int getCount() {
        return (this.activity.scheduleList != null) ? this.activity.scheduleList.size() : 0;
    }
    
    public ScheduleInfo getSchedule(final int position) {
        return (this.activity.scheduleList != null) ? this.activity.scheduleList.get(position) : null;
    }
    
    @Override
    public Object getItem(final int position) {
        return this.getSchedule(position);
    }
    
    @Override
    public long getItemId(final int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // No null check on scheduleList is needed here, since getCount reports no rows while it is
        // null.
        final ScheduleInfo scheduleInfo = this.activity.scheduleList.get(position);
        View view;
        if (scheduleInfo == null) {
            view = null;
        }
        else {
            // A new row is inflated every time, so colors and listeners from a previous schedule
            // never carry over and no state needs resetting.
            view = LayoutInflater.from((Context)this.activity).inflate(R.layout.camera_setting_auto_turn_schedule_item, (ViewGroup)null);
            final TextView titleView = (TextView)view.findViewById(R.id.auto_turn_schedule_item_tv_title);
            final TextView coverTitleView = (TextView)view.findViewById(R.id.auto_turn_schedule_item_rl_cover_tv_title);
            // An unnamed schedule gets a numbered default title from its 1-based position; the row
            // at position 0 is numbered 1.
            if (scheduleInfo.getName() == null || scheduleInfo.getName().equals("")) {
                titleView.setText((CharSequence)String.format(this.activity.getString(R.string.setting_schedule_title), new Object[] { position + 1 }));
                coverTitleView.setText((CharSequence)String.format(this.activity.getString(R.string.setting_schedule_title), new Object[] { position + 1 }));
            }
            else {
                titleView.setText((CharSequence)scheduleInfo.getName());
                coverTitleView.setText((CharSequence)scheduleInfo.getName());
            }
            final SettingsSwitch statusSwitch = (SettingsSwitch)view.findViewById(R.id.auto_turn_schedule_item_ss_switcher);
            // The saved state is set before the listener is added, so showing the row does not
            // submit anything.
            statusSwitch.setChecked(scheduleInfo.isStatus());
            statusSwitch.setClickable(true);
            statusSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean status) {
                    // Submit copies of all schedules with this item's status toggled
                    final ArrayList<ScheduleInfo> list = new ArrayList<ScheduleInfo>(activity.scheduleList.size());
                    for (final ScheduleInfo schedule : activity.scheduleList) {
                        list.add(schedule.copy());
                    }
                    // Only the copy at this position changes; the schedules in the activity's list
                    // are not modified.
                    list.get(position).setStatus(status);
                    activity.submitSchedules(list);
                }
            });
            final SettingsSwitch coverSwitch = (SettingsSwitch)view.findViewById(R.id.auto_turn_schedule_item_rl_cover_ss_switcher);
            coverSwitch.setChecked(scheduleInfo.isStatus());
            // The cover switch only mirrors the status and takes no clicks.
            coverSwitch.setClickable(false);
            final TextView contentView = (TextView)view.findViewById(R.id.auto_turn_schedule_item_tv_content);
            final TextView coverContentView = (TextView)view.findViewById(R.id.auto_turn_schedule_item_rl_cover_tv_content);
            contentView.setText((CharSequence)this.formatSummary(scheduleInfo));
            coverContentView.setText((CharSequence)this.formatSummary(scheduleInfo));
            final View coverLayer = view.findViewById(R.id.auto_turn_schedule_item_rl_cover);
            final View normalLayer = view.findViewById(R.id.auto_turn_schedule_item_rl_normal);
            // Selection mode overrides the clickable set above, and the content gets a plain
            // background color in place of the pressable item style.
            if (this.activity.selectionMode) {
                statusSwitch.setClickable(false);
                contentView.setBackgroundColor(this.activity.getResources().getColor(R.color.clr_camera_setting_item_normal));
            }
            else {
                statusSwitch.setClickable(true);
                contentView.setBackgroundResource(R.drawable.camera_setting_item_style);
            }
            // Exactly one layer is visible: the cover for a selected schedule, the normal layer
            // otherwise.
            if (activity.scheduleList.get(position).isSelected()) {
                coverLayer.setVisibility(View.VISIBLE);
                normalLayer.setVisibility(View.GONE);
            }
            else {
                normalLayer.setVisibility(View.VISIBLE);
                coverLayer.setVisibility(View.GONE);
            }
            // Only disabled schedules change title and content color; enabled ones keep the
            // layout's colors because each row is new.
            if (!scheduleInfo.isStatus()) {
                contentView.setTextColor(this.activity.getResources().getColor(R.color.clr_camera_setting_title_disable));
                titleView.setTextColor(this.activity.getResources().getColor(R.color.clr_camera_setting_title_disable));
            }
        }
        return view;
    }
    
    /**
     * Builds the line "<device> <action> <summary>". The action string depends on the activity's
     * scheduleType and the schedule's type, where 1 picks the "will"/"on" text and anything else
     * picks "willnot"/"off".
     */
    private String formatSummary(final ScheduleInfo scheduleInfo) {
        // The camera's address fills the device slot of the line, and the schedule's own summary
        // fills the other.
        final String device = this.activity.cameraInfo.getAddress();
        final String summary = scheduleInfo.buildSummary(false, true);
        String line;
        // The screen type is matched without regard to case, so any other scheduleType, including
        // null, uses the auto-turn texts.
        if ("com.cmcc.hemuyi.ScheduleAlerts".equalsIgnoreCase(this.activity.scheduleType)) {
            if (scheduleInfo.getScheduleType() == 1) {
                line = String.format(this.activity.getString(R.string.setting_schedule_alerts_on_off_item_notification_content_will), device, summary);
            }
            else {
                line = String.format(this.activity.getString(R.string.setting_schedule_alerts_on_off_item_notification_content_willnot), device, summary);
            }
        }
        else if (scheduleInfo.getScheduleType() == 1) {
            line = String.format(this.activity.getString(R.string.setting_schedule_auto_turn_on_off_item_content_on), device, summary);
        }
        else {
            line = String.format(this.activity.getString(R.string.setting_schedule_auto_turn_on_off_item_content_off), device, summary);
        }
        return line;
    }
    
    final CameraSettingAutoTurnScheduleActivity activity;
}
