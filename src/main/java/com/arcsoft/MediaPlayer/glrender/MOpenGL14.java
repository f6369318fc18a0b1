/*
 * Drives an Android EGL14 display, config, context and window surface entirely through reflection,
 * so each EGL call is looked up by class and method name at run time and a missing class or method
 * becomes a false or null result. initOpenGL runs the setup chain in order (display, initialize,
 * config, context, window surface, make current), each step reading the fields the previous one
 * filled. suspendOpenGL and resumeOpenGL only drop and rebuild the window surface, keeping
 * display, config and context, and mSuspend decides which of the two may run. uninitOpenGL
 * unbinds, then destroys the surface and context and terminates the display.
 */
package com.arcsoft.MediaPlayer.glrender;

import android.util.Log;
import android.view.Surface;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

// 通过反射调用EGL14的OpenGL接口类
public final class MOpenGL14 extends MOpenGL {
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;
	
	private final static String EGL14 = "android.opengl.EGL14";
	private final static String EGLDISPLAY = "android.opengl.EGLDisplay";
	private final static String EGLCONTEXT = "android.opengl.EGLContext";
	private final static String EGLSURFACE = "android.opengl.EGLSurface";
	private final static String EGLCONFIG= "android.opengl.EGLConfig";

	MOpenGL14() {

	}

	// 初始化OpenGL环境
	@Override
	public boolean initOpenGL(Object handle, int[] iParams) {
		// The do/while(false) block lets any failing step break straight to the return; objects
		// made by earlier steps stay in their fields, and uninitOpenGL releases the surface and
		// context when they are non-null.
		boolean bInitOpenGL = false;
		
		// Only a valid android.view.Surface is accepted; anything else returns false before any
		// EGL state is touched.
		if (handle == null || !(handle instanceof Surface) || !((Surface) handle).isValid())
			return bInitOpenGL;
		
		// 初始化ANDROID OpenGL环境
		do {
			// 获取显示设备
			if (!getEGLDisplay()) {
				Log.e("MOpenGL14", "failed to get egl display");
				break;
			}

			// 初始化EGL接口
			if (!initEGL()) {
				Log.e("MOpenGL14", "failed to init egl");
				break;
			}

			// 选择EGL配置
			if (!chooseEGLConfig()) {
				Log.e("MOpenGL14", "failed to choose egl config");
				break;
			}

			// 创建EGL环境
			if (!createEGLContext()) {
				Log.e("MOpenGL14", "failed to create egl context");
				break;
			}

			// 创建主视窗
			mSurface = createEGLSurface(handle);
			if (mSurface == null) {
				Log.e("MOpenGL14", "failed to create egl surface");
				break;
			}

			// 设置上下文环境
			if (!makeEGLSurfaceCurrent(mSurface)) {
				Log.e("MOpenGL14", "failed to make current surface");
				break;
			}

			// Clearing mSuspend is what lets a later suspendOpenGL run, and resumeOpenGL refuses
			// until then.
			mSuspend = false;
			bInitOpenGL = true;
		} while (false);

		return bInitOpenGL;
	}

	// 反初始化OpenGL环境
	@Override
	public void uninitOpenGL() {
		// Unbinding first means neither the surface nor the context is current on this thread when
		// they are destroyed below.
		makeEGLCurrentNo();
		if (mSurface != null) {
			destroyEGLSurface(mSurface);
			mSurface = null;
		}

		if (mContext != null) {
			destroyEGLContext();
			mContext = null;
		}

		// If the eglTerminate lookup fails, the display is left as is; mDisplay keeps its
		// reference either way.
		Method eglTerminate = getStaticMethod(getEGLClass(), "eglTerminate", getDisplayClass());
		if (eglTerminate != null) {
			invokeStaticMethod(eglTerminate, mDisplay);
		}
	}

	// 挂起OpenGL环境
	@Override
	public boolean suspendOpenGL() {
		boolean bSuspendOpenGL = false;

		// A second suspend without a resume in between returns false and changes nothing.
		if (mSuspend) {
			return bSuspendOpenGL;
		}

		do {
			// Only the window surface is released; mDisplay, mConfig and mContext survive so
			// resumeOpenGL needs just a new surface. The block has no break, so this path returns
			// true.
			makeEGLCurrentNo();
			destroyEGLSurface(mSurface);
			mSurface = null;
			mSuspend = true;
			bSuspendOpenGL = true;
		} while (false);

		return bSuspendOpenGL;
	}

