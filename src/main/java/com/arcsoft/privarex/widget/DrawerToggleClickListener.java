/*
 * Click handler for a MultiDirectionSlidingDrawer. It does nothing while the drawer's k flag is
 * set; otherwise it calls b() when F is true and a() when F is false.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

class DrawerToggleClickListener implements android.view.View.OnClickListener {
    final MultiDirectionSlidingDrawer drawer;

    DrawerToggleClickListener(MultiDirectionSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View view) {
        if (!drawer.k) {
            if (drawer.F) {
                drawer.b();
            } else {
                drawer.a();
            }
        }
    }
}
