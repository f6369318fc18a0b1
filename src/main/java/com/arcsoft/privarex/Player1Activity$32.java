/*
 * Click handler that switches off the duplex audio talk guide: it stores false for its intro flag
 * in the prefs handed in by the activity, then hides duplexGuideView.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.PrefsHelper;

class Player1Activity$32 implements View.OnClickListener {
    final /* synthetic */ Player1Activity this$0;
    final /* synthetic */ PrefsHelper val$pref;

    Player1Activity$32(Player1Activity player1Activity, PrefsHelper prefsHelper) {
        this.this$0 = player1Activity;
        this.val$pref = prefsHelper;
    }

    @Override
    public void onClick(View v) {
        this.val$pref.put("com.cmcc.hemuyi.ShowDuplexAudioTalkIntroduce", false).commit();
        this.this$0.duplexGuideView.hide();
    }
}
