/*
 * Routes the camera player's messages to the VideoPlayer's listeners based on the message code and
 * level. Some codes count as errors: playerState is set to 0, onStateError is called, then the
 * state ends at 8. Paired codes switch onPlayerFlag on and off. With one level, codes 1 and 0
 * become onPlayerEvent(1) and onPlayerEvent(0). The code-only chain and the level chain test
 * disjoint code sets, so at most one action fires per message.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

import java.util.Iterator;

class MessageListener implements ArcMediaPlayer.onMessageListener {
    final VideoPlayer videoPlayer;

    MessageListener(VideoPlayer player) {
        videoPlayer = player;
    }

    @Override
    public boolean onMessage(ArcMediaPlayer player, int messageCode, int level) {
        // Logging happens before the player check, so messages from any player are logged even
        // though only the camera player's are acted on.
        Logger.info("AMMFVideoPlayer", String.format("onMessageListener, messsageinfo: %s, level: %s", new Object[] {
                Integer.valueOf(messageCode), Integer.valueOf(level)
            }));

        // Any message from the camera player returns true, even one that matches no branch below.
        // Messages from other players return false.
        if (player == videoPlayer.cameraPlayer) {
            if (messageCode == 12897) {
                // These three error branches ignore level. The listener receives state 0 and the
                // raw messageCode, and once they all return, the player rests at state 8.
                videoPlayer.playerState = 0;

                for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                    PlayerListener v = (PlayerListener) iterator.next();
					v.onStateError(videoPlayer, videoPlayer.playerState, messageCode);
				}

                videoPlayer.playerState = 8;
            } else if (messageCode == 12898) {
                videoPlayer.playerState = 0;

                for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                    PlayerListener v = (PlayerListener) iterator.next();
					v.onStateError(videoPlayer, videoPlayer.playerState, messageCode);
				}

                videoPlayer.playerState = 8;
            } else if (messageCode == -29) {
                videoPlayer.playerState = 0;
                for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                    PlayerListener v = (PlayerListener) iterator.next();
					v.onStateError(videoPlayer, videoPlayer.playerState, messageCode);
				}

                videoPlayer.playerState = 8;
            } else if (messageCode == 32780) {
                Logger.info("AMMFVideoPlayer", "message listener p2p buffering start");
                for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                    PlayerListener v = (PlayerListener) iterator.next();
					v.onPlayerFlag(videoPlayer, true);
				}
            } else if (messageCode == 32781) {
                Logger.info("AMMFVideoPlayer", "message listener p2p buffering end");
                for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                    PlayerListener v = (PlayerListener) iterator.next();
					v.onPlayerFlag(videoPlayer, false);
				}
            }
            // This check runs after the chain above, not instead of it. The codes tested here
            // never match that chain, so a message cannot trigger two actions.
            if (level == 260) {
                // Codes -22, -23 and -24 count only with level 260. For example, (-22, 260)
                // reports an error and ends in state 8, while (-22, 0) does nothing yet still
                // returns true.
                if (messageCode == -22) {
                    videoPlayer.playerState = 0;
                    for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                        PlayerListener v = (PlayerListener) iterator.next();
						v.onStateError(videoPlayer, videoPlayer.playerState, messageCode);
					}

                    videoPlayer.playerState = 8;
                } else if (messageCode == -23) {
                    Logger.info("AMMFVideoPlayer", "message listener buffering start");
                    for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                        PlayerListener v = (PlayerListener) iterator.next();
						v.onPlayerFlag(videoPlayer, true);
					}
                } else if (messageCode == -24) {
                    Logger.info("AMMFVideoPlayer", "message listener buffering end");
                    for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                        PlayerListener v = (PlayerListener) iterator.next();
						v.onPlayerFlag(videoPlayer, false);
					}
                }
            } else if (level == 83886187) {
                // Other codes at this level are ignored. onPlayerEvent gets no player argument,
                // only the 1 or 0.
                if (messageCode == 1) {
                    Logger.info("AMMFVideoPlayer", "magic_zoom_on");
                    for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                        PlayerListener v = (PlayerListener) iterator.next();
						v.onPlayerEvent(1);
					}

                } else if (messageCode == 0) {
                    Logger.info("AMMFVideoPlayer", "magic_zoom_off");
                    for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                        PlayerListener v = (PlayerListener) iterator.next();
						v.onPlayerEvent(0);
					}
                }
            }
            return true;
        } else {
            return false;
        }

    }
}