	// 恢复OpenGL环境
	@Override
	public boolean resumeOpenGL(Object handle) {
		boolean bResumeOpenGL = false;

		// 只有在挂起的状态下才可以恢复
		if (!mSuspend || handle == null || !(handle instanceof Surface) || !((Surface) handle).isValid()) {
			return bResumeOpenGL;
		}

		do {
			// Rebuilds the surface from the mConfig and mContext kept by suspendOpenGL; on failure
			// mSuspend stays true, so resume can be tried again with another Surface.
			mSurface = createEGLSurface(handle);
			if (mSurface == null)
				break;

			if (!makeEGLSurfaceCurrent(mSurface))
				break;

			mSuspend = false;
			bResumeOpenGL = true;
		} while (false);

		return bResumeOpenGL;
	}
	
	/**
	 * Each EGL14 type is resolved by its fully qualified name through findClass; most callers
	 * below treat a null class as failure.
	 */
	private Class getEGLClass() {
		return this.findClass(EGL14);
	}
	
	private Class getDisplayClass() {
		return this.findClass(EGLDISPLAY);
	}
	
	private Class getContextClass() {
		return this.findClass(EGLCONTEXT);
	}
	
	private Class getSurfaceClass() {
		return this.findClass(EGLSURFACE);
	}
	
	private Class getConfigClass() {
		return this.findClass(EGLCONFIG);
	}
	
	// 初始化EGL环境
	private boolean initEGL() {
		boolean bInitEGL = false;
		Class EGL = getEGLClass();
		Class Display = getDisplayClass();
		
		if (EGL == null || Display == null) {
			return false;
		}

		// The signature is eglInitialize(display, major[], majorOffset, minor[], minorOffset);
		// both outputs go into one array, major at index 0 and minor at index 1, and neither value
		// is read afterwards.
		Method eglInitialize = getStaticMethod(EGL, "eglInitialize", Display, int[].class, int.class, int[].class, int.class);
		if (eglInitialize == null) {
			return bInitEGL;
		}

		int[] major = new int[2];
		Object result = invokeStaticMethod(eglInitialize, mDisplay, major, 0, major, 1);
		// A null result is treated like false.
		if (result != null && (Boolean)result) {
			bInitEGL = true;
		} else {
			Log.e("MOpenGL14", "failed to egl Initialize");
		}

		return bInitEGL;
	}

	// 获取当前的显示设备
	private boolean getEGLDisplay() {
		Class EGL = getEGLClass();
		if (EGL == null) {
			return false;
		}

		Method eglGetDisplay = this.getStaticMethod(EGL, "eglGetDisplay", int.class);
		if (eglGetDisplay == null) {
			return false;
		}

		// EGL_DEFAULT_DISPLAY is read as a static int field and passed to eglGetDisplay.
		mDisplay = invokeStaticMethod(eglGetDisplay, (Integer) getStaticFieldValue(EGL, "EGL_DEFAULT_DISPLAY"));
		// Compared by reference with the EGL_NO_DISPLAY constant object, which eglGetDisplay
		// returns when no display is available.
		if (getStaticFieldValue(EGL, "EGL_NO_DISPLAY") == mDisplay) {
			Log.e("MOpenGL14", "getEGLDisplay faild ");
			return false;
		}

		return true;
	}

