/*
 * Runs the tile's two message codes on the looper it was built on. A start runs only while the
 * tile is shown, so delayed retries that arrive after hide are logged and dropped. A stop always
 * runs.
 */
package com.arcsoft.privarex;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
    final MultiPlayerSubView view;

    PlayerHandler(MultiPlayerSubView view) {
        this.view = view;
    }

    public void handleMessage(Message msg) {
        if (msg.what == MultiPlayerSubView.MSG_START_PREVIEW) 
        {
          if (view.shown)
          {
            view.startPreview();
          }
          else
          {
            Logger.debug("MultiPlayerSubView", "skip start live preview, page is not shown.");
          }        }
        else if (msg.what == MultiPlayerSubView.MSG_STOP_PREVIEW)
        {
          this.view.stopPreview();
        }
    }
}
