/*
 * Describes where frames are drawn: an output rectangle plus a window target, with an optional
 * MOpenGL whose EGL objects it caches. newInstance creates it with OpenGL off. createEGL switches
 * OpenGL on, suspend and resume follow the window surface, and destroyEGL releases it.
 */
package com.arcsoft.MediaPlayer.glrender;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.SurfaceHolder;

public final class MDisplayContext {

	/**
	 * Returns null for a null rect. Otherwise the argument is cast to SurfaceHolder whatever its
	 * type, and the method throws if that holder's surface is not valid.
	 */
	@SuppressLint("NewApi")
	public static MDisplayContext newInstance(MRect rect, Object holderOrSurface) {
		MDisplayContext dc = null;
		if (rect == null) {
			return dc;
		}

		SurfaceHolder holder = (SurfaceHolder)holderOrSurface;
		if (!holder.getSurface().isValid()) {
			throw new RuntimeException("SurfaceHolder is invalid!!!");
		}

		dc = new MDisplayContext();
		dc.mFrameOutputRect = rect;
		// API 18 and up keeps the Surface and older levels keep the holder, the same split
		// MOpenGL.getIntance uses.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			dc.mHolderOrSurface = holder.getSurface();
		} else {
			dc.mHolderOrSurface = holder;
		}
		dc.bUseOpenGL = false;

		return dc;
	}

	/**
	 * Returns zero when no rect is set; for example, left 10 and right 650 give 640.
	 */
	public int getWidth() {
		return mFrameOutputRect == null ? 0 : mFrameOutputRect.right - mFrameOutputRect.left;
	}

	public int getHeight() {
		return mFrameOutputRect == null ? 0 : mFrameOutputRect.bottom - mFrameOutputRect.top;
	}
	
	public boolean isUseOpenGL() {
		return bUseOpenGL;
	}

	private MDisplayContext() {

	}

	/**
	 * Returns 0 and enables OpenGL on success, -1 otherwise. If an MOpenGL already exists, it is
	 * not re-initialised and the call counts as failed.
	 */
	private int createEGL(Object holderOrSurface) {
		int nResult = 0;

		boolean bResult = true;
		if (mOpenGL == null) {
			mOpenGL = MOpenGL.getIntance();
			bResult = mOpenGL.initOpenGL(holderOrSurface, null);
		} else {
			bResult = false;
		}

		get4Components();

		if (!bResult) {
			Log.e("MDisplayContext", "createEgl MOpenGL initOpenGL failed");
			nResult = -1;
			bUseOpenGL = false;
		} else {
			bUseOpenGL = true;
		}

		return nResult;
	}

	private void destroyEGL() {
		if (mOpenGL != null) {
			mOpenGL.uninitOpenGL();
			mOpenGL = null;
		}
	}

	private void suspend() {
		if (mOpenGL != null) {
			mOpenGL.suspendOpenGL();
		}
	}

	private void resume(Object holderOrSurface) {
		if (mOpenGL != null) {
			mOpenGL.resumeOpenGL(holderOrSurface);
		}

		// The EGL objects are re-read because resuming can give MOpenGL a new window surface.
		get4Components();
	}

	private void get4Components() {
		if (mOpenGL != null) {
			mEglCtx = mOpenGL.getContext();
			mEglDpy = mOpenGL.getDisplay();
			mEglSur = mOpenGL.getSurface();
			mEglCfg = mOpenGL.getConfig();
		}
	}

	private Object mHolderOrSurface;
	private MRect mFrameOutputRect;
	private Object mEglDpy;
	private Object mEglCtx;
	private Object mEglSur;
	private Object mEglCfg;
	private MOpenGL mOpenGL;
	private boolean bUseOpenGL;


}
