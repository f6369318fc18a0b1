/*
 * Playback calls used by VideoClipController plus clip selection by index; the default methods are
 * aliases.
 */
package com.arcsoft.privarex.widget;

/** What {@link VideoClipController} needs of the player it controls. */
public interface MediaPlayerControl {
    void start();

    void seekTo(int position);

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    /** Opens the clip at the given index of the clip list. */
    void selectClip(int index);

    /** Index of the clip being played. */
    int getClipIndex();

    /**
     * Implementers need only selectClip and getClipIndex; these two defaults forward to them.
     */
    default void playClip(int index) {
        selectClip(index);
    }

    default int getCurrentIndex() {
        return getClipIndex();
    }
}
