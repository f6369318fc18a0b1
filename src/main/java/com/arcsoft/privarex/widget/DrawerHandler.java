/*
 * Handler that calls h() on its MultiDirectionSlidingDrawer when a message with what equal to 1000
 * arrives, and ignores every other message.
 */
package com.arcsoft.privarex.widget;

import android.os.Handler;
import android.os.Message;

class DrawerHandler extends Handler {
    final MultiDirectionSlidingDrawer drawer;

    DrawerHandler(MultiDirectionSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                drawer.h();
                break;

            default:
                break;
        }
    }
}
