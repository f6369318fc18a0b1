/*
 * Manages the two video surfaces of a call: a fresh TextureView handed to a VideoSource for camera
 * preview, and the SurfaceRenderer's view, which draws frames passed to feedFrame. Camera frames
 * go to the FrameListener with rotation values derived from the current orientation. The views are
 * arranged either in flow mode, with one at the back of render_container and the other in the
 * portrait or landscape overlay frame, or in fixed rectangles from regionRects. Every
 * rearrangement goes through relayout, which stops preview, detaches both views and rebuilds them.
 * onPause sets needsRebind so that onResume rebuilds once.
 */
package com.privarex.videolib.callSession;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.privarex.library.camera.log.CameraLogger;
import com.privarex.videolib.R;
import com.privarex.videolib.av_librarytest.sdk.SurfaceRenderer;
import com.privarex.videolib.callSession.camera.VideoSource;
import com.privarex.videolib.callSession.camera.VideoSourceFactory;
import com.privarex.videolib.common.CLDIParentFragment;

import java.util.HashMap;

public class CLAVRenderFragment extends CLDIParentFragment {
    private final String tag = getClass().getSimpleName();
    /**
     * Receives camera frames together with the two rotation values computed in onInit's frame
     * callback.
     */
    public interface FrameListener {
        void onReadData(byte[] data, int width, int height, int rotation, int flipRotation);
    }

    TextureView textureView;
    View secondaryView;
    SurfaceRenderer renderer;
    private VideoSource videoSource;
    private FrameListener listener;
    /**
     * Holds a Configuration orientation, not an ActivityInfo one; it is also returned to the
     * VideoSource through getOrientation.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * When true, the renderer's view is on top and the camera TextureView is at the bottom.
     */
    private boolean swapped = false;
    private boolean needsRebind;
    @BindView(R.id.render_container)
    FrameLayout mContainer;
    @BindView(R.id.portraitFlow)
    FrameLayout mPortraitFlowFrame;
    @BindView(R.id.landScapeFlow)
    FrameLayout mLandscapeFlowFrame;
    private int layoutMode = 0;  // 0: flow; otherwise: fixed position.
    /**
     * The expected keys are "left" and "right", used only when layoutMode is non-zero.
     */
    HashMap<String, Rect> regionRects = null;

    public static CLAVRenderFragment newInstance(FrameListener listener, int originOrientation) {
        CLAVRenderFragment ret = new CLAVRenderFragment();
        ret.listener = listener;
        // Only SCREEN_ORIENTATION_PORTRAIT maps to portrait; every other value maps to landscape.
        ret.orientation =
                originOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ?
                        Configuration.ORIENTATION_PORTRAIT :
                        Configuration.ORIENTATION_LANDSCAPE;
        return ret;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_avrender;
    }

    @Override
    protected void onInit(ViewGroup container, Bundle savedInstanceState) {
        CameraLogger.log(tag, "onInit");
        videoSource = VideoSourceFactory.create(getActivity(), new VideoSource.FrameCallback() {
            @Override
            public void onFrame(byte[] data, int width, int height, int rotation) {
                // The rotation sent on depends only on screen orientation, while the camera's
                // rotation only picks flipRotation. Example: portrait with rotation 90 gives (0,
                // 180), and landscape with rotation 180 gives (180, 0).
                int customizedRotation = 0;
                if (Configuration.ORIENTATION_LANDSCAPE == CLAVRenderFragment.this.orientation) {
                    customizedRotation = 180;
                }

                // With no listener there is nowhere to send frames, so the activity is finished.
                if (listener == null) {
                    getActivity().finish();
                } else {
                    int flipRotation = (rotation == 180) ? 0 : 180;
                    listener.onReadData(data, width, height, customizedRotation, flipRotation);
                }
            }

            @Override
            public int getOrientation() {
                // Reads the field on each call, so the source sees updates made in
                // onConfigurationChanged.
                return orientation;
            }
        });
        // Must run before layoutFlow, whose bindSurface sets the TextureView and starts preview.
        videoSource.prepare();

        // The renderer must exist before layoutFlow calls its getView.
        renderer = new SurfaceRenderer(getActivity());
        // The first layout is always flow, matching the initial layoutMode of 0.
        layoutFlow();
    }

