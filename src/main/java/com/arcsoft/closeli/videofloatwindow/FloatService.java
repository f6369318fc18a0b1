/*
 * Service that shows a floating video window above other apps through WindowManager. onCreate
 * inflates the view, wraps it in a FloatWindow with a click and drag listener, and prepares
 * top-left layout params. onStartCommand attaches or updates the view and binds the camera named
 * in the intent. Drag callbacks flow through updatePosition back into addFloatView, and onDestroy
 * tears the window down. The static floatViewAdded flag decides between addView and
 * updateViewLayout and is cleared on removal.
 */
package com.arcsoft.closeli.videofloatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.Logger;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;

public class FloatService extends Service {
    /**
     * Static, so it can be read without the service instance; set after addView and cleared after
     * removeView.
     */
    public static boolean floatViewAdded = false;

    private View floatView;
    private FloatWindow floatWindow;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Top of the visible display frame, measured on the first position change; 0 means it has not
     * been measured yet.
     */
    private int statusBarOffset;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.debug(FloatService.class.getSimpleName(), "onCreate");
        super.onCreate();
        initFloatWindow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(FloatService.class.getSimpleName(), "onStartCommand");
        // A null intent is skipped, so nothing is attached in that case.
        if (intent != null) {
            String cameraID = intent.getStringExtra("com.cmcc.hemuyi.src");
            addFloatView(cameraID);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.debug(FloatService.class.getSimpleName(), "onDestroy");
        removeFloatView();
        super.onDestroy();
    }

    private void initFloatWindow() {
        floatView = LayoutInflater.from(this).inflate(R.layout.video_float_window, null);
        floatWindow = new FloatWindow(this, floatView, new FloatWindowListener() {
            @Override
            public void onFloatWindowClick(FloatWindow floatWindow, boolean restore) {
                // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                if (restore) {
                    Intent intent2Drawer = new Intent(FloatService.this, DrawerMainActivity.class);
                    intent2Drawer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FloatService.this.startActivity(intent2Drawer);
                }
                // Visibility is set to the opposite of restore: restoring to the full screen hides
                // the float window, and other clicks keep it shown.
                FloatWindowUtils.setFloatWindowVisible(FloatService.this, !restore);
            }

            @Override
            public void onPositionChanged(int x, int y) {
                updatePosition(x, y);
            }
        });

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // System-alert type draws above other apps; FLAG_NOT_FOCUSABLE lets key input go to the
        // window underneath.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888
        );
        // Top-left gravity makes x and y offsets from the top-left corner, which updatePosition
        // fills in.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    private void updatePosition(int x, int y) {
        Logger.debug(FloatService.class.getSimpleName(), "refreshFloatView");

        if (statusBarOffset == 0) {
            View rootView = floatView.getRootView();
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            // Example: a frame top of 72 is stored, so later drags reuse it; a frame top of 0 gets
            // re-measured on every call.
            statusBarOffset = rect.top;
        }
        layoutParams.x = x;
        // Example: y of 300 with an offset of 72 gives a window y of 228.
        layoutParams.y = y - statusBarOffset;
        // Passing null only moves the view and leaves the camera binding unchanged.
        addFloatView(null);
    }

    private void addFloatView(String cameraID) {
        Logger.debug(FloatService.class.getSimpleName(), "addFloatView");

        // updateViewLayout needs the view already attached, so the static flag picks between it
        // and addView.
        if (floatViewAdded) {
            windowManager.updateViewLayout(floatView, layoutParams);
        } else {
            windowManager.addView(floatView, layoutParams);
            floatViewAdded = true;
        }

        // A camera is bound only for a non-empty id that CameraManager resolves to a CameraInfo.
        if (!TextUtils.isEmpty(cameraID)) {
            CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(cameraID);
            if (cameraInfo != null && floatWindow != null) {
                floatWindow.bindCamera(cameraInfo);
            }
        }
    }

    public void removeFloatView() {
        Logger.debug(FloatService.class.getSimpleName(), "removeFloatView");
        // The FloatWindow is destroyed before the view is detached from the window manager.
        if (floatWindow != null) {
            floatWindow.destroy();
        }
        // Removal happens only when the flag says the view is attached, and the flag is then reset
        // for the next add.
        if (floatViewAdded) {
            windowManager.removeView(floatView);
            floatViewAdded = false;
        }
    }
}
