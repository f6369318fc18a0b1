/*
 * Holds one subtitle entry: size, start time, time span and text.
 */
package com.arcsoft.MediaPlayer;

public class SubtitleInfo {
	public int Size;
	public int TimeStart;
	public int TimeSpan;
	public String Content;
}
