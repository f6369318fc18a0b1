/*
 * Closes any open settings popup, then forwards the click and its view to the listener if one is
 * set.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final CameraViewHolder holder;

    ItemClickListener(CameraViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.dismissPopupMenu();
        if(holder.listener != null)
            holder.listener.onItemClick(v);
    }
}
