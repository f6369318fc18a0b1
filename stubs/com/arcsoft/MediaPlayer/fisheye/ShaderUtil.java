// Stand-in for the media SDK's shader helper: checkGlError reports a GL error left by the named
// step (CylinderSide calls it after each drawing step).
package com.arcsoft.MediaPlayer.fisheye;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtil {
	public static void checkGlError(String op) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Log.e("ShaderUtil", op + ": glError " + error);
			throw new RuntimeException(op + ": glError " + error);
		}
	}
}
