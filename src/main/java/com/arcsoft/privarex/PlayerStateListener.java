/*
 * Receives the session a preview loader produced. If the tag is not the current, uncancelled
 * loader, the session is stale and is paused. Otherwise the session becomes the tile's renderer
 * and is started, hardware decoding follows device support, and the surface is attached if it is
 * already valid. A new AudioTalker then supplies the URL to open, and the speed follows the mute
 * flag.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.player2.PlayerUtils;

class PlayerStateListener implements PlayerListener2 {
    final MultiPlayerSubView view;

    PlayerStateListener(MultiPlayerSubView view) {
        this.view = view;
    }

    public void onPlayerEvent(StreamSession session, Object tag) {
        if ((view.previewLoader == null) || (view.previewLoader.isCanceled())
                || (view.previewLoader != tag)) {
            // Clears the loader only when the session belongs to it.
            if (view.previewLoader == tag)
                view.previewLoader = null;

            if (session != null) {
                // Pausing stale sessions keeps a cancelled or replaced loader from playing behind
                // the current one.
                session.pause();
            }        }
        else
        {
          view.renderer = ((VideoPlayer)session);
          view.renderer.start();
          view.renderer.setHardwareForced(PlayerUtils.supportsHwDecode());
          // A surface that is not yet valid is not attached here, and no code in this document
          // attaches it later.
          if (view.surfaceView.getHolder().getSurface().isValid())
            view.renderer.setSurface(view.surfaceView.getHolder());
          view.streamSource = new AudioTalker(view.context, view.camera, false, true);
          view.renderer.openUrl(view.streamSource.getStreamUrl());
          // Applies any mute change made before the renderer existed.
          view.renderer.setSpeed(view.muted ? 0.0F : 1.0F);
        }
    }
}
