package com.arcsoft.privarex;

import android.content.DialogInterface;

class Player1Activity$31 implements DialogInterface.OnDismissListener {
    final /* synthetic */ Player1Activity this$0;

    Player1Activity$31(Player1Activity player1Activity) {
        this.this$0 = player1Activity;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        // Waits 500 ms after the dismiss before showing the duplex talk guide.
        this.this$0.handler.postDelayed(new Player1Activity$31$1(this), 500);
    }
}
