/*
 * Dialog offering full-region, custom-region and cancel choices for motion detection. Each choice
 * reaches a MotionRegionListener through a click listener created in initViews. Those listeners
 * read the package-visible fields listener, fullButton, customButton and context directly, so
 * initViews must run before any click, which the constructor ensures. The selected option shows by
 * background colour, background1 for the selection and background2 for the rest; both showWithMode
 * and the full and custom click handlers set these colours.
 */
package com.arcsoft.privarex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class MotionRegionDialog extends Dialog {
    /**
     * Set by showWithMode and cleared by hide or dismiss.
     */
    boolean shown;
    MotionRegionListener listener;
    TextView fullButton;
    TextView customButton;
    TextView cancelButton;
    Context context;

    public MotionRegionDialog(Context context, MotionRegionListener motionlistener) {
        super(context);
        shown = false;
        listener = motionlistener;
        this.context  = context;
        initViews(context);
    }

    /**
     * Mode 1 highlights full and mode 2 highlights custom; any other value, such as 0, leaves
     * neither highlighted.
     */
    public void showWithMode(int mode) {
        super.show();
        shown = true;
        if (mode == 1) {
            fullButton.setBackgroundColor(context.getResources().getColor(R.color.clr_detect_background1));
            customButton.setBackgroundColor(context.getResources().getColor(R.color.clr_detect_background2));
        } else if (mode == 2) {
            fullButton.setBackgroundColor(context.getResources().getColor(R.color.clr_detect_background2));
            customButton.setBackgroundColor(context.getResources().getColor(R.color.clr_detect_background1));
        } else {
            fullButton.setBackgroundColor(context.getResources().getColor(R.color.clr_detect_background2));
            customButton.setBackgroundColor(context.getResources().getColor(R.color.clr_detect_background2));
        }
    }

    @Override
    public void hide() {
        super.hide();
        shown = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        shown = false;
    }

    /**
     * Reports this flag, not the window state; a call to the inherited show() leaves it false.
     */
    public boolean isShown() {
        return shown;
    }

    public void initViews(Context context) {
        setTitle(R.string.camera_setting_motionregion_detect);
        // The literal service name equals Context.LAYOUT_INFLATER_SERVICE. The layout is inflated
        // with no parent and then set as the content view.
        View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.motion_detect_dialog, null);
        setContentView(view);
        fullButton = (TextView) view.findViewById(R.id.motionregion_full);
        fullButton.setOnClickListener(new FullRegionClickListener(this));
        customButton = (TextView) view.findViewById(R.id.motionregion_custom);
        customButton.setOnClickListener(new CustomRegionClickListener(this));
        cancelButton = (TextView) view.findViewById(R.id.motionregion_cancel);
        cancelButton.setOnClickListener(new CancelRegionClickListener(this));
    }
}
