/*
 * Gives each SurfaceView under test one fake holder, which both getHolder and getFakeSurfaceHolder
 * return. Its Surface is made on the first request and the same one is returned after that.
 */
package com.cmcc.hemuyi.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * What the system gives a SurfaceView and Robolectric leaves out: a valid Surface (the players check
 * it before drawing). {@link #create} announces it to the callbacks as the system would. Nothing is drawn.
 */
@Implements(SurfaceView.class)
public class ShadowPlayerSurfaceView extends ShadowSurfaceView {
  private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
    private Surface surface;

    @Override
    public Surface getSurface() {
      if (surface == null) {
        surface = new Surface(new SurfaceTexture(0));
      }
      return surface;
    }
  };

  @Override
  @Implementation
  protected SurfaceHolder getHolder() {
    return holder;
  }

  @Override
  public FakeSurfaceHolder getFakeSurfaceHolder() {
    return holder;
  }

  public static void create(SurfaceView view) {
    SurfaceHolder h = view.getHolder();
    // The cast holds because getHolder is shadowed above. Each callback already registered gets
    // surfaceCreated and then surfaceChanged, with format 0 and a 1280 by 720 size.
    for (SurfaceHolder.Callback c : ((FakeSurfaceHolder) h).getCallbacks()) {
      c.surfaceCreated(h);
      c.surfaceChanged(h, 0, 1280, 720);
    }
  }
}