    @OnClick(R.id.landScapeFlow)
    public void onClickSwitch() {
        swapViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CameraLogger.log(tag, "onConfigurationChanged");
        // Rebuilds only on a real change, because flow mode picks its overlay frame from the
        // orientation.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            relayout(layoutMode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        CameraLogger.log(tag, "onResume");
        // The screen stays on only between onResume and onPause.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoSource.resume();

        if (renderer != null) {
            renderer.onResume();
        }
        // Rebuilds once after a pause, in the current layout mode, so preview is bound to a new
        // TextureView.
        if (needsRebind) {
            relayout(layoutMode);
            needsRebind = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraLogger.log(tag, "onPause");
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoSource.pause();
        // Marks that the next onResume must rebuild the views.
        needsRebind = true;

        if (renderer != null) {
            renderer.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CameraLogger.log(tag, "onDestroyView");
        videoSource.release();
        if (renderer != null) {
            renderer.release();
        }
        // Detaches the listener so the TextureView no longer reports surface events to it after
        // teardown.
        textureView.setSurfaceTextureListener(null);
    }

    private void relayout(int type) {
        // Preview stops before its TextureView is detached; the new one is bound at the end of
        // layoutFlow or layoutWithRects.
        videoSource.stopPreview();
        textureView.setSurfaceTextureListener(null);
        TextureView oldTextureView = textureView;
        View oldSecondaryView = renderer.getView();
        // addView rejects a child that still has a parent, and the old views may sit in
        // render_container or an overlay frame, so each is removed from whichever parent holds it.
        if (oldTextureView.getParent() != null) {
            ((ViewGroup)oldTextureView.getParent()).removeView(oldTextureView);
        }
        if (oldSecondaryView.getParent() != null) {
            ((ViewGroup)oldSecondaryView.getParent()).removeView(oldSecondaryView);
        }

        if (type == 0) {
            layoutFlow();
        } else {
            layoutWithRects();
        }
    }

    private void layoutWithRects() {
        if (regionRects == null) {
            return;
        }
        // A map lacking either key yields null here, and width() below then throws.
        Rect rectLeft = regionRects.get("left");
        Rect rectRight = regionRects.get("right");

        // Each Rect becomes a size plus margins: Rect(0, 0, 320, 240) gives a 320×240 view at (0,
        // 0), and Rect(320, 0, 960, 480) gives 640×480 at left margin 320. The "left" rect sizes
        // the top view and the "right" rect the bottom one, whichever way swapped points.
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
                rectLeft.width(), rectLeft.height());
        localLayoutParams.leftMargin = rectLeft.left;
        localLayoutParams.topMargin = rectLeft.top;


        FrameLayout.LayoutParams remoteLayoutParams = new FrameLayout.LayoutParams(
                rectRight.width(), rectRight.height());
        remoteLayoutParams.leftMargin = rectRight.left;
        remoteLayoutParams.topMargin = rectRight.top;

        textureView = new TextureView(getActivity());
        secondaryView = renderer.getView();

        View topView;
        View bottomView;
        if (swapped) {
            topView = secondaryView;
            bottomView = textureView;
        }
        else {
            topView = textureView;
            bottomView = secondaryView;
        }

        topView.setLayoutParams(localLayoutParams);
        bottomView.setLayoutParams(remoteLayoutParams);

        // FrameLayout draws later children above earlier ones, so the order of these two adds sets
        // the stacking.
        mContainer.addView(bottomView); // bottom layer
        mContainer.addView(topView); // top layer
        bindSurface();
        startRenderer();
    }

    private void layoutFlow() {
        FrameLayout panel;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            panel = mLandscapeFlowFrame;
        } else {
            panel = mPortraitFlowFrame;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        textureView = new TextureView(getActivity());
        textureView.setLayoutParams(params);

        secondaryView = renderer.getView();
        secondaryView.setLayoutParams(params);

        View topView;
        View bottomView;
        if (swapped) {
            topView = secondaryView;
            bottomView = textureView;
        }
        else {
            topView = textureView;
            bottomView = secondaryView;
        }
        // Index 0 puts the bottom view behind the container's existing children. The top view
        // fills the flow frame for the current orientation.
        mContainer.addView(bottomView, 0); // bottom layer
        panel.addView(topView); // top layer
        bindSurface();
        startRenderer();
    }

    private void bindSurface() {
        // The TextureView is given to the source before preview starts, because preview draws into
        // it.
        videoSource.setTextureView(textureView);
        videoSource.startPreview();
    }

    private void startRenderer() {
        renderer.start();
    }

    public void setVideoRotation(int rot) {
        videoSource.setRotation(rot);
    }

    /**
     * Also triggered by clicks on the landscape overlay frame, through onClickSwitch.
     */
    public void swapViews() {
        swapped = !swapped;
        relayout(layoutMode);
    }

    public void updateLayout(int type, Object param){
        // A call with the current type does nothing, so rects passed with an unchanged type are
        // ignored, and a null param keeps the previous rects. The cast is unchecked, so a map of
        // another kind fails only when layoutWithRects reads it.
        if (type != layoutMode) {
            layoutMode = type;
            if (param != null) {
                regionRects = (HashMap<String, Rect>) param;
            }
            relayout(layoutMode);
        }
    }

    public void setMirrored(boolean mirror) {
        videoSource.setMirror(mirror);
    }

    public void feedFrame(byte[] data, int length, int orientation, String tag) {
        // Does nothing until the renderer has been created in onInit.
        if (renderer != null) {
            renderer.drawFrame(data, length, orientation);
        }
    }
}
