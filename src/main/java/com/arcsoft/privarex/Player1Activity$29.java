package com.arcsoft.privarex;

class Player1Activity$29 implements Runnable {
    final /* synthetic */ Player1Activity this$0;

    Player1Activity$29(Player1Activity player1Activity) {
        this.this$0 = player1Activity;
    }

    @Override
    public void run() {
        // Shows the duplex talk guide when posted.
        this.this$0.showDuplexTalkGuide();
    }
}
