package com.arcsoft.privarex.andlink.adapter;

import android.support.v7.widget.br;
import android.support.v7.widget.co;
import android.view.View;

/**
 * While enabled, the override returns zero distance for both axes, which stops any snap movement.
 */
public class CameraSnapHelper extends br {

    public boolean enabled = false;

    @Override
    public int[] a(co layoutManager, View targetView) {
        return enabled ? new int[]{0, 0}:super.a(layoutManager, targetView);
    }
}
