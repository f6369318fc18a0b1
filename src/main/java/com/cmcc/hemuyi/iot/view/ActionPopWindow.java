/*
 * Shows a two-item popup menu below an anchor view and keeps a separate caller-supplied background
 * view visible only while the popup is open. The constructor inflates the content and configures
 * the window. Each item click first dismisses the popup, which also hides the background view, and
 * then forwards the click to the matching caller listener. Both showAsDropDown overloads make the
 * background view visible after placing the popup.
 */
package com.cmcc.hemuyi.iot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class ActionPopWindow extends PopupWindow {

    private Context context;
    private View mBackgroundView;
    private View.OnClickListener automateClickListener;
    private View.OnClickListener excuteTvClickListener;

    public ActionPopWindow(Context context, View backgroundView, View.OnClickListener excuteTvClickListener, View.OnClickListener automateClickListener) {
        super(context);
        this.context = context;
        mBackgroundView = backgroundView;
        this.excuteTvClickListener = excuteTvClickListener;
        this.automateClickListener = automateClickListener;
        initalize();
    }

    /**
     * Window setup runs after setContentView so that update() applies to the inflated content.
     * Because the popup is dismissed before the click is forwarded, the caller's listener always
     * runs with the popup closed and the background view gone.
     */
    private void initalize() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.iot_dialog_action_choose, null);
        setContentView(contentView);
        initWindow();
        TextView excuteEquipmentTv = (TextView) contentView.findViewById(R.id.excuteequipment_tv);
        excuteEquipmentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                excuteTvClickListener.onClick(view);
            }
        });
        TextView automateTv = (TextView) contentView.findViewById(R.id.automate_tv);
        automateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                automateClickListener.onClick(view);
            }
        });
    }

    /**
     * The transparent background drawable, together with focusable and outside-touchable, lets a
     * tap outside the popup or the back key close it. The framework calls the overridden dismiss
     * for that, so the background view is hidden as well.
     */
    private void initWindow() {
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        update();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The negated dimension moves the popup left of the anchor's left edge by wdp294,
        // converted to pixels, with no vertical shift.
        int xOffset = -context.getResources().getDimensionPixelOffset(R.dimen.wdp294);
        super.showAsDropDown(anchor,xOffset,0);
        mBackgroundView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        mBackgroundView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mBackgroundView.setVisibility(View.GONE);
    }
}
