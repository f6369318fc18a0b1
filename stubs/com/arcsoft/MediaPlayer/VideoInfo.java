// Stand-in for the media SDK's video stream info, which its native thumbnail reader fills in
// (VideoThumbnailUtils); only the fields the app reads.
package com.arcsoft.MediaPlayer;

public class VideoInfo {
	public int type;
	public int bitRate;
	public int width;
	public int height;
	public float frameRate;
}
