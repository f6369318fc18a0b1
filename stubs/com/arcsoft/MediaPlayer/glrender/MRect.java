// Stand-in for the media SDK's output rectangle (MDisplayContext reads its edges).
package com.arcsoft.MediaPlayer.glrender;

public class MRect {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
