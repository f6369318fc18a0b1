/*
 * Abstract wrapper around EGL setup for one window. Implementations create a display, config,
 * context and window surface, drop and rebuild the surface across suspend and resume, and expose
 * native handles of EGL objects. getIntance picks the implementation by API level, and the shared
 * fields back the getters. The protected helpers do reflection lookups that print and swallow
 * every exception and return null instead.
 */
package com.arcsoft.MediaPlayer.glrender;

import java.lang.reflect.Method;

public abstract class MOpenGL {
	/**
	 * Returns MOpenGL14 from API 18 (JELLY_BEAN_MR2) on and MOpenGL10 below, as a new instance on
	 * each call.
	 */
	public static MOpenGL getIntance() {
		MOpenGL openGL14 = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			openGL14 = new MOpenGL14();
		} else {
			openGL14 = new MOpenGL10();
		}

		return openGL14;
	}
	
	public abstract boolean initOpenGL(Object holderOrSurface, int[] ctxAttribs);
	public abstract void uninitOpenGL();
	
	public abstract boolean suspendOpenGL();
	public abstract boolean resumeOpenGL(Object holderOrSurface);

	public abstract Object createEGLSurface(Object holderOrsurface);
	public abstract void destroyEGLSurface(Object eglsurface);
	public abstract boolean makeEGLSurfaceCurrent(Object eglsurface);
	
	public abstract Object getDisplayHandle(Object eglDisplay);
	public abstract Object getContextHandle(Object eglContext);
	public abstract Object getSurfaceHandle(Object eglSurface);
	public abstract Object getConfigHandle(Object eglConfig);
	
	public Object getDisplay() {
		return mDisplay;
	}

	public Object getContext() {
		return mContext;
	}

	public Object getConfig() {
		return mConfig;
	}

	/**
	 * Returns the surface last made current, which is not necessarily mSurface; MOpenGL10 clears
	 * it on suspend.
	 */
	public Object getSurface() {
		return mCurSurf;
	}
	
	

	protected Class findClass(String classPath) {
		Class clazz = null;
		try {
			clazz = Class.forName(classPath);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return clazz;
	}

	protected Object getFieldValue(Class clazz, Object object,
			String fieldName) {
		Object value = null;

		try {
			// getField finds public fields only, including inherited ones; a null clazz or a
			// missing field ends in the catch and gives null.
			value = clazz.getField(fieldName).get(object);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	protected Object getStaticFieldValue(Class clazz, String fieldName) {
		Object value = null;

		try {
			value = clazz.getField(fieldName).get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}
	
	protected Method getStaticMethod(Class clazz, String methodName, Class...parameterTypes) {
		Method method = null;

        try {
            method = clazz.getMethod(methodName, parameterTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return method;
    }
	
	/**
	 * A null method gives null without invoking anything, and the null receiver passed to invoke
	 * is what calls a static method.
	 */
	protected Object invokeStaticMethod(Method method, Object...args) {
		Object result = null;

        try {
            if (method != null) {
                result = method.invoke(null, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

	protected Object mContext;
	protected Object mDisplay;
	protected Object mConfig;
	protected Object mSurface;
	protected Object mCurSurf;
	protected boolean mSuspend;
}
