/*
 * Click handler for the magic zoom toggle that sends a PTZ command with x, y and ratio in
 * thousandths. When sortIndex is 1 it unchecks the toggle and sends 0, 0, 1000. Otherwise, when
 * the toggle's tag holds a SurfaceContainer, it flips the checked state and derives the command
 * from that surface's margins and size, or sends 0, 0, 1000 when the new state is unchecked.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.view.ViewGroup;

class PlayerBarController$30
    implements android.view.View.OnClickListener
{

    PlayerBarController$30(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        if (controller.magicZoomToggle.isEnabled())
            if (controller.cameraInfo.getSortIndex() == 1)
            {
                controller.magicZoomToggle.setChecked(false);
                controller.sendPtzCommand(0, 0, 1000);
            } else
            if (controller.magicZoomToggle.getTag() != null)
            {
                boolean checked;
                if (!controller.magicZoomToggle.isChecked())
                    checked = true;
                else
                    checked = false;
                controller.magicZoomToggle.setChecked(checked);
                SurfaceContainer surfacecontainer = (SurfaceContainer)controller.magicZoomToggle.getTag();
                int i;
                int j;
                int k;
                if (checked)
                {
                    ViewGroup.MarginLayoutParams marginlayoutparams = (ViewGroup.MarginLayoutParams)surfacecontainer.surfaceView.getLayoutParams();
                    // Example: leftMargin -300 and width 2000 give abs(-300000 / 2000) = 150;
                    // topMargin -150 and height 1000 give 150; width 2000 on a viewWidth of 1000
                    // gives ratio 2000.
                    i = Math.abs((marginlayoutparams.leftMargin * 1000) / marginlayoutparams.width);
                    j = Math.abs((marginlayoutparams.topMargin * 1000) / marginlayoutparams.height);
                    k = (marginlayoutparams.width * 1000) / surfacecontainer.viewWidth;
                } else
                {
                    i = 0;
                    j = 0;
                    k = 1000;
                }
                Logger.debug("MagicZoom", String.format("x=[%s], y=[%s], ratio=[%s]", new Object[] {
                    Integer.valueOf(i), Integer.valueOf(j), Integer.valueOf(k)
                }));
                controller.sendPtzCommand(i, j, k);
            }
    }

    final PlayerBarController controller;
}
