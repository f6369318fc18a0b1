/*
 * Builds seven checkboxes from the intent's day mask and two tappable time rows, and on save turns
 * them back into the same mask and time strings for whoever listens on RxBus. The mask keeps its
 * order both ways: checkbox i reads and writes character i. Nothing is returned through setResult;
 * the posted event is the only answer.
 */
package com.cmcc.hemuyi.iot.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.base.RxBus;
import com.cmcc.hemuyi.iot.event.EffectivePeriodEvent;

import java.util.Locale;

/**
 * The period an automation is in force: its days ("weekTime", seven "0"/"1" from Sunday to
 * Saturday) and its start and end time ("startTime", "endTime", "HH:mm"). Save answers with an
 * EffectivePeriodEvent on RxBus and closes the page.
 */
public class EffectivePeriodActivity extends Activity {

    /**
     * Index i matches character i of the mask, Sunday first.
     */
    private final CheckBox[] days = new CheckBox[7];
    private TextView startTv, endTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_activity_effective_period);
        String weekTime = getIntent().getStringExtra("weekTime");
        // A missing mask, or one not exactly 7 characters long, becomes all days off; inside a
        // valid-length mask, any character other than '1' leaves that day unchecked.
        if (TextUtils.isEmpty(weekTime) || weekTime.length() != 7) {
            weekTime = "0000000";
        }
        // weekDays runs Monday to Sunday; day i of the mask is weekDays[(i + 6) % 7].
        String[] names = getResources().getStringArray(R.array.weekDays);
        LinearLayout dayList = (LinearLayout) findViewById(R.id.period_week_days);
        for (int i = 0; i < days.length; i++) {
            days[i] = new CheckBox(this);
            // Example: i = 0 (Sunday) shows names[6], and i = 1 (Monday) shows names[0].
            days[i].setText(names[(i + 6) % 7]);
            days[i].setChecked(weekTime.charAt(i) == '1');
            dayList.addView(days[i]);
        }
        startTv = timeView(R.id.period_start_time, getIntent().getStringExtra("startTime"));
        endTv = timeView(R.id.period_end_time, getIntent().getStringExtra("endTime"));
        findViewById(R.id.period_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt from the boxes in index order, so the saved mask is Sunday first again;
                // e.g. only Monday checked gives "0100000".
                StringBuilder week = new StringBuilder();
                for (CheckBox day : days) {
                    week.append(day.isChecked() ? '1' : '0');
                }
                // Times are sent as shown: "HH:mm" from the picker, or the text the intent gave if
                // the row was never changed.
                RxBus.getDefault().post(new EffectivePeriodEvent(week.toString(),
                        startTv.getText().toString(), endTv.getText().toString()));
                finish();
            }
        });
    }

    /** A time row showing time ("00:00" when missing) that opens a time picker when tapped. */
    private TextView timeView(int id, String time) {
        final TextView view = (TextView) findViewById(id);
        view.setText(TextUtils.isEmpty(time) ? "00:00" : time);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the time shown, in 24-hour mode (the last argument); e.g.
                // "07:30" opens at hour 7, minute 30.
                String[] hm = view.getText().toString().split(":");
                new TimePickerDialog(EffectivePeriodActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        // Two-digit padding keeps the "HH:mm" form, e.g. 7 and 5 become "07:05";
                        // Locale.US keeps the digits ASCII.
                        view.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
                    }
                }, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
            }
        });
        return view;
    }
}
