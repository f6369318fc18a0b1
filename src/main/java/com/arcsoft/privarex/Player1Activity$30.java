/*
 * Click handler that stops the timeline introduction from showing again: it stores false for its
 * flag in the prefs handed in by the activity, dismisses timelineIntroDialog and clears
 * showingTimelineIntro so the activity no longer treats the intro as visible.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.PrefsHelper;

class Player1Activity$30 implements View.OnClickListener {
    final /* synthetic */ Player1Activity this$0;
    final /* synthetic */ PrefsHelper val$pref;

    Player1Activity$30(Player1Activity player1Activity, PrefsHelper prefsHelper) {
        this.this$0 = player1Activity;
        this.val$pref = prefsHelper;
    }

    @Override
    public void onClick(View v) {
        this.val$pref.put("com.cmcc.hemuyi.SupportTimelineIntroduce", false).commit();
        this.this$0.timelineIntroDialog.dismiss();
        this.this$0.showingTimelineIntro = false;
    }
}
