/*
 * Shows one switch for the camera's sound and reports its state both at once and on exit. onCreate
 * reads a CameraSoundInfo from the intent, or makes a default one with the sound off. Each toggle
 * updates soundState, marks muteChanged and posts a request through PurchaseManager, using the
 * source id from the intent. Leaving through the title or the back button always sets RESULT_OK
 * with the info and the source id. The caller therefore gets the entry even when nothing was
 * toggled, and tells changes apart through the changed flags.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.cmcc.hemuyi.R;

/**
 * Camera sound screen (its title goes back): turns the camera's sound on or off (request 37, as the
 * settings page's sound row sends it) and hands the choice back to the caller under
 * ResultActionCameraSound.
 */
public class CameraSettingSoundActivity extends Activity {

    CameraSoundInfo soundInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        soundInfo = getIntent().getParcelableExtra("com.cmcc.hemuyi.CameraSoundInfo");
        if (soundInfo == null) {
            // A new object has soundState 0, so the switch starts off.
            soundInfo = new CameraSoundInfo();
        }
        setContentView(R.layout.camera_setting_sound);
        findViewById(R.id.camera_sound_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Switch soundSwitch = (Switch) findViewById(R.id.camera_sound_switch);
        soundSwitch.setChecked(soundInfo.isSoundOn());
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundInfo.setSoundState(isChecked ? 1 : 0);
                // Set so the caller can tell a change made by the user from the unchanged value
                // that is always sent back on exit.
                soundInfo.muteChanged = true;
                // Posted on every toggle rather than on exit, with the source id passed on exactly
                // as it came in the intent.
                PurchaseManager.postRequest(getIntent().getStringExtra("com.cmcc.hemuyi.src"), 37, soundInfo.soundState, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent("com.cmcc.hemuyi.ResultActionCameraSound");
        data.putExtra("com.cmcc.hemuyi.src", getIntent().getStringExtra("com.cmcc.hemuyi.src"));
        data.putExtra("com.cmcc.hemuyi.CameraSoundInfo", soundInfo);
        // Must come before super.onBackPressed(), which finishes the activity; a result set after
        // finishing would not reach the caller.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /** The camera's sound state (1 on), background-audio state and what the user changed. */
    public static class CameraSoundInfo implements Parcelable {
        /**
         * Only 1 reads as on in isSoundOn; any other value reads as off.
         */
        int soundState;
        /**
         * Starts at -1, so isBackgroundAudio stays false until a state is set.
         */
        int backgroundState = -1;
        boolean audioFlag;
        boolean muteChanged;
        boolean backgroundChanged;

        public CameraSoundInfo() {
        }

        public void setSoundState(int soundState) {
            this.soundState = soundState;
        }

        public void setBackgroundState(int backgroundState) {
            this.backgroundState = backgroundState;
        }

        public void setAudioFlag(boolean audioFlag) {
            this.audioFlag = audioFlag;
        }

        public boolean isSoundOn() {
            return soundState == 1;
        }

        /** The profile's iVolumeMute value as a flag: true is stored as 1. */
        public boolean isMute() {
            return soundState == 1;
        }

        public boolean isMuteChanged() {
            return muteChanged;
        }

        public boolean isBackgroundAudio() {
            return backgroundState == 1;
        }

        public boolean isBackgroundAudioChanged() {
            return backgroundChanged;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The field order here must match the reads in createFromParcel exactly; the booleans
            // travel as the ints 0 and 1.
            out.writeInt(soundState);
            out.writeInt(backgroundState);
            out.writeInt(audioFlag ? 1 : 0);
            out.writeInt(muteChanged ? 1 : 0);
            out.writeInt(backgroundChanged ? 1 : 0);
        }

        public static final Parcelable.Creator<CameraSoundInfo> CREATOR = new Parcelable.Creator<CameraSoundInfo>() {
            @Override
            public CameraSoundInfo createFromParcel(Parcel in) {
                CameraSoundInfo info = new CameraSoundInfo();
                info.soundState = in.readInt();
                info.backgroundState = in.readInt();
                // Any int other than 0 reads back as true.
                info.audioFlag = in.readInt() != 0;
                info.muteChanged = in.readInt() != 0;
                info.backgroundChanged = in.readInt() != 0;
                return info;
            }

            @Override
            public CameraSoundInfo[] newArray(int size) {
                return new CameraSoundInfo[size];
            }
        };
    }
}
