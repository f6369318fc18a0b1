/*
 * View click handler that dismisses the fragment's updateDialog. That dialog must have been
 * created before the click arrives.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final HomePageFragment owner;

    DismissPopupClickListener(HomePageFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        owner.updateDialog.dismiss();
    }
}
