// Stand-in for the audio-buffer SDK's data block type (native libaudiobuffer is not available here).
package com.arcsoft.fullrelayjni;

public class MediaBufferProxy {
}
