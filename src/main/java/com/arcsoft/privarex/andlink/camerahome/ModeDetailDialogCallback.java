/*
 * Dialog callback tied to one mode. Both buttons dismiss the dialog and clear the fragment's
 * materialDialog reference. The positive button also opens the mode detail activity, passing the
 * mode info as an intent extra.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.Intent;

import com.cmcc.hemuyi.andlink.ModeDetailActivity;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class ModeDetailDialogCallback extends MaterialDialogCallback {
    final HomePageFragment owner;
    final AndLinkModeInfo modeInfo;

    ModeDetailDialogCallback(HomePageFragment parent, AndLinkModeInfo info) {
        owner = parent;
        modeInfo = info;
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.dismiss();
        owner.materialDialog = null;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
        owner.materialDialog = null;
        Intent intent = new Intent(owner.mContext, ModeDetailActivity.class);
        intent.putExtra(ModeDetailActivity.MODE_INFO, modeInfo);
        owner.mActivity.startActivity(intent);
    }
}
