/*
 * Extends ArcMediaPlayer with four getters for ADS and Adv values, and passes nearly every other
 * call to the superclass unchanged. The three integer getters each read one value through
 * super.getConfig with a fixed key, and report 0 when that call returns a negative code.
 * GetCurrentAdvVerifyID instead has its own native method fill a fixed 36-byte buffer, then trims
 * the buffer at the first zero byte. Only two overrides change what reaches the superclass:
 * setDataSource(FileDescriptor) supplies offset 0 and a fixed large length, and
 * enableAutoBandwidthSelect goes through setConfig with a numeric key.
 */
package com.arcsoft.MediaPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.audiofx.Equalizer;
import com.arcsoft.MediaPlayer.audiofx.StereoWidening;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class ArcSeamlessPlayer extends ArcMediaPlayer {
  private static final String TAG = "ArcSeamlessPlayer";
  private static final int mNativeMethodCount = 1;
  /**
   * Size of the buffer handed to _GetAdvVerifyID, so a verify ID is at most 36 bytes long; an ID
   * with no zero byte inside the buffer is returned at the full 36 bytes.
   */
  static final int ADV_VERID_LEN = 36;

  /**
   * The array starts at 0, so resetting it on a negative return matters only if getConfig wrote
   * into the array before failing. Either way a failure reads as 0, which callers cannot tell
   * apart from a real zero duration. Calling super.getConfig rather than getConfig skips any
   * further subclass override of getConfig.
   */
  public int getCurrentADSDuration() {
    int[] values = new int[1];
    if (super.getConfig(16777247, values) < 0)
      values[0] = 0;
    return values[0];
  }

  /**
   * Same pattern as getCurrentADSDuration with a different key: a negative return from getConfig
   * yields 0.
   */
  public int getCurrentADSPosition() {
    int[] values = new int[1];
    if (super.getConfig(16777248, values) < 0)
      values[0] = 0;
    return values[0];
  }

  /**
   * The native call returns nothing, so a failure shows up only in what lands in the buffer. If
   * the buffer holds 'A','B',0,… the loop stops at index 2 and the result is "AB"; if no byte is
   * zero, all 36 bytes are used. The bytes are decoded with the platform default charset.
   */
  public String GetCurrentAdvVerifyID() {
    byte[] testgetData = new byte[ADV_VERID_LEN];
    _GetAdvVerifyID(testgetData, 16777249);
    // the native side fills a zero-terminated id
    int nLength = 0;
    // nLength ends as the count of bytes before the first zero, capped at the buffer length.
    for (int i = 0; i < testgetData.length; i++) {
      if (testgetData[i] == 0)
        break;
      nLength++;
    }
    Log.d(TAG, "GetCurrentAdvVerifyID len = " + nLength);
    // Copies only the counted prefix, so the zero terminator and any bytes after it are not part
    // of the string.
    byte[] testData = new byte[nLength];
    System.arraycopy(testgetData, 0, testData, 0, nLength);
    return new String(testData);
  }

  /**
   * Same pattern as the other config-backed getters: a negative return from getConfig gives 0.
   */
  public int GetCurrentAdvSegmentDuration() {
    int[] values = new int[1];
    if (super.getConfig(16777250, values) < 0)
      values[0] = 0;
    return values[0];
  }

  @Override
  public boolean setOnMessageListener(onMessageListener listener) {
    return super.setOnMessageListener(listener);
  }

  /**
   * The setDataSource overloads pass their arguments through unchanged, except the single-argument
   * FileDescriptor overload below.
   */
  @Override
  public void setDataSource(Context context, Uri uri) throws IOException {
    super.setDataSource(context, uri);
  }

  @Override
  public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
    super.setDataSource(context, uri, headers);
  }

  @Override
  public void setDataSource(String path) {
    super.setDataSource(path);
  }

  @Override
  public void setDataSource(String path, Map<String, String> headers) {
    super.setDataSource(path, headers);
  }

  @Override
  public void setDataSource(FileDescriptor fd) {
    super.setDataSource(fd, 0, 0x7ffffffffffffffL);
  }

  @Override
  public void setDataSource(FileDescriptor fd, long offset, long length) {
    super.setDataSource(fd, offset, length);
  }

  @Override
  public void setDisplay(SurfaceHolder holder) {
    super.setDisplay(holder);
  }

  @Override
  public void setSurface(Surface surface) {
    super.setSurface(surface);
  }

  @Override
  public void prepare() {
    super.prepare();
  }

  @Override
  public void prepareAsync() {
    super.prepareAsync();
  }

  @Override
  public void start() {
    super.start();
  }

  @Override
  public void stop() {
    super.stop();
  }

  @Override
  public void pause() {
    super.pause();
  }

  @Override
  public void setWakeMode(Context context, int mode) {
    super.setWakeMode(context, mode);
  }

  @Override
  public void setScreenOnWhilePlaying(boolean screenOn) {
    super.setScreenOnWhilePlaying(screenOn);
  }

  @Override
  public int getVideoWidth() {
    return super.getVideoWidth();
  }

  @Override
  public int getVideoHeight() {
    return super.getVideoHeight();
  }

  @Override
  public boolean isPlaying() {
    return super.isPlaying();
  }

  @Override
  public void seekTo(int msec) {
    super.seekTo(msec);
  }

  @Override
  public int getCurrentPosition() {
    return super.getCurrentPosition();
  }

  @Override
  public int getCurrentBandwidth() {
    return super.getCurrentBandwidth();
  }

  @Override
  public int getBandwidthCount() {
    return super.getBandwidthCount();
  }

  @Override
  public int getBandwidthByIndex(int index) {
    return super.getBandwidthByIndex(index);
  }

  @Override
  public void setCurrentBandwidthByIndex(int index) {
    super.setCurrentBandwidthByIndex(index);
  }

  @Override
  public void enableAutoBandwidthSelect(int enable) {
    super.setConfig(83886199, enable);
  }

  @Override
  public int getDuration() {
    return super.getDuration();
  }

  @Override
  public void release() {
    super.release();
  }

  @Override
  public void reset() {
    super.reset();
  }

  @Override
  public void setAudioStreamType(int streamType) {
    super.setAudioStreamType(streamType);
  }

  @Override
  public void setLooping(boolean looping) {
    super.setLooping(looping);
  }

  @Override
  public boolean isLooping() {
    return super.isLooping();
  }

  @Override
  public void setVolume(float leftVolume, float rightVolume) {
    super.setVolume(leftVolume, rightVolume);
  }

  @Override
  public void setOnPreparedListener(OnPreparedListener listener) {
    super.setOnPreparedListener(listener);
  }

  @Override
  public void setOnCompletionListener(OnCompletionListener listener) {
    super.setOnCompletionListener(listener);
  }

  @Override
  public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    super.setOnBufferingUpdateListener(listener);
  }

  @Override
  public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    super.setOnSeekCompleteListener(listener);
  }

  @Override
  public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    super.setOnVideoSizeChangedListener(listener);
  }

  @Override
  public void setOnErrorListener(OnErrorListener listener) {
    super.setOnErrorListener(listener);
  }

  @Override
  public void setOnInfoListener(OnInfoListener listener) {
    super.setOnInfoListener(listener);
  }

  @Override
  public boolean isHardware() {
    return super.isHardware();
  }

  @Override
  public void setHardwareMode(boolean hardware) {
    super.setHardwareMode(hardware);
  }

  @Override
  public void set3DDisplayMode(boolean enable) {
    super.set3DDisplayMode(enable);
  }

  @Override
  public void set3DPupilDist(long distance) {
    super.set3DPupilDist(distance);
  }

  @Override
  public int getAspectRatio() {
    return super.getAspectRatio();
  }

  @Override
  public int getAudioTrackNum() {
    return super.getAudioTrackNum();
  }

  @Override
  public int getCurrentAudioTrackIndex() {
    return super.getCurrentAudioTrackIndex();
  }

  @Override
  public void setCurrentAudioTrackIndex(int index) {
    super.setCurrentAudioTrackIndex(index);
  }

  @Override
  public void seekToSyncFrame(int msec) {
    super.seekToSyncFrame(msec);
  }

  @Override
  public Bitmap captureFrame(int videoDestWidth) {
    return super.captureFrame(videoDestWidth);
  }

  @Override
  public void setMode(int mode, double value) {
    super.setMode(mode, value);
  }

  @Override
  public int getMode() {
    return super.getMode();
  }

  @Override
  public void setConfigFile(Context context, String strFileName) {
    super.setConfigFile(context, strFileName);
  }

  @Override
  public void setConfigFileHWDecCap(String strFileName) {
    super.setConfigFileHWDecCap(strFileName);
  }

  @Override
  public void setBenchmark(int value) {
    super.setBenchmark(value);
  }

  @Override
  public void setDisplayRate(int frameRate) {
    super.setDisplayRate(frameRate);
  }

  @Override
  public void setDisplayRect(int left, int top, int right, int bottom) {
    super.setDisplayRect(left, top, right, bottom);
  }

  @Override
  public Equalizer getEqualizer() {
    return super.getEqualizer();
  }

  @Override
  public StereoWidening getStereoWidening() {
    return super.getStereoWidening();
  }

  @Override
  public int setAudioEffectParam(int effect, int[] pParamInfo) {
    return super.setAudioEffectParam(effect, pParamInfo);
  }

  @Override
  public int getAudioEffectParam(int effect, int[] pParamInfo, byte[] pValue) {
    return super.getAudioEffectParam(effect, pParamInfo, pValue);
  }

  @Override
  public int getPcmData(short[] pPalyerBuff, int nPalyerBuffSize) {
    return super.getPcmData(pPalyerBuff, nPalyerBuffSize);
  }

  @Override
  public void setParam(int key, int value) {
    super.setParam(key, value);
  }

  @Override
  public void getParam(int key, int value[]) {
    super.getParam(key, value);
  }

  @Override
  public void setAudioSink(IAudioSink audioSink) {
    super.setAudioSink(audioSink);
  }

  /**
   * The generic key/value channel that enableAutoBandwidthSelect and the integer getters above
   * also use, through the superclass directly.
   */
  @Override
  public void setConfig(int key, int value) {
    super.setConfig(key, value);
  }

  @Override
  public int getConfig(int key, int[] value) {
    return super.getConfig(key, value);
  }

  @Override
  public int getCurrentTransBitrate() {
    return super.getCurrentTransBitrate();
  }

  @Override
  public int getCurrentBufferingPercent() {
    return super.getCurrentBufferingPercent();
  }

  @Override
  public void setASMEOptions(int moose, int mode, int version, int magic) {
    super.setASMEOptions(moose, mode, version, magic);
  }

  @Override
  public void setRTSPOptions(int video_mode, int video_size, int video_dec_mode, int audio_dec_mode, int transmationMode) {
    super.setRTSPOptions(video_mode, video_size, video_dec_mode, audio_dec_mode, transmationMode);
  }

  /**
   * Fills data for the given key. Its only caller, GetCurrentAdvVerifyID, always passes a 36-byte
   * buffer and expects a zero-terminated value.
   */
  private native void _GetAdvVerifyID(byte[] data, int key);
}
