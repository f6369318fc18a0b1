package com.arcsoft.privarex;

class Player1Activity$31$1 implements Runnable {
    final /* synthetic */ Player1Activity$31 this$1;

    Player1Activity$31$1(Player1Activity$31 player1Activity_31) {
        this.this$1 = player1Activity_31;
    }

    @Override
    public void run() {
        // Runs after a delay, once the preceding dialog has gone.
        this.this$1.this$0.showDuplexTalkGuide();
    }
}
