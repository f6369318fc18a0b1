/*
 * Playback controls for a player: opening by model id or by an array of event times, transport,
 * speed, and position and duration queries.
 */
package com.arcsoft.privarex;

public interface PlayerControl {

    public boolean openUrl(String model_id);

    public boolean openEvents(long[] time, String model_id);

    public void pause();

    public void start();

    public void stop();

    public void setSpeed(float speed);

    public long getPosition();

    public long getDuration();

    public float getSpeed();

    public boolean isPlaying();

    public boolean isSeekable();


}
