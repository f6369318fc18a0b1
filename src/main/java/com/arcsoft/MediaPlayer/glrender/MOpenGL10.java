/*
 * Sets up EGL for a SurfaceHolder through the EGL10 API. initOpenGL initialises the default
 * display, takes a config, creates an OpenGL ES 2 context and a window surface, and makes them
 * current. suspendOpenGL unbinds and destroys only the window surface, so resumeOpenGL needs a new
 * valid holder but reuses the display, config and context. uninitOpenGL unbinds, destroys the
 * surface and context and terminates the display. The get*Handle methods read a handle field out
 * of the platform's EGL objects by reflection.
 */
package com.arcsoft.MediaPlayer.glrender;

import android.opengl.EGL14;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class MOpenGL10 extends MOpenGL {
	/**
	 * Names of the classes whose handle fields getObjectHandle reads.
	 */
	private static final String EGLDISPLAY = "com.google.android.gles_jni.EGLDisplayImpl";
	private static final String EGLCONTEXT = "com.google.android.gles_jni.EGLContextImpl";
	private static final String EGLSURFACE = "com.google.android.gles_jni.EGLSurfaceImpl";
	private static final String EGLCONFIG = "com.google.android.gles_jni.EGLConfigImpl";

	MOpenGL10() {
	}
	
	@Override
	public boolean initOpenGL(Object holderOrSurface, int[] ctxAttrs) {
		boolean bResult = false;

		// A one-pass loop, so each failed step can break out with bResult false.
		do {
			if (holderOrSurface == null) {
				break;
			}

			if (!(holderOrSurface instanceof SurfaceHolder)) {
				break;
			}

			SurfaceHolder holder = (SurfaceHolder) holderOrSurface;
			if (!holder.getSurface().isValid()) {
				break;
			}

			mEGL = (EGL10) EGLContext.getEGL();

			mDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

			int[] version = new int[2];
			bResult = mEGL.eglInitialize(
							(EGLDisplay) mDisplay, version);
			if (!bResult) {
				Log.e("MOpenGL10", "failed to eglInitialize");
				break;
			}

			// An attribute list holding only EGL_NONE puts no constraint on the config, and the
			// first of at most one match is used.
			int[] configAttrs = { EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfig = new int[1];
			bResult = mEGL.eglChooseConfig((EGLDisplay) mDisplay, configAttrs,
							configs, 1, numConfig);
			if (!bResult) {
				Log.e("MOpenGL10", "failed to eglChooseConfig");
				break;
			}
			mConfig = configs[0];

			// Requests an OpenGL ES 2 context with no shared context.
			int ctxAttr[] = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
					EGL10.EGL_NONE };

			mContext = mEGL.eglCreateContext((EGLDisplay) mDisplay,
					(EGLConfig) mConfig, EGL10.EGL_NO_CONTEXT,
					ctxAttr);
			if (mContext == EGL10.EGL_NO_CONTEXT) {
				bResult = false;
				Log.e("MOpenGL10", "failed to create context");
				break;
			}

			// createEGLSurface returns null rather than EGL_NO_SURFACE on failure, so a null check
			// covers it.
			mSurface = createEGLSurface(holder);
			if (mSurface == null) {
				bResult = false;
				Log.e("MOpenGL10", "failed to create egl surface");
				break;
			}

			bResult = makeEGLSurfaceCurrent(mSurface);
			if (!bResult) {
				Log.e("MOpenGL10", "failed to make current surface");
				break;
			}
			// Set only after every step has succeeded.
			mSuspend = false;
		} while (false);

		return bResult;
	}

	@Override
	public void uninitOpenGL() {
		// The surface and context are unbound before they are destroyed, and the display is
		// terminated last.
		mEGL.eglMakeCurrent((EGLDisplay) mDisplay, EGL10.EGL_NO_SURFACE,
				EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

		if (mSurface != null) {
			destroyEGLSurface(mSurface);
			mSurface = null;
		}

		if (mContext != null) {
			mEGL.eglDestroyContext((EGLDisplay) mDisplay,
					(EGLContext) mContext);
			mContext = null;
		}

		mEGL.eglTerminate((EGLDisplay) mDisplay);
	}

	@Override
	public boolean suspendOpenGL() {
		// A second suspend returns false and leaves state untouched. The context stays alive, so
		// resume only has to recreate the window surface.
		if (mSuspend) {
			return false;
		} else {
			mEGL.eglMakeCurrent((EGLDisplay) mDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mCurSurf = null;
			destroyEGLSurface(mSurface);
			mSurface = null;
			mSuspend = true;
			return true;
		}
	}

	@Override
	public boolean resumeOpenGL(Object holderOrSurface) {
		// Needs a prior suspend and a holder with a valid surface; otherwise nothing changes and
		// false is returned.
		if (mSuspend && (holderOrSurface instanceof SurfaceHolder)
				&& ((SurfaceHolder) holderOrSurface).getSurface().isValid()) {
			mSurface = createEGLSurface(holderOrSurface);
			makeEGLSurfaceCurrent(mSurface);
			mSuspend = false;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object createEGLSurface(Object holderOrSurface) {
		Object nativeWinObj = null;
		// Only a SurfaceHolder with a valid surface is accepted, and any other object yields null.
		if ((holderOrSurface instanceof SurfaceHolder)
				&& ((SurfaceHolder) holderOrSurface).getSurface().isValid()) {
			nativeWinObj = mEGL.eglCreateWindowSurface(
					(EGLDisplay) mDisplay, (EGLConfig) mConfig,
					holderOrSurface, null);
			if (nativeWinObj == EGL10.EGL_NO_SURFACE) {
				nativeWinObj = null;
			}
		}

		return nativeWinObj;
	}

	@Override
	public void destroyEGLSurface(Object eglSur) {
		mEGL.eglDestroySurface((EGLDisplay) mDisplay,
				(EGLSurface) eglSur);
	}

	@Override
	public boolean makeEGLSurfaceCurrent(Object eglSur) {
		// Recorded so getSurface returns the surface bound here; drawing and reading both use this
		// same surface.
		this.mCurSurf = eglSur;
		return  mEGL.eglMakeCurrent((EGLDisplay) mDisplay,
				(EGLSurface) eglSur, (EGLSurface) eglSur,
				(EGLContext) mContext);
	}
	
	/**
	 * Returns null when the class name was not found or the field is missing, because
	 * getFieldValue catches those errors itself.
	 */
	private Object getObjectHandle(Class class1, Object object, String filedName) {
        Object obj = null;
        try {
            obj = getFieldValue(class1, object, filedName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
	
	@Override
	public Object getDisplayHandle(Object eglDisplay) {
		return getObjectHandle(findClass(EGLDISPLAY), eglDisplay, "mEGLDisplay");
	}

	@Override
	public Object getContextHandle(Object eglContext) {
		return getObjectHandle(findClass(EGLCONTEXT), eglContext, "mEGLContext");
	}
	
	@Override
	public Object getSurfaceHandle(Object eglSurface) {
		return getObjectHandle(findClass(EGLSURFACE), eglSurface, "mEGLSurface");
	}
	
	@Override
	public Object getConfigHandle(Object eglConfig) {
		return getObjectHandle(findClass(EGLCONFIG), eglConfig, "mEGLConfig");
	}

	private EGL10 mEGL;
}
