/*
 * Amplitude and colour for one circle, tied to its owning WaveView.
 */
package com.arcsoft.privarex.widget;

class WaveCircle
{
  public float amplitude;
  public int color;
  final WaveView waveView;
  
  WaveCircle(WaveView waveView)
  {
    this.waveView = waveView;
  }
}
