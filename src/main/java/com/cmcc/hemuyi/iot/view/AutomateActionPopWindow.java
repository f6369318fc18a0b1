/*
 * Shows a three-item popup menu below an anchor view and keeps a separate caller-supplied
 * background view visible only while the popup is open. The constructor stores the three listeners
 * and then inflates and wires the layout, so every listener is in place before any click can
 * arrive. Each item click dismisses the popup, which hides the background view, and only then
 * calls its caller listener. The show and dismiss overrides keep the background view's visibility
 * in step with the popup.
 */
package com.cmcc.hemuyi.iot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cmcc.hemuyi.R;

public class AutomateActionPopWindow extends PopupWindow {

    private Context context;
    private View mBackgroundView;
    private View.OnClickListener automateClickListener;
    private View.OnClickListener excuteTvClickListener;
    private View.OnClickListener sceneClickListener;

    public AutomateActionPopWindow(Context context, View backgroundView, View.OnClickListener excuteTvClickListener, View.OnClickListener automateClickListener, View.OnClickListener sceneClickListener) {
        super(context);
        this.context = context;
        mBackgroundView = backgroundView;
        this.excuteTvClickListener = excuteTvClickListener;
        this.automateClickListener = automateClickListener;
        this.sceneClickListener = sceneClickListener;
        initalize();
    }

    /**
     * The layout must contain views with the ids excuteequipment_tv, automate_tv and scene_tv. A
     * missing id gives null from findViewById, and the setOnClickListener call that follows then
     * fails.
     */
    private void initalize() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.iot_dialog_automate_action_choose, null);
        setContentView(contentView);
        initWindow();
        View excuteEquipmentTv = contentView.findViewById(R.id.excuteequipment_tv);
        excuteEquipmentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                excuteTvClickListener.onClick(view);
            }
        });
        View automateTv = contentView.findViewById(R.id.automate_tv);
        automateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                automateClickListener.onClick(view);
            }
        });
        View sceneTv = contentView.findViewById(R.id.scene_tv);
        sceneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                sceneClickListener.onClick(view);
            }
        });
    }

    /**
     * With the transparent background, focusable and outside-touchable set, an outside tap or the
     * back key closes the popup through the overridden dismiss, so the background view never stays
     * visible after such a close.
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
        // The default offset is the negative of the wdp294 dimension in pixels, which places the
        // popup that far left of the anchor.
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
        // super.dismiss runs first, so the background view is hidden only after the popup window
        // itself has been removed.
        super.dismiss();
        mBackgroundView.setVisibility(View.GONE);
    }
}
