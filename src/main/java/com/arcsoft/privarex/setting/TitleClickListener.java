/*
 * Makes a tap on the title bar behave like the back key by calling openDetails, which returns the
 * snapshot to the caller.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
    final CameraDetailsFragment owner;
    
    TitleClickListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view) {
        owner.openDetails();
    }
}
