/*
 * Bottom-sheet level chooser built on IotBottomDialog. The constructor stores the current and
 * maximum levels, initViews sets the seek bar to them, and onComplete reports the selected
 * progress as a string to the finish listener.
 */
package com.cmcc.hemuyi.iot.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;

public class LightPickerDialog extends IotBottomDialog {
    int max;
    int current;
    private SeekBar seekBar;

    /**
     * Levels are only stored here and applied to the seek bar in initViews once the dialog is
     * created.
     */
    public LightPickerDialog(Context context, int currentLevel, int maxLevel, FinishChooseClickListener callback) {
        super(context, callback);
        this.max = maxLevel;
        current = currentLevel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        seekBar = (SeekBar) findViewById(R.id.light_seekbar);
        seekBar.setMax(max);
        seekBar.setProgress(current);
    }

    @Override
    protected void onComplete() {
        int progress = seekBar.getProgress();
        // The progress is sent as decimal text in both arguments; for example, progress 40 is sent
        // as "40" and "40".
        finishListener.finishClick(progress + "", progress + "");
    }

    @Override
    int getDialogLayoutId() {
        return R.layout.iot_dialog_light_picker;
    }
}
