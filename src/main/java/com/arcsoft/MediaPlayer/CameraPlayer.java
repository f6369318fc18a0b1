/*
 * Extends ArcMediaPlayer with two constructors that pass straight to the superclass and six native
 * methods, matching mNativeMethodCount. All behaviour of those six methods is implemented in
 * native code.
 */
package com.arcsoft.MediaPlayer;

public class CameraPlayer extends ArcMediaPlayer{
  private static final String TAG = "CameraPlayer";
  private static final int mNativeMethodCount = 6;

  public CameraPlayer() {
    super();
  }

  public CameraPlayer(boolean gpsStatus) {
    super(gpsStatus);
  }

  public native void setCallbackFunc(int callFunc);

  public native boolean isP2PConnected();

  public native void setHighlightsFrameRate(int playRate);

  public native long getCurrentHighlightsID();

  public native void setTimelineList(long[] frameIDList);

  public native boolean isTimelinePlayback();
}
