/*
 * Returning true consumes each long press on the attached view, so the WebView's default
 * long-press handling does not run.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

class SuppressLongClickListener implements View.OnLongClickListener {
    final MessageFragment owner;

    SuppressLongClickListener(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
