/*
 * Linear snap helper whose snapping can be switched off: while enabled is true the snap distance
 * is zero, so the list stays where it stops.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CameraSnapHelper extends LinearSnapHelper {

    public boolean enabled = false;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return enabled ? new int[]{0, 0}:super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
