/*
 * Builds its layout in code: a switch and an about row stacked vertically. The switch always shows
 * AndLinkDeviceManager.isAndLinkEnabled(). A user toggle starts a ModeDisplayTask with the new
 * value. When the task reports back, the switch is set again from that same state, so a failed
 * update undoes the toggle on screen.
 */
package com.arcsoft.privarex.andlink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.discovery.ModeDisplayTask;
import com.cmcc.hemuyi.R;

/**
 * AndLink settings, opened from the "mine" page and from the mode screen's "move to configure"
 * prompt: one switch that shows or hides the home-page mode switch (the personalize setting,
 * stored on the server through ModeDisplayTask), and the row of the about page, which offers an app
 * update that the home page's check found.
 */
public class AndLinkSettingActivity extends Activity {

    private Switch modeDisplaySwitch;

    private final CompoundButton.OnCheckedChangeListener modeDisplayListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each toggle starts its own task. The switch is refreshed only after the base class
            // has handled the error code.
            new ModeDisplayTask(AndLinkSettingActivity.this, isChecked) {
                @Override
                protected void onUpdateResult(Integer errCode) {
                    super.onUpdateResult(errCode);
                    // On failure the switch goes back to the state that still stands.
                    showModeDisplayState();
                }
            }.execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        modeDisplaySwitch = new Switch(this);
        modeDisplaySwitch.setText(R.string.setting_display_switch_mode_tips);
        root.addView(modeDisplaySwitch);
        TextView aboutRow = new TextView(this);
        aboutRow.setId(R.id.setting_ll_about);
        aboutRow.setText(R.string.al_about_hemu);
        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AndLinkSettingActivity.this, AndLinkAboutActivity.class));
            }
        });
        root.addView(aboutRow);
        setContentView(root);
        // Sets the first state and attaches the listener; before this runs the switch has no
        // listener, so building the layout sends nothing.
        showModeDisplayState();
    }

    final void showModeDisplayState() {
        // Detaching the listener first keeps setChecked from firing onCheckedChanged, which would
        // send the server another update and loop with every result.
        modeDisplaySwitch.setOnCheckedChangeListener(null);
        modeDisplaySwitch.setChecked(AndLinkDeviceManager.isAndLinkEnabled());
        modeDisplaySwitch.setOnCheckedChangeListener(modeDisplayListener);
    }
}