	// 选择EGL配置
	private boolean chooseEGLConfig() {
		boolean bChooseEGLConfig = false;
		Class EGL = getEGLClass();
		Class Display = getDisplayClass();
		Class EGLConfig = getConfigClass();
		if (EGL == null || Display == null || EGLConfig == null) {
			return false;
		}

		// The configs parameter must be typed EGLConfig[], whose class comes from a throwaway
		// one-element array because EGLConfig is only known at run time. Arguments are display,
		// attribute list, offset, configs array, offset, capacity, count array, offset.
		Method eglChooseConfig = getStaticMethod(EGL, "eglChooseConfig", Display, int[].class, int.class, Array.newInstance(EGLConfig, 1).getClass(), int.class,
				int.class, int[].class, int.class);
		if (eglChooseConfig == null) {
			return false;
		}

		int EGL_NONE = (Integer) getStaticFieldValue(EGL, "EGL_NONE");

		// A list holding only EGL_NONE places no constraints, so whatever config EGL returns first
		// is used.
		int[] attribList = {
				EGL_NONE };

		int[] numConfig = new int[1];
		// Capacity one: at most one config is returned, written to index 0.
		Object configs = Array.newInstance(EGLConfig, 1);

		Object result = invokeStaticMethod(eglChooseConfig, mDisplay, attribList, 0, configs, 0, Array.getLength(configs), numConfig, 0);

		if (result != null && (Boolean)result) {
			mConfig = Array.get(configs, 0);
			// eglChooseConfig can report success while matching zero configs; the slot then stays
			// null, which is caught here.
			if (mConfig == null) {
				Log.e("MOpenGL14", "chooseEGLConfig faild 2.");
				return bChooseEGLConfig;
			}
		} else {
			Log.e("MOpenGL14", "chooseEGLConfig faild.");
			return bChooseEGLConfig;
		}

		bChooseEGLConfig = true;
		return bChooseEGLConfig;
	}

	// 创建EGL环境
	private boolean createEGLContext() {
		boolean bCreateEGLContext = false;
		Class EGL = getEGLClass();
		Class Display = getDisplayClass();
		Class EGLConfig = getConfigClass();
		Class Context = getContextClass();
		if (EGL == null || Display == null || EGLConfig == null || Context == null) {
			Log.e("MOpenGL14", "createEGLContext faild 1.");
			return bCreateEGLContext;
		}

		Method eglCreateContext = getStaticMethod(EGL, "eglCreateContext", Display, EGLConfig, Context, int[].class, int.class);
		if (eglCreateContext == null) {
			Log.e("MOpenGL14", "createEGLContext faild 2.");
			return bCreateEGLContext;
		}

		int EGL_CONTEXT_CLIENT_VERSION = (Integer) getStaticFieldValue(EGL, "EGL_CONTEXT_CLIENT_VERSION");
		int EGL_NONE = (Integer)getStaticFieldValue(EGL, "EGL_NONE");
		// Requests an OpenGL ES 2.0 client context; passing EGL_NO_CONTEXT as the share argument
		// means no objects are shared with another context.
		int[] attribList = {
				EGL_CONTEXT_CLIENT_VERSION,
				2,
				EGL_NONE };
		mContext = invokeStaticMethod(eglCreateContext, mDisplay, mConfig, getStaticFieldValue(EGL, "EGL_NO_CONTEXT"), attribList, 0);

		if (mContext == null) {
			Log.e("MOpenGL14", "createEGLContext faild 3.");
			return bCreateEGLContext;
		}

		bCreateEGLContext = true;

		return bCreateEGLContext;
	}
	
	/**
	 * Binds EGL_NO_SURFACE and EGL_NO_CONTEXT on mDisplay, releasing whatever this thread had
	 * current; mCurSurf is cleared only when eglMakeCurrent was found, and the call's result is
	 * not checked.
	 */
	private void makeEGLCurrentNo() {
		Class EGL = getEGLClass();
		Class Display = getDisplayClass();
		Class Surface = getSurfaceClass();
		Class Context = getContextClass();
		if (EGL == null || Display == null || Surface == null || Context == null) {
			return;
		}

		Method eglMakeCurrent = getStaticMethod(EGL, "eglMakeCurrent", Display, Surface, Surface, Context);
		if (eglMakeCurrent != null) {
			invokeStaticMethod(eglMakeCurrent, mDisplay,
					getStaticFieldValue(EGL, "EGL_NO_SURFACE"),
					getStaticFieldValue(EGL, "EGL_NO_SURFACE"),
					getStaticFieldValue(EGL, "EGL_NO_CONTEXT"));
			
			mCurSurf = null;
		}
	}

	// 销毁EGL环境
	private void destroyEGLContext() {
		Class EGL = getEGLClass();
		Class Display = getDisplayClass();
		Class Context = getContextClass();
		Method eglDestroyContext = getStaticMethod(EGL, "eglDestroyContext", Display, Context);
		if (eglDestroyContext != null) {
			invokeStaticMethod(eglDestroyContext, mDisplay, mContext);
		}
		// mContext is cleared even when the destroy call could not be looked up.
		mContext = null;
	}

