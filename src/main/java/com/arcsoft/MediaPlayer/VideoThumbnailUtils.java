package com.arcsoft.MediaPlayer;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

public class VideoThumbnailUtils
{
	/**
	 * Creates an video thumbnail.
	 * 
	 * @param filePath of the video.
	 * @param width of the video.
	 * @param height of the video.
	 * @return A Bitmap instance. Null is returned if it fails.
	 */
    public static Bitmap createVideoThumbnail(String filePath, int width, int height) {
    	Bitmap bitmap = null;
    	VideoThumbnailUtils retriever = new VideoThumbnailUtils();
        
        try {
        	// Setting the data source fills mVideoInfo, so it must come first; captureVideoFrame
        	// reads the video size from it for its target.
        	retriever.setDataSource(filePath);
        	retriever.setAllowBlankOutput(true);
        	retriever.setTargetSize(width, height);
        	retriever.prepare();
            
            // Any RuntimeException, including one from the native calls, is swallowed and null is
            // returned; release always runs in finally so native resources are freed on failure.
            bitmap = retriever.captureFrame(0);
        } catch (IllegalArgumentException ex) {
        	// do nothing
        } catch (RuntimeException ex) {
        	// do nothing
        } finally {
            try {
            	retriever.release();
            } catch (RuntimeException ex2) {
            	// do nothing
            }
        }
        
        return bitmap;
    }
	
    
	/**
	 * Capture frame from video.
	 * 
	 * @param filePath of the video.
	 * @param timeMs frame time position.
	 * @return A Bitmap instance. Null is returned if it fails.
	 */
    public static Bitmap captureVideoFrame(String filePath, int timeMs) {
    	Bitmap bitmap = null;
    	VideoThumbnailUtils retriever = new VideoThumbnailUtils();
        
        try {
        	retriever.setDataSource(filePath);
        	// The target is the source size, so the frame comes out unscaled; a 0 width or height
        	// here makes captureFrame fail and null is returned.
        	retriever.setTargetSize(retriever.getVideoWidth(), retriever.getVideoHeight());
        	retriever.prepare();
        	
            bitmap = retriever.captureFrame(timeMs);
        } catch (IllegalArgumentException ex) {
        	
        } catch (RuntimeException ex) {

        } finally {
            try {
            	retriever.release();
            } catch (RuntimeException ex2) {
            	
            }
        }
        
        return bitmap;
    }
    
    
	/**
	 * Sets the data source path to use.
	 * 
	 * @param path The path of the input.
	 */
    public void setDataSource(String path)
    {
    	setDataSource(path, 0);
    }
    
    
	/**
	 * Sets the data source path to use.
	 * 
	 * @param path The path of the input.
	 * @param timeMs clip time position.
	 */
    public void setDataSource(String path, int timeMs)
    {
    	// Clip, video and audio info are cached right after opening, so the getters and
    	// extractMetadata read these snapshots rather than asking the native side again.
    	_setDataSource(path, timeMs);
    	_getClipInfo(mClipInfo);
    	_getVideoInfo(mVideoInfo);
    	_getAudioInfo(mAudioInfo);
    }
    
    
	/**
	 * Sets the data source (FileDescriptor) to use.
	 * 
	 * @param fd the FileDescriptor for the file you want to play
	 */
    public void setDataSource(FileDescriptor fd)
    {
    	// Offset 0 with the largest length reads the descriptor from its start to its end.
    	setDataSource(fd, 0, 0x7ffffffffffffffL, 0);
    }
    
    
	/**
	 * Sets the data source (FileDescriptor) to use.
	 * 
	 * @param fd the FileDescriptor for the file you want to play
	 * @param offset the offset into the file where the data to be parsed starts, in bytes
	 * @param length the length in bytes of the data to be parsed
	 * @param timeMs clip time position
	 */
    public void setDataSource(FileDescriptor fd, long offset, long length, int timeMs)
    {
    	_setDataSource(fd, offset, length, timeMs);
    	_getClipInfo(mClipInfo);
    	_getVideoInfo(mVideoInfo);
    	_getAudioInfo(mAudioInfo);
    }
    
    
    /**
     * Uses a player as the data source for the video thumbnail.
     * 
     * @param player the player to take the clip from.
     */
    public void setDataSource(ArcMediaPlayer player)
    {
    	_setDataSource(player);
    	_getClipInfo(mClipInfo);
    	_getVideoInfo(mVideoInfo);
    	_getAudioInfo(mAudioInfo);
    }
    
    
	/**
	 * Sets the video thumbnail decoder output format.
	 * 
	 * @param format pixel format of decoder output, 1 for ARGB_8888 or 4 for RGB_565.
	 */
    public void setOutputFormat(int format)
    {
    	// Format, and the Bitmap.Config kept with it, is fixed once prepare() has run; calls after
    	// that are ignored without a log until release().
    	if (false == m_bStarted)
    	{
        	switch (format)
        	{
        	case 4:
        		m_targetConfig = Bitmap.Config.RGB_565;
        		_setOutputFormat(format);
        		break;
        	case 1:
        		m_targetConfig = Bitmap.Config.ARGB_8888;
        		_setOutputFormat(format);
        		break;
        	default:
        		Log.e(TAG, "Unsupported pixel format");
        	}
    	}
    }

    
	/**
	 * Sets the video thumbnail target size.
	 * 
	 * @param width target width.
	 * @param height target height.
	 */
    public void setTargetSize(int width, int height)
    {
    	// Size is fixed once prepare() has run; later calls are ignored until release() clears
    	// m_bStarted.
    	if (false == m_bStarted)
    	{
    		m_targetWidth = width;
    		m_targetHeight = height;
    		_setTargetSize(width, height);
    	}
    }
    
    
	/**
	 * Sets the video thumbnail target rotation angle.
	 * 
	 * @param rotation target rotation angle.
	 */
    public void setRotation(int rotation)
    {
    	_setRotation(rotation);
    }
    
    
	/**
	 * Set fill style for video scale.
	 * 
	 * @param fillStyle fill style of video scale, which value should be 
	 * FILL, FIT_IN or FIT_OUT.
	 */
    public void setFillStyle(int fillStyle)
    {
    	_setFillStyle(fillStyle);
    }
    
    
	/**
	 * Enable decoder output blank frame when capture frame fails.
	 * 
	 * @param enable blank output.
	 */
    public void setAllowBlankOutput(boolean enable)
    {
    	_setAllowBlankOutput(enable);
    }
    
    
	/**
	 * Set video seek mode.
	 * 
	 * @param seekMode video seek mode, which value should be
	 * SEEKMODE_KEYFRAME_ONLY, SEEKMODE_CONTINUOUS or SEEKMODE_CYCLEPLAY.
	 */
    public void setSeekMode(int seekMode)
    {
    	_setSeekMode(seekMode);
    }
    
    
	/**
	 * Prepare video thumbnail retriever.
	 */
    public void prepare()
    {
    	// The flag is set before the native prepare, so even if _prepare throws, later format and
    	// size calls stay locked until release().
    	m_bStarted = true;
    	_prepare();
    }
    
    
	/** 
	 * Gets the video height.
	 * 
	 * @return the height of the video.
	 */
    public int getVideoHeight()
    {
    	return mVideoInfo.height;
    }
    
    
	/** 
	 * Gets the video width. 
	 * 
	 * @return the width of the video.
	 */
    public int getVideoWidth()
    {
        return mVideoInfo.width;
    }
    
    
	/** 
	 * Gets the duration of the file.
	 * 
	 * @return the duration of the clip.
	 */
    public int getDuration()
    {
    	return mClipInfo.duration;
    }
    
    
	/**
	 * Called to request the video thumbnail retriever to extract various media information.
	 * 
	 * @param keyCode the key code of information item.
	 * @return the media information.
	 */
	public String extractMetadata(int keyCode)
	{
		String metadata = null;
		
		switch (keyCode)
		{
		case METADATA_KEY_FILE_TYPE:
			metadata = convertFourCC(mClipInfo.type);
			break;
		case METADATA_KEY_FILE_BITRATE:
			// Uses the default locale for the digits, as does the "%.2f" frame rate below.
			metadata = String.format("%d", mClipInfo.bitRate);
			break;
		case METADATA_KEY_DURATION:
			metadata = String.format("%d", mClipInfo.duration);
			break;
		case METADATA_KEY_AUDIO_TYPE:
			metadata = convertFourCC(mAudioInfo.type);
			break;
		case METADATA_KEY_AUDIO_BITRATE:
			metadata = String.format("%d", mAudioInfo.bitRate);
			break;
		case METADATA_KEY_AUDIO_SAMPLERATE:
			metadata = String.format("%d", mAudioInfo.sampleRate);
			break;
		case METADATA_KEY_AUDIO_BITSPERSAMPLE:
			metadata = String.format("%d", mAudioInfo.bitsPerSample);
			break;
		case METADATA_KEY_AUDIO_CHANNEL:
			metadata = String.format("%d", mAudioInfo.channel);
			break;
		case METADATA_KEY_VIDEO_TYPE:
			metadata = convertFourCC(mVideoInfo.type);
			break;
		case METADATA_KEY_VIDEO_BITRATE:
			metadata = String.format("%d", mVideoInfo.bitRate);
			break;
		case METADATA_KEY_VIDEO_WIDTH:
			metadata = String.format("%d", mVideoInfo.width);
			break;
		case METADATA_KEY_VIDEO_HEIGHT:
			metadata = String.format("%d", mVideoInfo.height);
			break;
		case METADATA_KEY_FRAME_RATE:
			metadata = String.format("%.2f", mVideoInfo.frameRate);
			break;
		default:
			// Keys not cached on the Java side, METADATA_KEY_FILE_SIZE among them, are passed to
			// the native extractor.
			metadata = _extractMetadata(keyCode);
			break;
		}
		
		return metadata;
	}
	
	
	private String convertFourCC(int fourCC)
	{
		// Unpacks the code most significant byte first, e.g. 0x61766331 gives "avc1".
		return String.format("%c%c%c%c", 
				(fourCC >> 24) & 0xFF, 
				(fourCC >> 16) & 0xFF, 
				(fourCC >>  8) & 0xFF, 
				(fourCC >>  0) & 0xFF);
	}
	
	
	/**
	 * Captures a frame at the given time position.
	 * 
	 * @param timeMs frame time position.
	 * @return A Bitmap instance holding the captured frame.
	 */
    public Bitmap captureFrame(int timeMs)
    {
    	int size = 0;
    	// The bitmap is sized from the target fields, so setTargetSize must run before this; after
    	// release() both are 0 and createBitmap rejects a zero size.
    	Bitmap bitmap = Bitmap.createBitmap(m_targetWidth, m_targetHeight, m_targetConfig);
		// Rows are padded to a multiple of 4 pixels for the native copy, e.g. width 318 gives
		// alignWidth 320, so for ARGB_8888 the buffer is 320*4 bytes per row where the bitmap row
		// holds 318*4.
		int alignWidth = ((m_targetWidth + 3) / 4) * 4;
		
		size = alignWidth * m_targetHeight;
		
		if (m_targetConfig == Bitmap.Config.RGB_565)
		{
			// RGB_565 uses 2 bytes per pixel: 320x240 gives 153600 bytes.
			size *= 2;
		}
		else if (m_targetConfig == Bitmap.Config.ARGB_8888)
		{
			// ARGB_8888 uses 4 bytes per pixel: 320x240 gives 307200 bytes.
			size *= 4;
		}
        
        byte[] bytes = new byte[size];
        
        _captureFrame(timeMs, bytes);
        
        if (alignWidth != m_targetWidth)
        {
        	// Pack the padded native rows into contiguous bitmap rows, in place.
        	int srcStride = size / m_targetHeight;
        	int dstStride = srcStride / alignWidth * m_targetWidth;
        	for (int row = 1; row < m_targetHeight; row++)
        	{
        		System.arraycopy(bytes, row * srcStride, bytes, row * dstStride, dstStride);
        	}
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(bytes); 
        
        // copyPixelsFromBuffer throws if the buffer holds fewer bytes than the bitmap needs, so
        // the size above must never be smaller than width*height*bytesPerPixel.
        bitmap.copyPixelsFromBuffer(buffer);
        
        return bitmap;
    }
    
    
	/**
	 * Get the time position of captured video frame.
	 * 
	 * @return captured video frame time position.
	 */
    public int getCaptureFrameTime()
    {
    	return _getCaptureFrameTime();
    }
    
    
	/**
	 * Release video thumbnail retriever resources.
	 */
    public void release()
    {
    	// Resets the target to its defaults so a reused instance must set size and format again
    	// before the next capture.
    	m_targetWidth = 0;
    	m_targetHeight = 0;
    	m_targetConfig = Bitmap.Config.RGB_565;
    	_release();
    	m_bStarted = false;
    }
    
    
	/**
	 * Called to set configuration for video thumbnail.
	 * 
	 * @param configFile path of configuration file.
	 */
    public void setConfigFile(String configFile)
    {
    	_setConfigFile(configFile, false);
    }
    
    
	/**
	 * Called to test current clip whether seekable or not.
	 * 
	 * @return true if the clip is seekable, false otherwise
	 */
    public boolean isSeekable()
    {
    	return _isSeekable();
    }
    
    private native void _setDataSource(String filePath, int timeMs);
    
    private native void _setDataSource(Object object);
    
    private native void _setDataSource(FileDescriptor fd, long offset, long length, int timeMs);
    
    private native void _prepare();
    
	private native void _setOutputFormat(int format);

    private native void _setTargetSize(int width, int height);

    private native void _setRotation(int targetRotation);

    private native void _setFillStyle(int fillStyle);

    private native void _setAllowBlankOutput(boolean enable);

    private native void _setSeekMode(int seekMode);

    private native int _getVideoInfo(Object videoInfo);
    
    private native int _getAudioInfo(Object audioInfo);
    
    private native int _getClipInfo(Object clipInfo);
    
    private native String _extractMetadata(int keyCode);
    
    private native void _captureFrame(int timeMs, byte[] byteArray);
    
    private native int _getCaptureFrameTime();
    
    private native void _release();
    
    private native void _setConfigFile(String configFile , boolean thumb);
    
    private native boolean _isSeekable();

    public VideoThumbnailUtils()
    {
    	Log.v(TAG, "VideoThumbnailUtils");
    }
    
    /**
     * Holds the native handle; the name and type must match what the native code looks up.
     */
    private int mNativeContext = 0;	// accessed by native methods
    private boolean m_bStarted = false; // record the start status
    
    public static final int METADATA_KEY_FILE_TYPE  		= 1000;
    public static final int METADATA_KEY_FILE_BITRATE  		= 1001;
    public static final int METADATA_KEY_FILE_SIZE  		= 1002;
    public static final int METADATA_KEY_DURATION    		= 9;
    public static final int METADATA_KEY_AUDIO_TYPE    		= 2000;
    public static final int METADATA_KEY_AUDIO_BITRATE		= 2001;
    public static final int METADATA_KEY_AUDIO_SAMPLERATE	= 2002;
    public static final int METADATA_KEY_AUDIO_BITSPERSAMPLE= 2003;
    public static final int METADATA_KEY_AUDIO_CHANNEL  	= 2004;
    public static final int METADATA_KEY_VIDEO_TYPE      	= 3000;
    public static final int METADATA_KEY_VIDEO_BITRATE  	= 3001;
    public static final int METADATA_KEY_VIDEO_WIDTH     	= 3002;
    public static final int METADATA_KEY_VIDEO_HEIGHT    	= 3003;
    public static final int METADATA_KEY_FRAME_RATE    		= 17;
    
    public static final int FILL					= 0;
    public static final int FIT_IN					= 1;
    public static final int FIT_OUT					= 2;

    public static final int SEEKMODE_KEYFRAME_ONLY  = 0;
    public static final int SEEKMODE_CONTINUOUS     = 1;    
    public static final int SEEKMODE_CYCLEPLAY      = 2;
    
    public static final int ROTATE_0			= 0;
    public static final int ROTATE_90   		= 90;
    public static final int ROTATE_180   		= 180;
    public static final int ROTATE_270  		= 270;
    
    public static final int DECODE_MODE_DEFAULT		= 0;
    public static final int DECODE_MODE_PREFER_HW	= 1;
    
    public static final int CAPTURE_NEXT_FRAME		= -1;
    
    private static final String TAG = "VideoThumbnailUtils";
    
    private static final int mNativeMethodCount = 19;
    
    private VideoInfo mVideoInfo = new VideoInfo();
    private AudioInfo mAudioInfo = new AudioInfo();
    private ClipInfo mClipInfo = new ClipInfo();
    
    /**
     * Package-private and defaulted to RGB_565, which matches release() restoring this value.
     */
    Bitmap.Config m_targetConfig = Bitmap.Config.RGB_565;
    int m_targetWidth = 0;
    int m_targetHeight = 0;
}
