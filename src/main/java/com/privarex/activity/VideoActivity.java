/*
 * Opens the video module's home screen by placing a new VideoHomeFragment into the window's
 * content view before the parent's setup runs. It has no layout of its own, so getLayoutId returns
 * 0 and initData does nothing. The remaining overrides only report lifecycle stages to the
 * imported tracing classes, and the touch handler defers to the parent.
 */
package com.privarex.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.privarex.fragment.VideoHomeFragment;
import com.privarex.videolib.common.CLDIParentAcvitity;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 视频模块home
 */
@NBSInstrumented
public class VideoActivity extends CLDIParentAcvitity implements TraceFieldInterface {

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // A new fragment is built each time this runs and replaces any fragment already in the
        // content view.
        this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new VideoHomeFragment()).commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Adds nothing: the event goes straight to the parent's handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * This and the following overrides only report each lifecycle stage to the imported tracing
     * classes before or after the parent runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
