/*
 * show(type) sets the title from one of two string resources, type 1 choosing the first and any
 * other value the second, then shows the dialog.
 */
package com.arcsoft.privarex.widget;

import android.app.Dialog;
import android.content.Context;

import com.cmcc.hemuyi.R;

/**
 * First-use tip of the motion-region screen; type 1 tips on drawing regions.
 */
public class TipDialog extends Dialog {
    public TipDialog(Context context) {
        super(context);
    }

    public void show(int type) {
        setTitle(type == 1 ? R.string.camera_setting_motionregion_more_tile : R.string.camera_setting_motionregion_detect);
        show();
    }
}
