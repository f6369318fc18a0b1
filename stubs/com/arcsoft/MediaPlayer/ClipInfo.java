// Stand-in for the media SDK's clip info, which its native thumbnail reader fills in
// (VideoThumbnailUtils); only the fields the app reads.
package com.arcsoft.MediaPlayer;

public class ClipInfo {
	public int type;
	public int bitRate;
	public int duration;
}