	// 创建EGL窗口
	@Override
	public Object createEGLSurface(Object handle) {
		Object surface = null;
		Class EGL = getEGLClass();
		Class Display = getDisplayClass();
		Class EGLConfig = getConfigClass();
		Class Surface = getSurfaceClass();
		if (EGL == null || Display == null || EGLConfig == null || Surface == null) {
			return surface;
		}

		// The window parameter is typed Object, so the caller's Surface is passed through as
		// given; mDisplay and mConfig must already be set by initOpenGL.
		Method eglCreateWindowSurface = getStaticMethod(EGL, "eglCreateWindowSurface", Display, EGLConfig, Object.class, int[].class, int.class);
		if (eglCreateWindowSurface == null) {
			return surface;
		}

		int EGL_NONE = (Integer) getStaticFieldValue(EGL, "EGL_NONE");
		// A list holding only EGL_NONE keeps default window surface attributes.
		int[] attribList = {
				EGL_NONE
		};

		// Callers treat a null result as failure.
		surface = invokeStaticMethod(eglCreateWindowSurface, mDisplay, mConfig, handle, attribList, 0);

		return surface;
	}

	// 销毁EGL窗口
	@Override
	public void destroyEGLSurface(Object surface) {
		Class EGL = getEGLClass();
		Class Display = getDisplayClass();
		Class Surface = getSurfaceClass();
		// Leaves mSurface and mCurSurf alone; callers clear their own references after this.
		Method eglDestroySurface = getStaticMethod(EGL, "eglDestroySurface", Display, Surface);
		if (eglDestroySurface != null) {
			invokeStaticMethod(eglDestroySurface, mDisplay, surface);
		}
	}

	// 配置当前的主视窗
	@Override
	public boolean makeEGLSurfaceCurrent(Object surface) {
		Class EGL = getEGLClass();
		Class Display = getDisplayClass();
		Class Surface = getSurfaceClass();
		Class Context = getContextClass();
		boolean bMakeEGLCurrent = false;
		if (EGL == null || Display == null || Surface == null || Context == null) {
			return bMakeEGLCurrent;
		}
		
		Method eglMakeCurrent = getStaticMethod(EGL, "eglMakeCurrent", Display, Surface, Surface, Context);
		if (eglMakeCurrent == null) {
			return bMakeEGLCurrent;
		}

		// The same surface serves as both draw and read target, bound together with mContext.
		Object result = invokeStaticMethod(eglMakeCurrent, mDisplay, surface, surface, mContext);

		if (result != null && (Boolean)result) {
			bMakeEGLCurrent = true;
			// mCurSurf is updated only on success, so after a failed call it still names the
			// previously bound surface.
			mCurSurf = surface;
		}

		return bMakeEGLCurrent;
	}
	
	@Override
	public Object getDisplayHandle(Object object) {
		// The four handle getters differ only in which EGL wrapper class they pass to
		// getObjectHandle.
		Class Display = this.findClass(EGLDISPLAY);
		
		return getObjectHandle(Display, object);
	}
	
	@Override
	public Object getContextHandle(Object object) {
		Class Context = this.findClass(EGLCONTEXT);
		
		return getObjectHandle(Context, object);
	}
	
	@Override
	public Object getSurfaceHandle(Object object) {
		Class Surface = this.findClass(EGLSURFACE);
		
		return getObjectHandle(Surface, object);
	}
	
	@Override
	public Object getConfigHandle(Object object) {
		Class Config = this.findClass(EGLCONFIG);
		
		return getObjectHandle(Config, object);		
	}
	
	/**
	 * Calls the public no-argument getHandle method, looked up on the given class, on an EGL
	 * wrapper object; any reflection failure, including a null class, prints the stack trace and
	 * returns null.
	 */
	private Object getObjectHandle(Class cls, Object object) {
		Object handle = null;
		
		try {
			Method getHandle = cls.getMethod("getHandle", (Class[])null);
			handle = getHandle.invoke(object, (Object[])null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return handle;
	}
}
