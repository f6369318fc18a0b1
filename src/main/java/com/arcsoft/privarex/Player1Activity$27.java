/*
 * Button callback that turns off the activity dialog: it writes false to the same GeneralInfo flag
 * that the purchase-list runnable reads before posting message 21, then dismisses the dialog it
 * was created with.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.utils.DialogHelper;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;

class Player1Activity$27 implements DialogCallback {
    final /* synthetic */ Player1Activity this$0;
    final /* synthetic */ DialogHelper val$dialog;

    Player1Activity$27(Player1Activity player1Activity, DialogHelper dialogHelper) {
        this.this$0 = player1Activity;
        this.val$dialog = dialogHelper;
    }

    @Override
    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        PrefsHelper.open(this.this$0.getApplicationContext(), "GeneralInfo").put("com.cmcc.hemuyi.CMCCActivityCall", false).commit();
        // val$dialog is the helper passed in at construction, not the MaterialDialog argument.
        this.val$dialog.dismiss();
    }
}
