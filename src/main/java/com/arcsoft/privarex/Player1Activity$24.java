package com.arcsoft.privarex;

import android.view.View;

class Player1Activity$24 implements Runnable {
    final /* synthetic */ Player1Activity this$0;

    Player1Activity$24(Player1Activity player1Activity) {
        this.this$0 = player1Activity;
    }

    @Override
    public void run() {
        if (!this.this$0.isFinishing()) {
            // The check skips hiding the first image once the activity is
            // finishing.
            this.this$0.firstShowImage.setVisibility(View.GONE);
        }
    }
}
