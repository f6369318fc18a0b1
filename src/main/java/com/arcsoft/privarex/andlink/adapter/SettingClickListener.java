/*
 * Opens the holder's settings popup anchored to the clicked settings icon.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.view.View;

class SettingClickListener implements View.OnClickListener {

    final CameraViewHolder holder;

    SettingClickListener(CameraViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.showPopupMenu(v);
    }
}
