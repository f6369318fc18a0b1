/*
 * Builds an rtpliveview URL for a peer from its full peer id and the native P2P handle, asking for
 * the 720p stream, and returns null when the peer has no full id.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.p2p.P2pManager;

public class LiveViewUrls {

  public static String buildLiveViewUrl(Context context, String peerid) {
    String url = null;
    if (!TextUtils.isEmpty(P2pManager.getPeerFullId(peerid))) {
      url = String.format("rtpliveview://%s&%s&param=streamname=%s",
          P2pManager.getPeerFullId(peerid),
          P2pManager.getNativeHandle(), "720p");
      // A non-empty resolved URL replaces the built one; a null or empty result keeps it.
      String newUrl = resolveUrl(context, url);
      if (!TextUtils.isEmpty(newUrl)) {
        url = newUrl;
      }
    }
    return url;
  }

  private static String resolveUrl(Context context, String url) {
    if (!AppConfig.skipUrlResolve) {
    }
    return null;
  }
}
