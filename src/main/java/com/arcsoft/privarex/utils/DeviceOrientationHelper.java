/*
 * An OrientationEventListener that maps each sensor angle to portrait or landscape and requests
 * that orientation only when it differs from the last one set. The base class's enable() and
 * disable() control whether readings arrive at all, and setLocked makes readings have no effect
 * while it is set.
 */
package com.arcsoft.privarex.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Follows the sensor to turn the activity between portrait and landscape while enabled, unless
 * locked.
 */
public class DeviceOrientationHelper extends OrientationEventListener {
    private final Activity activity;
    private boolean island = false;
    private boolean locked = false;

    public DeviceOrientationHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public boolean isIsland() {
        return island;
    }

    /**
     * Sets landscape (true) or portrait (false) and applies it to the activity.
     */
    public void setIsland(boolean island) {
        this.island = island;
        // Sensor landscape lets the system pick either landscape side, while portrait is fixed
        // upright.
        activity.setRequestedOrientation(island ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (locked || degrees == ORIENTATION_UNKNOWN)
            return;
        // Landscape covers the bands 46 to 134 and 226 to 314 degrees, and everything else is
        // portrait. For example, 90 gives landscape while 30 and 180 give portrait; the exact
        // edges, such as 45 and 135, count as portrait.
        boolean landscape = (degrees > 45 && degrees < 135) || (degrees > 225 && degrees < 315);
        // Only a change requests a new orientation, so repeated readings on the same side do
        // nothing.
        if (landscape != island)
            setIsland(landscape);
    }
}
