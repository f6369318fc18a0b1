// Stand-in for the media SDK's audio stream info, which its native thumbnail reader fills in
// (VideoThumbnailUtils); only the fields the app reads.
package com.arcsoft.MediaPlayer;

public class AudioInfo {
	public int type;
	public int bitRate;
	public int sampleRate;
	public int bitsPerSample;
	public int channel;
}
